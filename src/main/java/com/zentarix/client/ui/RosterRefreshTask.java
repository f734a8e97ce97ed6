/*
 * Timer task that starts a roster update for the server wizard. It reads the controller's
 * sessionId at each run, and a Timer runs it on its own background thread.
 */
package com.zentarix.client.ui;

import java.util.TimerTask;

final class RosterRefreshTask extends TimerTask {

    /**
     * Контроллер.
     */
    private final WizardZentarixServerController controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    RosterRefreshTask(final WizardZentarixServerController aController) {
        super();
        this.controller = aController;
    }

    @Override
    public void run() {
        this.controller.startRosterUpdate(this.controller.sessionId);
    }
}
