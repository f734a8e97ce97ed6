/*
 * Static helpers used across the app: string and date formatting, bitmap rotation, Base64
 * round-tripping of Parcelables, dialogs, view-tree walking, analytics sessions, orientation locks
 * and device probing. The only shared state is the two volatile CPU caches, filled lazily by
 * getCpuCount and getCpuMaxFrequencyMhz and read by isFastDevice and hasVlcCompatibleCpu, and the
 * one SimpleDateFormat used by both date helpers. Analytics calls and listener removal branch on
 * Build.VERSION.SDK_INT so they run on older platforms. The file, package and date helpers catch
 * their own checked errors and return a fallback value instead of throwing.
 */
package com.zentarix.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zentarix.client.ui.NoHoloAlertDialog;
import com.zentarix.insighthd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.videolan.libvlc.LibVlcUtil;

public class AppUtils {
    
    private static final Logger log = Logger.getLogger(AppUtils.class);

    /**
     * Zero means not yet measured; once set, later calls return the cached value without reading
     * sysfs or LibVlcUtil again. volatile makes a value stored on one thread visible to others;
     * two racing threads may both measure, but they store the same result.
     */
    private static volatile int cachedCpuCount = 0;
    private static volatile int cachedCpuFrequency = 0;

    /**
     * Shared by parseDateToSeconds and formatDate; SimpleDateFormat takes the default time zone
     * when it is constructed, so both helpers work in that zone and at day precision only.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns the occurrence of a one-character string closest to the middle of text, comparing
     * the last one before the middle with the first one at or after it. For "a,b,c,d" (length 7)
     * the middle is 3, the first comma at or after it is 3 and the last before it is 1; distance 0
     * beats 2, so 3 is returned. On equal distance the earlier index wins, and -1 comes back when
     * the character does not occur.
     */
    public static int indexNearestMiddle(String text, String character) {
        int middle = text.length() / 2;
        int firstEntryAfterMiddle = text.indexOf(character, middle);
        int firstEntryBeforeMiddle = text.substring(0, middle).lastIndexOf(character);
        if (firstEntryAfterMiddle - middle >= middle - firstEntryBeforeMiddle || firstEntryAfterMiddle == -1) {
            return firstEntryBeforeMiddle;
        }
        return firstEntryAfterMiddle;
    }
    
    /**
     * Returns a new bitmap sized to the rotated bounds, so a 90-degree turn of a 200x100 source
     * yields 100x200; true asks for filtering, which matters for angles that are not right angles.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    
    /**
     * Inverse of encodeParcelable: Base64 decodes back to the raw Parcel bytes and rebuilds the
     * object through the creator. The creator must match the type that was encoded, since
     * encodeParcelable writes no type tag.
     */
    public static Parcelable unmarshallParcelable(String encodedData, Parcelable.Creator object) {
        byte[] encodedUtf = Base64.decode(encodedData, Base64.DEFAULT);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(encodedUtf, 0, encodedUtf.length);
        // unmarshall leaves the read position at the end of the data; without rewinding to 0 the
        // creator would start reading past everything.
        parcel.setDataPosition(0);
        Parcelable result = (Parcelable )object.createFromParcel(parcel);
        // The parcel returns to the pool here, so the creator must be done reading from it before
        // this point.
        parcel.recycle();
        return result;
    }
    
    public static View getContentView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
    
    /**
     * Loads both strings from resources and shows a NoHoloAlertDialog, passing whether the current
     * configuration is landscape; the shown dialog is returned so the caller can dismiss it later.
     */
    public static NoHoloAlertDialog showMessageDialog(final Context context, final int titleId, final int contentTextId) {
        String titleText = context.getString(titleId);
        String contentText = context.getString(contentTextId);
        final NoHoloAlertDialog dialog = new NoHoloAlertDialog(context, contentText, titleText,
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        dialog.show();
        return dialog;
    }

    /**
     * Flattens object with writeToParcel (flags 0) and Base64-encodes the marshalled bytes, giving
     * a string that unmarshallParcelable turns back into an object. Base64.DEFAULT inserts line
     * breaks, which the decoder accepts.
     */
    public static String encodeParcelable(Parcelable object) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        byte[] buffer = parcel.marshall();
        parcel.recycle();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
    
    /**
     * Puts ", " between elements and nothing after the last: {"a","b","c"} gives "a, b, c", an
     * empty array gives "" and a null element is appended as "null".
     */
    public static String joinWithComma(String[] strings) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            stringBuilder.append(strings[i]);
            if (i < strings.length - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }
    
    /**
     * Logs each frame of the current thread's stack at debug level, one entry per frame.
     */
    public static void logStackTrace() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            log.debug(element);
        }
    }

    /**
     * On API 10 and above, sets the analytics agent's user id to videoId as a decimal string;
     * older platforms skip the call.
     */
    public static void logFlurryId(long videoId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            com.flurry.android.FlurryAgent.setUserId(String.valueOf(videoId));
        }
    }

    /**
     * Walks the activity's content view tree with condition; the boolean that visitViews returns
     * is dropped here.
     */
    public static void visitActivityViews(Activity activity, OverlayCondition condition) {
        visitViews(AppUtils.getContentView(activity), condition);
    }

    /**
     * Depth-first walk: condition is asked about v first, and its children are visited only while
     * every answer so far is true, so the first false skips the remaining siblings and propagates
     * up. A view that is not a ViewGroup makes the cast throw ClassCastException, which ends the
     * recursion at that leaf and returns the condition's answer for it.
     */
    private static boolean visitViews(View v, OverlayCondition condition) {
        boolean result = false;
        try {
            result = condition.shouldShowOverlay(v);
            ViewGroup viewGroup = (ViewGroup )v;
            for (int i = 0; result && i < viewGroup.getChildCount(); i++) {
                result = visitViews(viewGroup.getChildAt(i), condition);
            }
        } catch (ClassCastException exc) {
        }
        return result;
    }

    /**
     * Opens an analytics session bound to activityContext on API 10 and above; pair each call with
     * stopFlurrySession for the same context.
     */
    public static void startFlurrySession(Context activityContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            com.flurry.android.FlurryAgent.onStartSession(activityContext, "YOUR_FLURRY_API_KEY");
        }
    }

    public static void stopFlurrySession(Context activityContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            com.flurry.android.FlurryAgent.onEndSession(activityContext);
        }
    }

    /**
     * Adds listener when attach is true and otherwise removes it through the version-aware
     * removeGlobalLayoutListener; the observer is fetched fresh from view on each call.
     */
    public static void setGlobalLayoutListener(
            View view, ViewTreeObserver.OnGlobalLayoutListener listener, boolean attach) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (attach) {
            observer.addOnGlobalLayoutListener(listener);
        } else {
            removeGlobalLayoutListener(observer, listener);
        }
    }

    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListener(
            ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // API 16 and up provide removeOnGlobalLayoutListener; lower levels only offer the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * Logs Build.MODEL and returns true only for the four listed model strings, compared ignoring
     * case; any other model gives false.
     */
    public static boolean isSpecificDeviceModel() {
        String model = Build.MODEL;
        log.debug("Device model: " + model);
        return model.equalsIgnoreCase("GT-I9505") ||
                model.equalsIgnoreCase("GT-I9500") ||
                model.equalsIgnoreCase("GT-I9506") ||
                model.equalsIgnoreCase("Nexus 5");
    }

    /**
     * Only text containing "href" is parsed as HTML and made clickable with LinkMovementMethod;
     * any other text, tags included, is shown literally.
     */
    public static void setHtmlText(TextView textView, String html) {
        if (html.contains("href")) {
            textView.setText(Html.fromHtml(html));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(html);
        }
    }

    /**
     * Copies in 16 KiB chunks until read returns -1; neither stream is closed here, so the caller
     * owns both.
     */
    private static void copyStream(InputStream src, OutputStream des) throws IOException {
        byte[] buffer = new byte[16384];
        int bytesRead;
        while ((bytesRead = src.read(buffer)) != -1) {
          des.write(buffer, 0, bytesRead);
        }
    }
    
    /**
     * Starts activityClass only while the boolean preference key is still false, then sets it to
     * true, so the activity opens at most once for that key as long as the preference is kept;
     * returns whether it was started. commit writes synchronously, so the flag is stored before
     * the method returns.
     */
    public static boolean startActivityOnce(Context context, Class activityClass, Bundle arguments, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = !preferences.getBoolean(key, false);
        if (result) {
            Intent intent = new Intent(context, activityClass);
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            context.startActivity(intent);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, true);
            editor.commit();
        }
        return result;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Parses "yyyy-MM-dd" as midnight in the formatter's time zone and returns seconds since the
     * epoch; text that cannot be parsed returns 0 after the stack trace is printed.
     */
    public static long parseDateToSeconds(String date) {
        long result = 0;
        try {
            Date d = dateFormat.parse(date);
            result = d.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes seconds since the epoch, not milliseconds, and formats the calendar day in the shared
     * formatter's zone, so formatDate(parseDateToSeconds(s)) gives s back for a well-formed date
     * s.
     */
    public static String formatDate(long date) {
        long milliseconds = date * 1000;
        Date d = new Date(milliseconds);
        return dateFormat.format(d);
    }

    /**
     * Forces portrait when the portrait_only boolean resource is true for the current
     * configuration; otherwise the requested orientation is left alone.
     */
    public static void lockOrientationIfPortraitOnly(Activity activity) {
        if (activity.getResources().getBoolean(R.bool.portrait_only)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Uses the model alone when it already begins with the manufacturer (case-sensitive), else
     * prefixes the capitalized manufacturer: manufacturer "acme" with model "X1" gives "Acme X1",
     * and with model "acme X1" also gives "Acme X1" without doubling the name.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty gives "", and a string that already
     * starts upper-case comes back unchanged.
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Forces landscape only when isAndroidTv finds the TV feature; other devices keep their
     * setting.
     */
    public static void lockLandscapeOnTv(Activity activity) {
        if (isAndroidTv(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Sets up an activity that turns with the screen: only a TV fixes it, in landscape.
     */
    public static void initActivity(Activity activity) {
        lockLandscapeOnTv(activity);
    }

    /**
     * The orientation is fixed where initActivity locked it (landscape on a TV).
     */
    public static boolean isOrientationFixed(Activity activity) {
        return isAndroidTv(activity);
    }

    /**
     * Tablets are the screens where portrait is not forced (sw600dp).
     */
    public static boolean isTablet(Context context) {
        // Reads the same portrait_only resource as lockOrientationIfPortraitOnly, inverted.
        return !context.getResources().getBoolean(R.bool.portrait_only);
    }

    /**
     * At least 2 cores at 1000 MHz or more, the CPU part of hasVlcCompatibleCpu.
     */
    public static boolean isFastDevice() {
        // Both values come from the cached probes below, so repeated calls normally skip the sysfs
        // reads.
        return getCpuCount() >= 2 && getCpuMaxFrequencyMhz() >= 1000;
    }

    public static boolean isAndroidTv(Context context) {
        return context.getPackageManager().hasSystemFeature("com.google.android.tv");
    }

    /**
     * Returns false before ICS; otherwise true only when LibVlcUtil reports ARMv7 with NEON and an
     * FPU and the cached probes give at least 2 cores at 1000 MHz or more, the same thresholds as
     * isFastDevice. A null MachineSpecs gives false.
     */
    public static boolean hasVlcCompatibleCpu(Context context) {
        boolean result = false;
        if (LibVlcUtil.isICSOrLater()) {
            boolean compatible = LibVlcUtil.hasCompatibleCPU(context);
            log.debug(String.format("Has compatible CPU check result = %b", compatible));
            LibVlcUtil.MachineSpecs machineSpecs = LibVlcUtil.getMachineSpecs();
            int processors = getCpuCount();
            int frequency = getCpuMaxFrequencyMhz();
            log.debug("CPU: " + processors + " cores, frequency " + frequency + "MHz");
            if (machineSpecs != null
                    && machineSpecs.hasArmV7
                    && machineSpecs.hasNeon
                    && machineSpecs.hasFpu
                    && processors >= 2
                    && frequency >= 1000) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Starts from LibVlcUtil's processor count (at least 1, or 1 when specs are missing) and
     * raises it with the kernel's present-CPU range: "0-3" splits into 0 and 3, giving 3 - 0 + 1 =
     * 4. A value without "-", such as "0", or an unreadable file leaves the LibVlcUtil count. The
     * result is at least 1, so it is always cached after the first call.
     */
    private static int getCpuCount() {
        int result;
        if (cachedCpuCount != 0) {
            result = cachedCpuCount;
        } else {
            LibVlcUtil.MachineSpecs machineSpecs = LibVlcUtil.getMachineSpecs();
            int detectedValue = machineSpecs != null ? Math.max(1, machineSpecs.processors) : 1;
            String value = "";
            boolean success = false;
            try {
                RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/present", "r");
                value = reader.readLine();
                reader.close();
                success = true;
            } catch (FileNotFoundException exc) {
            } catch (IOException exc) {
            }
            int firstCore;
            int lastCore;
            if (success && value.contains("-")) {
                String[] splittedValue = value.split("-", 2);
                firstCore = Integer.parseInt(splittedValue[0]);
                lastCore = Integer.parseInt(splittedValue[1]);
                detectedValue = Math.max(detectedValue, lastCore - firstCore + 1);
                log.debug("CPU first core: " + firstCore + " last core: " + lastCore);
            }
            result = detectedValue;
            cachedCpuCount = result;
        }
        return result;
    }

    /**
     * Starts from LibVlcUtil's bogoMIPS truncated to int and then halved, or 800 when specs are
     * missing, and takes the larger of that and cpu0's cpuinfo_max_freq, which the kernel gives in
     * kHz: "1512000" becomes 1512 MHz. Only a nonzero result is cached, so a zero estimate is
     * measured again on the next call.
     */
    private static int getCpuMaxFrequencyMhz() {
        int result;
        if (cachedCpuFrequency != 0) {
            result = cachedCpuFrequency;
        } else {
            LibVlcUtil.MachineSpecs machineSpecs = LibVlcUtil.getMachineSpecs();
            int detectedValue = machineSpecs != null ? (int )machineSpecs.bogoMIPS / 2 : 800;
            String value = "";
            boolean success = false;
            try {
                RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
                value = reader.readLine();
                reader.close();
                success = true;
            } catch (FileNotFoundException exc) {
            } catch (IOException exc) {
            }
            if (success) {
                detectedValue = Math.max((int )(Double.parseDouble(value) / 1000), detectedValue);
            }
            cachedCpuFrequency = detectedValue;
            result = cachedCpuFrequency;
        }
        return result;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the versionName from the package manager, or "<unknown>" when the app's own package
     * cannot be found.
     */
    public static String getAppVersionName(Context context) {
        String result = "<unknown>";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exc) {
            exc.printStackTrace();
        }
        return result;
    }

    /**
     * Runs "logcat -d", which dumps the current log buffer and exits, and copies its output into
     * logcat.txt at the external storage root, replacing any earlier file. Returns that file, or
     * null when the storage root is null or the copy fails.
     */
    public static File saveLogcatToFile() {
        File result = null;
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            File logcat = new File(root, "logcat.txt");
            Process process = null;
            FileOutputStream fos = null;
            try {
                process = Runtime.getRuntime().exec("logcat -d");
                InputStream is = process.getInputStream();
                fos = new FileOutputStream(logcat);
                copyStream(is, fos);
                is.close();
                fos.close();
                result = logcat;
            } catch (IOException exc) {
                exc.printStackTrace();
            } finally {
                // Closes the stream again for the failure path and destroys the logcat process
                // either way; closing an already closed FileOutputStream has no effect.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException exc) {
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return result;
    }

    /**
     * Shows a dialog that back press cannot dismiss; its only button, OK, closes it through
     * CancelDialogListener.
     */
    public static void showNoInternetDialog(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.errTitleNoInternet)
                .setMessage(R.string.errNetwUnavailable)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new CancelDialogListener());
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Formats the default zone's current UTC offset, daylight saving included, as a sign plus
     * HH:MM: +330 minutes gives hours 5, minutes 30 and "+05:30", -210 gives "-03:30" and zero
     * gives "+00:00".
     */
    public static String getTimezoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        Date date = new Date();
        int signedOffset = timeZone.getOffset(date.getTime()) / 1000 / 60;
        int offsetInMinutes = Math.abs(signedOffset);
        int hours = offsetInMinutes / 60;
        int minutes = offsetInMinutes % 60;
        return String.format("%s%02d:%02d", signedOffset < 0 ? "-" : "+", hours, minutes);
    }

    /**
     * Returns only the language part of the default locale, lower-cased, such as "en", without the
     * country.
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

}
