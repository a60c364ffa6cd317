/*
 * Holds the injected DataManager that the chat message service's tasks use. onAttach and onDetach
 * bracket the service, which is referenced only between the two calls.
 */
package co.valmera.app.ui.common.chat;

import android.app.Service;

import co.valmera.app.data.DataManager;

import javax.inject.Inject;

/**
 * The chat message service's access to the app's data: its tasks upload attachments and send
 * messages through the DataManager this hands them.
 */
public class SendChatMessagePresenter {

    private final DataManager dataManager;
    private Service service;

    @Inject
    public SendChatMessagePresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void onAttach(Service service) {
        this.service = service;
    }

    public void onDetach() {
        service = null;
    }

    public DataManager getDataManager() {
        return dataManager;
    }
}
