/* Stand-in for SurveyMonkey's SMError (see SMFeedbackFragment): a survey's failure. */
package com.surveymonkey.surveymonkeyandroidsdk.utils;

public class SMError extends Exception {

    public SMError(String message) {
        super(message);
    }
}
