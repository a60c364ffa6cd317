/*
 * Stand-in for SurveyMonkey's SMFeedbackFragment (com.surveymonkey:surveymonkey-android-sdk),
 * which Maven Central does not serve: the fragment that shows a survey, here the survey's page (or
 * the page's html when the caller fetched it) in a WebView.
 */
package com.surveymonkey.surveymonkeyandroidsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class SMFeedbackFragment extends Fragment {

    public static final String TAG = "SMFeedbackFragment";

    public static SMFeedbackFragment newInstance(String surveyUrl, String html, boolean cancelable) {
        SMFeedbackFragment fragment = new SMFeedbackFragment();
        Bundle args = new Bundle();
        args.putString("url", surveyUrl);
        args.putString("html", html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the SDK's fragment, this stub never reports a response or error to the host's
        // SMFeedbackFragmentListener.
        WebView webView = new WebView(inflater.getContext());
        Bundle args = getArguments();
        if (args != null && args.getString("html") != null) {
            webView.loadDataWithBaseURL(args.getString("url"), args.getString("html"), "text/html", "UTF-8", null);
        } else if (args != null) {
            webView.loadUrl(args.getString("url"));
        }
        return webView;
    }
}
