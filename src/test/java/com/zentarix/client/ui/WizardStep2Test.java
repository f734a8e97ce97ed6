/*
 * Checks step 2 of the wizard. Without Wi-Fi, it opens a dialog whose positive button goes to the
 * Wi-Fi settings. Without a camera name, Next is refused with a message. With a name, Next opens
 * step 3 with the password, and a fresh step 2 shows that name again. type is shared with the QR
 * path test for filling step 2's input items.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.zentarix.client.widget.InputItem;
import com.zentarix.insighthd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Step 2's checks: no Wi-Fi, no camera name; what it keeps for the next time. */
@RunWith(RobolectricTestRunner.class)
public class WizardStep2Test {

    /** Types into an input item as the user does: focus, then text. */
    static void type(final android.app.Activity a, final int id, final String text) {
        // The EditText is taken as the InputItem's first child. Focus is set before the text, in
        // the order a user's typing produces.
        final EditText edit = (EditText) ((InputItem) a.findViewById(id)).getChildAt(0);
        edit.requestFocus();
        edit.setText(text);
    }

    @Test
    public void withoutWifiOffersItsSettings() {
        // wifi() is not called here, so the phone reports no Wi-Fi connection and step 2 shows its
        // dialog during setup.
        final WizardStep2Controller step2 = Robolectric.buildActivity(WizardStep2Controller.class).setup().get();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(step2.getString(R.string.vSetup2_txtNoWifiMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(step2).getNextStartedActivity().getAction());
    }

    @Test
    public void anEmptyNameStaysAndANameIsKept() {
        WizardHost.wifi("HomeNet");
        WizardStep2Controller step2 = Robolectric.buildActivity(WizardStep2Controller.class).setup().get();
        type(step2, R.id.edtPasswd, "secret");
        // A password is given but no camera name, so Next shows the empty-name message and starts
        // nothing.
        shadowOf(step2).clickMenuItem(R.id.action_next);
        assertEquals(step2.getString(R.string.vSetup2_msgEmptyName),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(step2).getNextStartedActivity());

        type(step2, R.id.edtCamera, "Porch");
        shadowOf(step2).clickMenuItem(R.id.action_next);
        // Once a name is given, the same Next starts step 3 and passes the password as wifiPass.
        final Intent step3 = shadowOf(step2).getNextStartedActivity();
        assertEquals(WizardStep3Controller.class.getName(), step3.getComponent().getClassName());
        assertEquals("secret", step3.getStringExtra("wifiPass"));

        // A new step 2 built after the first shows "Porch", so the name outlives the activity that
        // took it.
        step2 = Robolectric.buildActivity(WizardStep2Controller.class).setup().get();
        assertEquals("Porch", ((InputItem) step2.findViewById(R.id.edtCamera)).getText().toString());
    }
}
