package com.zentarix.client.ui;

import android.content.Context;

import com.zentarix.client.util.AppUtils;
import com.zentarix.insighthd.R;

/**
 * Demo notices factory
 *
 */
public final class DemoNoticeFactory {
    /**
     * Creates the demo notice for the archive.
     * @param context context to build the dialog with
     * @return alert dialog to show
     */
    public static NoHoloAlertDialog createDemoArchiveNotice(Context context) {
        // Both notices share vCameras_txtDemo as the second resource; only the first resource
        // differs.
        return AppUtils.showMessageDialog(context, R.string.msgDemoArchive, R.string.vCameras_txtDemo);
    }
    /**
     * Creates the demo notice for alerts.
     * @param context context to build the dialog with
     * @return alert dialog to show
     */
    public static NoHoloAlertDialog createDemoAlertNotice(Context context) {
        return AppUtils.showMessageDialog(context, R.string.vLullaby_txtDemoAlert, R.string.vCameras_txtDemo);
    }
    
}
