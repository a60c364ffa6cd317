/*
 * Runs a full-screen picker that lets the user choose several items from a list passed in the
 * launching intent, then returns the choice as an activity result. onCreate reads the list, seeds
 * selectedItems from items already flagged as selected, and installs the toolbar and a
 * SelectMultiItemFragment that shows the list. The options menu toggles allSelected and drives the
 * fragment. The fragment's done callback hands selectedItems to returnSelectedItems, which sets
 * RESULT_OK with both the chosen list and the full list. Leaving by back or by the toolbar close
 * icon finishes without setting a result.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemListener;

public class SelectMultiItemActivity extends BaseActivity {

    public ArrayList<Selectable> selectableList;
    public ArrayList<Selectable> selectedItems;
    public SelectMultiItemFragment fragment;
    public boolean allSelected;

    /**
     * Static accessor that gives outside code the live selectedItems list of the given activity.
     */
    public static ArrayList getSelectedItems(SelectMultiItemActivity activity) {
        return activity.selectedItems;
    }

    /**
     * Stores the flag on the given activity and returns the same value it was given.
     */
    public static boolean setAllSelected(SelectMultiItemActivity activity, boolean allSelected) {
        activity.allSelected = allSelected;
        return allSelected;
    }

    public ActivityComponent createPresenter() {


        return null;
    }

    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED, so pressing back
     * discards the selection.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        setUnbinder(ButterKnife.bind(this));
        // The list extra is required. Without it the screen shows an error and closes, and the
        // return keeps the rest of setup from running on a null list.
        if (getIntent() == null || getIntent().getParcelableArrayListExtra("param_selectable_list") == null) {
            showMessage("Error in Selection !!");
            finish();
            return;
        }

        selectableList = getIntent().getParcelableArrayListExtra("param_selectable_list");
        selectedItems=new ArrayList<>();
        // Must run after selectedItems is created, so that items arriving already flagged as
        // selected count toward the done check.
        collectSelectedItems();
        setupFragment();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem item = menu.findItem(R.id.option_1);
        // The title is read from allSelected when the menu is built, so the flag must be changed
        // before the menu is rebuilt.
        if (allSelected) {
            item.setTitle("Deselect All");
        } else {
            item.setTitle("Select All");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.option_1) {
            // Calls the matching fragment action and flips allSelected, so the next tap does the
            // opposite.
            if (allSelected) {
                fragment.clearSelection();
                allSelected = false;
            } else {
                fragment.refreshList();
                allSelected = true;
            }
            // Re-installs the toolbar as the action bar after the flag has changed, so a rebuilt
            // menu picks up the new title.
            setupToolbar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupFragment() {
        setupToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = SelectMultiItemFragment.newInstance(selectableList, "Done", true);
        // The item click listener is attached from the init callback, so it is set only once the
        // fragment reports that it is initialised.
        fragment.setInitCallback(() -> {
            fragment.setOnItemClickListener(new SelectMultiItemListener(this));
        });
        fragment.setDoneListener(() -> {
            // At least one item is required. An empty or null list shows a message and keeps the
            // screen open.
            if (selectedItems!=null && selectedItems.size() > 0) {
                returnSelectedItems(selectedItems);
            } else {
                showMessage("Atleast one should be selected");
            }
        });

        transaction.replace(R.id.frame_layout, fragment, SelectMultiItemFragment.TAG);
        transaction.commit();
    }

    public final void returnSelectedItems(ArrayList<Selectable> items) {
        Intent intent = new Intent();
        // Returns the chosen items under one key, and the full list with whatever selection flags
        // it now carries under another.
        intent.putParcelableArrayListExtra("param_selected_items", items).putParcelableArrayListExtra("PARAM_ITEMS",selectableList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void collectSelectedItems(){
        for (Selectable item : selectableList) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
    }

}
