/* Stand-in for SurveyMonkey's SMNetworkUtils (see SMFeedbackFragment): a survey's address. */
package com.surveymonkey.surveymonkeyandroidsdk.utils;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

public class SMNetworkUtils {

    /**
     * The survey of that hash on the survey service (the "valmera.survey.url" setting, else
     * SurveyMonkey's address), with the custom variables as query parameters.
     */
    public static String buildURL(String surveyHash, JSONObject customVariables) {
        // The SDK always points at SurveyMonkey; this stub lets a system property replace that
        // address.
        String service = System.getProperty("valmera.survey.url", "https://www.surveymonkey.com/");
        Uri.Builder builder = Uri.parse(service).buildUpon().appendPath("r").appendPath(surveyHash);
        if (customVariables != null) {
            for (Iterator<String> keys = customVariables.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.appendQueryParameter(key, customVariables.optString(key));
            }
        }
        return builder.build().toString();
    }
}
