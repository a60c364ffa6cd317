package co.valmera.app.ui.common.splash.updateUtm;

import android.app.Service;
import android.text.TextUtils;

import co.valmera.app.data.DataManager;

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

    /** Runs on the service's worker thread; the data is forgotten once the server has it. */
    public void postUtm() {
        String utm = dataManager.getUtmData();
        if (TextUtils.isEmpty(utm) || !dataManager.isLoggedIn()) {
            return;
        }
        dataManager.postUtm(dataManager.getAccessToken(), JsonParser.parseString(utm).getAsJsonObject()).blockingFirst();
        dataManager.setUtmData(null);
    }
}
