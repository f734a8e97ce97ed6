/*
 * Applies the result of one all-events request to the screen after hiding the progress bar. On
 * success it either shows the empty or no-more-events text, or appends the roster and advances
 * skipCount by its size. On failure it logs the error details and shows the default error text
 * with a retry button. After every outcome, activityPauseListener is asked to show
 * EVENTS_SHOW_KEY.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.view.View;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.insighthd.R;

final class EventsResponseRunnable implements Runnable {
	final AllEventsCallback owner;
	final boolean success;
	final Bundle response;

	EventsResponseRunnable(AllEventsCallback owner, boolean success, Bundle response) {
		this.owner = owner;
		this.success = success;
		this.response = response;
	}

	public final void run() {
		owner.controller.progressBar.setVisibility(View.GONE);

		if (this.success) {
			if (this.response != null) {
				ObjectsRoster roster = (ObjectsRoster) this.response.getParcelable("reqResult");
				if (roster.isEmpty()) {
					// skipCount is zero only before any events have arrived. An empty first page
					// therefore means there are no events at all, while an empty later page means
					// the list has ended.
					if (owner.controller.skipCount == 0) {
						owner.controller.log.debug("AllEvents: no events");
						if (!owner.controller.footerAttached) {
							owner.controller.emptyText.setVisibility(View.VISIBLE);
							owner.controller.showStatusText(R.string.vEvents_txtNoEvents);
						}
					} else {
						owner.controller.log.debug("AllEvents: no more camera events");

						owner.controller.emptyText.setVisibility(View.VISIBLE);

						owner.controller.showStatusText(R.string.vEvents_errMsgNoMoreEvents);
					}
				} else {
					// A page with events hides the footer; an empty page leaves it for the no-more text.
					if (owner.controller.footerAttached) {
						owner.controller.footerView.setVisibility(View.GONE);
					}
					int eventsCount = roster.size();
					owner.controller.log.debug("AllEvents: got events " + eventsCount);
					if (!owner.controller.footerAttached) {
						owner.controller.emptyText.setVisibility(View.GONE);
					}
					// skipCount is the offset for the next request. After pages of 20 and 15
					// events it is 35.
					owner.controller.skipCount += eventsCount;
					owner.controller.showEvents(roster);
				}
			}
		} else {
			if (this.response != null) {
				try {
					ErrorDescription desc = (ErrorDescription) this.response.getParcelable("reqError");

					int errorCode = desc.getCode();
					owner.controller.log.error(errorCode + ": " + desc.getMessage() + " "
									+ desc.getDetails());
				} catch (Exception e) {
					owner.controller.log.error("exception reading kError: " + e);
				}
			}

			owner.controller.showStatusText(R.string.vEvents_errTxtDefault);

			owner.controller.retryButton.setVisibility(View.VISIBLE);
		}

		owner.controller.activityPauseListener.show("EVENTS_SHOW_KEY");
	}
}
