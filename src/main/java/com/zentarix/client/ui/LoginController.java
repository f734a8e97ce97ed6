/*
 * Login screen that takes an email and password, sends a login request through ServiceManager and
 * shows ProgressController until the result comes back in onActivityResult. On success it caches
 * the credentials and session and opens either the events list or the cameras list. savedLogin and
 * savedPassword carry the credentials of the pending request from submission to result. On the
 * first onStart it logs in without input, reusing a cached session or cached credentials. A
 * "signOutReason" intent extra turns that automatic login off and chooses which cached data is
 * reloaded or cleared.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.util.UrlFactory;
import com.zentarix.client.widget.InputItem;
import com.zentarix.insighthd.R;

/**
 * Login screen of an application.
 */
public class LoginController extends ActionBarActivity {

	static final Logger logger = Logger.getLogger(LoginController.class);

	/**
	 * While true, onStart tries an automatic login once; onCreate sets it false whenever a
	 * sign-out reason is present.
	 */
	private Boolean firstStart = true;
	/**
	 * Selects the screen openMainScreen opens; only the "events" sign-out reason sets it.
	 */
	private Boolean eventsMode = false;

	private final int defaultValue = 0;

	InputItem loginInput;
	InputItem passwordInput;
	Button loginButton;

	/**
	 * Credentials of the last submitted or cached login; onActivityResult caches them and forwards
	 * the login, and clears them when the request is cancelled.
	 */
	String savedLogin = null;
	String savedPassword = null;

	// Validates the entered credentials and starts a login request.
	static void submitLogin(LoginController controller)
	{
		// Empty fields only log a warning; a non-empty login must pass the email check before any
		// request starts.
		String login = controller.loginInput.getText().toString();
		String password = controller.passwordInput.getText().toString();
		if (!login.equals("") && !password.equals(""))
		{
			if (AppUtils.isValidEmail(login))
			{
				// Stored before the request so onActivityResult can cache them once the session
				// arrives.
				controller.savedLogin = login;
				controller.savedPassword = password;
				controller.requestLogin(login, password);
			} else
				controller.showErrorDialog(controller.getString(R.string.errTitleInvalidEmail), controller.getString(R.string.errMsgInvalidEmail));
		} else
			logger.warn("Empty login or password!");
	}

	private void openMainScreen(String mainScreenLogin, SessionInfo sessionInfo)
	{
		// Registers the session application-wide before the next screen starts.
		ZentaRixApplication.setSession(sessionInfo);
		Intent _intent = new Intent(this, eventsMode ? AllEventsListController.class : CamerasListController.class);
		_intent.putExtra("login", mainScreenLogin);
		_intent.putExtra("session", sessionInfo);
		// CLEAR_TOP plus finish() takes the login screen off the back stack, so Back from the main
		// screen does not return here.
		_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(_intent);
		finish();
	}

	private void showErrorDialog(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog can only be closed through its button, which is handled by
		// LoginCancelListener.
		builder.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton(this.getString(R.string.vError_btnOk), new LoginCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	private SessionInfo loadCachedCredentials(boolean askPassword)
	{
		logger.debug("Checking for cached credentials...");
		// Reset first so values from an earlier attempt never survive a lookup that finds nothing.
		savedLogin = null;
		savedPassword = null;
		String login = ZentaRixApplication.getSavedLogin(this);
		if (login != null)
		{
			logger.debug("Found previously saved credentials!");
			savedLogin = login;
			loginInput.setText(savedLogin);
			// The password and stored session are read only when askPassword is true and a login
			// was found.
			if (askPassword)
			{
				String password = ZentaRixApplication.getSavedPassword(this);
				if (password != null)
				{
					savedPassword = password;
					passwordInput.setText(savedPassword);
					return ZentaRixApplication.loadSession(this);
				}
			}
		} else
			logger.debug("No credentials found.");
		// A null session id is read by onStart as "no session"; for example, a cached login with
		// no cached password fills the login field, leaves savedPassword null and returns this.
		return new SessionInfo(null, 0);
	}

	private void requestLogin(String login, String password)
	{
		Bundle reqBundle = new Bundle();
		reqBundle.putString("login", login);
		reqBundle.putString("password", password);
		reqBundle.putString("clientType", "android");
		reqBundle.putString("clientVersion", ZentaRixApplication.getAppVersion());
		// NO_ID means no request was started, and then no progress screen is shown.
		Long reqId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_REQUEST_LOGIN, reqBundle);
		if (reqId != RequestService.NO_ID)
		{
			Intent _intent = new Intent(this, ProgressController.class);
			_intent.putExtra("cancel", true);
			_intent.putExtra("reqId", reqId);
			// Request code 0 is the only code handled in onActivityResult.
			startActivityForResult(_intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 0:
				// RESULT_OK must carry a SessionInfo under "reqResult"; any missing piece shows
				// the generic error with code -1.
				if (resultCode == RESULT_OK)
				{
					if (data != null)
					{
						Bundle extraBundle = data.getExtras();
						if (extraBundle != null)
						{
							SessionInfo sessionInfo = (SessionInfo) extraBundle.getParcelable("reqResult");
							if (sessionInfo != null)
							{
								logger.debug(String.format("Logged in successfully! SessionID = %s.", sessionInfo.getSessionId()));
								// A caching failure is only logged; the login still goes ahead.
								if (ZentaRixApplication.saveLogin(this, savedLogin, savedPassword, sessionInfo))
									logger.info("Valid credentials saved in cache.");
								else logger.warn("Failed to cache credentials!");
								openMainScreen(savedLogin, sessionInfo);
							} else
							{
								// Clears the application session so no session stays registered
								// after a malformed result.
								ZentaRixApplication.setSession((SessionInfo) null);
								logger.error("no session info in extras");
								showErrorDialog(getString(R.string.errTitleUnknownError), String.format(getString(R.string.errMsgUnknownError), -1));
							}
						} else
						{
							logger.error("no extras in data");
							showErrorDialog(getString(R.string.errTitleUnknownError), String.format(getString(R.string.errMsgUnknownError), -1));
						}
					} else
					{
						logger.error("no data");
						showErrorDialog(getString(R.string.errTitleUnknownError), String.format(getString(R.string.errMsgUnknownError), -1));
					}
				} else if (resultCode == RESULT_CANCELED)
				{
					// Cleared so credentials that failed are never cached by a later result.
					savedLogin = null;
					savedPassword = null;
					if (data != null)
					{
						Bundle extraBundle = data.getExtras();
						if (extraBundle != null)
						{
							ErrorDescription errDesc = (ErrorDescription) extraBundle.getParcelable("reqError");
							int errorCode = errDesc.getCode();
							// An error code of -2 produces neither a log entry nor a dialog.
							if (errorCode != -2)
							{
								logger.error("error type: " + errDesc.getType() + " code:" + errDesc.getCode());
								ErrorDescription.finishWithError(errDesc, LoginController.class, this);
								// An empty or null message falls back to the generic text
								// formatted with the numeric error code.
								if (errDesc.getMessage() != null && !errDesc.getMessage().equals("")) showErrorDialog(errDesc.getHeading(), errDesc.getMessage());
								else showErrorDialog(errDesc.getHeading(), String.format(getString(R.string.errMsgUnknownError), errorCode));
							}
						} else
						{
							logger.debug("no error information from ProgressController");
							showErrorDialog(getString(R.string.errTitleUnknownError), String.format(getString(R.string.errMsgUnknownError), -1));
						}
					} else
					{
						logger.error("no data with error information");
						showErrorDialog(getString(R.string.errTitleUnknownError), String.format(getString(R.string.errMsgUnknownError), -1));
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logger.debug(null);
		setContentView(R.layout.login);

		AppUtils.lockLandscapeOnTv(this);
		AppUtils.lockOrientationIfPortraitOnly(this);

		ActionBar mActionBar = this.getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(R.string.vLogin_txtLoginTitle);
		mActionBar.setIcon(R.drawable.actionbar_appicon);

		loginInput = (InputItem) findViewById(R.id.edtLogin);

		passwordInput = (InputItem) findViewById(R.id.edtPasswd);
		// Listener on the password field, set up alongside the button's submit listener.
		passwordInput.setOnKeyListener(new LoginKeyListener(this));

		loginButton = (Button) findViewById(R.id.btnLogin);
		loginButton.setTypeface(TypefaceUtils.getRobotoRegular(this));
		loginButton.setOnClickListener(new LoginSubmitListener(this));

		// A single watcher instance observes both fields.
		LoginFieldWatcher watcher = new LoginFieldWatcher(this);
		loginInput.addTextWatcher(watcher);
		passwordInput.addTextWatcher(watcher);

		TextView forgotPasswordLink = (TextView) findViewById(R.id.lnkRemindPasswd);
		forgotPasswordLink.setTypeface(TypefaceUtils.getRobotoRegular(this));
		// The reminder text is an HTML string resource with the forgot-password URL substituted
		// in, then rendered by Html.fromHtml.
		forgotPasswordLink.setText(Html.fromHtml(String.format(getString(R.string.vLogin_txtRemindPassword), UrlFactory.getForgotPasswordUrl(this))));
		forgotPasswordLink.setOnClickListener(new LoginResetPasswordListener(this));

		Intent intent = this.getIntent();
		// Reset on each creation; only the "events" branch below turns it on.
		eventsMode = false;
		if (intent != null)
		{
			String signOutReason = intent.getStringExtra("signOutReason");
			if (signOutReason != null)
			{
				// Any sign-out reason suppresses the automatic login in onStart.
				firstStart = false;
				if (signOutReason.equals("finish"))
				{
					// do nothing
				} else if (signOutReason.equals("error"))
				{
					// Refills login and password from the cache but ignores the returned session,
					// then shows the error passed in "reqError".
					loadCachedCredentials(true);
					if (intent != null)
					{
						ErrorDescription errDesc = intent.getParcelableExtra("reqError");
						if (errDesc != null) showErrorDialog(errDesc.getHeading(), errDesc.getMessage());
						else logger.error("null error");
					}
				} else if (signOutReason.equals("events"))
				{
					// Same as the "error" branch, but a successful login later opens the events
					// list.
					eventsMode = true;
					loadCachedCredentials(true);
					if (intent != null)
					{
						ErrorDescription errDesc = intent.getParcelableExtra("reqError");
						if (errDesc != null) showErrorDialog(errDesc.getHeading(), errDesc.getMessage());
						else logger.error("null error");
					}
				} else
				{
					// logout
					if (savedLogin == null || !savedLogin.equalsIgnoreCase(StartController.getDemoEmail())) savedLogin = loginInput.getText().toString();
					else savedLogin = null;
					// Any other reason counts as logout: the password is wiped from the field and
					// the cache, then only the login is reloaded.
					savedPassword = null;
					passwordInput.setText("");
					// Failure to clear the cache is only logged.
					if (ZentaRixApplication.clearCredentials(this)) logger.info("Clean up password cache after logout.");
					else logger.warn("Failed to clean up password cache after logout!");
					loadCachedCredentials(false);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button_only_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		logger.debug(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue;
		switch (item.getItemId())
		{
			// The action bar home button behaves like Back.
			case android.R.id.home:
				this.onBackPressed();
				retValue = true;
				break;
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}

	@Override
	protected void onPause()
	{
		logger.debug(null);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		logger.debug(null);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		logger.debug(null);
		AppUtils.startFlurrySession(this);
		if (firstStart)
		{
			// Flipped before the login attempt so later onStart calls never repeat it.
			firstStart = !firstStart;
			SessionInfo sessionInfo = loadCachedCredentials(true);
			// A cached non-empty session id opens the main screen without a request; otherwise a
			// cached password starts a new login; with neither, the screen waits for input.
			if (sessionInfo.getSessionId() != null && !sessionInfo.getSessionId().equals("")) openMainScreen(savedLogin, sessionInfo);
			else if (savedPassword != null) requestLogin(savedLogin, savedPassword);
		}
	}

	@Override
	protected void onStop()
	{
		logger.debug(null);
		super.onStop();
		// Paired with the AppUtils session start in onStart.
		AppUtils.stopFlurrySession(this);
	}

}
