/*
 * Shows a paged, searchable and filterable list of registered users, and lets the user delete one
 * of them, or several at once, after confirming. Loading, paging and deletion go through the
 * injected presenter, which hands each page back to onUsersLoaded. fetchUsers either clears the
 * adapter and resets paging first, or just asks for more. A select mode is switched on from the
 * toolbar option and left with Back, and it is shared with the adapter, which reports checkbox
 * changes into the selectedUsers map keyed by user id. The filter label here, the search query in
 * the presenter and the ticks in the map persist across refetches, so each new page arrives
 * filtered and with its earlier ticks restored.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.user.DeleteUserApiModel;
import co.valmera.app.data.model.user.DeleteUserModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserPresenter;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserView;
import co.valmera.app.ui.tutor.deleteuser.FilterCheckedChangeListener;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;

public class DeleteUserActivity extends BaseActivity implements DeleteUserView, DeleteUserAdapter.ActionListener {

    @Inject
    public DeleteUserPresenter<DeleteUserView> presenter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.llHeader)
    public LinearLayout llHeader;
    @BindView(R.id.tv_count)
    public TextView tvUsersCount;
    @BindView(R.id.llDeleteUsers)
    public LinearLayout llDeleteUsers;
    @BindView(R.id.llFilters)
    public LinearLayout llFilters;
    @BindView(R.id.rv_users)
    public RecyclerView rv_users;
    @BindView(R.id.tv_no_users)
    public TextView tv_no_users;

    /**
     * Holds the pending debounced search. A cancelled Timer cannot schedule again, so a new one is
     * created for each keystroke.
     */
    public Timer searchTimer;
    /**
     * Created on the main thread in onCreate, so posts to it move timer callbacks back onto the UI
     * thread.
     */
    public Handler handler;
    /**
     * Keys are the ids of ticked users. The shown code only ever stores true, so only the key set
     * matters.
     */
    public Map<Integer, Boolean> selectedUsers;
    public DeleteUserAdapter adapter;
    /**
     * When true, rows show checkboxes and the toolbar shows a close icon. It is mirrored into the
     * adapter through setSelectMode.
     */
    public boolean selectMode = false;
    /**
     * The labels double as the filter value sent to the presenter, the prefix of the count text
     * and the text compared with each sheet row. Index 0 means no filter.
     */
    public String filterOptions[] = {"ALL USERS", "STUDENTS", "PARENTS"};
    public String selectedFilter = filterOptions[0];
    public com.google.android.material.bottomsheet.BottomSheetDialog filterSheet;
    public boolean filterSheetShowing = false;

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectDependencies must run before setupViews, which reads the bound views and calls the
        // presenter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_user);
        injectDependencies();
        setupViews();
        searchTimer = new Timer();
        handler = new Handler();
        selectedUsers = new HashMap<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        final MenuItem item = menu.findItem(R.id.option_1);

        // In select mode the option loses its label and the delete bar appears. setupToolbar hides
        // the bar, but its setSupportActionBar call makes AppCompat rebuild this menu, so the
        // final visibility is decided here.
        if (selectMode) {
            item.setTitle("");
            llDeleteUsers.setVisibility(View.VISIBLE);
        } else {
            llDeleteUsers.setVisibility(View.GONE);
            item.setTitle("Select");
        }

        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        // Drops any debounced search still posted, so it cannot reach the presenter after it has
        // been detached.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The navigation icon acts as Back, so in select mode it leaves select mode instead of
        // closing the screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.option_1) {
            if (selectMode) {
                if (!selectedUsers.isEmpty()) {
                }
            } else {
                // Outside select mode, the option switches the rows to checkboxes and redraws the
                // toolbar with the close icon.
                selectMode = true;
                adapter.setSelectMode(true);
                setupToolbar();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackDeleteMode(boolean single) {
        // Sends the same event name through both Analytics calls; the name depends on whether one
        // user or several are being deleted.
        if (single) {
            Analytics.logEvent("Single user delete");
            Analytics.trackEvent(this, "Single user delete");
        } else {
            Analytics.logEvent("Multiple users delete");
            Analytics.trackEvent(this, "Multiple users delete");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode. Ticks are dropped, the toolbar and rows return to normal,
        // and the list reloads from page one, so every reloaded user gets selected false from the
        // now empty map. The screen closes only outside select mode.
        if (selectMode) {
            selectMode = false;
            selectedUsers.clear();
            setupToolbar();
            adapter.setSelectMode(false);
            fetchUsers(true);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Tapping anywhere on the search row expands the collapsed SearchView and hides its
        // placeholder label.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    public final void injectDependencies() {
        // Binds the views first, then fills the presenter field and attaches this view to it.
        // presenter stays null until the inject call.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        // Expanding stretches the SearchView across the row. Closing shrinks it back to its
        // content and shows the label again.
        search_view.setOnSearchClickListener(view -> {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) search_view.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            search_view.requestLayout();
            tv_search.setVisibility(View.GONE);
        });
        search_view.setOnCloseListener(() -> {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) search_view.getLayoutParams();
            param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            search_view.requestLayout();
            tv_search.setVisibility(View.VISIBLE);
            // Returning false lets SearchView carry out its default close handling.
            return false;
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is left to SearchView's default; searches are driven by text changes
                // instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Clearing the text stops any pending search. The query is cleared and the list
                // reloaded from page one only when the view has a width, which it lacks, for
                // example, before it is first laid out.
                if (TextUtils.isEmpty(text)) {
                    searchTimer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        fetchUsers(true);
                    }
                } else {
                    // Debounce typing: only search once input pauses for 500 ms
                    searchTimer.cancel();
                    // Typing a, then b 200 ms later, schedules a search for a at 500 ms, cancels
                    // it at 200 ms and schedules ab for 700 ms, so only ab is sent.
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's background thread. Posting to
                            // handler runs the presenter call and the list changes on the main
                            // thread.
                            handler.post(() -> {
                                presenter.setSearchQuery(text);
                                fetchUsers(true);
                            });
                        }
                    }, 500);
                }
                return true;
            }
        });
    }

    /**
     * Called again whenever selectMode flips, so the icon, title and up arrow match the current
     * mode.
     */
    public final void setupToolbar() {
        if (selectMode) {
            llDeleteUsers.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.registered_users);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void setupViews() {
        setupToolbar();
        setupSearch();
        // The adapter owns this list: pages are appended to it and fresh loads clear it.
        adapter = new DeleteUserAdapter(this, new ArrayList<>(), this, selectMode);
        rv_users.setLayoutManager(new LinearLayoutManager(this));
        rv_users.setAdapter(adapter);
        rv_users.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The +1 turns the last visible index into a count. With 20 rows loaded and index
                // 19 on screen, 20 equals the item count, so the next page is requested unless a
                // load is running or the presenter reports no more pages.
                int visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1;

                // Load the next page once the last item is on screen
                if (visibleItemCount == layoutManager.getItemCount() && !presenter.isLoading() && presenter.hasMoreItems()) {
                    fetchUsers(false);
                }
            }
        });

        // The first page loads with the default ALL USERS filter.
        fetchUsers(true);

        llDeleteUsers.setOnClickListener(v -> {
            if (selectedUsers.isEmpty()) {
                showToast("Select at least 1 user...");
            } else {
                // A single tick takes the single-user path with that one id. Two or more take the
                // bulk path, which reads the ids only when Delete is confirmed.
                if (selectedUsers.size() == 1) {
                    ArrayList<Integer> selectedUserIds = new ArrayList<>(selectedUsers.keySet());
                    showDeleteConfirmation(true, selectedUserIds.get(0));
                } else {
                    showDeleteConfirmation(false, null);
                }
            }
        });

        llFilters.setOnClickListener(v -> {

            // A new sheet is built on each tap, with one row inflated per entry in filterOptions.
            filterSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
            filterSheet.setContentView(R.layout.layout_bottom_sheet_registered_user_filter);
            LinearLayout llFilters = filterSheet.findViewById(R.id.llFilters);
            if (llFilters != null) {
                llFilters.removeAllViews();
                for (int i = 0; i < filterOptions.length; i++) {
                    String filterName = filterOptions[i];
                    View filterView = LayoutInflater.from(this).inflate(R.layout.layout_item_filter_checkbox, llFilters, false);
                    TextView tvFilterName = filterView.findViewById(R.id.tvFilterName);
                    tvFilterName.setText(filterName);
                    RadioButton rbFilter = filterView.findViewById(R.id.rbFilter);
                    // Each row's listener receives its index i, which matches the child position
                    // that selectFilter later reads.
                    rbFilter.setOnCheckedChangeListener(new FilterCheckedChangeListener(this, tvFilterName, i));
                    // Tapping the label checks the row's radio button, which in turn fires its
                    // checked-change listener.
                    tvFilterName.setOnClickListener(v12 -> rbFilter.setChecked(true));
                    llFilters.addView(filterView);
                    // The current filter is ticked after its listener is attached, so opening the
                    // sheet also fires that listener for the current row.
                    if (tvFilterName.getText().toString().equals(selectedFilter)) {
                        rbFilter.setChecked(true);
                    }
                }
            }
            filterSheet.findViewById(R.id.tvCancel).setOnClickListener(v1 -> filterSheet.dismiss());
            filterSheet.setOnDismissListener(dialog -> filterSheetShowing = false);
            filterSheet.show();
        });
    }

    public final void fetchUsers(boolean fresh) {
        // fresh restarts from page one by emptying the adapter and resetting the presenter's
        // paging before loading. With false, both are left alone and the result is appended.
        if (fresh) {
            adapter.clearUsers();
            presenter.resetPaging();
        }

        presenter.loadUsers(selectedFilter);
    }

    public final void selectFilter(int position) {
        // Works only after the filter sheet has been opened once, because it reads the rows from
        // filterSheet.
        LinearLayout llFilters = filterSheet.findViewById(R.id.llFilters);
        if (llFilters != null) {
            // Every radio button is unchecked first, so only the one at position ends up checked.
            for (int i = 0; i < llFilters.getChildCount(); i++) {
                RadioButton rbFilter = llFilters.getChildAt(i).findViewById(R.id.rbFilter);
                rbFilter.setChecked(false);
            }
            LinearLayout filter = (LinearLayout) llFilters.getChildAt(position);
            // If position has no row, only the unchecking happens. Otherwise, position 1, for
            // example, sets selectedFilter to STUDENTS, which is sent to loadUsers and shown as
            // STUDENTS (n) once the page arrives.
            if (filter != null) {
                TextView tvFilterName = filter.findViewById(R.id.tvFilterName);
                selectedFilter = tvFilterName.getText().toString();
                RadioButton rbFilter = filter.findViewById(R.id.rbFilter);
                rbFilter.setChecked(true);
                fetchUsers(true);
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        // Reloads from page one with the current filter and query.
        fetchUsers(true);
    }

    @Override
    public void onItemClick(DeleteUserModel user) {
        Intent i = new Intent(this, UserProfileActivity.class);
        // The profile screen receives the id as a string extra.
        i.putExtra("EXTRA_USER_ID", String.valueOf(user.getId()));
        startActivity(i);
    }

    @Override
    public void onItemSelectionChanged(DeleteUserModel user, boolean selected) {
        // Keying by user id lets a tick survive row recycling and refetches. Unticking removes the
        // key, so isEmpty and size count only ticked users.
        if (selected) {
            selectedUsers.put(user.getId(), true);
        } else {
            if (selectedUsers.containsKey(user.getId())) {
                selectedUsers.remove(user.getId());
            }
        }
    }

    @Override
    public void onDeleteClick(DeleteUserModel user) {
        // The row's delete icon always takes the single-user path with that row's id.
        showDeleteConfirmation(true, user.getId());
    }

    public final void showDeleteConfirmation(boolean single, Integer userId) {
        // single picks the title and message; userId is read only on the single path.
        ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Delete", single ? "Delete user?" : "Delete selected users?", single ? "This user will be deleted permanently." : "All users will be permanently deleted.");
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onNegativeClicked() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClicked() {
                if (single) {
                    ArrayList<Integer> userIds = new ArrayList<>();
                    userIds.add(userId);
                    presenter.deleteUsers(userIds);
                } else {
                    // The bulk path copies the ids present when Delete is pressed, not when the
                    // dialog opened.
                    presenter.deleteUsers(new ArrayList<>(selectedUsers.keySet()));
                }
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    @Override
    public void onUsersLoaded(DeleteUserApiModel.DeleteUsersData data) {
        // A null page is ignored, leaving the list and count as they were.
        if (data != null) {
            // Any filter other than ALL USERS tints the filter button blue with a dotted icon; ALL
            // USERS restores the grey outline.
            if (!selectedFilter.equals(filterOptions[0])) {
                TextView tvFilter = llFilters.findViewById(R.id.tvFilter);
                tvFilter.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.royalblue));
                View ivFilterIcon = llFilters.findViewById(R.id.ivFilter);
                ivFilterIcon.setBackground(ErrorLogger.getDrawable(R.drawable.ic_filter_green_dot_color_blue, this));
            } else {
                TextView tvFilter = llFilters.findViewById(R.id.tvFilter);
                tvFilter.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorSecondaryText));
                View ivFilterIcon = llFilters.findViewById(R.id.ivFilter);
                ivFilterIcon.setBackground(ErrorLogger.getDrawable(R.drawable.ic_filter_outline, this));
            }
            // The filter label is joined into the format string, so STUDENTS with a count of 12
            // shows STUDENTS (12).
            tvUsersCount.setText(String.format(Locale.getDefault(), selectedFilter + " (%d)", data.getCount()));
            // Each incoming user takes its ticked state from selectedUsers before being added, so
            // rows loaded while in select mode show their earlier ticks.
            for (DeleteUserModel userModel : data.getUsers()) {
                userModel.setSelected(selectedUsers.containsKey(userModel.getId()));
            }
            adapter.addUsers(data.getUsers());

            // The empty message depends on the adapter's total after appending, not on this page
            // alone.
            if (adapter.getItemCount() < 1) {
                tv_no_users.setVisibility(View.VISIBLE);
            } else {
                tv_no_users.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }
}
