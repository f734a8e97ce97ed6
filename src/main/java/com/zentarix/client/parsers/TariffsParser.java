/*
 * Parses a tariffs reply into an ObjectsRoster of Tariff items. The "response" object holds a
 * "custom" and a "standard" object, each keyed by tariff id; custom entries are added first, then
 * standard ones, each with its id, group, name, trial and tried values. A structural error returns
 * null and records an ERR_REPLY ErrorDescription in the inherited error field, while a reply with
 * no tariffs at all returns null without setting an error.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.Tariff;
import com.zentarix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TariffsParser extends JsonParser {
   
    private final Logger log = Logger.getLogger(TariffsParser.class);

    @Override
    public Parcelable parse(String jsonData) {
        Parcelable result = null;
        try {
            // The parsed reply is kept in the inherited json field as well as being used locally.
            json = new JSONObject(jsonData);
            ObjectsRoster roster = new ObjectsRoster();
            // A missing "response", "custom" or "standard" object throws here and ends in the
            // catch below.
            JSONObject response = json.getJSONObject("response");
            JSONObject customTariffs = response.getJSONObject("custom");
            JSONObject standardTariffs = response.getJSONObject("standard");
            JSONArray customTariffsIds = customTariffs.names();
            JSONArray standardTariffsIds = standardTariffs.names();
            // names() returns null for an empty object, so an empty side counts as 0 instead of
            // failing.
            int customTariffsTotal = customTariffsIds == null ? 0 : customTariffsIds.length();
            int totalTariffs = customTariffsTotal + (standardTariffsIds == null ? 0 : standardTariffsIds.length());
            if (totalTariffs <= 0) {
                return null;
            }
            // One loop walks both lists: with 2 custom and 3 standard ids, i = 0..1 reads custom
            // index i and i = 2..4 reads standard index i - 2.
            for (int i = 0; i < totalTariffs; i++) {
                JSONObject element;
                String tariffId;
                if (i < customTariffsTotal) {
                    tariffId = customTariffsIds.getString(i);
                    element = customTariffs.getJSONObject(tariffId);
                } else {
                    tariffId = standardTariffsIds.getString(i - customTariffsTotal);
                    element = standardTariffs.getJSONObject(tariffId);
                }
                // Each field is read in its own try, so a missing or mistyped one keeps its
                // default (false or "") and is only logged, instead of dropping the whole tariff.
                boolean tried = false;
                String tariffName = "";
                String tariffGroup = "";
                String trial = "";
                try {
                    tried = element.getBoolean("tried");
                } catch (JSONException e) {
                    log.debug("reading tariff, cannot read tried field: " + e);
                }
                try {
                    tariffGroup = element.getString("group");
                } catch (JSONException e) {
                    log.debug("reading tariff, cannot read group field: " + e);
                }
                try {
                    tariffName = element.getString("name");
                } catch (JSONException e) {
                    log.debug("reading tariff, cannot read name field: " + e);
                }
                try {
                    trial = element.getString("trial");
                } catch (JSONException e) {
                    log.debug("reading tariff, cannot read trial field: " + e);
                }
                log.debug("adding tariff with id: " + tariffId + ", trial: " + trial + ", tried: " + tried);
                roster.add(new Tariff(tariffId, tariffGroup, tariffName, trial, tried));
            }
            result = roster;
        } catch (Exception e) {
            log.error("exception parsing tariffs: " + e);
            error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null, e.getLocalizedMessage());
        }
        return result;
    }

}
