/*
 * Binds the container field and routes clicks on the contact-sales button to
 * onViewFreeResourcesClicked. Unbind clears the field, removes the listener and throws if it is
 * called a second time.
 */
package co.valmera.app.ui.student.freematerial;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AfterSignupFragment_ViewBinding implements Unbinder {
    public AfterSignupFragment target;

    /**
     * The button is kept so that unbind can detach its click listener.
     */
    public View contactSalesView;

    public AfterSignupFragment_ViewBinding(AfterSignupFragment target, View source) {
        this.target = target;

        target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
        contactSalesView = Utils.findRequiredView(source, R.id.b_contact_sales, "method 'onViewFreeResourcesClicked'");
        // A debouncing listener drops clicks that arrive in quick succession, so rapid taps do not
        // start the activity twice.
        contactSalesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewFreeResourcesClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AfterSignupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_container = null;

        // Removing the listener stops the button from keeping a reference to the fragment after
        // unbind.
        contactSalesView.setOnClickListener(null);
        contactSalesView = null;
    }
}
