/*
 * Holds the StudyMaterialFragment it answers for. On a positive answer, it calls the fragment
 * presenter's saveStudyMaterialLink with the batch code, an empty link and true. It does nothing
 * when the fragment has no batch or presenter yet, and both answers ignore the dialog's type
 * argument.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;

/**
 * Confirm-dialog answer for removing a batch's external study material link: a yes saves the
 * link as empty, which clears it; a no leaves it.
 */
public class DeleteLinkListener implements IconConfirmDialog.ConfirmDialogListener {

    private final StudyMaterialFragment fragment;

    public DeleteLinkListener(StudyMaterialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(int type) {
        if (fragment.batchList == null || fragment.presenter == null) {
            return;
        }
        fragment.presenter.saveStudyMaterialLink(fragment.batchList.getBatchCode(), "", true);
    }

    @Override
    public void onNegativeClick(int type) {
    }
}
