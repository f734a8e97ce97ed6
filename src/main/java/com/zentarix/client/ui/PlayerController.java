/*
 * Plays one camera's live or archived video through a libVLC MediaPlayer on a SurfaceView, and
 * manages the panels, timeline, fullscreen layout and camera features around it. onCreate reads
 * the session, server and camera from the intent, builds the views and creates the player. onStart
 * fits the surface, loads the day's archive records and requests a stream, and onResume requests
 * one again when needed and schedules roster refreshes. onPause and onStop stop the player unless
 * a popup or background sound keeps it running. Player commands run in MediaLoadTask, and player
 * events come back as messages to mainHandler, while uiHandler carries delayed layout, hide and
 * snapshot messages. cameraLock guards the camera object, which the roster, intent and new-intent
 * paths replace, while rosterLock and tariffLock guard the roster timer and the one-time tariff
 * request.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ArchiveRecord;
import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.IrLedSettings;
import com.zentarix.client.model.LullabyState;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.Tariff;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.networking.ConnectivityState;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.client.ui.quickaction.QuickActionPopup;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.DateFormats;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.SelectionListener;
import com.zentarix.client.widget.SnapshotView;
import com.zentarix.client.widget.Timeline;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.MediaPlayer;

/**
 * The activity itself is the surface-holder callback, the listener of both spinners, the
 * timeline's position listener and every libVLC listener, so all these events reach methods of
 * this one instance; most player callbacks only send handler messages instead of touching views.
 */
public class PlayerController extends ObservingActionBarActivity implements SurfaceHolder.Callback,
        AdapterView.OnItemSelectedListener, SelectionListener, IVideoPlayer, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnLogListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Placeholder surface shown in place of the video surface until showVideoSurface hides it;
     * changeSurfaceSize gives it the same fitted size and buffer size as the video surface, so
     * swapping them does not move the layout.
     */
    SurfaceView stubSurface;
    SurfaceHolder videoHolder;
    MediaPlayer mediaPlayer;
    /**
     * Marks a buffering run: the first update after idle sends mainHandler message 3 once, and a
     * 100 percent update clears it and sends message 1, so the percentages in between send
     * nothing.
     */
    boolean isBuffering;
    /**
     * A random number joined with the creation time in milliseconds, sent as the "message" extra
     * of the broadcast from onCreate so this instance's broadcast carries its own identifier.
     */
    String instanceId;
    ArchiveRecord archiveRecord;
    private LinearLayout cloudDisabledLayout;
    RelativeLayout archiveBar;
    TextView archiveLabel;
    private RelativeLayout liveBar;
    private ImageButton liveButton;
    TextView liveStatusText;
    /**
     * Set once refreshTimeText has posted TimeLayoutRunnable; that post waits until onTimeUpdated
     * has set timeKnown, so it happens once, after a real time is shown rather than the
     * placeholder.
     */
    private boolean timeRefreshPosted;
    boolean timeKnown;
    private LinearLayout horizontalButtons;
    ImageButton topSnapshotButton;
    ImageButton topAlertsButton;
    ImageButton topPushToTalkButton;
    private String serverName;
    private String cameraName;
    int pendingRetries;
    int requestAttempts;
    private View topPatch;
    private View bottomPatch;
    FrameLayout videoSurfaceLayout;
    SurfaceView videoSurface;
    /**
     * Written on the UI thread by changeSurfaceSize in portrait; volatile, so a read on another
     * thread sees the latest write.
     */
    volatile boolean isLetterboxed;
    private LinearLayout timeLayout;
    private LinearLayout sensorsLayout;
    TextView temperatureText;
    TextView humidityText;
    ImageView humidityIcon;
    Button chooseDayButton;
    private LinearLayout zoomTimelineLayout;
    TextView videoMsgText;
    TextView videoLoadingText;
    private LinearLayout alertsButtonLayout;
    LinearLayout snapshotLayout;
    LinearLayout pushToTalkLayout;
    LinearLayout lullabyLayout;
    RelativeLayout lockOverlay;
    private TextView lockText;
    private Button configureButton;
    /**
     * With the three fields below, holds the frame size and its visible part, stored by
     * resizeSurface and setSurfaceSizeWithDelay and read by changeSurfaceSize; setFullscreenLayout
     * refits only when both frame dimensions are positive.
     */
    int videoHeight;
    int videoWidth;
    int visibleHeight;
    int visibleWidth;
    /**
     * Sample aspect ratio parts from the libVLC size callback; resizeSurface resets them to 1:1
     * when it sizes from the camera's own dimensions.
     */
    private int sarNum;
    private int sarDen;
    ImageButton topLullabyButton;
    ImageButton topSettingsButton;
    ImageButton topMoreButton;
    ImageButton topLessButton;
    Timeline timeline;
    TextView timeText;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    ImageButton playButton;
    ImageButton pauseButton;
    private ImageButton fullscreenButton;
    private ImageButton smallscreenButton;
    private RelativeLayout minimizeLayout;
    private Spinner archiveSpeedSpinner;
    private Spinner qualitySpinner;
    LinearLayout videoLoaderLayout;
    RelativeLayout videoErrorLayout;
    RelativeLayout videoButtonsLayout;
    private LinearLayout timelineLayout;
    LinearLayout timelineAndMinimize;
    private LinearLayout timelineBottomBar;
    RelativeLayout topPanel;
    private RelativeLayout bottomPanel;
    LinearLayout bottomWhiteStripe;
    RelativeLayout playerLayout;
    /**
     * Tutorial overlays keyed by strings; paused in onPause, unpaused in onResume, and shown only
     * where canShowTutorial allows.
     */
    private ActivityPauseListener tutorialOverlays;
    NoHoloAlertDialog demoDialog;
    /**
     * Non-null only while roster updates are scheduled: scheduleRosterUpdates creates it only when
     * it is null, and cancelRosterUpdates cancels it and sets it back to null.
     */
    private Timer rosterTimer;
    /**
     * Written under rosterLock in onPause and onResume, in the same block that cancels or
     * schedules the roster timer.
     */
    boolean isResumed;
    /**
     * The latest player command task; each runPlayerCommand replaces it, and onDestroy cancels it
     * while ignoring any exception, including the one thrown when no command ever ran.
     */
    MediaLoadTask commandTask;
    Animation fadeIn;
    Animation fadeOut;
    Animation timelineFadeOut;
    Animation timelineFadeIn;
    Animation topPanelFadeOut;
    Animation topPanelFadeIn;
    /**
     * Player state code handed to getForcedButtonsVisibility whenever the video buttons are shown
     * or hidden; codes 0, 3, 4, 5, 6 and 8 force the buttons hidden.
     */
    protected int playbackState;

    final Logger log = Logger.forClass(PlayerController.class);
    private final int stateUnknown = 0;
    private final int stateStarting = 1;
    private final int stateBuffering = 2;
    private final int statePlaying = 3;
    private final int stateStopped = 4;
    private final int indexNone = -1;
    private final int indexUnset = -1;
    private final long timeZero = 0L;
    private final int maxRetries = 3;
    private final int qualityLevel0 = 0;
    private final int qualityLevel1 = 1;
    private final int qualityLevel2 = 2;
    private final int qualityLevel3 = 3;
    private final int speedLevel0 = 0;
    private final int speedLevel1 = 1;
    private final int speedLevel2 = 2;
    private final int speedLevel3 = 3;
    private final int speedLevel4 = 4;
    private final int speedLevel5 = 5;
    private final int speedLevel6 = 6;
    private final int speedLevel7 = 7;
    private final int speedLevel8 = 8;
    private final int menuIdZero = 0;
    private final int menuIdOne = 1;
    private final int menuIdTwo = 2;

    /**
     * Starts as live; onCreate switches to archive when the intent carried a start time, and
     * setMode is the one place that changes the mode together with the matching panels.
     */
    PlayerMode mode = PlayerMode.MODE_LIVE;
    /**
     * Extra text for the live status label, shown in parentheses; null or empty shows the plain
     * live status.
     */
    private String liveStatusDetail = "";
    /**
     * Session from the starting intent, sent with every service request; openSession can swap in
     * the application's current session.
     */
    String sessionId = "";
    VideoServer server = null;
    VideoCamera camera = null;
    private CameraBinaryPreview preview = null;
    /**
     * Guards camera and reads of its fields, because onRosterReceived, onNewIntent and readIntent
     * replace the camera object while other methods read its flags, sizes and rights.
     */
    final Object cameraLock = new Object();
    String serverId = "";
    /**
     * Boxed, and compared with equals against roster cameras, so the match is made by value.
     */
    Integer cameraId = 0;
    /**
     * These four flags come from the intent and later from updateCameraState; onStart and onResume
     * request a stream only when the camera is online and ready, and updateCameraState also
     * requires the server online.
     */
    boolean updateAvailable = false;
    boolean serverOnline = true;
    boolean cameraOnline = true;
    boolean cameraReady = true;
    private boolean supportsArchiveSpeed = false;
    private boolean supportsQuality = false;
    /**
     * Demo sessions get no tutorials or tariff checks, and get a message dialog instead of camera
     * settings.
     */
    boolean isDemo = false;
    private boolean supportsRotation = false;
    /**
     * Start time from the intent in milliseconds; zero means live, and any other value opens
     * archive mode and selects that day on the timeline. clearRequestedTime sets it back to zero.
     */
    long requestedTime = 0L;
    long playStartTime = 0L;
    /**
     * Set by pausePlayback, cleared by clearPaused; toggleVideoControls treats a paused player
     * like a playing one when deciding whether buttons may toggle.
     */
    boolean paused = false;
    /**
     * Becomes true on the first buffering update above zero percent; onCreate resets it right
     * before starting BufferWatchdog, and volatile makes the write from onBufferingUpdate visible
     * to that thread.
     */
    volatile boolean hasBuffered = false;
    /**
     * Result of keepStreamingInBackground in the last onPause; while true, onStop leaves isStarted
     * set so the stream can go on.
     */
    private boolean stoppedForNotification = false;
    /**
     * Index of the archive record being played, or -1 for none; playNextArchiveRecord increments
     * it when the timeline returns a record and resets it to -1 when there is none, and switching
     * to live also resets it.
     */
    int archiveRecordIndex = -1;
    long archiveStart = 0L;
    long archiveCursor = 0L;
    long archiveBase = 0L;
    long archiveOffset = 0L;
    /**
     * Three states: null until updateCloudRecordingState first finds the archive unavailable,
     * false after it has hidden the archive, and true once it has loaded the day after the archive
     * became available again; null skips that load, because onStart loads the day anyway.
     */
    private Boolean archiveLoaded = null;
    boolean lockShown = false;
    QuickActionPopup snapshotPopup = null;
    SnapshotView snapshotToast = null;
    boolean fullscreen = false;
    /**
     * Makes resumePlayback request a fresh stream instead of resuming the player; set for a paused
     * live stream and after a speed or quality change, and cleared by requestVideoStream.
     */
    boolean needsRestart = false;
    /**
     * Archive speed multiplier picked in the speed spinner: 1, 2, 4, 8, 16, 32 or 64.
     */
    int archiveSpeed = 1;
    int pendingSpeed = 0;
    int pendingQuality = 0;
    int maxVolume = 100;
    /**
     * Success and error counts loaded from the "appRater" preferences in onCreate and written back
     * in onDestroy, both skipped when "dontShowAgain" is set.
     */
    private long successCount = 0L;
    private long errorCount = 0L;
    /**
     * Lets recordPlayResult count only the first result until clearPlayResultRecorded resets it;
     * onDestroy stores the last play as failed when nothing was recorded.
     */
    boolean playResultRecorded = false;
    private boolean lastPlaySucceeded = false;
    private boolean serverRenamed = false;
    boolean videoRequestReset = false;
    /**
     * Sent with device requests alongside the server's host, local port and local password.
     */
    boolean cameraIsLocal = false;
    private boolean rosterPending = false;
    /**
     * Set just before a popup activity opens so the following onPause keeps the player running;
     * onPause clears it after reading it.
     */
    boolean launchingSubActivity = false;
    /**
     * Set when the next onResume must not request a stream, either because onStart just requested
     * one or because onPause kept the player running; onResume clears it instead of requesting.
     */
    private boolean streamStartedOnStart = false;
    /**
     * Set by onPause when the player was kept running; onStop then stops the player unless
     * background streaming applies, onStart skips its stream request, and onResume clears it.
     */
    private boolean wasPausedOnStop = false;
    /**
     * False after onStop unless streaming goes on in background; requestVideoStream and
     * resumePlayback start the player only while it is true, and onStart sets it again.
     */
    boolean isStarted = true;
    /**
     * Time of the last roster update, read in onResume under rosterLock so the next update keeps
     * its interval across a pause.
     */
    long lastRosterTime = 0L;
    final Object rosterLock = new Object();
    /**
     * Tariff list read by checkTariffs whenever the camera has a tariff, so it has to be loaded by
     * then.
     */
    ObjectsRoster tariffRoster = null;
    final Object tariffLock = new Object();
    /**
     * Set under tariffLock by the first requestTariffs call, so every later call returns without
     * sending.
     */
    boolean tariffsRequested = false;
    /**
     * Reference time for the proposal delays in checkTariffs: the trial dialog waits until 10 s
     * after it and the advanced one until 1 s after it, each at least 50 ms.
     */
    long lastTariffCheck = 0L;
    // handler for the delayed tariff proposals
    Handler tariffHandler = new Handler();
    /**
     * Set by onBackPressed so keepStreamingInBackground returns false during the pause that
     * follows, and the stream is not kept alive after the user leaves.
     */
    private boolean backPressed = false;
    boolean topButtonsExpanded = true;
    /**
     * Gets message 0 just before an archive request and message 1 when no request id could be
     * obtained.
     */
    Handler archiveLoaderHandler = new ArchiveLoaderHandler(this);
    /**
     * When set, getForcedButtonsVisibility returns TRUE outside its hidden states, and
     * setControlsVisible keeps the controls shown unless the call is forced.
     */
    protected boolean videoButtonsLocked = false;
    protected boolean videoButtonsEnabled = true;
    /**
     * Receives player state messages: requestVideoStream sends 0 or 5, buffering sends 3 and 1,
     * completion sends 4, an unreachable camera leads to 6, surface changes send 7, and onResume
     * sends 0 for an archive start.
     */
    Handler mainHandler = new PlayerStateHandler(this);
    /**
     * Both reset to zero whenever a new stream is requested.
     */
    long streamStart = 0L;
    long streamEnd = 0L;
    boolean streamReady = false;
    long lastFrameTime = 0L;
    private IrLedSettings irLedSettings = null;
    private LullabyState lullabyState = null;
    /**
     * Retries left for the IR LED settings request; each cancelled attempt decrements it, and a
     * new attempt starts while it stays at zero or above.
     */
    int irLedRetries = 0;
    /**
     * Chosen quality: 0 to 2 pick a level, 3 lets getEffectiveQuality choose; loaded from and
     * saved to the "player" preferences under "quality".
     */
    private int videoQuality = 3;
    int networkQuality = 2;
    /**
     * Upper bound on the camera's aspect category when quality is chosen automatically.
     */
    int qualityCap = 2;
    long videoStartTime = 0L;
    long videoStopTime = 0L;
    Handler sensorsHandler = new Handler();
    Runnable sensorsRunnable = new SensorsUpdateRunnable(this);
    /**
     * progressRunnable is posted on resume and removed on pause and before a new stream request,
     * so it runs only while playback is meant to advance.
     */
    Handler progressHandler = new Handler();
    Runnable progressRunnable = new PlaybackPositionTask(this);
    /**
     * True while the timeline and top panel are hidden in fullscreen; setControlsVisible compares
     * it with the wanted state and fades only on a real change.
     */
    boolean controlsHidden = false;
    boolean videoButtonsVisible = false;
    /**
     * Gets message 0 once surface sizes are stored, message 1 from scheduleControlsHide, message 2
     * five seconds after fullscreen starts on some paths, and message 3 2.5 s after a snapshot
     * result.
     */
    Handler uiHandler = new UiMessageHandler(this);
    boolean muted = false;
    /**
     * Stops setStreamNotificationShown from posting the notification and adding a shutdown hook a
     * second time.
     */
    private boolean notificationShown = false;
    /**
     * Shutdown hook added together with the notification and removed when the notification is
     * cancelled outside the hook itself.
     */
    private Thread cleanupHook = null;
    /**
     * Receiver for the same broadcast action that onCreate sends; registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver otherPlayerReceiver = new OtherPlayerReceiver(this);

    /**
     * Layout variants differ by the player layout's tag: any tag other than "phone" counts as
     * large, so every variant must set a String tag.
     */
    private boolean isLargeLayout() {
        return !((String) playerLayout.getTag()).equals("phone");
    }

    /**
     * Avoids calling finish again while the activity is already finishing.
     */
    final void closeActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * cancel stops future runs, purge drops the cancelled task from the timer's queue, and setting
     * null lets scheduleRosterUpdates build a new timer; onPause calls this while holding
     * rosterLock.
     */
    final void cancelRosterUpdates() {
        if (rosterTimer != null) {
            rosterTimer.cancel();
            rosterTimer.purge();
            rosterTimer = null;
            log.debug("Roster updates cancelled.");
        }
    }

    /**
     * One preferences file per camera, named from serverId, cameraId and "trial" joined; serverId
     * "s1" with cameraId 7 gives "s17trial".
     */
    final SharedPreferences getTrialPreferences() {
        return getSharedPreferences(serverId + cameraId + "trial", MODE_PRIVATE);
    }

    /**
     * Tutorials need a reachable, ready camera, a server that reports ownership, and a non-demo
     * session.
     */
    private boolean canShowTutorial() {
        return serverOnline && cameraReady && cameraOnline && server.isOwner() && !isDemo;
    }

    /**
     * Returns the value it stored, false, so a caller can use it inside an expression; the other
     * one-line setters below return their stored value the same way.
     */
    static boolean markCameraOffline(PlayerController controller) {
        controller.cameraOnline = false;
        return false;
    }

    /**
     * bringToFront lifts the lock overlay above the video and controls, and lockShown records that
     * it is visible.
     */
    static void showLock(PlayerController controller) {
        controller.lockOverlay.setVisibility(View.VISIBLE);
        controller.log.debug("loutLock is set to be visible");
        controller.lockOverlay.bringToFront();
        controller.log.debug("loutLock is brought to front (1)");
        controller.lockShown = true;
    }

    /**
     * The isShown checks skip visibility changes that are already in effect; the placeholder goes
     * and the video surface appears.
     */
    static void showVideoSurface(PlayerController controller) {
        controller.log.trace(null);
        if (controller.stubSurface.isShown()) {
            controller.stubSurface.setVisibility(View.GONE);
        }
        if (!controller.videoSurface.isShown()) {
            controller.videoSurface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button swap comes first, so it happens even with no player or when the player throws.
     */
    static void resumePlayback(PlayerController controller) {
        try {
            controller.pauseButton.setVisibility(View.VISIBLE);
            controller.playButton.setVisibility(View.GONE);
            if (controller.mediaPlayer != null) {
                // Marks the start of a playback period and clears its stop time.
                controller.videoStartTime = System.currentTimeMillis();
                controller.videoStopTime = 0L;
                // A stale stream, such as a paused live stream or one whose speed or quality
                // changed, is requested again rather than resumed; requestVideoStream then clears
                // needsRestart.
                if (!controller.needsRestart) {
                    // The player starts only while the activity is started, but progress polling
                    // is posted either way.
                    if (controller.isStarted) {
                        controller.log.debug("calling player start");
                        controller.mediaPlayer.start();
                        // Mute is applied again after start; setMuted acts only when a player
                        // exists.
                        if (controller.muted) {
                            controller.setMuted(true);
                        }
                    }
                    controller.progressHandler.post(controller.progressRunnable);
                } else {
                    controller.log.debug("doRequestVideoStream 9");
                    controller.requestVideoStream();
                }
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Swaps the buttons, pauses the player and stops position polling; only a live stream also
     * gets needsRestart.
     */
    static void pausePlayback(PlayerController controller) {
        try {
            controller.pauseButton.setVisibility(View.GONE);
            controller.playButton.setVisibility(View.VISIBLE);
            if (controller.mediaPlayer != null) {
                controller.mediaPlayer.pause();
                controller.paused = true;
                controller.progressHandler.removeCallbacks(controller.progressRunnable);
                // a paused live stream has to be requested again
                if (controller.mode == PlayerMode.MODE_LIVE) {
                    controller.needsRestart = true;
                }
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Acts only in archive mode and asks the timeline for the record that follows the current
     * index.
     */
    static void playNextArchiveRecord(PlayerController controller) {
        if (controller.mode == PlayerMode.MODE_ARCHIVE) {
            controller.archiveRecord = controller.timeline.getNextRecord(controller.archiveRecordIndex);
            if (controller.archiveRecord != null) {
                // On a hit the index advances by one and both start and cursor move to the
                // record's start before a new stream is requested; index 2 becomes 3, with the
                // cursor at that record's start.
                controller.archiveRecordIndex++;
                controller.archiveStart = controller.archiveRecord.getStart();
                controller.archiveCursor = controller.archiveStart;
                controller.log.debug("doRequestVideoStream 10");
                controller.requestVideoStream();
            } else {
                // With no following record, archive state returns to none: index -1, start and
                // cursor zero, and no stream request.
                controller.archiveRecord = null;
                controller.archiveRecordIndex = -1;
                controller.archiveStart = 0L;
                controller.archiveCursor = controller.archiveStart;
            }
        }
    }

    /**
     * Sends the same camera addressing as requestWithProgress, but directly, with
     * AirSensorsRequestCallback taking the reply.
     */
    static void requestAirSensors(PlayerController controller) {
        controller.log.trace(null);
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", controller.sessionId);
        bundle.putString("server", controller.serverId);
        bundle.putInt("camera", controller.cameraId);
        bundle.putBoolean("cameraIsLocal", controller.cameraIsLocal);
        bundle.putString("localCameraIp", controller.server.getHost());
        bundle.putInt("localCameraPort", controller.server.getLocalPort());
        bundle.putString("localCameraPassword", controller.server.getLocalPassword());
        // A fresh id is taken, and the callback is registered under it through sendRequest before
        // dispatchRequest sends the request.
        Long requestId = ServiceManager.getInstance().newRequestId();
        if (requestId != RequestService.NO_ID) {
            controller.sendRequest(requestId, bundle, new AirSensorsRequestCallback(controller));
            ServiceManager.getInstance().dispatchRequest(requestId, ServiceType.SERVICE_GET_AIR_SENSORS, bundle, controller);
        } else {
            controller.log.error("error accessing service manager");
        }
    }

    /**
     * Exposes the forced visibility for a state code; null means no override.
     */
    static Boolean buttonsVisibilityForState(PlayerController controller, int state) {
        return controller.getForcedButtonsVisibility(state);
    }

    /**
     * Stores the sizes with a 1:1 sample aspect ratio and adds a new global layout listener on
     * each call.
     */
    private void resizeSurface(int videoWidth, int videoHeight, int visibleWidth, int visibleHeight) {
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        this.visibleHeight = visibleHeight;
        this.visibleWidth = visibleWidth;
        sarNum = 1;
        sarDen = 1;
        playerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        // the layout may not be settled yet, so the size is applied again a few times
        int[] delays = {20, 200, 600, 2000};
        // Queues four size messages at 20, 200, 600 and 2000 ms; every call rewrites the same
        // fields, so each message uses the sizes stored last.
        for (int i = 0; i < delays.length; i++) {
            setSurfaceSizeWithDelay(videoWidth, videoHeight, visibleWidth, visibleHeight, 1, 1, delays[i]);
        }
    }

    /**
     * The message carries no sizes, so the handler of uiHandler message 0 reads the fields written
     * here, and a later call changes the sizes for messages still queued.
     */
    private void setSurfaceSizeWithDelay(int videoWidth, int videoHeight, int visibleWidth, int visibleHeight,
                                         int sarNum, int sarDen, int delay) {
        log.debug(String.format("in setSurfaceSizeWithDelay w: %d vw: %d h: %d vh: %d sn: %d sd: %d",
                Integer.valueOf(videoWidth), Integer.valueOf(visibleWidth), Integer.valueOf(videoHeight),
                Integer.valueOf(visibleHeight), Integer.valueOf(sarNum), Integer.valueOf(sarDen)));
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        this.visibleHeight = visibleHeight;
        this.visibleWidth = visibleWidth;
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        Message message = uiHandler.obtainMessage(0);
        // A delay of zero or less sends at once, which is what the libVLC size callback uses.
        if (delay > 0) {
            uiHandler.sendMessageDelayed(message, delay);
        } else {
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Does nothing while a timer exists, so calls never stack timers; the task then runs on the
     * timer's own thread, first after delay and then with interval between runs.
     */
    private void scheduleRosterUpdates(long delay) {
        if (rosterTimer == null) {
            long interval = CamerasListController.getRosterUpdateInterval();
            rosterTimer = new Timer();
            rosterTimer.schedule(new RosterRefreshTimerTask(this, interval), delay, interval);
            log.debug(String.format("Roster updates have been scheduled with interval of %d ms, delay=%s",
                    Long.valueOf(interval), String.format("%d ms", Long.valueOf(delay))));
        }
    }

    /**
     * From API 16 on, 0 clears every system UI flag at once; older versions only have the
     * fullscreen window flag to clear.
     */
    public static void showSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT < 16) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    static void enableView(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    /**
     * startRequest starts the request itself, and ProgressController shows the loading text for
     * that id with cancel set to false; its result comes back through onActivityResult under
     * requestCode, 1 for IR LED settings and 3 for lullaby state.
     */
    final void requestWithProgress(ServiceType type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("server", serverId);
        bundle.putInt("camera", cameraId);
        bundle.putBoolean("cameraIsLocal", cameraIsLocal);
        bundle.putString("localCameraIp", server.getHost());
        bundle.putInt("localCameraPort", server.getLocalPort());
        bundle.putString("localCameraPassword", server.getLocalPassword());
        Long requestId = ServiceManager.getInstance().startRequest(type, bundle);
        // With NO_ID no screen opens, so onActivityResult never sees this request code.
        if (requestId != RequestService.NO_ID) {
            Intent intent = new Intent(this, ProgressController.class);
            intent.putExtra("cancel", false);
            intent.putExtra("reqId", requestId);
            intent.putExtra("reqMessage", getString(com.zentarix.insighthd.R.string.vEvents_msgLoading));
            intent.putExtra("statusBarHiddenInLandscape", true);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The two local flags are read from the old camera first so they can be copied onto the new
     * object from the roster.
     */
    static void onRosterReceived(PlayerController controller, ObjectsRoster roster) {
        controller.log.trace(null);
        boolean locallyModified;
        boolean pendingRefresh;
        synchronized (controller.cameraLock) {
            locallyModified = controller.camera.isLocallyModified();
            pendingRefresh = controller.camera.isPendingRefresh();
        }
        VideoServer foundServer = null;
        int serverCount = roster.size();
        boolean notFound = true;
        // Every camera of every server is compared by server id and camera id; break ends only the
        // inner loop.
        for (int i = 0; i < serverCount; i++) {
            VideoServer candidate = (VideoServer) roster.get(i);
            String id = candidate.getServerId();
            int cameraCount = candidate.size();
            for (int j = 0; j < cameraCount; j++) {
                VideoCamera candidateCamera = (VideoCamera) candidate.get(j);
                if (!id.equals(controller.serverId) || !candidateCamera.getCameraId().equals(controller.cameraId)) {
                    continue;
                }
                // The matched roster camera replaces the current one under cameraLock and receives
                // the saved flags.
                synchronized (controller.cameraLock) {
                    controller.camera = candidateCamera;
                    controller.camera.setLocallyModified(locallyModified);
                    controller.camera.setPendingRefresh(pendingRefresh);
                    notFound = false;
                }
                foundServer = candidate;
                break;
            }
        }
        // When this camera is missing from the roster the player cannot go on: the camera list
        // opens with a roster refresh, reusing its existing instance through CLEAR_TOP and
        // SINGLE_TOP, and this activity finishes.
        if (notFound) {
            controller.log.error("our camera was not found in roster");
            Intent intent = new Intent(controller, CamerasListController.class);
            intent.putExtra("updateRoster", true);
            synchronized (controller.cameraLock) {
                intent.putExtra("camera", controller.camera);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            controller.startActivity(intent);
            controller.finish();
        } else {
            controller.log.debug("our camera was found in roster");
            // runOnUiThread runs the update on the UI thread whichever thread delivered the
            // roster, since the task changes views.
            controller.runOnUiThread(new PlayerStateUpdateTask(controller, foundServer));
        }
    }

    static void requestLullabyState(PlayerController controller, ServiceType type) {
        controller.requestWithProgress(type, 3);
    }

    static void switchMode(PlayerController controller, PlayerMode newMode) {
        controller.setMode(newMode);
    }

    /**
     * The check and the flag set share one synchronized block, so two racing calls send a single
     * request; nothing in this class clears the flag, so tariffs are requested once per activity.
     */
    static void requestTariffs(PlayerController controller, String session) {
        synchronized (controller.tariffLock) {
            if (controller.tariffsRequested) {
                return;
            }
            controller.tariffsRequested = true;
        }
        controller.log.debug("Requesting tariffs...");
        Bundle bundle = new Bundle();
        bundle.putString("session", session);
        bundle.putString("server", controller.serverId);
        bundle.putInt("camera", controller.cameraId);
        Long requestId = ServiceManager.getInstance().newRequestId();
        if (requestId != RequestService.NO_ID) {
            controller.sendRequest(requestId, bundle, new TariffsRequestCallback(controller));
            ServiceManager.getInstance().dispatchRequest(requestId, ServiceType.SERVICE_GET_TARIFFS, bundle, controller);
        }
    }

    static void enablePlayControls(PlayerController controller, boolean enabled, boolean reset) {
        controller.setPlayControlsEnabled(enabled, reset);
    }

    /**
     * The flags are stored before anything else, whatever happens next.
     */
    static void updateCameraState(PlayerController controller, boolean updateAvailable, boolean serverOnline,
                                  boolean cameraOnline, boolean cameraReady) {
        controller.updateAvailable = updateAvailable;
        controller.serverOnline = serverOnline;
        controller.cameraOnline = cameraOnline;
        controller.cameraReady = cameraReady;
        // All three good: a stream is requested and the push-to-talk and lullaby controls are
        // enabled.
        if (serverOnline && cameraOnline && cameraReady) {
            controller.log.debug("Camera became online in roster!");
            controller.log.debug("doRequestVideoStream 13");
            controller.requestVideoStream();
            setViewEnabled(controller.pushToTalkLayout, true);
            setViewEnabled(controller.lullabyLayout, true);
            setViewEnabled(controller.topPushToTalkButton, true);
            setViewEnabled(controller.topLullabyButton, true);
        } else if (controller.mode != PlayerMode.MODE_ARCHIVE
                && (controller.mediaPlayer == null || !controller.mediaPlayer.isPlaying())) {
            controller.mainHandler.sendEmptyMessageDelayed(6, 50L);
            setViewEnabled(controller.pushToTalkLayout, false);
            setViewEnabled(controller.lullabyLayout, false);
            setViewEnabled(controller.topPushToTalkButton, false);
            setViewEnabled(controller.topLullabyButton, false);
        }
    }

    /**
     * Archive shows the live bar, speed spinner and date label and hides live-only controls and
     * sensors; the visibility helpers still check availability, so VISIBLE in live mode shows only
     * features the server has.
     */
    private void setMode(PlayerMode newMode) {
        if (newMode == PlayerMode.MODE_ARCHIVE) {
            mode = PlayerMode.MODE_ARCHIVE;
            liveBar.setVisibility(View.VISIBLE);
            archiveSpeedSpinner.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            archiveLabel.setVisibility(View.VISIBLE);
            setPushToTalkVisibility(View.GONE);
            setLullabyVisibility(View.GONE);
            setTopPushToTalkVisibility(View.GONE);
            setTopLullabyVisibility(View.GONE);
            setSensorsVisibility(View.GONE);
        } else if (newMode == PlayerMode.MODE_LIVE) {
            mode = PlayerMode.MODE_LIVE;
            liveBar.setVisibility(View.GONE);
            archiveSpeedSpinner.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            archiveLabel.setVisibility(View.GONE);
            setPushToTalkVisibility(View.VISIBLE);
            setLullabyVisibility(View.VISIBLE);
            setTopPushToTalkVisibility(View.VISIBLE);
            setTopLullabyVisibility(View.VISIBLE);
            setSensorsVisibility(View.VISIBLE);
            // Going live forgets the archive record, so playNextArchiveRecord starts from the
            // beginning later.
            archiveRecord = null;
            archiveRecordIndex = -1;
        }
        // ModeChangedRunnable is posted 20 ms later, and play controls are enabled without
        // resetting the time label.
        uiHandler.postDelayed(new ModeChangedRunnable(this), 20L);
        setPlayControlsEnabled(true, false);
    }

    /**
     * Not cancellable, so its single button, handled by CancelDialogClickListener, is the only way
     * to close it.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(getString(com.zentarix.insighthd.R.string.vError_btnOk),
                        new CancelDialogClickListener(this));
        builder.create().show();
    }

    /**
     * from and to are in seconds, while timestamp is the timeline's current day in milliseconds.
     */
    final void requestArchiveRecords(String session, String sid, int cid, long from, long to) {
        log.trace(null);
        synchronized (cameraLock) {
            // Without cloud archive the archive loader is hidden and nothing is requested; the
            // check runs under cameraLock because the camera can be replaced.
            if (!camera.hasCloudArchive()) {
                ((LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutArchLoader)).setVisibility(View.GONE);
                return;
            }
            ((LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutArchLoader)).setVisibility(View.VISIBLE);
        }
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", session);
        bundle.putString("sid", sid);
        bundle.putInt("cid", cid);
        bundle.putLong("from", from);
        bundle.putLong("to", to);
        bundle.putLong("timestamp", timeline.getCurrentDayMillis());
        // Message 0 goes out before the id is taken, so a failure to get an id is followed by
        // message 1 on the same handler.
        archiveLoaderHandler.sendEmptyMessage(0);
        Long requestId = ServiceManager.getInstance().newRequestId();
        if (requestId != RequestService.NO_ID) {
            super.sendRequest(requestId, bundle, new ArchiveRequestCallback(this));
            ServiceManager.getInstance().dispatchRequest(requestId, ServiceType.SERVICE_ARCHIVE_RECORDS, bundle, this);
        } else {
            archiveLoaderHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Showing buttons that were hidden schedules the controls to hide in 5 s.
     */
    private void setVideoButtonsVisible(boolean visible, boolean forced) {
        log.debug(new StringBuilder("showVideoButtons: ").append(visible).append(forced ? " F" : "").toString());
        if (visible && !videoButtonsVisible) {
            scheduleControlsHide(false);
        }
        // A state override replaces the requested value unless the buttons are locked and the call
        // is forced; in state 3 a request to show ends hidden, but a forced call while locked
        // keeps its own value.
        Boolean override = getForcedButtonsVisibility(playbackState);
        if (override != null && (!videoButtonsLocked || !forced)) {
            visible = override;
        }
        // In fullscreen the small-screen button fades with the video buttons.
        animateVisibility(videoButtonsLayout, visible);
        if (fullscreen) {
            animateVisibility(smallscreenButton, visible);
        }
        videoButtonsVisible = visible;
    }

    /**
     * Returns true only when a session id, a server and a camera are all present; a preview that
     * fails to unpack is logged and left null.
     */
    private boolean readIntent(Intent intent) {
        sessionId = intent.getStringExtra("sessionId");
        boolean complete = sessionId != null;
        isDemo = intent.getBooleanExtra("isDemo", false);
        requestedTime = intent.getLongExtra("time", 0L);
        synchronized (cameraLock) {
            server = (VideoServer) intent.getParcelableExtra("server");
            camera = (VideoCamera) intent.getParcelableExtra("camera");
            try {
                preview = (CameraBinaryPreview) intent.getParcelableExtra("preview");
            } catch (Exception e) {
                log.error("cannot load camera preview");
            }
            // Names, online and ready flags and feature support are copied into plain fields for
            // the rest of the activity.
            if (server != null && camera != null) {
                serverId = server.getServerId();
                cameraId = camera.getCameraId();
                serverName = server.getName();
                cameraName = camera.getName();
                cameraOnline = camera.isOnline();
                serverOnline = server.isOnline();
                updateAvailable = server.hasUpdate();
                cameraReady = camera.isReady();
                supportsArchiveSpeed = server.hasSpeedPlay();
                supportsQuality = server.hasZoom();
                supportsRotation = server.hasRotation();
            } else {
                complete = false;
            }
        }
        return complete;
    }

    /**
     * A session the app got later (after an automatic sign in) replaces an expired one before a
     * stream URL is built.
     */
    final void openSession() {
        // A null or empty application session leaves the current one in place.
        String appSession = ZentaRixApplication.getSessionId();
        if (appSession != null && !appSession.equals("")) {
            sessionId = appSession;
        }
    }

    /**
     * libVLC network caching: a camera on the local network needs less than a stream over the
     * Internet.
     */
    final int resolveCachingMs(boolean local) {
        // Returns milliseconds: 300 for a camera on the local network, 1500 otherwise.
        return local ? 300 : 1500;
    }

    static boolean clearPaused(PlayerController controller) {
        controller.paused = false;
        return false;
    }

    static int resetPendingRetries(PlayerController controller) {
        controller.pendingRetries = 0;
        return 0;
    }

    /**
     * Fits the visible video rectangle into the player layout while keeping its aspect ratio, then
     * sizes the surfaces and overlays to match.
     */
    static void changeSurfaceSize(PlayerController controller) {
        controller.log.debug("changeSurfaceSize params: " + controller.videoWidth + " " + controller.videoHeight + " "
                + controller.visibleWidth + " " + controller.visibleHeight);
        controller.log.debug(String.format("mIsFullscreen: %b", Boolean.valueOf(controller.fullscreen)));
        int width = controller.playerLayout.getWidth();
        int height = controller.playerLayout.getHeight();
        controller.log.debug(String.format("Layout: dw = %d, dh = %d", Integer.valueOf(width), Integer.valueOf(height)));
        // A zero in the layout or frame size would divide by zero or means nothing is measured
        // yet, so only an error is logged.
        if (width * height != 0 && controller.videoWidth * controller.videoHeight != 0) {
            double videoAspect = (double) controller.visibleWidth / controller.visibleHeight;
            double layoutAspect = (double) width / height;
            controller.log.debug(String.format("Aspect: dar = %f, ar = %f", Double.valueOf(layoutAspect),
                    Double.valueOf(videoAspect)));
            int surfaceWidth;
            // A layout narrower than the video keeps full width and reduces height, otherwise full
            // height and reduced width; for a 1080x1500 layout and 1280x720 video, 0.72 is below
            // 1.778, giving 1080x607, and a 1920x1000 layout gives 1777x1000.
            if (layoutAspect < videoAspect) {
                height = (int) (width / videoAspect);
                surfaceWidth = width;
            } else {
                surfaceWidth = (int) (videoAspect * height);
            }
            boolean portrait = controller.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            // In portrait, video narrower than the layout is letterboxed and the patches go only
            // when server and camera are online; full-width portrait video shows the patches;
            // landscape never shows them.
            if (portrait && surfaceWidth < width) {
                controller.isLetterboxed = true;
                if (controller.serverOnline && controller.cameraOnline) {
                    controller.hidePatches();
                }
            } else if (portrait) {
                controller.isLetterboxed = false;
                controller.showPatches();
            } else {
                controller.hidePatches();
            }
            controller.log.debug(String.format("Corrected: dw = %d, dh = %d", Integer.valueOf(surfaceWidth),
                    Integer.valueOf(height)));
            // The surface buffer gets the full frame size, while the views below get the fitted
            // size.
            controller.videoHolder.setFixedSize(controller.videoWidth, controller.videoHeight);
            // The video container, loader, placeholder and button layer all take the fitted
            // rectangle.
            for (View view : new View[]{controller.videoSurfaceLayout, controller.videoLoaderLayout,
                    controller.stubSurface, controller.videoButtonsLayout}) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = surfaceWidth;
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
            // The error layer spans the full layout width but only the fitted height.
            ViewGroup.LayoutParams errorParams = controller.videoErrorLayout.getLayoutParams();
            errorParams.width = width;
            errorParams.height = height;
            controller.videoErrorLayout.setLayoutParams(errorParams);
            RelativeLayout.LayoutParams buttonsParams =
                    (RelativeLayout.LayoutParams) controller.videoButtonsLayout.getLayoutParams();
            buttonsParams.width = surfaceWidth;
            buttonsParams.height = height;
            // In fullscreen the button layer is 132 dp shorter, with a matching bottom margin;
            // windowed it has no margin.
            if (controller.fullscreen) {
                int bottomOffset = (int) (132.0F * controller.getResources().getDisplayMetrics().density);
                buttonsParams.height -= bottomOffset;
                buttonsParams.bottomMargin = bottomOffset;
            } else {
                buttonsParams.bottomMargin = 0;
            }
            controller.videoButtonsLayout.setLayoutParams(buttonsParams);
            // The surface is scaled so the visible part fills the fitted rectangle: a 1280x736
            // frame with 1280x720 visible at 1080x607 gets height ceil(736 × 607 / 720) = 621, and
            // the extra rows fall outside the container.
            int scaledWidth = (int) Math.ceil((double) (controller.videoWidth * surfaceWidth) / controller.visibleWidth);
            int scaledHeight = (int) Math.ceil((double) (controller.videoHeight * height) / controller.visibleHeight);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
            controller.videoSurface.setLayoutParams(params);
            controller.videoSurface.invalidate();
            controller.videoSurfaceLayout.invalidate();
            // A new touch listener, bound to the container and surface, is attached on every
            // resize.
            controller.videoSurface.setOnTouchListener(
                    new VideoTouchListener(controller.videoSurfaceLayout, controller.videoSurface, controller));
            controller.stubSurface.getHolder().setFixedSize(controller.videoWidth, controller.videoHeight);
            controller.log.debug(String.format("vw = %d, vh = %d", Integer.valueOf(controller.videoWidth),
                    Integer.valueOf(controller.videoHeight)));
            controller.log.debug(String.format("w = %d, h = %d, layout: w = %d, h = %d", Integer.valueOf(surfaceWidth),
                    Integer.valueOf(height), Integer.valueOf(controller.playerLayout.getWidth()),
                    Integer.valueOf(controller.playerLayout.getHeight())));
        } else {
            controller.log.error("Invalid surface size");
        }
    }

    static boolean clearPlayResultRecorded(PlayerController controller) {
        controller.playResultRecorded = false;
        return false;
    }

    static void hideStreamNotification(PlayerController controller) {
        controller.setStreamNotificationShown(false);
    }

    /**
     * Works only in fullscreen and hides the time or date label when it would come too close to
     * the snapshot button.
     */
    static void updateTimeLabelsVisibility(PlayerController controller) {
        if (controller.fullscreen) {
            int[] location = new int[2];
            controller.topSnapshotButton.getLocationInWindow(location);
            int snapshotLeft = location[0];
            controller.timeText.getLocationInWindow(location);
            int timeRight = location[0] + controller.timeText.getWidth();
            controller.archiveLabel.getLocationInWindow(location);
            int dateRight = location[0] + controller.archiveLabel.getWidth();
            // A left edge of 0 means the button is not placed yet, so nothing changes.
            if (snapshotLeft != 0) {
                int timeDistance = snapshotLeft - timeRight;
                int dateDistance = snapshotLeft - dateRight;
                controller.log.debug("snapshotLeft: " + snapshotLeft + ", timeRight: " + timeRight + ", time width: "
                        + controller.timeText.getWidth() + ", timeDistance: " + timeDistance + ", dateDistance: "
                        + dateDistance);
                // With the snapshot button at 900 px, the time ending at 880 px and a 24 px
                // margin, the 20 px gap hides the time; the date stays only in archive mode with
                // at least the margin to spare.
                boolean hideTime = timeDistance < controller.getResources()
                        .getDimensionPixelSize(com.zentarix.insighthd.R.dimen.player_landscape_time_right_margin);
                boolean hideDate = !(controller.mode == PlayerMode.MODE_ARCHIVE && dateDistance >= controller
                        .getResources()
                        .getDimensionPixelSize(com.zentarix.insighthd.R.dimen.player_landscape_time_right_margin));
                controller.timeText.setVisibility(hideTime ? View.GONE : View.VISIBLE);
                controller.archiveLabel.setVisibility(hideDate ? View.GONE : View.VISIBLE);
            }
        }
    }

    static boolean markLaunchingSubActivity(PlayerController controller) {
        controller.launchingSubActivity = true;
        return true;
    }

    /**
     * Hides the "more" button and shows the rest, each visibility helper still applying its own
     * checks; TopButtonsExpandedRunnable runs 20 ms later.
     */
    static void expandTopButtons(PlayerController controller) {
        if (!controller.topButtonsExpanded) {
            controller.topButtonsExpanded = true;
            controller.topMoreButton.setVisibility(View.GONE);
            controller.topAlertsButton.setVisibility(controller.server.isOwner() ? View.VISIBLE : View.GONE);
            controller.setTopLullabyVisibility(View.VISIBLE);
            controller.setTopPushToTalkVisibility(View.VISIBLE);
            controller.topSettingsButton.setVisibility(View.VISIBLE);
            controller.topLessButton.setVisibility(View.VISIBLE);
            controller.uiHandler.postDelayed(new TopButtonsExpandedRunnable(controller), 20L);
        }
    }

    /**
     * A popup still showing is dismissed first, so there is only one; the new one ignores touches
     * until the save finishes.
     */
    static void takeSnapshot(PlayerController controller) {
        View content = controller.getWindow().getDecorView().findViewById(android.R.id.content);
        if (controller.snapshotPopup != null) {
            controller.snapshotPopup.dismiss();
            controller.snapshotPopup = null;
        }
        controller.snapshotPopup = new QuickActionPopup(controller);
        controller.snapshotPopup.setTouchable(false);
        controller.snapshotPopup.setContent(controller.snapshotToast);
        controller.snapshotPopup.showAtAnchor(content);
        File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File directory = new File(picturesDirectory, "Video Snapshots");
        // mkdirs returns false when the directory already exists, so isDirectory separates that
        // case from a real failure, which reports an unsuccessful snapshot at once.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            controller.log.warn("Cannot access Pictures directory");
            controller.onSnapshotSaved(false);
        } else {
            controller.snapshotToast.showProgress(
                    controller.getString(com.zentarix.insighthd.R.string.vPlayer_snapshotInProgress));
            String directoryPath = directory.getAbsolutePath();
            // Names come from the current time with pattern yyyy-MM-dd_HH_mm_ss; Locale.US keeps
            // the digits ASCII in any device locale, and two snapshots in one second get the same
            // name.
            String fileName = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.US)
                    .format(new Date(System.currentTimeMillis())) + ".png";
            String filePath = directoryPath + "/" + fileName;
            controller.log.debug("Saving snapshot to file: " + filePath);
            // Saving runs on a thread of its own, off the UI thread.
            new Thread(new SnapshotTask(controller, filePath)).start();
        }
    }

    static void muteSound(PlayerController controller) {
        controller.setMuted(true);
    }

    /**
     * Three API tiers: below 16 the fullscreen window flag, 16 to 18 fullscreen layout flags that
     * leave navigation visible, and 19 on sticky immersive mode that also hides navigation.
     */
    public static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT < 16) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT < 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Only a real change starts a fade, so repeated calls do not restart animations on views
     * already in the wanted state.
     */
    private void animateVisibility(View view, boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        if (view.getVisibility() != visibility) {
            view.startAnimation(visible ? fadeIn : fadeOut);
            view.setVisibility(visibility);
        }
    }

    static void enableTimeline(PlayerController controller) {
        controller.setTimelineEnabled(true);
    }

    static void changeLiveStatusDetail(PlayerController controller, String detail) {
        controller.setLiveStatusDetail(detail);
    }

    /**
     * Enables or disables both play and pause; disabling with reset also shows play, puts the
     * placeholder in the time label and moves the timeline cursor to 0.
     */
    private void setPlayControlsEnabled(boolean enabled, boolean reset) {
        playButton.setEnabled(enabled);
        pauseButton.setEnabled(enabled);
        if (!enabled && reset) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            setTimeText(getString(com.zentarix.insighthd.R.string.vPLayer_txtTimePlaceholder));
            if (timeline != null) {
                timeline.setCursorTime(0L);
            }
        }
    }

    /**
     * Runs only for an owner outside demo mode, reading the tariff fields under cameraLock.
     */
    static void checkTariffs(PlayerController controller) {
        if (!controller.isDemo && controller.server.isOwner()) {
            boolean hasTariff;
            String tariffId;
            boolean tariffIsFree;
            synchronized (controller.cameraLock) {
                hasTariff = controller.camera.hasTariff();
                tariffId = controller.camera.getTariffId();
                tariffIsFree = controller.camera.isTariffFree();
            }
            controller.log.debug("current tariff id:" + tariffId);
            if (hasTariff) {
                boolean trialAvailable = false;
                boolean trialExpired = false;
                boolean trialActive = false;
                int count = controller.tariffRoster.size();
                // Scans trial tariffs in order: an activated trial that is not the current tariff
                // means it is used up, and an activated current one means a trial is running, both
                // ending the scan; an unused trial marks one available and the scan goes on.
                for (int i = 0; i < count; i++) {
                    Tariff tariff = (Tariff) controller.tariffRoster.get(i);
                    if (!tariff.getTrialPeriod().equals("")) {
                        if (tariff.isTrialActivated()) {
                            if (!tariff.getId().equalsIgnoreCase(tariffId)) {
                                controller.log.debug("trial tariff was already used and expired");
                                trialExpired = true;
                                trialAvailable = false;
                                trialActive = false;
                                break;
                            }
                            controller.log.debug("camera is using trial tariff now");
                            trialExpired = false;
                            trialAvailable = false;
                            trialActive = true;
                            break;
                        }
                        trialAvailable = true;
                    }
                }
                controller.log.debug("tariffs check result:: currentTariffIsFree= " + tariffIsFree
                        + ", isTrialAvailable=" + trialAvailable + ", isTrialExpired=" + trialExpired
                        + ", isTrialActive=" + trialActive);
                // With 3000 ms since lastTariffCheck the trial waits 7000 ms, while the advanced
                // proposal waits 50 ms because 1000 − 3000 falls below the floor.
                long now = System.currentTimeMillis();
                long elapsed = now - controller.lastTariffCheck;
                long remaining = 10000L - elapsed;
                long trialDelay = remaining < 50L ? 50L : remaining;
                long advancedDelay = 1000L - elapsed;
                if (advancedDelay < 50L) {
                    advancedDelay = 50L;
                }
                SharedPreferences preferences = controller.getTrialPreferences();
                boolean dontShowAdvanced = preferences.getBoolean("dontShowAdvancedProposal", false);
                boolean dontShowTrial = preferences.getBoolean("dontShowTrialProposal", false);
                long lastTrialProposed = preferences.getLong("lastTimeTrialProposed", 0L);
                controller.log.debug(new StringBuilder("tariffs shared preferences:: dontShowAdvancedProposal= ")
                        .append(dontShowAdvanced).append(", dontShowTrialProposal=").append(dontShowTrial)
                        .append(", lastTimeTrialProposed=").append(lastTrialProposed).toString());
                // the trial is proposed at most once an hour
                if (now < lastTrialProposed + 3600000L) {
                    dontShowTrial = true;
                }
                // A free tariff with a trial available gets only the trial proposal, if not
                // suppressed; a free tariff whose trial expired gets the advanced proposal unless
                // the user opted out of it.
                if (tariffIsFree && trialAvailable) {
                    if (!dontShowTrial) {
                        controller.tariffHandler.postDelayed(new TrialProposalRunnable(controller), trialDelay);
                    }
                    return;
                }
                if (tariffIsFree && trialExpired && !dontShowAdvanced) {
                    controller.tariffHandler.postDelayed(new AdvancedProposalRunnable(controller), advancedDelay);
                }
                return;
            }
            controller.log.debug("no tariff - nothing to do");
        }
    }

    /**
     * Posted with a delay, so it does nothing once the activity is finishing; the dialog closes
     * only through its two buttons.
     */
    static void showTrialProposal(PlayerController controller) {
        if (!controller.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(controller);
            builder.setTitle("").setMessage(controller.getString(com.zentarix.insighthd.R.string.vPlayer_trialProposal))
                    .setCancelable(false)
                    .setNegativeButton(
                            controller.getString(com.zentarix.insighthd.R.string.vPlayer_trialProposalCancelButton),
                            new TrialProposalDismissListener(controller))
                    .setPositiveButton(
                            controller.getString(com.zentarix.insighthd.R.string.vPlayer_trialProposalOkButton),
                            new TrialProposalOpenListener(controller));
            builder.create().show();
        }
    }

    /**
     * Same guard and dialog shape as the trial proposal, with the advanced proposal's text and
     * listeners.
     */
    static void showAdvancedProposal(PlayerController controller) {
        if (!controller.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(controller);
            builder.setTitle("")
                    .setMessage(controller.getString(com.zentarix.insighthd.R.string.vPlayer_advancedProposal))
                    .setCancelable(false)
                    .setNegativeButton(
                            controller.getString(com.zentarix.insighthd.R.string.vPlayer_advancedProposalCancelButton),
                            new AdvancedProposalDismissListener(controller))
                    .setPositiveButton(
                            controller.getString(com.zentarix.insighthd.R.string.vPlayer_advancedProposalOkButton),
                            new AdvancedProposalOpenListener(controller));
            builder.create().show();
        }
    }

    // states in which the video buttons are always hidden
    private Boolean getForcedButtonsVisibility(int state) {
        // Outside those states it returns TRUE while buttons are locked, and otherwise null, so
        // the caller's own choice stands.
        if (state == 0 || state == 5 || state == 6 || state == 3 || state == 8 || state == 4) {
            return Boolean.FALSE;
        }
        return videoButtonsLocked ? Boolean.TRUE : null;
    }

    /**
     * A disabled view is drawn at half opacity; setAlpha exists from API 11, so older devices
     * change only the enabled state.
     */
    private static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        float alpha = enabled ? 1.0F : 0.5F;
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Requests the camera list with RosterRequestCallback, using the same id flow as the other
     * direct requests; with NO_ID nothing is sent.
     */
    static void requestRoster(PlayerController controller, String session) {
        controller.log.debug("Starting roster update...");
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", session);
        Long requestId = ServiceManager.getInstance().newRequestId();
        if (requestId != RequestService.NO_ID) {
            controller.sendRequest(requestId, bundle, new RosterRequestCallback(controller));
            ServiceManager.getInstance().dispatchRequest(requestId, ServiceType.SERVICE_CAMERAS_LIST, bundle, controller);
        }
    }

    /**
     * Every change of the detail text rebuilds the status label.
     */
    private void setLiveStatusDetail(String detail) {
        this.liveStatusDetail = detail;
        updateLiveStatus();
    }

    /**
     * Hiding first cancels any pending hide message.
     */
    private void setControlsVisible(boolean visible, boolean forced) {
        if (!visible) {
            uiHandler.removeMessages(1);
        }
        // Locked buttons keep the controls on screen unless the call is forced.
        if (videoButtonsLocked && !forced) {
            visible = true;
        }
        // visible equal to controlsHidden means the state really changes, so the panels fade and
        // the flag flips; otherwise no animation starts.
        if (visible == controlsHidden) {
            timelineAndMinimize.startAnimation(visible ? timelineFadeIn : timelineFadeOut);
            topPanel.startAnimation(visible ? topPanelFadeIn : topPanelFadeOut);
            controlsHidden = !visible;
        }
        log.debug("showVideoButtons 4: " + visible);
        setVideoButtonsVisible(visible, forced);
        // Showing also requests the fullscreen layout, which returns at once when it is already in
        // effect.
        if (visible) {
            setFullscreenLayout(true, false);
        }
    }

    static long clearRequestedTime(PlayerController controller) {
        controller.requestedTime = 0L;
        return 0L;
    }

    /**
     * A server without sensors keeps the sensors row hidden whatever is asked.
     */
    private void setSensorsVisibility(int visibility) {
        if (!server.hasSensors()) {
            sensorsLayout.setVisibility(View.GONE);
        } else {
            sensorsLayout.setVisibility(visibility);
        }
    }

    /**
     * The status label depends on the title state, so it is rebuilt along with it.
     */
    private void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
        updateLiveStatus();
    }

    /**
     * The zoom buttons follow the timeline's enabled state.
     */
    private void setTimelineEnabled(boolean enabled) {
        timeline.setEnabled(enabled);
        zoomInButton.setEnabled(enabled);
        zoomOutButton.setEnabled(enabled);
    }

    /**
     * Returns early when the layout already matches, so each branch runs once per switch;
     * onConfigurationChanged relies on this.
     */
    private void setFullscreenLayout(boolean fullscreen, boolean hideImmediately) {
        if (this.fullscreen == fullscreen) {
            log.debug("setFullscreenLayout: return");
        } else {
            this.fullscreen = fullscreen;
            log.debug(String.format("fullscreen: %b", Boolean.valueOf(fullscreen)));
            updateLiveStatus();
            int panelsVisibility;
            if (fullscreen) {
                panelsVisibility = View.GONE;
            } else {
                panelsVisibility = View.VISIBLE;
            }
            if (fullscreen) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
            RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
            RelativeLayout.LayoutParams timelineParams =
                    (RelativeLayout.LayoutParams) timelineAndMinimize.getLayoutParams();
            RelativeLayout.LayoutParams sensorsParams = (RelativeLayout.LayoutParams) sensorsLayout.getLayoutParams();
            // FullscreenLayoutRunnable runs 20 ms later with the new state.
            uiHandler.postDelayed(new FullscreenLayoutRunnable(this, fullscreen), 20L);
            if (fullscreen) {
                log.debug("hideStatusBar");
                hideSystemUi(this);
                hidePatches();
                topPanel.setBackgroundDrawable(getResources()
                        .getDrawable(com.zentarix.insighthd.R.drawable.bg_black_to_transparent));
                bottomWhiteStripe.setBackgroundColor(
                        getResources().getColor(com.zentarix.insighthd.R.color.translucent_white));
                timelineLayout.setBackgroundColor(
                        getResources().getColor(com.zentarix.insighthd.R.color.translucent_white));
                timeText.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.text_white));
                archiveLabel.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.text_white));
                liveStatusText.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.text_white));
                temperatureText.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.text_white));
                humidityText.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.text_white));
                humidityIcon.setImageDrawable(
                        getResources().getDrawable(com.zentarix.insighthd.R.drawable.icon_humidity_white));
                horizontalButtons.setVisibility(View.VISIBLE);
                minimizeLayout.setVisibility(View.VISIBLE);
                smallscreenButton.setVisibility(View.VISIBLE);
                fullscreenButton.setVisibility(View.GONE);
                collapseTopButtons();
                setVideoButtonsVisible(false, false);
                refreshTimeText();
                // addRule with 0 removes a rule: in fullscreen the sensors sit right of the status
                // text, the timeline aligns to the bottom, and the player loses its above and
                // below anchors so it fills the parent.
                sensorsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                sensorsParams.addRule(RelativeLayout.RIGHT_OF, liveStatusText.getId());
                timelineParams.addRule(RelativeLayout.ABOVE, 0);
                timelineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                playerParams.addRule(RelativeLayout.ABOVE, 0);
                playerParams.addRule(RelativeLayout.BELOW, 0);
                sensorsLayout.requestLayout();
                timelineAndMinimize.requestLayout();
                playerLayout.requestLayout();
                // Controls fade after 5 s, or at once when hideImmediately is set.
                scheduleControlsHide(hideImmediately);
                timelineBottomBar.setVisibility(View.GONE);
            } else {
                log.debug("showStatusBar");
                showSystemUi(this);
                showPatches();
                topPanel.setBackgroundColor(getResources().getColor(com.zentarix.insighthd.R.color.white));
                bottomWhiteStripe.setBackgroundColor(getResources().getColor(com.zentarix.insighthd.R.color.white));
                timelineLayout.setBackgroundColor(getResources().getColor(com.zentarix.insighthd.R.color.white));
                timeText.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.light_grey_new));
                archiveLabel.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.light_grey_new));
                liveStatusText.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.light_grey_new));
                temperatureText.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.light_grey_new));
                humidityText.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.light_grey_new));
                humidityIcon.setImageDrawable(getResources().getDrawable(com.zentarix.insighthd.R.drawable.icon_humidity));
                horizontalButtons.setVisibility(View.GONE);
                minimizeLayout.setVisibility(View.GONE);
                smallscreenButton.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.VISIBLE);
                refreshTimeText();
                // Leaving fullscreen cancels the pending hide and any running panel animation
                // before showing the panels, which fullscreen may have left faded out.
                uiHandler.removeMessages(1);
                timelineLayout.clearAnimation();
                topPanel.clearAnimation();
                timelineAndMinimize.setVisibility(panelsVisibility);
                bottomWhiteStripe.setVisibility(panelsVisibility);
                topPanel.setVisibility(panelsVisibility);
                if (panelsVisibility == View.VISIBLE) {
                    scheduleControlsHide(false);
                    controlsHidden = false;
                } else {
                    controlsHidden = true;
                }
                // The windowed rules restore the stack: sensors at the right edge, timeline above
                // the bottom bar, and the player between the top panel and the timeline.
                sensorsParams.addRule(RelativeLayout.RIGHT_OF, 0);
                sensorsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                timelineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                timelineParams.addRule(RelativeLayout.ABOVE, timelineBottomBar.getId());
                playerParams.addRule(RelativeLayout.ABOVE, timelineAndMinimize.getId());
                playerParams.addRule(RelativeLayout.BELOW, topPanel.getId());
                sensorsLayout.requestLayout();
                timelineAndMinimize.requestLayout();
                playerLayout.requestLayout();
                timelineBottomBar.setVisibility(View.VISIBLE);
            }
            // With a known frame size the surface is fitted again to the new layout.
            if (videoWidth > 0 && videoHeight > 0) {
                resizeSurface(videoWidth, videoHeight, visibleWidth, visibleHeight);
            }
        }
    }

    /**
     * Top push-to-talk shows only when the owner's server supports it and only in live mode.
     */
    private void setTopPushToTalkVisibility(int visibility) {
        topPushToTalkButton.setVisibility(
                !isPushToTalkAvailable() || mode == PlayerMode.MODE_ARCHIVE ? View.GONE : visibility);
    }

    static void showControls(PlayerController controller, boolean visible) {
        controller.setControlsVisible(visible, false);
    }

    /**
     * The tag keeps the raw time so refreshTimeText can render it again later, for example after a
     * fullscreen switch.
     */
    private void setTimeText(String text) {
        timeText.setTag(text);
        refreshTimeText();
    }

    private void setOrientationLandscape(boolean landscape) {
        // Does nothing where the orientation is fixed (landscape on a TV).
        if (!AppUtils.isOrientationFixed(this)) {
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Unlike push-to-talk, the top lullaby button also needs the top buttons expanded.
     */
    private void setTopLullabyVisibility(int visibility) {
        topLullabyButton.setVisibility(
                !isLullabyAvailable() || mode == PlayerMode.MODE_ARCHIVE || !topButtonsExpanded ? View.GONE : visibility);
    }

    static void showVideoButtons(PlayerController controller, boolean visible) {
        controller.setVideoButtonsVisible(visible, false);
    }

    /**
     * Built once per shown period; a second call with true does nothing until the notification has
     * been cancelled.
     */
    private void setStreamNotificationShown(boolean shown) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (shown) {
            if (!this.notificationShown) {
                // Tapping the notification opens the app's launcher entry.
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Android 12 requires the mutability flag.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                Notification notification = new android.support.v4.app.NotificationCompat.Builder(this)
                        .setSmallIcon(com.zentarix.insighthd.R.drawable.actionbar_appicon)
                        .setContentTitle(getString(com.zentarix.insighthd.R.string.app_name))
                        .setContentText(getString(com.zentarix.insighthd.R.string.vSettings_streamInBgNotificationText))
                        .setContentIntent(contentIntent)
                        .build();
                if (Build.VERSION.SDK_INT >= 26) {
                    // Android 8 shows a notification only in a channel.
                    notificationManager.createNotificationChannel(new android.app.NotificationChannel("player",
                            getString(com.zentarix.insighthd.R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                    notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("player").build();
                }
                // Ongoing, so the user cannot swipe it away while the stream plays in background.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                // The same id 46379 is used below to cancel it.
                notificationManager.notify(46379, notification);
                // ShutdownRunnable runs in this hook when the runtime exits.
                cleanupHook = new Thread(new ShutdownRunnable(this));
                Runtime.getRuntime().addShutdownHook(cleanupHook);
            }
        } else {
            notificationManager.cancel(46379);
            // The hook itself hides the notification at shutdown, when hooks can't be removed.
            if (cleanupHook != null && cleanupHook != Thread.currentThread()) {
                Runtime.getRuntime().removeShutdownHook(cleanupHook);
                cleanupHook = null;
            }
        }
        // The flag is stored even when cancelling with nothing shown.
        this.notificationShown = shown;
    }

    private void setPushToTalkVisibility(int visibility) {
        pushToTalkLayout.setVisibility(
                !isPushToTalkAvailable() || mode == PlayerMode.MODE_ARCHIVE ? View.GONE : visibility);
    }

    /**
     * In fullscreen the label takes a quarter of the screen width, minus 30 dp when sensors share
     * the row; on a 1080 px screen at density 3 that is 270 − 90 = 180 px. Windowed it takes a
     * third.
     */
    static void adjustLiveStatusWidth(PlayerController controller, boolean fullscreenLayout) {
        ViewGroup.LayoutParams layoutParams = controller.liveStatusText.getLayoutParams();
        int margin = (int) (30.0F * controller.getResources().getDisplayMetrics().density);
        if (fullscreenLayout) {
            int sensorsOffset = !controller.server.hasSensors() ? 0 : margin;
            layoutParams.width = controller.getResources().getDisplayMetrics().widthPixels / 4 - sensorsOffset;
        } else {
            layoutParams.width = controller.getResources().getDisplayMetrics().widthPixels / 3;
            if (controller.timeText.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                controller.timeText.getLocationInWindow(location);
                // A time label at x 300 cuts the width to 300 − 90 = 210 px; an x of 0 means it is
                // not placed yet and is ignored.
                if (location[0] > 0 && layoutParams.width > location[0] - margin) {
                    layoutParams.width = location[0] - margin;
                }
            }
        }
        controller.liveStatusText.setLayoutParams(layoutParams);
    }

    /**
     * Removing first keeps a single pending hide message, so each call restarts the 5 s countdown.
     */
    final void scheduleControlsHide(boolean immediately) {
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1, immediately ? 0L : 5000L);
    }

    /**
     * Tablets expand in 800 ms and collapse in 1000 ms; phones expand in 1000 ms and collapse in
     * 1300 ms.
     */
    static int getAnimationDuration(PlayerController controller, boolean expanding) {
        int duration = 1000;
        if (AppUtils.isTablet(controller)) {
            if (expanding) {
                duration = 800;
            }
        } else if (!expanding) {
            duration = 1300;
        }
        return duration;
    }

    private void setLullabyVisibility(int visibility) {
        lullabyLayout.setVisibility(!isLullabyAvailable() || mode == PlayerMode.MODE_ARCHIVE ? View.GONE : visibility);
    }

    /**
     * The date goes to the title through runOnUiThread, while the time label and timeline cursor
     * are updated directly.
     */
    static void onTimeUpdated(PlayerController controller, long time) {
        controller.timeKnown = true;
        String date = DateFormats.formatDate(controller, new Date(time));
        controller.runOnUiThread(new TitleSuffixTask(controller, date));
        controller.setTimeText(DateFormats.timeFormat().format(new Date(time)));
        controller.timeline.setCursorTime(time);
    }

    /**
     * With no player nothing changes, the muted flag included; volume is set to 0 or 100.
     */
    private void setMuted(boolean muted) {
        if (mediaPlayer != null) {
            if (muted) {
                log.debug("Mute sound, current volume = " + mediaPlayer.getVolume());
            } else {
                log.debug("Unmute sound, current volume = " + mediaPlayer.getVolume());
            }
            mediaPlayer.setVolume(muted ? 0 : 100);
            this.muted = muted;
        }
    }

    /**
     * Each command runs in a new MediaLoadTask; this class uses 0 on the pause and stop paths, 1
     * on back and 2 for a new stream, and commandTask keeps only the latest.
     */
    private void runPlayerCommand(int command) {
        commandTask = new MediaLoadTask(this);
        commandTask.execute(new Integer[]{Integer.valueOf(command)});
    }

    static void finishSnapshot(PlayerController controller, boolean success) {
        controller.onSnapshotSaved(success);
    }

    /**
     * Once the result shows, the popup accepts touches, and message 3 follows 2.5 s later,
     * replacing any earlier one.
     */
    private void onSnapshotSaved(boolean success) {
        if (success) {
            snapshotToast.showDone(getString(com.zentarix.insighthd.R.string.vPlayer_snapshotSavedSuccessfully));
        } else {
            snapshotToast.showText(getString(com.zentarix.insighthd.R.string.vPlayer_snapshotGeneralError));
        }
        snapshotPopup.setTouchable(true);
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, 2500L);
    }

    /**
     * Inverse of the quality spinner mapping: quality 0, 1 and 2 sit at positions 1, 2 and 3, and
     * 3 (automatic) or any other value at position 0.
     */
    private static int qualityToSpinnerPosition(int quality) {
        int position = 0;
        switch (quality) {
            case 0:
                position = 1;
                break;
            case 1:
                position = 2;
                break;
            case 2:
                position = 3;
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * Without a start time the current day is used; the timeline moves to that day before its
     * records are requested with bounds in seconds.
     */
    private void loadArchiveForDay() {
        long time;
        if (requestedTime == 0L) {
            time = System.currentTimeMillis();
        } else {
            time = requestedTime;
        }
        long dayStart = DateFormats.startOfDay(time);
        timeline.setDayForTime(dayStart);
        requestArchiveRecords(sessionId, serverId, cameraId.intValue(),
                DateFormats.startOfDay(time).longValue() / 1000L, DateFormats.endOfDay(time).longValue() / 1000L);
    }

    static void startRosterUpdates(PlayerController controller, long delay) {
        controller.scheduleRosterUpdates(delay);
    }

    /**
     * Keeps streaming only when the camera allows sound in background, back was not pressed, and
     * the mode is live; returning true also posts the ongoing notification.
     */
    private boolean keepStreamingInBackground() {
        boolean keep;
        if (camera.isSoundInBackground(this) && !backPressed && mode != PlayerMode.MODE_ARCHIVE) {
            keep = true;
        } else {
            keep = false;
        }
        if (keep) {
            setStreamNotificationShown(true);
        }
        return keep;
    }

    /**
     * Demo sessions get a message dialog; otherwise the camera is flagged under cameraLock as
     * opened from the player before it is put in the intent.
     */
    final void openCameraSettings() {
        if (isDemo) {
            demoDialog = AppUtils.showMessageDialog(this, com.zentarix.insighthd.R.string.vSettings_msgDemoMode,
                    com.zentarix.insighthd.R.string.vCameras_txtDemo);
        } else {
            Intent intent = new Intent(this, CameraSettingsController.class);
            intent.putExtra("server", server);
            synchronized (cameraLock) {
                camera.setOpenedFromPlayer(true);
                camera.setSettingsRequested(true);
                camera.setReturnToPlayer(true);
                intent.putExtra("camera", camera);
                intent.putExtra("updateAvailable", updateAvailable);
            }
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("cameraIsLocal", cameraIsLocal);
            startActivity(intent);
        }
    }

    /**
     * Fullscreen text is the camera name plus mode and detail in parentheses; a 15-character name
     * is cut to its first 10 characters plus "...", and names of up to 12 stay whole.
     */
    private void updateLiveStatus() {
        String status;
        if (fullscreen) {
            String name = camera.formatName(server);
            String prefix = (name.length() > 12 ? name.substring(0, 10) + "..." : name) + " (";
            String text;
            if (mode == PlayerMode.MODE_ARCHIVE) {
                text = prefix + getResources().getString(com.zentarix.insighthd.R.string.vPlayer_txtArchive2);
            } else {
                text = prefix + getResources().getString(com.zentarix.insighthd.R.string.vPlayer_txtLiveStatus2);
                if (liveStatusDetail != null && !liveStatusDetail.equals("")) {
                    text = text + ", " + liveStatusDetail;
                }
            }
            status = text + ")";
        } else {
            // Windowed text uses format strings, with the detail wrapped in parentheses or an
            // empty string in its place.
            status = mode == PlayerMode.MODE_ARCHIVE
                    ? getResources().getString(com.zentarix.insighthd.R.string.vPlayer_txtArchive)
                    : liveStatusDetail != null && !liveStatusDetail.equals("")
                    ? String.format(getResources().getString(com.zentarix.insighthd.R.string.vPlayer_txtLiveStatus),
                    "(" + liveStatusDetail + ")")
                    : String.format(getResources().getString(com.zentarix.insighthd.R.string.vPlayer_txtLiveStatus), "");
        }
        liveStatusText.setText(status);
    }

    final void updateCloudRecordingState() {
        synchronized (cameraLock) {
            // With no archive right the timeline collapses and a non-clickable notice shows in
            // timeline grey.
            if (!camera.hasArchiveRight()) {
                collapseTimeline();
                TextView learnMore =
                        (TextView) findViewById(com.zentarix.insighthd.R.id.txtCloudRecordingDisabledLearnMore);
                learnMore.setTypeface(TypefaceUtils.getRobotoRegular(this));
                learnMore.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.timeline_scaletime));
                learnMore.setText(getResources().getString(com.zentarix.insighthd.R.string.msgCloudRecordingAccessDenied));
                cloudDisabledLayout.setClickable(false);
                cloudDisabledLayout.setVisibility(View.VISIBLE);
                setTimelineEnabled(false);
                archiveLoaded = false;
                archiveBar.setVisibility(View.GONE);
                return;
            }
            // With no cloud archive only owners see the clickable notice, in blue, and the free
            // tutorial may appear.
            if (!camera.hasCloudArchive()) {
                collapseTimeline();
                if (server.isOwner()) {
                    TextView learnMore =
                            (TextView) findViewById(com.zentarix.insighthd.R.id.txtCloudRecordingDisabledLearnMore);
                    learnMore.setTypeface(TypefaceUtils.getRobotoRegular(this));
                    learnMore.setTextColor(getResources().getColor(com.zentarix.insighthd.R.color.text_blue_new));
                    learnMore.setText(getResources().getString(com.zentarix.insighthd.R.string.msgAddCloudRecording));
                    cloudDisabledLayout.setClickable(true);
                    cloudDisabledLayout.setVisibility(View.VISIBLE);
                }
                setTimelineEnabled(false);
                archiveLoaded = false;
                archiveBar.setVisibility(View.GONE);
                if (canShowTutorial()) {
                    tutorialOverlays.show("OVERLAY_PLAYER_FREE_TUTORIAL_SHOWN_KEY");
                }
                return;
            }
        }
        // With the archive available the full timeline returns, and a day is loaded here only when
        // the archive was unavailable before (archiveLoaded false).
        archiveBar.setVisibility(View.VISIBLE);
        cloudDisabledLayout.setVisibility(View.GONE);
        findViewById(com.zentarix.insighthd.R.id.separatorZoomInZoomOut).setVisibility(View.VISIBLE);
        zoomOutButton.setVisibility(View.VISIBLE);
        zoomInButton.setVisibility(View.VISIBLE);
        timeline.setDateLabelVisible(true);
        LinearLayout layout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutTimeline);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(com.zentarix.insighthd.R.dimen.timeline_height);
        layout.setLayoutParams(layoutParams);
        timeline.invalidate();
        if (archiveLoaded != null && !archiveLoaded) {
            archiveLoaded = true;
            loadArchiveForDay();
        }
    }

    /**
     * Shrinks the timeline to 90 dp and removes its zoom buttons and date label.
     */
    private void collapseTimeline() {
        findViewById(com.zentarix.insighthd.R.id.separatorZoomInZoomOut).setVisibility(View.GONE);
        zoomOutButton.setVisibility(View.GONE);
        zoomInButton.setVisibility(View.GONE);
        timeline.setDateLabelVisible(false);
        LinearLayout layout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutTimeline);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = (int) (90.0F * getResources().getDisplayMetrics().density);
        layout.setLayoutParams(layoutParams);
        timeline.invalidate();
    }

    /**
     * Collapsed, push-to-talk takes the alerts button's place when available, otherwise owners
     * keep alerts; lullaby, settings and "less" hide, and the date label follows the mode.
     */
    final void collapseTopButtons() {
        if (topButtonsExpanded) {
            topButtonsExpanded = false;
            if (isPushToTalkAvailable()) {
                topAlertsButton.setVisibility(View.GONE);
                setTopPushToTalkVisibility(View.VISIBLE);
            } else {
                topAlertsButton.setVisibility(server.isOwner() ? View.VISIBLE : View.GONE);
                setTopPushToTalkVisibility(View.GONE);
            }
            setTopLullabyVisibility(View.GONE);
            topSettingsButton.setVisibility(View.GONE);
            topLessButton.setVisibility(View.GONE);
            topMoreButton.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            if (mode == PlayerMode.MODE_ARCHIVE) {
                archiveLabel.setVisibility(View.VISIBLE);
            } else {
                archiveLabel.setVisibility(View.GONE);
            }
        }
    }

    private boolean isLullabyAvailable() {
        boolean owner = server.isOwner();
        boolean hasLullaby = server.hasLullaby();
        return owner && hasLullaby;
    }

    private boolean isPushToTalkAvailable() {
        return server.isOwner() && server.hasPushToTalk();
    }

    /**
     * A missing tag shows the placeholder, and a trailing space is added to what is shown.
     */
    private void refreshTimeText() {
        String tag = (String) timeText.getTag();
        String text = tag == null ? getString(com.zentarix.insighthd.R.string.vPLayer_txtTimePlaceholder) : tag;
        timeText.setText(text + " ");
        if (!timeRefreshPosted && timeKnown) {
            uiHandler.postDelayed(new TimeLayoutRunnable(this), 20L);
            timeRefreshPosted = true;
        }
    }

    static void hideLock(PlayerController controller) {
        controller.lockOverlay.setVisibility(View.GONE);
        controller.log.debug("loutLock is set to be gone");
        controller.lockShown = false;
    }

    static int resetRequestAttempts(PlayerController controller) {
        controller.requestAttempts = 0;
        return 0;
    }

    /**
     * Read under cameraLock because the camera object can be replaced.
     */
    final boolean isLiveAllowed() {
        boolean allowed;
        synchronized (cameraLock) {
            allowed = camera.hasLiveRight();
        }
        return allowed;
    }

    /**
     * Live without the live right sends message 5 and no stream; otherwise a stream is requested
     * only when there is a player and the activity is started, and the call silently does nothing
     * otherwise.
     */
    final void requestVideoStream() {
        log.trace(null);
        if (!isLiveAllowed() && mode == PlayerMode.MODE_LIVE) {
            mainHandler.sendEmptyMessage(5);
        } else if (mediaPlayer != null && isStarted) {
            // The stream window and start time are reset and needsRestart is cleared before
            // message 0 goes out and command 2 runs.
            streamStart = 0L;
            streamEnd = 0L;
            playStartTime = System.currentTimeMillis();
            needsRestart = false;
            mainHandler.sendEmptyMessage(0);
            progressHandler.removeCallbacks(progressRunnable);
            runPlayerCommand(2);
        }
    }

    /**
     * Windowed portrait: a white background with patch views above and below the video.
     */
    final void showPatches() {
        log.trace(null);
        playerLayout.setBackgroundColor(getResources().getColor(com.zentarix.insighthd.R.color.white));
        topPatch.setVisibility(View.VISIBLE);
        bottomPatch.setVisibility(View.VISIBLE);
    }

    /**
     * The transparent background lets the video fill the area without patches.
     */
    final void hidePatches() {
        log.trace(null);
        playerLayout.setBackgroundColor(getResources().getColor(com.zentarix.insighthd.R.color.transparent_color));
        topPatch.setVisibility(View.GONE);
        bottomPatch.setVisibility(View.GONE);
    }

    /**
     * Cameras above 640x480 drop to level 1 unless the device is both fast and a tablet: a
     * 1280x720 camera on a phone gives 1, and a 640x480 camera gives 2.
     */
    private int getMaxQualityForDevice() {
        int quality = 2;
        int width;
        int height;
        synchronized (cameraLock) {
            width = camera.getWidth();
            height = camera.getHeight();
        }
        return (width > 640 || height > 480) && (!AppUtils.isFastDevice() || !AppUtils.isTablet(this))
                ? 1 : quality;
    }

    final int getEffectiveQuality() {
        int deviceQuality = getMaxQualityForDevice();
        int quality;
        // quality 3 means automatic selection
        if (videoQuality == 3) {
            int connectionQuality;
            if (ConnectivityState.isWifiConnected()) {
                connectionQuality = 2;
            } else {
                connectionQuality = 1;
            }
            int cameraQuality;
            synchronized (cameraLock) {
                cameraQuality = Math.min(camera.getAspectCategory(), qualityCap);
            }
            // Example: on Wi-Fi (2), with category 2 and cap 2 (2) and a device limit of 1, the
            // result is 1; on mobile data it would be 1 anyway.
            log.debug(String.format("connectionQ = %d, networkQ = %d, maxQForDevice = %d",
                    Integer.valueOf(connectionQuality), Integer.valueOf(cameraQuality), Integer.valueOf(deviceQuality)));
            quality = Math.min(Math.min(connectionQuality, cameraQuality), deviceQuality);
        } else {
            // A manual choice is still limited by the device: level 2 on a device limited to 1
            // plays at 1.
            quality = Math.min(videoQuality, deviceQuality);
        }
        return quality;
    }

    /**
     * A timeline selection shows the paid tutorial for that position when tutorials are allowed.
     */
    @Override
    public final void onSelect(int position) {
        if (canShowTutorial()) {
            tutorialOverlays.show("OVERLAY_PLAYER_PAID_TUTORIAL_SHOWN_KEY", position);
        }
    }

    /**
     * Counts one result per recorded period and ignores later calls until the flag is cleared.
     */
    protected final void recordPlayResult(boolean success) {
        if (!playResultRecorded) {
            if (success) {
                successCount += 1L;
            } else {
                errorCount += 1L;
            }
            playResultRecorded = true;
            this.lastPlaySucceeded = success;
        }
    }

    /**
     * Entering turns the device to landscape; large layouts also switch layout and schedule
     * message 2 in 5 s. Leaving restores the windowed layout on large layouts and returns phones
     * to portrait, where onConfigurationChanged switches the layout.
     */
    final void setFullscreen(boolean enable) {
        if (enable) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setOrientationLandscape(true);
            }
            if (isLargeLayout()) {
                setFullscreenLayout(true, false);
                uiHandler.removeMessages(2);
                uiHandler.sendEmptyMessageDelayed(2, 5000L);
            }
        } else if (isLargeLayout()) {
            setFullscreenLayout(false, false);
        } else {
            setOrientationLandscape(false);
        }
    }

    /**
     * Any touch while a hide is pending restarts the 5 s countdown, then the event is dispatched
     * as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (uiHandler.hasMessages(1)) {
            scheduleControlsHide(false);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * In landscape fullscreen, visible controls hide with the buttons, and hidden ones come back,
     * with the buttons only when the player is playing or paused; elsewhere the buttons toggle,
     * and only while playing or paused.
     */
    public final void toggleVideoControls() {
        boolean show = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && fullscreen) {
            if (!controlsHidden) {
                setControlsVisible(false, true);
                setVideoButtonsVisible(false, true);
                return;
            }
            setControlsVisible(true, true);
            if (mediaPlayer == null || !mediaPlayer.isPlaying() && !paused) {
                return;
            }
            show = true;
        } else {
            if (mediaPlayer == null || !mediaPlayer.isPlaying() && !paused) {
                return;
            }
            if (videoButtonsLayout.getVisibility() != View.VISIBLE) {
                show = true;
            }
        }
        setVideoButtonsVisible(show, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.trace(null);
        // Code 0 returns a timestamp or an error, 1 the IR LED fetch, 2 the settings popup, 3 the
        // lullaby fetch and 4 the lullaby popup.
        if (requestCode == 0) {
            archiveBar.setEnabled(true);
            switch (resultCode) {
                case RESULT_OK:
                    // A returned timestamp selects that day on the timeline and loads its records,
                    // bringing hidden controls back first.
                    if (data != null) {
                        if (controlsHidden) {
                            setControlsVisible(true, false);
                        }
                        long timestamp = data.getLongExtra("timestamp", 0L);
                        timeline.setDayForTime(timestamp);
                        requestArchiveRecords(sessionId, serverId, cameraId.intValue(),
                                DateFormats.startOfDay(timestamp).longValue() / 1000L,
                                DateFormats.endOfDay(timestamp).longValue() / 1000L);
                    }
                    break;
                // Result code 1 carries an error; only a protocol error with code 409 goes to
                // ErrorDescription.handleError.
                case 1:
                    if (data != null) {
                        ErrorDescription error = (ErrorDescription) data.getParcelableExtra("reqError");
                        if (error != null && error.getType() == ErrorCode.ERR_PROTOCOL && error.getCode() == 409) {
                            ErrorDescription.handleError(error, PlayerController.class, this);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 1) {
            // A cancelled fetch is retried while irLedRetries stays at or above zero: starting
            // from 2, two cancels start two more attempts and the third falls through.
            if (resultCode == RESULT_CANCELED) {
                irLedRetries--;
                if (irLedRetries >= 0) {
                    requestWithProgress(ServiceType.SERVICE_GET_IR_LED_SETTINGS, 1);
                    return;
                }
            }
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    irLedSettings = (IrLedSettings) extras.getParcelable("reqResult");
                }
            }
            // Non-owners get default settings built from 0 instead of fetched ones, so they go
            // straight to the popup.
            if (!server.isOwner()) {
                irLedSettings = new IrLedSettings(0);
            }
            // An owner without a result sees an error; otherwise the settings popup opens with
            // launchingSubActivity set so the player keeps running.
            if (server.isOwner() && (resultCode != RESULT_OK || irLedSettings == null)) {
                showErrorDialog(getString(com.zentarix.insighthd.R.string.errTitleUnknownError),
                        getString(com.zentarix.insighthd.R.string.vSettings_msgGetIrLedSettingsError));
            } else {
                launchingSubActivity = true;
                Intent intent = new Intent(this, PopupCameraSettingsController.class);
                intent.putExtra("sessionId", sessionId);
                intent.putExtra("server", server);
                synchronized (cameraLock) {
                    intent.putExtra("camera", camera);
                }
                intent.putExtra("cameraIsLocal", cameraIsLocal);
                intent.putExtra("reqIrLedSettings", irLedSettings);
                intent.putExtra("videoQualitySettings", videoQuality);
                startActivityForResult(intent, 2);
            }
        } else if (requestCode == 2) {
            // An OK result can carry a new quality, which is saved, shown in the spinner and,
            // while playing, applied through a new stream request.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    log.error("no data from popup settings");
                } else {
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        log.error("no bundle in data from popup settings");
                    } else {
                        log.debug("PopupSettings Ok");
                        irLedSettings = (IrLedSettings) extras.getParcelable("reqIrLedSettings");
                        int quality = extras.getInt("videoQualitySettings");
                        if (quality != videoQuality) {
                            videoQuality = quality;
                            qualitySpinner.setSelection(qualityToSpinnerPosition(videoQuality));
                            SharedPreferences.Editor editor = getSharedPreferences("player", MODE_PRIVATE).edit();
                            editor.putInt("quality", videoQuality);
                            editor.commit();
                            needsRestart = true;
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                log.debug(String.format("Retry request with new quality = %d",
                                        Integer.valueOf(videoQuality)));
                                log.debug("doRequestVideoStream 3");
                                requestVideoStream();
                            }
                        }
                    }
                }
            } else {
                log.debug("PopupSettings Cancel");
            }
        } else if (requestCode == 3) {
            // A fetched lullaby state opens the lullaby popup; any other outcome shows an error.
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    lullabyState = (LullabyState) extras.getParcelable("reqResult");
                }
            }
            if (resultCode == RESULT_OK && lullabyState != null) {
                launchingSubActivity = true;
                Intent intent = new Intent(this, PopupLullabyController.class);
                intent.putExtra("sessionId", sessionId);
                intent.putExtra("server", server);
                synchronized (cameraLock) {
                    intent.putExtra("camera", camera);
                }
                intent.putExtra("cameraIsLocal", cameraIsLocal);
                intent.putExtra("reqLullaby", lullabyState);
                intent.putExtra("videoQualitySettings", videoQuality);
                startActivityForResult(intent, 4);
            } else {
                showErrorDialog(getString(com.zentarix.insighthd.R.string.errTitleUnknownError),
                        getString(com.zentarix.insighthd.R.string.errGettingLullabyState));
            }
        } else if (requestCode == 4) {
            // Only an OK result with extras replaces the lullaby state.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                log.debug("PopupLullaby Ok");
                lullabyState = (LullabyState) data.getExtras().getParcelable("reqLullaby");
            } else {
                log.debug("PopupLullaby Cancel");
            }
        }
    }

    /**
     * With a player, back only sets backPressed and issues stop command 1; the activity is not
     * finished here.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null) {
            log.debug("ON-STOP-PLAYER");
            backPressed = true;
            runPlayerCommand(1);
            log.debug("AFTER-STOP-PLAYER");
        } else {
            closeActivity();
        }
    }

    /**
     * Example run: 0 percent starts a run and sends message 3, 40 sends nothing, and 100 ends it
     * with message 1; the next update starts a new run.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        if (percent > 0) {
            hasBuffered = true;
        }
        log.debug(String.format("Buffering %d %%...", Integer.valueOf(percent)) + "; mIsBuffering=" + isBuffering);
        if (!isBuffering) {
            isBuffering = true;
            mainHandler.sendEmptyMessage(3);
        }
        if (percent == 100) {
            isBuffering = false;
            mainHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Completion reaches mainHandler as message 4.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        log.trace(null);
        mainHandler.sendEmptyMessage(4);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean portrait = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
        log.debug(String.format("onConfigurationChanged, isPortrait = %d", Integer.valueOf(portrait ? 1 : 0)));
        // Portrait shows the fullscreen button and hides the minimize bar; landscape shows the
        // small-screen button.
        if (portrait) {
            fullscreenButton.setVisibility(View.VISIBLE);
            smallscreenButton.setVisibility(View.GONE);
            minimizeLayout.setVisibility(View.GONE);
        } else {
            fullscreenButton.setVisibility(View.GONE);
            smallscreenButton.setVisibility(View.VISIBLE);
        }
        // Phones tie the fullscreen layout to landscape and schedule message 2 in 5 s; large
        // layouts in portrait or windowed switch to fullscreen and back, which, given the early
        // return in setFullscreenLayout, runs the windowed branch even when already windowed.
        if (!isLargeLayout()) {
            setFullscreenLayout(!portrait, false);
            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessageDelayed(2, 5000L);
        } else if (portrait || !fullscreen) {
            setFullscreenLayout(true, true);
            setFullscreenLayout(false, true);
        }
        // Button visibility is applied again, forced, for the new layout.
        log.debug("showVideoButtons 3: " + videoButtonsVisible);
        setVideoButtonsVisible(videoButtonsVisible, true);
    }

    /**
     * The broadcast goes out and the receiver is registered before the intent is read; a missing
     * session, server or camera cancels the activity before any view is touched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace(null);
        tutorialOverlays = new ActivityPauseListener(this);
        this.instanceId = Math.random() + "@" + System.currentTimeMillis();
        String id = this.instanceId;
        // tells other player instances that this one has started
        Intent startedIntent = new Intent(Broadcaster.killDuplicatePlayerAction);
        startedIntent.putExtra("message", id);
        sendBroadcast(startedIntent);
        try {
            registerReceiver(otherPlayerReceiver, new IntentFilter(Broadcaster.killDuplicatePlayerAction));
        } catch (Exception e) {
            log.warn("cannot register receiver for \"other player started\" broadcasts");
        }
        if (!readIntent(getIntent())) {
            log.error("Not enough setup information supplied.");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Counts opens per camera in "usageCounters" under serverId and cameraId joined by
            // "_".
            String counterKey = serverId + "_" + cameraId;
            SharedPreferences.Editor counterEditor = getSharedPreferences("usageCounters", MODE_PRIVATE).edit();
            counterEditor.putInt(counterKey,
                    getSharedPreferences("usageCounters", MODE_PRIVATE).getInt(counterKey, 0) + 1);
            counterEditor.commit();
            setContentView(com.zentarix.insighthd.R.layout.playback);
            AppUtils.initActivity(this);
            ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
            bar.setIcon(com.zentarix.insighthd.R.drawable.actionbar_appicon);
            timeRefreshPosted = false;
            timeKnown = false;
            lockOverlay = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutLock);
            lockOverlay.setOnClickListener(new NoOpClickListener(this));
            configureButton = (Button) findViewById(com.zentarix.insighthd.R.id.btnConfigureNow);
            configureButton.setOnClickListener(new ConfigureNowClickListener(this));
            lockText = (TextView) findViewById(com.zentarix.insighthd.R.id.txtLock);
            // Non-owners see the owner-pays lock text and no configure button.
            if (!server.isOwner()) {
                lockText.setText(getResources().getString(com.zentarix.insighthd.R.string.vCameras_txtOwnerPays));
                configureButton.setVisibility(View.GONE);
            }
            liveStatusText = (TextView) findViewById(com.zentarix.insighthd.R.id.txtLiveStatus);
            liveStatusText.setTypeface(TypefaceUtils.getRobotoRegular(this));
            setActionBarTitle(camera.formatName(server));
            setLiveStatusDetail("");
            archiveBar = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutBarArch);
            chooseDayButton = (Button) findViewById(com.zentarix.insighthd.R.id.btnChooseDay);
            ChooseDayClickListener chooseDayListener = new ChooseDayClickListener(this);
            archiveBar.setOnClickListener(chooseDayListener);
            chooseDayButton.setOnClickListener(chooseDayListener);
            archiveLabel = (TextView) findViewById(com.zentarix.insighthd.R.id.txtArchive);
            archiveLabel.setTypeface(TypefaceUtils.getRobotoRegular(this));
            liveBar = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutBarLive);
            liveButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnLive);
            liveButton.setOnClickListener(new LiveClickListener(this));
            horizontalButtons = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutHorizonalButtons);
            topSnapshotButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnTopSnapshot);
            topAlertsButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnTopAlerts);
            topPushToTalkButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnTopPushToTalk);
            topLullabyButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnTopLullaby);
            topSettingsButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnTopSettings);
            topMoreButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnTopMore);
            topLessButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnTopLess);
            topMoreButton.setOnClickListener(new TopMoreClickListener(this));
            topLessButton.setOnClickListener(new TopLessClickListener(this));
            topSettingsButton.setOnClickListener(new TopSettingsClickListener(this));
            topPatch = findViewById(com.zentarix.insighthd.R.id.patchAbove);
            bottomPatch = findViewById(com.zentarix.insighthd.R.id.patchBelow);
            videoSurfaceLayout = (FrameLayout) findViewById(com.zentarix.insighthd.R.id.loutVideoSurface);
            videoSurface = (SurfaceView) findViewById(com.zentarix.insighthd.R.id.VideoSurface);
            stubSurface = (SurfaceView) findViewById(com.zentarix.insighthd.R.id.videoStub);
            videoLoaderLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutVideoLoader);
            videoErrorLayout = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutVideoError);
            videoButtonsLayout = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutVideoButtons);
            videoMsgText = (TextView) findViewById(com.zentarix.insighthd.R.id.txtVideoMsg);
            videoLoadingText = (TextView) findViewById(com.zentarix.insighthd.R.id.txtVideoLoadingMsg);
            timeText = (TextView) findViewById(com.zentarix.insighthd.R.id.txtTime);
            timeText.setTypeface(TypefaceUtils.getRobotoRegular(this));
            ((TextView) findViewById(com.zentarix.insighthd.R.id.txtBtnAlerts)).setTypeface(TypefaceUtils.getRobotoRegular(this));
            alertsButtonLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.btnAlerts);
            AlertsClickListener alertsListener = new AlertsClickListener(this);
            alertsButtonLayout.setOnClickListener(alertsListener);
            if (!server.isOwner()) {
                alertsButtonLayout.setVisibility(View.GONE);
            }
            topAlertsButton.setOnClickListener(alertsListener);
            if (!server.isOwner()) {
                topAlertsButton.setVisibility(View.GONE);
            }
            ((TextView) findViewById(com.zentarix.insighthd.R.id.txtBtnLullaby)).setTypeface(TypefaceUtils.getRobotoRegular(this));
            lullabyLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.btnLullaby);
            PlayerLullabyClickListener lullabyListener = new PlayerLullabyClickListener(this);
            lullabyLayout.setOnClickListener(lullabyListener);
            topLullabyButton.setOnClickListener(lullabyListener);
            setLullabyVisibility(View.VISIBLE);
            setTopLullabyVisibility(View.VISIBLE);
            snapshotToast = new SnapshotView(this);
            ((TextView) findViewById(com.zentarix.insighthd.R.id.txtBtnSnapshot)).setTypeface(TypefaceUtils.getRobotoRegular(this));
            snapshotLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.btnSnapshot);
            SnapshotClickListener snapshotListener = new SnapshotClickListener(this);
            snapshotLayout.setOnClickListener(snapshotListener);
            topSnapshotButton.setOnClickListener(snapshotListener);
            // Snapshot buttons start disabled.
            setViewEnabled(snapshotLayout, false);
            setViewEnabled(topSnapshotButton, false);
            ((TextView) findViewById(com.zentarix.insighthd.R.id.txtBtnPushToTalk)).setTypeface(TypefaceUtils.getRobotoRegular(this));
            pushToTalkLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.btnPushToTalk);
            PushToTalkClickListener pushToTalkListener = new PushToTalkClickListener(this);
            pushToTalkLayout.setOnClickListener(pushToTalkListener);
            topPushToTalkButton.setOnClickListener(pushToTalkListener);
            setPushToTalkVisibility(View.VISIBLE);
            setTopPushToTalkVisibility(View.VISIBLE);
            playButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnPlay);
            playButton.setOnClickListener(new PlayClickListener(this));
            pauseButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnPause);
            pauseButton.setOnClickListener(new PauseClickListener(this));
            // Play controls start disabled with the placeholder time.
            setPlayControlsEnabled(false, true);
            minimizeLayout = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutBtnMinimize);
            fullscreenButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnFullscreen);
            fullscreenButton.setOnClickListener(new FullscreenClickListener(this));
            smallscreenButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnSmallscreen);
            smallscreenButton.setOnClickListener(new SmallscreenClickListener(this));
            zoomInButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnZoomIn);
            zoomInButton.setOnClickListener(new ZoomInClickListener(this));
            zoomOutButton = (ImageButton) findViewById(com.zentarix.insighthd.R.id.btnZoomOut);
            zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
            cloudDisabledLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutCloudRecordingDisabled);
            cloudDisabledLayout.setOnClickListener(new OpenLinkClickListener(this));
            timeline = (Timeline) findViewById(com.zentarix.insighthd.R.id.timeline);
            timeline.setPositionListener(this);
            timeline.setListener(new ArchivePlaybackCallback(this));
            // Needs the timeline, zoom buttons, archive bar and notice layout found above.
            updateCloudRecordingState();
            timelineAndMinimize = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutTimelineAndMinimizeButton);
            timelineLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutTimeline);
            timelineBottomBar = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutTimelineBottomBar);
            timelineBottomBar.bringToFront();
            if (lockShown) {
                lockOverlay.bringToFront();
                log.debug("loutLock is brought to front (2)");
            }
            topPanel = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutTopPanel);
            bottomPanel = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutBottomPanel);
            bottomPanel.setOnClickListener(new BottomPanelClickListener(this));
            playerLayout = (RelativeLayout) findViewById(com.zentarix.insighthd.R.id.loutPlayer);
            playerLayout.setOnClickListener(new PlayerClickListener(this));
            bottomWhiteStripe = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutBottomPanelWhiteStripe);
            isLetterboxed = false;
            timeLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.linearLayoutTime);
            sensorsLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.linearLayoutSensors);
            temperatureText = (TextView) findViewById(com.zentarix.insighthd.R.id.txtTemperature);
            humidityText = (TextView) findViewById(com.zentarix.insighthd.R.id.txtHumidity);
            temperatureText.setText("");
            humidityText.setText("");
            humidityIcon = (ImageView) findViewById(com.zentarix.insighthd.R.id.imgHumidity);
            humidityIcon.setVisibility(View.GONE);
            setSensorsVisibility(View.VISIBLE);
            zoomTimelineLayout = (LinearLayout) findViewById(com.zentarix.insighthd.R.id.loutZoomTimeline);
            archiveSpeedSpinner = (Spinner) findViewById(com.zentarix.insighthd.R.id.spArchSpeed);
            archiveSpeedSpinner.setOnItemSelectedListener(this);
            // setMode toggles views found above and calls setPlayControlsEnabled, so it has to
            // come after them; the start time picks the mode.
            setMode(requestedTime == 0L ? PlayerMode.MODE_LIVE : PlayerMode.MODE_ARCHIVE);
            qualitySpinner = (Spinner) findViewById(com.zentarix.insighthd.R.id.spQuality);
            qualitySpinner.setOnItemSelectedListener(this);
            // Quality defaults to 3, automatic, when nothing is saved.
            videoQuality = getSharedPreferences("player", MODE_PRIVATE).getInt("quality", 3);
            qualitySpinner.setSelection(qualityToSpinnerPosition(videoQuality));
            fadeIn = AnimationUtils.loadAnimation(this, com.zentarix.insighthd.R.anim.fade_in);
            fadeOut = AnimationUtils.loadAnimation(this, com.zentarix.insighthd.R.anim.fade_out);
            timelineFadeOut = AnimationUtils.loadAnimation(this, com.zentarix.insighthd.R.anim.fade_out);
            // Each panel fade has its own animation object and listener.
            timelineFadeOut.setAnimationListener(new HideControlsAnimationListener(this));
            timelineFadeIn = AnimationUtils.loadAnimation(this, com.zentarix.insighthd.R.anim.fade_in);
            timelineFadeIn.setAnimationListener(new ShowControlsAnimationListener(this));
            topPanelFadeOut = AnimationUtils.loadAnimation(this, com.zentarix.insighthd.R.anim.fade_out);
            topPanelFadeOut.setAnimationListener(new HideTopBarAnimationListener(this));
            topPanelFadeIn = AnimationUtils.loadAnimation(this, com.zentarix.insighthd.R.anim.fade_in);
            topPanelFadeIn.setAnimationListener(new ShowTopBarAnimationListener(this));
            // A phone started in landscape goes straight to the fullscreen layout; otherwise
            // InitialLayoutRunnable runs 20 ms later.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !isLargeLayout()) {
                setFullscreenLayout(true, false);
            } else {
                uiHandler.postDelayed(new InitialLayoutRunnable(this), 20L);
            }
            if (!AppUtils.isOrientationFixed(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // The holder callback is registered before the player exists, and surfaceChanged
            // checks for a player before binding it.
            videoHolder = videoSurface.getHolder();
            videoHolder.setFormat(PixelFormat.RGBX_8888);
            videoHolder.addCallback(this);
            mediaPlayer = new MediaPlayer(this);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setLogListener(this);
            }
            // Rater counts are loaded only while rating prompts are still allowed.
            SharedPreferences raterPreferences = getSharedPreferences("appRater", MODE_PRIVATE);
            if (!raterPreferences.getBoolean("dontShowAgain", false)) {
                successCount = raterPreferences.getLong("nSuccess", 0L);
                errorCount = raterPreferences.getLong("nErrors", 0L);
                log.debug(String.format("nSuccess = %d, nErrors = %d, isLastSuccess = %d", Long.valueOf(successCount),
                        Long.valueOf(errorCount), Integer.valueOf(lastPlaySucceeded ? 1 : 0)));
            }
            // The first sensor read runs 500 ms after creation, only for servers with sensors.
            if (server.hasSensors()) {
                sensorsHandler.postDelayed(sensorsRunnable, 500L);
            }
            // The buffer watchdog starts only when a stream is expected.
            if (cameraOnline && cameraReady) {
                hasBuffered = false;
                new Thread(new BufferWatchdog(this)).start();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.zentarix.insighthd.R.menu.player_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters the receiver, hides the notification, saves rater counts, stops work and clears
     * every handler before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        log.trace(null);
        try {
            unregisterReceiver(otherPlayerReceiver);
        } catch (Exception e) {
            log.warn("cannot register receiver for \"other player started\" broadcasts");
        }
        setStreamNotificationShown(false);
        SharedPreferences raterPreferences = getSharedPreferences("appRater", MODE_PRIVATE);
        if (!raterPreferences.getBoolean("dontShowAgain", false)) {
            long storedSuccess = raterPreferences.getLong("nSuccess", 0L);
            long storedErrors = raterPreferences.getLong("nErrors", 0L);
            boolean storedLastSuccess = raterPreferences.getBoolean("isLastSuccess", false);
            // Written only when something differs from what is stored: stored 5/1/true against
            // 6/1/true writes 6, 1, true, and an error count above the stored one forces the last
            // result to false.
            if (!(successCount <= storedSuccess && errorCount <= storedErrors && lastPlaySucceeded == storedLastSuccess)) {
                if (errorCount > storedErrors) {
                    lastPlaySucceeded = false;
                }
                if (!playResultRecorded) {
                    lastPlaySucceeded = false;
                }
                SharedPreferences.Editor editor = raterPreferences.edit();
                editor.putLong("nSuccess", successCount);
                editor.putLong("nErrors", errorCount);
                editor.putBoolean("isLastSuccess", lastPlaySucceeded);
                editor.commit();
                log.debug(String.format("nSuccess = %d, nErrors = %d, isLastSuccess = %d", Long.valueOf(successCount),
                        Long.valueOf(errorCount), Integer.valueOf(!lastPlaySucceeded ? 0 : 1)));
            }
        }
        // Cancelling throws when no command ever ran; the exception is ignored.
        try {
            commandTask.cancel(true);
        } catch (Exception e) {
        }
        if (mediaPlayer != null) {
            // The player is released on its own thread, away from the UI thread.
            new Thread(new MediaReleaseTask(this)).start();
        }
        // Every handler is cleared so no delayed message or runnable reaches the destroyed
        // activity.
        progressHandler.removeCallbacksAndMessages(null);
        sensorsHandler.removeCallbacksAndMessages(null);
        tariffHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        archiveLoaderHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returning false reports the error as not handled; it is only traced.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        log.trace(null);
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        if (archiveSpeedSpinner == adapter) {
            // The speed spinner's shown item gets side padding when its text is two characters or
            // shorter.
            TextView selected = (TextView) adapter.getChildAt(0);
            int padding;
            if (selected.getText().length() > 2) {
                padding = 0;
            } else {
                padding = getResources().getDimensionPixelSize(com.zentarix.insighthd.R.dimen.spinner_short_text_padding);
            }
            selected.setPadding(padding, 0, padding, 0);
            if (supportsArchiveSpeed) {
                int speed;
                // Item id n maps to speed 2 to the power n for 0 to 6; a change marks a restart,
                // and a playing archive stream is requested again at once.
                switch ((int) id) {
                    case 0:
                        speed = 1;
                        break;
                    case 1:
                        speed = 2;
                        break;
                    case 2:
                        speed = 4;
                        break;
                    case 3:
                        speed = 8;
                        break;
                    case 4:
                        speed = 16;
                        break;
                    case 5:
                        speed = 32;
                        break;
                    case 6:
                        speed = 64;
                        break;
                    default:
                        speed = 1;
                        break;
                }
                if (speed != archiveSpeed) {
                    archiveSpeed = speed;
                    needsRestart = true;
                    if (PlayerMode.MODE_ARCHIVE == mode && mediaPlayer.isPlaying()) {
                        log.debug(String.format("Retry request with new speed = %d", Integer.valueOf(archiveSpeed)));
                        log.debug("doRequestVideoStream 11");
                        requestVideoStream();
                    }
                }
            } else if (position > 0) {
                archiveSpeedSpinner.setSelection(0);
                showErrorDialog("", getString(com.zentarix.insighthd.R.string.errMsgNoArcSpeed));
            }
        } else if (qualitySpinner == adapter) {
            int quality = 2;
            // Quality item ids: 0 gives 3 (automatic), 1 gives 0, 2 gives 1, and 3 keeps the
            // default 2.
            switch ((int) id) {
                case 0:
                    quality = 3;
                    break;
                case 1:
                    quality = 0;
                    break;
                case 2:
                    quality = 1;
                    break;
                case 3:
                    break;
                default:
                    quality = 3;
                    break;
            }
            // A new quality is saved and marks a restart; a playing stream is requested again
            // right away, otherwise it applies to the next request.
            if (quality != videoQuality) {
                videoQuality = quality;
                SharedPreferences.Editor editor = getSharedPreferences("player", MODE_PRIVATE).edit();
                editor.putInt("quality", videoQuality);
                editor.commit();
                needsRestart = true;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    log.debug(String.format("Retry request with new quality = %d", Integer.valueOf(videoQuality)));
                    log.debug("doRequestVideoStream 12");
                    requestVideoStream();
                }
            }
        }
    }

    /**
     * Player log messages are dropped.
     */
    @Override
    public void onLog(MediaPlayer player, String message) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        log.trace(null);
        // Under cameraLock, new names rename the server and camera and refresh the title, and a
        // camera parcel replaces the camera object.
        synchronized (cameraLock) {
            if (intent != null) {
                String newServerName = intent.getStringExtra("serverName");
                String newCameraName = intent.getStringExtra("cameraName");
                if (newServerName != null && newCameraName != null) {
                    serverName = newServerName;
                    cameraName = newCameraName;
                    server.setName(serverName);
                    camera.setName(cameraName);
                    setActionBarTitle(camera.formatName(server));
                    serverRenamed = true;
                }
                VideoCamera newCamera = (VideoCamera) intent.getParcelableExtra("camera");
                if (newCamera != null) {
                    camera = newCamera;
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Home behaves like back, stopping the player first.
            case android.R.id.home:
                onBackPressed();
                break;
            case com.zentarix.insighthd.R.id.action_settings:
                openCameraSettings();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        log.trace(null);
        tutorialOverlays.setPaused(true);
        // Roster updates stop under rosterLock.
        synchronized (rosterLock) {
            isResumed = false;
            cancelRosterUpdates();
        }
        // Background streaming keeps the player running, the same as opening a popup.
        stoppedForNotification = keepStreamingInBackground();
        if (stoppedForNotification) {
            launchingSubActivity = true;
        }
        // A kept player marks the flags so onResume does not request again and onStop decides
        // later; otherwise position updates stop and command 0 runs, with any exception ignored.
        if (launchingSubActivity) {
            launchingSubActivity = false;
            streamStartedOnStart = true;
            wasPausedOnStop = true;
        } else {
            try {
                progressHandler.removeCallbacks(progressRunnable);
                runPlayerCommand(0);
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            }
        }
        super.onPause();
    }

    /**
     * A prepared stream shows the camera is online and ready, so both flags are set.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        log.trace(null);
        if (!cameraOnline) {
            cameraOnline = true;
        }
        if (!cameraReady) {
            cameraReady = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        log.trace(null);
        // Back in the foreground, the background notification goes, fullscreen hides the system
        // bars again, and sound is unmuted.
        tutorialOverlays.setPaused(false);
        setStreamNotificationShown(false);
        if (fullscreen) {
            log.debug("hideStatusBar");
            hideSystemUi(this);
        }
        wasPausedOnStop = false;
        if (muted) {
            setMuted(false);
        }
        // A stream already running is left alone; live with a reachable camera requests one, an
        // unreachable camera gets message 6, and an archive start time sends message 0.
        if (streamStartedOnStart) {
            streamStartedOnStart = false;
        } else if (requestedTime == 0L) {
            if (cameraOnline && cameraReady) {
                videoRequestReset = false;
                log.debug("doRequestVideoStream 2");
                requestVideoStream();
            } else {
                mainHandler.sendEmptyMessage(6);
            }
        } else {
            mainHandler.sendEmptyMessage(0);
        }
        // Within the interval since the last update only the rest is waited: with an interval of
        // 60000 ms and the last update 20000 ms ago, the next one runs in 40000 ms; otherwise it
        // runs at once.
        long interval = CamerasListController.getRosterUpdateInterval();
        synchronized (rosterLock) {
            isResumed = true;
            long elapsed = System.currentTimeMillis() - lastRosterTime;
            if (lastRosterTime != 0L && elapsed <= interval) {
                if (elapsed <= interval) {
                    scheduleRosterUpdates(interval - elapsed);
                }
            } else {
                scheduleRosterUpdates(0L);
            }
        }
        long now = System.currentTimeMillis();
        SharedPreferences updatePreferences = getSharedPreferences("fwUpdatesTimestamps", MODE_PRIVATE);
        long lastMessageTime = updatePreferences.getLong("lastUpdateMessageTimestamp_" + serverId + "_" + cameraId, 0L);
        log.debug("lastUpdateMessageTimestamp read from prefs: " + lastMessageTime);
        // the firmware update message is shown at most once a day
        if (now - lastMessageTime > 86400000L) {
            // The firmware update message needs an update, an online server, a ready camera,
            // ownership, the firmware plugin and no update already running.
            if (server.hasUpdate() && serverOnline && cameraReady && server.isOwner() && server.hasFirmwarePlugin()
                    && !ZentaRixApplication.isUpdateRunning()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(com.zentarix.insighthd.R.string.vUpdates_msgNewSoft, server.getName()))
                        .setCancelable(false)
                        .setNegativeButton(getString(com.zentarix.insighthd.R.string.vUpdates_btnLater),
                                new CancelDialogListener(this))
                        .setPositiveButton(getString(com.zentarix.insighthd.R.string.vUpdates_btnUpgrade),
                                new SoftwareUpdateDialogClickListener(this));
                builder.create().show();
                // The per-camera timestamp is stored only when the message was actually shown.
                SharedPreferences.Editor editor = updatePreferences.edit();
                editor.putLong("lastUpdateMessageTimestamp_" + serverId + "_" + cameraId, now);
                editor.commit();
                log.debug("Shown update message for sid=" + serverId + ", cid=" + cameraId);
            } else {
                log.debug("lastUpdate params: " + server.hasUpdate() + " " + serverOnline + " "
                        + server.isOwner() + " " + server.hasFirmwarePlugin());
            }
        } else {
            log.debug("Seconds elapsed since last update message: " + (now - lastMessageTime) + "for sid=" + serverId
                    + ", cid=" + cameraId);
        }
    }

    /**
     * Empty and without the superclass call, so nothing is saved; a recreated activity starts
     * again from its intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        Bitmap bitmap = null;
        super.onStart();
        log.trace(null);
        // The loader shows the plain video background until a preview bitmap replaces it below.
        videoLoaderLayout.setBackgroundResource(com.zentarix.insighthd.R.color.video_background);
        if (preview != null && preview.getBitmap() != null) {
            bitmap = preview.getBitmap();
        }
        int rotation;
        int width;
        int height;
        synchronized (cameraLock) {
            rotation = camera.getRotation();
            width = camera.getWidth();
            height = camera.getHeight();
        }
        // When the device is limited below level 2 the first fit uses half size: 1280x720 becomes
        // 640x360.
        if (getMaxQualityForDevice() < 2) {
            width /= 2;
            height /= 2;
        }
        if (width > 0 && height > 0) {
            resizeSurface(width, height, width, height);
        }
        if (bitmap != null) {
            // Only previews rotated by 180 degrees are turned.
            if (rotation == 180) {
                bitmap = AppUtils.rotateBitmap(bitmap, rotation);
            }
            if (Build.VERSION.SDK_INT < 16) {
                videoLoaderLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            } else {
                videoLoaderLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        }
        isStarted = true;
        AppUtils.startFlurrySession(this);
        // The day's archive records load on every start.
        loadArchiveForDay();
        // The stream is requested unless onPause kept the player running.
        if (!wasPausedOnStop) {
            if (cameraOnline && cameraReady) {
                videoRequestReset = false;
                log.debug("doRequestVideoStream 1");
                requestVideoStream();
                streamStartedOnStart = true;
            } else {
                mainHandler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    protected void onStop() {
        log.trace(null);
        // Stops the player only when onPause kept it running and background streaming no longer
        // applies.
        if (wasPausedOnStop && !keepStreamingInBackground()) {
            try {
                runPlayerCommand(0);
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            }
        }
        // isStarted stays true while the stream goes on in background.
        if (!stoppedForNotification) {
            isStarted = false;
        }
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // In fullscreen the system bars are hidden again on every focus change.
        if (fullscreen) {
            log.debug("hideStatusBar");
            hideSystemUi(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * libVLC size callback: stores the sizes and sends message 0 with no delay.
     */
    @Override
    public void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        setSurfaceSizeWithDelay(width, height, visibleWidth, visibleHeight, sarNum, sarDen, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each surface change binds the display again and sends message 7 after 200 ms.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder, this);
            log.debug("surfaceChanged: w = " + width + " h = " + height);
            mainHandler.sendEmptyMessageDelayed(7, 200L);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log.trace(null);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log.trace(null);
        // The display is released when the surface goes away; the next surfaceChanged binds it
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.releaseDisplay();
        }
    }
}
