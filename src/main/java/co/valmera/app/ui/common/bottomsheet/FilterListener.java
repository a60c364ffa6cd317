package co.valmera.app.ui.common.bottomsheet;

import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO;

/**
 * Told which option of a {@link BottomSheetHelper} sheet was picked.
 */
public interface FilterListener {

    /** tag is the tag the sheet was shown with, so one listener can serve several sheets. */
    void onBottomSheetItemClicked(MyBottomSheetDTO item, String tag);
}
