package com.zentarix.client.ui;

final class AdvancedProposalRunnable implements Runnable {
    final PlayerController controller;

    AdvancedProposalRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        PlayerController.showAdvancedProposal(this.controller);
    }
}
