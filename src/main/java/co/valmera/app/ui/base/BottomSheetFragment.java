package co.valmera.app.ui.base;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the screens shown as a bottom sheet.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
}
