/*
 * Shows one folder level of study material, either free resources or a batch's material, as a
 * paged list of folders and attachments that can be searched, sorted and filtered by tags. The
 * arguments read in onAttach choose the mode and folder. setupViews wires the presenter, adapter,
 * search debounce, sort menu, scroll paging and refresh broadcast. Most user actions end in
 * fetchStudyMaterial(true), which resets paging and clears the adapter before asking the
 * presenter, and the result returns through onFolderLoaded. Adding content goes through a bottom
 * sheet to the folder screen, the file pickers or a link dialog, and picked files are uploaded
 * before the presenter receives them. Integer request codes pair each startActivityForResult or
 * askPermissions call with its branch in onActivityResult or onPermissionResult.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.freeresources.StudyMaterialModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.llp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.upload.AttachmentUploader;
import co.valmera.app.ui.common.bottomsheet.BottomSheetHelper;
import co.valmera.app.ui.common.bottomsheet.FilterListener;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.common.utils.listeners.BatchCodeListener;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.freeresources.studymaterial.DeleteLinkListener;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialPresenter;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.events.BatchCodeEvent;

/**
 * <h1>StudyMaterialFragment</h1>
 * StudyMaterialFragment represents study material screen.
 * This screen represents folders and study material files.
 */
public class StudyMaterialFragment extends BaseFragment implements StudyMaterialView, StudyMaterialAdapter.AdapterListener,
        FilterListener {

    @BindView(R.id.btn_add_folder)
    public Button btn_add_folder;
    @BindView(R.id.btn_add_study_material)
    public Button btn_add_study_material;
    @BindView(R.id.iv_options)
    public ImageView iv_options;
    @BindView(R.id.iv_filter)
    public ImageView iv_filter;
    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.layout_header)
    public View layout_header;
    @BindView(R.id.ll_filter)
    public View ll_filter;
    @BindView(R.id.ll_no_study_material)
    public View ll_no_study_material;
    @BindView(R.id.ll_sort_type)
    public View ll_sort_type;
    @BindView(R.id.ll_study_material)
    public View ll_study_material;
    @BindView(R.id.rv_study_material)
    public RecyclerView rv_study_material;
    @BindView(R.id.rv_external_link)
    public View rv_external_link;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;
    @BindView(R.id.tv_external_link)
    public TextView tv_external_link;
    @BindView(R.id.tv_external_link_name)
    public TextView tv_external_link_name;
    @BindView(R.id.tv_external_link_owner)
    public TextView tv_external_link_owner;
    @BindView(R.id.tv_filter)
    public TextView tv_filter;
    @BindView(R.id.tv_heading)
    public TextView tv_heading;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.tv_no_results)
    public TextView tv_no_results;
    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;
    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;


    @Inject
    public StudyMaterialPresenter<StudyMaterialView> presenter;

    /**
     * Host activity, assigned in onAttach and set to null in onDestroy. Its isActive() gates the
     * add, edit, delete and options actions, and getSelectedTagIds returns null while it is unset.
     */
    public FragmentInteractionListener listener;
    public StudyMaterialAdapter adapter;
    public PopupMenu sortMenu;
    public Handler handler;
    /**
     * Sort key passed with every fetch. setupViews sets it to the created-at value to match the
     * "Recent" label, and the sort menu changes it.
     */
    public String sortOrder = null;
    /**
     * Event-bus subscription made in subscribeBatchCodeEvents and disposed in onDestroy.
     */
    public Disposable disposable;
    /**
     * Last debounced search text, sent with every fetch. It stays null until the user types, and
     * becomes an empty string once the box is cleared.
     */
    public String searchQuery = null;
    public CompositeDisposable searchDisposable = null;
    public BatchList batchList;
    public BatchCoownerSettings coownerSettings;
    public PublishSubject<String> searchSubject = null;
    /**
     * Defaults to true and is replaced from the arguments in onAttach. true means free resources,
     * false means the batch in batchList.
     */
    public boolean isFreeResource  = true;
    /**
     * Folder shown by this screen; 0 is the top level, the only level where a batch's external
     * link is shown or can be added.
     */
    public int folderId  = 0;
    /**
     * Tags with their selection flags. setTags and mergeTags replace the whole list, and
     * getSelectedTagIds builds the filter from it.
     */
    public ArrayList<NameId> tags = new ArrayList<>();
    /**
     * Recomputed after tag selection returns: true when at least one tag is selected. It decides
     * between the empty-state layout and the "no results" text.
     */
    public boolean filterApplied = false;
    /**
     * External-link data from the last load, or null. It controls the link row, the add-link
     * option and the total count.
     */
    public StudyMaterialModel studyMaterialModel = null;
    public BottomSheetHelper bottomSheetHelper;
    /**
     * Attachments waiting to be sent. An entry with an empty url is a local file not yet uploaded.
     */
    public ArrayList<Attachment> pendingAttachments = new ArrayList<>();

    public StudyMaterialFragment() {
        // Required empty public constructor
    }

    /**
     * Sets an empty bundle, so onAttach reads a null batch, free-resource mode and folder 0.
     */
    public static StudyMaterialFragment newInstance() {
        Bundle args = new Bundle();
        StudyMaterialFragment fragment = new StudyMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Batch form used by the batch screens; the same as createInstance.
     */
    public static StudyMaterialFragment newInstance(BatchList batchList, BatchCoownerSettings coownerSettings,
                                                    boolean isFreeResource, int folderId) {
        // Delegates to createInstance, so both factories write the same argument keys.
        return createInstance(batchList, coownerSettings, isFreeResource, folderId);
    }

    public static StudyMaterialFragment createInstance(BatchList batchList, BatchCoownerSettings coownerSettings,
                                                       boolean isFreeResource, int folderId) {
        // These keys must match the ones onAttach reads; a key written under another name falls
        // back to the defaults there.
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batchList);
        args.putParcelable("param_coowner_settings", coownerSettings);
        args.putBoolean("PARAM_IS_FREE_RESOURCE", isFreeResource);
        args.putInt("PARAM_FOLDER_ID", folderId);
        StudyMaterialFragment fragment = new StudyMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void reload() {
        // A full refresh, not the next page.
        fetchStudyMaterial(true);
    }

    /** The pagers call it the first time the page is shown. */
    @Override
    public void loadData() {
        // Fetches the first page and marks the page as loaded.
        onDataChanged();
    }

    @OnClick(R.id.iv_filter)
    public void onFilterClick() {
        // For free resources an empty code is passed; for a batch the batch code, or the fallback
        // text when there is none.
        presenter.fetchTags(this.isFreeResource ? "" : getBatchCodeOrDefault());
    }

    public void setTags(ArrayList<NameId> incomingTags) {
        this.tags = incomingTags;
    }

    public void openTagSelection() {
        // Request code 1234 is handled in onActivityResult, which stores the returned tag list and
        // refreshes; the add option is hidden in the selection screen.
        startActivityForResult(new Intent(getContext(), SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", tags)
                .putExtra("PARAM_SHOW_ADD_OPTION", false), 1234);
    }

    public final void openDocumentPicker() {

        ArrayList<Uri> imagePaths = new ArrayList<>();

        // Up to 20 documents, sorted by name, with nothing preselected. The result reaches
        // onActivityResult under request code 234 with the SELECTED_DOCS key.
        droidninja.filepicker.FilePickerBuilder config = droidninja.filepicker.FilePickerBuilder.Companion.getInstance();
        config.setMaxCount(20);
        config.setSelectedFiles(imagePaths);
        config.enableDocSupport(true);
        config.sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME);
        config.setActivityTheme(R.style.FilePickerTheme);
        config.pickFile(this);
    }

    public final void openImagePicker() {

        ArrayList<Uri> imagePaths = new ArrayList<>();

        // Same limits as the document picker, but pickPhoto returns through request code 233 with
        // the SELECTED_PHOTOS key.
        droidninja.filepicker.FilePickerBuilder config = droidninja.filepicker.FilePickerBuilder.Companion.getInstance();
        config.setMaxCount(20);
        config.setSelectedFiles(imagePaths);
        config.enableDocSupport(true);
        config.sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME);
        config.setActivityTheme(R.style.FilePickerTheme);
        config.pickPhoto(this);
    }

    public final void subscribeBatchCodeEvents() {
        disposable = new CompositeDisposable();
        // Listens on the application's event bus for batch-code changes, so later analytics and
        // link saves use the new code.
        disposable = ((ValmeraApplication)requireActivity().getApplicationContext()).getEventBusPrimary().toObservable()
                .subscribe(event -> {
                    // Free-resource screens have no batch, so the event is ignored there.
                    if (event instanceof BatchCodeEvent && !isFreeResource) {
                        batchList.setBatchCode(((BatchCodeEvent) event).getBatchCode());
                    }
                });
    }

    public final void setupSearch() {

        // Paints the inner search plate white so the default underline background does not show.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        searchSubject = PublishSubject.create();
        searchDisposable = new CompositeDisposable();

        // Each keystroke goes into the subject, and only text left unchanged for 750 ms becomes
        // searchQuery and triggers a refresh. For example, typing "alg" quickly starts one fetch,
        // for "alg", not three.
        searchDisposable.add(searchSubject
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryText -> {
                            searchQuery = queryText;
                            fetchStudyMaterial(true);
                        }, Throwable::printStackTrace
                ));

        // Shows the placeholder label again; returning false lets SearchView run its default close
        // handling.
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView; the query was already fed through
                // onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty string is pushed too, so clearing the box refreshes the list without a
                // query.
                searchSubject.onNext(newText);
                return true;
            }
        });

        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_search.setVisibility(View.GONE);
            }
        });
        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Collapses the search view and brings the placeholder back only when focus is
                // lost with an empty query; a typed query stays visible.
                if (!hasFocus) {
                    if (search_view.getQuery().toString().isEmpty()) {
                        search_view.onActionViewCollapsed();
                        tv_search.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        // The text label stands in for the collapsed search view; tapping it hides the label and
        // expands the view.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @OnClick(R.id.ll_sort_type)
    public void onSortClicked() {
        // The menu exists only after setupViews has run setupSortMenu.
        if (sortMenu == null) return;
        sortMenu.show();
    }

    public void setupSortMenu() {
        sortMenu = new PopupMenu(getContext(), ll_sort_type);
        sortMenu.inflate(R.menu.menu_sort);
        // Each option sets the sort key and label and then does a full refresh; any other item
        // returns false.
        sortMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.sort_option_recently_added) {
                sortOrder = Analytics.SortOrder.CREATED_AT.getValue();
                tv_sort_type.setText("Recent");
                fetchStudyMaterial(true);
                return true;
            }

            if (item.getItemId() == R.id.sort_option_name) {
                sortOrder = Analytics.SortOrder.NAME.getValue();
                tv_sort_type.setText("Name");
                fetchStudyMaterial(true);
                return true;
            }

            return false;
        });
    }

    @Override
    public void hideProgress() {
        ErrorLogger.hideProgressDialog();
    }

    public final void checkStoragePermission() {
        // Passes the result to the adapter so it knows whether files can be stored. Without the
        // permission the adapter is told false and a request with code 69 is made.
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (adapter != null) adapter.setHasStoragePermission(true);
        } else {
            if (adapter != null) adapter.setHasStoragePermission(false);
            // onPermissionResult shows a toast on denial, and after a grant it starts nothing for
            // codes other than 2345 and 2346.
            askPermissions(69, presenter.getPermissionRequests("android.permission.WRITE_EXTERNAL_STORAGE"));
        }
    }

    @Override
    public void showRefreshing() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @OnClick(R.id.btn_add_folder)
    public void onAddFolderClicked() {
        // No options are shown unless the host reports it is active.
        if (listener == null || !listener.isActive()) return;

        ArrayList<MyBottomSheetDTO> myBottomSheetData = new ArrayList<>();

        // Option id 4, the external link, is offered only for a batch at the top level and only
        // while no link is saved. Ids 1 to 3 are always offered and are handled in
        // onBottomSheetItemClicked.
        if (!isFreeResource && folderId == 0) {
            if (this.studyMaterialModel == null ||
                    TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl()))
                myBottomSheetData.add(new MyBottomSheetDTO("Add External Link", R.drawable.ic_link, 4));
        }

        myBottomSheetData.add(new MyBottomSheetDTO("Add New Folder", R.drawable.ic_folder_plus, 1));
        myBottomSheetData.add(new MyBottomSheetDTO("Upload Image", R.drawable.ic_upload_image, 2));
        myBottomSheetData.add(new MyBottomSheetDTO("Upload Document", R.drawable.ic_upload_documents, 3));
        bottomSheetHelper.showOptions(myBottomSheetData, "ADD_STUDY_MATERIAL_SHEET");
    }

    @Override
    public void onFolderOpened(FolderModel folder) {
        if (!listener.isActive()) return;
        // Opening a folder needs both camera and storage permission. Without them a request with
        // code 1 is made, and the folder is not opened after a grant, so the user has to tap
        // again.
        if (hasPermission("android.permission.CAMERA") && hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Opens the same screen one level deeper with request code 456; a RESULT_OK from it
            // refreshes this list in onActivityResult.
            startActivityForResult(new Intent(getContext(), StudyMaterialActivity.class)
                    .putExtra("PARAM_FOLDER_NAME", folder.getName())
                    .putExtra("PARAM_ID", folder.getId())
                    .putExtra("param_batch_details", batchList)
                    .putExtra("param_coowner_settings", coownerSettings)
                    .putExtra("PARAM_IS_FREE_RESOURCE", isFreeResource), 456);
            getActivity().overridePendingTransition(R.anim.anim_enter_from_right,
                    R.anim.anim_exit_to_left);
        } else {
            askPermissions(1, presenter.getPermissionRequests("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentInteractionListener or attaching fails with a
        // RuntimeException. The arguments are copied here, before setupViews needs them.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
            // getArguments() is non-null for instances made by either factory, since both set a
            // bundle.
            batchList = getArguments().getParcelable("param_batch_details");
            coownerSettings = getArguments().getParcelable("param_coowner_settings");
            isFreeResource = getArguments().getBoolean("PARAM_IS_FREE_RESOURCE", true);
            folderId = getArguments().getInt("PARAM_FOLDER_ID", 0);
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_material, container, false);
        // bindViews binds the views, injects the presenter and attaches it, so the presenter is
        // available once this returns.
        bindViews(view);
        return view;
    }

    @Override
    public void setupViews(View view) {
        // Only the batch mode has a batch id; in free mode batchList can be null.
        if(!isFreeResource){
            presenter.setBatchId(batchList.getBatchId());
        }
        // The presenter takes 0 for free resources and 1 for batch resources.
        presenter.setIsBatchResource(isFreeResource ? 0 : 1);
        presenter.setFolderId(folderId);

        bottomSheetHelper = new BottomSheetHelper(getChildFragmentManager(), this, false);

        setupSortMenu();
        setupSearch();

        // Free mode shows the header and options to tutors with free-resource access; batch mode
        // shows them to users for whom hasEditPermission returns true.
        if (this.isFreeResource ? presenter.isTutor() && presenter.hasFreeResourceAccess() : hasEditPermission()) {
            layout_header.setVisibility(View.VISIBLE);
            iv_options.setVisibility(View.VISIBLE);
        } else {
            layout_header.setVisibility(View.GONE);
            iv_options.setVisibility(View.GONE);
        }

        if (!isFreeResource)
            ((TextView) layout_header.findViewById(R.id.tv_title_text)).setText("File will be visible to all the students in batch");

        StudyMaterialAdapter.AdapterListener adapterListener = this;
        // Guests get a listener that sends folder taps, long presses and storage prompts to the
        // login screen instead of this fragment.
        if (presenter.isGuest()) {
            adapterListener = getAdapterListener();
        }
        // Starts empty; onFolderLoaded adds folders and attachments page by page.
        adapter = new StudyMaterialAdapter(getContext(), new ArrayList<>(), new ArrayList<>(), adapterListener);
        adapter.setFreeResource(isFreeResource);
        rv_study_material.setAdapter(adapter);
        // Item options depend only on tutor and free-resource access, while editing uses the same
        // mode-dependent rule as the header.
        adapter.setShowOptions(presenter.isTutor() && presenter.hasFreeResourceAccess());
        adapter.setCanEdit(isFreeResource ? presenter.isTutor() && presenter.hasFreeResourceAccess() : hasEditPermission());
        rv_study_material.setLayoutManager(new LinearLayoutManager(getContext()));

        // load the next page once the list is scrolled to its end
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Loads the next page when the bottom of the list lines up exactly with the bottom of
            // the visible area. For example, list bottom 2400, view height 800 and scrollY 1600
            // give 0, so a fetch starts unless one is running or no more pages exist.
            View bottom = nestedScrollView.findViewById(R.id.rv_study_material);
            if (bottom.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()) == 0) {
                if (!presenter.isLoading() && presenter.hasMoreData()) {
                    fetchStudyMaterial(false);
                }
            }
        });
        // With nested scrolling off, the list scrolls with the outer NestedScrollView, which is
        // why paging watches the outer view's scroll position.
        ViewCompat.setNestedScrollingEnabled(rv_study_material, false);

        swipe_refresh_layout.setOnRefreshListener(()-> {
            // Clears the swipe spinner right away, then does a full reload.
            swipe_refresh_layout.setRefreshing(false);
            reload();
        });

        // Default sort key, matching the "Recent" label set below for free mode.
        sortOrder = Analytics.SortOrder.CREATED_AT.getValue();
        tv_heading.setText("Folders");

        // Free mode offers sorting, while batch mode offers tag filtering instead.
        if (isFreeResource) {
            ll_sort_type.setVisibility(View.VISIBLE);
            tv_sort_type.setText("Recent");
        } else {
            ll_filter.setVisibility(View.VISIBLE);
        }

        new Timer();
        handler = new Handler();

        if (listener != null)
            listener.onViewReady();

        // Any local broadcast with this action refreshes the list; the receiver is removed again
        // in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver,
                new IntentFilter("API_CREATE_FREE_RES_FOLDER"));


        iv_options.setOnClickListener(v -> {
            showOptionsMenu();
        });

        rv_external_link.setOnClickListener(v -> {

            // Tapping the link row does nothing when no link is saved.
            if (studyMaterialModel == null || TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl()))
                return;

            String url = studyMaterialModel.getBatchStudyMaterialUrl();

            Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);

            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "https://" + url;
                intent.putExtra("PARAM_URL", url);
            } else {
                intent.putExtra("PARAM_URL", url);
            }
            startActivity(intent);
        });

        // Runs last, after the views and presenter are set up.
        subscribeBatchCodeEvents();
    }

    public final void showOptionsMenu() {
        // Edit and Delete act on the batch's external link, the only thing this menu manages.
        if (listener == null || !listener.isActive()) return;
        android.widget.PopupMenu popup = new android.widget.PopupMenu(getContext(), iv_options);
        popup.getMenuInflater().inflate(R.menu.menu_two_options, popup.getMenu());
        popup.getMenu().findItem(R.id.option_1).setTitle("Edit");
        popup.getMenu().findItem(R.id.option_2).setTitle("Delete");
        popup.setOnMenuItemClickListener(item -> {


            if (item.getItemId() == R.id.option_1) {
                // Editing needs both the link data and a batch, because saving uses the batch
                // code.
                if (studyMaterialModel == null || batchList == null) return true;
                // Opens the link dialog prefilled with the saved URL and in edit mode.
                showLinkDialog(studyMaterialModel.getBatchStudyMaterialUrl(), true);
            } else if (item.getItemId() == R.id.option_2) {
                // Removal goes through DeleteLinkListener, which receives this fragment.
                IconConfirmDialog dialog2 = new IconConfirmDialog(requireContext(), 3, R.drawable.ic_delete_dialog,
                        "Remove Confirmation", "Are you sure you want to remove External Link?",
                        "YES,REMOVE", new DeleteLinkListener(this), true, "CANCEL", true);
                dialog2.show();
            }
            return true;
        });
        popup.show();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast received here triggers a full refresh.
            fetchStudyMaterial(true);
        }
    };

    @Override
    public boolean onItemLongClick() {
        // Returning false leaves long presses unhandled for users who are not guests.
        return false;
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {

        // A denied request only shows a toast, whatever code it had.
        if (!granted) {
            showToast("Camera and Storage permission required for viewing/adding resources!!");
            return;
        }

        // 2345 and 2346 are the codes used in onBottomSheetItemClicked when documents or images
        // were chosen without permission, so a grant resumes that pick.
        if (requestCode == 2345) {
            openDocumentPicker();
        } else if (requestCode == 2346) {
            openImagePicker();
        }
    }

    @Override
    public void onTagsSelected(ArrayList<NameId> incomingTagList) {

        // Keeps the current selections for tags still present, then opens the selection screen
        // with the merged list.
        mergeTags(incomingTagList);
        openTagSelection();
    }

    @Override
    public void onDataChanged() {
        // Loads the first page, then marks the page as loaded.
        fetchStudyMaterial(true);
        setDataLoaded(true);
    }

    @Override
    public void fetchStudyMaterial(boolean isRefresh) {
        // A refresh resets the presenter's paging and empties the adapter, so the next page starts
        // from the first; a paging call adds to the existing items.
        if (isRefresh) {
            presenter.resetPaging();
            adapter.clear();
        }

        // In free mode every fetch, paging included, logs an analytics event with the presenter's
        // current total count.
        if(isFreeResource)
            trackEvent("Free study material added", getBatchCodeOrDefault(), null, "", presenter.getTotalCount());

        // Tag ids can be null (no listener or no tags), empty (none selected) or comma-separated
        // such as "3,7".
        presenter.fetchFolderContents(getSelectedTagIds(), searchQuery, sortOrder);
    }

    @Override
    public String getBatchCodeOrDefault() {
        // Falls back to fixed text, with a trailing space, when there is no batch or no code;
        // free-resource analytics then carry this text.
        if(batchList != null && batchList.getBatchCode() != null) return batchList.getBatchCode();
        else return "Free Study Material ";
    }

    @Override
    public void onDataRefreshed() {
        // Full refresh, the same as reload.
        reload();
    }

    @Override
    public void onStorageRequired() {
        // Rechecks storage permission and may request it with code 69.
        checkStoragePermission();
    }

    @Override
    public void onReloadRequested() {
        // Full refresh from the first page.
        fetchStudyMaterial(true);
    }

    @Override
    public void onItemRemoved(int position) {
        //Ignore
    }

    @Override
    public void onSelectionChanged() {

    }

    @Override
    public void onFolderEditClicked(FolderModel folder) {
        // Ignored while the host is inactive; type 4 opens the folder screen in edit mode.
        if (listener == null || !listener.isActive()) return;
        openFolderScreen(4, folder);
    }

    @Override
    public void onFolderDeleteClicked(FolderModel folder) {
        if (listener == null || !listener.isActive()) return;
        // Deletion waits for the confirmation dialog.
        showDeleteFolderDialog(folder);
    }

    @Override
    public void onAttachmentDeleteClicked(Attachment attachment) {
        // Deletion waits for the confirmation dialog.
        showDeleteAttachmentDialog(attachment);
    }

    public final void openLoginScreen() {

        // Deep link to the login or registration screen, opened as a guest user.
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deeplinkModel.setParamOne("level_0");

        DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, Analytics.UserType.GUEST.getValue());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 456 comes back from a deeper folder screen and 123 from the folder create or edit
        // screen; RESULT_OK from either refreshes the list.
        if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
            fetchStudyMaterial(true);
            return;
        }


        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            fetchStudyMaterial(true);
            return;
        }

        if (requestCode == 233) {
            // Needs RESULT_OK and a non-empty photo selection. The pending list is replaced with
            // one attachment per picked URI before the upload starts.
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {


                // Logged before the upload runs, so the event does not depend on whether it
                // succeeds.
                trackEvent("Batch study material added", getBatchCodeOrDefault(), "Photo", "", -1);

                ArrayList<Uri> incomingUris = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                pendingAttachments.clear();
                if (incomingUris != null) {
                    for (Uri uri : incomingUris) {
                        Attachment tempAttachment = createAttachment(uri.toString());
                        pendingAttachments.add(tempAttachment);
                    }
                    uploadPendingAttachments();
                }
            }
        }

        if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Same flow as photos, for the document picker's result.
                if (data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {

                    trackEvent("Batch study material added", getBatchCodeOrDefault(), "Document", "", -1);

                    ArrayList<Uri> incomingUris = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    pendingAttachments.clear();
                    if (incomingUris != null) {
                        for (Uri uri : incomingUris) {
                            Attachment tempAttachment = createAttachment(uri.toString());
                            pendingAttachments.add(tempAttachment);
                        }
                        uploadPendingAttachments();
                    }
                }
            }
        }

        // Tag selection result: store the new list and refresh, then set filterApplied to true
        // when at least one tag is selected.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            ArrayList<NameId> modifiedTags = data.getParcelableArrayListExtra("PARAM_ITEMS");
            setTags(modifiedTags);
            reload();
            filterApplied = false;
            for (NameId tag : tags) {
                if (tag.isSelected()) {
                    filterApplied = true;
                    break;
                }
            }
            // The dotted filter icon marks an active tag filter.
            if (filterApplied) {
                iv_filter.setBackgroundResource(R.drawable.ic_filter_green_dot_color_stroke);
            } else {
                iv_filter.setBackgroundResource(R.drawable.ic_filter_outline);
            }
        }
    }

    @Override
    public void onBottomSheetItemClicked(MyBottomSheetDTO myBottomSheetDTO, String tag) {
        // Only the add-material sheet is handled, and it is dismissed before acting.
        if (tag.equals("ADD_STUDY_MATERIAL_SHEET")) {
            bottomSheetHelper.dismiss();
            switch (myBottomSheetDTO.getId()) {
                case 1://ADD FOLDER
                    // Create folder needs camera and storage; the request uses code 1, so after a
                    // grant the user has to pick the option again.
                    if (hasPermission("android.permission.CAMERA") && hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        openFolderScreen(1, null);
                    } else {
                        askPermissions(1,
                                presenter.getPermissionRequests("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"));
                    }
                    break;

                case 2://ADD IMAGE
                    // Without permission, code 2346 makes onPermissionResult open the image picker
                    // after a grant.
                    if (hasPermission("android.permission.CAMERA") && hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        openImagePicker();
                    } else {
                        askPermissions(2346,
                                presenter.getPermissionRequests("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"));
                    }
                    break;

                case 3://ADD DOCUMENT
                    // Without permission, code 2345 makes onPermissionResult open the document
                    // picker after a grant.
                    if (hasPermission("android.permission.CAMERA") && hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        openDocumentPicker();
                    } else {
                        askPermissions(2345,
                                presenter.getPermissionRequests("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"));
                    }
                    break;

                case 4://ADD LINK
                    // Adding a link needs no permission; the dialog starts empty and not in edit
                    // mode.
                    showLinkDialog("", false);

            }
        }
    }
    public final void showLinkDialog(String url, Boolean isEdit) {
        // The same dialog serves add and edit. url prefills the input, and isEdit is passed to the
        // presenter.
        BatchCodeDialog dialog2 = BatchCodeDialog.newInstance("Enter study material link", "Cancel",
                "Save", "Paste URL here", false, url);
        dialog2.setListener(new BatchCodeListener() {
            @Override
            public void onCancel(String code) {
                dialog2.setInputText("");
                dialog2.dismiss();
            }

            @Override
            public void onSubmit(String code) {
                // Blank input is ignored and the dialog stays open.
                if (!TextUtils.isEmpty(code)) {
                    // The event records the URL given to the dialog, which is empty when adding,
                    // not the newly entered text.
                    trackEvent("Batch study material added", getBatchCodeOrDefault(), "link", url, -1);

                    // Saving uses the batch code, so a batch must be present.
                    presenter.saveStudyMaterialLink(batchList.getBatchCode(), code, isEdit);
                    dialog2.setInputText("");
                    dialog2.dismiss();
                }
            }
        });
        dialog2.show(getChildFragmentManager(), BatchCodeDialog.TAG);

    }

    /**
     * 1 for new folder create
     * 4 for existing folder edit
     *
     * @param type   represents new folder is created or an existing folder is edited
     * @param folder is the folder to be edited, unused when creating a folder
     */
    public final void openFolderScreen(int type, FolderModel folder) {
        // Both types return with request code 123, and a RESULT_OK refreshes the list. Without a
        // batch, -1 is sent as the batch resource id.
        switch (type) {
            case 1:
                // A new folder is created under the folder shown here.
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 1)
                        .putExtra("PARAM_BATCH_RESOURCE_ID", batchList != null ? batchList.getBatchId() : -1)
                        .putExtra("PARAM_PARENT_FOLDER", folderId), 123);
                break;

            case 4:
                // Editing passes -1 as the parent and sends the folder's id, name and tags to
                // prefill the screen.
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 4)
                        .putExtra("PARAM_BATCH_RESOURCE_ID", batchList != null ? batchList.getBatchId() : -1)
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putExtra("PARAM_ID", folder.getId())
                        .putExtra("PARAM_NAME", folder.getName())
                        .putParcelableArrayListExtra("PARAM_TAGS", folder.getTags()), 123);

        }
    }

    public final void showDeleteAttachmentDialog(Attachment attachment) {
        // Shown on the child fragment manager; the presenter deletes only after the positive
        // button.
        ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete the attachment ?",
                null);
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onNegativeClicked() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClicked() {
                presenter.deleteAttachment(attachment);
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), ConfirmDialog.TAG);
    }

    public final void showDeleteFolderDialog(FolderModel folder) {
        // Unlike the attachment dialog, this one is shown on the activity's fragment manager.
        ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete the folder ?",
                null);
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onNegativeClicked() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClicked() {
                presenter.deleteFolder(folder.getId());
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    public final String getSelectedTagIds() {
        // Returns null when there is no host or no tags, so no tag filter is sent.
        if (listener == null ||
                tags == null ||
                tags.size() <= 0) return null;
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the selected ids with commas in list order. For example, tags 3 (selected), 5 (not
        // selected) and 7 (selected) give "3,7", and no selection gives an empty string.
        for (int i = 0; i < tags.size(); i++) {
            NameId nameId = tags.get(i);
            if (nameId.isSelected()) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(nameId.getId());
                } else {
                    stringBuilder.append(",").append(nameId.getId());
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onDestroy() {
        // Stops presenter callbacks before the receiver, pending handler messages, host reference
        // and event-bus subscription are released.
        if (presenter != null)
            presenter.detachView();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);

        handler.removeCallbacksAndMessages(null);
        listener = null;
        if (!disposable.isDisposed()) disposable.dispose();
        super.onDestroy();
    }

    /**
     * Binds the views and injects the dependencies of this fragment. This method is called from onCreateView()
     */
    public final void bindViews(View view) {
        // Order matters: views are bound first, then injection assigns the presenter, and only
        // then can the presenter attach to this view.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    /**
     * FragmentInteractionListener has to be implemented by the activity hosting this fragment
     */
    public interface FragmentInteractionListener {         //Contract between activity and fragment for fragment interaction

        /**
         * Gates the add, edit, delete and options actions of this fragment.
         */
        boolean isActive();

        /**
         * Called at the end of setupViews once the views are wired.
         */
        void onViewReady();
    }

    public final void updateNoResultsView() {
        // The "no results" text shows only when hasResults is false, which needs an active tag
        // filter.
        if (!hasResults()) {
            tv_no_results.setVisibility(View.VISIBLE);
        } else {
            tv_no_results.setVisibility(View.GONE);
        }
    }

    public final boolean hasResults() {
        // Returns true whenever no filter is applied, even for an empty list, because that case
        // uses the empty-state layout instead. Otherwise it is true only when the adapter has
        // items.
        return (adapter != null && adapter.getItemCount() > 0) || !filterApplied;
    }

    public final void mergeTags(ArrayList<NameId> incomingTags) {
        // Incoming tags are keyed by id; with duplicate ids the last one is kept.
        SparseArray<NameId> incomingTagsHashMap = new SparseArray<>();
        for (NameId nameId : incomingTags) {
            incomingTagsHashMap.put(nameId.getId(), nameId);
        }
        // Carries selections over from the current list to incoming tags with the same id.
        // Selected tags missing from the incoming list are dropped.
        for (NameId tag : tags) {
            if (tag.isSelected()) {
                NameId incomingTag = incomingTagsHashMap.get(tag.getId(), null);
                if (incomingTag != null) {
                    incomingTag.setIsSelected(true);
                }
            }
        }

        ArrayList<NameId> mergedList = new ArrayList<>();
        // SparseArray orders by key, so the merged list is sorted by id. For example, current {2
        // selected} and incoming {5, 2} give [2 selected, 5].
        for (int i = 0; i < incomingTagsHashMap.size(); i++) {
            mergedList.add(incomingTagsHashMap.valueAt(i));
        }

        tags = mergedList;
    }

    public void setCoownerSettings(BatchCoownerSettings batchCoownerSettings) {
        this.coownerSettings = batchCoownerSettings;
    }

    @Override
    public void onFolderLoaded(MultilevelFolderResponse.MultilevelFolder folder) {
        // Permission and edit flags are refreshed on every page, since they can change between
        // loads.
        adapter.setHasStoragePermission(hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"));
        adapter.setCanEdit(isFreeResource ? presenter.isTutor() && presenter.hasFreeResourceAccess() :
                hasEditPermission());

        // Folders and attachments are added with the current query; a refresh cleared the adapter
        // beforehand, and a paging load adds to it.
        adapter.addFolders(folder.getFolders(), searchQuery);
        adapter.addAttachments(folder.getAttachments(), searchQuery);
        studyMaterialModel = folder.getStudyMaterialUrl();
        // The empty-state layout is used when no filter is active, the adapter is empty, and no
        // external link row would be shown (that row only appears for a batch at the top level
        // with a saved URL).
        if (!filterApplied && adapter.getItemCount() < 1 &&
                (folderId != 0 || isFreeResource || studyMaterialModel == null
                        || TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl()))) {
            tv_heading.setText("Total");
            ll_no_study_material.setVisibility(View.VISIBLE);
            ll_study_material.setVisibility(View.GONE);
        } else {
            // The total uses the counts in the response plus 1 for a shown link. For example, 3
            // folders, 4 attachments and a link give "Total (8)".
            tv_heading.setText(String.format(Locale.ENGLISH, "Total (%d)", folder.getFoldersCount() +
                    folder.getAttachmentsCount() + ((!isFreeResource && folderId == 0 &&
                    studyMaterialModel != null && !TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl()))
                    ? 1 : 0)));
            ll_no_study_material.setVisibility(View.GONE);
            ll_study_material.setVisibility(View.VISIBLE);
            // When the link row is shown the list is not empty, so the "no results" text is
            // checked only without it.
            if (folderId != 0 || isFreeResource || studyMaterialModel == null
                    || TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl()))
                updateNoResultsView();
        }

        // The link row shows only for a batch at the top level with a non-empty URL.
        if (isFreeResource || folderId != 0 || studyMaterialModel == null
                || TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl())) {
            rv_external_link.setVisibility(View.GONE);
        } else {
            rv_external_link.setVisibility(View.VISIBLE);
            tv_external_link.setText(studyMaterialModel.getBatchStudyMaterialUrl());
            tv_external_link_name.setText(studyMaterialModel.getName());
            tv_external_link_owner.setText("By " + studyMaterialModel.getCreatedByName());
        }

        btn_add_study_material.setText("ADD STUDY MATERIAL");

        // Users who can add content see an upload prompt and button in the empty state; everyone
        // else sees a plain message.
        if (isFreeResource ? presenter.isTutor() && presenter.hasFreeResourceAccess() :
                presenter.isTutor() && hasEditPermission()) {
            tv_title.setText("You have not uploaded any content yet.");
            btn_add_study_material.setVisibility(View.VISIBLE);
            tv_empty_sub_msg.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("No study material!");
            btn_add_study_material.setVisibility(View.GONE);
            tv_empty_sub_msg.setVisibility(View.GONE);
        }
    }

    public final boolean hasEditPermission() {
        boolean editPermission = false;
        // The batch owner can always edit; with no batch, -1 is passed as the owner id.
        if(presenter.isOwner(batchList == null ? -1 : batchList.getOwnerId())){
            editPermission = true;
        }else if(presenter.isTutor()){
            if(coownerSettings != null && coownerSettings.getStudyMaterialPermission() ==
                    Analytics.YesNo.YES.getValue())
                editPermission = true;
        }
        return editPermission;
    }

    public final StudyMaterialAdapter.AdapterListener getAdapterListener() {
        // Guest listener: opening folders, long presses and storage prompts lead to login, and the
        // edit, delete and selection callbacks do nothing.
        return new StudyMaterialAdapter.AdapterListener() {
            @Override
            public void onItemRemoved(int position) {

            }

            @Override
            public void onStorageRequired() {
                openLoginScreen();
            }

            @Override
            public boolean onItemLongClick() {
                openLoginScreen();
                return true;
            }

            @Override
            public void onSelectionChanged() {

            }

            @Override
            public void onFolderEditClicked(FolderModel folder) {

            }

            @Override
            public void onFolderDeleteClicked(FolderModel folder) {

            }

            @Override
            public void onAttachmentDeleteClicked(Attachment attachment) {

            }

            @Override
            public void onFolderOpened(FolderModel folder) {
                openLoginScreen();
            }

            @Override
            public String getBatchCodeOrDefault() {
                // Delegates to the fragment so guests get the same batch code or fallback text.
                return StudyMaterialFragment.this.getBatchCodeOrDefault();
            }
        };
    }
    public final void uploadPendingAttachments() {
        // Only entries with an empty url are sent; when there are none, nothing is shown and the
        // presenter is not called.
        ArrayList<String> localPaths = collectLocalPaths(pendingAttachments);
        int localCount = localPaths.size();
        if (localCount > 0) {
            AttachmentUploader uploader = new AttachmentUploader(requireContext(), localPaths, presenter.getDataManager(), new AttachmentUploader.UploadCallback() {
                @Override
                public void onUploadComplete(ArrayList<Attachment> uploadedAttachments) {
                    for (int i = pendingAttachments.size() - 1; i >= 0; i--) {
                        // Drops the local, not-uploaded entries, iterating backwards so removals
                        // do not shift the indexes still to be visited, and then adds what the
                        // uploader returned.
                        if (TextUtils.isEmpty(pendingAttachments.get(i).getUrl().trim())) pendingAttachments.remove(i);
                    }
                    pendingAttachments.addAll(uploadedAttachments);
                    int count = countUploaded(uploadedAttachments);
                    // Any failure stops the hand-off to the presenter and shows the retry dialog.
                    // For example, 3 files with 1 failure give count 1 against localCount 3, so
                    // the dialog reports "1 files failed".
                    if (count > 0) {
                        // show error and let the user retry
                        boolean allFilesFailed = count == localCount;
                        showUploadFailedDialog(count,allFilesFailed);
                    } else {
                        // Runs only when no upload failed, passing the whole pending list.
                        presenter.uploadAttachments(pendingAttachments);
                    }
                }

                @Override
                public void onUploadCancelled() {
                    // Cancelling discards every pending attachment, so a new pick is needed.
                    pendingAttachments.clear();
                    showToast("Attachments upload cancelled");
                }
            });
            uploader.show();
        }
    }

    public final Attachment createAttachment(String uri) {
        // The content URI is resolved to a file path through FileUtils; the URI is kept as well.
        String localPath = FileUtils.getPath(requireContext(), uri);
        Attachment tempAttachment = new Attachment();
        tempAttachment.setPathUri(Uri.parse(uri));
        tempAttachment.setLocalPath(localPath);
        // State 0 marks a file not yet uploaded.
        tempAttachment.setIsUploaded(0);
        return tempAttachment;
    }

    public final void showUploadFailedDialog(int failCount, boolean allFilesFailed) {
        // Uses a generic message when every file failed, and the failure count otherwise.
        String message = allFilesFailed ? "The selected files failed to upload. Please check your internet and try again" : failCount+" files failed to upload. Please check your internet and try again";
        IconConfirmDialog dialog = new IconConfirmDialog(requireContext(),
                3,
                R.drawable.ic_error,
                "Failed to Upload",
                message,
                "TRY AGAIN",
                new IconConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick(int dialogType) {
                        // Dismissing gives up on the pending files.
                        pendingAttachments.clear();
                    }

                    @Override
                    public void onPositiveClick(int dialogType) {
                        // Retrying runs the upload again for pending entries whose url is still
                        // empty.
                        uploadPendingAttachments();
                    }
                },
                true,
                "DISMISS",
                true);
        dialog.show();
    }

    public final ArrayList<String> collectLocalPaths(ArrayList<Attachment> attachments) {
        ArrayList<String> localPaths = new ArrayList<>();
        for (Attachment attachment: attachments) {
            // Entries with an empty url are treated as not uploaded, and only their local paths go
            // to the uploader.
            if (TextUtils.isEmpty(attachment.getUrl().trim())) {
                localPaths.add(attachment.getLocalPath());
            }
        }
        return localPaths;
    }

    // counts the attachments whose upload state is 2 (failed)
    public final int countUploaded(ArrayList<Attachment> attachments) {
        int count = 0;
        for (Attachment attachment: attachments) {
            if (attachment.getIsUploaded() == 2) {
                count++;
            }
        }
        return count;
    }

    public final void trackEvent(String eventName, String batchCode, String materialType, String link, int count) {

        try {
            HashMap<String, Object> trackingMap = new HashMap<>();

            // Every event carries its action name and batch code; optional fields are added only
            // when they have values.
            trackingMap.put("ACTION", eventName);
            trackingMap.put("batchCode", batchCode);

            if (StringUtils.isNotEmpty(materialType)) {
                trackingMap.put("materialType", materialType);
            }

            // link must not be null here; callers pass an empty string when there is no link.
            if (!link.isEmpty()) {
                trackingMap.put("link", link);
            }

            // Callers pass -1 where no count applies; whether it gets recorded depends on
            // StringUtils.isValid.
            if (StringUtils.isValid(Integer.valueOf(count))) {
                trackingMap.put("totalFreeStudyMaterialCount", count);
            }

            AnalyticsTracker.logEvent(trackingMap, requireContext());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
