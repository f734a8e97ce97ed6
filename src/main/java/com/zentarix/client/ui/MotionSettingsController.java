/*
 * Lets the user edit a camera's motion detection (on/off, a sensitivity level and a rectangular
 * detection area) and sends the result to the server through ServiceManager. onCreate reads the
 * server, camera, session, settings and a preview image from the launching intent, fills the
 * controls and draws the current area over the preview. The save menu item queues a push request
 * and opens ProgressController with request code 0. Picking a new area opens MotionAreaController
 * with code 1, and its result is copied into motionSettings and pushed at once. onActivityResult
 * handles both codes: it resends after a cancellation, shows an error dialog on failure and
 * returns to CameraSettingsController on success.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.MotionSettings;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.MotionAreaSelection;
import com.zentarix.client.widget.SettingsGroup;
import com.zentarix.client.widget.SettingsToggleItem;
import com.zentarix.insighthd.R;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

public final class MotionSettingsController extends SafeSettingsActionBarActivity {

	// Контролы
	private SettingsToggleItem onOffToggle = null;
	private MultiStateToggleButton sensitivityToggle = null;

	// "Константы"
	private final Logger log = Logger.forClass(MotionSettingsController.class);
	private final int stateOff = 0;
	private final int stateOn = 1;
	private final int defaultState = stateOff;
	/**
	 * Working copy of the settings. Area selection edits it, every push request reads it, and it
	 * is handed to MotionAreaController.
	 */
	MotionSettings motionSettings = null;
	/**
	 * Read from the same intent extra as motionSettings. It supplies the enabled flag and the
	 * level when a save is automatic.
	 */
	private MotionSettings originalSettings = null;
	/**
	 * Resends left after a cancelled push. The save menu item sets it to 2 and onActivityResult
	 * decrements it.
	 */
	private int retryCount = 0;
	// Параметры, переданные из вызывающей активити.
	VideoServer server = null;
	VideoCamera camera = null;
	private String sessionId = null;
	CameraBinaryPreview preview = null;
	private boolean cameraIsLocal = false;
	/**
	 * True while an automatic push is pending, so a successful result keeps the screen open
	 * instead of leaving it.
	 */
	private boolean finishAfterSave = false;

	// Открывает выбор области обнаружения
	static void startMotionAreaSelection(MotionSettingsController controller) {
		// Request code 1 routes the reply to the branch of onActivityResult that copies back the
		// chosen area. The preview goes on under "reqResult" as it was received.
		Intent intent = new Intent(controller, MotionAreaController.class);
		intent.putExtra("reqMotionSettings", controller.motionSettings);
		intent.putExtra("server", controller.server);
		intent.putExtra("camera", controller.camera);
		intent.putExtra("reqResult", controller.preview);
		controller.startActivityForResult(intent, 1);
	}

	// Поставить в очередь реквест на сервис пуша настроек сенсора движения.
	private void pushMotionSettings(boolean isAutomaticSave) {
		// Every call overwrites the flag. A resend through pushMotionSettings(false) therefore
		// turns an automatic save into one that leaves the screen on success.
		finishAfterSave = isAutomaticSave;

		// Читаем состояние контролов
		int level = 0;
		boolean enabled = false;
		SettingsToggleItem onOffToggleButton = (SettingsToggleItem) findViewById(R.id.itemOnOff);
		// An automatic save, which follows area selection, sends the enabled flag and level from
		// the intent rather than from the controls, so toggle changes that were not saved are not
		// pushed along with the area.
		if (isAutomaticSave) {
			enabled = originalSettings.getEnabled();
			level = originalSettings.getLevelIndex();
		} else {
			// The raw toggle value passes through MotionSettings.clampLevel before it is sent.
			level = MotionSettings.clampLevel(sensitivityToggle.getValue());
			enabled = onOffToggleButton.isChecked();
		}

		// Формируем данные запроса.
		Bundle reqData = new Bundle();
		// Идентификация
		reqData.putString("sessionId", sessionId);
		reqData.putString("server", server.getServerId());
		reqData.putInt("camera", camera.getCameraId());

		// Основные настройки
		camera.setMotionDetect(enabled);
		reqData.putBoolean("enabled", enabled);
		reqData.putInt("sensitivity", level);

		// Настройки области чувствительности
		reqData.putInt("x", motionSettings
				.getSensitivity());
		// Together with "x" above, the rectangle travels as x, y, width and height, taken from
		// sensitivity, threshold, minDuration and cooldown in that order. refreshDetectionArea
		// reads these fields the same way.
		reqData.putInt("y", motionSettings
				.getThreshold());
		reqData.putInt("width", motionSettings
				.getMinDuration());
		reqData.putInt("height", motionSettings
				.getCooldown());

		// Параметры доступа к локальной камере
		reqData.putBoolean("cameraIsLocal", cameraIsLocal);
		// The local connection details from the server are sent alongside the cameraIsLocal flag
		// regardless of its value.
		reqData.putString("localCameraIp", server.getHost());
		reqData.putInt("localCameraPort",
				server.getLocalPort());
		reqData.putString("localCameraPassword",
				server.getLocalPassword());

		// Поехали...
		Long reqId = ServiceManager.getInstance().startRequest(
				ServiceType.SERVICE_PUSH_MOTION_SETTINGS, reqData);
		// If the service could not queue the request, no progress screen opens and no result
		// reaches onActivityResult for this attempt.
		if (reqId == RequestService.NO_ID)
			return;
		Intent intent = new Intent(this, ProgressController.class);
		intent.putExtra("cancel", false);
		intent.putExtra("reqId", reqId);
		intent
				.putExtra("reqMessage",
						getString(R.string.vEvents_msgLoading));
		// Request code 0 routes the progress outcome to the push-result branch of
		// onActivityResult.
		startActivityForResult(intent, 0);
	}

	// Включает/выключает все контролы, связанные с настройкой зоны
	// чувствительности
	final void setAreaControlsVisible(boolean val) {
		// Получаем ссылки на контролы
		SettingsGroup titleSensitivity = (SettingsGroup) findViewById(R.id.titleSensitivity);
		LinearLayout loutSensitivity = (LinearLayout) findViewById(R.id.loutSensitivity);
		SettingsGroup titleDetectionArea = (SettingsGroup) findViewById(R.id.titleArea);
		LinearLayout loutDetectionAreaPreview = (LinearLayout) findViewById(R.id.loutArea);
		View sepSelectAreaButton = findViewById(R.id.sepSelectAreaButton);
		View sepSelectAreaButton2 = findViewById(R.id.sepSelectAreaButton2);
		View btnSelectArea = findViewById(R.id.btnSelectArea);

		// Устанавливаем видимость
		if (val) {
			titleSensitivity.setVisibility(View.VISIBLE);
			loutSensitivity.setVisibility(View.VISIBLE);
			titleDetectionArea.setVisibility(View.VISIBLE);
			loutDetectionAreaPreview.setVisibility(View.VISIBLE);
			sepSelectAreaButton.setVisibility(View.VISIBLE);
			sepSelectAreaButton2.setVisibility(View.VISIBLE);
			btnSelectArea.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the views from layout, so the screen collapses while detection is
			// off.
			titleSensitivity.setVisibility(View.GONE);
			loutSensitivity.setVisibility(View.GONE);
			titleDetectionArea.setVisibility(View.GONE);
			loutDetectionAreaPreview.setVisibility(View.GONE);
			sepSelectAreaButton.setVisibility(View.GONE);
			sepSelectAreaButton2.setVisibility(View.GONE);
			btnSelectArea.setVisibility(View.GONE);
		}
	}

	private void refreshDetectionArea() {
		MotionAreaSelection area = (MotionAreaSelection) findViewById(R.id.selectionWidget);
		// The rectangle runs from (sensitivity, threshold) to (sensitivity + minDuration,
		// threshold + cooldown). For example, 2, 1, 6 and 4 give a box from (2, 1) to (8, 5).
		int sx = motionSettings.getSensitivity().intValue();
		int sy = motionSettings.getThreshold().intValue();
		int xRight = motionSettings.getSensitivity().intValue()
				+ motionSettings.getMinDuration().intValue();
		int yBottom = motionSettings.getThreshold().intValue()
				+ motionSettings.getCooldown().intValue();
		area.setSelection(sx, sy, xRight, yBottom);
		// The widget only displays the area here; the area is changed in MotionAreaController.
		area.setEnabled(false);

		TextView detectionAreaStatus = (TextView) findViewById(R.id.txtDetectionArea);
		TextView detectionAreaDescr = (TextView) findViewById(R.id.txtDetectionAreaDescription);
		// Область 12x8 - весь кадр
		if (motionSettings.getMinDuration().intValue() == 12
				&& motionSettings.getCooldown().intValue() == 8) {
			// Only an exact 12 by 8 size counts as full. A 12 by 7 area, for example, shows the
			// partial texts.
			detectionAreaStatus
					.setText(getString(R.string.vMotionSettings_txtDetectionAreaFull));
			detectionAreaDescr
					.setText(getString(R.string.vMotionSettings_txtDetectionAreaFullDescr));
		} else {
			detectionAreaStatus
					.setText(getString(R.string.vMotionSettings_txtDetectionAreaPartial));
			detectionAreaDescr
					.setText(getString(R.string.vMotionSettings_txtDetectionAreaPartialDescr));
		}

	}

	@Override
	public final void exitSafely() {
		// Запускаем активити настроек конкретной камеры и закрываем себя.
		Intent newIntent = new Intent(this, CameraSettingsController.class);
		newIntent.putExtra("camera", camera);
		// CLEAR_TOP with SINGLE_TOP returns to an existing CameraSettingsController in the task,
		// drops the activities above it and hands it the updated camera.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(newIntent);
		finish();
		// Applied after finish so the screen closes with the leftward slide, the mirror of the
		// rightward slide set in onCreate.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	// Обрабатываем результат отправки настроек на сервер и выбора области
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent resIntent) {
		switch (requestCode) {
		case 0: {
			if (resultCode == Activity.RESULT_CANCELED) {
				// With retryCount at 2 from Save, the first two cancellations each trigger a
				// resend. The third takes the count to -1 and falls through to the error dialog.
				// Any result code other than OK or CANCELED also ends in the dialog.
				if (--retryCount >= 0) {
					pushMotionSettings(false); // !!! перепосылка !!!
					break;
				}
			}
			if (resultCode == Activity.RESULT_OK) {
				camera.setAudioOnly(true);
				// Без ошибки: выходим, если сохранение не автоматическое
				if (!finishAfterSave) {
					exitSafely();
				}
			} else {
				camera.setAudioOnly(false);
				String titleCaption = getString(R.string.errTitleUnknownError);
				String errorMessage = getString(R.string.vSettings_msgPushMotionSettingsError);
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setTitle(titleCaption).setMessage(errorMessage)
						.setCancelable(false).setNegativeButton(
								getString(R.string.vError_btnOk),
								new MotionErrorDismissListener(this));
				AlertDialog alertDlg = dlg.create();
				alertDlg.show();
			}
			break;
		}
		case 1: {
			// A cancelled area selection leaves motionSettings and the server untouched.
			if (resultCode == Activity.RESULT_OK) {
				// Обновим значения <Область чувствительности> и отправим
				// на сервер...
				MotionSettings settings = (MotionSettings) resIntent
						.getParcelableExtra("reqMotionSettings");
				if (settings != null) {
					// Only the four area fields are copied; the enabled flag and level in
					// motionSettings stay as they were.
					motionSettings.setSensitivity(settings.getSensitivity());
					motionSettings.setThreshold(settings.getThreshold());
					motionSettings.setMinDuration(settings.getMinDuration());
					motionSettings.setCooldown(settings.getCooldown());
					// Перерисовываем критерий и отправляем настройки на
					// сервер
					refreshDetectionArea();
					// retryCount is not reset here, so resends for this push depend on what is
					// left from the last Save.
					pushMotionSettings(true);
				} else {
					log
							.error("null returned as MotionSettings from MotionAreaController");
				}
			}
			break;
		}
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.trace(null);
		
		// onPause and onResume call hintManager without a null check, so it is created first
		// thing.
		hintManager = new ActivityPauseListener(this);

		// Получим параметры из intent'a
		boolean validIntentData = true;
		Intent reqIntent = getIntent();
		server = reqIntent.getParcelableExtra("server");
		camera = reqIntent.getParcelableExtra("camera");
		sessionId = reqIntent.getStringExtra("sessionId");
		motionSettings = (MotionSettings) reqIntent
				.getParcelableExtra("reqMotionSettings");

		originalSettings = (MotionSettings) reqIntent
				.getParcelableExtra("reqMotionSettings");

		preview = (CameraBinaryPreview) reqIntent
				.getParcelableExtra("reqResult");
		cameraIsLocal = reqIntent.getBooleanExtra(
				"cameraIsLocal", false);

		// Every extra except cameraIsLocal is required. If one is missing, the activity finishes
		// before any layout is set.
		validIntentData = server != null && camera != null
				&& sessionId != null && motionSettings != null
				&& preview != null;
		if (!validIntentData) {
			log.error("null object in intent's extra data");
		}

		if (!validIntentData) {
			log.error("Not enough setup information supplied.");
			finish();
		} else {

			// Покажем нужный layout...
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			setContentView(R.layout.motion_settings);

			AppUtils.lockLandscapeOnTv(this);

			// Настройки actionBar'а
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(R.string.vMotionSettings_txtTitle);
			actionBar.setIcon(R.drawable.actionbar_appicon);

			// Обрабатываем on/off переключатель
			onOffToggle = (SettingsToggleItem) findViewById(R.id.itemOnOff);
			// pushMotionSettings later reads this same toggle again through R.id.itemOnOff.
			onOffToggle.setChecked(motionSettings.getEnabled());
			onOffToggle.setOnCheckedListener(new OnOffChangeListener(this));

			// Видимость настроек чувствительности по состоянию переключателя
			boolean enable = motionSettings.getEnabled().booleanValue() ? true
					: false;
			// The area and sensitivity controls start hidden when detection is off.
			setAreaControlsVisible(enable);

			// Обрабатываем переключатель степени чувствительности
			sensitivityToggle = (MultiStateToggleButton) findViewById(R.id.multiButtonSensitivity);
			sensitivityToggle.setOnValueChangedListener(new SensitivityChangeListener(this));
			int levelIndex = MotionSettings.clampLevel(motionSettings
					.getLevelIndex());
			sensitivityToggle.setValue(0);
			sensitivityToggle.setValue(1);
			// Only the last call decides the level shown. levelIndex is clamped by
			// MotionSettings.clampLevel, like the value read back on save.
			sensitivityToggle.setValue(levelIndex);

			Button button = (Button) findViewById(R.id.btnSelectArea);
			button.setOnClickListener(new SelectAreaClickListener(this));

			// Загрузка и отображение preview
			ImageView image = (ImageView) findViewById(R.id.imgDetectionAreaPreview);
			image.setImageResource(R.drawable.preview_online);
			int preferredRotationAngle = 0;
			if (preview != null) {
				Bitmap previewBitmap = preview.getBitmap();
				image.setImageBitmap(previewBitmap);
			}
			// Servers with the rotation function keep angle 0. Otherwise the value from
			// getRotation is used directly as the rotation in degrees.
			if (!server.hasRotation())
				preferredRotationAngle = camera.getRotation();
			// View.setRotation exists only from API level 11, so older devices show the preview
			// and the area unrotated.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				image.setRotation(preferredRotationAngle);
			}
			MotionAreaSelection selectWidget = (MotionAreaSelection) findViewById(R.id.selectionWidget);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				selectWidget.setRotation(preferredRotationAngle);
			}

			// Подгоняем размеры Layout'а под размеры изображения
			// (размеры изображения - соотношение сторон)
			boolean needResize = (preferredRotationAngle == 90 || preferredRotationAngle == 270)
					&& preview.getBitmap().getWidth() > preview.getBitmap()
							.getHeight()
					|| (preferredRotationAngle == 0 || preferredRotationAngle == 180)
					&& preview.getBitmap().getWidth() < preview.getBitmap()
							.getHeight();
			// needResize is true when the preview appears taller than wide after rotation: a
			// landscape bitmap at 90 or 270 degrees, or a portrait bitmap at 0 or 180 (&& binds
			// tighter than ||). A 640x480 bitmap, for example, is resized at 90 degrees but not at
			// 0.
			if (needResize) {
				RelativeLayout loutDetectionAreaPreview = (RelativeLayout) findViewById(R.id.loutDetectionAreaPreview);

				Resources r = getResources();
				final int previewHeightInDp = 130;
				final int previewWidthInDp = 73;
				// The dp value is converted to pixels by screen density, so 130 dp becomes 260 px
				// at density 2.0. Only the height is applied to the layout.
				final int previewHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, previewHeightInDp, r
								.getDisplayMetrics());
				int previewWidth = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, previewWidthInDp, r
								.getDisplayMetrics());

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loutDetectionAreaPreview
						.getLayoutParams();
				lp.height = previewHeight;
				loutDetectionAreaPreview.setLayoutParams(lp);
				loutDetectionAreaPreview.invalidate();
			}

			// Перерисовываем критерий
			refreshDetectionArea();

			// The motion hint appears only when detection starts switched on.
			if (onOffToggle.isChecked())
				hintManager.show("MOTIONS_SHOW_KEY");
		}
	}

	// Навигация
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) { 
		 case android.R.id.home:
			// Стандартная навигация назад
			onBackPressed();
			break;
		case R.id.action_save:
			// A manual save allows the first send plus up to two resends after cancellation.
			retryCount = 2;
			pushMotionSettings(false);
			break;
		default:
			processed = super.onOptionsItemSelected(item);
			break;
		}
		return processed;
	}

	ActivityPauseListener hintManager;

	@Override
	protected final void onPause() {
		// The hint manager learns of the pause before the superclass handles it; onResume clears
		// the flag the same way.
		hintManager.setPaused(true);
		super.onPause();
	}

	@Override
	protected final void onResume() {
		hintManager.setPaused(false);
		super.onResume();
	}

	@Override
	protected final void onStart() {
		super.onStart();
		log.trace(null);
		// The session started here is stopped in onStop, so each visible period has one.
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected final void onStop() {
		log.trace(null);
		super.onStop();
		AppUtils.stopFlurrySession(this);
	}
}
