/*
 * Shows one study material folder on its own screen: a StudyMaterialFragment is placed in a
 * FrameLayout built in code, fed from the launching Intent's extras. The fragment calls back
 * through isActive and onViewReady. The screen always hands RESULT_OK to its caller.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.BaseActivity;

/**
 * One sub-folder of the study material: hosts a StudyMaterialFragment for the folder given under
 * "PARAM_ID" (title "PARAM_FOLDER_NAME"). Any change made inside is reported back as RESULT_OK,
 * so the parent level reloads.
 */
public class StudyMaterialActivity extends BaseActivity implements StudyMaterialFragment.FragmentInteractionListener {

    public StudyMaterialFragment fragment;
    public int folderId;
    public String folderName;
    private int containerId = View.NO_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        if (savedInstanceState != null) {
            // Fragments restored in super.onCreate look for their container by id, so a recreated
            // screen must reuse the id it had or those fragments find no view.
            containerId = savedInstanceState.getInt("STATE_CONTAINER_ID", View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            // On first creation, generateViewId gives an id that no other view in this layout
            // uses.
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        setContentView(container);

        // A missing PARAM_ID gives 0, which the presenter treats as the top level.
        folderId = getIntent().getIntExtra("PARAM_ID", 0);
        folderName = getIntent().getStringExtra("PARAM_FOLDER_NAME");
        BatchList batchList = getIntent().getParcelableExtra("param_batch_details");
        BatchCoownerSettings coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
        // Without the extra, the overridable default decides, and it is true here.
        boolean isFreeResource = getIntent().getBooleanExtra("PARAM_IS_FREE_RESOURCE", isFreeResourceByDefault());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(folderName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fragment = StudyMaterialFragment.createInstance(batchList, coownerSettings, isFreeResource, folderId);
        // replace removes any fragment already in the container, including one restored from saved
        // state, so only the new one shows the folder.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        // The parent level cannot tell what changed here, so it always reloads on return.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_CONTAINER_ID", containerId);
    }

    /**
     * Free resources unless the caller says otherwise; the batch resources screen overrides it.
     */
    public boolean isFreeResourceByDefault() {
        return true;
    }

    @Override
    public boolean isActive() {
        // False as soon as finish() has been called, even before the screen is destroyed.
        return !isFinishing();
    }

    @Override
    public void onViewReady() {
        // A load is asked for only while the fragment has no data, so a repeated onViewReady does
        // not fetch twice.
        if (fragment != null && !fragment.isDataLoaded()) {
            fragment.onDataChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves as Back, so the RESULT_OK set in onCreate still reaches the caller.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
