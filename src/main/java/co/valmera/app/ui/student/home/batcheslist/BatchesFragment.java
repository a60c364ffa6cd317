/*
 * Lists batches in a RecyclerView built in code, in one of two modes fixed by the arguments read
 * in onAttach. With no profile user id (-1) it pages through the signed-in user's batches with
 * fetchBatches, loading more when the last row scrolls into view. With a profile user id it calls
 * fetchProfileBatches once with the profile tab name and never pages. onCreateView injects and
 * attaches the presenter, then setupViews installs the adapter and listeners, opens any pending
 * batch and starts the first load. Results return through showBatches, which replaces or appends
 * rows and toggles the empty label.
 */
package co.valmera.app.ui.student.home.batcheslist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.studentprofile.MetaData;
import co.valmera.app.data.model.studentprofile.Tab;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.batches.BatchesPresenter;
import co.valmera.app.ui.tutor.home.batches.BatchesView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The batches tab of the student home, the user profile and the dynamic screen: the batches the
 * user belongs to, a page at a time, newest first. A tap opens the batch; the add action asks for a
 * batch code to join. A batch code given at creation (from a notification) is opened once the
 * view is up, on the tab named with it.
 */
public class BatchesFragment extends BaseFragment implements BatchesView {

    public static final String TAG = "BatchesFragment";
    /**
     * Argument keys written by the newInstance forms and read in onAttach; PARAM_PROFILE_TAB is
     * read again in loadData.
     */
    private static final String PARAM_BATCH_CODE = "PARAM_BATCH_CODE";
    private static final String PARAM_TAB_NAME = "PARAM_TAB_NAME";
    private static final String PARAM_IS_DYNAMIC = "PARAM_IS_DYNAMIC";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";
    private static final String PARAM_PROFILE_TAB = "PARAM_PROFILE_TAB";
    /**
     * Sort field sent with every signed-in fetch, for the first page and for later pages alike.
     */
    private static final String SORT_RECENT = "createdAt";

    @Inject
    public BatchesPresenter<BatchesView> presenter;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public TextView tvEmpty;
    public BatchAdapter adapter;
    /**
     * Taken from the arguments on each attach and cleared once it has been opened in setupViews. A
     * view rebuilt within the same attachment therefore doesn't open the batch a second time.
     */
    public String pendingBatchCode;
    /**
     * Only used together with pendingBatchCode; on its own it opens nothing.
     */
    public String pendingTabName;
    /** The profile's user whose batches are listed; -1: the signed-in user's. */
    public int profileUserId = -1;
    /**
     * Null unless the host activity implements the interface; it is assigned only in onAttach.
     */
    public OnBatchesListener batchesListener;
    /**
     * Null for hosts without tabs; onTabSelected checks it before showing the add button.
     */
    public ParentTabListener parentTabListener;

    public static BatchesFragment newInstance(String batchCode, String tabName) {
        // Same as the three-argument form with isDynamic false.
        return newInstance(batchCode, tabName, false);
    }

    public static BatchesFragment newInstance(String batchCode, String tabName, boolean isDynamic) {
        Bundle args = new Bundle();
        args.putString(PARAM_BATCH_CODE, batchCode);
        args.putString(PARAM_TAB_NAME, tabName);
        args.putBoolean(PARAM_IS_DYNAMIC, isDynamic);
        BatchesFragment fragment = new BatchesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Profile tab form: the batches of the profile's user, as their profile's tab lists them.
     */
    public static BatchesFragment newInstance(MetaData metaData, Tab tab) {
        // Starts from no batch code and no tab name, so nothing is opened on creation. The user id
        // added next is what switches loadData to the profile branch.
        BatchesFragment fragment = newInstance(null, null, false);
        // getArguments is non-null here because newInstance always sets a bundle.
        fragment.getArguments().putInt(PARAM_USER_ID, metaData.getUserId());
        fragment.getArguments().putString(PARAM_PROFILE_TAB, tab.getTabName());
        return fragment;
    }

    /** batchCode: the batch the profile was opened from, which is listed, not opened. */
    public static BatchesFragment newInstance(MetaData metaData, Tab tab, String batchCode) {
        return newInstance(metaData, tab);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is taken from the host only when the host implements that interface, so a
        // host may supply both, either or neither.
        if (context instanceof OnBatchesListener) batchesListener = (OnBatchesListener) context;
        if (context instanceof ParentTabListener) parentTabListener = (ParentTabListener) context;
        // Without arguments the fields keep their defaults: no pending batch, and -1 for the
        // signed-in user's paged list.
        if (getArguments() != null) {
            pendingBatchCode = getArguments().getString(PARAM_BATCH_CODE);
            pendingTabName = getArguments().getString(PARAM_TAB_NAME);
            // The two plain newInstance forms never put a user id, so they end up at -1 here.
            profileUserId = getArguments().getInt(PARAM_USER_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        FrameLayout frame = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        frame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvEmpty = new TextView(context);
        tvEmpty.setText("You have not joined any batch yet.");
        tvEmpty.setVisibility(View.GONE);
        FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyParams.gravity = android.view.Gravity.CENTER;
        frame.addView(tvEmpty, emptyParams);
        // SwipeRefreshLayout takes a single child, which is why the list and the empty label share
        // one frame.
        swipeRefreshLayout.addView(frame);

        // Injection must come before presenter.onAttach because the presenter field is null until
        // then; loadData tests for that null.
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi(swipeRefreshLayout);
        return swipeRefreshLayout;
    }

    @Override
    public void setupViews(View view) {
        // A new adapter is made each time the view is set up, so a rebuilt view starts with no
        // rows until its load returns.
        adapter = new BatchAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                // The last row is visible when its position plus one equals the count, for example
                // position 19 showing out of 20 rows. The loading and more-items checks stop each
                // scroll event from starting a duplicate request, and profile lists are never
                // paged. With no rows the position is -1 (NO_POSITION), so -1 + 1 equals a count
                // of 0 and the first test passes as well.
                if (manager != null && manager.findLastVisibleItemPosition() + 1 == manager.getItemCount()
                        && !presenter.isLoading() && presenter.hasMoreItems() && profileUserId == -1) {
                    // Passes false where loadData passes true; the call is otherwise the same.
                    presenter.fetchBatches(false, "", SORT_RECENT, 0);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The pull spinner is stopped straight away rather than kept until the response
            // arrives; the reload goes through loadData like the first load.
            swipeRefreshLayout.setRefreshing(false);
            loadData();
        });
        // A batch code from the arguments opens its details screen before the list's first load
        // starts, and the tab name goes along when present.
        if (!TextUtils.isEmpty(pendingBatchCode)) {
            openBatch(pendingBatchCode, pendingTabName);
            pendingBatchCode = null;
        }
        loadData();
    }

    @Override
    public void loadData() {
        // loadData is public and may be reached before onCreateView has injected the presenter; in
        // that case it does nothing.
        if (presenter == null) return;
        if (profileUserId != -1) {
            // Arguments are non-null on this branch, because profileUserId differs from -1 only
            // when it was read from them.
            presenter.fetchProfileBatches(profileUserId, getArguments().getString(PARAM_PROFILE_TAB));
        } else {
            presenter.fetchBatches(true, "", SORT_RECENT, 0);
        }
        // Set when a load is requested, not when it returns; onTabSelected reloads only once this
        // is true.
        setDataLoaded(true);
    }

    @Override
    public Object buildActivityComponent() {
        return getFragmentComponent();
    }

    @Override
    public void showBatches(BatchesListingModel.TotalBatchesNew totalBatches, boolean renew) {
        // A null list is taken as an empty page. With renew the list is cleared; without it the
        // existing rows stay.
        ArrayList<BatchesListingModel.BatchNew> batches = totalBatches.getBatchList();
        adapter.addBatches(batches == null ? new ArrayList<>() : batches, renew);
        // Decided on the merged count. An empty later page therefore keeps earlier rows and leaves
        // the label hidden, and only an empty list overall shows it.
        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Serves both the pending code and row taps. The tab extra is set only for a non-empty name,
     * so a row tap, which passes null, leaves it out.
     */
    public final void openBatch(String batchCode, String tabName) {
        Intent intent = new Intent(getContext(), StudentBatchDetailsActivity.class)
                .putExtra("PARAM_BATCH_CODE", batchCode);
        if (!TextUtils.isEmpty(tabName)) {
            intent.putExtra("param_open_tab", tabName);
        }
        startActivity(intent);
    }

    /**
     * The add action of the home FAB: join a batch by its code.
     */
    public void onAddClicked() {
        // Same as onFabClicked; both end in showCreateBatchOptions.
        showCreateBatchOptions();
    }

    public void onFabClicked() {
        showCreateBatchOptions();
    }

    public void showCreateBatchOptions() {
        // Joining by code is the student home's dialog; other hosts have no join flow.
        if (getActivity() instanceof StudentHomeActivity) {
            ((StudentHomeActivity) getActivity()).showBatchCodeDialog("");
        }
    }

    /**
     * Called by the home when this tab is selected: the list is refreshed once it was loaded.
     */
    public void onTabSelected() {
        // isDataLoaded is false until loadData has run once, so selecting the tab early starts no
        // extra load; setupViews does the first one.
        if (isDataLoaded()) loadData();
        // Every selection asks a tabbed host to show the add button for this tab.
        if (parentTabListener != null) parentTabListener.setFabVisible(true);
    }

    @Override
    public void onDestroyView() {
        // Detached before the base teardown, pairing with the attach in onCreateView, so a new
        // view attaches it again.
        if (presenter != null) presenter.onDetach();
        super.onDestroyView();
    }

    /**
     * An inner class so that row taps can call the fragment's openBatch.
     */
    public class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.BatchViewHolder> {

        /**
         * Changed only by addBatches.
         */
        private final ArrayList<BatchesListingModel.BatchNew> batches = new ArrayList<>();

        public void addBatches(ArrayList<BatchesListingModel.BatchNew> page, boolean renew) {
            // For example, 10 rows plus a page of 10 give 20 rows without renew and 10 rows with
            // it.
            if (renew) batches.clear();
            batches.addAll(page);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return batches.size();
        }

        @Override
        public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 16 dp converted to pixels and truncated: at density 2.0 that is 32 px at the sides
            // and 16 px above and below.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            // RecyclerView needs its own LayoutParams on item views; the full width makes each row
            // span the list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BatchViewHolder(row);
        }

        @Override
        public void onBindViewHolder(BatchViewHolder holder, int position) {
            BatchesListingModel.BatchNew batch = batches.get(position);
            holder.tvName.setText(batch.getName());
            // Shows "By" and the owner when the batch has an owner name, and the batch code
            // otherwise.
            holder.tvOwner.setText(TextUtils.isEmpty(batch.getOwnerName()) ? batch.getBatchCode() : "By " + batch.getOwnerName());
            // Captures this row's batch and passes no tab name, so the details screen opens
            // without the tab extra.
            holder.itemView.setOnClickListener(v -> openBatch(batch.getBatchCode(), null));
        }

        public class BatchViewHolder extends RecyclerView.ViewHolder {
            public final TextView tvName;
            public final TextView tvOwner;

            /**
             * The holder builds its two text views and adds them name first, so the name sits
             * above the owner; the text size is in sp.
             */
            public BatchViewHolder(LinearLayout row) {
                super(row);
                tvName = new TextView(row.getContext());
                tvName.setTypeface(null, Typeface.BOLD);
                tvName.setTextSize(16);
                tvOwner = new TextView(row.getContext());
                row.addView(tvName);
                row.addView(tvOwner);
            }
        }
    }

    /**
     * The student home; it needs nothing from the list beyond the shared home callbacks.
     */
    public interface OnBatchesListener {
    }

    /**
     * A host with tabs (the user profile) that shows the add button for this tab.
     */
    public interface ParentTabListener {
        /**
         * Called with true every time the tab is selected; nothing here ever passes false.
         */
        void setFabVisible(boolean visible);
    }

    /**
     * A host that shows this list on its own (the dynamic screen).
     */
    public interface Listener {
        boolean isBottomNavHidden();
    }
}
