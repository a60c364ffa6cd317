/*
 * Each shorter constructor fills in one default and calls the next one: the negative button is
 * shown, its text is the dialog_cancel string, and the dialog is cancelable. The last constructor
 * sets dialog_confirm_icon as the content, with no title bar, and fills in the texts. It hides the
 * icon when its resource id is 0 and the message when it is null or empty. Both buttons dismiss
 * the dialog first and then call the listener, if there is one, with the stored type.
 */
package co.valmera.app.ui.common.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import co.valmera.llp.R;

/**
 * A confirmation dialog with an icon, a title, a message, a positive button and, unless turned
 * off, a negative one. A click dismisses the dialog and then tells the listener, with the type the
 * dialog was made with so one listener can serve several dialogs.
 */
public class IconConfirmDialog extends Dialog {

    /** The buttons of an IconConfirmDialog; type is the type the dialog was made with. */
    public interface ConfirmDialogListener {

        /**
         * Called after the dialog has already been dismissed.
         */
        void onPositiveClick(int type);

        void onNegativeClick(int type);
    }

    /**
     * The caller's number for this dialog, handed back unchanged in both callbacks.
     */
    private final int type;
    private final ConfirmDialogListener listener;

    public IconConfirmDialog(Context context, int type, @DrawableRes int icon, String title, String message,
                          String positiveText, ConfirmDialogListener listener) {
        this(context, type, icon, title, message, positiveText, listener, true);
    }

    public IconConfirmDialog(Context context, int type, @DrawableRes int icon, String title, String message,
                          String positiveText, ConfirmDialogListener listener, boolean showNegative) {
        this(context, type, icon, title, message, positiveText, listener, showNegative,
                context.getString(R.string.dialog_cancel));
    }

    public IconConfirmDialog(Context context, int type, @DrawableRes int icon, String title, String message,
                          String positiveText, ConfirmDialogListener listener, boolean showNegative,
                          String negativeText) {
        this(context, type, icon, title, message, positiveText, listener, showNegative, negativeText, true);
    }

    /** cancelable false keeps the dialog open on back and outside touches, so a button must be used. */
    public IconConfirmDialog(Context context, int type, @DrawableRes int icon, String title, String message,
                          String positiveText, ConfirmDialogListener listener, boolean showNegative,
                          String negativeText, boolean cancelable) {
        super(context);
        this.type = type;
        this.listener = listener;
        // Has to come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_icon);
        // Cancelling by back or by an outside touch calls neither listener method.
        setCancelable(cancelable);

        ImageView ivIcon = findViewById(R.id.iv_icon);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMessage = findViewById(R.id.tv_message);
        Button btnPositive = findViewById(R.id.btn_positive);
        Button btnNegative = findViewById(R.id.btn_negative);

        // A resource id of 0 means no icon, so the image view is removed from the layout rather
        // than left empty.
        if (icon != 0) {
            ivIcon.setImageResource(icon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        btnPositive.setText(positiveText);
        btnNegative.setText(negativeText);
        btnNegative.setVisibility(showNegative ? View.VISIBLE : View.GONE);

        btnPositive.setOnClickListener(v -> {
            // The dialog is already closed when the listener runs; with a null listener the click
            // only dismisses.
            dismiss();
            if (this.listener != null) {
                this.listener.onPositiveClick(this.type);
            }
        });
        btnNegative.setOnClickListener(v -> {
            dismiss();
            if (this.listener != null) {
                this.listener.onNegativeClick(this.type);
            }
        });
    }
}
