package co.valmera.app.ui.common.chat;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The signed-in user's chat connection, opened at start for a logged-in user.
 */
@Singleton
public class ChatSocketManager {

    private String accessToken;

    @Inject
    public ChatSocketManager() {
    }

    public void connect(String accessToken) {
        this.accessToken = accessToken;
    }
}
