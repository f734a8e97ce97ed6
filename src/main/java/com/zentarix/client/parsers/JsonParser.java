/*
 * Shared base for text parsers. parse(String) stores the reply in the json field, checks the
 * "success" flag and returns null. Subclasses call super.parse first and read json to build their
 * own result only while error is still null.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base implementation for all JSON data parsers.
 */
public abstract class JsonParser extends ParserBase {
	//
	// members and methods
	//
	/**
	 * The root JSON object. This object contains parsed data.
	 */
	protected JSONObject json = null;

	/**
	 * When "success" is false, the "code" inside the "response" object becomes an ERR_LOGICAL
	 * error; for example, {"success":false,"response":{"code":5}} gives code 5 with its looked-up
	 * title and message. If either field cannot be read, this method sets error to ERR_REPLY
	 * itself and returns null.
	 */
	private ErrorDescription checkError() {
		ErrorDescription result = null;
		try {
			Boolean success = json.getBoolean("success");
			if (success == false) {
				JSONObject obj = json.getJSONObject("response");
				int code = obj.getInt("code");
				String message = ErrorDescription.messageForCode(code);
				String title = ErrorDescription.titleForCode(code);
				result = new ErrorDescription(ErrorCode.ERR_LOGICAL, code, title, message, null);
			}
		} catch (JSONException e) {
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null,
					null, e.getLocalizedMessage());
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.zentarix.client.parsers.ParserBase#parse(java.lang.String)
	 */
	@Override
	public Parcelable parse(String data) {
		try {
			json = new JSONObject(data);
			ErrorDescription e = checkError();
			if (null != e) {
				error = e;
				// json is cleared only for a logical error; after an ERR_REPLY from checkError it
				// stays set, but error is already non-null.
				json = null;
			}
		} catch (JSONException e) {
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null,
					null, e.getLocalizedMessage());
		}
		return null;
	}

	@Override
	public final Parcelable parse(byte[] data) {
		return null;
	}

	@Override
	public final ContentType contentType() {
		return ContentType.CT_TEXT;
	}
}
