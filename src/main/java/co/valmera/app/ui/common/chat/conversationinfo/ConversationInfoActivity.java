/*
 * Shows the details of one chat conversation. The launching intent must carry the conversation and
 * the other participant as parcelables. These are handed to the injected presenter together with
 * the user's own participant. Once that state is set, the participants are mapped to contacts for
 * a list, and a switch shows and updates the reply setting through the presenter. The presenter is
 * attached in onCreate after injection and view binding, and detached in onDestroy.
 */
package co.valmera.app.ui.common.chat.conversationinfo;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.chat.Conversation;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.chat.contacts.ChatContactsAdapter;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.chat.conversationinfo.ConversationInfoPresenter;
import co.valmera.app.ui.common.chat.conversationinfo.ConversationInfoView;

public class ConversationInfoActivity extends BaseActivity implements ConversationInfoView {
    @Inject
    public ConversationInfoPresenter<ConversationInfoView> presenter;

    @BindView(R.id.rv_participants)
    public RecyclerView rv_participants;
    @BindView(R.id.switch_toggle_replies)
    public SwitchCompat switch_toggle_replies;

    /**
     * Created in setupParticipants with an empty list, then filled once from the presenter's
     * participants.
     */
    public ChatContactsAdapter adapter;

    @Override
    public void showRepliesEnabled(boolean checked) {
        // If this runs after setupReplyToggle has registered its listener, that listener fires
        // too, so the presenter's reply flag is set and updateReplySetting is called again.
        switch_toggle_replies.setChecked(checked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_info);
        // Must run before the extras are read, because it injects the presenter that the following
        // lines use.
        initDependencies();
        // Both extras are required; if either is missing, the screen shows an error toast and
        // closes instead of rendering.
        if (getIntent().hasExtra("Conversation_Parcel") && getIntent().hasExtra("Participant_Parcel")) {
            // The list holds the other participant first, then the signed-in user's own
            // participant.
            ArrayList list = new ArrayList<>();
            list.add(getIntent().getParcelableExtra("Participant_Parcel"));
            list.add(presenter.getSelfParticipant());
            presenter.setParticipants(list);
            presenter.setConversation((Conversation) getIntent().getParcelableExtra("Conversation_Parcel"));
            // Runs only after the participants and conversation are set, because it reads them
            // back from the presenter.
            setupParticipants();
        } else {
            showToast("Error\nTry Again");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initDependencies() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setupReplyToggle() {
        // The initial value is applied before the listener exists, so opening the screen does not
        // send a reply-setting update.
        switch_toggle_replies.setChecked(presenter.isRepliesEnabled());
        switch_toggle_replies.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.setRepliesEnabled(isChecked);
            presenter.updateReplySetting();
        });
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Conversation details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupParticipants() {
        setupToolbar();
        adapter = new ChatContactsAdapter(this, new ArrayList<>());
        rv_participants.setHasFixedSize(true);
        rv_participants.setLayoutManager(new LinearLayoutManager(this));
        rv_participants.setAdapter(adapter);
        adapter.updateContacts(presenter.mapToContacts(presenter.getParticipants()));
        setupReplyToggle();
    }

    public ActivityComponent provideActivityComponent() {
        return null;
    }
}
