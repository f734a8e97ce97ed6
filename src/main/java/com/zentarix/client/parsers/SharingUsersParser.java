/*
 * Converts the "response" array of shared users into one SharingUsers built from parallel arrays,
 * where index i in every array describes the i-th user of the reply. Rights, uid and invite are
 * optional for each user. A missing email or a non-object entry aborts the parse, and the method
 * then logs, sets ERR_REPLY and returns null. If the base check had already failed, the null from
 * super.parse is returned.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.SharingUsers;
import com.zentarix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharingUsersParser extends JsonParser {
	//
	// members and methods
	//
	private final Logger log = Logger.getLogger(SharingUsersParser.class);

	@Override
	public final Parcelable parse(String data) {
		Parcelable su = super.parse(data);
		if (error == null) {
			try {
				JSONArray remoteUsersList = json.getJSONArray("response");
				int nusers = remoteUsersList.length();
				// creating structures to save users:
				String[] emails = new String[nusers];
				int[] rights_live = new int[nusers];
				int[] rights_archive = new int[nusers];
				int[] rights_owner = new int[nusers];
				long[] uids = new long[nusers];
				String[] invites = new String[nusers];
				// setting default values:
				for (int idx = 0; idx < nusers; ++idx) {
					emails[idx] = "";
					rights_live[idx] = 0;
					rights_archive[idx] = 0;
					rights_owner[idx] = 0;
					uids[idx] = 0;
					invites[idx] = null;
				}
				// iterating over all shared users:
				for (int idx = 0; idx < nusers; ++idx) {
					JSONObject userDesc = remoteUsersList.getJSONObject(idx);
					// if it doesn't work, we take "0" as default values
					// 1) rights:
					try {
						JSONArray rights = userDesc.getJSONArray("rights");
						// Rights are matched without regard to case, so ["Live","OWNER"] sets live
						// and owner to 1 and leaves archive at 0. An unknown right is logged and
						// ignored, and a missing rights array keeps all three at 0.
						for (int ridx = 0; ridx < rights.length(); ++ridx) {
							String right = rights.getString(ridx);
							if (right.equalsIgnoreCase("live")) {
								rights_live[idx] = 1;
							} else if (right.equalsIgnoreCase("archive")) {
								rights_archive[idx] = 1;
							} else if (right.equalsIgnoreCase("owner")) {
								rights_owner[idx] = 1;
							} else {
								log.error("Error: unknown right: " + right);
							}
						}
					} catch (JSONException e) {
						// rights keep their default values
					}
					// 2) uid:
					try {
						// A missing uid stays 0, and a missing invite stays null rather than "",
						// so callers must expect null invites.
						uids[idx] = userDesc.getLong("uid");
					} catch (JSONException e) {
						log.error("no uid for Shared user");
					}
					// 3) invite:
					try {
						invites[idx] = userDesc.getString("invite");
						log.info("invite for Shared user: " + invites[idx]);
					} catch (JSONException e) {
						log.info("no invite for Shared user");
					}
					// 4) email:
					emails[idx] = userDesc.getString("email");
				}
				// Every array has length nusers, and an empty response array yields a SharingUsers
				// with zero users rather than an error.
				su = new SharingUsers(nusers, emails, 
						rights_live, rights_archive, rights_owner,
						uids, invites);
			} catch (Exception e) {
				log.error("error in SharingGetUsersResponseParser " + e.toString());
				error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null,
						null, e.getLocalizedMessage());
				return null;
			}
		}
		log.info("returning SharingUsers");
		return su;
	}
}
