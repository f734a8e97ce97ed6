/*
 * Builds an ObjectsRoster of CameraEvent items from the "response" array of a reply that passed
 * the base class's success check. Each element needs a numeric "t", while the type "e", server id
 * "s", camera id "c" and image "i" are optional and fall back to 0 or an empty string. A broken
 * element is logged and skipped, but a missing or non-array "response" leaves the result null with
 * an ERR_REPLY error.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.CameraEvent;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsParser extends JsonParser {

	private final Logger log = Logger.getLogger(EventsParser.class);

	/* (non-Javadoc)
	 * @see com.zentarix.client.parsers.JsonParser#parse(java.lang.String)
	 */
	@Override
	public final Parcelable parse(String data) {
		Parcelable result = super.parse(data);
		if (null == error) {
			try {
				ObjectsRoster eventsList = new ObjectsRoster();
				JSONArray remoteEventsList = json.getJSONArray("response");
				int nEvents = remoteEventsList.length();
				for (int idx = 0; idx < nEvents; ++idx) {
					// This inner try limits a failure to one event: if the element at index 3
					// lacks "t", the events at 0-2 and from 4 onward are still kept.
					try {
						JSONObject obj = remoteEventsList.getJSONObject(idx);
						long time = obj.getLong("t");
						int type = 0;
						String image = "";
						boolean emptyType = false;
						try {
							type = obj.getInt("e");
						} catch (JSONException e) {
							emptyType = true;
						}
						// A missing type is only logged, and the event is kept with type 0.
						if (emptyType) {
							log.error("no event type!");
							emptyType = false;
						}
						
						String serverId = "";
						boolean emptyServerId = false;
						try {
							serverId = obj.getString("s");
						} catch (JSONException e) {
							emptyServerId = true;
						}
						if (emptyServerId) {
							log.error("no serverId!");
							emptyServerId = false;
						}
						
						String cameraId = "";
						boolean emptyCameraId = false;
						try {
							cameraId = obj.getString("c");
						} catch (JSONException e) {
							emptyCameraId = true;
						}
						if (emptyCameraId) {
							log.error("no cameraId!");
							emptyCameraId = false;
							// go on... cameraId is optional param
						}
						
						try {
							image = obj.getString("i");
						} catch (JSONException e) {
							log.info("no imageUrl (optional param)");
							// go on... imageUrl is optional param
						}
						
						// The event is built from type and time, and then image, server id and
						// camera id are set; any of these three may be an empty string.
						CameraEvent item = new CameraEvent(type, time);
						item.setImage(image);
						item.setServerId(serverId);
						item.setCameraId(cameraId);
						eventsList.add(item);
					} catch (JSONException e) {
						log.error(String.format("Bad event #%d in list", idx));
					}
				}
				// nEvents counts every entry in the reply, including skipped ones, so the logged
				// number can exceed the roster size.
				log.info(String.format("Events: %d events received.", nEvents));
				result = eventsList;
			} catch (JSONException e) {
				error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null,
						null, e.getLocalizedMessage());
			}
		}
		return result;
	}
}
