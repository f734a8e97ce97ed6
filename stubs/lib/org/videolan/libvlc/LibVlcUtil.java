/*
 * Stand-in for libVLC's LibVlcUtil (the native player library is not served by any registry).
 * Written from the app's calls in util.AppUtils. This is a stand-in, not the library's code: it
 * reads the CPU facts from /proc/cpuinfo.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Facts about the device that decide which streams the player is asked for.
 */
public final class LibVlcUtil {

    /**
     * What /proc/cpuinfo tells about the CPU.
     */
    public static final class MachineSpecs {
        public boolean hasArmV7;
        public boolean hasNeon;
        public boolean hasFpu;
        public int processors;
        public float bogoMIPS;
    }

    private static MachineSpecs machineSpecs;

    private LibVlcUtil() {
    }

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * The stand-in player has no native code, so it runs on any CPU.
     */
    public static boolean hasCompatibleCPU(Context context) {
        return true;
    }

    /**
     * Read once; null when /proc/cpuinfo cannot be read.
     */
    public static synchronized MachineSpecs getMachineSpecs() {
        if (machineSpecs == null) {
            machineSpecs = readMachineSpecs();
        }
        return machineSpecs;
    }

    private static MachineSpecs readMachineSpecs() {
        MachineSpecs specs = new MachineSpecs();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String key = line.substring(0, colon).trim().toLowerCase(Locale.US);
                    String value = line.substring(colon + 1).trim();
                    if (key.equals("processor")) {
                        specs.processors++;
                    } else if (key.equals("cpu architecture")) {
                        // ARM gives a number ("7", "8") or a name such as "AArch64".
                        specs.hasArmV7 |= value.toLowerCase(Locale.US).startsWith("aarch64")
                                || parseLeadingInt(value) >= 7;
                    } else if (key.equals("features")) {
                        String features = " " + value.toLowerCase(Locale.US) + " ";
                        specs.hasNeon |= features.contains(" neon ") || features.contains(" asimd ");
                        specs.hasFpu |= features.contains(" fp ") || features.contains(" vfp");
                    } else if (key.equals("bogomips") && specs.bogoMIPS == 0f) {
                        try {
                            specs.bogoMIPS = Float.parseFloat(value);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
        return specs;
    }

    private static int parseLeadingInt(String value) {
        int end = 0;
        while (end < value.length() && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(value.substring(0, end));
    }
}
