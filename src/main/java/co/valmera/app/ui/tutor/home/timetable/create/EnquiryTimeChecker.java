/*
 * TimeValidator drives these: trackScreenView on every attach, the batch list after fetching, and
 * onNoBatchSelected instead of a request when no batch is picked.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The create or edit event screen of the timetable.
 */
public interface EnquiryTimeChecker extends MvpView {

    void trackScreenView();

    void onEventUpdated();

    void onNoBatchSelected();

    void onBatchesFetched(ArrayList<BatchBaseModel> batches);

    /**
     * isMultipleBatch is true when more than one batch code was sent.
     */
    void onEventCreated(boolean isSmsEnabled, boolean isMultipleBatch);

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    Object provideActivityComponent();
}
