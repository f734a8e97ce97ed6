/*
 * Checks each roster delivered during the fourth wizard step for the server being bound, and
 * decides whether setup is done or polling goes on. For each server whose name matches the
 * controller's serverName, it records status bits in controller.attempts and restarts the timeout
 * when they change. A match that is online, has exactly one camera, and whose first camera is
 * online counts as a success and increments counter. Once counter reaches 2 it cancels the
 * timeout, stops setup and opens the camera; otherwise it posts controller.rosterPoller again
 * after 5000 ms.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;

final class WizardStep4RosterHandler extends Handler {

    /**
     * Контроллер.
     */
    private final WizardStep4Controller controller;

    /**
     * Констуртор.
     * @param aController Контроллер.
     */
    WizardStep4RosterHandler(final WizardStep4Controller aController) {
        super();
        this.controller = aController;
    }

    @Override
    public void handleMessage(final Message msg) {
        final ObjectsRoster roster = (ObjectsRoster) msg.obj;

        // Set only when a matching server passes every check; a null roster leaves it false and
        // falls through to the next poll.
        boolean success = false;

        if (roster != null) {
            ZentaRixApplication.setRoster(roster);

            final int roster_size = roster.size();
            for(int idx=0;idx<roster_size;idx++) {
                // The cast requires every roster entry to be a VideoServer.
                final VideoServer server = (VideoServer) roster.get(idx);

                final boolean isSameName = server.getName().equals(this.controller.serverName);
                final boolean hasOneCamera = server.size() == 1;
                final boolean isOnline = server.isOnline();
                final boolean isSameIp = server.getHost() != null
                        && null != this.controller.ip
                        && server.getHost().equals(this.controller.ip);
                // Starts from the stored bits, so bits are only ever added: a bit once set stays
                // set even if its condition later fails.
                int tmpFlags = this.controller.attempts;
                // Flags are only collected for the server being bound
                if (isSameName) {
                    // Bits: 0x1 name matches, 0x2 online, 0x4 one camera, 0x8 host equals
                    // controller.ip, 0x10 (below) first camera starred. Example: stored 0x1,
                    // server now online with one camera gives 0x1|0x2|0x4 = 0x7, which differs, so
                    // restartTimeout runs.
                    tmpFlags |= 0x1
                            | (hasOneCamera ? 0x4 : 0)
                            | (isOnline ? 0x2 : 0)
                            | (isSameIp ? 0x8 : 0);
                }

                // Covers name, single camera and server online state; the first camera's own
                // online state is checked separately below.
                final boolean checkResult = isSameName && hasOneCamera && isOnline;
                this.controller.log.debug(String.format(
                        "Checking roster: server name = \"%s\", binding camera = \"%s\", cameras count = %d, isOnline = %s, "
                        + "localIP = \"%s\", bindedIP = \"%s\", check result = %s; server version = %s",
                        server.getName(),
                        this.controller.serverName,
                        server.size(),
                        server.isOnline() ? "online" : "offline",
                        server.getHost(),
                        this.controller.ip,
                        checkResult ? "TRUE" : "FALSE",
                        server.getCurrentVersion()));

                if (hasOneCamera && isSameName) {
                    this.controller.log.info("Found camera with name " + server.getName() + " and IP " + server.getHost() + " in roster");

                    final VideoCamera camera = (VideoCamera) server.get(0);

                    if (camera.isOnline()) {
                        // Set even when checkResult is false, for example for an offline server
                        // whose only camera reports online.
                        tmpFlags |= 0x10;
                        if (checkResult) {
                            this.controller.server = server;
                            success = true;
                            this.controller.counter++;
                            // Breaking here skips the flag comparison below, so a successful pass
                            // never restarts the timeout.
                            break;
                        }
                    } else {
                        this.controller.log.debug("Camera status is still offline");
                    }
                    this.controller.log.debug(String.format("Camera %s is %s", camera.getName(), camera.isReady() ? "paid" : "not paid"));
                }

                final boolean someFlagsChanged = this.controller.attempts != tmpFlags;

                // Servers with other names never change attempts or restart the timeout.
                if (isSameName && someFlagsChanged) {
                    this.controller.log.debug(String.format("Server status flags changed, let's wait more... (old = %d, new = %d)", this.controller.attempts, tmpFlags));
                    this.controller.attempts = tmpFlags;
                    this.controller.restartTimeout();
                }
            }
        }

        /* Если камера добавилась, ждем еще 2 запроса перед тем как показать результат */
        if (success && this.controller.counter >= 2) {
            // Example: with counter at 0, the first successful roster raises it to 1 and schedules
            // another poll, and the next successful one raises it to 2 and ends setup here.
            this.controller.cancelTimeout();
            this.controller.stopSetup();
            this.controller.openCameraIfFound();
        } else {
            if (success) {
                this.controller.log.debug("Camera added successfully, but need to wait more");
            }
            // Also reached after a null roster or no match, so polling repeats every 5000 ms until
            // two successes have been counted.
            this.controller.handler.postDelayed(this.controller.rosterPoller, 5000);
        }
    }
}
