/*
 * Turns a roster reply into an ObjectsRoster of VideoServer objects, each holding its VideoCamera
 * objects. The base JsonParser runs first. Only when it leaves no error are the "response" entries
 * walked: one server per key, then one camera per key under that server's "cameras". Each server
 * and each camera is parsed inside its own try, so a malformed entry is logged and skipped while
 * the rest are kept. Most optional fields fall back to defaults, and the camera flags are also
 * rolled up into server-level summaries.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RosterParser extends JsonParser {

	/**
	 * Per-class logger; parse uses it for warnings about missing flags or info and for errors
	 * about bad servers or cameras.
	 */
	private final Logger log = Logger.getLogger(RosterParser.class);

	/**
	 * Returns the roster on success; otherwise it returns whatever the base parse produced, and a
	 * missing "response" object sets an ERR_REPLY error.
	 */
	@Override
	public Parcelable parse(String data) {
		log.info(null);

		// parse by base json parser
		Parcelable result = super.parse(data);

		// The error and json fields checked here are inherited and read right after super.parse,
		// so the base parse must run before this block.
		if (error == null) {
			try {
				final ObjectsRoster roster = new ObjectsRoster();
				// parse by individual object
				final JSONObject jsonResponse = json.getJSONObject("response");

				// Every key of "response" is treated as one server entry; names() may be null for
				// an empty object, which gives zero groups.
				final JSONArray groupNames = jsonResponse.names();
				final int numberOfGroups = (groupNames != null) ? groupNames.length() : 0;

				for (int group = 0; group < numberOfGroups; group++) {
					// A failure inside this try drops only this server and logs "Bad server"; the
					// id, name and cameras object are required for that reason.
					try {
						final JSONObject serverJSON = jsonResponse.getJSONObject(groupNames.getString(group));
						final String id = serverJSON.getString("id");
						final String name = serverJSON.getString("name");

						// Defaults used when the flags block is broken: online, live and archive
						// stay true unless they were read before the failing key.
						boolean online = true, liveRight = true, archiveRight = true, owner;
						int localPort = 0;
						String localPassword = "";
						String model = "";
						String irLed = null, motionDetector = null, soundDetector = null;
						String host = "";
						String pushToTalk = null;
						String firmware = null;
						String sensors = null;
						String lullaby = null;
						String bssid = "";

						String customName = null, vendorName = null;

						// Flags are read in order, so a missing "archive" keeps the parsed online
						// and live values, leaves archive true and forces owner to true.
						try {
							online = serverJSON.getBoolean("online");
							liveRight = serverJSON.getBoolean("live");
							archiveRight = serverJSON.getBoolean("archive");
							owner = serverJSON.getBoolean("owner");
						} catch (JSONException e) {
							log.warning(String
									.format("No flags for server #%d in roster (name = %s, id = %s)",
											group, name, id));
							owner = true;
						}

						boolean zoom = false, speedPlay = false, rotation = false;
						try {
							final JSONObject infoJSON = serverJSON.getJSONObject("info");
							// customName and vendorName are read before "functions", so they
							// survive even when a missing functions list skips the rest of this
							// block.
							if (infoJSON != null && infoJSON.length() > 0) {
								try {
									customName = infoJSON.getString("device_model");
								} catch (JSONException ex) {
								}
								try {
									vendorName = infoJSON.getString("vendor");
								} catch (JSONException ex) {
								}

								// get functions; a missing list is reported as missing info
								final JSONArray funcs = infoJSON.getJSONArray("functions");
								if (funcs != null && funcs.length() > 0) {
									final int countFuncs = funcs.length();
									// Matching ignores case, and continue stops further
									// comparisons once a name has matched; unknown function names
									// are ignored.
									for (int j = 0; j < countFuncs; ++j) {
										if (funcs.getString(j).equalsIgnoreCase("speed_play")) {
											speedPlay = true;
											continue;
										}

										if (funcs.getString(j).equalsIgnoreCase("zoom")) {
											zoom = true;
											continue;
										}

										if (funcs.getString(j).equalsIgnoreCase("rotation")) {
											rotation = true;
										}
									}
								}

								try {
									// the last network address is used as host
									JSONObject networks = infoJSON.getJSONObject("networks");
									// If "networks" is absent, host stays the empty string.
									if (networks != null && networks.length() > 0) {
										JSONArray networkNames = networks.names();
										final int numberOfNetworks = networkNames.length();
										for (int networkNum = 0; networkNum < numberOfNetworks; networkNum++) {
											host = networks.getString(networkNames.getString(networkNum));
										}
									}
								} catch (JSONException ex) {
								}

								try {
									// The port is read before the password, so a missing password
									// keeps the parsed port with an empty password.
									JSONObject localView = infoJSON.getJSONObject("local_view");
									if (localView != null && localView.length() > 0) {
										localPort = localView.getInt("port");
										localPassword = localView
												.getString("password");
									}
								} catch (JSONException ex) {
								}

								try {
									model = infoJSON.getString("build_type");
								} catch (JSONException ex) {
								}

								// plugins
								JSONObject plugins = null;
								boolean isPluginsExist = false;
								try {
									plugins = infoJSON.getJSONObject("plugins");
									// An empty plugins object counts as absent, so the lookups
									// below are skipped and all plugin values stay null.
									if (plugins != null && plugins.length() > 0) {
										isPluginsExist = true;
									}
								} catch (JSONException ex) {
								}

								// Each plugin is looked up separately, so one missing key nulls
								// only that plugin; only whether a value is present is used later,
								// not its content.
								try {
									if (isPluginsExist) {
										irLed = plugins.getString("ir_led");
									}
								} catch (JSONException ex) {
									irLed = null;
								}

								try {
									if (isPluginsExist) {
										motionDetector = plugins.getString("motion_detector");
									}
								} catch (JSONException ex) {
									motionDetector = null;
								}

								try {
									if (isPluginsExist) {
										soundDetector = plugins.getString("sound_detector");
									}
								} catch (JSONException ex) {
									soundDetector = null;
								}

								try {
									if (isPluginsExist) {
										pushToTalk = plugins.getString("push_to_talk");
									}
								} catch (JSONException ex) {
									pushToTalk = null;
								}

								try {
									if (isPluginsExist) {
										firmware = plugins.getString("firmware");
									}
								} catch (JSONException ex) {
									firmware = null;
								}

								try {
									if (isPluginsExist) {
										sensors = plugins.getString("sensors");
									}
								} catch (JSONException ex) {
									sensors = null;
								}

								try {
									if (isPluginsExist) {
										lullaby = plugins.getString("lullaby");
									}
								} catch (JSONException ex) {
									lullaby = null;
								}

								try {
									bssid = infoJSON.getString("bssid");
								} catch (JSONException ex) {
								}
							}
						} catch (JSONException ex) {
							log.warning(String
									.format("No info for server #%d in roster (name = %s, id = %s)",
											group, name, id));
						}

						String currentVersion = "";
						String availableVersion = "";
						String updateVersion = "";
						// "current" and "available" are both required; if "available" is missing,
						// current keeps its value while available and update stay empty. A JSON
						// null "update" becomes "".
						try {
							JSONObject params = serverJSON.getJSONObject("version");
							if (params != null && params.length() > 0) {
								currentVersion = params.getString("current");
								availableVersion = params.getString("available");
								updateVersion = !params.isNull("update") ? params.getString("update") : "";
							}
						} catch (JSONException ex) {
							updateVersion = "";
						}

						final VideoServer server = new VideoServer(id);
						server.setName(name);
						server.setOnline(online);
						server.setLiveRight(liveRight);
						server.setArchiveRight(archiveRight);
						server.setSpeedPlay(speedPlay);
						server.setZoom(zoom);
						server.setRotation(rotation);
						server.setOwner(owner);
						// A model string such as "ip_camera" marks a camera model; an empty model
						// from a missing build_type does not.
						server.setCameraModel(model.endsWith("camera"));
						server.setHost(host);
						server.setLocalPort(localPort);
						server.setLocalPassword(localPassword);
						server.setModel(model);
						server.setVersions(updateVersion, currentVersion, availableVersion);
						// plugin flags are set when the plugin is present
						server.setIrLed(irLed != null);
						server.setMotionDetector(motionDetector != null);
						server.setSoundDetector(soundDetector != null);
						server.setPushToTalk(pushToTalk != null);
						server.setFirmwarePlugin(firmware != null);
						server.setSensors(sensors != null);
						server.setLullaby(lullaby != null);
						server.setBssid(bssid);
						server.setVendorName(vendorName);
						server.setCustomName(customName);

						// No catch here: a server without a "cameras" object throws to the
						// server-level catch and is dropped whole.
						final JSONObject camerasJSON = serverJSON.getJSONObject("cameras");
						final JSONArray camInfoNames = camerasJSON.names();
						final int numberOfCams = (camInfoNames != null) ? camInfoNames.length() : 0;

						// Summaries for the whole server, filled from every camera in the loop
						// below and stored on the server after it.
						boolean bHasInactiveCam = false;
						String sCamBillingReason = "";	// remember details why a camera is deactivated
						boolean bHasArchiveCam = false;
						boolean bHasPushService = false;	// let's assume by default that all account has no push service
						for (int c = 0; c < numberOfCams; c++) {
							try {
								String inactiveReason = "";
								final JSONObject camObject = camerasJSON.getJSONObject(camInfoNames.getString(c));

								// The id, name and online flag are required; if any is missing,
								// this camera is skipped with "Bad camera" and nothing of it is
								// added.
								final Integer camId = camObject.getInt("id");
								final String camName = camObject.getString("name");
								Integer rot = 0;
								try {
									rot = camObject.getInt("rotation");
								} catch (JSONException ex) {
								}

								boolean bCamOnline, bCachedArchive, bCachedLive;
								bCamOnline = camObject.getBoolean("online");
								bCachedArchive = false;
								bCachedLive = false;
								try {
									JSONArray rightsArray = camObject.getJSONArray("rights");
									// Rights are matched as quoted substrings of the serialized
									// array, so ["live"] gives live only. A missing rights array
									// grants both.
									if (rightsArray.toString().contains("\"archive\"")) bCachedArchive = true;
									if (rightsArray.toString().contains("\"live\""))	bCachedLive = true;
								} catch (JSONException ex) {
									log.info("error reading rights " + ex.toString());
									bCachedArchive = true;
									bCachedLive = true;
								}

								boolean bCamActiveBilling = false;
								boolean bCamArchive = false;
								boolean bPushOn = false;
								boolean bPushStatus = false;
								boolean bCheckPushOn = false;
								boolean bPushOnOff = false;
								boolean bCheckPushSms = false;
								boolean bPushSmsOff = false;
								boolean bCheckPushEmail = false;
								boolean bPushEmailOff = false;
								boolean bCheckPushJb = false;
								boolean bPushJbOff = false;
								boolean bCamBoostActive = false;
								String sCamBoostOption = "";
								int iCamBoostCost = 0;
								int iCamBoostLimit = 0;
								int iCamTariffLimit = 0;
								boolean bCamTariffActive = false;
								String sCamTariffId = "";
								boolean bPrePaid = false;
								boolean bCamTrial = false;

								// Missing "services" throws to the outer catch, which sets the
								// reason to "camera" and leaves every billing, archive and push
								// value at its default.
								try {
									final JSONObject servicesJSON = camObject.getJSONObject("services");
									if (servicesJSON != null && servicesJSON.length() > 0) {
										// has boost key
										try {
											// "rights>boost" and "rights" are literal key names;
											// each block fails on its own and keeps its defaults.
											final JSONObject boostJSON = servicesJSON.getJSONObject("rights>boost");
											if (boostJSON != null && boostJSON.length() > 0) {
												bCamBoostActive = boostJSON.getBoolean("active");
												iCamBoostLimit = boostJSON.getInt("inc_limit");
												iCamBoostCost = boostJSON.getInt("cost");
												sCamBoostOption = boostJSON.getString("option");
											}
										} catch (JSONException eb) {
										}

										try {
											JSONObject rightsJSON = servicesJSON.getJSONObject("rights");
											if (rightsJSON != null && rightsJSON.length() > 0) {
												iCamTariffLimit = rightsJSON.getInt("limit");
												bCamTariffActive = rightsJSON.getBoolean("active");
											}
										} catch (JSONException er) {
										}
									}

									// a missing "enabled" block is treated as missing services
									final JSONObject enabledJSON = servicesJSON.getJSONObject("enabled");
									if (enabledJSON.length() > 0) {
										try {
											// "active" may be a boolean or a reason string. A
											// value such as "billing" makes getBoolean throw, so
											// the catch stores it as the reason and billing stays
											// inactive.
											bCamActiveBilling = enabledJSON.getBoolean("active");
											if (!bCamActiveBilling) {
												inactiveReason = enabledJSON.getString("active");
											}
										} catch (JSONException ejson) {
											inactiveReason = "";
											try {
												inactiveReason = enabledJSON.getString("active");
											} catch (JSONException ec) {
											}
										}
									}

									try {
										JSONObject archiveJSON = servicesJSON.getJSONObject("archive");

										if (archiveJSON.length() > 0) {

											// An explicit "off": true overrides "active", so
											// active true with off true gives no cloud archive.
											bCamArchive = archiveJSON.getBoolean("active");
											try {
												if (archiveJSON.getBoolean("off") == true) bCamArchive = false;
											} catch (JSONException r) {
											}
										}
									} catch (JSONException sarch) {
									}

									try {
										JSONObject dNotifyMotionObject = servicesJSON.getJSONObject("notify>motion");
										JSONObject dChannels = dNotifyMotionObject
												.getJSONObject("channels");
										// A plain boolean "push" channel decides directly;
										// otherwise push is on only when "active" is true and a
										// push object exists without "off" true. A missing
										// "active" falls to the outer catch and leaves push off.
										try {
											bPushOn = dChannels.getBoolean("push");
										} catch (JSONException cj) {
											boolean isMotionActive;
											isMotionActive = dNotifyMotionObject.getBoolean("active");
											JSONObject pushChannel = null;
											try {
												pushChannel = dChannels.getJSONObject("push");
												if (pushChannel.getBoolean("off")) {
													isMotionActive = false;
												}
											} catch (JSONException ce) {
											}

											bPushOn = (pushChannel != null) && isMotionActive;
										}
									} catch (JSONException ex) {
										// notify>motion is missing or broken - no motion push
									}

									try {
										JSONObject dNotifyStatusObject = servicesJSON
												.getJSONObject("notify>status");
										JSONObject dChannels = dNotifyStatusObject
												.getJSONObject("channels");
										// bCheckPushOn records that some push channel was found.
										// The sms, email and jabber channels are read only in the
										// object form below; a boolean "push" leaves them
										// unchecked and off.
										try {
											bPushStatus = dChannels.getBoolean("push");
											bCheckPushOn = true;
										} catch (JSONException k) {
											boolean isStatusActive;
											isStatusActive = dNotifyStatusObject.getBoolean("active");
											JSONObject pushChannel = null;
											try {
												pushChannel = dChannels.getJSONObject("push");
												bCheckPushOn = true;
												// The channel is marked present before "off" is
												// read, so a push object without "off" counts as
												// present and not off.
												bPushOnOff = pushChannel.getBoolean("off");
												if (bPushOnOff) {
													isStatusActive = false;
												}
											} catch (JSONException ep) {
												bPushOnOff = false;
											}

											bPushStatus = (pushChannel != null) && isStatusActive;

											try {
												JSONObject smsChannel = dChannels.getJSONObject("sms");
												bCheckPushSms = true;
												bPushSmsOff = smsChannel.getBoolean("off");
											} catch (JSONException ex) {
												bPushSmsOff = false;
											}
											try {
												JSONObject emailChannel = dChannels.getJSONObject("email");
												bCheckPushEmail = true;
												bPushEmailOff = emailChannel.getBoolean("off");
											} catch (JSONException ex) {
												bPushEmailOff = false;
											}
											try {
												JSONObject jabberChannel = dChannels.getJSONObject("jabber");
												bCheckPushJb = true;
												bPushJbOff = jabberChannel.getBoolean("off");
											} catch (JSONException ex) {
												bPushJbOff = false;
											}
										}
									} catch (JSONException no) {
									}
								} catch (JSONException no_services) {
									log.info("ERROR! " + no_services.toString());
									inactiveReason = "camera";
								}

								// the last non-empty source is used as preview
								String sPreviewUrl = "";
								try {
									final JSONObject sourcesJSON = camObject.getJSONObject("sources");
									if (sourcesJSON != null && sourcesJSON.length() > 0) {
										final JSONArray sourceNames = sourcesJSON.names();
										final int srcNumber = sourceNames.length();
										// Empty strings are skipped, so a later empty source never
										// clears an earlier non-empty one.
										for (int src = 0; src < srcNumber; src++) {
											final String sSrc = sourcesJSON
													.getString(sourceNames
															.getString(src));
											if (!sSrc.equals("")) {
												sPreviewUrl = sSrc;
											}
										}
									}
								} catch (JSONException eprev) {
								}

								// Defaults to 1 when link_status or its "q" value is missing.
								double cameraAspectRatio = 1;
								try {
									final JSONObject linkStatus = camObject
											.getJSONObject("link_status");
									if (linkStatus != null && linkStatus.length() > 0) {
										cameraAspectRatio = linkStatus
												.getDouble("q");
									}
								} catch (JSONException ex) {
								}

								int iCamWidth = 0;
								int iCamHeight = 0;
								try {
									// get throws when the key is absent, so a "tariff" key of any
									// value marks the camera as having a tariff.
									bCamTrial = camObject.get("tariff") != null ? true : false;
								} catch (JSONException etrial) {
								}

								if (bCamTrial) {
									JSONObject trialJson = null;
									try {
										trialJson = camObject
												.getJSONObject("tariff");

										sCamTariffId = trialJson
												.getString("id");
									} catch (JSONException ek) {
									}
									try {
										if (trialJson != null) {
											sCamTariffId = trialJson
													.getString("id");
										}
									} catch (JSONException let) {
									}

									// Prepaid means the cost is not positive: cost 0 or a missing
									// cost gives true, and cost 2.5 gives false. A tariff that is
									// not an object leaves it false.
									if (trialJson != null) {
										bPrePaid = true;
										try {
											bPrePaid = (trialJson.getDouble("cost") > 0)
													? false
													: true;
										} catch (JSONException ec) {
										}
									}
								}
								// Width is read first, so a missing height keeps the parsed width
								// and leaves height 0.
								try {
									iCamWidth = camObject.getInt("width");
									iCamHeight = camObject.getInt("height");
								} catch (JSONException ex) {
									log.info("exception getting cam width and height: " + ex);
								}

								if (bCamArchive) bHasArchiveCam = true;

								final boolean bCamPushService = bPushOn || bPushStatus;
								if (bCamPushService) bHasPushService = true;

								final VideoCamera cam = new VideoCamera(camId);

								cam.setName(camName);
								cam.setWidth(iCamWidth);
								cam.setHeight(iCamHeight);
								cam.setOnline(bCamOnline);
								cam.setHasTariff(bCamTrial);
								cam.setTariffFree(bPrePaid);
								cam.setTariffId(sCamTariffId);
								cam.setReady(bCamActiveBilling);
								cam.setInactiveReason(inactiveReason);
								cam.setCloudArchive(bCamArchive);
								cam.setOriginalUrl(sPreviewUrl);
								// Uses the server's host, port and password, so the server setters
								// above must run before this call.
								cam.updateSource(server.getHost(), server.getLocalPort(), server.getLocalPassword());

								cam.setAspectRatio(cameraAspectRatio);
								cam.setPushStatus(bPushStatus);

								cam.setBoostActive(bCamBoostActive);
								cam.setBoostIncLimit(iCamBoostLimit);
								cam.setBoostCost(iCamBoostCost);
								cam.setBoostOption(sCamBoostOption);
								cam.setRotation(rot);
								cam.setRightsLimit(iCamTariffLimit);
								cam.setRightsActive(bCamTariffActive);
								cam.setPushService(bCamPushService);
								cam.setPushChannel(bCheckPushOn);
								cam.setPushOff(bPushOnOff);
								cam.setSmsChannel(bCheckPushSms);
								cam.setSmsOff(bPushSmsOff);
								cam.setEmailChannel(bCheckPushEmail);
								cam.setEmailOff(bPushEmailOff);
								cam.setJabberChannel(bCheckPushJb);
								cam.setJabberOff(bPushJbOff);
								cam.setArchiveRight(bCachedArchive);
								cam.setLiveRight(bCachedLive);

								server.add(cam);

								// The first inactive reason is kept unless a later camera reports
								// "billing". For reasons "camera", "billing", "x" the server ends
								// with "billing".
								if (!bCamActiveBilling) {
									bHasInactiveCam = true;

									if (inactiveReason.equals("billing") || sCamBillingReason.equals("")) {
										sCamBillingReason = inactiveReason;
									}
								}
							} catch (JSONException ec) {
								log.error(String.format(
										"Bad camera #%d in server %s", c, name));
							}
						}
						// The summaries cover only cameras that parsed fully; skipped cameras do
						// not count.
						server.setHasInactiveCameras(bHasInactiveCam);
						server.setInactiveReason(sCamBillingReason);
						server.setHasCloudArchiveCamera(bHasArchiveCam);
						server.setPushService(bHasPushService);
						roster.add(server);
					} catch (JSONException e) {
						log.error(String.format("Bad server #%d in roster", group));
					}
				}

				// The count includes server entries that were skipped as bad.
				log.info(String.format("Roster: %d server groups received.", numberOfGroups));
				result = roster;
			} catch (JSONException e) {
				error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null, e
						.getLocalizedMessage());
			}
		}

		return result;
	}
}
