/*
 * Android service that runs a QrcodeHttpHandler for as long as the service exists, starting it in
 * onCreate and stopping it in onDestroy, and hands bound clients a QrcodeBinder over itself. It
 * holds an ip, a status and an error code along with a ready flag, which clients read through the
 * getters. These fields are package-private, so classes in this package can set them. If the
 * handler cannot be created or started, the failure is broadcast as a camera-status intent.
 */
package com.zentarix.client.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.client.util.Logger;

public class QrcodeHttpService extends Service {
    private final String ipExtraKey;
    private final String errorExtraKey;
    private final String statusExtraKey;
    final Logger log;
    /**
     * ip stays empty, and status and reqError stay 0, until something in the package assigns them.
     */
    String ip;
    int status;
    int reqError;
    boolean ready;
    private QrcodeHttpHandler scanner;
    private final IBinder binder;

    public QrcodeHttpService() {
        this.ipExtraKey = "ip";
        this.errorExtraKey = "error";
        this.statusExtraKey = "status";
        this.log = Logger.getLogger(QrcodeHttpService.class);
        this.ip = "";
        this.status = 0;
        this.reqError = 0;
        this.ready = false;
        this.scanner = null;
        this.binder = new QrcodeBinder(this);
    }

    public final String getIp() {
        return this.ip;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getReqError() {
        return this.reqError;
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * Marks the camera's answer (ip, status, reqError) as received, for clients that bind later.
     */
    final void saveState() {
        this.ready = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.log.debug(null);
        return this.binder;
    }

    @Override
    public void onCreate() {
        this.log.debug(null);
        // A failed handler start is still reported, as a camera-status broadcast with an empty ip,
        // status 0 and the HTTP server start error.
        try {
            this.scanner = new QrcodeHttpHandler(this);
            this.scanner.start();
        } catch (Exception exception) {
            exception.printStackTrace();
            // reqError is stored as well as broadcast, so getReqError later returns 100000 to a
            // client that binds after the failure.
            this.reqError = 100000;
            Intent intent = new Intent(Broadcaster.cameraStatusAction);
            intent.putExtra(this.ipExtraKey, "");
            intent.putExtra(this.statusExtraKey, 0);
            intent.putExtra("reqError", this.reqError);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        this.log.debug(null);
        if (this.scanner != null) {
            this.scanner.stop();
        }
    }
}
