/*
 * Builds a non-cancelable AlertDialog from four strings that newInstance stores in the fragment
 * arguments, and forwards button taps to a DialogButtonListener set afterwards. The texts live in
 * the argument bundle, so onCreateDialog reads them from there rather than from fields. The
 * listener is a plain field, read only when a button is tapped.
 */
package co.valmera.app.ui.common.utils.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.utils.listeners.DialogButtonListener;

/**
 * A title and a message with one or two buttons (an empty button text leaves that button out); the
 * taps go to the {@link DialogButtonListener}. Not cancelable, so a button must be used.
 */
public class MessageDialogFragment extends DialogFragment {

    public static final String TAG = MessageDialogFragment.class.getSimpleName();

    private static final String ARG_NEGATIVE = "arg_negative";
    private static final String ARG_POSITIVE = "arg_positive";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";

    private DialogButtonListener listener;

    public static MessageDialogFragment newInstance(String negativeText, String positiveText, String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEGATIVE, negativeText);
        args.putString(ARG_POSITIVE, positiveText);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment made with the constructor instead of newInstance has no arguments; the empty
        // bundle makes every getString return null, giving no title, no message and no buttons.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE));
        String positive = args.getString(ARG_POSITIVE);
        // TextUtils.isEmpty treats null and "" alike, so passing either as positiveText drops the
        // positive button.
        if (!TextUtils.isEmpty(positive)) {
            // The listener is looked up at tap time, so one set after the dialog is shown still
            // gets the tap; with none set, the tap only dismisses the dialog.
            builder.setPositiveButton(positive, (dialog, which) -> {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            });
        }
        String negative = args.getString(ARG_NEGATIVE);
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            });
        }
        // Set on the fragment, which applies it to the dialog it shows, so the builder itself
        // needs no setCancelable call.
        setCancelable(false);
        return builder.create();
    }
}
