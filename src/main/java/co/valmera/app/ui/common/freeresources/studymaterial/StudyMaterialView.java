/*
 * Callbacks a study material screen gives its presenter: pages of folders and files, the tag list,
 * refresh and loading state, and notices that data changed.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * A level of study material (free, or a batch's): its folders and files, a page at a time.
 */
public interface StudyMaterialView extends MvpView {

    /** A page of the level's folders and files. */
    void onFolderLoaded(MultilevelFolderResponse.MultilevelFolder folder);

    /**
     * The presenter shows this only for the first page, so later pages load without it.
     */
    void showRefreshing();

    void hideRefreshing();

    /** The tags to filter by, to choose from. */
    void onTagsSelected(ArrayList<NameId> incomingTagList);

    /** Something was added or deleted; the level is loaded again. */
    void onDataChanged();

    /** The batch's study material link changed. */
    void onDataRefreshed();

    /** Loads the first page (isRefresh) or the next one. */
    void fetchStudyMaterial(boolean isRefresh);

    void onReloadRequested();
}
