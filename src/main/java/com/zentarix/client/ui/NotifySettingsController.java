/*
 * Lets the user switch push notifications for one camera on or off and sends the choice to the
 * server. onCreate checks the server, camera and session from the intent, preselects a radio
 * button from the camera's push flags and wires the state and done listeners. pushNotifySettings
 * queues the request and opens ProgressController with code 0. On success, onActivityResult
 * updates the camera's push flags from notifyState and returns to CameraSettingsController. A
 * cancelled result unlocks the camera and shows an error dialog.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.RadioGroup;

import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class NotifySettingsController extends ActionBarActivity {

	private final Logger log = Logger.forClass(NotifySettingsController.class);

	// [состояния] варианты состояния камеры
	private final int stateOff = 0;
	private final int stateOn = 0;
	VideoServer server = null;
	VideoCamera camera = null;
	String sessionId = null;
	/**
	 * The chosen state, where 1 means on. onActivityResult reads it to set the camera flags.
	 */
	int notifyState;

	// Отправляет выбранное состояние уведомлений на сервер
	static void pushNotifySettings(NotifySettingsController controller, int state) {
		Bundle reqData = new Bundle();
		reqData.putString("session", controller.sessionId);
		reqData.putString("server", controller.server.getServerId());
		reqData.putParcelable("camera", controller.camera);
		// Only state 1 sends true; any other value sends off.
		reqData.putBoolean("state", state == 1);
		Long reqId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_PUSH_NOTIFY_SETTINGS, reqData);
		// If queuing fails, nothing opens and no result arrives.
		if (reqId != RequestService.NO_ID) {
			Intent intent = new Intent(controller, ProgressController.class);
			intent.putExtra("cancel", false);
			intent.putExtra("reqId", reqId);
			intent.putExtra("reqMessage", controller.getString(R.string.vEvents_msgLoading));
			controller.startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				// Модифицируем представление о состоянии камеры
				camera.setLocked(true);
				camera.setPushChannel(true);
				// With notifyState 1, pushOff becomes false and pushStatus true. Any other value
				// gives pushOff true and pushStatus false.
				camera.setPushOff(notifyState != 1 ? true : false);
				if (notifyState == 1) {
					// Включено
					camera.setPushStatus(true);
				} else {
					// Выключено
					camera.setPushStatus(false);
				}
				// Переходим обратно в настройки камеры
				Intent newIntent = new Intent(this, CameraSettingsController.class);
				newIntent.putExtra("camera", camera);
				// Reuses an existing CameraSettingsController, dropping the screens above it, and
				// hands it the updated camera.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(newIntent);
				finish();
			} else {
				// Result codes other than OK and CANCELED change nothing and show no dialog.
				if (resultCode == Activity.RESULT_CANCELED) {
					// При ошибке сбрасываем признак блокировки
					camera.setLocked(false);
					String titleCaption = getString(R.string.errTitleUnknownError);
					String errorMessage = getString(R.string.vSettings_msgPushNotifyStatusSettingsError);
					AlertDialog.Builder dlg = new AlertDialog.Builder(this);
					dlg.setTitle(titleCaption).setMessage(errorMessage).setCancelable(false)
							.setNegativeButton(getString(R.string.vError_btnOk), new DismissListener(this));
					AlertDialog alertDlg = dlg.create();
					alertDlg.show();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The leftward slide plays as the screen closes.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		log.trace(null);

		// Получим параметры из intent'a
		boolean validIntentData = true;
		Intent reqIntent = getIntent();
		server = (VideoServer) reqIntent.getParcelableExtra("server");
		camera = (VideoCamera) reqIntent.getParcelableExtra("camera");
		sessionId = reqIntent.getStringExtra("sessionId");

		// All three extras are required. If one is missing, the activity finishes before any
		// layout is set.
		validIntentData = (server != null) && (camera != null) && (sessionId != null);
		if (!validIntentData) {
			log.error("null object in intent's extra data");
		}

		if (!validIntentData) {
			log.error("Not enough setup information supplied.");
			finish();
		} else {

			// Покажем нужный layout...
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			setContentView(R.layout.notify_settings);

			AppUtils.lockLandscapeOnTv(this);

			// Обрабатываем выбор состояния камеры
			final RadioGroup radioVisibility = (RadioGroup) findViewById(R.id.radioGroupState);
			radioVisibility.setOnCheckedChangeListener(new StateChangeListener(this));
			// RadioGroup.check does nothing when the id is already checked, so checking
			// radioState2 first makes the listener registered above fire for radioState1. Button 1
			// is chosen only when the camera has a push channel and push is not off.
			if (camera.hasPushChannel() && !camera.isPushOff()) {
				radioVisibility.check(R.id.radioState2);
				radioVisibility.check(R.id.radioState1);
			} else {
				radioVisibility.check(R.id.radioState2);
			}

			// Обрабатываем кнопку "Готово"
			final Button buttonChangeArchiveTime = (Button) findViewById(R.id.btnDone);
			buttonChangeArchiveTime.setOnClickListener(new DoneClickListener(this));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		log.trace(null);
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		log.trace(null);
		super.onStop();
		AppUtils.stopFlurrySession(this);
	}
}
