/*
 * Updates the pull-to-refresh header to match the widget's state. States 0 and 1 show the pull
 * text with the image unrotated. State 2 shows the release text with the image rotated 180. State
 * 3 shows the loading view, hides the image and requests a roster update with the current session
 * id. Any other value changes nothing.
 */
package com.zentarix.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarix.client.widget.PullListener;
import com.zentarix.insighthd.R;

final class PullToRefreshStateListener implements PullListener {

	@Override
	public final void onStateChanged(int state) {
		switch (state) {
		case 0:
		case 1:
			textView.setText(R.string.vCameras_txtPullToRefreshPull);
			loadingView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			controller.rotatePreview(imageView, 0);
			break;
			
		case 2:
			textView.setText(R.string.vCameras_txtPullToRefreshRelease);
			loadingView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			controller.rotatePreview(imageView, 180);
			break;
			
		case 3:
			textView.setText(R.string.vCameras_txtPullToRefreshLoading);
			loadingView.setVisibility(View.VISIBLE);
			imageView.clearAnimation();
			imageView.setVisibility(View.GONE);
			controller.log.debug("doUpdateRoster in rull-ro-refresh"); 
			// Only state 3 starts a request, so moving between pull and release states is just a
			// change of view.
			controller.requestRosterUpdate(controller.sessionInfo.getSessionId());
			break;
		}
		
		
	}

	PullToRefreshStateListener(CamerasListController controller, TextView textView, View loadingView, ImageView imageView) {
		this.controller = controller;
		this.textView = textView;
		this.imageView = imageView;
		this.loadingView = loadingView;
	}
	
	final CamerasListController controller;
	final TextView textView;
	final ImageView imageView;
	final View loadingView;
}
