/*
 * Runnable that asks the WizardStep4Controller to update its roster each time it runs; it holds no
 * state of its own.
 */
package com.zentarix.client.ui;

final class RosterPollRunnable implements Runnable {

    /**
     * Контроллер.
     */
    private final WizardStep4Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    RosterPollRunnable(final WizardStep4Controller aController) {
        this.controller = aController;
    }

    @Override
    public void run() {
        this.controller.updateRoster();
    }
}
