/*
 * Connects RecordPaymentActivity's fields and click handlers to the views of its inflated layout.
 * The constructor looks up each view by id, assigns the typed fields on the target, and wires
 * debounced click listeners for the payment-mode label, the receipt date and the done button.
 * Those three views are kept so unbind can detach their listeners later. unbind clears every field
 * and listener, and it throws if called a second time.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.ui.custom.NoDefaultSpinner;
import co.valmera.llp.R;

public class RecordPaymentActivity_ViewBinding implements Unbinder {
    public RecordPaymentActivity target;

    public View viewDone;

    public View viewSelectPaymentMode;

    public View viewReceiptDate;

    public RecordPaymentActivity_ViewBinding(final RecordPaymentActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is missing or the view has another type, so a layout
        // change fails at bind time instead of leaving a null field.
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        target.tv_due_date = Utils.findRequiredViewAsType(source, R.id.tv_due_date, "field 'tv_due_date'", TextView.class);
        target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_select_payment_mode, "field 'tv_select_payment_mode' and method 'onShowSpinnerClicked'");
        target.tv_select_payment_mode = Utils.castView(view, R.id.tv_select_payment_mode, "field 'tv_select_payment_mode'", TextView.class);
        viewSelectPaymentMode = view;
        // DebouncingOnClickListener drops further clicks until the current one has been
        // dispatched, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShowSpinnerClicked();
            }
        });
        target.spinner_payment_mode = Utils.findRequiredViewAsType(source, R.id.spinner_payment_mode, "field 'spinner_payment_mode'", NoDefaultSpinner.class);
        view = Utils.findRequiredView(source, R.id.tv_receipt_date, "field 'tv_receipt_date' and method 'onReceiptDateChangeClicked'");
        target.tv_receipt_date = Utils.castView(view, R.id.tv_receipt_date, "field 'tv_receipt_date'", TextView.class);
        viewReceiptDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReceiptDateChangeClicked();
            }
        });
        target.cb_send_sms_payment_mode = Utils.findRequiredViewAsType(source, R.id.cb_send_sms_payment_mode, "field 'cb_send_sms_payment_mode'", CheckBox.class);
        // The cb_send_sms_receipt field is bound to the cb_send_invoice_receipt id; its state
        // feeds setSendInvoice in onDoneClicked.
        target.cb_send_sms_receipt = Utils.findRequiredViewAsType(source, R.id.cb_send_invoice_receipt, "field 'cb_send_sms_receipt'", CheckBox.class);
        // The done button has no field on the activity; only its click handler is bound, so the
        // view is kept here for unbinding.
        view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDoneClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RecordPaymentActivity target = this.target;
        // A null target means unbind already ran, so a second call fails instead of nulling the
        // fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_total_amount = null;
        target.tv_due_date = null;
        target.et_notes = null;
        target.tv_select_payment_mode = null;
        target.spinner_payment_mode = null;
        target.tv_receipt_date = null;
        target.cb_send_sms_payment_mode = null;
        target.cb_send_sms_receipt = null;

        // Listeners are removed from the stored views so they no longer reference the activity
        // after unbinding.
        viewSelectPaymentMode.setOnClickListener(null);
        viewSelectPaymentMode = null;
        viewReceiptDate.setOnClickListener(null);
        viewReceiptDate = null;
        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
