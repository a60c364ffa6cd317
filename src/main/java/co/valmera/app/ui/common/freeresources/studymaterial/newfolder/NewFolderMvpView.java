/*
 * Callbacks the folder presenter makes when a tag list or a folder save comes back, with one
 * callback for each kind of folder and for create or edit.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The screen that creates or renames a folder (study material, videos, or a batch's videos) and
 * sets its tags.
 */
public interface NewFolderMvpView extends MvpView {

    /**
     * Gets the organisation's tags, or an empty list when the response carried none.
     */
    void onTagsLoaded(ArrayList<NameId> nameIds);

    /** A study material folder was created. */
    void onFolderCreated(String folderName, ArrayList<NameId> tags);

    /** A videos folder was created under parentId (-1: at the top). */
    void onFolderAdded(String folderName, ArrayList<NameId> tags, int parentId);

    /** A study material folder was renamed or retagged. */
    void onFolderSaved(String folderName, ArrayList<NameId> tags);

    /** A videos folder was renamed or retagged. */
    void onFolderUpdated(String folderName, ArrayList<NameId> tags);

    /**
     * A batch's videos folder was created at the top, with a parentFolderId not above 0.
     */
    void onBatchFolderAdded(String folderName, ArrayList<NameId> selectedBatches);

    void onBatchSubfolderAdded(String folderName, ArrayList<NameId> selectedBatches);
}
