/*
 * Builds a two-button confirmation dialog from four strings kept in its arguments Bundle, while
 * the click callback is a plain field set after creation. newInstance packs the texts, and
 * onCreateView reads them back with requireArguments. It hides the message and the negative button
 * when their text is null or empty. Each click goes to the callback when one is set, and otherwise
 * dismisses the dialog itself.
 */
package co.valmera.app.ui.common.dialogs.confirm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.llp.R;

/**
 * A confirmation with a title, an optional message and two buttons. An empty negative text leaves
 * only the positive button. The clicks go to the callback, which dismisses the dialog; without a
 * callback a click only dismisses it.
 */
public class ConfirmDialog extends DialogFragment {

    public static final String TAG = "ConfirmDialog";

    private static final String ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT";
    private static final String ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    /**
     * This is not stored in the arguments, so a fragment the system recreates has it null until
     * setCallback runs again, and clicks then fall back to dismiss.
     */
    private ConfirmDialogCallback callback;

    /** message may be null, then only the title is shown. */
    public static ConfirmDialog newInstance(String negativeText, String positiveText, String title, String message) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_NEGATIVE_TEXT, negativeText);
        args.putString(ARG_POSITIVE_TEXT, positiveText);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(ConfirmDialogCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        // requireArguments throws when the dialog was given no arguments, which is the case if it
        // was not built through newInstance.
        Bundle args = requireArguments();

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        Button btnNegative = view.findViewById(R.id.btn_negative);
        Button btnPositive = view.findViewById(R.id.btn_positive);

        tvTitle.setText(args.getString(ARG_TITLE));
        String message = args.getString(ARG_MESSAGE);
        tvMessage.setText(message);
        // TextUtils.isEmpty treats null and "" alike, so both a null message and "" give GONE,
        // leaving only the title.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        String negativeText = args.getString(ARG_NEGATIVE_TEXT);
        btnNegative.setText(negativeText);
        // Passing "" or null as the negative text removes that button, so the dialog has only the
        // positive one.
        btnNegative.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
        // The positive button is never hidden, even when its text is null.
        btnPositive.setText(args.getString(ARG_POSITIVE_TEXT));

        // When a callback is set, the dialog does not dismiss itself here; closing it is left to
        // the callback.
        btnNegative.setOnClickListener(v -> {
            if (callback != null) {
                callback.onNegativeClicked();
            } else {
                dismiss();
            }
        });
        btnPositive.setOnClickListener(v -> {
            if (callback != null) {
                callback.onPositiveClicked();
            } else {
                dismiss();
            }
        });
        return view;
    }
}
