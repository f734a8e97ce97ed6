/*
 * Deferred step of the player: when run, it asks PlayerController to show the trial proposal.
 */
package com.zentarix.client.ui;

final class TrialProposalRunnable implements Runnable {
    final PlayerController controller;

    TrialProposalRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        PlayerController.showTrialProposal(this.controller);
    }
}
