/*
 * Reads a bare JSON array of [start, end] pairs into an ObjectsRoster of ArchiveRecord entries,
 * without the base class's success check. The roster is assigned only after the loop finishes, so
 * any element that is not a two-number array makes the caller get null and an ERR_REPLY error.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ArchiveRecord;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.util.Logger;

import org.json.JSONArray;

public final class ArchiveRecordsParser extends JsonParser {
	//
	// members and methods
	//
	private final Logger log = Logger
			.getLogger(ArchiveRecordsParser.class);

	@Override
	public final Parcelable parse(String data) {
		ObjectsRoster list = null;
		try {
			ObjectsRoster records = new ObjectsRoster();
			JSONArray array = new JSONArray(data);
			int nElems = array.length();
			log.info(String.format("Found %d archive records.", nElems));
			for (int idx = 0; idx < nElems; ++idx) {
				JSONArray remoteRecord = array.getJSONArray(idx);
				// An element [100, 160] becomes a record from 100 to 160; the numbers pass through
				// unchanged, and their order is not checked.
				long start = remoteRecord.getLong(0);
				long end = remoteRecord.getLong(1);
				ArchiveRecord ar = new ArchiveRecord(start, end);
				records.add(ar);
			}
			list = records;
		} catch (Exception e) {
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null,
					e.getLocalizedMessage());
		}

		return list;
	}

}
