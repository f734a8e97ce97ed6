package com.zentarix.client.ui;

import java.util.TimerTask;

final class WizardStep4TimeoutTask extends TimerTask {

    /**
     * Контроллер.
     */
    private final WizardStep4Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardStep4TimeoutTask(final WizardStep4Controller aController) {
        super();
        this.controller = aController;
    }

    @Override
    public void run() {
        // Posted on the controller's handler. 90003 is stored before openStep5 so the next step
        // sees it in reqError.
        this.controller.reqError = 90003;
        this.controller.openStep5();
    }
}
