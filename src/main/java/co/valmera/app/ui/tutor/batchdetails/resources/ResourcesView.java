/*
 * Callbacks the ResourcesPresenter sends to the resources screen after a request succeeds, most of
 * them once the loading indicator is hidden. fetchData and refreshData are requests the screen
 * carries out itself.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import androidx.fragment.app.FragmentActivity;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * A batch's resources tab, or the organisation's free resources: folders and videos, their tags,
 * and the results of hiding or deleting them.
 */
public interface ResourcesView extends MvpView {

    /** The hosting activity (a BaseActivity; typed loosely until BaseActivity is in the build). */
    FragmentActivity getParentActivity();

    /** The folders and videos of the tutor's (or the free) resources. */
    void onResourcesFetched(FreeResourceV2ApiModel freeResourceV2ApiModel);

    /** A page of a student's resources, and how many there are in all. */
    void onResourceItemsFetched(ArrayList<ResourceItem> items, int total);

    void onTagsFetched(ArrayList<NameId> tagItems);

    /**
     * active is the state the presenter requested, not one read back from the server.
     */
    void onVideoStatusUpdated(boolean active);

    void onResourceDeleted();

    /**
     * Follows onResourceDeleted after each successful delete.
     */
    void onResourceChanged();

    void fetchData();

    void refreshData();
}
