package com.zentarix.client.util;

import android.content.Context;
import android.provider.Settings;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Facts about this device and its network.
 */
public final class DeviceInfo {

    private static final int LOCAL_CONNECT_TIMEOUT_MS = 1000;

    private DeviceInfo() {
    }

    /** This device's id (Settings.Secure.ANDROID_ID), "" when it has none. */
    public static String getDeviceId(final Context ctx) {
        final String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Whether the server's local view (host, and the local port the roster keeps in its channel
     * count) answers from this device's network. Blocks up to a second: call it off the UI thread.
     */
    public static boolean isLocalServer(final Context ctx, final String host, final int archiveDepth,
            final int channelCount, final String token) {
        if (host == null || host.length() == 0 || channelCount <= 0) {
            return false;
        }
        final Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, channelCount), LOCAL_CONNECT_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignore) {
            }
        }
    }
}
