/*
 * Shows a paged list of camera events, optionally narrowed to one server and camera through the
 * intent extras "sid" and "cid". onStart decides whether the cached camera roster is fresh, then
 * reloads or refreshes it. A background task polls rosterLoaded under rosterLock before the first
 * loadEvents call. Each loadEvents call asks for pageSize events starting at skipCount, and
 * scrolling to the end of the list asks for the next page. A missing session leads to signIn with
 * saved credentials. ProgressController results come back through onActivityResult with request
 * code 0 for the roster and 1 for the login.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.services.gcm.GCMIntentService;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.Locale;

/**
 * Просмотр списка событий.
 */
public class AllEventsListController extends NavigationDrawerActionBarActivity implements AbsListView.OnScrollListener {

	private final int STATE_IDLE = 0;/**<Состояние, когда загрузка не производится.*/
	private final int STATE_LOADING = 1;/**<Состояние, когда выполняется загрузка.*/
	private final int STATE_DONE = 2;/**<Состояние после загрузки.*/
	
	private static int pageSize = 15;/**<Количество событий, запрашиваемых одновременно.*/
	
	ListView eventsList;/**<View со списком событий.*/
	EventsAdapter eventsAdapter;/**<Адаптер для списка событий.*/

	TextView emptyText;/**<Текст над списком событий.*/
	TextView retryButton;
	ProgressBar progressBar;
	
	final Logger log = Logger.getLogger(AllEventsListController.class);/**<Logger с именем класса.*/

    /**
     * onPause and onResume toggle this listener's paused flag.
     */
    ActivityPauseListener activityPauseListener;

    /**
	 * Таймаут загрузки списка камер, если это происходит из контроллера событий.
	 */
	final static int WAIT_EVENT_TIMEOUT = 60;
	
	/**
	 * serverId stays null unless the intent carries "sid". cameraId is null when "cid" is absent,
	 * which readIntentExtras maps from -1. Events are filtered only when both are set.
	 */
	private String serverId;
	private Integer cameraId;

    View footerView;

    private final int initialState = STATE_LOADING; /**<Начальное состояние экрана.*/
	/**
	 * onStart starts the roster wait task only while this is still 0.
	 */
	int skipCount = 0;/**<Количество пропущеных событий при загрузке.*/
	
	/**
	 * Written on the UI thread and read by AllEventsListWaitTask on a background thread, so every
	 * access goes through rosterLock.
	 */
	boolean rosterLoaded = false;
	final Object rosterLock = new Object();/**<Мутекс.*/
	/**
	 * A player request waiting for the roster. onActivityResult replays it through openPlayer once
	 * the roster arrives, but only when both ids are set and pendingTime is not 0.
	 */
	String pendingServerId = null;
	String pendingCameraId = null;
	private CameraBinaryPreview pendingPreview = null;
	long pendingTime = 0;
	
	private Handler uiHandler = new Handler();/**<Handler обновления UI.*/
	/**
	 * Posted with a 100 ms delay from onStart when the cached roster is empty.
	 */
	private Runnable loadRosterRunnable = new AllEventsRefreshTask(this);
	protected Handler rosterHandler = new AllEventsRosterHandler(this);
	
	/**
	 * Cleared when the roster result arrives. While it is true, onStart treats the cache as stale.
	 */
	boolean loadingInProgress = false;
	/**
	 * Holds the list end that last triggered loadEvents, so repeated onScroll calls at the same
	 * end load only one page.
	 */
	private int lastScrollEnd = 0;
	/**
	 * Becomes true once the status views move into the list footer. It is never reset, so the swap
	 * happens at most once.
	 */
	boolean footerAttached = false;

	/**
	 * Handles a failed roster request. Logical code 10002 re-signs in. Logical code 10017 clears
	 * the session and returns to the login screen. Other logical codes are ignored. A non-logical
	 * error shows a retry dialog only while a player open is pending.
	 */
	void handleRosterError(ErrorDescription reqError){
		// login error occured during roster loading
		if (reqError.getType() == ErrorCode.ERR_LOGICAL){
			if (reqError.getCode() == 10002) {
				signIn();
				return;
			} else if (reqError.getCode() == 10017){
				log.trace(null);
				ZentaRixApplication.clearSession(AllEventsListController.this);
				log.error("login error: type "+reqError.getType()+" code "+reqError.getCode()+" "+reqError.getDetails());
				reqError.setMessage(getString(R.string.vEvents_errMsgErrWhileRoster)+" "+reqError.getDetails());
				LogoutHelper.restartToLogin(AllEventsListController.this, "events", reqError);
			}
		}else{
			// other error occured during roster loading
			log.error(String.format("AllEvents: Get roster error: %d", reqError.getCode()));

			if(pendingServerId != null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.vEvents_errTitle))
				.setMessage(getString(R.string.vEvents_errMsgRosterError, reqError.getCode()))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.vEvents_errBtnRetry), new AllEventsDismissListener(this))
				.setNegativeButton(getString(R.string.vEvents_errBtnCancel), new AllEventsListCancelListener(this));
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}

		}
	}

	/**
	 * Показать загруженные события в списке.
	 * @param events загруженные события.
	 */
	void showEvents(ObjectsRoster events) {
		// The first call attaches the adapter to the list. Later calls only notify it that the
		// roster changed.
		eventsAdapter.setRoster(events);
		if (eventsList.getAdapter() == null) {
			eventsList.setAdapter(eventsAdapter);
		} else {
			eventsAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Always returns true. If reading the extras throws, both filters reset to null and the full
	 * event list is shown.
	 */
	private boolean readIntentExtras(Intent intent) {
		try {
			this.serverId = intent.getStringExtra("sid");
			this.cameraId = intent.getIntExtra("cid", -1);
			
			if (this.cameraId == -1) {
				this.cameraId = null;
			}
		} catch (Exception e) {
			this.log.debug("error reading optional serverId and cameraId params from Intent: " + e);
			this.serverId = null;
			this.cameraId = null;
		}
		return true;
	}
	
	/**
	 * Установить текст в зависимости от текущего этапа загрузки.
	 * @param id отображаемая строка.
	 */
	void showStatusText(int id) {
		// The loading message uses 20 sp. Every other status text uses 22 sp.
		if (id == R.string.vEvents_txtLoading) {
			emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		} else {
			emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
		}
		emptyText.setText(id);
	}

	/**
	 * Загрузка списка камер.
	 */
	final void loadRoster() {
		// An empty string counts as no session, the same as null.
		String sessionId = getSessionId();
		
		if (sessionId == null || sessionId.equals("")) {
			signIn();
		} else {
			Bundle bundleIn = new Bundle();
			bundleIn.putString("sessionId", ZentaRixApplication.getSessionId());

			// When startRequest returns NO_ID, nothing is shown. Otherwise ProgressController runs
			// under request code 0, and onActivityResult case 0 receives the roster or the error.
			Long newReqId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_CAMERAS_LIST, bundleIn);
			if (newReqId != RequestService.NO_ID) {
				Intent intent = new Intent(this, ProgressController.class);
				intent.putExtra("cancel", false);
				intent.putExtra("reqId", newReqId);
				intent.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
				log.debug("AllEvents: start ProgressController in loadRoster");
				startActivityForResult(intent, 0);
			}
		}
	}

	private void signIn() {
		// The current session is cleared before any login attempt, so a failed login leaves no
		// session behind.
		ZentaRixApplication.clearSession(AllEventsListController.this);
		String login = ZentaRixApplication.getSavedLogin(this);
		String password = ZentaRixApplication.getSavedPassword(this);
		
		if (login != null && password != null) {
			// Only a saved login becomes the user's email: a null one would break the sign-in
			// screen's user check.
			ZentaRixApplication.setUserEmail(login);
			Bundle bundle = new Bundle();
			bundle.putString("login", login);
			bundle.putString("password", password);
			bundle.putString("clientType", "android");
			bundle.putString("clientVersion", ZentaRixApplication.getAppVersion());
			// The login result comes back through onActivityResult under request code 1, which
			// then calls loadRoster.
			Long newReqId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_REQUEST_LOGIN, bundle);
			if (newReqId != RequestService.NO_ID){
				Intent intentProgrOn = new Intent(this, ProgressController.class);
				intentProgrOn.putExtra("cancel", false);
				intentProgrOn.putExtra("reqId", newReqId);
				intentProgrOn.putExtra("reqMessage", getString(R.string.vEvents_msgSigningIn));
				startActivityForResult(intentProgrOn, 1);
			}						
		} else {
			// With no saved login or password, the user is sent straight to the login screen with
			// a no-session error.
			LogoutHelper.restartToLogin(AllEventsListController.this, "events", new ErrorDescription(ErrorCode.ERR_LOGICAL, 0, getString(R.string.vEvents_errTitle),
					getString(R.string.vEvents_errMsgNoSession), null));
		}
	}

	/**
	 * Получение идентификатора сессии; если текущей сессии нет, берется сохраненная.
	 * @return id сессии.
	 */
	private String getSessionId() {
		String sessionId = ZentaRixApplication.getSessionId();
		
		if (sessionId == null || sessionId.equals("")) {
			SessionInfo sessionInfo = ZentaRixApplication.loadSession(this);
			// The restored session may still hold a null or empty id, so every caller checks both
			// cases.
			sessionId = sessionInfo.getSessionId();
		}
		
		return sessionId;
	}
	
	/**
	 * Загрузка событий.
	 */
	final void loadEvents(){
		String sessionId = getSessionId();
		
		if (sessionId == null || sessionId.equals("")) {
			this.log.error("AllEvents: no sessionId");
			this.signIn();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("sessionId", sessionId);
			// skip and limit select the page. For example, skipCount 15 with pageSize 15 asks for
			// events 16 to 30.
			bundle.putInt("skip", skipCount);
			bundle.putInt("limit", pageSize);
			
			if (serverId != null && cameraId != null) {
				bundle.putString("server", serverId);
				
				VideoServer server = ZentaRixApplication.findServer(serverId); 
				if (server == null) {
					// unknown server, close activity
					finish();
					return;
				}
				
				// The camera parameter is added only when the server holds more than one camera.
				// With a single camera, the server filter alone narrows the list.
				if (server.size() > 1) { 
					bundle.putString("camera", cameraId.toString());
				}
			}
			
			// The callback is registered under reqId with sendRequest before dispatchRequest
			// starts the events request.
			Long reqId = ServiceManager.getInstance().newRequestId();

			if (reqId != RequestService.NO_ID){
				// Once the list has rows, the status text, progress bar and retry button are
				// looked up again inside the footer. Later status updates then appear below the
				// loaded events instead of over an empty list.
				if(eventsList.getCount() > 0 && !footerAttached){
					//change layout
					emptyText.setVisibility(View.GONE);
					retryButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);

					emptyText = (TextView)footerView.findViewById(R.id.footer_status);
					retryButton = (TextView) footerView.findViewById(R.id.footer_retry);
					progressBar = (ProgressBar) footerView.findViewById(R.id.footer_progress);

					footerAttached = true;
				}
				if(emptyText != null) {
					showStatusText(R.string.vEvents_txtLoading);
					progressBar.setVisibility(View.VISIBLE);
					retryButton.setVisibility(View.GONE);
					// The footer is made visible again for each new page request.
					if(footerAttached){
						footerView.setVisibility(View.VISIBLE);
					}
				}
				
				sendRequest(reqId, bundle, new AllEventsCallback(this));
				ServiceManager.getInstance().dispatchRequest(reqId, ServiceType.SERVICE_CAMERA_EVENTS, bundle, this);
			}
		}
	}
	
	/**
	 * Выбор камеры по идентификатору.
	 * @param serverId id сервера.
	 * @param cameraId id камеры.
	 */	
	public final void openPlayer(String serverId, final String cameraId, long time, CameraBinaryPreview preview) {
		// An empty id aborts silently. A null id would throw here.
		if (cameraId.equals("") || serverId.equals(""))
			return;

		this.pendingPreview = preview;

		log.debug(String.format("AllEvents: openPlayer: sid = %s, cid = %s, time = %d", serverId, cameraId, time));
		
		VideoServer server = ZentaRixApplication.findServer(serverId);
		// The pending request is cleared, so a later roster result does not open the player a
		// second time.
		if (server != null) {
			pendingServerId = null;
			pendingCameraId = null;
			pendingTime = 0;

			int selectedCameraId = 0;
			VideoCamera camera = null;

			// попытаемся найти камеру
			try {
				// A non-numeric id such as "abc" falls back to the server's first camera and
				// passes cid 0. A numeric id that is not on the server gives a null camera, and
				// nothing opens.
				selectedCameraId = Integer.parseInt(cameraId);
				camera = server.getCameraById(selectedCameraId);
			} catch (NumberFormatException e) {
				selectedCameraId = 0;
				camera = (VideoCamera) server.get(0);
				this.log.debug("Using the first cam of server");
			}

			if(camera != null) {
				Intent intent = new Intent(this, PlayerController.class);
				intent.putExtra("server", server);
				intent.putExtra("camera", camera);
				intent.putExtra("sessionId", ZentaRixApplication.getSessionId());
				intent.putExtra("cid", selectedCameraId);
				intent.putExtra("isDemo", false);
				intent.putExtra("time", time);
				if (preview != null) {
					intent.putExtra("preview", preview);
				}
				this.startActivity(intent);
			}
		} else if (ZentaRixApplication.getSessionId() == null || ZentaRixApplication.getSessionId().equals("")) {
			//No session
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.vEvents_errTitle))
			.setMessage(getString(R.string.vEvents_errMsgNoSession))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.vEvents_errBtnAuth), new AllEventsListNavigateListener(this))
			.setNegativeButton(getString(R.string.vEvents_errBtnCancel), new AllEventsListResetCancelListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			// No server with serverId
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.vEvents_errTitle))
			.setMessage(getString(R.string.vEvents_errMsgNoServer))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.vEvents_errBtnRefresh), new AllEventsListSelectListener(this, serverId, cameraId, time))
			.setNegativeButton(getString(R.string.vEvents_errBtnCancel), new AllEventsListDismissListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * True when the screen is limited to one camera. onCreate then disables the navigation drawer
	 * and shows the camera name as the title.
	 */
	public final boolean hasDrawerToggle() {
		return this.serverId != null && this.cameraId != null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = null;
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				loadingInProgress = false;
				try{
					// A null data intent throws here. The exception is caught, bundle stays null,
					// and the result is dropped.
					bundle = data.getExtras();
				}catch(Exception e){
					log.error("exception in getExtras: " + e );
				}
				if (bundle != null) {
					ObjectsRoster res = (ObjectsRoster) bundle.getParcelable("reqResult");
					log.debug("roster obtained with objects count: "+(res == null?"null":res.size()));
					ZentaRixApplication.setRoster(res);
					// Setting this flag under the lock is what lets AllEventsListWaitTask finish
					// and start loading events.
					synchronized (rosterLock) {
						rosterLoaded = true;
					}
					log.info("AllEvents: roster loaded");
					if(pendingServerId != null && pendingCameraId != null && pendingTime != 0){
						openPlayer(pendingServerId,  pendingCameraId, pendingTime, pendingPreview);
					}					
				}

			}else if(resultCode == Activity.RESULT_CANCELED){
				//or get error description
				try{
					bundle = data.getExtras();
				}catch(Exception e){
					log.error("exception in getExtras: " + e );
				}
				log.error("AllEvents: error loading roster");
				if(bundle != null){
					ErrorDescription reqError = bundle.getParcelable("reqError");
					handleRosterError(reqError);
				}
			}
			break;
		case 1:
			log.debug("LOGIN REQUEST COMPLETED");
			if (resultCode == Activity.RESULT_OK) {
				try{
					bundle = data.getExtras();
				}catch(Exception e){
					log.error("exception in getExtras: " + e );
				}
				if (bundle != null) {
					SessionInfo sessionInfo = bundle.getParcelable("reqResult");
					// The new session is set in memory and also saved, so getSessionId can restore
					// it later. The roster is then loaded with it.
					ZentaRixApplication.setSessionId(sessionInfo.getSessionId());
					log.debug("SETTING SESSION INFO");
					ZentaRixApplication.setSession(sessionInfo);
					
					ZentaRixApplication.saveSession(this, sessionInfo);

					loadRoster();
				}
			}else if(resultCode == Activity.RESULT_CANCELED){
				//or get error description
				try{
					bundle = data.getExtras();
				}catch(Exception e){
					log.error("exception in getExtras: " + e );
				}
				
				if (bundle != null) {
					ErrorDescription reqError = bundle.getParcelable("reqError");
					// login error occured during login
					if(reqError.getType() == ErrorCode.ERR_LOGICAL){
						log.error("session error: type "+reqError.getType()+" code "+reqError.getCode()+" "+reqError.getDetails());
						boolean msgInJapan = false;
						// Only the Japanese locale gets the dedicated timeout message, and only
						// when the details read "timeout" in any case. Every other logical failure
						// gets the generic message followed by the details.
						if(this.getResources().getConfiguration().locale.equals(Locale.JAPAN))
						{
							if(reqError.getDetails() != null && reqError.getDetails().equalsIgnoreCase("timeout")){
								msgInJapan = true;
								reqError.setMessage(getString(R.string.vEvents_errMsgErrTimeoutWhileAuth));
							}
						}
						if(!msgInJapan){
							reqError.setMessage(getString(R.string.vEvents_errMsgErrWhileAuth)+" "+reqError.getDetails());
						}
						LogoutHelper.restartToLogin(AllEventsListController.this, "events", reqError);
					}else{
						// A non-logical login failure keeps the user on this screen with a default
						// error text.
						showStatusText(R.string.vEvents_errTxtDefault);
						log.error(String.format("AllEvents: Get session error: %d, type: "+reqError.getType(), reqError.getCode()));

					}
				}
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        log.trace(null);
        activityPauseListener = new ActivityPauseListener(this);
		
		// The extras are read before setupDrawer and hasDrawerToggle, which both depend on
		// serverId and cameraId.
		this.readIntentExtras(this.getIntent());
		
		this.setContentView(R.layout.events);
		AppUtils.lockLandscapeOnTv(this);
		this.setupDrawer(R.string.vEvents_txtTitle, AllEventsListController.class);
		
		if (this.hasDrawerToggle()) {
			// переключатель камер активирован - выводим название камеры
			VideoCamera camera = VideoCamera.findCamera(this.serverId, this.cameraId); 
			if (camera != null) {
				this.setActionBarTitle(camera.getName());
			}
		}
		
		eventsAdapter = new EventsAdapter(this);

		eventsList = (ListView) findViewById(R.id.lstEvents);
		eventsList.setOnScrollListener(this);
		
		emptyText = (TextView) findViewById(R.id.txtNoEvents);
		emptyText.setTypeface(TypefaceUtils.getRobotoRegular(this));
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		AllEventsListToggleListener toggleListener = new AllEventsListToggleListener(this);
		retryButton = (TextView) findViewById(R.id.textRetry);
		retryButton.setOnClickListener(toggleListener);


		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.events_footer, null, false);
		// The footer is added here, before showEvents sets the adapter, because ListView before
		// API 19 rejects addFooterView after setAdapter.
		eventsList.addFooterView(footerView);
		// The footer and the top retry button share one toggle listener, so a retry works the same
		// after the status views move into the footer.
		footerView.setOnClickListener(toggleListener);

		this.setDrawerEnabled(!this.hasDrawerToggle());
	}
	
	@Override
	protected void onDestroy() {
        log.trace(null);

		super.onDestroy();
	}

    @Override
    protected void onPause() {
        activityPauseListener.setPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        activityPauseListener.setPaused(false);
        super.onResume();
    }

    @Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 15 events plus the footer, totalItemCount is 16. Showing 8 rows from row 8
		// gives lastItem 16, which loads once. Later calls with the same end do nothing until the
		// total grows.
		final int lastItem = firstVisibleItem + visibleItemCount;
		if(lastItem == totalItemCount)
		{
			if(lastScrollEnd != lastItem)
			{
				lastScrollEnd = lastItem;
				loadEvents();
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * Ожидание списка событий.
	 */
	private class AllEventsListWaitTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... arg0) {
			boolean exitFlag = false;
			int waitTime = 0;
			// The result stays 1 unless the timeout or an interrupt sets it to 0.
			Integer result = 1;

			// wait for rosterLoaded, at most WAIT_EVENT_TIMEOUT
			while(!exitFlag) {
				try {
                    // waitTime adds up Thread.sleep arguments in milliseconds, and
                    // WAIT_EVENT_TIMEOUT is in seconds. The result is 1 when the roster loaded, 0
                    // on timeout or interrupt.
                    if(waitTime <= WAIT_EVENT_TIMEOUT * 1000) {
                        Thread.sleep(CamerasListController.WAIT_TIME);
                        waitTime += CamerasListController.WAIT_TIME;
                    } else {
                        exitFlag = true;
                        result = 0;
                    }

					// The flag is checked after each sleep, including the pass where the timeout
					// has just been hit. If the roster arrived in that same pass, the timeout
					// result of 0 still stands.
					synchronized (AllEventsListController.this.rosterLock) {
						if (AllEventsListController.this.rosterLoaded) {
							exitFlag = true;
						}
					}
				} catch (InterruptedException e) {
					AllEventsListController.this.log.error("Exception: InterruptedException");
					exitFlag = true;
					result = 0;
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				// roster loading timeout exceed
				AlertDialog.Builder builder = new AlertDialog.Builder(AllEventsListController.this);
				builder.setTitle(getString(R.string.vEvents_errTitle))
				.setMessage(getString(R.string.vEvents_errMsgRosterErrorTimeout))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.vEvents_errBtnRetry), new AllEventsDismissListener(AllEventsListController.this))
				.setNegativeButton(getString(R.string.vEvents_errBtnCancel), new AllEventsListCancelListener(AllEventsListController.this));
				AlertDialog alertDialog = builder.create();
				alertDialog.show();

				// Load events on timeout exceed
				AllEventsListController.this.loadEvents();
			} else {
				// roster loaded OK, now load events
				AllEventsListController.this.loadEvents();
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        log.trace(null);

		AppUtils.startFlurrySession(this);

        // The push counters and notification ids 0 to 4 are cleared, because opening the events
        // screen counts as seeing them.
        GCMIntentService.resetCounters();
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(0);
        manager.cancel(1);
        manager.cancel(2);
        manager.cancel(3);
        manager.cancel(4);

        // The roster is treated as fresh when no load is running and it is at most 60 s old. For
        // example, 30 s old skips every request, while 90 s old refreshes it.
        boolean isCacheValid = !loadingInProgress && System.currentTimeMillis() - ZentaRixApplication.getRosterTimestamp() <=  60*1000;
        if (!isCacheValid) {
            // An empty roster needs the blocking load through ProgressController. A non-empty one
            // lets events load right away from the cached roster while AllEventsRosterCallback
            // refreshes it in the background.
            if(ZentaRixApplication.getRoster().isEmpty()) {
                log.debug("AllEvents: calling loadRoster");
                uiHandler.postDelayed(loadRosterRunnable, 100);
            } else {
                synchronized (rosterLock){
                    rosterLoaded = true; //force event loading
                }
                log.debug("AllEvents: calling updateRoster");
                Bundle bundleIn = new Bundle();
                bundleIn.putString("sessionId", ZentaRixApplication.getSessionId());
                Long newReqId = ServiceManager.getInstance().newRequestId();
                if (newReqId != RequestService.NO_ID){
                    sendRequest(newReqId, bundleIn, new AllEventsRosterCallback(this));
                    ServiceManager.getInstance().dispatchRequest(newReqId, ServiceType.SERVICE_CAMERAS_LIST, bundleIn, this);
                }
            }
        } else {
            synchronized (rosterLock) {
                rosterLoaded = true; //force event loading
            }
        }

        // Only the first page waits for the roster. Later starts keep the pages already loaded.
        if (skipCount == 0) {
            // initial loading indication
            new AllEventsListWaitTask().execute();
        }
	}

	@Override
	protected void onStop() {
		log.trace(null);
        log.trace(null);

        GCMIntentService.resetCounters();

        super.onStop();
		AppUtils.stopFlurrySession(this);
	}
	
}
