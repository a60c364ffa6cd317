/*
 * Loads a batch's announcements into a list owned by the fragment, which an inner adapter reads
 * directly. onAttach takes the data manager, the schedulers and the host listener; onCreate reads
 * the batch fields from the arguments. loadData replaces the whole list, updateNoticeItem and
 * removeNoticeItem change single items, and addNewNotice reloads. Every change ends in showList,
 * which redraws, toggles the empty text and reports the count to the host.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPresenter;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.llp.R;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The announcements tab of a batch: its announcements, newest first. A tap opens the announcement
 * (where it can be edited or deleted); the add button opens the compose screen for the owner or a
 * co-owner allowed to announce. The host hears about the list so it can show its add button.
 */
public class AnnouncementHistoryFragment extends BaseFragment {

    public static final String TAG = AnnouncementHistoryFragment.class.getSimpleName();
    /** Request code of the announcement screens; the host forwards their results here. */
    public static final int CODE_ANNOUNCEMENT_ADD = 765;

    /** The host batch screen; all optional. */
    public interface AnnouncementListener {
        /**
         * Every method has a default, so a host that implements none still works: no batch list,
         * not archived, and notifications ignored.
         */
        default BatchList getBatchList() {
            return null;
        }

        default Boolean isBatchArchived() {
            return false;
        }

        default void setFabVisibility(boolean isVisible) {
        }

        default void onItemCountUpdated(int count) {
        }

        default void onPremiumPageRequested(boolean isRequested) {
        }

        default void onListRefreshed() {
        }
    }

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ArrayList<NoticeHistoryItem> notices = new ArrayList<>();
    public String batchCode;
    public String batchName;
    public int batchOwnerId;
    /**
     * Used with batchOwnerId to decide whether the user may announce, and passed unchanged to the
     * preview screen.
     */
    public BatchCoownerSettings coownerSettings;
    public AnnouncementListener listener;
    private NoticeAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvEmpty;
    /**
     * Set in onAttach; loadData does nothing while it is still null.
     */
    private DataManager dataManager;
    private SchedulerProvider schedulerProvider;

    public static AnnouncementHistoryFragment newInstance(String batchCode, int batchOwnerId, BatchCoownerSettings coownerSettings, String batchName) {
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putParcelable("param_coowner_settings", coownerSettings);
        args.putString("PARAM_BATCH_NAME", batchName);
        AnnouncementHistoryFragment fragment = new AnnouncementHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AnnouncementListener) {
            listener = (AnnouncementListener) context;
        }
        // Taken from the application on every attach, which runs before onCreate and before any
        // load.
        ValmeraApplication application = (ValmeraApplication) context.getApplicationContext();
        dataManager = application.getAppComponent().dataManager();
        schedulerProvider = application.getAppComponent().schedulerProvider();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give a null batch code, which makes loadData do nothing, and owner -1,
        // which canAnnounce treats as allowed.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        batchCode = args.getString("PARAM_BATCH_CODE");
        batchOwnerId = args.getInt("PARAM_BATCH_OWNER_ID", -1);
        coownerSettings = args.getParcelable("param_coowner_settings");
        batchName = args.getString("PARAM_BATCH_NAME");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_list, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_batch_list);
        tvEmpty = view.findViewById(R.id.tv_batch_list_empty);
        tvEmpty.setText("No announcements yet");
        RecyclerView recyclerView = view.findViewById(R.id.rv_batch_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NoticeAdapter();
        recyclerView.setAdapter(adapter);
        // A pull to refresh runs the same loadData, replacing the whole list.
        swipeRefresh.setOnRefreshListener(this::loadData);
        showList();
        return view;
    }

    @Override
    public void loadData() {
        if (batchCode == null || dataManager == null) {
            return;
        }
        // The spinner turns on for every load, not only for pulls, and both callbacks turn it off.
        if (swipeRefresh != null) swipeRefresh.setRefreshing(true);
        disposables.add(dataManager.getBatchAnnouncements(batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // Marked loaded before showList so an empty result shows the empty text.
                    setDataLoaded(true);
                    if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                    notices.clear();
                    // A null data field leaves the list empty instead of failing.
                    if (response.getData() != null) {
                        notices.addAll(response.getData());
                    }
                    showList();
                    // After every successful load, the host is told to hide the add button for an
                    // archived batch and to show it otherwise.
                    if (listener != null) listener.setFabVisibility(!listener.isBatchArchived());
                    if (listener != null) listener.onListRefreshed();
                }, error -> {
                    // On failure the spinner stops and the previous list stays on screen.
                    if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                    onError(error.getMessage());
                }));
    }

    private void showList() {
        if (adapter != null) adapter.notifyDataSetChanged();
        // Before the first successful load the empty text stays hidden, even with no items.
        if (tvEmpty != null) tvEmpty.setVisibility(isDataLoaded() && notices.isEmpty() ? View.VISIBLE : View.GONE);
        // The count goes to the host on every redraw, including 0 and before loading.
        if (listener != null) listener.onItemCountUpdated(notices.size());
    }

    /** An announcement was sent (a copy a batch): the list is loaded again, so it shows this batch's copy only, once. */
    public void addNewNotice(NoticeHistoryItem item) {
        // The item is only checked for null; its content is otherwise unused.
        if (item == null) return;
        loadData();
    }

    public void updateNoticeItem(NoticeHistoryItem item) {
        if (item == null) return;
        // Matches by id and replaces the first hit. With no match the list is unchanged, but the
        // host still gets the count.
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).getId() == item.getId()) {
                notices.set(i, item);
                break;
            }
        }
        showList();
    }

    public void removeNoticeItem(NoticeHistoryItem item) {
        if (item == null) return;
        // Removes only the first item with that id; stopping right after the remove keeps the
        // index loop off the shifted elements.
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).getId() == item.getId()) {
                notices.remove(i);
                break;
            }
        }
        showList();
    }

    public void updateCoownerSettings(BatchCoownerSettings coownerSettings) {
        // Takes effect on the next canAnnounce or openNotice; nothing is reloaded.
        this.coownerSettings = coownerSettings;
    }

    public void updateBatchCodeAndOwner(String batchCode, int batchOwnerId) {
        // The new code is used from the next loadData; until then the list keeps the old batch's
        // items.
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
    }

    public final boolean canAnnounce() {
        // Announcing is allowed when the owner is unknown, when there are no settings, when the
        // user is the owner by user id or tutor id, or when the co-owner announce permission is
        // YES. Example: owner 12, settings with permission NO, user id 5 and tutor id 7 give
        // false. dataManager is read only when neither of the first two clauses holds, and it is
        // set only once attached.
        return batchOwnerId == -1 || coownerSettings == null
                || batchOwnerId == dataManager.getUserId() || batchOwnerId == dataManager.getTutorId()
                || coownerSettings.getAnnouncementPermission() == Analytics.YesNo.YES.getValue();
    }

    public void onAddNoticeClicked() {
        // A user without permission gets a toast and no screen.
        if (!canAnnounce()) {
            showToast(R.string.faculty_access_error);
            return;
        }
        Intent intent = new Intent(getContext(), CreateMessageActivity.class);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("PARAM_BATCH_NAME", batchName);
        intent.putExtra("param_message_type", "type_announcement");
        // Started from the activity, so the result goes to the activity's onActivityResult with
        // this request code.
        requireActivity().startActivityForResult(intent, CODE_ANNOUNCEMENT_ADD);
    }

    private void openNotice(NoticeHistoryItem item) {
        Intent intent = new Intent(getContext(), AnnouncementPreviewActivity.class);
        intent.putExtra("param_notice_item", item);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("PARAM_BATCH_NAME", batchName);
        intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId);
        intent.putExtra("param_coowner_settings", coownerSettings);
        requireActivity().startActivityForResult(intent, CODE_ANNOUNCEMENT_ADD);
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending load from reaching the list and views after destruction.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Reads notices directly with no copy of its own, so every change to notices needs showList's
     * notifyDataSetChanged to appear.
     */
    private class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

        @Override
        public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoticeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_history, parent, false));
        }

        @Override
        public void onBindViewHolder(NoticeHolder holder, int position) {
            NoticeHistoryItem item = notices.get(position);
            holder.text.setText(item.getDescription());
            holder.details.setText(AnnouncementPresenter.formatAnnouncementDetails(item.getTime(), item.getTutorName()));
            // The click listener holds the item bound at this position; rebinding after
            // notifyDataSetChanged gives it the current one.
            holder.itemView.setOnClickListener(v -> openNotice(item));
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }

        class NoticeHolder extends RecyclerView.ViewHolder {
            final TextView text;
            final TextView details;

            NoticeHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.tv_notice_text);
                details = itemView.findViewById(R.id.tv_notice_details);
            }
        }
    }
}
