/*
 * Shows the study resources of one batch, or the shared free-resource library when no batch is
 * set, as folders and videos, and lets permitted tutors add, edit, hide, delete, sort and
 * tag-filter them. setupViews pushes the arguments from newInstance into the injected presenter.
 * fetchData then picks a fetch by role, and results come back through the ResourcesView callbacks,
 * which fill the folder, video or paged resource adapters. Adapter listener callbacks open dialogs
 * or other activities; their results return in onActivityResult and usually trigger refreshData.
 * The totalCount field is a running total shared by the fetch, count-change and tag-filter paths.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialAdapter;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.analytics.batches.BatchAnalytics;
import co.valmera.app.data.analytics.resources.ResourceAnalytics;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesPresenter;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ShareHelper;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.events.BatchCodeEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import m.r.a.p_2;

/**
 * Acts as the presenter's view and, for non-guest users, as the folder adapter's listener. The
 * host activity must implement FragmentListener or attaching throws.
 */
public class ResourcesFragment extends BaseFragment implements
        ResourcesView, StudyMaterialAdapter.FolderListener {
    public static final String TAG = ResourcesFragment.class.getSimpleName();
    /* Variable */
    public ArrayList<ResourceItem> resourceItems;
    /**
     * Folder and video adapters are rebuilt on every onResourcesFetched call, so search, sort and
     * tag filters always act on the latest pair. Both stay null until that first result, and the
     * code checks them for null before most uses.
     */
    public StudyMaterialAdapter studyMaterialAdapter;
    public VideoResourceAdapter videoResourceAdapter;
    /**
     * Created once, on the first paged result, and then kept; later pages only replace its item
     * list and total count.
     */
    public ResourcesAdapter resourcesAdapter;
    /**
     * Co-owner rights read from the arguments; when their resource-management permission is YES, a
     * tutor who does not own the batch may still manage folders and videos.
     */
    public BatchCoownerSettings coownerSettings;
    /**
     * First help video whose type matches add-batch-material; it stays null when none matches,
     * which keeps the help row hidden.
     */
    public HelpVideoData helpVideo = null;
    /*Binding Views*/
    @BindView(R.id.recycler_view)
    public RecyclerView recycler_view;

    @BindView(R.id.rv_folders_list)
    public RecyclerView rv_folders_list;

    @BindView(R.id.common_search_view)
    public LinearLayout common_search_view;

    @BindView(R.id.layout_header)
    public LinearLayout layout_header;

    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.button_add_resource)
    public Button button_add_resource;

    @BindView(R.id.tv_header_text)
    public TextView tv_header_text;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.layout_section)
    public View layout_section;

    @BindView(R.id.ll_filter)
    public LinearLayout ll_filter;

    @BindView(R.id.ll_sort_type)
    public LinearLayout ll_sort_type;

    @BindView(R.id.tv_filter)
    public TextView tv_filter;

    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;

    @BindView(R.id.ll_recycler_parent)
    public LinearLayout ll_recycler_parent;

    @BindView(R.id.ll_no_resources)
    public View ll_no_resources;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.tv_title)
    public TextView tv_title;

    @BindView(R.id.tv_heading)
    public TextView tv_heading;

    /**
     * Full tag list with selection flags. It is handed to the tag selector, replaced by the
     * selector's result, and merged with freshly fetched tags so earlier picks survive a reload.
     */
    public ArrayList<NameId> nameIds = new ArrayList<>();

    /**
     * Running total behind the "Total (n)" heading. onResourcesFetched adds folders plus videos,
     * count-change callbacks add their deltas, and applyTags resets it to zero. Example: 2 folders
     * and 3 videos give 5; a later callback with -1 shows 4.
     */
    public int totalCount = 0;


    /* Injecting presenter to fragment*/
    @Inject
    public ResourcesPresenter<ResourcesView> presenter;

    /**
     * Host activity, set in onAttach and cleared in onDestroy. Most add, edit, delete, toggle and
     * open actions ask it hasBatchAccess first and do nothing when it answers false.
     */
    public FragmentListener listener;
    /**
     * Event-bus subscription made in subscribeToBatchUpdates; onDestroy disposes it if it is still
     * live.
     */
    public Disposable subscription;

    /**
     * Both video listeners are built lazily and cached, so every adapter created later shares the
     * same instance.
     */
    public VideoResourceAdapter.VideoListener videoListener;
    public VideoResourceAdapter.VideoListener readOnlyVideoListener;

    /**
     * Set to true only when setupViews finds a parent user; fetchData then skips the student fetch
     * and just stops the refresh spinner.
     */
    public Boolean childAccount = false;

    /**
     * Packs the batch, co-owner settings and free-resource flag into the arguments under the keys
     * setupViews reads back. A null batch is what fetchData treats as the free library.
     */
    public static ResourcesFragment newInstance(BatchBaseModel batch, BatchCoownerSettings settings, boolean isFreeResource) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_batch_details", batch);
        bundle.putParcelable("param_coowner_settings", settings);
        bundle.putBoolean("PARAM_FREE_RESOURCE", isFreeResource);
        ResourcesFragment fragment = new ResourcesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflates without attaching to the container, then binds views, injects the presenter and
        // attaches it before returning the view.
        View view = inflater.inflate(R.layout.fragment_resources, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter, drops the host reference and stops the event-bus subscription,
        // so no callback reaches a destroyed fragment.
        if (presenter != null) {
            presenter.detachView();
        }
        listener = null;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.iv_search)
    public void onSearchClicked() {
        // Expands the search view only while it is still collapsed, and hides the hint label that
        // sits over it; tapping again on an open search does nothing.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @Override
    public void setupViews(View view) {

        // The arguments go into the presenter before any role check below, because isFreeResource
        // and the batch decide which branches run.
        presenter.setBatch(getArguments().getParcelable("param_batch_details"));
        presenter.setFreeResource(getArguments().getBoolean("PARAM_FREE_RESOURCE"));
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        presenter.setCoownerSettings(coownerSettings);

        tv_sort_type.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText));

        setupSearch();
        // The role test reduces to: tutor and (batch resource or admin). Example: a tutor on the
        // free library who is not an admin gets false, so the sub-message stays hidden; the same
        // tutor on a batch gets true.
        if (presenter.isTutor() ? (presenter.isFreeResource() ? presenter.isTutor() && presenter.isAdmin() : presenter.isTutor()) : false) {
            tv_empty_sub_msg.setVisibility(View.VISIBLE);
        } else {
            // Parents get a fixed message instead of resources and lose the search bar. The
            // childAccount flag then keeps fetchData from loading student resources for them.
            if (presenter.isParent()) {
                ll_no_resources.setVisibility(View.VISIBLE);
                tv_title.setText("This will only be accessible by your \n child's account");
                childAccount = true;
                layout_search.setVisibility(View.GONE);
            }
            tv_empty_sub_msg.setVisibility(View.GONE);
        }
        setupHelpVideo();

        ViewCompat.setNestedScrollingEnabled(rv_folders_list, false);
        ViewCompat.setNestedScrollingEnabled(recycler_view, false);


        // Pull-to-refresh goes through refreshData, which resets paging and reloads from the first
        // page, gated by isLoading.
        swipe_refresh_layout.setOnRefreshListener(() -> {
            if (!isLoading()) {
                refreshData();
            }
        });

        // Subscribed last, after the presenter already holds the batch that the event handler
        // changes.
        subscribeToBatchUpdates();
    }

    // keeps the batch code in sync when it is changed elsewhere in the app
    public final void subscribeToBatchUpdates() {
        subscription = new CompositeDisposable();
        // Batch-code events from the app-wide bus rewrite the code on the presenter's current
        // batch, so later fetches and intents use the new code. Free-resource screens ignore these
        // events.
        subscription = ((ValmeraApplication) requireActivity().getApplicationContext()).getEventBusPrimary()
                .toObservable()
                .subscribe(event -> {
                    if (event instanceof BatchCodeEvent
                            && !presenter.isFreeResource()) {
                        BatchBaseModel baseModel = presenter.getBatch();
                        baseModel.setBatchCode(((BatchCodeEvent) event).getBatchCode());
                        presenter.setBatch(baseModel);
                    }
                });
    }

    @Override
    public BaseActivity getParentActivity() {
        return getBaseActivity();
    }


    /**
     * Handles paged results. Each page is appended to resourceItems, so the list must be cleared
     * before page zero is fetched again, as refreshData does, or items would repeat. The adapter
     * and layout manager are made once and then reused.
     */
    @Override
    public void onResourceItemsFetched(ArrayList<ResourceItem> items, int total) {
        if (resourceItems == null) {
            resourceItems = new ArrayList<>();
        }
        resourceItems.addAll(items);
        if (resourcesAdapter == null) {
            resourcesAdapter = new ResourcesAdapter(createVideoListener());
            recycler_view.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
            recycler_view.setAdapter(resourcesAdapter);
        }
        resourcesAdapter.setTotalCount(total);
        resourcesAdapter.setItems(resourceItems);

        // Same role rule as in setupViews: the header shows for tutors on a batch and for admin
        // tutors on the free library.
        if (presenter.isTutor() ? (presenter.isFreeResource() ? presenter.isTutor() && presenter.isAdmin() : presenter.isTutor()) : false) {
            layout_header.setVisibility(View.VISIBLE);
        }else {
            layout_header.setVisibility(View.GONE);
        }

        // show/hide layout no resources
        if(presenter.isTutor()) {
            // Tutors need at least 3 adapter rows and other users at least 2 before the list
            // shows, unless more pages remain. Example: a tutor with 2 rows and no further page
            // sees the empty view and no search; with 3 rows the list and search appear.
            if (resourcesAdapter.getItemCount() < 3 && !resourcesAdapter.hasMoreItems()) {
                ll_no_resources.setVisibility(View.VISIBLE);
                ll_recycler_parent.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                search_view.setVisibility(View.GONE);
            } else {
                ll_no_resources.setVisibility(View.GONE);
                ll_recycler_parent.setVisibility(View.VISIBLE);
                common_search_view.setVisibility(View.VISIBLE);
                search_view.setVisibility(View.VISIBLE);
            }
        } else {
            if (resourcesAdapter.getItemCount() < 2 && !resourcesAdapter.hasMoreItems()) {
                ll_no_resources.setVisibility(View.VISIBLE);
                ll_recycler_parent.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                search_view.setVisibility(View.GONE);
            } else {
                ll_no_resources.setVisibility(View.GONE);
                ll_recycler_parent.setVisibility(View.VISIBLE);
                common_search_view.setVisibility(View.VISIBLE);
                search_view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getBatchCode() {
        // Free-resource screens report the fixed key "freeResources"; batch screens report the
        // current batch's code, so a batch must be set there.
        return presenter.isFreeResource() ? "freeResources" : presenter.getBatch().getBatchCode();
    }

    @Override
    public void onVideoStatusUpdated(boolean active) {
        // Batch analytics get an event only for batch resources, while the general trackers log
        // every toggle. The list is then reloaded to show the new state.
        showToast(active ? "Successfully made Active" : "Successfully made Inactive");
        if (active) {
            if (!presenter.isFreeResource()) {
                sendAnalyticsEvent("Batch video active", getBatchCode());
            }

            Analytics.trackEvent("Batch video active");
            Analytics.logEvent(getContext(), "Batch video active");
        } else {
            if (!presenter.isFreeResource()) {
                sendAnalyticsEvent("Batch video inactive", getBatchCode());
            }
            Analytics.trackEvent("Batch video inactive");
            Analytics.logEvent(getContext(), "Batch video inactive");

        }
        refreshData();

    }

    /**
     * Replaces only the fragment's copy. The presenter keeps the settings given in setupViews, and
     * the adapters' canManage flags change only when the adapters are next built.
     */
    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    @Override
    public void onDataChanged() {
        // Adapter data changes rerun the empty-state check, which also recounts the heading.
        refreshEmptyState();
    }

    /* Implemented methods*/
    @Override
    public void onResourceChanged() {
        // Any resource change reloads from the first page.
        refreshData();
    }

    @Override
    public void fetchData() {
        p_2.a("SCREEN_REPORTS");
        // No batch means the free library, whatever the role. Otherwise tutors and students fetch
        // page "0" of their batch list, and a parent's child account only stops the spinner. The
        // data is marked loaded in every branch, even when nothing was fetched.
        if (presenter.getBatch() == null)
            presenter.fetchFreeResources();
        else if (presenter.isTutor())
            presenter.fetchTutorResources(presenter.getBatch().getBatchCode(), "0");
        else {
            if (!childAccount) {
                presenter.fetchStudentResources(presenter.getBatch().getBatchCode(), "0");
            } else {
                hideLoading();
            }
        }
        setDataLoaded(true);
    }

    /** The pagers call it the first time the page is shown. */
    @Override
    public void loadData() {
        // Delegates to fetchData, so the first load and later reloads follow the same role
        // branching.
        fetchData();
    }

    @Override
    public boolean isActionBlocked() {
        // This fragment never blocks actions; the guest folder listener returns true instead and
        // sends the user to login.
        return false;
    }

    @Override
    public void onRestrictedAction() {

    }

    @Override
    public void onAttachmentClicked(Attachment attachment) {

    }

    /* Handling permission */
    @Override
    public void onPermissionResult(int code, boolean hasAccess) {
        // The request code is ignored; only a denial produces a message.
        if (!hasAccess) {
            showToast("Storage permission required for viewing Announcements !!");
        }
    }

    @Override
    public void onResourceDeleted() {
        // Only records the deletion for tracking and analytics; this method does not reload the
        // list.
        ActivityTracker.getInstance().record(getBaseActivity());
        Analytics.trackEvent("Resource Delete");
    }


    @Override
    public boolean isLoading() {
        // isLoading is true when the refresh layout is not in the state that isRefreshing() reports.
        // When the view is gone it is false.
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    /* Opening Tags */
    public final void openTagSelector() {
        // Opens the tag picker with the current list and no add option. Its result returns with
        // request code 1234 and is applied in onActivityResult.
        startActivityForResult(new Intent(getActivity(), SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", nameIds)
                .putExtra("PARAM_SHOW_ADD_OPTION", false), 1234);
    }

    public final void updateHeader() {
        // Only tutors get a header update; for other users the header keeps whatever visibility
        // earlier steps set.
        if (!presenter.isTutor()) {
            return;
        }

        // update title text
        if (presenter.getBatch() != null) {
            // The wording depends on whether a batch is set: batch resources reach that batch's
            // students, free ones reach everyone in the app.
            tv_header_text.setText("Videos will be visible to all the students in a batch");
        } else {
            tv_header_text.setText("Videos will be visible to all the students in a app");
        }

        // update visibility
        if (presenter.isTutor() ? (presenter.isFreeResource() ? presenter.isTutor() && presenter.isAdmin() : presenter.isTutor()) : false) {
            layout_header.setVisibility(View.VISIBLE);
        } else {
            layout_header.setVisibility(View.GONE);
        }

        // update Button
        button_add_resource.setText("ADD");

        // update button click listener
        button_add_resource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
    }

    public void onAddClicked() {
        showAddDialog();
    }

    public final void showAddDialog() {
        // Analytics is wrapped so that any failure there, such as dereferencing a batch that is
        // not set on the free library, is only logged and the sheet still opens.
        try {
            HashMap<String, Object> analyticsMap = new HashMap<>();
            analyticsMap.put("batchId", presenter.getBatch().getBatchId());
            analyticsMap.put("batchCode", presenter.getBatch().getBatchId());
            ResourceAnalytics.trackAddClick(requireContext(), analyticsMap);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        BottomSheetDialog bottomSheet = new BottomSheetDialog(getActivity());
        // Reuses a generic two-option sheet layout with its header hidden, relabelled as New
        // Folder and New Video.
        View view = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
        TextView option1 = view.findViewById(R.id.tv_option_1);
        TextView option2 = view.findViewById(R.id.tv_option_2);
        TextView cancel = view.findViewById(R.id.tv_cancel);

        LinearLayout ll_header = view.findViewById(R.id.ll_header);
        ll_header.setVisibility(View.GONE);

        option1.setText("New Folder");
        option2.setText("New Video");

        option1.setVisibility(View.VISIBLE);
        option2.setVisibility(View.VISIBLE);

        option1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_folder, 0, 0, 0);
        option2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_video, 0, 0, 0);

        // On the free library, folders open the editor in mode 2 with no access check. Batch
        // folders need host access plus owner or co-owner permission to open mode 3, or they show
        // the owner error. With no host access the sheet just closes.
        option1.setOnClickListener(v -> {
            bottomSheet.dismiss();
            if (presenter.isFreeResource()) {
                openFolderEditor(2, null);
            } else {
                if (listener.hasBatchAccess()) {
                    if (hasPermission()) {
                        openFolderEditor(3, null);
                    } else {
                        showError(R.string.owner_access_error);
                    }
                }
            }

        });
        // New videos always need host access and hasPermission, which is true by default on the
        // free library. The add screen replies with request code 4400.
        option2.setOnClickListener(v -> {
            bottomSheet.dismiss();
            if (listener.hasBatchAccess()) {
                if (hasPermission()) {
                    Intent intent = new Intent(getActivity(), AddResourceActivity.class);
                    intent.putExtra("param_batch_details", presenter.getBatch());
                    intent.putExtra("PARAM_FREE_RESOURCE", presenter.isFreeResource());
                    startActivityForResult(intent, 4400);
                } else {
                    showError(R.string.owner_access_error);
                }
            }
        });


        cancel.setOnClickListener(v -> bottomSheet.dismiss());

        bottomSheet.setContentView(view);
        bottomSheet.show();

    }

    //Help Video
    public final void setupHelpVideo() {
        //Setting help video
        if (presenter.getHelpVideos() != null) {
            // Takes the first non-null help video whose type matches add-batch-material and stops;
            // later matches are ignored. When the presenter has no help videos, nothing here
            // changes the row.
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                if (helpVideoData != null)
                    if (helpVideoData.getType().equals(Analytics.HelpVideoType.ADD_BATCH_MATERIAL.getValue())) {
                        helpVideo = helpVideoData;
                        break;
                    }
            }

            // Only tutors see the help row, even when a matching video exists.
            if (helpVideo != null && presenter.isTutor()) {
                //Showing help video layout
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView textView = ll_help_videos.findViewById(R.id.tv_help_text);
                textView.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            ll_help_videos.setOnClickListener(v -> DeeplinkHelper.openHelpVideo(getActivity(), helpVideo));
        }
    }


    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(R.color.white));

        // The hint label is hidden while search is open and shown again on close. Returning false
        // lets SearchView run its normal close handling.
        search_view.setOnSearchClickListener(view -> tv_search.setVisibility(View.GONE));

        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is left to SearchView, because filtering already happens on each
                // keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Both adapters are filtered by the same text, and an empty query passes null to
                // clear the filter. Either adapter may still be null before the first fetch.
                // Returning true marks the change as handled.
                if (TextUtils.isEmpty(s)) {
                    if (studyMaterialAdapter != null) {
                        studyMaterialAdapter.filter(null);
                    }
                    if (videoResourceAdapter != null)
                        videoResourceAdapter.filter(null);
                } else {
                    if (studyMaterialAdapter != null) {
                        studyMaterialAdapter.filter(s);
                    }
                    if (videoResourceAdapter != null)
                        videoResourceAdapter.filter(s);
                }
                return true;
            }
        });

    }

    public final void openLoginScreen() {
        // Guest actions come here: a deep link to the login and registration screen, tagged with
        // the guest user type.
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deeplinkModel.setParamOne("level_0");
        DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, Analytics.UserType.GUEST.getValue());
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Recomputes the heading from the two adapters' current counts, without touching totalCount; a
     * missing adapter counts as zero. Example: 2 folders and 4 videos show "Total (6)".
     */
    public final void updateTotalCount() {
        int count = 0;
        if (videoResourceAdapter != null) {
            int videoCount = videoResourceAdapter.getItemCount();
            count = count + videoCount;
        }
        if (studyMaterialAdapter != null) {
            int folderCount = studyMaterialAdapter.getItemCount();
            count = count + folderCount;
        }

        tv_heading.setText("Total (" + count + ")");
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    /**
     * Adds a signed delta to the running total, so a negative number lowers it.
     */
    @Override
    public void onItemCountChanged(int noOfVideos) {
        totalCount = totalCount + noOfVideos;
        tv_heading.setText("Total (" + totalCount + ")");
    }

    @Override
    public void onResourcesFetched(FreeResourceV2ApiModel freeResourceV2ApiModel) {
        // adding data  and Setup folder recycler
        ArrayList<FolderModel> folderList = new ArrayList<>();
        // Starting from empty lists means a null response, null data or missing folders or videos
        // show as an empty library instead of failing.
        ArrayList<ResourceItem> videoList = new ArrayList<>();
        if (freeResourceV2ApiModel != null && freeResourceV2ApiModel.getData() != null) {
            if (freeResourceV2ApiModel.getData().getFolders() != null) {
                folderList = freeResourceV2ApiModel.getData().getFolders();
            }
        }

        if (freeResourceV2ApiModel != null && freeResourceV2ApiModel.getData() != null) {
            if (freeResourceV2ApiModel.getData().getVideos() != null) {
                videoList = freeResourceV2ApiModel.getData().getVideos();
            }
        }

        // Guests get a listener that sends folder opens and blocked actions to login; everyone
        // else uses this fragment.
        StudyMaterialAdapter.FolderListener listener = this;
        if (presenter.isGuest()) {
            listener = createStudyMaterialListener();
        }
        // A fresh adapter replaces any earlier one, so previous search, sort and tag filters are
        // lost on each fetch.
        studyMaterialAdapter = new StudyMaterialAdapter(getActivity(), folderList, new ArrayList<>(), listener);
        // Editing follows the header rule: admins on the free library, any tutor on a batch.
        studyMaterialAdapter.setEditable(presenter.isFreeResource() ? presenter.isTutor() && presenter.isAdmin() : presenter.isTutor());
        rv_folders_list.setHasFixedSize(true);
        rv_folders_list.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rv_folders_list.setAdapter(studyMaterialAdapter);
        // Folders can be managed by a tutor who owns the batch (owner id -1 when there is no
        // batch), by anyone whose co-owner settings grant resource management, or by an admin
        // tutor on the free library.
        studyMaterialAdapter.setCanManage((presenter.isTutor() ? presenter.isBatchOwner(presenter.getBatch() == null ? -1 : presenter.getBatch().getOwnerId()) : false) || (coownerSettings != null && coownerSettings.getResourceManagementPermission() == Analytics.YesNo.YES.getValue()) || presenter.isTutor() && presenter.isAdmin() && presenter.isFreeResource());

        videoResourceAdapter = new VideoResourceAdapter(getBaseActivity(), videoList);
        videoResourceAdapter.setFreeResource(presenter.getBatch() == null);
        videoResourceAdapter.setPresenter(presenter);
        // Same rule as for folders, except that the ownership check is not limited to tutors.
        videoResourceAdapter.setCanManage((presenter.isBatchOwner(presenter.getBatch() != null ? presenter.getBatch().getOwnerId() : -1)) || (coownerSettings != null && coownerSettings.getResourceManagementPermission() == Analytics.YesNo.YES.getValue()) || presenter.isTutor() && presenter.isAdmin() && presenter.isFreeResource());
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recycler_view.setAdapter(videoResourceAdapter);

        // Guests receive the read-only video listener, which redirects playback and delete to
        // login.
        VideoResourceAdapter.VideoListener listenerVideo = presenter.isGuest()
                ? createReadOnlyVideoListener() : createVideoListener();
        videoResourceAdapter.setListener(listenerVideo);

        // Example: 0 folders and 0 videos hide the section and search and show the empty view. 2
        // folders and 3 videos show "Total (5)" and add 5 to totalCount, which keeps adding across
        // fetches until applyTags resets it.
        if (folderList.size() == 0 && videoList.size() == 0) {
            updateSection(false, 0);
            ll_no_resources.setVisibility(View.VISIBLE);
            common_search_view.setVisibility(View.GONE);
        } else {
            updateSection(true, folderList.size() + videoList.size());
            ll_no_resources.setVisibility(View.GONE);

            if (presenter.isFreeResource() ? presenter.isTutor() && presenter.isAdmin() : presenter.isTutor()) {
                layout_header.setVisibility(View.VISIBLE);
            }else {
                layout_header.setVisibility(View.GONE);
            }

            common_search_view.setVisibility(View.VISIBLE);
            totalCount = totalCount + folderList.size() + videoList.size();
        }
    }

    // guest users are sent to the login screen instead of acting on folders
    public final StudyMaterialAdapter.FolderListener createStudyMaterialListener() {
        // A new anonymous listener is built on each call, unlike the cached video listeners. Edit
        // and delete are ignored, and opening a folder or any blocked action goes to login.
        return new StudyMaterialAdapter.FolderListener() {
            @Override
            public void onDeleteFolderClicked(FolderModel folderModel) {

            }

            @Override
            public void onEditFolderClicked(FolderModel folderModel) {

            }

            @Override
            public void onFolderClicked(FolderModel folderModel) {
                openLoginScreen();
            }

            @Override
            public boolean isActionBlocked() {
                // Starts the login flow, then returns true so the adapter treats the action as
                // blocked.
                openLoginScreen();
                return true;
            }

            @Override
            public String getBatchCode() {
                // Delegates to the fragment, which returns the fixed free-resources key on the
                // free library.
                return ResourcesFragment.this.getBatchCode();
            }

            @Override
            public void onAttachmentClicked(Attachment attachment) {

            }

            @Override
            public void onItemCountChanged(int count) {

            }

            @Override
            public void onDataChanged() {

            }

            @Override
            public void onRestrictedAction() {
                openLoginScreen();
            }
        };
    }

    // guest users are sent to the login screen instead of acting on videos
    public final VideoResourceAdapter.VideoListener createReadOnlyVideoListener() {
        // Built once and cached. Play and delete open login; toggle and count changes are ignored.
        if (readOnlyVideoListener == null) {
            readOnlyVideoListener = new VideoResourceAdapter.VideoListener() {
                @Override
                public void onToggleClicked(ResourceItem videoModel) {

                }

                @Override
                public void onVideoClicked(ResourceItem videoModel) {
                    openLoginScreen();
                }

                @Override
                public void onDeleteClicked(ResourceItem videoModel) {
                    openLoginScreen();
                }

                @Override
                public void onEmptyStateChanged(boolean isFragmentLoaded) {
                    // Empty-state handling is shared with the full listener, which this call
                    // creates if it does not exist yet.
                    createVideoListener().onEmptyStateChanged(isFragmentLoaded);
                }

                @Override
                public void onVideoCountChanged(int noOfVideos) {

                }

                @Override
                public void onVideosChanged() {

                }
            };
        }
        return readOnlyVideoListener;
    }

    public final VideoResourceAdapter.VideoListener createVideoListener() {
        // Built once and cached; the same instance serves the paged ResourcesAdapter and the video
        // adapter.
        if (videoListener == null) {
            videoListener = new VideoResourceAdapter.VideoListener() {
                @Override
                public void onVideoClicked(ResourceItem videoModel) {
                    // YouTube-type videos open the custom player with an HTML-mode flag (the type
                    // equals the YouTube HTML type), a speed-control flag (the value is YES) and,
                    // on batches, the batch id with source "Batch". Other types open the in-app
                    // player.
                    if (StringUtils.isYoutubeType(videoModel.getType())) {
                        Intent intent;
                        String sourceId = null;
                        String source = null;
                        if (presenter.getBatch() != null) {
                            sourceId = String.valueOf(presenter.getBatch().getBatchId());
                            source = "Batch";
                        }
                        intent = YTPlayerActivity.Launcher.createIntent(
                                requireContext(),
                                videoModel.getType().contentEquals(ShareHelper.VideoType.YOUTUBE_HTML.getType()),
                                videoModel.getSpeedControl() == Analytics.YesNo.YES.getValue(),
                                videoModel.getKey(), sourceId, source
                        );
                        startActivity(intent);
                    } else {
                        openPlayVideo(videoModel);
                    }
                }

                @Override
                public void onDeleteClicked(ResourceItem videoModel) {
                    // Delete needs host access plus owner, co-owner or free-library permission.
                    // Without permission a faculty error shows; without host access nothing
                    // happens.
                    if (listener.hasBatchAccess()) {
                        if (hasPermission()) {
                            showDeleteVideoDialog(videoModel);
                        } else {
                            showError(R.string.faculty_access_error);
                        }
                    }
                }


                @Override
                public void onVideosChanged() {
                    refreshEmptyState();
                }

                @Override
                public void onToggleClicked(ResourceItem videoModel) {
                    // Uses the same two checks as delete before the confirmation dialog opens.
                    if (listener.hasBatchAccess()) {
                        if (hasPermission()) {
                            showToggleVideoDialog(videoModel);
                        } else {
                            showError(R.string.faculty_access_error);
                        }
                    }
                }

                @Override
                public void onEmptyStateChanged(boolean isFragmentLoaded) {
                    if (studyMaterialAdapter.getItemCount() == 0
                            && studyMaterialAdapter.getItemCount() == 0) {
                        refreshEmptyState();
                        tv_empty_sub_msg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onVideoCountChanged(int noOfVideos) {
                    // Applies the same delta rule as onItemCountChanged, so the heading moves by
                    // the count change.
                    totalCount = totalCount + noOfVideos;
                    tv_heading.setText("Total (" + totalCount + ")");
                }
            };
        }

        return videoListener;
    }

    /**
     * The popup is anchored on the given view. Each item maps to a sort key that sortBy and the
     * adapters take: "NAME" or "RECENT".
     */
    public final void showSortMenu(View view) {

        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.menu_sort, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.sort_option_name:
                    sortBy("NAME");
                    return true;
                case R.id.sort_option_recently_added:
                    sortBy("RECENT");
                    return true;
                default:
                    return false;
            }
        });

        popup.show();

    }

    @Override
    public void onTagsFetched(ArrayList<NameId> tagItems) {
        // Merges first, so the picker opens with earlier choices still ticked.
        mergeNameIds(tagItems);
        openTagSelector();
    }

    @Override
    public void onEditFolderClicked(FolderModel folderModel) {
        // On the free library, folders open the editor in mode 5 without asking the host. Batch
        // folders need host access and use mode 6, which also carries the batch code.
        if (presenter.isFreeResource()) {
            openFolderEditor(5, folderModel);
        } else if (listener.hasBatchAccess()) {
            openFolderEditor(6, folderModel);
        }
    }

    /**
     * Modes 2 and 3 create a top-level folder (parent -1) in the free library or in the batch.
     * Modes 5 and 6 edit an existing folder and need a non-null one. Any other mode does nothing.
     * All of them use request code 123, and a result with that code always triggers a reload.
     */
    public final void openFolderEditor(int mode, FolderModel folderModel) {
        switch (mode) {
            case 3:
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 3)
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putExtra("PARAM_BATCH_RESOURCE", presenter.getBatch().getBatchCode()), 123);
                break;
            case 2:
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 2)
                        .putExtra("PARAM_PARENT_FOLDER", -1), 123);
                break;
            case 5:
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 5)
                        .putExtra("PARAM_ID", folderModel.getId())
                        .putExtra("PARAM_NAME", folderModel.getName())
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putParcelableArrayListExtra("PARAM_TAGS", folderModel.getTags()), 123);
                break;
            case 6:
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 6)
                        .putExtra("PARAM_ID", folderModel.getId())
                        .putExtra("PARAM_NAME", folderModel.getName())
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putExtra("PARAM_BATCH_RESOURCE", presenter.getBatch().getBatchCode())
                        .putParcelableArrayListExtra("PARAM_TAGS", folderModel.getTags()), 123);
                break;
        }
    }

    @Override
    public void onFolderClicked(FolderModel folderModel) {

        if (listener.hasBatchAccess()) {
            // Opens the folder's contents with the batch, co-owner settings and tags, then plays a
            // slide-in transition. Result code 456 is not handled in onActivityResult.
            startActivityForResult(new Intent(getActivity(), MultilevelFolderDetailsActivity.class)
                    .putExtra("PARAM_FOLDER_NAME", folderModel.getName())
                    .putExtra("PARAM_ID", folderModel.getId())
                    .putExtra("param_batch_details", presenter.getBatch())
                    .putExtra("param_coowner_settings", coownerSettings)
                    .putExtra("PARAM_MODE_TYPE", 1)
                    .putParcelableArrayListExtra("PARAM_FOLDER_TAGS", folderModel.getTags()), 456);
            requireActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left);
        }

    }

    @Override
    public void onDeleteFolderClicked(FolderModel folderModel) {
        // The confirmation shows only when the host grants batch access.
        if (listener.hasBatchAccess()) {
            showDeleteFolderDialog(folderModel);
        }
    }

    // show delete dialog
    public final void showDeleteFolderDialog(FolderModel folderModel) {
        // On confirm, free-library folders go through deleteFolder and batch folders through
        // deleteBatchFolder with the batch code; cancel does nothing.
        new IconConfirmDialog(requireContext(), 4,
                R.drawable.ic_delete_dialog, "Delete Folder ?",
                "Are you sure want to delete the Folder ?",
                "YES, DELETE", new IconConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int dialogID) {
                if (presenter.isFreeResource()) {
                    presenter.deleteFolder(folderModel.getId(), true);
                } else {
                    presenter.deleteBatchFolder(folderModel.getId(), presenter.getBatch().getBatchCode());
                }
            }

            @Override
            public void onNegativeClick(int dialogID) {
            }
        }, true, "CANCEL", true).show();
    }

    public final void showToggleVideoDialog(ResourceItem videoModel) {
        // A video counts as active when its hidden flag is NO. Example: a visible video shows
        // "Make InActive", and confirming sends updateVideoStatus(id, false); a hidden one sends
        // true.
        boolean isActive = videoModel.getIsHidden() == Analytics.YesNo.NO.getValue();
        ConfirmDialog dialog;
        if (isActive) {
            dialog = ConfirmDialog.newInstance("Cancel", "Make InActive", "Make Video Inactive?",
                    "Video won't be visible to any student in the batch");
        } else {
            dialog = ConfirmDialog.newInstance("Cancel", "Make Active", "Make Video Active?",
                    "Video will be visible to all students in the batch?");
        }

        // A final copy is needed because dialog is assigned twice, and the anonymous callback can
        // only capture an effectively final variable.
        final ConfirmDialog finalDialog = dialog;
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onNegativeClicked() {
                finalDialog.dismiss();
            }

            @Override
            public void onPositiveClicked() {
                presenter.updateVideoStatus(videoModel.getId(), !isActive);
                finalDialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), ConfirmDialog.TAG);
    }



    public final void openPlayVideo(ResourceItem videoModel) {
        // Suggestions are hidden for any non-empty type other than YouTube live; an empty type
        // leaves them shown. Example: a YouTube live video gives false.
        boolean isHideSuggestion = !TextUtils.isEmpty(videoModel.getType()) && !videoModel.getType().contentEquals(ShareHelper.VideoType.YOUTUBE_LIVE.getType());
        final Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        // Source extras are added only for batches; any failure while building them is logged and
        // playback still starts.
        try {
            if (presenter.getBatch() != null) {
                intent.putExtra("PARAM_SOURCE", "Batch");
                intent.putExtra("PARAM_SOURCE_ID", String.valueOf(presenter.getBatch().getBatchId()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        intent.putExtra("PARAM_IS_HIDE_SUGGESTION", isHideSuggestion);
        intent.putExtra("PARAM_VIDEO_ID", videoModel.getKey());
        startActivity(intent);
    }

    public final void showDeleteVideoDialog(ResourceItem videoModel) {
        new IconConfirmDialog(requireContext(), 4,
                R.drawable.ic_delete_dialog, "Delete Video ?",
                "Are you sure want to delete the video ?",
                "YES, DELETE", new IconConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int dialogID) {
                // Sends batch analytics only for batch videos; the deletion itself is left to the
                // presenter.
                if (!presenter.isFreeResource()) {
                    sendAnalyticsEvent("Batch video deleted", getBatchCode());
                }
                presenter.deleteVideo(videoModel.getId());
            }

            @Override
            public void onNegativeClick(int dialogID) {
            }
        }, true, "CANCEL", true).show();


    }

    /**
     * On the free library, the label changes and non-empty adapters sort locally. Batch screens
     * ignore the key and fetch tags instead, which ends in the tag picker through onTagsFetched.
     */
    public final void sortBy(String sortBy) {
        if (presenter.isFreeResource()) {
            tv_sort_type.setText(sortBy);
            if (studyMaterialAdapter != null && studyMaterialAdapter.getItemCount() > 0) {
                studyMaterialAdapter.sort(sortBy);
            }
            if (videoResourceAdapter != null && videoResourceAdapter.getItemCount() > 0) {
                videoResourceAdapter.sort(sortBy);
            }
        } else {
            presenter.fetchTags();
        }
    }

    // keeps the earlier selection when the tag list is reloaded
    public final void mergeNameIds(ArrayList<NameId> dataList) {
        // Fresh tags are keyed by id, so a duplicate id keeps the last one, and the result comes
        // out in ascending id order. Earlier selections are copied onto tags with the same id, and
        // ids no longer present are dropped. Example: old [5 selected], new [7, 5] gives [5
        // selected, 7].
        SparseArray<NameId> sparseArray = new SparseArray<>();
        for (NameId item : dataList) {
            sparseArray.put(item.getId(), item);
        }

        for (NameId item : nameIds) {
            if (item.isSelected()) {
                NameId itemFromMap = sparseArray.get(item.getId(), null);
                if (itemFromMap != null) {
                    itemFromMap.setIsSelected(true);
                }
            }
        }

        ArrayList<NameId> finalList = new ArrayList<>();

        for (int i = 0; i < sparseArray.size(); i++) {
            finalList.add(sparseArray.valueAt(i));
        }

        nameIds = finalList;
    }

    @Override
    public void refreshData() {
        // Resets the label to the default sort, clears the accumulated pages and the paging, then
        // refetches page zero. Without the clear, onResourceItemsFetched would append duplicates.
        tv_sort_type.setText("RECENT");
        if (resourceItems != null) {
            resourceItems.clear();
        }
        presenter.resetPaging();
        fetchData();
    }

    /**
     * The free library shows sort controls and sets the label to RECENT when it is blank; batches
     * show the tag filter instead. A size of 0 leaves the heading text unchanged, which keeps the
     * count that refreshEmptyState has just set. Every call ends by refreshing the tutor header.
     */
    public final void updateSection(boolean hasItems, int size) {
        if (presenter.isFreeResource()) {
            if (hasItems) {
                if (tv_sort_type.getText().toString().trim().isEmpty()) {
                    tv_sort_type.setText("RECENT");
                }
                layout_section.setVisibility(View.VISIBLE);
                ll_sort_type.setVisibility(View.VISIBLE);
                ll_sort_type.setOnClickListener(v -> showSortMenu(tv_sort_type));
                tv_heading.setVisibility(View.VISIBLE);
                if (size > 0) {
                    tv_heading.setText("Total (" + size + ")");
                }
            } else {
                ll_sort_type.setVisibility(View.GONE);
                layout_section.setVisibility(View.GONE);
            }
        } else if (hasItems) {
            layout_section.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.VISIBLE);
            if (size > 0) {
                tv_heading.setText("Total (" + size + ")");
            }
            ll_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.fetchTags();
                }
            });
        } else {
            layout_section.setVisibility(View.GONE);
            ll_filter.setVisibility(View.GONE);
        }
        updateHeader();
    }

    /**
     * Binds views, injects the presenter and attaches this view to it, then calls setupUi; the
     * presenter field is null until the inject call.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    /**
     * Stores the selection and resets totalCount, so count-change callbacks from the filtered
     * adapters start from zero. Adapters that are not yet built are skipped.
     */
    public void applyTags(ArrayList<NameId> selectedList) {
        nameIds = selectedList;

        totalCount = 0;
        if (studyMaterialAdapter != null) {
            studyMaterialAdapter.filterByTags(selectedList);
        }
        if (videoResourceAdapter != null) {
            videoResourceAdapter.filterByTags(selectedList);
        }

    }

    /**
     * The heading is recounted from the adapters first. With content, the empty view hides and the
     * section shows without changing the heading. With no content, the section is hidden only when
     * totalCount is also zero.
     */
    public final void refreshEmptyState() {
        updateTotalCount();
        if (hasContent()) {
            ll_no_resources.setVisibility(View.GONE);
            updateSection(true, 0);
        } else {
            if (totalCount == 0) {
                updateSection(false, 0);
            }
            ll_no_resources.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also recounts the heading as a side effect. Returns true when either adapter has at least
     * one row.
     */
    public final boolean hasContent() {
        updateTotalCount();
        boolean hasVideos = videoResourceAdapter != null && videoResourceAdapter.getItemCount() > 0;
        boolean hasFolders = studyMaterialAdapter != null && studyMaterialAdapter.getItemCount() > 0;
        return hasVideos || hasFolders;
    }

    /**
     * True on the free library, for the batch owner, or when co-owner settings grant resource
     * management. On batch screens the batch must be set, and the settings too when the user is
     * not the owner, because both are dereferenced.
     */
    public final boolean hasPermission() {
        return presenter.isFreeResource() || presenter.isBatchOwner(presenter.getBatch().getOwnerId())
                || coownerSettings.getResourceManagementPermission() == Analytics.YesNo.YES.getValue();
    }

    public final void logVideoAdded() {
        Analytics.trackEvent("Batch video added");
        Analytics.logEvent(getContext(), "Batch video added");
    }


    // getResult from other activities and fragments
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 4400 is a new video (refresh, plus logging for batches, only on OK); 1234
        // is the tag picker (apply the selection on OK); 123 is the folder editor (refresh
        // whatever the result). Other codes, including 456, are ignored.
        if (requestCode == 4400) {
            if (resultCode == Activity.RESULT_OK) {
                if (!presenter.isFreeResource()) {
                    logVideoAdded();
                }
                refreshData();
            }
        } else if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            // The selector returns the whole list with selection flags. It replaces nameIds before
            // the adapters filter by it, and data must be present.
            applyTags(nameIds = data.getParcelableArrayListExtra("PARAM_ITEMS"));
        } else if (requestCode == 123) {
            refreshData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement FragmentListener, because many actions call
        // listener without a null check.
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            throw new RuntimeException(context
                    .toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Analytics errors are logged and swallowed, so a tracking failure does not interrupt the
     * action that triggered it.
     */
    public final void sendAnalyticsEvent(String eventName, String batchCode) {
        try {
            HashMap<String, Object> analyticsMap = new HashMap<>();
            analyticsMap.put("ACTION", eventName);
            analyticsMap.put("batchCode", batchCode);
            BatchAnalytics.trackAction(analyticsMap, requireContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Host contract: reports whether the user may act on this batch. It is checked before most
     * add, edit, delete and open actions.
     */
    public interface FragmentListener {
        boolean hasBatchAccess();
    }
}
