package com.zentarix.client.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.zentarix.client.TestHost;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.services.QrcodeHttpService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;

import java.net.ServerSocket;
import java.util.Observable;
import java.util.Observer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The wizard tests' share of the host: sign-in, Wi-Fi, the bound local HTTP server. */
final class WizardHost {

    static final String OWNER = "owner@example.com";

    private WizardHost() {
    }

    /** Signs in through the app's login service, as the sign-in screen does. */
    static SessionInfo signIn(final String login, final String password) throws Exception {
        final Bundle b = new Bundle();
        b.putString("login", login);
        b.putString("password", password);
        b.putString("clientType", "android");
        final Bundle[] result = new Bundle[1];
        final Long id = ServiceManager.getInstance().newRequestId();
        ServiceManager.getInstance().dispatchRequest(id, ServiceType.SERVICE_REQUEST_LOGIN, b, new Observer() {
            @Override
            public void update(final Observable o, final Object arg) {
                result[0] = ServiceManager.getInstance().takeResult(id);
            }
        });
        assertTrue(TestHost.until(() -> result[0] != null, 10000));
        return result[0].getParcelable("reqResult");
    }

    /** The phone is on the Wi-Fi network of this name. */
    static void wifi(final String ssid) {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Picks a free port for the local HTTP server. */
    static int freeWizardPort() throws Exception {
        final ServerSocket socket = new ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        System.setProperty("zentarix.wizardPort", String.valueOf(port));
        return port;
    }

    /** Creates the local HTTP server as the host does on the first bind, and hands out its binder. */
    static ServiceController<QrcodeHttpService> bindableQrService() {
        final ServiceController<QrcodeHttpService> service = Robolectric.buildService(QrcodeHttpService.class).create();
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QrcodeHttpService.class),
                service.get().onBind(null));
        return service;
    }

    /** The next activity of this class that the app started, skipping others. */
    static Intent next(final Activity a, final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        assertTrue(TestHost.until(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null) {
                found[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }
}
