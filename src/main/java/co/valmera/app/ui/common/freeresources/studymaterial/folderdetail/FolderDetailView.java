/*
 * Callbacks through which the folder screen is given a loaded folder's detail and is told that an
 * attachment was added or removed or that the folder was deleted.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail;

import co.valmera.app.data.model.freeresources.FolderDetailModel;
import co.valmera.app.ui.base.MvpView;

/**
 * A study material folder's files, which its editors add to and remove from.
 */
public interface FolderDetailView extends MvpView {

    void showFolderDetail(FolderDetailModel.FolderDetail folderDetail);

    void onAttachmentAdded();

    void onAttachmentRemoved();

    void onFolderDeleted();
}
