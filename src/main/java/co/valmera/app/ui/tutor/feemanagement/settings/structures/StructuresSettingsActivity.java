/*
 * Lists the tutor's fee structures and lets them be added, edited and deleted. onCreate binds and
 * injects, builds an adapter over an empty list and asks the presenter to fetch. Results come back
 * through onStructuresLoaded, onLoadError and onStructureDeleted. Add and edit both open
 * FeeStructureActivity with request code 7532, and an OK result clears the list and fetches again.
 * Deletion is confirmed in a dialog before the presenter is asked. The row leaves the list only
 * after onStructureDeleted reports the id.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.structures;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.payments.structure.FeeStructureModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.tutor.feemanagement.settings.structures.FeeStructurePresenter;
import co.valmera.app.modules.ui.tutor.feemanagement.settings.structures.StructuresSettingsView;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;

public class StructuresSettingsActivity extends BaseActivity implements StructuresSettingsView, StructuresAdapter.StructureActionListener {

    @Inject
    public FeeStructurePresenter<StructuresSettingsView> presenter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.rv_structures)
    public RecyclerView recyclerStructures;

    @BindView(R.id.ll_no_structures)
    public View ll_no_structures;

    public StructuresAdapter adapter;

    @Override
    public void logDeleteEvent() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Fee Structure Delete");
    }

    /**
     * Failing to load closes the screen rather than showing an empty list.
     */
    @Override
    public void onLoadError() {
        showToast("Error loading!!");
        finish();
    }

    @Override
    public void onStructuresLoaded(FeeStructureModel feeStructureModel) {
        // Clearing before adding makes each load a replacement, not an append. The empty-state
        // view shows only when zero structures came back.
        adapter.clear();
        adapter.addStructures(feeStructureModel.getStructures());

        if (adapter.getItemCount() < 1) {
            ll_no_structures.setVisibility(View.VISIBLE);
        } else {
            ll_no_structures.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_add_structure)
    public void onAddStructureClicked() {
        // Adding passes no structure extra. Editing passes one under "param_fee_structure". Both
        // use 7532 so that one branch in onActivityResult handles both.
        startActivityForResult(new Intent(this, FeeStructureActivity.class), 7532);
    }

    @Override
    public void onEditStructure(FeeStructure structure) {
        startActivityForResult(new Intent(this, FeeStructureActivity.class).putExtra("param_fee_structure", structure), 7532);
    }

    @Override
    public void onDeleteStructure(final FeeStructure structure) {
        // The dialog callback only needs the id for the request and the EMI flag for tracking.
        confirmDelete(structure.getId(),structure.getEzEMIAllowed());
    }

    public final void confirmDelete(final int structureId,final int ezEmiAllowed) {
        final ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete fee template?", null);
        dialog.setCallback(new ConfirmDialogCallback() {

            @Override
            public void onNegativeClicked() {
                // Cancelling only closes the dialog; nothing is sent.
                dialog.dismiss();
            }

            @Override
            public void onPositiveClicked() {
                // a tracking failure must not stop the deletion
                try {
                    EventTracker.PaymentAnalytics.trackStructureDelete(StructuresSettingsActivity.this,ezEmiAllowed);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // The row stays visible until onStructureDeleted confirms the id.
                showToast("Deleting template...");
                presenter.deleteStructure(structureId, presenter.getRequestScope());
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled editor, leaves the list as it is.
        if (requestCode == 7532 && resultCode == RESULT_OK) {
            adapter.clear();
            presenter.fetchStructures(presenter.getRequestScope());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_structures_settings);

        // Order matters: the presenter is attached by initialize, and the adapter must exist
        // before the fetch result reaches onStructuresLoaded.
        initialize();

        setupRecyclerView();

        presenter.fetchStructures(presenter.getRequestScope());
    }

    @Override
    public void onDestroy() {
        // presenter is null if injection never ran.
        if (presenter != null) {
            presenter.onDetach();
        }

        super.onDestroy();
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem menuItem = menu.findItem(R.id.option_1);
        // option_1 is shown as a plus icon with no title and leads to the same add flow as the
        // button.
        menuItem.setIcon(R.drawable.ic_add_plus);
        menuItem.setTitle("");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            onAddStructureClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStructureDeleted(int structureId) {
        showToast("Structure deleted successfully");
        // Removes the row by id only after the presenter reports success.
        adapter.removeStructure(structureId);
    }

    public final void initialize() {
        setUnbinder(ButterKnife.bind(this));
        super.getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Manage fee structures");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupRecyclerView() {
        // Also sets up the toolbar. The adapter is given this activity as its edit/delete
        // listener.
        setupToolbar();

        adapter = new StructuresAdapter(this, new ArrayList<FeeStructure>(), this);
        recyclerStructures.setAdapter(adapter);
        recyclerStructures.setLayoutManager(new LinearLayoutManager(this));
    }
}
