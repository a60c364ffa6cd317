/*
 * Hosts SelectSingleItemFragment so the user can pick one Selectable, then hands the choice back
 * to the calling activity. onCreate reads the list and an optional preselected item from the
 * intent, and setupFragment installs the toolbar and the fragment. The toolbar's Done item returns
 * the fragment's current selection through returnResult, while the back button and the close icon
 * just finish.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import java.util.ArrayList;

import co.valmera.app.ui.base.ActivityComponent;

public class SelectSingleItemActivity extends BaseActivity {

    public ArrayList<Selectable> selectableList;
    public SelectSingleItemFragment fragment;
    /**
     * Optional preselection from the intent; it is applied to the fragment again whenever the back
     * stack changes.
     */
    public Selectable selectedItem;

    public ActivityComponent createPresenter() {
        return null;
    }

    /**
     * The result carries the chosen item under param_selected_item and copies param_extra_data
     * back unchanged when the caller supplied it.
     */
    public final void returnResult(Selectable selectable) {
        Intent intent = new Intent();
        intent.putExtra("param_selected_item",selectable);
        if(getIntent().hasExtra("param_extra_data")) {
            intent.putExtra("param_extra_data", getIntent().getStringExtra("param_extra_data"));
        }
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        setUnbinder(ButterKnife.bind(this));
        // The list extra is required; without it the activity reports an error and closes.
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_selectable_list") != null) {
            selectableList = getIntent().getParcelableArrayListExtra("param_selectable_list");
            selectedItem = getIntent().getParcelableExtra("param_selected_item");
            setupFragment();
        } else {
            showMessage("Error in Selection !!");
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        // Replaces whatever title the menu resource gives option_1.
        menu.findItem(R.id.option_1).setTitle("Done");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // With nothing selected, the tap is consumed and the screen stays open.
            if (fragment.getSelectedItem() != null) {
                returnResult(fragment.getSelectedItem());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        // setSupportActionBar must come before the getSupportActionBar calls that follow, which
        // configure this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupFragment() {
        setupToolbar();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = SelectSingleItemFragment.newInstance(selectableList, false,false);
        ft.replace(R.id.frame_layout,fragment, SelectSingleItemFragment.TAG);
        ft.addToBackStack(SelectSingleItemFragment.TAG);
        ft.commit();


        // commit() is carried out later, so the preselection cannot be set right away; the
        // back-stack listener fires once the transaction lands and the fragment is in the manager,
        // and again on any later back-stack change.
        fm.addOnBackStackChangedListener(() -> {
            if (selectedItem != null)
                fragment.setSelectedItem(selectedItem);
        });
    }
}
