/*
 * Lets the user pick one entry from a list the presenter loads, either to assign a lead at once or
 * to return the choice to the caller. onCreate requires a "PARAM_TYPE" extra. It starts the item
 * load, remembers any preselected item and JSON payload, and shows a single-item selector fragment
 * whose done callback leads to handleSelection. When the presenter allows it, an "Add New" menu
 * item opens CownerDetailsActivity, and a successful return from that screen reloads the list.
 * Back and the toolbar's home button finish with RESULT_OK and an empty intent.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.tutor.enquiry.create.EnquiryPresenter;
import co.valmera.app.ui.tutor.enquiry.create.EnquiryView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AssignLeadActivity extends BaseActivity implements EnquiryView {

    @Inject
    public EnquiryPresenter<EnquiryView> presenter;

    /**
     * Stays empty unless "param_send_json" is given, and handleSelection parses it for type 2.
     */
    public String sendJson = "";

    public SelectSingleItemFragment selectorFragment;

    /**
     * Set to an empty list in onCreate so the selector fragment has a list before the presenter's
     * items arrive.
     */
    public ArrayList<? extends Selectable> items;
    /**
     * The item the caller preselected, applied to the selector each time items load.
     */
    public Selectable selectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_lead);
        initPresenter();
        if (getIntent().hasExtra("PARAM_TYPE")) {
            items = new ArrayList<>();
            presenter.loadItems();
            selectedItem = getIntent().getParcelableExtra("param_selected_item");

            if (getIntent().hasExtra("param_send_json"))
                sendJson = getIntent().getStringExtra("param_send_json");
        } else {
            showMessage("Error in Selection !!");
            finish();
        }
        showSelectorFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Add New item is added only when the presenter allows new entries.
        if (presenter != null && presenter.canAddNew()) {
            getMenuInflater().inflate(R.menu.menu_single_option, menu);
            menu.findItem(R.id.option_1).setTitle("Add New");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finishWithSuccess();
            return true;
        }

        if (item.getItemId() == R.id.option_1) {
            if (presenter != null && presenter.canAddNew()) {
                Intent intent = new Intent(this, CownerDetailsActivity.class);
                // The request code 435 sent here is the one onActivityResult checks before
                // reloading the list.
                intent.putExtra("param_cowner_type", 84);
                startActivityForResult(intent, 435);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the list after a new entry has been created.
        if (requestCode == 435 && resultCode == RESULT_OK) {
            if (presenter != null) {
                presenter.loadItems();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSuccess();
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.detachView();
        super.onDestroy();
    }

    public final void initPresenter() {
        getActivityComponent().inject(this);
        // Injection must come first, or onAttach would be called on a null presenter.
        presenter.onAttach(this);
    }

    @Override
    public void onItemsLoaded(ArrayList<? extends Selectable> items) {
        this.items = items;
        // The raw cast lets the wildcard list reach the fragment's setter, and the preselected
        // item is applied again on every load, including the reload after a new entry is added.
        selectorFragment.setItems((ArrayList) items);
        if (selectedItem != null && this.items != null) {
            selectorFragment.setSelectedItem(selectedItem);
        }
    }

    public final void handleSelection(Selectable item) {
        // Type 2 assigns the lead right away; any other type hands the selection back to the caller.
        if (getIntent().getIntExtra("PARAM_TYPE", -1) == 2) {
            // The cast requires sendJson to parse to a JSON object; the chosen item's id is added
            // as "assignedTo", so {"id":5} with item id 7 becomes {"id":5,"assignedTo":7} before
            // it goes to the presenter.
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(sendJson);
            jsonObject.addProperty("assignedTo", item.getItemId());
            presenter.assignLead(jsonObject);
        } else {
            Intent intent = new Intent();
            // The chosen item is returned under the same key the caller used to preselect it.
            intent.putExtra("param_selected_item", item);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void finishWithSuccess() {
        // The empty intent means callers get RESULT_OK with no selected item when the user leaves
        // without choosing.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Assign Lead");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showSelectorFragment() {
        setupToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment receives the list held at this moment, and later loads reach it through
        // setItems.
        selectorFragment = SelectSingleItemFragment.newInstance(true, items, false, true);
        selectorFragment.setDoneCallback(() -> {
            // Pressing done with nothing selected does nothing, so the screen stays open.
            if (selectorFragment.getSelectedItem() == null) {
                return;
            }
            handleSelection(selectorFragment.getSelectedItem());
        });
        transaction.replace(R.id.frame_layout, selectorFragment, SelectSingleItemFragment.TAG);
        transaction.addToBackStack(SelectSingleItemFragment.TAG);
        transaction.commit();
    }
}
