/*
 * Hosts two tabbed pages, study material and videos, under a toolbar with a filter action. The
 * filter action asks the presenter for tags. The presenter answers through onTagsLoaded, which
 * merges the earlier selection into the fresh list and opens SelectTagsActivity. The chosen tags
 * come back in onActivityResult and are pushed to both fragments. Each page loads its data lazily,
 * the first page in onViewReady and the others when first selected.
 */
package co.valmera.app.ui.common.freeresources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter;
import co.valmera.app.ui.common.freeresources.FreeResourcesPresenter;
import co.valmera.app.ui.common.freeresources.FreeResourcesView;

public class FreeResourcesActivity extends BaseActivity implements FreeResourcesView,
        ResourcesFragment.FragmentListener,
        StudyMaterialFragment.FragmentInteractionListener {

    @BindView(R.id.tab_layout_payments)
    TabLayout tab_layout;
    @BindView(R.id.view_pager_payments)
    ViewPager view_pager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Injected in initPresenter and attached there. It is detached in onDestroy.
     */
    @Inject
    FreeResourcesPresenter<FreeResourcesView> presenter;

    private BatchDetailsPagerAdapter pagerAdapter;
    private StudyMaterialFragment studyMaterialFragment;
    private ResourcesFragment resourcesFragment;
    private ArrayList<NameId> selectedItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);

        // The views must be bound and the presenter injected before initViews, because setting up
        // the pager uses view_pager, tab_layout and toolbar.
        initPresenter();
        initViews();

    }

    @Override
    public void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    private void initPresenter() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);

        presenter.onAttach(this);
    }

    private void setupViewPager() {
        pagerAdapter = new BatchDetailsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addTitle(getString(R.string.view_pager_free_resource_study_material));
        pagerAdapter.addTitle(getString(R.string.view_pager_free_resource_videos));

        // Fragments the FragmentManager restored after recreation are looked up by pager id and
        // position and reused, so a fresh instance is created only when none exists. Positions
        // come from the title strings added above.
        studyMaterialFragment = (StudyMaterialFragment) BatchDetailsPagerAdapter.findFragment(getSupportFragmentManager(), view_pager.getId(),
                pagerAdapter.getPosition(getString(R.string.view_pager_free_resource_study_material)));
        if (studyMaterialFragment == null) {
            studyMaterialFragment = StudyMaterialFragment.newInstance();
        }
        pagerAdapter.addFragment(studyMaterialFragment);

        resourcesFragment = (ResourcesFragment) BatchDetailsPagerAdapter.findFragment(getSupportFragmentManager(), view_pager.getId(),
                pagerAdapter.getPosition(getString(R.string.view_pager_free_resource_videos)));
        if (resourcesFragment == null) {
            resourcesFragment = ResourcesFragment.newInstance(null, null,  true);
        }
        pagerAdapter.addFragment(resourcesFragment);

        view_pager.setAdapter(pagerAdapter);
        // With the limit equal to the page count (two), both pages are kept alive while switching
        // tabs, so the held fragment references stay usable.
        view_pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tab_layout.setupWithViewPager(view_pager);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page must be a BaseFragment for this cast. A page loads its data only the
                // first time it is selected, as long as it has not already loaded.
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(position);
                if (!fragment.isDataLoaded()) {
                    fragment.loadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Study Material");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        setupToolbar();
        setupViewPager();
        selectedItems = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem item = menu.findItem(R.id.option_1);
        // The item shows only an icon. The red-dot variant marks that at least one tag is
        // currently selected.
        item.setTitle("");
        if (hasSelection()) {
            item.setIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_filter_red_dot_color_white_22dp));
        } else {
            item.setIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_filter_color_white_20dp));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // Tags are fetched first. The result arrives in onTagsLoaded, which opens the tag
            // selection screen.
            presenter.fetchTags();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private boolean hasSelection() {
        // Returns true as soon as any item is selected. An empty list yields false.
        for (NameId item : selectedItems) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }


    private void launchSelectTags() {
        // Request code 1234 ties this launch to the check in onActivityResult. The current list,
        // with its selection flags, is passed as the selectable items.
        startActivityForResult(new Intent(this, SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", selectedItems)
                .putExtra("PARAM_SHOW_ADD_OPTION", false), 1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces the previous one. The study material page reloads
                // with the new tags, and the videos page applies them.
                selectedItems = data.getParcelableArrayListExtra("PARAM_ITEMS");
                setupToolbar();
                studyMaterialFragment.setTags(selectedItems);
                studyMaterialFragment.reload();
                resourcesFragment.applyTags(selectedItems);
            }
        }
    }

    @Override
    public void onViewReady() {
        // Loads the study material page if it has not loaded yet. The videos page waits until its
        // tab is selected.
        if (!studyMaterialFragment.isDataLoaded()) {
            studyMaterialFragment.loadData();
        }
    }

    @Override
    public boolean hasBatchAccess() {
        return true;
    }

    @Override
    public void onTagsLoaded(ArrayList<NameId> selectedItems) {
        mergeSelectedItems(selectedItems);
        launchSelectTags();
    }

    // Carries the selection of previously chosen tags over to the freshly loaded list.
    private void mergeSelectedItems(ArrayList<NameId> incoming) {
        // Keyed by id, so if the incoming list repeats an id, the later item wins. Example: the
        // previous selection has ids 3 and 5 selected, and the incoming ids are 4 and 3. Id 3 is
        // marked selected, id 5 is dropped because it is absent, and the result is [3, 4].
        SparseArray<NameId> map = new SparseArray<>();
        for (NameId item : incoming) {
            map.put(item.getId(), item);
        }
        for (NameId item : selectedItems) {
            if (item.isSelected()) {
                NameId selected = map.get(item.getId(), null);
                if (selected != null) {
                    selected.setIsSelected(true);
                }
            }
        }
        ArrayList<NameId> mergedItems = new ArrayList<>();
        // SparseArray keeps its keys sorted, so the merged list is in ascending id order, not in
        // the incoming order.
        for (int i = 0; i < map.size(); i++) {
            mergedItems.add(map.valueAt(i));
        }
        this.selectedItems = mergedItems;
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return super.getActivityComponent();
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }
}
