/*
 * Wires the installments screen's layout to its activity. The constructor looks up ten views in
 * the given root and stores nine as TextView fields and one as a RecyclerView field on the target.
 * It also attaches debounced click listeners that call onAddInstalmentClicked and onSaveClicked.
 * The two clickable views are kept in this object's own fields because the activity has no field
 * for them, and unbind needs them to remove the listeners. unbind may run only once after
 * construction, and it nulls every field it set.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaymentsInstallmentsActivity_ViewBinding  implements Unbinder {

    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    public PaymentsInstallmentsActivity target;

    /**
     * Kept only so unbind can detach the add-instalment listener; the activity has no matching
     * field.
     */
    public View addInstalmentView;
    public View doneView ;

    /**
     * Every lookup is required. If source lacks one of these ids, or a view has the wrong type,
     * ButterKnife throws IllegalStateException naming the quoted field or method, so the layout
     * and the activity fields must change together.
     */
    public PaymentsInstallmentsActivity_ViewBinding(final PaymentsInstallmentsActivity target, View source) {
        this.target = target;

        target.tv_fee_record_student_name = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_student_name, "field 'tv_fee_record_student_name'", TextView.class);
        target.tv_fee_record_total_structure_fee = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_total_structure_fee, "field 'tv_fee_record_total_structure_fee'", TextView.class);
        target.tv_fee_record_total_fee = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_total_fee, "field 'tv_fee_record_total_fee'", TextView.class);
        target.tv_fee_record_discount = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_discount, "field 'tv_fee_record_discount'", TextView.class);
        target.tv_fee_record_tax_heading = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_tax_heading, "field 'tv_fee_record_tax_heading'", TextView.class);
        target.tv_fee_record_tax_value = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_tax_value, "field 'tv_fee_record_tax_value'", TextView.class);
        target.tv_fee_record_name = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_name, "field 'tv_fee_record_name'", TextView.class);
        target.tv_fee_record_amount_paid = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_amount_paid, "field 'tv_fee_record_amount_paid'", TextView.class);
        target.tv_fee_record_discounted_amount = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_fee_record_discounted_amount, "field 'tv_fee_record_discounted_amount'", TextView.class);
        target.rv_fee_record_instalments = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.rv_fee_record_instalments, "field 'rv_fee_record_instalments'", RecyclerView.class);
        // Looked up as a plain View because only its click is bound; no activity field receives
        // it.
        View view = Utils.findRequiredView(source, co.valmera.llp.R.id.tv_fee_record_add_instalment, "method 'onAddInstalmentClicked'");
        addInstalmentView = view;
        // After a handled click, DebouncingOnClickListener ignores further clicks until the main
        // thread's next turn, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddInstalmentClicked();
            }
        });
        // The same local is reused for the done button; doneView keeps it for unbind.
        view = Utils.findRequiredView(source, co.valmera.llp.R.id.b_done, "method 'onSaveClicked'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentsInstallmentsActivity target = this.target;
        // Reading target into a local and nulling the field first makes a repeated unbind fail
        // fast instead of touching an already cleared activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_fee_record_student_name = null;
        target.tv_fee_record_total_structure_fee = null;
        target.tv_fee_record_total_fee = null;
        target.tv_fee_record_discount = null;
        target.tv_fee_record_tax_heading = null;
        target.tv_fee_record_tax_value = null;
        target.tv_fee_record_name = null;
        target.tv_fee_record_amount_paid = null;
        target.tv_fee_record_discounted_amount = null;
        target.rv_fee_record_instalments = null;

        // Removing the listeners drops the anonymous classes' captured reference to the activity,
        // which the views would otherwise keep reachable.
        addInstalmentView.setOnClickListener(null);
        addInstalmentView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
