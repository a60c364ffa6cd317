/*
 * Works in two steps around one stored JSON string. saveUtm turns a raw referrer query into
 * UtmModel fields plus referrerUrl and stores the result in DataManager. postUtm later sends it
 * with the access token and clears it. postUtm blocks until the request finishes, so it must run
 * off the main thread.
 */
package co.valmera.app.ui.common.splash.updateUtm;

import android.app.Service;
import android.net.Uri;
import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.utm.UtmModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.inject.Inject;

/**
 * Posts the install referrer's UTM data, kept since the first launch, once a user is signed in.
 */
public class UtmPresenter {

    private final DataManager dataManager;
    private Service service;

    @Inject
    public UtmPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void onAttach(Service service) {
        this.service = service;
    }

    public void onDetach() {
        service = null;
    }

    /**
     * Keeps the UTM values of an install referrer broadcast ("utm_source=..&utm_medium=.."), in the
     * shape the splash keeps the Play referrer's, for postUtm.
     */
    public void saveUtm(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        // The placeholder scheme and host turn the bare query string into a URI whose parameters
        // can be read. For example, "utm_source=a&utm_medium=b" gives source a, medium b, and
        // empty strings for the others.
        Uri query = Uri.parse("referrer://install?" + referrer);
        UtmModel utmModel = new UtmModel(valueOf(query, "utm_source"), valueOf(query, "utm_medium"), valueOf(query, "utm_campaign"),
                valueOf(query, "utm_term"), valueOf(query, "utm_content"), valueOf(query, "anid"));
        JsonObject utm = new Gson().toJsonTree(utmModel).getAsJsonObject();
        utm.addProperty("referrerUrl", referrer);
        dataManager.setUtmData(utm.toString());
    }

    private static String valueOf(Uri query, String key) {
        String value = query.getQueryParameter(key);
        return value == null ? "" : value;
    }

    /** Runs on the service's worker thread; the data is forgotten once the server has it. */
    public void postUtm() {
        String utm = dataManager.getUtmData();
        if (TextUtils.isEmpty(utm) || !dataManager.isLoggedIn()) {
            return;
        }
        // If the request throws, the next line is skipped and the data stays stored for a later
        // try.
        dataManager.postUtm(dataManager.getAccessToken(), JsonParser.parseString(utm).getAsJsonObject()).blockingFirst();
        dataManager.setUtmData(null);
    }
}
