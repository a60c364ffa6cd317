package co.valmera.app.ui.common.chat.conversationinfo;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chat.ChatContact;
import co.valmera.app.data.model.chat.Conversation;
import co.valmera.app.data.model.chat.Participant;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A conversation's participants and its replies setting, which the owner may turn off.
 */
public class ConversationInfoPresenter<V extends ConversationInfoView> extends BasePresenter<V> {

    /** The turn-off-replies action of a conversation's status. */
    private static final int ACTION_REPLIES = 5;

    private Conversation conversation;
    private ArrayList<Participant> participants = new ArrayList<>();
    private boolean repliesEnabled;

    @Inject
    public ConversationInfoPresenter(DataManager dataManager,
                                     SchedulerProvider schedulerProvider,
                                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The signed-in user as a participant. */
    public Participant getSelfParticipant() {
        Participant self = new Participant();
        self.setUserId(getDataManager().getUserId());
        self.setName(getDataManager().getName());
        self.setImageUrl(getDataManager().getImageUrl());
        return self;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(ArrayList<Participant> participants) {
        this.participants = participants;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        repliesEnabled = conversation != null && conversation.getReplyStatus() == Analytics.YesNo.YES.getValue();
    }

    public boolean isRepliesEnabled() {
        return repliesEnabled;
    }

    public void setRepliesEnabled(boolean repliesEnabled) {
        this.repliesEnabled = repliesEnabled;
    }

    /** Saves the replies switch; a refusal sets it back. */
    public void updateReplySetting() {
        if (conversation == null) {
            return;
        }
        boolean wanted = repliesEnabled;
        JsonObject update = new JsonObject();
        update.addProperty("conversationId", Integer.parseInt(conversation.getId()));
        update.addProperty("status", wanted ? Analytics.YesNo.NO.getValue() : Analytics.YesNo.YES.getValue());
        update.addProperty("actionType", ACTION_REPLIES);
        compositeDisposable().add(getDataManager().updateConversationStatus(getDataManager().getAccessToken(), update)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    conversation.setReplyStatus(wanted ? Analytics.YesNo.YES.getValue() : Analytics.YesNo.NO.getValue());
                }, error -> {
                    repliesEnabled = !wanted;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showRepliesEnabled(!wanted);
                    handleError((RetrofitException) error, null, "API_CONVERSATION_STATUS");
                }));
    }

    /** The participants as contact rows. */
    public ArrayList<ChatContact> mapToContacts(ArrayList<Participant> participants) {
        ArrayList<ChatContact> contacts = new ArrayList<>();
        for (Participant participant : participants) {
            if (participant == null) {
                continue;
            }
            ChatContact contact = new ChatContact();
            contact.setUserId(participant.getUserId());
            contact.setName(participant.getName());
            contact.setImageUrl(participant.getImageUrl());
            contacts.add(contact);
        }
        return contacts;
    }
}
