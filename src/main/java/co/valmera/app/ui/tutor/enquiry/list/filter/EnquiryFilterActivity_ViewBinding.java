/*
 * Connects the activity's view fields to the inflated layout and routes clicks on the two View
 * More links and the Done button to their handler methods. The constructor looks up each id in the
 * source view, failing when a required view is absent. It keeps the three clickable views so that
 * unbind can remove their listeners. unbind nulls every field the constructor set and may run only
 * once.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EnquiryFilterActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the binding as already released.
     */
    public EnquiryFilterActivity target;
    /**
     * Held only so unbind can remove the click listeners from these views.
     */
    public View viewMoreView;
    public View viewMoreAssignedView;
    public View doneView;

    public EnquiryFilterActivity_ViewBinding(final EnquiryFilterActivity target, View source) {
        this.target = target;

        target.rv_status = Utils.findRequiredViewAsType(source, R.id.rv_status, "field 'rv_status'", RecyclerView.class);
        target.rv_followup = Utils.findRequiredViewAsType(source, R.id.rv_followup, "field 'rv_followup'", RecyclerView.class);
        target.rv_date = Utils.findRequiredViewAsType(source, R.id.rv_date, "field 'rv_date'", RecyclerView.class);
        target.rv_activity_status = Utils.findRequiredViewAsType(source, R.id.rv_activity_status, "field 'rv_activity_status'", RecyclerView.class);
        target.rv_assigned_to = Utils.findRequiredViewAsType(source, R.id.rv_assigned_to, "field 'rv_assigned_to'", RecyclerView.class);
        target.rv_sources = Utils.findRequiredViewAsType(source, R.id.rv_sources, "field 'rv_sources'", RecyclerView.class);
        target.rv_class_sub = Utils.findRequiredViewAsType(source, R.id.rv_class_sub, "field 'rv_class_sub'", RecyclerView.class);
        target.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
        target.tv_class_sub = Utils.findRequiredViewAsType(source, R.id.tv_class_sub, "field 'tv_class_sub'", TextView.class);
        target.tv_sources = Utils.findRequiredViewAsType(source, R.id.tv_sources, "field 'tv_sources'", TextView.class);
        target.tv_assigned_to = Utils.findRequiredViewAsType(source, R.id.tv_assigned_to, "field 'tv_assigned_to'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler; the view is cast to TextView
        // afterwards.
        view = Utils.findRequiredView(source, R.id.tv_view_more, "field 'tv_view_more' and method 'onViewMoreCLicked'");
        target.tv_view_more = Utils.castView(view, R.id.tv_view_more, "field 'tv_view_more'", TextView.class);
        viewMoreView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
        // triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewMoreCLicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_view_more_assigned, "field 'tv_view_more_assigned' and method 'onAssignViewMoreCLicked'");
        target.tv_view_more_assigned = Utils.castView(view, R.id.tv_view_more_assigned, "field 'tv_view_more_assigned'", TextView.class);
        viewMoreAssignedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAssignViewMoreCLicked();
            }
        });
        // The Done button has no field; it is looked up only to attach the handler.
        view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EnquiryFilterActivity target = this.target;
        // A second call throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_status = null;
        target.rv_followup = null;
        target.rv_date = null;
        target.rv_activity_status = null;
        target.rv_assigned_to = null;
        target.rv_sources = null;
        target.rv_class_sub = null;
        target.ll_btn_done = null;
        target.tv_class_sub = null;
        target.tv_sources = null;
        target.tv_assigned_to = null;
        target.tv_view_more = null;
        target.tv_view_more_assigned = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the
        // activity.
        viewMoreView.setOnClickListener(null);
        viewMoreView = null;
        viewMoreAssignedView.setOnClickListener(null);
        viewMoreAssignedView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
