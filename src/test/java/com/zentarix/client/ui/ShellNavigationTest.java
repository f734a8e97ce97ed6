/*
 * Checks shell screens under Robolectric without starting a server: the sliding menu, app
 * settings, help, legal and feedback pages, the tutorial and overlay tips. setUp puts a user email
 * and session id into ZentaRixApplication, and the screens read them when building the intents
 * they start. Most tests build an activity, click a view or menu row and idle the main looper.
 * They then check the intent recorded by the shadow activity or the latest dialog.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.client.util.UrlFactory;
import com.zentarix.insighthd.R;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Shell jobs: navigation drawer, app settings, help, legal, feedback, tutorial, overlay tips. */
@RunWith(RobolectricTestRunner.class)
public class ShellNavigationTest {

    @Before
    public void setUp() {
        ZentaRixApplication.setUserEmail("owner@example.com");
        ZentaRixApplication.setSessionId("s1");
    }

    private static HelpController help() {
        return Robolectric.buildActivity(HelpController.class).setup().get();
    }

    private static Intent clickItem(final Activity activity, final int position) {
        // Clicks the drawer row at position, idles the looper so any posted start runs, and
        // returns the next started intent, or null when the row showed a dialog instead.
        final ListView menu = (ListView) activity.findViewById(R.id.slidingMenu);
        menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String name(final Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void drawerItems() {
        HelpController activity = help();
        // Row 0 opens the cameras list with the login and finishes the help screen, so a fresh
        // help screen is built for the other rows.
        final Intent cameras = clickItem(activity, 0);
        assertEquals(CamerasListController.class.getName(), name(cameras));
        assertEquals("owner@example.com", cameras.getStringExtra("login"));
        assertTrue(activity.isFinishing());
        activity = help();
        assertEquals(AllEventsListController.class.getName(), name(clickItem(activity, 1)));
        final Intent settings = clickItem(activity, 2);
        assertEquals(AppSettingsController.class.getName(), name(settings));
        assertEquals("s1", settings.getStringExtra("sessionId"));
        // Row 4 starts no activity.
        assertNull(clickItem(activity, 4));
        assertEquals(TutorialController.class.getName(), name(clickItem(activity, 5)));

        // Row 3 opens the rate dialog instead of a screen; its positive button opens the store
        // page and its neutral button opens feedback.
        assertNull(clickItem(activity, 3));
        final AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.vRateUs_title), shadowOf(rate).getTitle());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.zentarix.insighthd", shadowOf(activity).getNextStartedActivity().getDataString());
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedbackController.class.getName(), name(shadowOf(activity).getNextStartedActivity()));

        // Row 6 asks to confirm logout rather than leaving at once.
        assertNull(clickItem(activity, 6));
        assertEquals(activity.getString(R.string.vCameras_txtConfirmLogout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void unreadEventsCounterAndDemoLimit() {
        final Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Seeding the count with 3 before the help screen is built makes row 1 show 3.
        app.getSharedPreferences("notificationsCount", Context.MODE_PRIVATE).edit().putInt("notificationsCount", 3).commit();
        HelpController activity = help();
        final ListView menu = (ListView) activity.findViewById(R.id.slidingMenu);
        TextView counter = (TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.txtCounter);
        assertEquals("3", counter.getText().toString());
        // The broadcast with events_count 5 updates the counter; the row view is rebuilt from the
        // adapter to read the new value.
        app.sendBroadcast(new Intent(Broadcaster.displayUpdatedEventsCountAction).putExtra("events_count", 5));
        shadowOf(Looper.getMainLooper()).idle();
        counter = (TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.txtCounter);
        assertEquals("5", counter.getText().toString());

        // For the demo account, row 1 shows a dialog with the demo-archive message instead of the
        // events list.
        ZentaRixApplication.setUserEmail(StartController.getDemoEmail());
        activity = help();
        assertNull(clickItem(activity, 1));
        assertEquals(activity.getString(R.string.msgDemoArchive),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // For the demo account, row 6 restarts StartController with reason logout straight away,
        // without a confirmation dialog.
        final Intent start = clickItem(activity, 6);
        assertEquals(StartController.class.getName(), name(start));
        assertEquals("logout", start.getStringExtra("signOutReason"));
    }

    @Test
    public void videoQualityIsSavedAndShown() {
        final AppSettingsController settings = Robolectric.buildActivity(AppSettingsController.class, new Intent()
                .putExtra("login", "owner@example.com").putExtra("sessionId", "s1")).setup().get();
        assertEquals("owner@example.com", ((TextView) settings.findViewById(R.id.accountName).findViewById(R.id.txtTitle)).getText().toString());
        settings.findViewById(R.id.videoQuality).performClick();
        final Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The picker is given the current quality as VALUE_KEY, which is 3 on this fresh settings
        // screen.
        assertEquals(3, pick.getIntExtra("VALUE_KEY", -1));
        final VideoQualityAppSettingsController picker = Robolectric.buildActivity(VideoQualityAppSettingsController.class, pick).setup().get();
        ((MultiStateToggleButton) picker.findViewById(R.id.multiButtonQuality)).getChildAt(1).performClick();
        // Choosing the second toggle and the save action finishes the picker; no data comes back,
        // so the settings screen reads the saved value itself.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(picker.isFinishing());
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        // The choice is stored as index 1 and shown as the matching videoQualities entry.
        assertEquals(1, AppSettingsController.getVideoQuality(settings));
        assertEquals(settings.getResources().getStringArray(R.array.videoQualities)[1],
                ((TextView) settings.findViewById(R.id.videoQuality).findViewById(R.id.txtSubTitle)).getText().toString());
    }

    @Test
    public void helpLegalAndFeedbackPages() {
        final HelpController help = help();
        help.findViewById(R.id.helpFaq).performClick();
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewController.class.getName(), name(web));
        // The FAQ opens in WebViewController with the URL as intent data and the FAQ label as the
        // title.
        assertEquals(UrlFactory.getFaqUrl(help), web.getDataString());
        final WebViewController page = Robolectric.buildActivity(WebViewController.class, web).setup().get();
        assertEquals(help.getString(R.string.vHelp_txtFaq), page.getSupportActionBar().getTitle());
        help.findViewById(R.id.helpTutorial).performClick();
        assertEquals(TutorialController.class.getName(), name(shadowOf(help).getNextStartedActivity()));

        help.findViewById(R.id.helpLegal).performClick();
        final LegalController legal = Robolectric.buildActivity(LegalController.class, shadowOf(help).getNextStartedActivity()).setup().get();
        legal.findViewById(R.id.legalTerms).performClick();
        // Each legal row opens its own URL from UrlFactory as the data of the started intent.
        assertEquals(UrlFactory.getTosUrl(legal), shadowOf(legal).getNextStartedActivity().getDataString());
        legal.findViewById(R.id.legalPrivacy).performClick();
        assertEquals(UrlFactory.getPrivacyUrl(legal), shadowOf(legal).getNextStartedActivity().getDataString());
        legal.findViewById(R.id.legalLicences).performClick();
        assertEquals(UrlFactory.getThirdPartyUrl(legal), shadowOf(legal).getNextStartedActivity().getDataString());

        help.findViewById(R.id.helpFeedback).performClick();
        final FeedbackController feedback = Robolectric.buildActivity(FeedbackController.class, shadowOf(help).getNextStartedActivity()).setup().get();
        final Button send = (Button) feedback.findViewById(R.id.btnSubmit);
        // Submit stays disabled until the feedback text is non-empty.
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.edtFeedback)).setText("Works well");
        assertTrue(send.isEnabled());
        send.performClick();
        // The started intent wraps the mail in EXTRA_INTENT; that inner ACTION_SEND intent's text
        // begins with what was typed.
        final Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Works well"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void tutorialPages() {
        final TutorialController tutorial = Robolectric.buildActivity(TutorialController.class).setup().get();
        final LinearLayout dots = (LinearLayout) tutorial.findViewById(R.id.paginator);
        final ViewPager pager = (ViewPager) tutorial.findViewById(R.id.sliding_view);
        final Button skip = (Button) tutorial.findViewById(R.id.skipTutorial);
        // There is one dot per pager page, and on the last page the skip button turns into finish.
        assertEquals(pager.getAdapter().getCount(), dots.getChildCount());
        assertEquals(tutorial.getString(R.string.vTutorial_skipButton), skip.getText().toString());
        pager.setCurrentItem(dots.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tutorial.getString(R.string.vTutorial_finishButton), skip.getText().toString());
        skip.performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void overlayTipShownOnceWhileNotPausedAndClosedByATouch() {
        final HelpController host = help();
        final ActivityPauseListener tips = new ActivityPauseListener(host);
        // While the host is paused, show starts nothing.
        tips.setPaused(true);
        tips.show("EVENTS_SHOW_KEY");
        assertNull(shadowOf(host).getNextStartedActivity());
        tips.setPaused(false);
        // Once unpaused, the first show for a key starts the overlay, and a repeat for the same
        // key starts nothing, so each tip appears once.
        tips.show("EVENTS_SHOW_KEY");
        final Intent overlay = shadowOf(host).getNextStartedActivity();
        assertEquals(OverlayTutorialController.class.getName(), name(overlay));
        tips.show("EVENTS_SHOW_KEY");
        assertNull(shadowOf(host).getNextStartedActivity());

        final OverlayTutorialController tip = Robolectric.buildActivity(OverlayTutorialController.class, overlay).setup().get();
        assertFalse(tip.isFinishing());
        // A single ACTION_DOWN anywhere closes the tip.
        tip.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(tip.isFinishing());
    }
}
