/*
 * Wraps the raw bytes of a binary reply in a CameraBinaryPreview.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.util.Logger;

public final class BinaryPreviewParser extends BinaryParser {
	//
	// members and methods
	//
	private final Logger log = Logger.getLogger(BinaryPreviewParser.class);

	@Override
	public final Parcelable parse(byte[] data) {
		CameraBinaryPreview result = null;
		// Only null input fails, setting ERR_REPLY with a fixed message; an empty array is still
		// wrapped and returned as a preview.
		if (data != null)
			result = new CameraBinaryPreview(data);
		if (result == null) {
			log.error("Null result");
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null,
					"Null result for preview");
		}
		return result;
	}
}
