/*
 * Connects a PaymentNotificationsActivity to its layout by looking up the toolbar and the three
 * reminder checkboxes in the given root view and assigning them to the activity's fields.
 * findRequiredViewAsType throws if an id is absent or the view has the wrong type. unbind nulls
 * those fields again and can succeed only once.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.notifications;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class PaymentNotificationsActivity_ViewBinding implements Unbinder {
    public PaymentNotificationsActivity target;

    public PaymentNotificationsActivity_ViewBinding(PaymentNotificationsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.checkbox_one_day = Utils.findRequiredViewAsType(source, R.id.checkbox_one_day, "field 'checkbox_one_day'", CheckBox.class);
        target.checkbox_three_day = Utils.findRequiredViewAsType(source, R.id.checkbox_three_day, "field 'checkbox_three_day'", CheckBox.class);
        target.checkbox_seven_day = Utils.findRequiredViewAsType(source, R.id.checkbox_seven_day, "field 'checkbox_seven_day'", CheckBox.class);
    }

    @Override
    public void unbind() {
        PaymentNotificationsActivity target = this.target;
        // Because target is cleared right after this check, a second unbind throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.checkbox_one_day = null;
        target.checkbox_three_day = null;
        target.checkbox_seven_day = null;
    }
}
