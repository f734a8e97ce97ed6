package com.zentarix.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zentarix.stubs.ApiStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The host's part in tests: the API stand-in on a free loopback port, the services the app
 * starts, and the main looper while the app's own worker threads finish.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the API stand-in and points the app's server setting at it. */
    public static ApiStubServer startServer() throws Exception {
        final ApiStubServer server = new ApiStubServer();
        server.start();
        System.setProperty("zentarix.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Runs the services and the main looper until the condition holds; false on time-out. */
    public static boolean until(final Callable<Boolean> condition, final long timeoutMs) throws Exception {
        final long end = System.currentTimeMillis() + timeoutMs;
        do {
            runStep();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Runs the services and the main looper for the given time. */
    public static void settle(final long ms) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, ms);
    }

    private static void runStep() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the service an intent names and hands it the intent, as the host would. */
    @SuppressWarnings("unchecked")
    public static void runService(final Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        final Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }
}
