package co.valmera.app.ui.tutor.feemanagement.feerecord;

import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.base.MvpView;

/**
 * Starting a fee record: its students, fee structure, joining date, discount and EzCred EMI.
 */
public interface FeeRecordView extends MvpView {

    /** The screen cannot go on (the fee settings could not be loaded). */
    void onFinishRequested();

    /** The fee structures are loaded; the picker can open. */
    void onFeeStructuresFetched();

    /** The tutor's fee settings (tax, EzCred EMI). */
    void onFeeSettingsFetched(FeeSettingsModel data);

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    Object createPresenter();
}
