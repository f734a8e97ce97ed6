/*
 * Runs the screen that lists, adds, edits and removes the users a single camera is shared with.
 * onCreate reads the server, camera, session id and sharing availability from the launching
 * intent, decides whether sharing is active and how many users are allowed, then fetches the
 * current users. Every server call goes through ServiceManager.startRequest, and the returned
 * token is handed to ProgressController, which is started for a result. onActivityResult uses the
 * request code to pick how to update the state, and showMode switches between four panels (list,
 * add, edit, empty) plus the action-bar items. The listener objects receive this activity, and the
 * members left without private are reachable from them within the package.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.SharingAvailability;
import com.zentarix.client.model.SharingUsers;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.InputItem;
import com.zentarix.client.widget.SettingsGroup;
import com.zentarix.client.widget.SettingsItem;
import com.zentarix.client.widget.SettingsToggleItem;
import com.zentarix.insighthd.R;

import java.util.ArrayList;

public final class SharingController extends SafeSettingsActionBarActivity {

	/**
	 * Panel identifiers passed to showMode and kept in currentMode; because they are final with
	 * constant initializers they can be used as switch case labels.
	 */
	private final int modeList = 0;
	private final int modeAdd = 1;
	private final int modeEdit = 2;
	private final int modeEmpty = 3;
	
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult to tell
	 * which server call a ProgressController result belongs to.
	 */
	private final int requestGetUsers = 0;
	private final int requestDeleteUser = 1;
	private final int requestAddUser = 2;

	final Logger logger = Logger.getLogger(SharingController.class);
	
	String cameraName = "";
	VideoServer server = null;
	VideoCamera camera = null;
	String sessionId = null;
	private SharingAvailability sharingAvailability = null;
	SharingUsers sharingUsers = null;
	/**
	 * Index into the arrays of sharingUsers for the user shown in edit mode; showMode(modeEdit)
	 * reads it, so it must be set to a valid index before that mode is entered.
	 */
	int selectedUserIndex = -1;
	private Boolean sharingActive = false;
	
	/**
	 * Maximum number of shared users, worked out in onCreate; the list code compares it with the
	 * user count to hide the add action and show the limit message.
	 */
	private int userLimit = 0;
	/**
	 * The permission states loaded when edit mode opened, kept so that saving can send a request
	 * only when a toggle actually changed.
	 */
	private boolean liveRightGranted = false;
	private boolean archiveRightGranted = false;
	
	/**
	 * Starts at -1, which matches no mode, so the first showMode call never takes its early
	 * return.
	 */
	private int currentMode = -1;
	private Menu optionsMenu;
	private MenuItem addItem;
	private MenuItem saveItem;
	
	private TextView titleView;
	private TextView messageView;
	
	private ScrollView userAccessScroll;
	private ScrollView newUserScroll;
	private ScrollView listScroll;
	private ScrollView emptyScroll;
	private LinearLayout userListLayout;
	private SettingsGroup newUserTitleGroup;
	private Button shareMonitorButton;
	private Button tryAgainButton;
	
	private TextView limitMessageView;
	
	private Button removeUserButton;

	InputItem emailInput;
	Button addUserButton;	

    @Override
    protected final void onStart() {
        super.onStart();
        logger.info(null);
        // Paired with stopFlurrySession in onStop, so an analytics session covers only the time
        // the screen is started.
        AppUtils.startFlurrySession((Context) this);
    }

    @Override
    protected final void onStop() {
 	   logger.info(null);
       super.onStop();
       AppUtils.stopFlurrySession((Context) this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       logger.info(null);
       boolean setupOk = true;
       Intent intent = getIntent();
       server = intent.getParcelableExtra("server");
       camera = intent.getParcelableExtra("camera");
       sessionId = intent.getStringExtra("sessionId");
       sharingAvailability = intent.getParcelableExtra("reqSharingAvailability");
       // All three extras are required, and the early exit below finishes the activity before any
       // layout is inflated.
       if (server == null || camera == null || sessionId == null) {
          logger.error("null object in intent's extra data");
          setupOk = false;
       } else {
    	  // Sharing starts out active only for a ready camera whose availability says it is
    	  // available; the block below can still switch it on.
    	  sharingActive = camera.isReady() && sharingAvailability != null && sharingAvailability.getAvailable();
    	  if (sharingAvailability != null) {
        	// The value from getRemaining is treated as a billing version: at 5 or higher the
        	// camera's own rights decide both activation and the limit, otherwise the limit is the
        	// account limit plus the camera boost, e.g. 3 + 2 gives 5.
        	int billingVersion = sharingAvailability.getRemaining();
        	logger.info("Billing version: " + billingVersion);
        	if (billingVersion >= 5) {
        		if (camera.isRightsActive()) {
        	    	sharingActive = true;
        		}
        		userLimit = camera.getRightsLimit();
        		logger.info("Sharing user limit (billing version >= 5): " + userLimit);
        	} else {
        		userLimit = sharingAvailability.getUserLimit() + camera.getBoostIncLimit();
        		logger.info("Sharing user limit: " + sharingAvailability.getUserLimit());
        		logger.info("Sharing camera limit: " + camera.getBoostIncLimit());
        		logger.info("Sharing total limit: " + userLimit);
        	}
          } else {
        	logger.error("sharingAvailability is null");
          }
          logger.info("Sharing is " + (sharingActive?"active":"inactive"));
       }
       if (!setupOk) {
          logger.error("Not enough setup information supplied.");
          finish();
          return;
       }
       overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
       setContentView(R.layout.sharing);
       AppUtils.lockLandscapeOnTv(this);
       ActionBar actionBar = getSupportActionBar();
       actionBar.setDisplayHomeAsUpEnabled(true);
       actionBar.setHomeButtonEnabled(true);
       actionBar.setTitle(R.string.vSharing_txtTitle);
       actionBar.setIcon(R.drawable.actionbar_appicon);
       titleView = (TextView) findViewById(R.id.txtTitle);
       newUserTitleGroup = (SettingsGroup) findViewById(R.id.titleNewUser);

       userAccessScroll = (ScrollView) findViewById(R.id.scrollUserAccess);
       newUserScroll = (ScrollView) findViewById(R.id.scrollNewUser);
       listScroll = (ScrollView) findViewById(R.id.scrollList);
       emptyScroll = (ScrollView) findViewById(R.id.scrollEmpty);

       userListLayout = (LinearLayout) findViewById(R.id.loutList);
       
       limitMessageView = (TextView) findViewById(R.id.txtLimitMessage);

       messageView = (TextView) findViewById(R.id.txtMessage);
       messageView.setTypeface(TypefaceUtils.getRobotoRegular(this));
       
       removeUserButton = (Button) findViewById(R.id.btnRemoveUser);
       removeUserButton.setOnClickListener(new SharingRemoveClickListener(this));

       shareMonitorButton = (Button) findViewById(R.id.shareMonitorButton);
       shareMonitorButton.setTypeface(TypefaceUtils.getRobotoRegular(this));
       shareMonitorButton.setOnClickListener(new SharingClickListener(this));
       
       tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
       tryAgainButton.setTypeface(TypefaceUtils.getRobotoRegular(this));
       tryAgainButton.setOnClickListener(new SharingActionListener(this));

       emailInput = (InputItem) findViewById(R.id.editEmail);
       emailInput.addTextWatcher(new EmailTextWatcher(this));
       
       addUserButton = (Button) findViewById(R.id.btnAddNewUser);
       addUserButton.setOnClickListener(new AddUserClickListener(this));
       
       // With sharing inactive the empty panel shows a not-available message with both buttons
       // hidden, and no users are fetched.
       if (!sharingActive) {
          showMode(modeEmpty, true);
          messageView.setText(Html.fromHtml(getString(R.string.vSharing_notAvailable)));
          shareMonitorButton.setVisibility(View.GONE);
          tryAgainButton.setVisibility(View.GONE);
       } 
       if (sharingActive) {
          requestSharingUsers();
       }
    }
    
    @Override
    public final void onBackPressed() {
       // Edit mode is handed to the superclass here; every other mode goes through exitSafely,
       // which either goes back to the list or leaves the screen.
       if (currentMode == modeEdit) {
          super.onBackPressed();
       } else {
          exitSafely();
       }
    }
    
    @Override
    public final void exitSafely() {
       // From the add or edit panel this only returns to the list; otherwise it returns to camera
       // settings and passes the camera back.
       if (currentMode == modeAdd || currentMode == modeEdit) {
          showMode(modeList, false);
       } else {
    	  Intent resultIntent = new Intent(this, CameraSettingsController.class);
    	  resultIntent.putExtra("camera", camera);
    	  // CLEAR_TOP with SINGLE_TOP reuses an existing camera settings activity below this one
    	  // and drops the activities above it instead of stacking a new copy.
    	  resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	  startActivity(resultIntent);
    	  
    	  finish();
    	  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
       }
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
       getMenuInflater().inflate(R.menu.sharing_menu, menu);
       optionsMenu = menu;
       addItem = optionsMenu.findItem(R.id.action_add);
       saveItem = optionsMenu.findItem(R.id.action_save);
       // Save stays hidden until showMode enters edit mode, and add is hidden when sharing is
       // inactive. The menu may be created after showMode has already run, which is why showMode
       // checks both items for null.
       saveItem.setEnabled(false);
       saveItem.setVisible(false);
       if (!sharingActive) {
          addItem.setEnabled(false);
          addItem.setVisible(false);
       }
       return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
       case R.id.action_add:
          showMode(modeAdd, false);
          return true;
          
       case R.id.action_save:
          // In edit mode showMode has put the selected user's name into titleView, so this text is
          // what gets stored in cameraName and passed to sendShareRequest as its email argument.
          cameraName = (String) titleView.getText();
          boolean liveRight = ((SettingsToggleItem)findViewById(R.id.itemPermissionLiveEdit)).isChecked();
          boolean archiveRight = ((SettingsToggleItem)findViewById(R.id.itemPermissionArchiveEdit)).isChecked();
          // Nothing is sent when neither toggle differs from the state loaded on entry; if both
          // toggles are now off, buildRights returns null and an alert asks for a permission
          // instead.
          if (liveRight != liveRightGranted || archiveRight != archiveRightGranted) {
             String[] rights = buildRights(liveRight, archiveRight);
             if (rights == null) {
                showAlert("", String.format(getString(R.string.vSharing_txtPleaseAddPermissions), cameraName));
             } else {
                sendShareRequest(cameraName, rights);
             }
          }
          return true;
          
       case android.R.id.home:
          onBackPressed();
          return true;

       default:
          return super.onOptionsItemSelected(item);
       }
    }
    
    /**
     * Maps the two toggles to the rights array sent to the server: both true gives
     * {"live","archive"}, one true gives a single entry, and both false gives null.
     */
    static String[] buildRights(boolean live, boolean archive) {
       String[] rights = null;
       if (live && archive)  {
          rights = new String[] { "live", "archive" };
       } else if (live) {
          rights = new String[] { "live" };
       } else if (archive) {
          rights = new String[] { "archive" };
       }
       return rights;
    }

    /**
     * Calling with the mode that is already shown does nothing at all, skipping the user refetch
     * and the menu item updates. The disableAddItem argument can be forced to true inside the
     * switch.
     */
    final void showMode(int mode, boolean disableAddItem) {
       if (currentMode == mode) {
          return;
       }
       ActionBar actionBar = getSupportActionBar();
       // Add and edit share the edit-user title; list and empty use the main sharing title.
       if (mode == modeAdd || mode == modeEdit) {
          actionBar.setTitle(R.string.vSharing_txtTitleEditUser);
       } else {
          actionBar.setTitle(R.string.vSharing_txtTitle);
       }
       switch (mode) {
       case modeList:
          titleView.setText(R.string.vSharing_txtTitle);
          userAccessScroll.setVisibility(View.GONE);
          newUserScroll.setVisibility(View.GONE);
          listScroll.setVisibility(View.VISIBLE);
          emptyScroll.setVisibility(View.GONE);
          // Starts a fresh fetch, but the limit check just below still uses the users already
          // held. When the fetch result later calls showMode(modeList), currentMode is already
          // modeList, so the early return prevents a loop. On the very first load, currentMode is
          // still -1, so that call fetches once more.
          requestSharingUsers();
          // Example: with 5 users and a limit of 5 the add action is hidden even when the caller
          // passed false.
          if (sharingUsers != null &&  sharingUsers.getCount() >= userLimit) {
             disableAddItem = true;
          }          
          break;
       case modeAdd:
          ((SettingsToggleItem)findViewById(R.id.itemPermissionLiveAdd)).setChecked(true);
          ((SettingsToggleItem)findViewById(R.id.itemPermissionArchiveAdd)).setChecked(false);
          // The add form is reset each time it opens: empty email, live on, archive off.
          emailInput.setHint(getString(R.string.vSharing_txtUserEmailHint));
          emailInput.setText("");
          newUserTitleGroup.setVisibility(View.VISIBLE);
          userAccessScroll.setVisibility(View.GONE);
          newUserScroll.setVisibility(View.VISIBLE);
          listScroll.setVisibility(View.GONE);
          emptyScroll.setVisibility(View.GONE);
          disableAddItem = true;
          break;
       case modeEdit:
          SettingsToggleItem liveItem = (SettingsToggleItem)findViewById(R.id.itemPermissionLiveEdit);
          // The toggle states are read from isAdmin and isReadOnly for the selected index and also
          // stored as the baseline that the save action compares against.
          liveRightGranted = sharingUsers.isAdmin(selectedUserIndex);
          liveItem.setChecked(liveRightGranted);
          SettingsToggleItem archiveItem = (SettingsToggleItem)findViewById(R.id.itemPermissionArchiveEdit);
          archiveRightGranted = sharingUsers.isReadOnly(selectedUserIndex);
          archiveItem.setChecked(archiveRightGranted);
          findViewById(R.id.itemUserEdited);
          titleView.setText(sharingUsers.getNames()[selectedUserIndex]);
          userAccessScroll.setVisibility(View.VISIBLE);
          newUserScroll.setVisibility(View.GONE);
          listScroll.setVisibility(View.GONE);
          emptyScroll.setVisibility(View.GONE);
          disableAddItem = true;
          break;
       case modeEmpty:
          userAccessScroll.setVisibility(View.GONE);
          newUserScroll.setVisibility(View.GONE);
          listScroll.setVisibility(View.GONE);
          emptyScroll.setVisibility(View.VISIBLE);
          messageView.setVisibility(View.VISIBLE);
          shareMonitorButton.setVisibility(View.VISIBLE);
          tryAgainButton.setVisibility(View.GONE);
          break;
       default:
          logger.error("unknown mode");
          break;
       }
       // Recorded before the menu update so that a later call with the same mode returns early.
       currentMode = mode;
       if (addItem != null) {
    	  addItem.setEnabled(!disableAddItem);
          addItem.setVisible(!disableAddItem);
       }
       if (saveItem != null) {
          // Save is only usable in edit mode.
          saveItem.setEnabled(mode == modeEdit);
          saveItem.setVisible(mode == modeEdit);
       }
    }
    
    /**
     * Rebuilds the rows of the user list from sharingUsers. A null or empty user set returns early
     * and leaves the rows already shown in place.
     */
    private void refreshUserList() {
       if (sharingUsers == null) {
          logger.error("mSharingUsers == null");
          return;
       }
       if (sharingUsers.getCount() <= 0) {
          return;
       }
       // remove previous list
       ArrayList<View> itemsToDelete = new ArrayList<View>(userListLayout.getChildCount());
       // Only SettingsItem children are removed, so other children of the layout stay put. They
       // are gathered first and removed afterwards so that removing them does not shift the
       // indexes of the loop.
       for (int i = 0; i < userListLayout.getChildCount(); ++i) {
          View v = userListLayout.getChildAt(i);
          if (v instanceof SettingsItem) {
             itemsToDelete.add(v);
          }
       }
       for (View v : itemsToDelete) {
          userListLayout.removeView(v);
       }
       // hide the empty-state buttons
       shareMonitorButton.setVisibility(View.GONE);
       tryAgainButton.setVisibility(View.GONE);
       // show limit message
       if (sharingUsers.getCount() >= userLimit) {
          limitMessageView.setVisibility(View.VISIBLE);
       } else {
          limitMessageView.setVisibility(View.GONE);
       }
       if (addItem != null) {
          addItem.setEnabled(sharingUsers.getCount() < userLimit);
          addItem.setVisible(sharingUsers.getCount() < userLimit);
       }
       // fill user list
       String[] users = sharingUsers.getNames();
       String[] emails = sharingUsers.getEmails();
       long[] ids = sharingUsers.getIds();
       // Only entries with a null email get a row; entries with an email are logged as invited and
       // skipped. Each row's tag is its index into the arrays, and every row gets the same id and
       // name arrays.
       for (int i = 0; i < sharingUsers.getCount(); i++) {
    	  if (emails[i] == null) {
	    	 SettingsItem item = new SettingsItem(this);
	         item.setTag(i);
	         item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    	 item.setOnClickListener(new SharingUserClickListener(this, ids, users));
	         item.setClickable(true);
	         item.setTitle(users[i]);
	         item.setIcon(getResources().getDrawable(R.drawable.icon_ok));
	         userListLayout.addView(item);
    	  } else {
    		 logger.info("Sharing Controller: skipping invited user " + users[i]); 
    	  }
       }
       userListLayout.invalidate();
    }

    /**
     * Sends the session, server id and camera id to the get-users service; if no token comes back,
     * only an error is logged and no progress screen opens.
     */
    final void requestSharingUsers() {
       Bundle bundle = new Bundle();
       bundle.putString("sessionId", sessionId);
       bundle.putString("server", server.getServerId());
       bundle.putInt("camera", camera.getCameraId());
       Long token = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_SHARING_GET_USERS, bundle);
       if (token == RequestService.NO_ID) {
          logger.error("invalid ServiceManager token");
       } else {
          Intent intent = new Intent(this, ProgressController.class);
          // The progress screen is started with cancel set to false, and its result arrives in
          // onActivityResult under requestGetUsers.
          intent.putExtra("cancel", false);
          intent.putExtra("reqId", token);
          intent.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
          startActivityForResult(intent, requestGetUsers);
       }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
       ErrorDescription error;
       switch (requestCode) {
       case requestGetUsers:
          if (resultCode == RESULT_OK) {
        	 // A result that cannot be read is treated like a missing one: it becomes an empty
        	 // user set and the empty panel is shown.
        	 try {
        		 sharingUsers = data.getParcelableExtra("reqResult");
	          } catch (IllegalArgumentException e) {
	    		 
	    		 sharingUsers = null;
	    	  } catch (Exception e) {
	    		 logger.warn("error getting sharing users: " + e);
	    		 sharingUsers = null;
	    	  }
            if (sharingUsers == null) {
	           // Replacing null with a zero-count set means later getCount calls in showMode and
	           // refreshUserList work on an object instead of null.
	           sharingUsers = new SharingUsers(0, null, null, null, null, null, null);
	           showMode(modeEmpty, false);
	        } else {
	           if (sharingUsers.getCount() <= 0) {
	              showMode(modeEmpty, false);
	           } else {
	              // showMode comes first so the list panel is visible before refreshUserList fills
	              // in its rows.
	              showMode(modeList, false);
	              refreshUserList();
	           }
	        }
          } else {
             // A failed fetch also leaves a zero-count set, and the empty panel offers only the
             // try-again button along with the error text.
             sharingUsers = new SharingUsers(0, null, null, null, null, null, null);
             showMode(modeEmpty, false);
             messageView.setText(getString(R.string.vSharing_txtErrorGetUsers));
             shareMonitorButton.setVisibility(View.GONE);
             tryAgainButton.setVisibility(View.VISIBLE);
          }
          break;
       case requestDeleteUser:
          if (resultCode == RESULT_OK) {
             logger.info("Sharing: delete user response code is OK");
          } else {
             logger.info("Sharing: delete user response failed");
             if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                   error = (ErrorDescription) bundle.getParcelable("reqError");
                   // Only the error code is logged; whether the delete worked or failed, the
                   // screen returns to the list.
                   logger.error("Sharing Error: delete user response code is " + error.getCode());
                }
             }
          }
          showMode(modeList, false);
          break;
       case requestAddUser:
          if (resultCode == RESULT_OK) {
             logger.info("Sharing: add user response code is OK");
             showMode(modeList, false);
          } else {
             boolean sessionExpired = false;
             // 200 is the code kept when the result has no error bundle, so that case gets the
             // generic add error alert.
             int errorCode = 200;
             if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                   error = (ErrorDescription) bundle.getParcelable("reqError");
                   errorCode = error.getCode();
                   logger.info("Sharing Error: add user response code is " + errorCode);
                   sessionExpired = error.isSessionExpired();
                }
             }
             // An expired session produces no alert here. Code 10004 shows the not-found text
             // prefixed with cameraName; any other code shows the generic add error.
             if (!sessionExpired) {
                if (errorCode == 10004) {
                   showAlert("Error", cameraName + " " + getString(R.string.vSharing_txtAddUserNotFound));
                } else {
                   showAlert("Error", getString(R.string.vSharing_txtAddUserError));
                }
             }
          }
          break;
       }
    }
    
    /**
     * Builds a non-cancelable dialog whose only button is OK, handled by SharingCancelListener, so
     * it can be closed only through that button.
     */
    final void showAlert(String title, String message) {
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setTitle(title)
              .setMessage(message)
              .setCancelable(false)
              .setNegativeButton(getString(R.string.vError_btnOk), new SharingCancelListener(this));
       AlertDialog alert = builder.create();
       alert.show();
    }
    
    // a share request without rights removes the user
    final void deleteUser(String userEmail) {
       Bundle bundle = new Bundle();
       bundle.putString("sessionId", sessionId);
       bundle.putString("server", server.getServerId());
       bundle.putInt("camera", camera.getCameraId());
       bundle.putString("email", userEmail);
       // The rights entry is explicitly null, which is what sets this request apart from
       // sendShareRequest; both use the same sharing-post service.
       bundle.putStringArray("rights", null);
       Long token = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_SHARING_POST, bundle);
       if (token == RequestService.NO_ID) {
          logger.error("invalid ServiceManager token");
       } else {
          Intent intent = new Intent(this, ProgressController.class);
          intent.putExtra("cancel", false);
          intent.putExtra("reqId", token);
          intent.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
          // Tagged requestDeleteUser so that onActivityResult logs the outcome and then returns to
          // the list.
          startActivityForResult(intent, requestDeleteUser);
       }
    }
    
    /**
     * Posts the given rights for the given email to the sharing service. It is used both for
     * editing an existing user and, through the listeners, for adding one.
     */
    final void sendShareRequest(String userEmail, String[] rights) {
       Bundle bundle = new Bundle();
       bundle.putString("sessionId", sessionId);
       bundle.putString("server", server.getServerId());
       bundle.putInt("camera", camera.getCameraId());
       bundle.putString("email", userEmail);
       bundle.putStringArray("rights", rights);
       Long token = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_SHARING_POST, bundle);
       if (token == RequestService.NO_ID) {
          logger.error("invalid ServiceManager token");
       } else {
          Intent intent = new Intent(this, ProgressController.class);
          intent.putExtra("cancel", false);
          intent.putExtra("reqId", token);
          intent.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
          // Tagged requestAddUser, so a failure shows an error alert and a success returns to the
          // list, for edits as well as additions.
          startActivityForResult(intent, requestAddUser);
       }
    }
}
