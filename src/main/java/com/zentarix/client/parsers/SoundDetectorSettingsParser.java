/*
 * Parses a sound detector settings reply into SoundDetectorSettings. The "response" field holds
 * JSON text rather than an object, so it is parsed a second time before sensitivity and enabled
 * are read. Any failure returns null and records an ERR_REPLY ErrorDescription in the inherited
 * error field.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.SoundDetectorSettings;
import com.zentarix.client.util.Logger;

import org.json.JSONObject;

public class SoundDetectorSettingsParser extends JsonParser {
    
    private final Logger log = Logger.getLogger(SoundDetectorSettingsParser.class); 

    @Override
    public Parcelable parse(String jsonString) {
        Parcelable result = null;
        try {
            JSONObject object = new JSONObject(jsonString);
            String responseContent = object.getString("response");
            responseContent.replaceAll("\\\"", "\"");
            JSONObject soundDetectorObject = new JSONObject(responseContent);
            int sensitivity = soundDetectorObject.getInt("sensitivity");
            boolean enabled = soundDetectorObject.getBoolean("enabled");
            // %d needs an integer, so enabled is logged as 1 or 0.
            log.debug(String.format("Sound Detector Settings: %d %d", sensitivity, enabled ? 1 : 0));
            result = new SoundDetectorSettings(sensitivity, enabled);
        } catch (Exception e) {
            error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null, e.getLocalizedMessage());
        }
        return result;
    }
    
    
}
