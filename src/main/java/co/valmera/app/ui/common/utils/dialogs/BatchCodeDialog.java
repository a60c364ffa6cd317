/*
 * newInstance puts the title, button texts, hint, line mode and initial text in the arguments, and
 * also keeps the initial text in a field. onCreateView builds the input from the arguments and
 * fills it through setInputText, using the argument text when the field is null. Callers may
 * change the text or show an error while the dialog is open; both act on the input only while the
 * view exists. The listener lives only in a field, so after the fragment is recreated a click only
 * dismisses until setListener is called again.
 */
package co.valmera.app.ui.common.utils.dialogs;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.utils.listeners.BatchCodeListener;
import co.valmera.llp.R;

/**
 * Asks for one line of text (a batch code, a topic, a link, a name) or, when made multi-line, a
 * message. Both buttons give the typed text to the listener, which decides whether to dismiss;
 * without a listener a click only dismisses.
 */
public class BatchCodeDialog extends DialogFragment {

    public static final String TAG = "BatchCodeDialog";

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT";
    private static final String ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT";
    private static final String ARG_HINT = "ARG_HINT";
    private static final String ARG_MULTI_LINE = "ARG_MULTI_LINE";
    private static final String ARG_INPUT_TEXT = "ARG_INPUT_TEXT";

    private BatchCodeListener listener;
    private EditText etInput;
    /**
     * The text for the input. It lasts across view rebuilds of the same instance and is refilled
     * from the arguments after the fragment is recreated.
     */
    private String inputText;

    /** inputText fills the field when the dialog opens; it may be null. */
    public static BatchCodeDialog newInstance(String title, String negativeText, String positiveText, String hint,
                                              boolean multiLine, String inputText) {
        BatchCodeDialog dialog = new BatchCodeDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_NEGATIVE_TEXT, negativeText);
        args.putString(ARG_POSITIVE_TEXT, positiveText);
        args.putString(ARG_HINT, hint);
        args.putBoolean(ARG_MULTI_LINE, multiLine);
        args.putString(ARG_INPUT_TEXT, inputText);
        dialog.setArguments(args);
        // Also set directly, so that a setInputText call made before the view exists is not
        // overwritten by the argument value in onCreateView.
        dialog.inputText = inputText;
        return dialog;
    }

    public void setListener(BatchCodeListener listener) {
        this.listener = listener;
    }

    /** Replaces the text in the field, also for the next time the dialog opens. */
    public void setInputText(String text) {
        this.inputText = text;
        if (etInput != null) {
            etInput.setText(text);
            // Moves the cursor to the end of the new text, so typing continues after it.
            etInput.setSelection(etInput.getText().length());
        }
    }

    /** Shows the error on the field; an empty or null error clears it. */
    public void setError(String error) {
        if (etInput != null) {
            // Passing null removes both the error icon and its message.
            etInput.setError(TextUtils.isEmpty(error) ? null : error);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_batch_code, container, false);
        Bundle args = requireArguments();
        // Only when this instance holds no text yet, e.g. after recreation, where fields start out
        // null.
        if (inputText == null) {
            inputText = args.getString(ARG_INPUT_TEXT);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        Button btnNegative = view.findViewById(R.id.btn_negative);
        Button btnPositive = view.findViewById(R.id.btn_positive);
        etInput = view.findViewById(R.id.et_input);

        tvTitle.setText(args.getString(ARG_TITLE));
        btnNegative.setText(args.getString(ARG_NEGATIVE_TEXT));
        btnPositive.setText(args.getString(ARG_POSITIVE_TEXT));
        etInput.setHint(args.getString(ARG_HINT));
        // Multi-line mode shows 3 to 6 lines and capitalises sentences; otherwise the input is
        // kept to a single line.
        if (args.getBoolean(ARG_MULTI_LINE)) {
            etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            etInput.setMinLines(3);
            etInput.setMaxLines(6);
        } else {
            etInput.setInputType(InputType.TYPE_CLASS_TEXT);
            etInput.setSingleLine(true);
        }
        // Runs after etInput is assigned, so the text lands in the new input with the cursor at
        // its end.
        setInputText(inputText);

        // With a listener, neither button dismisses. The listener gets the trimmed text and can
        // call setError and leave the dialog open, or dismiss it itself.
        btnNegative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(getTypedText());
            } else {
                dismiss();
            }
        });
        btnPositive.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmit(getTypedText());
            } else {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference stops setInputText and setError from touching a destroyed view;
        // getTypedText then returns an empty string.
        etInput = null;
        super.onDestroyView();
    }

    private String getTypedText() {
        // Trimmed, so leading and trailing spaces or newlines never reach the listener.
        return etInput == null ? "" : etInput.getText().toString().trim();
    }
}
