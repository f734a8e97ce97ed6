/*
 * Reads a JSON array of archive days into an ObjectsRoster of ArchiveDay entries. Each element is
 * a two-item array: a date string, which AppUtils.parseDateToSeconds converts to seconds, and a
 * record count. The roster is kept only after every element has been read, so one bad element
 * yields null plus an ERR_REPLY error rather than a partial list.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ArchiveDay;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;

import org.json.JSONArray;

public class ArchiveDaysParser extends JsonParser {
    //
    // members and methods
    //
    private final Logger log = Logger.getLogger(ArchiveDaysParser.class);

    @Override
    public final Parcelable parse(String data) {
        ObjectsRoster result = null;
        try {
            ObjectsRoster days = new ObjectsRoster();
            // The reply is a bare array, not an object with success and response, so the base
            // JsonParser.parse step is not used here.
            JSONArray array = new JSONArray(data);
            int nElems = array.length();
            log.info(String.format("Found %d archive days.", nElems));
            for (int idx = 0; idx < nElems; ++idx) {
                JSONArray remoteEntry = array.getJSONArray(idx);
                String remoteDate = remoteEntry.getString(0);
                long time = AppUtils.parseDateToSeconds(remoteDate);
                // An entry such as [date, 5] gives a day with five records, while an empty
                // top-level array yields an empty roster rather than null.
                int recordsNumber = remoteEntry.getInt(1);
                ArchiveDay ad = new ArchiveDay(time, recordsNumber);
                days.add(ad);
            }
            result = days;
        } catch (Exception e) {
            error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null,
                    e.getLocalizedMessage());
        }

        return result;
    }
}
