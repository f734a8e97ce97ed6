/*
 * Landing screen offering sign-up, sign-in and a demo account, and opening the login screen by
 * itself when credentials are saved. The demo path builds a login Bundle, starts the request
 * through ServiceManager and shows ProgressController for its result. onActivityResult then either
 * opens the cameras list with the returned SessionInfo or shows an error dialog. Sign-up is
 * started for a result that is never acted on, while sign-in is a plain start. An incoming
 * signOutReason of "finish" closes the screen before any layout is built.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 * Landing page. 3 buttons: Demo, Sign up, Sign in
 */
public class StartController extends Activity {

    private static final Logger log = Logger.forClass(StartController.class);

    /**
     * Fixed demo login, used both as the request's login and as the login extra handed to the
     * cameras list.
     */
    public static final String getDemoEmail() {
        return "demo.user@demo.example";
    }

    /* Request codes */
    private final int signUpRequestCode = 0;
    /**
     * Both codes are compile-time constants, which is what lets onActivityResult use them as case
     * labels.
     */
    private final int demoLoginRequestCode = 1;

    void startSignUpActivity() {
        // Its result arrives under code 0 and falls to the default branch, so sign-up outcomes are
        // not acted on here.
        startActivityForResult(new Intent(this, SignUpController.class), signUpRequestCode);
    }

    final void startLoginActivity() {
        Intent loginIntent = new Intent(this, LoginController.class);
        // Plain start with no result: backing out of login returns to this screen.
        startActivity(loginIntent);
    }

    void startDemoLogin() {
        // Log in with the demo account credentials
        Bundle args = new Bundle();
        args.putString("login", getDemoEmail());
        args.putString("password", "DEMO_ACCOUNT_PASSWORD");
        args.putString("clientType", "android");
        args.putString("clientVersion", ZentaRixApplication.getAppVersion());
        // The keys login, password, clientType and clientVersion form the request arguments; the
        // returned id links the progress screen to this request.
        Long reqId = ServiceManager.getInstance().startRequest(
                ServiceType.SERVICE_REQUEST_LOGIN, args);
        // When no request was started nothing is shown and the user stays on this screen.
        if (reqId != RequestService.NO_ID) {
            // Start progress screen
            Intent intent = new Intent(this, ProgressController.class);
            // cancel is true here, while the temperature save passes false.
            intent.putExtra("cancel", true);
            intent.putExtra("reqId", reqId);
            startActivityForResult(intent, demoLoginRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case demoLoginRequestCode:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // reqResult carries the SessionInfo that the cameras list needs; an OK
                            // result without extras silently does nothing.
                            SessionInfo sInfo = extras.getParcelable("reqResult");
                            log.trace("Logged in successfully on Demo account!");
                            // Directly start Cameras Activity
                            Intent intent = new Intent(this, CamerasListController.class);
                            intent.putExtra("login", getDemoEmail());
                            intent.putExtra("session", sInfo);
                            // CLEAR_TOP removes any activities above an existing cameras list
                            // instance in the task before it is shown.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            ErrorDescription eDescr = extras.getParcelable("reqError");
                            // -2 means the request was canceled
                            if (eDescr.getCode() != -2) {
                                ErrorDescription.handleError(eDescr, StartController.class, this);
                                String errTitle = eDescr.getHeading();
                                String errMsg = eDescr.getMessage();
                                // Create the alert dialog
                                AlertDialog.Builder build = new AlertDialog.Builder(this);
                                build.setTitle(errTitle)
                                        .setMessage(errMsg)
                                        .setCancelable(false)
                                        .setNegativeButton(getString(R.string.vError_btnOk),
                                                new StartDialogCancelListener(this));

                                // Show the alert dialog
                                AlertDialog retryDialog = build.create();
                                retryDialog.show();
                            }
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
        Intent startIntent = getIntent();
        if (startIntent != null) {
            String signOut = startIntent.getStringExtra("signOutReason");
            if (signOut != null) {
                // Returning right after finish keeps the layout setup and auto-login from running
                // on a closing activity.
                if (signOut.equals("finish")) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.start);
        AppUtils.lockLandscapeOnTv(this);
        AppUtils.lockOrientationIfPortraitOnly(this);
        LinearLayout btnSignUp = (LinearLayout) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new StartFirstClickListener(this));
        LinearLayout btnSignIn = (LinearLayout) findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new StartClickListener(this));
        LinearLayout btnDemo = (LinearLayout) findViewById(R.id.btnDemo);
        btnDemo.setOnClickListener(new StartOptionClickListener(this));

        TextView txtSignUp = (TextView) findViewById(R.id.txtSignUp);
        txtSignUp.setTypeface(TypefaceUtils.getRobotoRegular(this));
        TextView txtSignIn = (TextView) findViewById(R.id.txtSignIn);
        txtSignIn.setTypeface(TypefaceUtils.getRobotoRegular(this));
        TextView txtDemo = (TextView) findViewById(R.id.txtDemo);
        txtDemo.setTypeface(TypefaceUtils.getRobotoRegular(this));
        TextView txtBtnDemo = (TextView) findViewById(R.id.txtBtnDemo);
        txtBtnDemo.setTypeface(TypefaceUtils.getRobotoRegular(this));
        TextView appVer = (TextView) findViewById(R.id.txtAppVersion);
        appVer.setTypeface(TypefaceUtils.getRobotoRegular(this));
        appVer.setText("v. " + ZentaRixApplication.getAppVersion());

        // Auto-login runs only on fresh creation, and only when both login and password are saved;
        // the landing screen stays below it in the back stack.
        if (savedInstanceState == null) {
            String login = ZentaRixApplication.getSavedLogin(this);
            String password = ZentaRixApplication.getSavedPassword(this);

            if (login != null && password != null) {
                startLoginActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.trace(null);
    }

    @Override
    protected void onPause() {
        log.trace(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        log.trace(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This also guarantees a non-null saved state on recreation, which is what stops onCreate
        // from repeating auto-login.
        outState.putBoolean("restarting", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.trace(null);
        // Paired with stopFlurrySession in onStop so the analytics session spans only the time
        // this screen is visible.
        AppUtils.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        log.trace(null);
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }

}
