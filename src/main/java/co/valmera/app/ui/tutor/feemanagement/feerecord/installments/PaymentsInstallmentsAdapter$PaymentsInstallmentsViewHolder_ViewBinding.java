/*
 * Connects one instalment row's layout to a PaymentsInstallmentsViewHolder. The constructor finds
 * fourteen views in the row and assigns them to the holder's fields. On four of them it installs
 * debounced click listeners that call the holder's remarks, download, edit and delete handlers.
 * ButterKnife.bind in the holder's constructor creates this object, so it runs once per created
 * row, before the adapter binds any data. The four clickable views are also stored here so unbind
 * can detach their listeners after nulling the holder's fields, and a second unbind throws
 * IllegalStateException.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaymentsInstallmentsAdapter$PaymentsInstallmentsViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields are populated; null after unbind, which marks the bindings as cleared.
     */
    public PaymentsInstallmentsAdapter.PaymentsInstallmentsViewHolder target;

    /**
     * Extra references to the four clickable views, used only by unbind to remove their listeners.
     */
    public View viewNotesView;
    public View downloadView;
    public View editView;
    public View deleteView;

    /**
     * All lookups are required. A missing id or a wrong view type throws IllegalStateException
     * while the row is being created, not later when it is bound.
     */
    public PaymentsInstallmentsAdapter$PaymentsInstallmentsViewHolder_ViewBinding(final PaymentsInstallmentsAdapter.PaymentsInstallmentsViewHolder target, View source) {
        this.target = target;

        target.tv_instalment_name = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_instalment_name, "field 'tv_instalment_name'", TextView.class);
        target.tv_instalment_is_paid = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_instalment_is_paid, "field 'tv_instalment_is_paid'", TextView.class);
        // Each clickable view is found once as a plain View and then cast for the field, so one
        // instance serves both the field and the listener. The description names both bindings so
        // a failure reports which one broke.
        View view = Utils.findRequiredView(source, co.valmera.llp.R.id.tv_instalment_view_notes, "field 'tv_instalment_view_notes' and method 'onViewRemarksClicked'");
        // castView throws IllegalStateException if the view under this id is not a TextView.
        target.tv_instalment_view_notes = Utils.castView(view, co.valmera.llp.R.id.tv_instalment_view_notes, "field 'tv_instalment_view_notes'", TextView.class);
        viewNotesView = view;
        // The handler gets no view or position; the holder resolves its row itself through
        // getAdapterPosition.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewRemarksClicked();
            }
        });
        // These fields only receive text, colours or visibility from the adapter, so they get no
        // listener.
        target.tv_instalment_tax_heading = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_instalment_tax_heading, "field 'tv_instalment_tax_heading'", TextView.class);
        target.tv_instalment_fee_amount = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_instalment_fee_amount, "field 'tv_instalment_fee_amount'", TextView.class);
        target.tv_instalment_tax_amount = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_instalment_tax_amount, "field 'tv_instalment_tax_amount'", TextView.class);
        target.tv_instalment_due_date_heading = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_instalment_due_date_heading, "field 'tv_instalment_due_date_heading'", TextView.class);
        target.tv_instalment_due_date = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_instalment_due_date, "field 'tv_instalment_due_date'", TextView.class);
        target.tv_instalment_total_amount = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.tv_instalment_total_amount, "field 'tv_instalment_total_amount'", TextView.class);
        view = Utils.findRequiredView(source, co.valmera.llp.R.id.tv_instalment_download, "field 'tv_instalment_download' and method 'onDownloadClicked'");
        target.tv_instalment_download = Utils.castView(view, co.valmera.llp.R.id.tv_instalment_download, "field 'tv_instalment_download'", TextView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDownloadClicked();
            }
        });
        view = Utils.findRequiredView(source, co.valmera.llp.R.id.tv_instalment_edit, "field 'tv_instalment_edit' and method 'onEditClicked'");
        target.tv_instalment_edit = Utils.castView(view, co.valmera.llp.R.id.tv_instalment_edit, "field 'tv_instalment_edit'", TextView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditClicked();
            }
        });
        view = Utils.findRequiredView(source, co.valmera.llp.R.id.tv_instalment_delete, "field 'tv_instalment_delete' and method 'onDeleteClicked'");
        target.tv_instalment_delete = Utils.castView(view, co.valmera.llp.R.id.tv_instalment_delete, "field 'tv_instalment_delete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClicked();
            }
        });
        // Bound as a plain View without a cast, so any widget type with this id is accepted; the
        // adapter only toggles its visibility.
        target.view_vertical_divider = Utils.findRequiredView(source, co.valmera.llp.R.id.view_vertical_divider, "field 'view_vertical_divider'");
        // Must be a LinearLayout. The adapter shows or hides it from getEzEMIActive on each bind.
        target.llPayViaEzCredAvailable = Utils.findRequiredViewAsType(source, co.valmera.llp.R.id.llPayViaEzCredAvailable, "field 'llPayViaEzCredAvailable'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PaymentsInstallmentsAdapter.PaymentsInstallmentsViewHolder target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of dereferencing
        // already nulled listener views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the holder's references to the row's views.
        target.tv_instalment_name = null;
        target.tv_instalment_is_paid = null;
        target.tv_instalment_view_notes = null;
        target.tv_instalment_tax_heading = null;
        target.tv_instalment_fee_amount = null;
        target.tv_instalment_tax_amount = null;
        target.tv_instalment_due_date_heading = null;
        target.tv_instalment_due_date = null;
        target.tv_instalment_total_amount = null;
        target.tv_instalment_download = null;
        target.tv_instalment_edit = null;
        target.tv_instalment_delete = null;
        target.view_vertical_divider = null;
        target.llPayViaEzCredAvailable = null;

        // Detaching each listener drops the closure's captured holder reference; the view fields
        // are then nulled so this object holds no views either.
        viewNotesView.setOnClickListener(null);
        viewNotesView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
