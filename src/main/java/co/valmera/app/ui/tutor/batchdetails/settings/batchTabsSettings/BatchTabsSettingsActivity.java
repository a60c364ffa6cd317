/*
 * Loads the batch's tabs into one list that both the adapter and the drag callback use, lets the
 * user drag rows up or down, and on save sends each tab's id with its position. The list is the
 * only state they share: drags reorder it in place, the adapter reads it on every bind, and
 * saveOrder turns its final order into the request. Both calls run on the io scheduler with
 * replies on the ui scheduler, and their subscriptions are cleared when the screen is destroyed.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The order of a batch's tabs (announcements, study material, tests ...) for PARAM_BATCH_CODE:
 * the tabs are dragged into the wanted order and saved; RESULT_OK after a save.
 */
public class BatchTabsSettingsActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Owned here and read by TabsAdapter directly, so every change must be followed by an adapter
     * notify.
     */
    private final ArrayList<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel> tabs = new ArrayList<>();
    private DataManager dataManager;
    private SchedulerProvider schedulerProvider;
    private String batchCode;
    private TabsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_tabs_settings);
        batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        if (batchCode == null) {
            showToast("Error loading tabs");
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Reorder tabs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ValmeraApplication application = (ValmeraApplication) getApplication();
        dataManager = application.getAppComponent().dataManager();
        schedulerProvider = application.getAppComponent().schedulerProvider();

        RecyclerView rvTabs = findViewById(R.id.rv_tabs);
        rvTabs.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TabsAdapter();
        rvTabs.setAdapter(adapter);
        // The drag directions are up and down and there are no swipe directions, so rows can only
        // be reordered, never removed.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Each call swaps the two given positions; as a row is dragged past its neighbours
                // one at a time, these swaps move it step by step. For example, dragging the third
                // of A, B, C to the top gives A, C, B and then C, A, B.
                Collections.swap(tabs, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true accepts the move, so the drag continues from the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rvTabs);
        findViewById(R.id.btn_save_tabs).setOnClickListener(v -> saveOrder());
        loadTabs();
    }

    private void loadTabs() {
        showProgress();
        disposables.add(dataManager.getBatchTabsOrder(batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    hideProgress();
                    tabs.clear();
                    // The old rows are cleared first, so a reload replaces the list rather than
                    // appending to it.
                    tabs.addAll(response.getData().getTabs());
                    adapter.notifyDataSetChanged();
                }, error -> {
                    hideProgress();
                    onError(error.getMessage());
                }));
    }

    private void saveOrder() {
        JsonArray order = new JsonArray();
        for (int i = 0; i < tabs.size(); i++) {
            JsonObject tab = new JsonObject();
            tab.addProperty("tabId", tabs.get(i).getTabId());
            // Orders are 1-based list positions: the list C, A, B saves C as 1, A as 2 and B as 3.
            // With no tabs loaded, the tabs array is sent empty.
            tab.addProperty("order", i + 1);
            order.add(tab);
        }
        JsonObject body = new JsonObject();
        body.addProperty("batchCode", batchCode);
        body.add("tabs", order);
        showProgress();
        disposables.add(dataManager.saveBatchTabsOrder(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    hideProgress();
                    showToast("Tabs order saved");
                    // RESULT_OK is set only after the server accepts the order; backing out sets
                    // no result, so the settings screen does not reload.
                    setResult(RESULT_OK);
                    finish();
                }, error -> {
                    hideProgress();
                    onError(error.getMessage());
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Clearing drops a pending load or save, so a late reply cannot touch the list or finish
        // this screen after destruction.
        disposables.clear();
        super.onDestroy();
    }

    private class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabHolder> {

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the platform's one-line list item, whose text view is android.R.id.text1.
            return new TabHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel tab = tabs.get(position);
            // Rows show the label, or the tab type when the label is null.
            holder.label.setText(tab.getLabel() != null ? tab.getLabel() : tab.getTabType());
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        class TabHolder extends RecyclerView.ViewHolder {
            final TextView label;

            TabHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
