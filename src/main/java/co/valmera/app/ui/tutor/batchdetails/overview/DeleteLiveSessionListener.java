/*
 * Holds the fragment and one live card. The fragment's presenter and batchList are read only when
 * the user confirms, so whatever they hold at that moment is what gets used. The negative answer
 * does nothing.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;

/**
 * The "cancel this live session?" confirmation of OverviewFragment: yes cancels the card's live
 * session and reloads the batch.
 */
public class DeleteLiveSessionListener implements IconConfirmDialog.ConfirmDialogListener {

    private final OverviewFragment fragment;
    private final BatchList.LiveCard liveCard;

    public DeleteLiveSessionListener(OverviewFragment fragment, BatchList.LiveCard liveCard) {
        this.fragment = fragment;
        this.liveCard = liveCard;
    }

    @Override
    public void onPositiveClick(int type) {
        // The session id is boxed; checking it for null keeps the unboxing to int in the call
        // below from throwing.
        if (fragment.presenter == null || liveCard == null || liveCard.getLiveSessionId() == null || fragment.batchList == null) {
            return;
        }
        fragment.presenter.deleteLiveSession(liveCard.getLiveSessionId(), fragment.batchList.getBatchCode());
    }

    @Override
    public void onNegativeClick(int type) {
    }
}
