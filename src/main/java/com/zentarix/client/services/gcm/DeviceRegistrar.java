/*
 * Registers a push registration id with the backend by sending it, together with the session
 * token, as a form-encoded PUT request, retrying with exponential backoff and recording success in
 * shared preferences. registerDevice builds the parameter map and calls putForm up to five times.
 * putForm reports every failed attempt, whether a transport error, a non-200 status or a response
 * the parser rejects, as an IOException, and that is what triggers the next retry. On success the
 * "onServer" flag and an expiration time are written to the "com.google.android.gcm" preferences.
 * Sleeps between attempts block the calling thread.
 */
package com.zentarix.client.services.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.parsers.NullUserInfoParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Utilty class to register Android device on Demo Server
 */

public final class DeviceRegistrar {
    /**
     * A random source.
     */
    private static final Random random = new Random();

    /**
     * Sends params as a form-encoded PUT body to urlString; returns normally only when the status
     * is 200 and the response parses, and every other outcome ends in an exception.
     */
    private static void putForm(final String urlString, final Map<String, String> params) throws IOException {
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            // IllegalArgumentException is not an IOException, so a bad URL escapes
            // registerDevice's retry loop instead of being retried.
            throw new IllegalArgumentException("invalid url: " + urlString);
        }

        final StringBuilder bodyBuilder = new StringBuilder();
        final Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        // constructs the PUT body using the parameters
        while (iterator.hasNext()) {
            final Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=').append(param.getValue());

            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        final String body = bodyBuilder.toString();

        Log.v("GCM", "Posting to " + url);

        final byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            HttpURLConnection.setFollowRedirects(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming requires exactly this many bytes to be written, so the length
            // is taken from the same array that is written below.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("PUT");
            conn.setRequestProperty(
                    "Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            final OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            final int status = conn.getResponseCode();
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
            // Any exception in this block, including the IOException thrown when parsing fails,
            // lands in the catch below and is rethrown as an IOException whose code comes from
            // ErrorDescription.
            try {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                final StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                reader.close();

                final String result = builder.toString();
                Log.v("GCM", "Response: " + result);

                final NullUserInfoParser parser = new NullUserInfoParser();
                // A null parse result means the server reported an error; its code is used, or 0
                // when the parser has none.
                if (null == parser.parse(result)) {
                    final ErrorDescription error = parser.getError();

                    throw new IOException(String.format("Error registering device: %d", null != error ? error.getCode() : 0));
                }
            } catch (Exception e) {
                final ErrorDescription error = new ErrorDescription(e);

                throw new IOException(String.format("Error registering device: %d", error.getCode()));
            }
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Registers on Demo Server for receiving push notifications from Google App Engine.
     *
     * @param context application's context.
     * @param regId GCM registration id.
     * @param userToken user token.
     * @return {@code true} if operation was successful, {@code false} otherwise.
     */
    public static boolean registerDevice(final Context context, final String regId, final String userToken) {
        Log.i("GCM", "registering device (regId = " + regId + ")");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", regId);
        params.put("type", "android");
        params.put("sessionId", userToken);
        // Once GCM returns a registration id, we need to register it in the demo server.
        // As the server might be down, we will retry it a couple times.
        long backoff = 2 * 1000 + random.nextInt(1000); // 2..3 seconds
        for (int i = 1; i <= 5; i++) {
            Log.d("GCM", "Attempt #" + i + " to register");
            try {
                Log.d("GCM", String.format("Trying (attempt %d/%d) to register device on Demo Server.", i, 5));
                DeviceRegistrar.putForm(com.zentarix.client.networking.ServerAddress.resolveUrl("https://api.service.example") + "/public/user/devices/mobile", params);


                // Device is registered on demo server, stores this information.
                final SharedPreferences preferences = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("onServer", true);
                // The lifespan is read from the same preferences, defaulting to 604800000 ms
                // (seven days), and added to the current time.
                long expirationTime = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getLong("onServerLifeSpan", 604800000L) + System.currentTimeMillis();
                Log.v("GCMRegistrar", "Setting registeredOnServer status as true until " + new Timestamp(expirationTime));
                editor.putLong("onServerExpirationTime", expirationTime);
                // commit writes synchronously, so the flags are stored before true is returned.
                editor.commit();

                Log.d("GCM", "From Demo Server: successfully added device!");

                return true;
            } catch (java.io.IOException e) {
                // Retries on any I/O error.
                Log.e("GCM", "Failed to register on attempt " + i, e);
                // No sleep follows the fifth failure; the loop ends and false is returned.
                if (i == 5) {
                    break;
                }
                try {
                    Log.d("GCM", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException ie) {
                    // Interrupted - exit.
                    Log.d("GCM", "Thread interrupted: abort remaining retries!");
                    // The interrupt flag is restored so the caller can still see that the thread
                    // was interrupted.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }

        Log.w("GCM", String.format("Could not register device on Demo Server after %d attempts.", 5));

        return false;
    }
}
