/* Stand-in for SurveyMonkey's SMFeedbackFragmentListener (see SMFeedbackFragment): the host's callbacks. */
package com.surveymonkey.surveymonkeyandroidsdk;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONObject;

public interface SMFeedbackFragmentListener {

    void onFeedbackFragmentResponseReceived(JSONObject response);

    void onFeedbackFragmentResponseError(SMError error);
}
