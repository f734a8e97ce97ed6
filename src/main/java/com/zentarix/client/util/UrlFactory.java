/*
 * Builds the app's web URLs: each public getter names a string resource holding a base URL and
 * hands it to buildRedirectorUrl, which appends the redirectorUrlParamsFormat parameters filled
 * with the language code and the encoded extra data. The extra data is rebuilt on every call, so
 * it carries the session id current at that moment.
 */
package com.zentarix.client.util;

import android.content.Context;
import android.content.res.Resources;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.insighthd.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlFactory {

	private final static Logger log = Logger.getLogger(UrlFactory.class);
	
	/**
	 * Builds JSON of the form {"session":...,
	 * "src":{"client":{"type":"android","platform":"android","version":...}}} and URL-encodes it
	 * as UTF-8 so it can sit in a query string; returns "" if either step fails.
	 */
	private static String buildEncodedExtraData() {
		JSONObject extraData = new JSONObject();
		String result = "";
		try {
			String sessionId = ZentaRixApplication.getSessionId();
			// A null or empty session id leaves the session key out entirely.
			if (sessionId != null && !sessionId.equals("")) {
				extraData.put("session", ZentaRixApplication.getSessionId());
			}
			JSONObject srcJson = new JSONObject();
			JSONObject clientJson = new JSONObject();
			clientJson.put("type", "android");
			clientJson.put("platform", "android");
			clientJson.put("version", ZentaRixApplication.getAppVersion());
			srcJson.put("client", clientJson);
			extraData.put("src", srcJson);
			result = URLEncoder.encode(extraData.toString(), "UTF-8");
			// the extra data carries the session id, so it is not written to the log
			log.debug("Extra data prepared");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getCloudArchiveUrl(Context context) {
		return buildRedirectorUrl(context, R.string.cloudArchiveUrl);
	}

	private static String buildRedirectorUrl(Context context, int redirectorResourceId) {
		Resources resources = context.getResources();
		String redirectTemplate = resources.getString(redirectorResourceId);
		String paramTemplate = context.getString(R.string.redirectorUrlParamsFormat);
		String languageCode = AppUtils.getLanguageCode();
		String extra = buildEncodedExtraData();
		// The format must take the language code first and the encoded extra data second; the
		// result is appended to the base URL with no separator added here.
		String params = String.format(paramTemplate, languageCode, extra);
		return redirectTemplate + params;
	}

	public static String getForgotPasswordUrl(Context context) {
		return buildRedirectorUrl(context, R.string.forgotPasswordUrl);
	}

	public static String getTosUrl(Context context) {
		return buildRedirectorUrl(context, R.string.tosUrl);
	}

	public static String getPrivacyUrl(Context context) {
		return buildRedirectorUrl(context, R.string.privacyUrl);
	}

	public static String getTariffUrl(Context context) {
		return buildRedirectorUrl(context, R.string.tariffUrl);
	}

	public static String getPayUrl(Context context) {
		return buildRedirectorUrl(context, R.string.payUrl);
	}
	
	public static String getTrialProposalUrl(Context context) {
		return buildRedirectorUrl(context, R.string.trialProposalUrl);
	}
	
	public static String getFaqUrl(Context context) {
		return buildRedirectorUrl(context, R.string.faqUrl);
	}
	
	public static String getThirdPartyUrl(Context context) {
		return buildRedirectorUrl(context, R.string.thirdPartyUrl);
	}

}
