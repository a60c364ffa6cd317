/*
 * Shows a tutor's or student's chat home: a vertical paged list of conversations plus two
 * horizontal strips, one for unreplied conversations and one for disappearing groups, each filled
 * by presenter callbacks and extended by scroll-triggered paging. View binding and injection in
 * bindViews must come before setupViews, because setupViews adds its socket subscription to the
 * disposables created there. Search text from the local SearchView or from the home activity goes
 * through one debounced subject into presenter.fetchConversations. Socket events from the
 * application-wide bus are applied to the adapters through the main-thread handler. Tapping a
 * conversation opens ChatWindowActivity, and its result decides whether one conversation or the
 * whole list is reloaded.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.BottomSheetOption;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.llp.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.conversations.ConversationAdapterOptions;
import co.valmera.app.ui.tutor.home.chatslist.ConversationsAdapter;
import co.valmera.app.ui.common.chat.ChatSocketManager;
import co.valmera.app.ui.tutor.home.chatslist.BottomSheetOptionsAdapter;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListPresenter;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListView;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.Analytics.HelpVideoType;
import co.valmera.app.utils.Analytics.UserType;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.rx.GroupCreatedEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.functions.Consumer;

public class ChatsListFragment extends BaseFragment implements ChatsListView, ConversationsAdapter.ConversationListener {

    /**
     * Log tag, used for the socket-bus error callback in setupViews.
     */
    public static final String TAG = ChatsListFragment.class.getSimpleName();
    /**
     * Injected in bindViews; every fetch and every loading and has-more flag that gates paging
     * lives in this presenter.
     */
    @Inject
    public ChatsListPresenter<ChatsListView> presenter;

    @BindView(R.id.recycler_view_messages)
    public RecyclerView recyclerViewConversations;

    @BindView(R.id.rvUnreadPosts)
    public RecyclerView rvUnRepliedConversations;

    /**
     * Horizontal unreplied strip; it is created in setupUnRepliedConversations and stays null for
     * guests, because setupViews returns before that call.
     */
    public ConversationsAdapter unRepliedAdapter;

    @BindView(R.id.rvDisappearingGroups)
    public RecyclerView rvDisappearingGroup;

    @BindView(R.id.ll_batch_filter)
    public LinearLayout llHeader;

    @BindView(R.id.search_view)
    public SearchView svBatches;

    @BindView(R.id.llMessagesHeader)
    public LinearLayout llSearchLayout;

    @BindView(R.id.ll_no_chat)
    public View ll_no_chat;

    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    @BindView(R.id.tvMessages)
    public TextView tvMessages;

    @BindView(R.id.fabChat)
    public FloatingActionButton fabChat;

    @BindView(R.id.llUnReplied)
    public LinearLayout llUnRepliedConversationContainer;

    @BindView(R.id.llDisappearingGroups)
    public LinearLayout llDisappearingGroupsContainer;

    @BindView(R.id.tvHeaderTitle)
    public TextView tvHeaderTitle;

    @BindView(R.id.tvStudentGroups)
    public TextView tvStudentGroups;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.tvUnreadConversationTitle)
    public TextView tvUnreadConversationTitle;

    @BindView(R.id.tvDisappearingGroupTitle)
    public TextView tvDisappearingGroupTitle;

    @BindView(R.id.tvSearch)
    public TextView tvSearch;

    /**
     * Main vertical list adapter; created in setupViews and null for guests, like the other two
     * adapters.
     */
    public ConversationsAdapter conversationsAdapter;

    public ConversationsAdapter disappearingGroupsAdapter;

    /**
     * The host activity, cast in onAttach; only asked whether home-screen search should be
     * forwarded here.
     */
    public OnFragmentInteractionListener listener;

    /**
     * Id of the conversation last opened from this list, passed to addConversation on socket "add"
     * events; onResume resets it to 0 when the user comes back.
     */
    public int selectedConversationId;

    /**
     * Built once in setupBottomSheet and kept for the life of the fragment; later option lists do
     * not rebuild it.
     */
    public BottomSheetDialog bottomSheetDialog;

    /**
     * Holds a copy of the first non-empty option list; once it is non-null, showBottomSheetOptions
     * no longer calls setupBottomSheet.
     */
    public ArrayList<BottomSheetOption> bottomSheetOptions;

    /**
     * First help video whose type matches the chat type, found by setupHelpVideo and read again by
     * the help-row click listener.
     */
    public HelpVideoData helpVideo = null;

    /**
     * Holds the search debounce subscription and the socket-bus subscription; replaced in
     * bindViews and disposed in onDestroy.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = null;

    /**
     * Both the SearchView listener and the home-activity search listener push text here, so the
     * two inputs share one debounce window.
     */
    public io.reactivex.subjects.PublishSubject<String> searchSubject = null;

    /**
     * Read from the arguments in onAttach; when true, setupViews calls loadData on the first view
     * creation.
     */
    public boolean toPerformApiWork;

    /**
     * Socket manager taken from the application; onResume connects it with the presenter's socket
     * data, and socket "add" events send a "receive" status through it.
     */
    public ChatSocketManager analyticsTracker;

    public int conversationType = 1;              //1- normal conversation, 2- student group chat

    /**
     * Stores only the API-work flag; onAttach then defaults the conversation type to 1.
     */
    public static ChatsListFragment newInstance(boolean toPerformWork) {
        Bundle bundle = new Bundle();
        ChatsListFragment fragment = new ChatsListFragment();
        bundle.putBoolean("TO_PERFORM_API_WORK", toPerformWork);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * newInstance always sets a bundle, so the null check passes and the type key is added beside
     * the API-work flag.
     */
    public static ChatsListFragment newInstanceWithType(boolean toPerformWork, int conversationType) {
        ChatsListFragment fragment = newInstance(toPerformWork);
        if(fragment.getArguments()!=null){
            fragment.getArguments().putInt("EXTRA_COVERSATION_TYPE", conversationType);

        }


        return fragment;
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement
     * OnFragmentInteractionListener, so later listener calls need no null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        analyticsTracker = ((ValmeraApplication) context.getApplicationContext()).getUserSessionHelper();

        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }


        // Missing keys fall back to false and 1, which is what fragments made by
        // newInstanceWithMessage get, since that bundle has neither key.
        if (getArguments() != null) {
            this.toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
            this.conversationType = getArguments().getInt("EXTRA_COVERSATION_TYPE", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats_list, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The order matters: views are bound, then the presenter is injected and attached, and it gets
     * the conversation type before any fetch can run.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        presenter.setConversationType(conversationType);
        searchSubject = io.reactivex.subjects.PublishSubject.create();
        // search input is debounced before the list is reloaded
        if (disposables != null) {
            disposables.dispose();
        }
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Typing "m", "ma" and "mat" with less than 750 ms between keys sends a single
        // fetchConversations(true, "mat") 750 ms after the last key; errors are only printed,
        // which ends the subscription.
        disposables.add(searchSubject.debounce(750L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> presenter.fetchConversations(true, query), Throwable::printStackTrace));
    }

    /**
     * Disposes the subscriptions before detaching the presenter, so no queued event can reach a
     * detached presenter or the removed views.
     */
    @Override
    public void onDestroy() {
        if(disposables!=null && !disposables.isDisposed()){
            disposables.dispose();
        }
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guests get none of the fetches or the socket connection below; their screen is set up
        // once in setupViews.
        if (this.presenter.isGuest()) return;

        // The home search listener is only installed after the first load has happened.
        if (isDataLoaded() && listener.shouldListenForHomeSearch()) {
            listenForHomeSearch();
        }

        selectedConversationId = 0;
        // Only the two horizontal strips are refreshed on every resume; the main list is reloaded
        // through onActivityResult, socket events or a refresh.
        presenter.fetchUnRepliedConversations(true);
        presenter.fetchDisappearingGroups(true);

        // The socket manager is fetched again from the application before connecting, so the
        // instance used here is the current one even if onAttach ran long ago.
        analyticsTracker = ((ValmeraApplication) requireActivity().getApplication()).getUserSessionHelper();

        analyticsTracker.connect(presenter.getSocketData());
    }

    /**
     * Tapping the "search" label expands the collapsed SearchView and hides the label; once the
     * view is expanded, taps do nothing more.
     */
    @OnClick(R.id.tvSearch)
    public void onSearchClicked() {
        if(svBatches.isIconified()){
            tvSearch.setVisibility(View.GONE);
            svBatches.setIconified(false);
        }
    }

    /**
     * Null or empty options hide the FAB. Non-empty ones show it, but only the first list builds
     * the sheet, so a later, different list reaches the FAB without changing the sheet.
     */
    @Override
    public void showBottomSheetOptions(ArrayList<BottomSheetOption> options) {
        if (options != null && options.size() > 0) {
            fabChat.show();
            if (bottomSheetOptions == null) {
                this.bottomSheetOptions = new ArrayList<>(options);
                setupBottomSheet();
            }
        } else {
            fabChat.hide();
        }
    }

    /**
     * Unlike refreshChats, this reloads all three lists whenever the presenter exists, even before
     * the first load or while a fetch is running, and it leaves the search view as it is.
     */
    public void reloadChats() {
        if (presenter != null) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnRepliedConversations(true);
            presenter.fetchDisappearingGroups(true);
        }
    }

    /**
     * Skipped before the first load and while a conversations fetch is running, so a
     * pull-to-refresh during loading does nothing; otherwise it reloads all three lists with an
     * empty query and collapses the search view.
     */
    public final void refreshChats() {
        if (isDataLoaded() && !isLoading()) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnRepliedConversations(true);
            presenter.fetchDisappearingGroups(true);
            if (svBatches != null) {
                svBatches.setIconified(true);
            }
        }
    }

    /**
     * A host that is not a BaseHomeActivity, or a null activity, throws inside the try; the error
     * is logged and no listener is installed.
     */
    public void listenForHomeSearch() {
        try {
            ((BaseHomeActivity) getActivity()).setSearchListener((title, searchText) -> {
                // Only searches made while the chats tab title is active feed the debounce
                // subject; searches from other tabs are ignored.
                if (title.equals(getString(R.string.view_pager_home_chats))) {
                    searchSubject.onNext(searchText);
                }
            });
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Creates the disappearing-groups strip with an empty horizontal adapter; items arrive through
     * onDisappearingGroupsLoaded.
     */
    public final void setupDisappearingGroups() {
        this.disappearingGroupsAdapter = new ConversationsAdapter(requireContext(), new ArrayList<>(0), this, new ConversationAdapterOptions.HorizontalOptions());
        this.rvDisappearingGroup.setAdapter(disappearingGroupsAdapter);

        rvDisappearingGroup.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        rvDisappearingGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() == null) return;
                // Adding 1 turns the last visible index into a count: with 10 items and index 9
                // visible, 10 equals the item count and the next page is requested, unless a load
                // is running or no more pages exist.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                if (lastVisibleItem == rvDisappearingGroup.getAdapter().getItemCount() && !presenter.isDisappearingGroupsLoading() && presenter.hasMoreDisappearingGroups()) {
                    presenter.fetchDisappearingGroups(false);
                }
            }
        });
    }

    /**
     * The dialog, its option list and the FAB click handler are all created only here, so until
     * options arrive the FAB opens nothing.
     */
    public final void setupBottomSheet() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(requireActivity());
            View bottomSheetView = requireActivity().getLayoutInflater().inflate(R.layout.layout_bottom_sheet_options, null, false);
            RecyclerView rvOptions = bottomSheetView.findViewById(R.id.rvBottomSheetOptions);
            rvOptions.setLayoutManager(new LinearLayoutManager(requireContext()));
            BottomSheetOptionsAdapter adapter = new BottomSheetOptionsAdapter(bottomSheetOptions, new BottomSheetOptionsAdapter.OnOptionClickListener() {
                @Override
                public void onOptionClicked(DeeplinkModel deeplinkModel) {
                    // An option without a deeplink does nothing and leaves the sheet open.
                    if (deeplinkModel != null) {
                        DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, null);
                        bottomSheetDialog.dismiss();
                    }
                }
            });
            rvOptions.setAdapter(adapter);

            TextView tvCancel = bottomSheetView.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });

            bottomSheetDialog.setContentView(bottomSheetView);

            fabChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tracking failure is logged and never blocks the sheet from opening.
                    try {
                        AnalyticsTracker.trackEvent(requireContext(), AnalyticsTracker.getFabClickEvent(), null, null);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }

                    bottomSheetDialog.show();
                }
            });
        }
    }

    /**
     * Student-group lists (type 2) never show a help video.
     */
    public final void setupHelpVideo() {

        if(conversationType==2)
            return;

        // With no help-video list, the row keeps its current visibility and gets no click
        // listener.
        if (presenter.getHelpVideos() != null) {
            // Picks the first non-null entry whose type equals the chat help-video type; later
            // matches are ignored.
            for (HelpVideoData data : presenter.getHelpVideos()) {
                if (data != null && data.getType().equals(HelpVideoType.CHAT.getValue())) {
                    helpVideo = data;
                    break;
                }
            }

            // The row is shown only when a chat video exists and the user is a tutor; everyone
            // else has it hidden.
            if (helpVideo != null && presenter.isTutor()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tvHelpText = ll_help_videos.findViewById(R.id.tv_help_text);
                tvHelpText.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            // The click listener is set even when the row is hidden, and it reads the helpVideo
            // field when the click happens.
            ll_help_videos.setOnClickListener(view -> {
                DeeplinkHelper.openHelpVideo(getActivity(), helpVideo);
            });
        }
    }

    /**
     * The search plate is looked up by its platform id, so its background can be forced to white.
     */
    public final void setupSearchView() {
        View textViewSearch = svBatches.findViewById(R.id.search_plate);
        textViewSearch.setBackgroundColor(getResources().getColor(R.color.white));

        svBatches.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the SearchView's width cap so that, once expanded, it can fill the
                // header while the label is hidden.
                svBatches.setMaxWidth(Integer.MAX_VALUE);
                tvSearch.setVisibility(View.GONE);
            }
        });

        // Returning false lets SearchView run its own close handling after the label is shown
        // again.
        svBatches.setOnCloseListener(() -> {
            tvSearch.setVisibility(View.VISIBLE);
            return false;
        } );

        svBatches.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is not handled here; the list already follows every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change, including clearing to an empty string, goes through the debounce,
                // so clearing the box reloads the unfiltered list.
                searchSubject.onNext(newText);
                return true;
            }
        });
    }

    public final void setupUnRepliedConversations() {
        this.unRepliedAdapter = new ConversationsAdapter(requireContext(), new ArrayList<>(0), this, new ConversationAdapterOptions.HorizontalOptions());
        this.rvUnRepliedConversations.setAdapter(unRepliedAdapter);
        rvUnRepliedConversations.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        rvUnRepliedConversations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() == null) return;
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                if (lastVisibleItem == rvUnRepliedConversations.getAdapter().getItemCount() && !presenter.isUnRepliedLoading() && presenter.hasMoreUnReplied()) {
                    presenter.fetchUnRepliedConversations(false);
                }
            }
        });
    }

    /**
     * A single task is shared by every typing event; each new event replaces the stored one and
     * restarts the 3-second delay.
     */
    public TypingTimerTask typingTask = new TypingTimerTask();
    /**
     * Main-looper handler that socket handlers post adapter changes to, and that runs the typing
     * timeout and the delayed refresh after a group is created.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Shows the typing state at once, then cancels any pending clear and schedules a new one.
     * Events at 0 ms and 2000 ms leave the indicator on until 5000 ms, when the later event is
     * cleared.
     */
    public final void handleTypingEvent(TypingSocketEvent typingSocketEvent) {
        handler.post(() -> conversationsAdapter.updateTyping(typingSocketEvent, true));
        handler.removeCallbacks(typingTask);
        typingTask.setEvent(typingSocketEvent);
        handler.postDelayed(typingTask, 3000);
    }

    /**
     * Extends TimerTask only to be a Runnable; it is run through the handler, not through a Timer.
     */
    public class TypingTimerTask extends TimerTask {
        public TypingSocketEvent pendingEvent;

        public void setEvent(TypingSocketEvent typingSocketEvent) {
            pendingEvent = typingSocketEvent;
        }

        /**
         * Runs on the main thread after the delay and turns typing off for the last stored event
         * only.
         */
        @Override
        public void run() {
            conversationsAdapter.updateTyping(pendingEvent, false);

        }
    }

    /**
     * Sends the label under the "ACTION" key; any tracking failure is logged, not thrown.
     */
    public final void trackAction(String actionLabel) {
        try {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("ACTION", actionLabel);
            AnalyticsTracker.trackChatAction(extras, requireContext());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    /**
     * Opens the login and registration screen through a deeplink, passing the guest user type.
     */
    public final void openLoginScreen() {
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deeplinkModel.setParamOne("level_0");
        DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, UserType.GUEST.getValue());
    }

    /**
     * Stores the message under "param_message", but does not set the API-work flag or type, so
     * onAttach keeps false and 1.
     */
    public static ChatsListFragment newInstanceWithMessage(DbMessage messageDetails) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_message", messageDetails);
        ChatsListFragment fragm = new ChatsListFragment();
        fragm.setArguments(bundle);
        return fragm;
    }

    @Override
    public void onUnRepliedConversationsLoaded(boolean refresh, ArrayList<Conversation> conversations, String title) {
        // Clears the loading flag first so the strip's scroll listener can request the next page
        // again.
        presenter.setUnRepliedLoading(false);

        // On a refresh the old items are dropped and the new page replaces them; otherwise the
        // page is appended.
        if (refresh) {
            unRepliedAdapter.clear();
        }
        unRepliedAdapter.addConversations(conversations);

        // An empty title keeps whatever title the strip already shows.
        if (!TextUtils.isEmpty(title))
            tvUnreadConversationTitle.setText(title);

        // The whole unreplied section disappears when the adapter ends up empty after this page.
        if (unRepliedAdapter.getItemCount() == 0) {
            llUnRepliedConversationContainer.setVisibility(View.GONE);
        } else llUnRepliedConversationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Guests get only the sign-up prompt: the search header and pull-to-refresh are turned off,
     * and the method returns before any adapter, search view or socket subscription is created.
     */
    @Override
    public void setupViews(View root) {
        if (this.presenter.isGuest()) {
            root.findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
            root.findViewById(R.id.llMessagesHeader).setVisibility(View.GONE);
            root.findViewById(R.id.tvEmptyTitle).setVisibility(View.GONE);
            root.findViewById(R.id.bt_signup).setVisibility(View.VISIBLE);
            root.findViewById(R.id.iv_nochat_common).setVisibility(View.GONE);
            root.findViewById(R.id.iv_nochat_guest).setVisibility(View.VISIBLE);
            root.findViewById(R.id.bt_signup).setOnClickListener(v -> {
                trackAction("Sign up button click");
                openLoginScreen();
            });
            llSearchLayout.setVisibility(View.GONE);
            swipe_refresh_layout.setEnabled(false);
            return;
        }


        // Non-tutors lose the subtitle; tutors viewing student groups (type 2) get group-specific
        // empty-state texts.
        if(!presenter.isTutor()){
            root.findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
        }
        else{
            if(conversationType == 2){
                ((TextView)root.findViewById(R.id.tvEmptyTitle)).setText("No student groups yet");
                ((TextView)root.findViewById(R.id.tv_sub_title)).setText("Students will be able to create study groups. They will not know that you can view these chats");

            }
        }

        setupUnRepliedConversations();
        setupDisappearingGroups();

        // All three adapters must exist before the socket subscription below, since its handlers
        // use them.
        recyclerViewConversations.setHasFixedSize(true);
        recyclerViewConversations.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.conversationsAdapter = new ConversationsAdapter(requireActivity(), new ArrayList<>(), this, new ConversationAdapterOptions.VerticalOptions());
        recyclerViewConversations.setAdapter(conversationsAdapter);
        recyclerViewConversations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() == null) return;
                // Same end-of-list check as the strips; later pages pass the current SearchView
                // query so they keep matching the active filter.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                if (lastVisibleItem == recyclerViewConversations.getAdapter().getItemCount() && !presenter.isConversationsLoading() && presenter.hasMoreConversations()) {
                    presenter.fetchConversations(false, svBatches.getQuery().toString());
                }
            }
        });

        swipe_refresh_layout.setOnRefreshListener(() -> {
            refreshChats();
        });

        setupSearchView();
        setupHelpVideo();

        // Socket events are observed on the main thread and dispatched by their runtime type; an
        // event matching none of the four checks is ignored.
        disposables.add(((ValmeraApplication) requireActivity().getApplicationContext()).getSocketEventBus().toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseSocketEvent>() {
                    @Override
                    public void accept(BaseSocketEvent baseSocketEvent) {
                        if (baseSocketEvent instanceof ConversationSocketEvent) {
                            handleConversationEvent((ConversationSocketEvent) baseSocketEvent);
                        }

                        if (baseSocketEvent instanceof TypingSocketEvent) {
                            handleTypingEvent((TypingSocketEvent) baseSocketEvent);
                        }

                        if (baseSocketEvent instanceof OnlineOfflineSocketEvent) {
                            handleOnlineEvent((OnlineOfflineSocketEvent) baseSocketEvent);
                        }

                        // After a group is created, the lists are refreshed after 1000 ms, a toast
                        // is shown, and the new group's chat window opens at once.
                        if (baseSocketEvent instanceof GroupCreatedEvent) {
                            GroupCreatedEvent groupCreatedEvent = (GroupCreatedEvent) baseSocketEvent;
                            handler.postDelayed(() -> refreshChats(), 1000);
                            ChatsListFragment.this.showToast("Group created successfully!");
                            startActivity(new Intent(requireActivity(), ChatWindowActivity.class).putExtra("PARAM_CONVERSATION_ID", groupCreatedEvent.getConversationId()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A bus error is only logged, and the subscription ends, so later socket
                    // events no longer reach this screen until the view is recreated.
                    @Override
                    public void accept(Throwable throwable) {
                        Log.d(TAG, throwable.getMessage());
                    }
                }));
        Handler handler1 = new Handler();

        // Loads on the first view creation only when the factory asked for API work and nothing
        // was loaded yet.
        if (this.toPerformApiWork && !isDataLoaded()) {
            loadData();
        }
    }

    /**
     * Shows the empty-chat view when true and hides it when false; callers pass whether the main
     * adapter is empty.
     */
    public void setNoChatVisible(boolean isNoChatVisible) {

        if (isNoChatVisible) {
            ll_no_chat.setVisibility(View.VISIBLE);
        } else {
            ll_no_chat.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 1 is the one used in onConversationClicked; denial only shows a toast, and the
     * chat stays closed.
     */
    @Override
    public void onPermissionResult(int requestCode, boolean isAllGranted) {
        if (requestCode == 1 && !isAllGranted) {
            showToast("Camera and Storage permission required for Chat functionality !!");
        }
    }

    /**
     * Empty titles are ignored, so an earlier title stays; the first non-empty title makes the
     * hidden header visible.
     */
    @Override
    public void setHeaderTitle(String batchTitle) {
        if (TextUtils.isEmpty(batchTitle)) return;
        if (tvHeaderTitle.getVisibility() == View.GONE) {
            tvHeaderTitle.setVisibility(View.VISIBLE);
        }
        tvHeaderTitle.setText(batchTitle);
    }

    @Override
    public void onConversationClicked(Conversation conversationItem) {

        // A tracking failure is logged, and the click still goes on to open the chat.
        try {
            AnalyticsTracker.trackEvent(requireContext(), AnalyticsTracker.getConversationClickEvent(), conversationItem.getConversationSource(), conversationItem.getConversationId());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // If either storage or camera permission is missing, permissions are requested and no chat
        // opens; the user has to tap again after granting.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                !hasPermission(Manifest.permission.CAMERA)) {
            askPermissions(1, presenter.getPermissionRequests(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}));
        } else {
            // Remembered so socket "add" events for this conversation are passed to the adapter
            // with its id.
            selectedConversationId = conversationItem.getConversationId();
            Intent intent = new Intent(getBaseActivity(), ChatWindowActivity.class);
            intent.putExtra("Conversation_Parcel", conversationItem);
            // The online flag is an int in the model; only the value 1 counts as online.
            intent.putExtra("PARAM_IS_ONLINE", conversationItem.isOnline() == 1);

            // A participant is built from the conversation's own name and image for the chat
            // window header.
            DbParticipant sender = new DbParticipant();
            sender.setImageUrl(conversationItem.getConversationImage());
            sender.setName(conversationItem.getConversationName());
            intent.putExtra("Participant_Parcel", sender);
            intent.putExtra("PARAM_CONVERSATION_ID", conversationItem.getConversationId());

            // Request code 6022 is handled in onActivityResult to update one conversation or
            // reload the list.
            startActivityForResult(intent, 6022);
        }
    }



    /**
     * Each branch requires a non-empty type, compared case-insensitively; "add" and "permissions"
     * also need a conversation object, while "delete" uses only the id.
     */
    public final void handleConversationEvent(ConversationSocketEvent conversationSocketEvent) {


        if (!TextUtils.isEmpty(conversationSocketEvent.getType()) &&
                conversationSocketEvent.getType().equalsIgnoreCase("add") && conversationSocketEvent.getConversation() != null) {
            // Posted to the handler, so the adapter changes run in a later main-loop pass, after
            // the event callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // A conversation whose last message was sent by the current user shows no
                    // unread count.
                    if (conversationSocketEvent.getConversation().getLastMessageDetails().getLastMessageCreatedBy() == presenter.getCurrentUser()
                    .getId()){
                        conversationSocketEvent.getConversation().setUnreadMessageCount(0);
                    }

                    conversationsAdapter.addConversation(conversationSocketEvent.getConversation(),
                            selectedConversationId);
                    // Each added conversation reports its last message id to the socket manager
                    // with status "receive".
                    analyticsTracker.updateMessageStatus(conversationSocketEvent.getConversation().getConversationId(),
                            conversationSocketEvent.getConversation().getLastMessageDetails().getLastMessageId(), "receive");

                    // Adding can turn an empty list into a non-empty one, so the empty view is
                    // recomputed here.
                    if (conversationsAdapter.getItemCount() <= 0)
                        setNoChatVisible(true);
                    else
                        setNoChatVisible(false);
                }
            });
        }



        if (!TextUtils.isEmpty(conversationSocketEvent.getType()) &&
                conversationSocketEvent.getType().equalsIgnoreCase("permissions") && conversationSocketEvent.getConversation() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    conversationsAdapter.updateConversation(conversationSocketEvent.getConversation());
                    if (conversationsAdapter.getItemCount() <= 0)
                        setNoChatVisible(true);
                    else
                        setNoChatVisible(false);
                }
            });
        }

        if (!TextUtils.isEmpty(conversationSocketEvent.getType()) &&
                conversationSocketEvent.getType().equalsIgnoreCase("delete")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Deletion removes the conversation from the unreplied strip and the main
                    // list; the disappearing-groups strip is left unchanged.
                    unRepliedAdapter.removeConversation(conversationSocketEvent.getConversationId());
                    conversationsAdapter.removeConversation(conversationSocketEvent.getConversationId());
                }
            });

        }
    }



    /**
     * Applies the presence change to the unreplied strip and the main list on the main thread.
     */
    public final void handleOnlineEvent(OnlineOfflineSocketEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                unRepliedAdapter.updateOnlineStatus(event);
                conversationsAdapter.updateOnlineStatus(event);
            }
        });
    }


    @Override
    public void onConversationsLoaded(boolean isToRefresh, ConversationModelV2.ConversationResponse conversationResponse, String title) {

        // Clears the loading flag so both paging and refreshChats are allowed again.
        presenter.setConversationsLoading(false);

        if (isToRefresh) {
            conversationsAdapter.clear();
        }

        // A response without a conversation list still clears on refresh and updates the title and
        // empty state.
        if (conversationResponse.getConversationList() != null)
            conversationsAdapter.addConversations(conversationResponse.getConversationList());

        if (!TextUtils.isEmpty(title)) {
            tvMessages.setText(title);
        }

        // The student-groups link is shown only when its title is non-empty; nothing here hides it
        // again once shown.
        if(conversationResponse.getStudentGroups()!=null && !TextUtils.isEmpty(conversationResponse.getStudentGroups().getTitle())){
            tvStudentGroups.setVisibility(View.VISIBLE);
            tvStudentGroups.setText(conversationResponse.getStudentGroups().getTitle());
            tvStudentGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing when the response has no deeplink.
                    if(conversationResponse.getStudentGroups().getDeeplink()!=null)
                        DeeplinkHelper.openDeeplink(requireContext(), conversationResponse.getStudentGroups().getDeeplink(), null);
                }
            });
        }

        // Zero items after this page shows the empty view; for example, a refresh with an empty
        // list clears the adapter and reaches 0.
        if (conversationsAdapter.getItemCount() <= 0)
            setNoChatVisible(true);
        else
            setNoChatVisible(false);
    }

    @Override
    public void onDisappearingGroupsLoaded(boolean isToRefresh, ArrayList<Conversation> conversationResponse, String title) {

        // Clears the loading flag first so the groups strip can page again.
        presenter.setDisappearingGroupsLoading(false);

        if (isToRefresh) {
            disappearingGroupsAdapter.clear();
        }

        if (!TextUtils.isEmpty(title)) {
            tvDisappearingGroupTitle.setText(title);
        }

        // Unlike the main list, the list here is passed to the adapter without a null check.
        disappearingGroupsAdapter.addConversations(conversationResponse);

        // The whole disappearing-groups section is hidden when the adapter is empty after this
        // page.
        if (disappearingGroupsAdapter.getItemCount() == 0) {
            llDisappearingGroupsContainer.setVisibility(View.GONE);
        } else llDisappearingGroupsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConversationUpdated(Conversation conversationDetails) {
        // Before setupViews, and always for guests, the adapter is null and the update is dropped.
        if (conversationsAdapter != null && conversationDetails != null) {
            conversationsAdapter.updateConversation(conversationDetails);
        }
    }

    @Override
    public boolean isLoading() {
        // A conversations request in flight, not the spinner that a pull turns on before it asks.
        return presenter != null && presenter.isConversationsLoading();
    }

    @Override
    public void stopRefreshing() {
        // Turns off the pull-to-refresh spinner.
        this.swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void showRefreshing() {
        // Turns on the pull-to-refresh spinner.
        this.swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful result reloads the main list with the current search query.
            case 169:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.fetchConversations(true, svBatches.getQuery().toString());
                }
                break;

            case 6022:
                if (resultCode == Activity.RESULT_OK) {
                    // With the update extra, only that conversation is refreshed by id, with -1
                    // when the id is missing; otherwise the whole list is reloaded with the
                    // current query.
                    if (data != null && data.hasExtra("EXT_TO_UPDATE_CONVERSTAION")) {
                        presenter.updateConversation(data.getIntExtra("PARAM_CONVERSATION_ID", -1));
                    } else {
                        presenter.fetchConversations(true, svBatches.getQuery().toString());
                    }
                }
                break;
                
            default:
                break;
        }
    }

    /**
     * Does nothing.
     */
    public void onEmptyHook() {
        // Nothing Action
    }

    @Override
    public void loadData() {
        m.r.a.p_2.b("SCREEN_CHATS");
        if (presenter == null) return;
        // The three fetches run only on the first load, but the loaded flag is set on every call
        // that gets past the presenter check.
        if (!isDataLoaded()) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnRepliedConversations(true);
            presenter.fetchDisappearingGroups(true);
        }
        setDataLoaded(true);
    }

    /**
     * Implemented by the host activity; true lets onResume forward home-screen search into this
     * list.
     */
    public interface OnFragmentInteractionListener {
        boolean shouldListenForHomeSearch();
    }
}
