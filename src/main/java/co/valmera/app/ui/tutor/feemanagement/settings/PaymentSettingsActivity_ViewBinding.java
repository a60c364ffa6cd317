/*
 * Binds PaymentSettingsActivity's toolbar, caretaker row, learn-more text, easy EMI switch and its
 * container to the layout. It also wires debounced clicks for the caretaker, notification,
 * structures and tax rows to their handler methods. The four clickable views are kept in fields so
 * unbind can remove their listeners. unbind nulls every bound field and fails if the bindings were
 * already cleared.
 */
package co.valmera.app.ui.tutor.feemanagement.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class PaymentSettingsActivity_ViewBinding implements Unbinder {

    public PaymentSettingsActivity target;

    public View viewCaretaker;
    public View viewNotificationSettings;
    public View viewManageStructures;
    public View viewTaxDetails;

    public PaymentSettingsActivity_ViewBinding(final PaymentSettingsActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The caretaker row is both a field, used to toggle visibility, and a click target; it is
        // bound as a plain View with no cast.
        view = Utils.findRequiredView(source, R.id.layout_caretaker, "field 'layoutCaretaker' and method 'onCareTakerSettings'");
        target.layoutCaretaker = view;
        viewCaretaker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCareTakerSettings();
            }
        });
        target.tvLearnMore = Utils.findRequiredViewAsType(source, R.id.tvLearnMore, "field 'tvLearnMore'", TextView.class);
        // Lookups throw if an id is missing or the view is of another type, so layout mismatches
        // fail when the binding is created.
        target.swEasyEmiStatus = Utils.findRequiredViewAsType(source, R.id.swEasyEmiStatus, "field 'swEasyEmiStatus'", Switch.class);
        target.llEzCredit = Utils.findRequiredViewAsType(source, R.id.llEzCredit, "field 'llEzCredit'", LinearLayout.class);
        // The notification, structures and tax rows have no fields on the activity; only their
        // click handlers are bound, so their views are kept here for unbinding.
        view = Utils.findRequiredView(source, R.id.layout_notification_settings, "method 'onNotificationSettingsClicked'");
        viewNotificationSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNotificationSettingsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_manage_structures, "method 'onStructureSettingsClicked'");
        viewManageStructures = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onStructureSettingsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_tax_details, "method 'onTaxSettingsClicked'");
        viewTaxDetails = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTaxSettingsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentSettingsActivity target = this.target;
        // A second unbind finds the target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.layoutCaretaker = null;
        target.tvLearnMore = null;
        target.swEasyEmiStatus = null;
        target.llEzCredit = null;

        // Removing the listeners drops the references these views hold to the activity's handlers.
        viewCaretaker.setOnClickListener(null);
        viewCaretaker = null;
        viewNotificationSettings.setOnClickListener(null);
        viewNotificationSettings = null;
        viewManageStructures.setOnClickListener(null);
        viewManageStructures = null;
        viewTaxDetails.setOnClickListener(null);
        viewTaxDetails = null;
    }
}
