package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import co.valmera.app.data.model.caretaker.GetCaretakersModel;
import co.valmera.app.ui.base.MvpView;

/**
 * The organisation's payment caretakers, or its enquiry caretakers.
 */
public interface CaretakerSettingsView extends MvpView {

    /** The payment caretakers. */
    void showCaretakers(GetCaretakersModel model);

    /** The enquiry caretakers. */
    void updateCaretakers(GetCaretakersModel model);
}
