/*
 * Runs the lullaby popup, which has four song buttons tagged 1 to 4, a volume slider and a song
 * title, all driven by a held LullabyState. A song click or a volume change updates that state,
 * and pushLullaby sends it as a request registered with a LullabyRequestCallback. requestState
 * asks for the current state in the same way. refreshSongButtons redraws the buttons, title and
 * slider from the state, and onSaveInstanceState keeps the state across recreation.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentarix.client.model.LullabyState;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.CircleButton;
import com.zentarix.client.widget.CustomSlider;
import com.zentarix.insighthd.R;

/*
 * PopupLullabyController implements the UI behind the popup window for
 * playing lullabies on the camera.
 */

public class PopupLullabyController extends ObservingActivity {
  final Logger log = Logger.getLogger(PopupLullabyController.class);

  private String sessionId = "";
  private VideoServer server = null;
  private VideoCamera camera = null;
  private boolean cameraIsLocal = false;

  LullabyState lullabyState = null;
  /**
   * Set by onSongClicked: true when the click stopped the song that was playing, false when it
   * started a song.
   */
  boolean wasPlaying = false;

  private LinearLayout doneButton;
  LinearLayout lullabyButtons;
  CustomSlider volumeSlider;
  private CircleButton songButton1;
  private CircleButton songButton2;
  private CircleButton songButton3;
  private CircleButton songButton4;
  TextView songTitleText;

  Handler stateHandler = new LullabyHandler(this);
  Handler volumeHandler = new LullabyRefreshHandler(this);

// refresh the song selection buttons & song name to reflect the current
// state

  final void refreshSongButtons() {
    // Every button is first returned to mode 0 with its animation finished and the title is
    // cleared, so at most one button is highlighted afterwards.
    songButton1.finishAnimation();
    songButton2.finishAnimation();
    songButton3.finishAnimation();
    songButton4.finishAnimation();
    songButton1.setMode(0);
    songButton2.setMode(0);
    songButton3.setMode(0);
    songButton4.setMode(0);
    songTitleText.setText("");

    if (lullabyState.isEnabled()) {
// highlight the selected button
      switch (lullabyState.getSong()) {
        case 1:
          songButton1.setMode(1);
          break;
        case 2:
          songButton2.setMode(1);
          break;
        case 3:
          songButton3.setMode(1);
          break;
        case 4:
          songButton4.setMode(1);
          break;
      }

// set the song title
      songTitleText.setText(lullabyState.getTitle());

// update the volume slider location
      volumeSlider.setProgressFraction(((float) lullabyState.getVolume()) / 100);
    }
  }

// toggle the clicked song: a click on the playing song stops it, any other
// click starts that song
  static void onSongClicked(PopupLullabyController controller, View view) {
    // The tag is the song number, 1 to 4, set in onCreate.
    int song = (Integer) view.getTag();
    boolean sameSong;

    if (controller.lullabyState.isEnabled()) {
      sameSong = song == controller.lullabyState.getSong();
      int playingSong = controller.lullabyState.getSong();
      CircleButton playingButton = (CircleButton) controller.lullabyButtons.findViewWithTag(playingSong);
      // A click on the playing song only animates its button, and the push below stops it; a click
      // on another song first resets the old button.
      if (sameSong) {
        playingButton.startAnimation();
      }
      else {
        playingButton.finishAnimation();
        playingButton.setMode(0);
      }
    }
    else {
      sameSong = false;
    }

    if (!sameSong) {
      CircleButton clickedButton = (CircleButton) view;
      clickedButton.setMode(1);
      clickedButton.startAnimation();
    }

    // Example: a slider fraction of 0.428 gives a volume of 42, since the cast truncates.
    int volume = (int) (controller.volumeSlider.getProgressFraction() * 100.0F);
    controller.songTitleText.setText(controller.getString(R.string.vEvents_msgLoading));
    // A click on the playing song stores a disabled state; any other click stores an enabled state
    // for the clicked song, with the loading text as its title.
    controller.lullabyState.set(!sameSong, song, volume, controller.songTitleText.getText().toString());
    controller.wasPlaying = sameSong;
    controller.pushLullaby();
  }

  /**
   * Sends the whole held state (enabled flag, song and volume) together with the route to the
   * camera as a SERVICE_PUSH_LULLABY request. The callback is registered under the new id before
   * the request is dispatched. With NO_ID nothing is sent and the screen keeps its current look.
   */
  final void pushLullaby() {
    final Bundle args = new Bundle();
    Long reqId;

    args.putBoolean("enabled", lullabyState.isEnabled());
    args.putInt("song", lullabyState.getSong());
    args.putInt("volume", lullabyState.getVolume());

// add the parameters
    args.putString("sessionId", sessionId);
    args.putString("server", server.getServerId());
    args.putInt("camera", camera.getCameraId());
    args.putBoolean("cameraIsLocal", cameraIsLocal);

    args.putString("localCameraIp", server.getHost());
    args.putInt("localCameraPort", server.getLocalPort());
    args.putString("localCameraPassword", server.getLocalPassword());

// send the request
    reqId = ServiceManager.getInstance().newRequestId();
    if (reqId != RequestService.NO_ID) {
      super.sendRequest(reqId, args,  new LullabyRequestCallback(this));
      ServiceManager.getInstance().dispatchRequest(reqId, ServiceType.SERVICE_PUSH_LULLABY, args, this);
    }
  }

// ask for the lullaby state again, after a failed request or an unreadable reply
  final void requestState() {
    final Bundle args = new Bundle();
    Long reqId;

    args.putString("sessionId", sessionId);
    args.putString("server", server.getServerId());
    args.putInt("camera", camera.getCameraId());
    args.putBoolean("cameraIsLocal", cameraIsLocal);
    args.putString("localCameraIp", server.getHost());
    args.putInt("localCameraPort", server.getLocalPort());
    args.putString("localCameraPassword", server.getLocalPassword());

    reqId = ServiceManager.getInstance().newRequestId();
    if (reqId != RequestService.NO_ID) {
      super.sendRequest(reqId, args, new LullabyRequestCallback(this));
      ServiceManager.getInstance().dispatchRequest(reqId, ServiceType.SERVICE_GET_LULLABY, args, this);
    }
  }

// show the stopped state after a failed request
  static void resetAfterPushError(PopupLullabyController controller) {
    // The stored state becomes stopped on song 1 at volume 50. Because it is disabled,
    // refreshSongButtons then leaves every button unhighlighted, the title empty and the slider
    // where it was.
    controller.lullabyState.set(false, 1, 50, controller.getString(R.string.errTitleUnknownError));
    controller.refreshSongButtons();
  }

// push the slider volume if a song is playing
  static void pushVolume(PopupLullabyController controller) {
    // While nothing plays, no request is sent and the state's volume is left unchanged.
    if (controller.lullabyState.isEnabled()) {
      int volume = (int) (controller.volumeSlider.getProgressFraction() * 100.0F);
      controller.lullabyState.setVolume(volume);
      controller.pushLullaby();
    }
  }

// show the slider volume as a percentage
  static void updateVolumeLabel(PopupLullabyController controller) {
    // Example: a slider fraction of 0.333 shows 33%.
    int volume = (int) (controller.volumeSlider.getProgressFraction() * 100.0F);
    ((TextView) controller.findViewById(R.id.txtVolumeLevel)).setText(volume + "%");
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {

    // dismiss the popup if the touch is outside the window
    Rect rect =  new Rect( );
    Window window = getWindow();
    View view = window.getDecorView();
    view.getHitRect(rect);

    // Only an ACTION_DOWN outside the decor view's hit rectangle closes the popup; every event
    // still goes on to the normal dispatch.
    if (!rect.contains((int) event.getX(), (int) event.getY())) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        finish();
      }
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    float densityScale;
    boolean isPortrait;
    float spaceForStatusBar;
    float vertical;

    super.onConfigurationChanged(newConfig);

// detect orientation change
    isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;

// allow the status bar to show if in portrait mode
    if (isPortrait) {
      PlayerController.showSystemUi(this);
    }
    else {
// hide the status bar in landscape mode
      PlayerController.hideSystemUi(this);
    }

// compute the space left for the status bar
    {
      Display d = getWindowManager().getDefaultDisplay();
      DisplayMetrics dim = new DisplayMetrics();
      d.getMetrics(dim);
      densityScale = getResources().getDisplayMetrics().density;
      // Example: density 3 gives 52 × 3 + 10 = 166 pixels; on a display 2400 pixels high the
      // vertical margin is 166 / 2400, about 0.069 of the container height.
      spaceForStatusBar = 52 * densityScale + 10;
      vertical = spaceForStatusBar / dim.heightPixels;
    }

// compute the vertical margin
    Window window;
    window = getWindow();
    WindowManager.LayoutParams attr = window.getAttributes();

    attr.verticalMargin = vertical;
    window.setAttributes(attr);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    log.trace(null);

// retrieve the context information
    {
      boolean haveError;
      Intent intent = getIntent();

      sessionId = intent.getStringExtra("sessionId");
      server = (VideoServer) intent.getParcelableExtra("server");
      camera = (VideoCamera) intent.getParcelableExtra("camera");
      cameraIsLocal = intent.getBooleanExtra("cameraIsLocal", false);
      lullabyState = (LullabyState) intent.getParcelableExtra("reqLullaby");

      // Any missing value ends the activity with RESULT_CANCELED, and the return skips building
      // the views.
      haveError = sessionId == null ||
                  server == null ||
                  camera == null ||
                  lullabyState == null;
      if (haveError) {
        log.error("Not enough setup information supplied.");
        setResult(RESULT_CANCELED);
        finish();
        return;
      }
    }

    // use a saved instance state if possible
    if (savedInstanceState != null) {
      // When the activity is recreated, a state saved under STATE_KEY by onSaveInstanceState
      // replaces the one from the intent.
      lullabyState = (LullabyState) savedInstanceState.getParcelable("STATE_KEY");
    }

// set the layout
    setContentView(R.layout.lullaby);
    AppUtils.lockLandscapeOnTv(this);

// make the surrounding window transparent
    Window window;
    window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(0));
    {
      WindowManager.LayoutParams attributes = window.getAttributes();
      // The popup is centred at the bottom of a transparent, undimmed window, so the screen behind
      // it stays visible.
      attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
      attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      window.setAttributes(attributes);
    }

// populate the widgets
    doneButton = (LinearLayout) findViewById(R.id.btnDone);
    doneButton.setOnClickListener(new LullabyDoneClickListener(this));

    lullabyButtons = (LinearLayout) findViewById(R.id.lullabyButtons);

    {
      // One listener serves all four buttons; the tags 1 to 4 tell onSongClicked which song was
      // chosen and let findViewWithTag find the playing button.
      LullabyClickListener listener = new LullabyClickListener(this);

      songButton1 = (CircleButton) findViewById(R.id.lullaby1);
      songButton1.setOnClickListener(listener);
      songButton1.setTag(1);
      songButton2 = (CircleButton) findViewById(R.id.lullaby2);
      songButton2.setOnClickListener(listener);
      songButton2.setTag(2);
      songButton3 = (CircleButton) findViewById(R.id.lullaby3);
      songButton3.setOnClickListener(listener);
      songButton3.setTag(3);
      songButton4 = (CircleButton) findViewById(R.id.lullaby4);
      songButton4.setOnClickListener(listener);
      songButton4.setTag(4);
    }

    volumeSlider = (CustomSlider) findViewById(R.id.volumeSlider);
    volumeSlider.setProgressListener(new LullabyCancelListener(this));
    volumeSlider.setReleaseListener(new LullabyTimeoutListener(this));

    songTitleText = (TextView) findViewById(R.id.txtSongTitle);

// size the content
    {
      Resources r = getResources();
      int maxWidthInPixels = r.getDimensionPixelSize(R.dimen.lullaby_popup_max_width);

      // Example: with a 600-pixel maximum, a screen 1080 pixels wide gets a 600-pixel popup, while
      // a screen 540 pixels wide keeps the inflated layout.
      if (r.getDisplayMetrics().widthPixels > maxWidthInPixels) {
        View content = AppUtils.getContentView(this);
        int width = maxWidthInPixels;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(params);
      }
    }

// reflect the current state and orientation
    refreshSongButtons();
    // Applies the system UI handling and the vertical margin for the starting orientation, after
    // refreshSongButtons has drawn the current state.
    onConfigurationChanged(getResources().getConfiguration());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The held state is saved under STATE_KEY, the key onCreate reads back after recreation.
    super.onSaveInstanceState(outState);

// save the lullaby state
    outState.putParcelable("STATE_KEY", lullabyState);
  }
}
