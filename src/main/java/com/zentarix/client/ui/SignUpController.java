/*
 * Runs a sign-up screen that checks an email and password, registers the account through
 * ServiceManager, and then logs the new user in with the same credentials. Each network step is
 * handed to ProgressController through startActivityForResult. onActivityResult chains the steps
 * by request code: code 0 carries the registration result and starts the login, and code 1 carries
 * the session and opens CamerasListController. The login and password fields hold the credentials
 * between the two steps, so they must be set before the first request starts. Errors from either
 * step come back as an ErrorDescription and are shown in a dialog.
 */
package com.zentarix.client.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.UserInfo;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.EmailPatterns;
import com.zentarix.client.util.Logger;
import com.zentarix.client.util.UrlFactory;
import com.zentarix.client.widget.InputComboItem;
import com.zentarix.client.widget.InputItem;
import com.zentarix.client.widget.SettingsToggleNoIconItem;
import com.zentarix.insighthd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SignUpController extends ActionBarActivity {
	private static final Logger log = Logger.getLogger(LoginController.class);
	/**
	 * Passwords of up to and including 40 characters pass; a 41-character password gets the
	 * too-long dialog.
	 */
	final private int maxPasswordLength = 40;
	/**
	 * Request code for the registration progress screen; onActivityResult uses it to start the
	 * follow-up login.
	 */
	final private int firstRequestCode = 0;
	/**
	 * Request code for the login progress screen that follows a successful registration.
	 */
	final private int secondRequestCode = 1;
	InputComboItem emailField;
	InputItem passwordField;
	/**
	 * Credentials are copied from the form in signUp and reused for the login request and for
	 * saveLogin once the session arrives.
	 */
	String login;
	String password;
	
	SettingsToggleNoIconItem termsToggle;
	
	private Button signUpButton;
	

	/**
	 * Builds a non-cancelable one-button dialog whose OK button is wired to
	 * SignUpCancelDialogListener, so closing it always goes through that listener.
	 */
	private void showDialog( String title, String message ) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this );
		dialogBuilder.setTitle( title )
						.setMessage( message )
						.setCancelable( false )
						.setNegativeButton( getString( R.string.vError_btnOk ),
							new SignUpCancelDialogListener( this ) );
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
	
	// проверяет введённые данные и отправляет запрос на регистрацию
	static void signUp( SignUpController controller ) {
		// The checks run in order and stop at the first failure, so one tap shows at most one
		// dialog; for example, an empty email reports the empty-email error even when the password
		// is also empty.
		boolean isValid = true;
		String email = controller.emailField.getText().toString();
		String pass = controller.passwordField.getText().toString();
		if ( isBlank( email ) ) {
			controller.showDialog( controller.getString( R.string.errTitleEmptyEmail ),
									controller.getString( R.string.errMsgEmptyEmail ) );
			isValid = false;
		}
		else if ( !isValidEmail( email ) ) {
			controller.showDialog( controller.getString( R.string.errTitleInvalidEmail ),
									controller.getString( R.string.errMsgInvalidEmail ) );
			isValid = false;
		}
		else if ( isBlank( pass ) ) {
			controller.showDialog( controller.getString( R.string.errTitleEmptyPassword ),
									controller.getString( R.string.errMsgEmptyPassword ) );
			isValid = false;
		}
		else if ( pass.length() > controller.maxPasswordLength ) {
			controller.showDialog( controller.getString( R.string.errTitleTooLongPassword ),
									controller.getString( R.string.errMsgTooLongPassword ) );
			isValid = false;
		}
		// The credentials are stored on the activity before the request starts because the login
		// step reads them back from these fields rather than from the registration result.
		if ( isValid ) {
			controller.login = email;
			controller.password = pass;
			Bundle additionalData = new Bundle();
			additionalData.putString( "login", email );
			additionalData.putString( "password", pass );
			
			Long requestId = ServiceManager.getInstance().startRequest( ServiceType.SERVICE_REQUEST_SIGNUP,
																		additionalData );
			// When the request cannot be started, the method ends silently, with no progress
			// screen and no dialog.
			if ( requestId != RequestService.NO_ID ) {
				Intent progressIntent = new Intent( controller, ProgressController.class );
				progressIntent.putExtra( "cancel", false );
				progressIntent.putExtra( "reqId", requestId );
				progressIntent.putExtra( "reqMessage", controller.getString( R.string.vSignUp_msgRegistering ) );
				// The extras tell ProgressController which request to track, what text to show and
				// a reqWait of 2000 (the later login step uses 3500); cancel is false.
				progressIntent.putExtra( "reqWait", 2000 );
				controller.startActivityForResult( progressIntent, controller.firstRequestCode );
			}
		}
	}
	
	/**
	 * Only null and the empty string count as blank, so a value of spaces is not blank here.
	 */
	static final boolean isBlank(String str) {
		if (str == null || str.equals(""))
			return true;
		else
			return false;
    }
    
    /**
     * A null argument makes Pattern.matcher throw NullPointerException, which is caught so the
     * method returns false instead.
     */
    static final boolean isValidEmail(String str) {
        boolean res;
        try {
            res = EmailPatterns.EMAIL.matcher(str).matches();
        }
        catch (NullPointerException npe) {
            res = false;
        }
        
        return res;
    }

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		switch ( requestCode ) {
		case firstRequestCode: // сигн ап
			if ( resultCode == RESULT_OK ) {
					if ( data != null ) {
					Bundle extras = data.getExtras();
					if ( extras != null ) {
						UserInfo userInfo = extras.getParcelable( "reqResult" );
						log.info( String.format( "Registered successfully! " +
								"UserID = %d, login = %s.", userInfo.getUserId(), userInfo.getUserName() ) );
						// The user name returned by the server replaces the typed email only if it
						// is a non-empty valid email; otherwise the login keeps the address the
						// user entered.
						if (!isBlank(userInfo.getUserName()) && isValidEmail(userInfo.getUserName()))
							this.login = userInfo.getUserName();
						// попытка залогиниться
						String login = this.login;
						String password = this.password;
						// The login request uses the same credential keys as registration and adds
						// the client type and the app version.
						Bundle additionalData = new Bundle();
						additionalData.putString( "login", login );
						additionalData.putString( "password", password );
						additionalData.putString( "clientType", "android" );
						additionalData.putString( "clientVersion", ZentaRixApplication.getAppVersion() );
						
						Long requestId = ServiceManager.getInstance().startRequest( ServiceType.SERVICE_REQUEST_LOGIN,
																									additionalData );
						if ( requestId != RequestService.NO_ID ) {
							Intent progressIntent = new Intent( this, ProgressController.class );
							progressIntent.putExtra( "cancel", false );
							progressIntent.putExtra( "reqId", requestId );
							progressIntent.putExtra( "reqMessage", getString( R.string.vSignUp_msgSigningIn ) );
							progressIntent.putExtra( "reqWait", 3500 );
							startActivityForResult( progressIntent, secondRequestCode );
						}
					}
				}
			}
			else if ( resultCode == RESULT_CANCELED ) {
				if ( data != null ) {
					Bundle extras = data.getExtras();
					if ( extras != null ) {
						ErrorDescription error = extras.getParcelable( "reqError" );
						ErrorDescription.handleError(error, SignUpController.class, this);
						showDialog( error.getHeading(), error.getMessage() );
					}
				}
			}
			// Returning here keeps the registration case from running the login-result handling
			// below.
			return;
		case secondRequestCode: // логин уже зарегистрированного юзера
			if ( resultCode == RESULT_OK ) {
				if ( data != null ) {
					Bundle extras = data.getExtras();
					if ( extras != null ) {
						SessionInfo sessionInfo = extras.getParcelable( "reqResult" );
						if ( sessionInfo != null ) {
							log.info( String.format( "Logged in successfully (from registration screen)! " +
										"SessionID = %s.", sessionInfo.getSessionId() ) );
							// A failed save is only logged; the user is still taken to the camera
							// list with the live session.
							if ( ZentaRixApplication.saveLogin( this, this.login, this.password, sessionInfo ) == true ) {
								log.debug( "Valid credentials saved in cache for new registered user." );
							}
							else {
								log.warn( "Failed to cache credentials for new registered user!" );
							}
							Intent camListControllerIntent = new Intent( this, CamerasListController.class );
							camListControllerIntent.putExtra( "login", this.login );
							camListControllerIntent.putExtra( "session", sessionInfo );
							// finish() closes this screen, and CLEAR_TOP removes any activities
							// above an existing camera list instance.
							camListControllerIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
							startActivity( camListControllerIntent );
							finish();
							return;
						}
						else {
							log.error( "no session info in extras" );
						}
					}
					else {
						log.error( "no extras in data" );
					}
				}
				else {
					log.error( "no data" );
				}
			}
			// Reached for every non-OK result and for an OK result that lacks data, extras or
			// session; any reqError in the extras is shown the same way as a failed registration.
			if ( data != null ) {
				Bundle extras = data.getExtras();
				if ( extras != null ) {
					ErrorDescription error = extras.getParcelable( "reqError" );
					ErrorDescription.handleError(error, SignUpController.class, this);
					showDialog( error.getHeading(), error.getMessage() );
				}
			}
			return;
		default:
			break;
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		log.info( null );
		setContentView( R.layout.sign_up );
		AppUtils.lockLandscapeOnTv(this);
		AppUtils.lockOrientationIfPortraitOnly(this);
		
		ActionBar s = getSupportActionBar();
		s.setDisplayShowHomeEnabled(true);
		s.setDisplayHomeAsUpEnabled(true);
		s.setTitle(R.string.vSignUp_txtSignUpTitle);
		s.setIcon(R.drawable.actionbar_appicon);
		
				
		// The terms text is formatted with the terms-of-service and privacy URLs, rendered as
		// HTML, and made clickable through LinkMovementMethod.
		TextView terms = (TextView)findViewById(R.id.txtTermsOfService);
		terms.setTypeface(TypefaceUtils.getRobotoRegular(this));
		terms.setMovementMethod(LinkMovementMethod.getInstance());
		String strTerms = String.format(getString(R.string.vSignUp_txtTerms),
										UrlFactory.getTosUrl(this), UrlFactory.getPrivacyUrl(this));
		terms.setText(
		        Html.fromHtml(strTerms)
		        );
		// An empty formatted string hides the terms view entirely.
		if (strTerms.equals("") == true) {
		    terms.setVisibility(View.GONE);
		}
		
		
		termsToggle = (SettingsToggleNoIconItem)findViewById(R.id.termsOfService);
		
		emailField = (InputComboItem)findViewById(R.id.edtEmail);
		passwordField = (InputItem)findViewById(R.id.edtPassword);

		signUpButton = (Button)findViewById(R.id.btnSignUp);
		signUpButton.setTypeface(TypefaceUtils.getRobotoRegular(this));
		signUpButton.setOnClickListener(new SignUpClickListener(this));
		
		//предложение почтовых адресов
		Pattern emailPattern = EmailPatterns.EMAIL;
		// Device account names that match the email pattern become suggestions; duplicates are
		// dropped and first-seen order is kept.
		Account[] accounts = AccountManager.get(this).getAccounts();		
		List<String> possibleEmails = new ArrayList<String>();
	
		for (Account account : accounts) {
		  if (emailPattern.matcher(account.name).matches()) {
		    if (possibleEmails.contains(account.name) == false) {
		    	possibleEmails.add(account.name);
		    }
		  }
		}
		// The first match is prefilled; with one match or none the suggestion list is disabled,
		// and setItems still receives the array, which may be empty.
		if (possibleEmails.size() > 0) {
		    emailField.setText(possibleEmails.get(0));
		}
		if (possibleEmails.size() < 2)    	
		    emailField.disableSuggestions();
		
		String[] ipArray = (String[])possibleEmails.toArray(new String[possibleEmails.size()]);
		
		emailField.setItems(ipArray);
		
    }
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button_only_menu, menu);
		return super.onCreateOptionsMenu(menu);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log.info( null );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result;
		switch ( item.getItemId() ) {
		// The action bar's up button behaves like the Back key.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item); 
		}
		return result;
	}

	@Override
	protected void onPause() {
		log.info( null  );
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		log.info( null );
	}

	@Override
	protected void onStart() {
		super.onStart();
		log.info( null );
		// Starts the session handled by AppUtils; onStop ends it, so the two calls bracket the
		// visible lifetime.
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		log.info( null );
		super.onStop();
		AppUtils.stopFlurrySession(this);
	}
}
