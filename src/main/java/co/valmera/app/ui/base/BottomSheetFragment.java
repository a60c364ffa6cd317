/*
 * Base for bottom-sheet screens. It holds the contract the sign-up sheet reports to and a factory
 * that builds that sheet with its deeplink in the arguments.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the screens shown as a bottom sheet.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    /** What the host of the sign-up sheet does with what the visitor does on it. */
    public interface BottomSheetContract {

        void onCloseClicked();

        void submitContact(String contactNo, String extra, long id);
    }

    /** The sign-up sheet of a "signup" deeplink. */
    public static BottomSheetFragment newInstance(DeeplinkModel deeplinkModel) {
        // The deeplink goes into the arguments, which the fragment system restores when it
        // recreates the sheet. The method returns a SignUpSheetFragment under the base type.
        Bundle bundle = new Bundle();
        bundle.putParcelable(SignUpSheetFragment.PARAM_DEEPLINK, deeplinkModel);
        SignUpSheetFragment fragment = new SignUpSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
