package com.zentarix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zentarix.client.ui.SplashActivity;
import com.zentarix.client.ui.StartController;
import com.zentarix.client.util.AndroidLogAppender;
import com.zentarix.insighthd.R;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchShowsVersionThenTheStartScreen() {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ZentaRixApplication);
        boolean logcat = false;
        boolean console = false;
        for (Object appender : Collections.list(Logger.getRootLogger().getAllAppenders())) {
            logcat |= appender instanceof AndroidLogAppender;
            console |= appender instanceof ConsoleAppender;
        }
        assertTrue(logcat && console);

        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals("v. 1.0", ((TextView) splash.findViewById(R.id.txtAppVersion)).getText().toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        final Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartController.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        final StartController start = Robolectric.buildActivity(StartController.class, next).setup().get();
        assertNotNull(start.findViewById(R.id.btnSignUp));
        assertNotNull(start.findViewById(R.id.btnSignIn));
        assertNotNull(start.findViewById(R.id.btnDemo));
    }

    @Test
    public void backOnTheSplashLeavesWithoutOpeningTheStartScreen() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
