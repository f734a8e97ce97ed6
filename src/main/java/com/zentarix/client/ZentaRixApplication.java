/*
 * Keeps the client's process-wide state in static fields: session id, user id, user email, the
 * current session, and a roster of video servers with the time it was last replaced. Android
 * creates the application object once per process and calls onCreate. onCreate configures log4j
 * for the Android log, the console and a rolling file, then publishes instance and restores the
 * fields from the appData preferences. After that, each synchronized setter updates its field and
 * writes the same value to appData for the next start. A separate ui.LoginController file holds
 * saved login, password, session id and user id, which the helpers taking a Context read and
 * write.
 */
package com.zentarix.client;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;

import com.zentarix.client.util.AndroidLogAppender;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.DateFormats;
import com.zentarix.client.util.Logger;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.ui.StartController;
import com.zentarix.insighthd.R;

import java.io.IOException;
import java.util.Date;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class ZentaRixApplication extends Application {

    private static final Logger log = Logger.getLogger(ZentaRixApplication.class);
    private static Context appContext = null;
    private static String appVersion;

    /**
     * Only ever replaced as a whole, by setRoster and by the restore in onCreate; readers take the
     * reference under rosterLock.
     */
    private static ObjectsRoster roster = new ObjectsRoster();
    /**
     * setRoster, findServer and getRoster all take this lock inside the class monitor, always in
     * that order, so the two locks cannot deadlock against each other.
     */
    private static final Object rosterLock = new Object();
    /**
     * Millis of the last setRoster call; it stays 0 after a restore from preferences, so 0 means
     * no update in this process.
     */
    private static volatile long rosterTimestamp = 0;
    /**
     * These three start at defaults, are reloaded from appData in onCreate, and are then kept in
     * step with appData by their setters.
     */
    private static String sessionId = "";
    private static String userEmail = "";
    private static long userId = 0;
    /**
     * Rebuilt in onCreate from the restored id and user id; after startup it is null only if
     * setSession(null) was called.
     */
    private static SessionInfo session = null;
    /**
     * Assigned near the end of onCreate; while it is null, the setters change the field, log an
     * error and skip persisting.
     */
    public static ZentaRixApplication instance = null;

    /**
     * Linear scan by server id; a null roster, a null id or no match gives null, and entries with
     * a null id are skipped. Each entry is cast to VideoServer, so the roster must hold only
     * VideoServer objects or the cast throws.
     */
    public static VideoServer findServerById(final String serverId, final ObjectsRoster roster) {

        if (roster == null || serverId == null) {
            return null;
        }
        
        final int size = roster.size();
        
        for (int i = 0; i < size; i++) {
            final VideoServer server = (VideoServer) roster.get(i);
            final String id = server.getServerId();
            if (id != null && id.equals(serverId)) {
                return server;
            }
        }
        
        return null;
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getAppSecret() {
        return "YOUR_APP_SECRET";
    }

    /**
     * Builds <external storage>/<app_name string>/applog.txt; onCreate passes this path to the
     * rolling file appender.
     */
    public static String getLogFilePath(final Context ctx) {
        return String.format("%s/%s/applog.txt", Environment.getExternalStorageDirectory().getAbsolutePath(),
                ctx.getString(R.string.app_name));
    }

    public static synchronized void setUserId(final long uid) {

        userId = uid;

        AppUtils.logFlurryId(userId);
        
        if (instance != null) {

            // commit() writes synchronously, so the caller waits for storage; the other setters
            // repeat the same pattern.
            final SharedPreferences preferences = instance.getSharedPreferences("appData", MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("userId", userId);
            editor.commit();

        } else {
            log.error("no ZentaRixApplication object");
        }
    }

    /**
     * Wraps the argument in a new ObjectsRoster, stamps the time, and stores the result in appData
     * as an encoded Parcelable, the form onCreate decodes with ObjectsRoster.CREATOR.
     */
    public static synchronized void setRoster(final ObjectsRoster roster) {
        
        log.debug("null");
        log.debug("updating roster with new, objects count " + (roster == null ? "null" : roster.size()));
        
        synchronized (rosterLock) {
            
            ZentaRixApplication.roster = new ObjectsRoster(roster);
            rosterTimestamp = System.currentTimeMillis();
        
            // На случай вызова в контенте без Application
            if (instance != null) {

                final SharedPreferences preferences = instance.getSharedPreferences("appData", MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString("roster", AppUtils.encodeParcelable(ZentaRixApplication.roster));
                editor.commit();

            } else {
                log.error("no ZentaRixApplication object");
            }
        }
    }

    /**
     * Not synchronized: the session field is assigned first, then setSessionId and setUserId each
     * lock and persist separately, so the three changes are not one atomic step. A null session
     * clears only the session field; the id, the user id and appData keep their old values.
     */
    public static void setSession(final SessionInfo session) {
        ZentaRixApplication.session = session;
        // The session's id and user id (its second field) are also read on their own.
        if (session != null) {
            setSessionId(session.getSessionId());
            setUserId(session.getTimestamp());
        }
    }

    public static synchronized void setSessionId(final String sid) {

        sessionId = sid;

        if (instance != null) {

            final SharedPreferences preferences = instance.getSharedPreferences("appData", MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sessionId", sessionId);
            editor.commit();

        } else {
            log.error("no ZentaRixApplication object");
        }

    }

    /**
     * Writes to the ui.LoginController file, which is separate from appData and not read by
     * onCreate; loadSession reads these keys back. Returns the result of commit(), and a null
     * session throws NullPointerException.
     */
    public static boolean saveSession(final Context ctx, final SessionInfo session) {
        
        final SharedPreferences preferences = ctx.getSharedPreferences("ui.LoginController",
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = preferences.edit();

        editor.putString("sessionId", session.getSessionId());
        editor.putLong("userId", session.getTimestamp());

        return editor.commit();
    }

    /**
     * Like saveSession, but also stores login and password; one commit applies all four keys
     * together.
     */
    public static boolean saveLogin(final Context ctx, final String login, final String password,
            final SessionInfo session) {

        final SharedPreferences preferences = ctx.getSharedPreferences("ui.LoginController",
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = preferences.edit();

        editor.putString("login", login);
        editor.putString("password", password);
        editor.putString("sessionId", session.getSessionId());
        editor.putLong("userId", session.getTimestamp());

        return editor.commit();
    }

    public static synchronized void setUserEmail(final String email) {
        userEmail = email;

        if (instance != null) {

            final SharedPreferences preferences = instance.getSharedPreferences("appData", MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("userEmail", userEmail);
            editor.commit();

        }
        else {
            log.error("no ZentaRixApplication object");
        }
    }

    /**
     * putString with a null value removes the key, so afterwards loadSession returns a null id and
     * user id 0, while login and password remain.
     */
    public static boolean clearSession(final Context ctx) {

        final SharedPreferences preferences = ctx.getSharedPreferences("ui.LoginController",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sessionId", null);
        editor.putString("userId", null);
        return editor.commit();
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }

    /**
     * Takes the current roster reference under rosterLock and scans that instance; a later
     * setRoster installs a new object and leaves the one being scanned unchanged.
     */
    public static synchronized VideoServer findServer(final String serverId) {

        log.debug("null");
        final ObjectsRoster rosterCopy;

        synchronized (rosterLock) {
            rosterCopy = roster;
        }

        return findServerById(serverId, rosterCopy);
    }

    /**
     * Removes password, session id and user id but keeps login, so getSavedLogin can still return
     * it.
     */
    public static boolean clearCredentials(final Context ctx) {

        final SharedPreferences preferences = ctx.getSharedPreferences("ui.LoginController",
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("password", null);
        editor.putString("sessionId", null);
        editor.putString("userId", null);

        return editor.commit();
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getSavedLogin(final Context ctx) {

        final SharedPreferences preferences = ctx.getSharedPreferences("ui.LoginController",
                Context.MODE_PRIVATE);

        return preferences.getString("login", null);
    }


    public static String getSavedPassword(final Context ctx) {

        final SharedPreferences preferences = ctx.getSharedPreferences("ui.LoginController",
                Context.MODE_PRIVATE);

        return preferences.getString("password", null);
    }

    /**
     * Получение дампа кучи в файл для последующего анализа
     */
    public static void dumpHeap() {

        // Expands to <external storage>/<app_name string>/heap_dmp_<pid>_<time>.hprof, with the
        // time formatted by DateFormats.getFileNameFormat().
        final String fmt = "%s/%s/heap_dmp_%d_%s.hprof";

        // Any failure, including a null appContext before onCreate, is caught and ignored, so the
        // caller gets no sign of whether a dump was written.
        try {
            Debug.dumpHprofData(String.format(fmt,
                    Environment.getExternalStorageDirectory().getAbsolutePath(), appContext.getString(R.string.app_name),
                    android.os.Process.myPid(), DateFormats.getFileNameFormat().format(new Date(System.currentTimeMillis()))));
        } catch (final IOException ex) {
            // do nothing
        } catch (final Exception ex) {
            // do nothing
        }

    }

    /**
     * Builds a new ObjectsRoster from the shared one under rosterLock and returns that, never the
     * shared instance itself.
     */
    public static synchronized ObjectsRoster getRoster() {
        
        final ObjectsRoster rosterCopy;
        
        synchronized (rosterLock) {
            rosterCopy = new ObjectsRoster(roster);    
        }
        
        return rosterCopy;
    }
    
    /**
     * Never returns null: missing keys give a SessionInfo with a null id and user id 0.
     */
    public static SessionInfo loadSession(final Context ctx) {

        final SharedPreferences preferences = ctx.getSharedPreferences("ui.LoginController",
                Context.MODE_PRIVATE);

        return new SessionInfo(preferences.getString("sessionId", null), preferences.getLong("userId", 0) );
    }

    public static synchronized long getRosterTimestamp() {
        return rosterTimestamp;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized String getUserEmail() {
        return userEmail;
    }

    /**
     * True while a firmware update runs; the player then offers no other.
     */
    public static volatile boolean updateRunning = false;

    public static boolean isUpdateRunning() {
        return updateRunning;
    }

    /**
     * Case-insensitive comparison of the stored email with StartController's demo email; throws
     * NullPointerException if setUserEmail was given null.
     */
    public static synchronized boolean isStartControllerUser() {
        return userEmail.equalsIgnoreCase(StartController.getDemoEmail());
    }

    public static synchronized long getAppUserId() {
        return userId;
    }

    public static SessionInfo getSession() {
        return session;
    }

    /**
     * Order matters: logging is set up before anything else logs, and instance is published before
     * the fields are restored. Setters called from then on persist their values, while the restore
     * itself assigns fields directly and writes nothing back.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        appContext = getApplicationContext();

        final org.apache.log4j.Logger logConfig = org.apache.log4j.Logger.getRootLogger();
        // The root logger is configured from scratch, so a second onCreate in one process does not
        // add the appenders twice.
        logConfig.removeAllAppenders();

        // FLAG_DEBUGGABLE sets the root logger to DEBUG for debuggable builds and to WARN
        // otherwise, which filters what reaches every appender added below.
        final boolean useDebugLog = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Debug?
        if (useDebugLog) {
            logConfig.setLevel(Level.DEBUG);
        } else {
            logConfig.setLevel(Level.WARN);
        }

        // Android logging
        logConfig.addAppender(new AndroidLogAppender());

        // Layout common for remaining appenders
        final PatternLayout layout = new PatternLayout("%d{ISO8601} %C{1} %M %L %p %m\r\n");

        // Console logging :)

        final ConsoleAppender consoleAppender = new ConsoleAppender();

        consoleAppender.setTarget(ConsoleAppender.SYSTEM_OUT);
        if (consoleAppender.requiresLayout()) {
            consoleAppender.setLayout(layout);
        }

        // activateOptions() has to follow the setters for the target and layout to take effect.
        consoleAppender.activateOptions();

        logConfig.addAppender(consoleAppender);

        // File logging :)

        try {

            // Rolls over at 4 MB. If the file cannot be opened, the IOException message goes
            // through the appenders already added, and the app runs without a log file.
            final RollingFileAppender logAppender = new RollingFileAppender(layout, getLogFilePath(this));

            logAppender.setMaxFileSize("4MB");
            logAppender.activateOptions();

            logConfig.addAppender(logAppender);

        } catch (final IOException ex) {
            logConfig.error(ex.getLocalizedMessage());
        }

        // Memory size info

        final Runtime runtime = Runtime.getRuntime();
        final long maxHeapSize = runtime.maxMemory();
        final ActivityManager am = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
        log.info(String.format("App memory space limit: %d bytes, memory class: %d MB", maxHeapSize,
                am.getMemoryClass()));

        try {
            // If the package lookup throws NameNotFoundException, appVersion is left null.
            getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = getString(R.string.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        instance = this;

        final SharedPreferences preferences = getSharedPreferences("appData", MODE_PRIVATE);

        sessionId = preferences.getString("sessionId", "");
        userEmail = preferences.getString("userEmail", "");
        userId = preferences.getLong("userId", 0);

        session = new SessionInfo(sessionId, userId);

        try {

            // An empty string means no roster was ever saved; a decode failure is caught and
            // logged, keeping the roster from the field initialiser.
            final String roster = preferences.getString("roster", "");

            if (roster.equals("") == false) {
                ZentaRixApplication.roster = (ObjectsRoster) AppUtils.unmarshallParcelable(roster, ObjectsRoster.CREATOR);
                log.debug("loaded roster objects: " + ZentaRixApplication.roster.size());
            } else {
                log.debug("no saved roster");
            }
        } catch (final Exception ex) {
            log.error("error reading roster from SharedPreferences: " + ex);
        }
    }

}
