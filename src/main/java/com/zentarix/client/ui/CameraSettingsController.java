/*
 * Shows the settings screen for one camera and, when an entry is chosen, fetches whatever that
 * entry needs before opening its screen. The server, camera and session come from the launching
 * intent, and onCreate hides entries the server or camera cannot support. Each fetch goes through
 * ServiceManager and opens ProgressController for a result, using one of the stepIndex constants
 * as the request code. onActivityResult then retries, shows an error dialog or opens the next
 * screen, passing along the same server, camera, sessionId and cameraIsLocal values. Rename,
 * delete and sharing requests use the same round trip, and renaming also changes what
 * onBackPressed hands to PlayerController.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.AirSensorsState;
import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.IrLedSettings;
import com.zentarix.client.model.MotionSettings;
import com.zentarix.client.model.SoundDetectorSettings;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.SettingsGroup;
import com.zentarix.client.widget.SettingsItem;
import com.zentarix.insighthd.R;

import java.util.Locale;

/**
 * Contains list of supported camera settings.
 *
 * Its main tasks are:
 *
 * - Displaying the list of settings
 * - Navigating to choosed setting activity
 */
public class CameraSettingsController extends ObservingActionBarActivity {
	/**
	 * Instance logger; all trace and error output of this screen goes through it.
	 */
	private final Logger log = Logger.getLogger(CameraSettingsController.class);

	/**
	 * server, camera and sessionId are required: onCreate finishes the activity at once if any of
	 * them is missing from the intent, so later code reads them without null checks.
	 */
	VideoServer server = null;
	boolean updateAvailable = false;
	VideoCamera camera = null;
	/**
	 * Sent with every settings, preview and sharing request, but delete and rename send
	 * ZentaRixApplication.getSessionId() instead.
	 */
	private String sessionId = null;
	boolean cameraIsLocal = false;
	/**
	 * Set only after a rename succeeds; onBackPressed then adds the server and camera names to the
	 * PlayerController intent.
	 */
	private boolean cameraRenamed = false;
	/**
	 * Holds the name typed in the rename screen while the rename request runs, and is copied into
	 * camera only when that request returns RESULT_OK.
	 */
	private String pendingName = "";
	/**
	 * Last preview received, handed on to the motion or rotation settings screen.
	 */
	private CameraBinaryPreview preview = null;

	//in requestActivity is used to identify result of service - delete camera
	private final int stepIndex0 = 0;
	//in requestActivity is used to identify result of service - rename camera
	private final int stepIndex1 = 1;
    //in requestActivity is used to identify result of service - get motion settings
    private final int stepIndex2 = 2;
    // in requestActivity is used to identify result of service - get preview
    private final int stepIndex3 = 3;
	//in requestActivity is used to identify result of service - get sound detector settings
	private final int stepIndex4 = 4;
    //in requestActivity is used to identify result of service - get IR LED settings
    private final int stepIndex5 = 5;
	//in requestActivity is used to identify result of request sharing availability
	private final int stepIndex6 = 6;
    //in requestActivity is used to identify result of service - get preview for rotation settings
    private final int stepIndex7 = 7;
    //in requestActivity is used to identify result of service - get air sensors state
    private final int stepIndex8 = 8;

	//in requestActivity is used to identify source of click on alert dialog's button - "Ok"
	private final int altStepIndex0 = 0;
	private final int altStepIndex1 = 1;
    private final int altStepIndex2 = 2;
    private final int altStepIndex3 = 3;
    private final int altStepIndex4 = 4;
    private final int altStepIndex5 = 5;
    private final int altStepIndex6 = 6;
    private final int altStepIndex7 = 7;
    private final int altStepIndex8 = 8;

	/**
	 * Retries left for the preview that follows motion settings; it is set to 2 only after motion
	 * settings arrive.
	 */
	private int previewRetries = 0;

	private MotionSettings motionSettings = null;
	/**
	 * Retry counters are package-private so the static reset helpers can set them; each is
	 * decremented on RESULT_CANCELED, and the request is repeated while the result stays at zero
	 * or above.
	 */
	int motionRetries = 0;

	private SoundDetectorSettings soundDetectorSettings = null;
	int soundRetries = 0;

	private IrLedSettings irLedSettings = null;
	int irLedRetries = 0;

	int rotationRetries = 0;

	/**
	 * Starts at the int default of zero, so unless resetSharingRetries runs first, the first
	 * cancel drops it to -1 and no retry happens.
	 */
	int sharingRetries;

	/**
	 * Unlike the other settings, the air sensors request has no retry counter and gets a single
	 * attempt.
	 */
	private AirSensorsState airSensorsState = null;

	/**
	 * Starts a settings request for the camera and displays progress's activity
	 */
	private void startServiceRequest(ServiceType serviceType, int stepIndex) {
		// Every settings request gets the same bundle: the session, the server and camera ids, and
		// the host, local port and local password of the server, whether or not the camera is
		// local.
		Bundle bundle = new Bundle();
		bundle.putString("sessionId", sessionId);
		bundle.putString("server", server.getServerId());
		bundle.putInt("camera", camera.getCameraId());
		bundle.putBoolean("cameraIsLocal", cameraIsLocal);
		bundle.putString("localCameraIp", server.getHost());
		bundle.putInt("localCameraPort", server.getLocalPort());
		bundle.putString("localCameraPassword", server.getLocalPassword());

		// The request runs in the service; this activity learns its outcome only through
		// ProgressController's result under stepIndex.
		Long requestId = ServiceManager.getInstance().startRequest(serviceType, bundle);
		// On NO_ID nothing opens and onActivityResult is never called, so a pending retry chain
		// stops here without any message.
		if (requestId != RequestService.NO_ID) {
			Intent i = new Intent(this, ProgressController.class);
			i.putExtra("cancel", false);
			i.putExtra("reqId", requestId);
			i.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
			startActivityForResult(i, stepIndex);
		}
	}

	/**
	 * Asks the user to confirm deletion of the camera.
	 */
	static void showDeleteDialog(CameraSettingsController controller) {
		// The question text is filled by String.format with the camera name that formatName builds
		// using the server.
		String message = String.format(controller.getString(R.string.vSettings_txtQuestionDelete),
				controller.camera.formatName(controller.server));
		AlertDialog.Builder dialog = new AlertDialog.Builder(controller);
		dialog.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(controller.getString(R.string.vSettings_btnDelete), new DeleteConfirmListener(controller))
				.setNegativeButton(controller.getString(R.string.vSettings_btnNo), new DeleteCancelListener(controller));
		dialog.create().show();
	}

	/**
	 * Package-private static helpers that act on the controller they are given, so code outside
	 * the instance can reach its private members.
	 */
	static void requestSettings(CameraSettingsController controller, ServiceType serviceType, int stepIndex) {
		controller.startServiceRequest(serviceType, stepIndex);
	}

	/**
	 * altStep is handed to ErrorDismissListener together with this activity; the dialog cannot be
	 * cancelled, so only its Ok button closes it.
	 */
	private void showErrorDialog(String msgTitle, String message, int altStep) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(msgTitle)
				.setMessage(message)
				.setCancelable(false)
				.setNegativeButton(getString(R.string.vError_btnOk), new ErrorDismissListener(this, altStep));
		AlertDialog alert = dialog.create();
		alert.show();
    }

	/**
	 * Each reset helper sets a counter to 2 and returns 2, allowing two retries: cancels move it
	 * 2→1 (retry), 1→0 (retry), 0→-1 (error dialog), so the request is tried three times at most.
	 */
	static int resetIrLedRetries(CameraSettingsController controller) {
		controller.irLedRetries = 2;
		return 2;
	}

	static int resetSharingRetries(CameraSettingsController controller) {
		controller.sharingRetries = 2;
		return 2;
	}

	/**
	 * Opens the rename screen with the current name; the new name comes back in the case 9 branch
	 * of onActivityResult.
	 */
	static void startRename(CameraSettingsController controller) {
		RenameCameraController.start(controller, controller.camera.getName());
	}

	static int resetRotationRetries(CameraSettingsController controller) {
		controller.rotationRetries = 2;
		return 2;
	}

	static int resetMotionRetries(CameraSettingsController controller) {
		controller.motionRetries = 2;
		return 2;
	}

	static int resetSoundRetries(CameraSettingsController controller) {
		controller.soundRetries = 2;
		return 2;
	}

	/**
	 * Starts the camera deletion request; the server is deleted too if this is its last camera.
	 */
	static void deleteCamera(CameraSettingsController controller) {
		Bundle bundle = new Bundle();
		// The session comes from ZentaRixApplication, not from the sessionId extra this activity
		// received.
		bundle.putString("sessionId", ZentaRixApplication.getSessionId());
		bundle.putString("serverId", controller.server.getServerId());
		bundle.putInt("cameraId", controller.camera.getCameraId());
		// deleteServer is true when server.size() is 0 or 1, for example true for a size of 1 and
		// false for a size of 3.
		bundle.putBoolean("deleteServer", controller.server.size() <= 1);
		// Same progress round trip as startServiceRequest, but with its own keys, serverId and
		// cameraId, so it cannot reuse that bundle.
		Long requestId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_DELETE_CAMERA, bundle);
		if (requestId != RequestService.NO_ID) {
			Intent i = new Intent(controller, ProgressController.class);
			i.putExtra("cancel", false);
			i.putExtra("reqId", requestId);
			i.putExtra("reqMessage", controller.getString(R.string.vSettings_msgDeleting));
			controller.startActivityForResult(i, controller.stepIndex0);
		}
	}

	/**
	 * Request codes are switched on as case labels, which works only because the stepIndex fields
	 * are final with constant initializers; removing final breaks compilation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * What we got back from launched activity.
         *
         * We take different actions based on requestCode.
         */
		switch (requestCode) {
			// Delete result; no retry is attempted here.
			case stepIndex0:
				/*
				 * Was returned from ProgressController indicating result of
				 * requesting camera deletion.
				 */
				if (resultCode == RESULT_OK) {
					/*
					 * Successfully deleted camera. Go back to rosters.
					 */
					Intent i = new Intent(this, CamerasListController.class);
					// updateRoster tells the list screen to refresh, and the deleted camera is
					// passed along.
					i.putExtra("updateRoster", true);
					i.putExtra("camera", camera);
					// CLEAR_TOP with SINGLE_TOP removes screens above an existing
					// CamerasListController and delivers the intent to it rather than creating a
					// new one; finish() then closes this screen.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else if (resultCode == RESULT_CANCELED) {
					/*
					 * Something went wrong in deleting. Complain.
					 */
					boolean detected = false;
					// data or its extras may be absent on cancel, in which case the generic error
					// dialog is shown.
					Bundle extraData = null != data ? data.getExtras() : null;
					if (extraData != null) {
						ErrorDescription error = extraData.getParcelable("reqError");
						// Only error code 20001 gets the dedicated cannot-remove message; any
						// other code, or no error, falls through to the generic dialog.
						if (null != error && error.getCode() == 20001) {
							AppUtils.showMessageDialog(this, R.string.errMsgUnableRemoveCamera, R.string.vSettings_txtDelete);
							detected = true;
						}
					}

					if (false == detected) {
						showErrorDialog(getString(R.string.errTitleUnknownError), getString(R.string.vSettings_msgDeleteError), 0);
					}
				}
				break;
			// Rename result; the new name is applied only here, after the server has accepted it.
			case stepIndex1:
				/*
				 * Was returned from ProgressController indicating result of
				 * requesting camera renaming.
				 */
				if (resultCode == RESULT_OK) {
					/*
					 * Successfully renamed camera.
					 */
					cameraRenamed = true;
					// Updates the local camera object so that onBackPressed and later intents
					// carry the new name.
					camera.setName(pendingName);
				} else if (resultCode == RESULT_CANCELED) {
					/*
					 * Something went wrong in renaming. Complain.
					 */
					showErrorDialog(getString(R.string.errTitleUnknownError), getString(R.string.vSettings_msgRenameError), stepIndex1);
				}
				break;
            // First step of the two-step motion flow: motion settings, then a preview, and only
            // then the motion settings screen.
            case stepIndex2:
                /*
                 * Was returned from ProgressController indicating result of
                 * requesting motion settings
                 */
                if (resultCode == RESULT_CANCELED) {
                    /*
                     * Something went wrong in getting motion settings.
                     * If we have retries left, request motion settings again.
                     */
                    motionRetries--;
                    // Leaving the case with break while retries remain keeps the error dialog from
                    // showing for an attempt that is still running.
                    if (motionRetries >= 0) {
                        startServiceRequest(ServiceType.SERVICE_GET_MOTION_SETTINGS, stepIndex2);
                        break;
                    }
                }
                

                // Reached on RESULT_OK and on a cancel with no retries left; extras is declared
                // here and reused by the later cases, which each set it to null first.
                Bundle extras = null;
                if (resultCode == RESULT_OK && null != data) {
                	extras = data.getExtras();
                	if (null != extras)
                		motionSettings = extras.getParcelable("reqResult");
                }
                
                // A result that is OK but carries no settings is handled like a failure.
                if (resultCode == RESULT_OK && null != extras && null != motionSettings) {
                	// Gives the follow-up preview its own two retries before it is requested.
                	previewRetries = 2;
                    requestCameraPreview();
                } else {
                    showErrorDialog(getString(R.string.errTitleUnknownError), getString(R.string.vSettings_msgGetMotionSettingsError), stepIndex2);
                }
                break;
            // Second step of the motion flow; the motionSettings kept from the first step go to
            // the motion screen together with this preview.
            case stepIndex3:
                /*
                 * Was returned from ProgressController indicating result of
                 * requesting camera preview
                 */
                if (resultCode == RESULT_CANCELED) {
                    /*
                     * Something went wrong in getting preview.
                     * If we have retries left, request a preview again.
                     */
                    previewRetries--;
                    // requestCameraPreview reports back under stepIndex3 again, so a retry comes
                    // back to this case.
                    if (previewRetries >= 0) {
                        requestCameraPreview();
                        break;
                    }
                }
                
                // The cameraIsLocal flag is passed on here as well, since the motion screen
                // receives the same context as the other settings screens.
                if (resultCode == RESULT_OK) {
                	preview = data.getParcelableExtra("reqResult");
                    Intent i = new Intent(this, MotionSettingsController.class);
                    i.putExtra("server", server);
                    i.putExtra("camera", camera);
                    i.putExtra("sessionId", sessionId);
                    i.putExtra("reqMotionSettings", motionSettings);
                    i.putExtra("reqResult", preview);
                    i.putExtra("cameraIsLocal", cameraIsLocal);
                    startActivity(i);
                } else {
                    showErrorDialog(getString(R.string.errTitleUnknownError), getString(R.string.vSettings_msgGetPreviewAfterGettingMotionSettingsError), stepIndex3);
                }
                break;
            // Sound detector result, handled like motion settings but without a preview step.
            case stepIndex4:
            	/*
            	 * Was returned from ProgressController indicating result of
            	 * requesting sound detector settings
            	 */
            	if (resultCode == RESULT_CANCELED) {
            		// Something went wrong in getting sound detector settings.
            		// If we have retries left, request sound detector settings again.
            		soundRetries--;
            		// Retries reuse startServiceRequest with the same service type and step, so
            		// the bundle is rebuilt from the current fields.
            		if (soundRetries >= 0) {
            			startServiceRequest(ServiceType.SERVICE_GET_SOUND_DETECTOR_SETTINGS, stepIndex4);
            			break;
            		}
            	}

                extras = null;
                if (resultCode == RESULT_OK && null != data) {
                	extras = data.getExtras();
                	if (null != extras)
						soundDetectorSettings = extras.getParcelable("reqResult");
                }

            	if (resultCode == RESULT_OK && null != extras && null != soundDetectorSettings) {
	                // Reads the same reqResult extra a second time from the intent, replacing the
	                // value read from extras above.
	                soundDetectorSettings = data.getParcelableExtra("reqResult");
            		Intent i = new Intent(this, SoundDetectorSettingsController.class);
            		i.putExtra("server", server);
            		i.putExtra("camera", camera);
            		i.putExtra("sessionId", sessionId);
            		i.putExtra("reqSoundDetectorSettings", soundDetectorSettings);
            		i.putExtra("cameraIsLocal", cameraIsLocal);
            		startActivity(i);
	            } else {
		            showErrorDialog(getString(R.string.errTitleUnknownError), getString(R.string.vSettings_msgGetSoundDetectorSettingsError), stepIndex4);
	            }
            	break;
            // IR LED result, handled in the same way as the sound detector result.
            case stepIndex5:
	            /*
            	 * Was returned from ProgressController indicating result of
            	 * requesting IR LED settings
            	 */
	            if (resultCode == RESULT_CANCELED) {
	                /*
	                 * Something went wrong in getting IR LED settings.
	                 * If we have retries left, request IR LED settings again.
	                 */
	                irLedRetries--;
	                if (irLedRetries >= 0) {
	                    startServiceRequest(ServiceType.SERVICE_GET_IR_LED_SETTINGS, stepIndex5);
	                    break;
	                }
	            }

                extras = null;
                if (resultCode == RESULT_OK && null != data) {
	                extras = data.getExtras();
	                if (null != extras)
		                irLedSettings = extras.getParcelable("reqResult");
                }

                if (resultCode == RESULT_OK && null != extras && null != irLedSettings) {
		            irLedSettings = data.getParcelableExtra("reqResult");
		            Intent i = new Intent(this, IrLedSettingsController.class);
		            i.putExtra("server", server);
		            i.putExtra("camera", camera);
		            i.putExtra("sessionId", sessionId);
		            i.putExtra("reqIrLedSettings", irLedSettings);
		            i.putExtra("cameraIsLocal", cameraIsLocal);
		            startActivity(i);
	            } else {
		            showErrorDialog(getString(R.string.errTitleUnknownError), getString(R.string.vSettings_msgGetIrLedSettingsError), stepIndex5);
	            }
	            break;
			// Sharing availability result; on final failure it shows the no-internet dialog, not
			// an error dialog.
			case stepIndex6:
				/*
				 * Was returned from ProgressController indicating result of
				 * requesting sharing availability
				 */
				if (resultCode == RESULT_CANCELED) {
					/*
                     * Something went wrong.
                     * If we have retries left, request sharing availability again.
                     */
					sharingRetries--;
					if (sharingRetries >= 0) {
						requestSharingAvailability();
						break;
					}
				}


				// result becomes true only with RESULT_OK, non-null data and non-null extras; the
				// availability value itself is passed on even if it is null.
				boolean result = false;
				Intent sharingControllerIntent = new Intent(this, SharingController.class);
				extras = null;
				if (resultCode == RESULT_OK && null != data) {
					extras = data.getExtras();
					if (null != extras) {
						// The cast to Parcelable makes the compiler choose the putExtra(String,
						// Parcelable) overload for the value returned by getParcelable.
						sharingControllerIntent.putExtra("reqSharingAvailability", (Parcelable) extras.getParcelable("reqResult"));
						result = true;
					}
				}

				if (result) {
					sharingControllerIntent.putExtra("server", server);
					sharingControllerIntent.putExtra("camera", camera);
					sharingControllerIntent.putExtra("sessionId", sessionId);
					startActivity(sharingControllerIntent);
				} else {
					AppUtils.showNoInternetDialog(this);
				}
				break;
            // Preview for the rotation screen; it uses its own rotationRetries counter and request
            // code so it does not enter the motion flow.
            case stepIndex7:
            	/*
                 * Was returned from ProgressController indicating result of
                 * requesting camera preview
                 */
                if (resultCode == RESULT_CANCELED) {
                    /*
                     * Something went wrong in getting preview.
                     * If we have retries left, request a preview again.
                     */
	                rotationRetries--;
	                // requestCameraPreviewRetry reports back under stepIndex7, so each retry comes
	                // back to this case.
	                if (rotationRetries >= 0) {
		                requestCameraPreviewRetry();
		                break;
	                }
                }

                if (resultCode == RESULT_OK) {
	                preview = data.getParcelableExtra("reqResult");
	                Intent i = new Intent(this, RotationSettingsController.class);
	                i.putExtra("server", server);
	                i.putExtra("camera", camera);
	                i.putExtra("sessionId", sessionId);
	                i.putExtra("reqResult", preview);
	                startActivity(i);
                } else {
	                showErrorDialog(getString(R.string.errTitleUnknownError), getString(R.string.vSettings_msgGetPreviewForRotationSettingsError), stepIndex7);
                }
                break;
            // Air sensors result: a single attempt; RESULT_OK with a non-null state opens the
            // temperature screen, and anything else shows the error dialog.
            case stepIndex8:
	            extras = null;
	            if (resultCode == RESULT_OK && null != data) {
		            extras = data.getExtras();
		            if (null != extras)
			            airSensorsState = extras.getParcelable("reqResult");
	            }

	            if (resultCode == RESULT_OK && null != extras && null != airSensorsState) {
		            Intent i = new Intent(this, TemperatureSettingsController.class);
		            i.putExtra("reqTemperatureSettings", airSensorsState);
		            i.putExtra("server", server);
		            i.putExtra("camera", camera);
		            i.putExtra("sessionId", sessionId);
		            i.putExtra("cameraIsLocal", cameraIsLocal);
		            startActivity(i);
	            } else {
		            showErrorDialog(getString(R.string.errTitleUnknownError), getString(R.string.vSettings_msgGetTemperatureSettingsError), stepIndex8);
	            }
	            break;
			// The new name is sent with renameServer false, so only the camera is renamed; the
			// result comes back under stepIndex1.
			case 9:
				// Returned from RenameCameraController with the new name.
				if (resultCode == RESULT_OK) {
					String name = RenameCameraController.readNameExtra(data);
					// A null or zero-length name opens an error dialog with an empty title and
					// sends no request.
					if (null == name || 0 == name.length()) {
						showErrorDialog("", getString(R.string.vSettings_msgEmptyName), stepIndex1);
						break;
					}

					// Stored before the request is sent because the result case reads it later to
					// update camera.
					pendingName = name;
					Bundle bundle = new Bundle();
					bundle.putString("sessionId", ZentaRixApplication.getSessionId());
					bundle.putString("serverId", server.getServerId());
					bundle.putInt("cameraId", camera.getCameraId());
					bundle.putString("name", name);
					bundle.putBoolean("renameServer", false);
					Long requestId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_RENAME_CAMERA, bundle);
					if (requestId != RequestService.NO_ID) {
						Intent i = new Intent(this, ProgressController.class);
						i.putExtra("cancel", false);
						i.putExtra("reqId", requestId);
						i.putExtra("reqMessage", getString(R.string.vSettings_msgRenaming));
						startActivityForResult(i, stepIndex1);
					}
				}
				break;
			default:
				break;
		}
	}

    /**
     * Preview request for the motion flow; its bundle uses the keys sid, count and cid, where cid
     * is an array holding this one camera id, and count matches that array's length of 1.
     */
    private void requestCameraPreview() {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("sid", server.getServerId());
        bundle.putInt("count", 1);
        int[] cid = new int[1];
        cid[0] = camera.getCameraId();
        bundle.putIntArray("cid", cid);
        Long requestId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_CAMERA_PREVIEW, bundle);

        // Unlike startServiceRequest, a failed start is logged here, though the user still sees
        // nothing.
        if (requestId == RequestService.NO_ID) {
            log.error("invalid ServiceManager token");
        } else {
            Intent i = new Intent(this, ProgressController.class);
            i.putExtra("cancel", false);
            i.putExtra("reqId", requestId);
            i.putExtra("reqMessage", getString(R.string.vEvents_msgUpdatingPreview));
            startActivityForResult(i, stepIndex3);
        }
    }

	/**
	 * Needs only the session, so it sends no server or camera data.
	 */
	final void requestSharingAvailability() {
		Bundle bundle = new Bundle();
		bundle.putString("sessionId", sessionId);
		Long requestId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_SHARING_AVAILABILITY, bundle);
		if (requestId != RequestService.NO_ID) {
			Intent i = new Intent(this, ProgressController.class);
			i.putExtra("cancel", false);
			i.putExtra("reqId", requestId);
			i.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
			startActivityForResult(i, stepIndex6);
		}
	}

    /**
     * Builds the same request as requestCameraPreview, but reports under stepIndex7 so the result
     * opens the rotation screen.
     */
    final void requestCameraPreviewRetry() {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("sid", server.getServerId());
        bundle.putInt("count", 1);
        int[] cid = new int[1];
        cid[0] = camera.getCameraId();
        bundle.putIntArray("cid", cid);
        Long requestId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_CAMERA_PREVIEW, bundle);

        if (requestId == RequestService.NO_ID) {
            log.error("invalid ServiceManager token");
        } else {
            Intent i = new Intent(this, ProgressController.class);
            i.putExtra("cancel", false);
            i.putExtra("reqId", requestId);
            i.putExtra("reqMessage", getString(R.string.vEvents_msgUpdatingPreview));
            startActivityForResult(i, stepIndex7);
        }
    }

	@Override
	public void onBackPressed() {
		// Back always goes to PlayerController with the current camera, including the updated name
		// after a rename.
		Intent i = new Intent(this, PlayerController.class);
		// Names are added only after a successful rename, so PlayerController can tell whether the
		// titles it shows need changing.
		if(cameraRenamed) {
			i.putExtra("serverName", server.getName());
			i.putExtra("cameraName", camera.getName());
		}
		i.putExtra("camera", camera);
		// CLEAR_TOP with SINGLE_TOP removes screens above an existing PlayerController and hands
		// it this intent instead of creating a second one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		log.trace(null);

		/*
		 * Extract setup information.
		 */
		Intent extras = getIntent();
		server = extras.getParcelableExtra("server");
		camera = extras.getParcelableExtra("camera");
		sessionId = extras.getStringExtra("sessionId");
		cameraIsLocal = extras.getBooleanExtra("cameraIsLocal", false);
		// cameraIsLocal and updateAvailable default to false when the intent lacks them.
		updateAvailable = extras.getBooleanExtra("updateAvailable", false);

		/*
		 * Sanity check on setup information.
		 */
		boolean canStart = server != null && camera != null && sessionId != null;
		// Without server, camera and sessionId the screen finishes before any view is built.
		if (!canStart) {
			log.error("Not enough setup information supplied.");
			finish();
			return;
		}
		else {
			/* Build the view */

			setContentView(R.layout.camera_settings);

			// Called after setContentView and before the entries are set up.
			AppUtils.lockLandscapeOnTv(this);

			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(R.string.vSettings_txtTitle);
			actionBar.setIcon(R.drawable.actionbar_appicon);

			// hide items depending on the camera/server capabilities:
			// item1
			SettingsItem item1 = (SettingsItem)findViewById(R.id.itemDelete);
			item1.setOnClickListener(new DeleteClickListener(this));
			// item2
			SettingsItem item2 = (SettingsItem)findViewById(R.id.itemUpdates);
			// The updates, share, rotation and archive entries appear only when the server is
			// owned and the camera is ready; IR LED also needs hasIrLed.
			if (!server.isOwner() || !camera.isReady()) {
				item2.setVisibility(View.GONE);
			}
			else {
				item2.setOnClickListener(new UpdatesClickListener(this));
			}
			// item IR LED
			SettingsItem itemIrLed = (SettingsItem)findViewById(R.id.itemIrLed);
			if(!server.hasIrLed() || !server.isOwner() || !camera.isReady()) {
				itemIrLed.setVisibility(View.GONE);
			}
			else {
				itemIrLed.setOnClickListener(new IrLedClickListener(this));
			}

			SettingsItem itemShare = (SettingsItem)findViewById(R.id.itemShare);
			if (!server.isOwner() || !camera.isReady()) {
				itemShare.setVisibility(View.GONE);
			} else {
				itemShare.setOnClickListener(new ShareClickListener(this));
			}

			// item3
			SettingsItem item3 = (SettingsItem)findViewById(R.id.itemRename);
			item3.setOnClickListener(new RenameClickListener(this));

			// item rotation
			SettingsItem itemRotation = (SettingsItem)findViewById(R.id.itemRotation);
			if(!server.isOwner() || !camera.isReady()) {
				itemRotation.setVisibility(View.GONE);
			}
			else {
				itemRotation.setOnClickListener(new RotationClickListener(this));
				// item3 ends up pointing at the last visible entry of the rename, rotation and
				// background streaming group, and that entry gets updateBorders(false).
				item3 = itemRotation;
			}

			// item background streaming
			SettingsItem itemStreamInBkg = (SettingsItem)findViewById(R.id.itemStreamInBkg);
			// Background streaming is hidden only when the model string matches exactly and the
			// server has no lullaby; any other model always shows it.
			if (server.getModel().equals("philips_m120_camera") && !server.hasLullaby()) {
				itemStreamInBkg.setVisibility(View.GONE);
			} else {
				itemStreamInBkg.setOnClickListener(new StreamInBackgroundClickListener(this));
				item3 = itemStreamInBkg;
			}

			// item3 is never reset to null above, so this check always passes when the views
			// exist.
			if (null != item3) {
				item3.updateBorders(false);
			}

			// item4
			boolean hasSensors = false;
			SettingsItem item4 = (SettingsItem)findViewById(R.id.itemMotion);
			if(!server.hasMotionDetector() || !server.isOwner() || !server.isOnline() || !camera.isReady()) {
				item4.setVisibility(View.GONE);
				// Set to null so a hidden motion entry is not later picked for updateBorders.
				item4 = null;
			}
			else {
				item4.setOnClickListener(new MotionClickListener(this));
				hasSensors = true;
			}

			// item5
			SettingsItem item5 = (SettingsItem)findViewById(R.id.itemSound);
			if(!server.hasSoundDetector() || !server.isOwner() || !server.isOnline() || !camera.isReady()) {
				item5.setVisibility(View.GONE);
				// When sound is hidden, item5 stands for the previous visible sensor entry, here
				// motion, or null.
				item5 = item4;
			}
			else {
				item5.setOnClickListener(new SoundClickListener(this));
				hasSensors = true;
			}

			// item6
			SettingsItem item6 = (SettingsItem)findViewById(R.id.itemTemperature);
			if(!server.hasSensors() || !server.isOwner() || !server.isOnline() || !camera.isReady()) {
				item6.setVisibility(View.GONE);
				// If temperature is hidden, item6 becomes the last visible sensor entry; for
				// example, with motion shown and sound hidden it ends up as the motion entry.
				item6 = item5;
			}
			else {
				item6.setOnClickListener(new TemperatureClickListener(this));
				// With temperature visible, item6 is null, so updateBorders is not called on any
				// sensor entry.
				item6 = null;
				hasSensors = true;
			}

			// Reached with a non-null item6 only when temperature is hidden and at least one of
			// motion or sound is shown.
			if (null != item6) {
				item6.updateBorders(false);
			}

			// item7
			SettingsItem item7 = (SettingsItem)findViewById(R.id.itemNotify);
			// The notify entry is always hidden, whatever the server supports.
			item7.setVisibility(View.GONE);

			// The sensors group is hidden only when motion, sound and temperature are all hidden.
			if (!hasSensors) {
				SettingsGroup sensorsGroup = (SettingsGroup) findViewById(R.id.sensorsGroup);
				sensorsGroup.setVisibility(View.GONE);
			}

			SettingsGroup archiveGroup = (SettingsGroup) findViewById(R.id.archiveGroup);
			// Item - archive
			SettingsItem itemArchive = (SettingsItem) findViewById(R.id.itemArchive);
			// The archive group and its entry share the owned-and-ready condition.
			if (!server.isOwner() || !camera.isReady()) {
				archiveGroup.setVisibility(View.GONE);
				itemArchive.setVisibility(View.GONE);
			}
			else {
				itemArchive.setOnClickListener(new ArchiveClickListener(this));

				Locale current = getResources().getConfiguration().locale;
				// Locale.JAPAN is ja_JP, so the description shows only for that exact language and
				// country pair; plain ja does not match.
				if(current.equals(Locale.JAPAN))
					findViewById(R.id.archiveDescription).setVisibility(View.VISIBLE);
			}
		}
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.back_button_only_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
	    // Only camera is replaced; server and sessionId keep the values from onCreate.
	    camera = intent.getParcelableExtra("camera");
    }

    /**
	 * Called when some item from ActionBar is clicked (application icon or
	 * context menu button)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
			// The action bar home icon acts like the back key and returns to PlayerController.
			case android.R.id.home:
				onBackPressed();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		log.trace(null);
		// AppUtils starts a session here in onStart, after super.
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		// The matching session is stopped in onStop, after the trace and after super.onStop().
		log.trace(null);
		super.onStop();
		AppUtils.stopFlurrySession(this);
	}
}
