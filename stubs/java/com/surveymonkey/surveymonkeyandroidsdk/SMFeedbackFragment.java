/*
 * Stand-in for SurveyMonkey's SMFeedbackFragment (com.surveymonkey:surveymonkey-android-sdk),
 * which Maven Central does not serve: the fragment that shows a survey. Only the type is used by
 * the app's built code so far.
 */
package com.surveymonkey.surveymonkeyandroidsdk;

import androidx.fragment.app.Fragment;

public class SMFeedbackFragment extends Fragment {
}
