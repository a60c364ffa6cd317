/*
 * Binds PostFeedbackFragment's fields to its feedback layout and routes taps on the done button
 * and the close icon to onSubmitClicked and onCloseClicked through debounced listeners. The
 * fragment keeps the returned Unbinder, and unbind, called from its onDestroy, nulls those fields
 * and removes both listeners. A binding can be unbound only once.
 */
package co.valmera.app.ui.student.attendance.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PostFeedbackFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null marks the binding as cleared.
     */
    public PostFeedbackFragment target;
    /**
     * The clickable views are kept here because b_done is nulled on the fragment before its
     * listener is removed. The close icon has no fragment field at all.
     */
    public View doneView;
    public View closeView;

    /**
     * A missing id or a view of the wrong type throws IllegalStateException naming the quoted
     * field or method.
     */
    public PostFeedbackFragment_ViewBinding(PostFeedbackFragment postFeedbackFragment, View view) {
        this.target = postFeedbackFragment;
        postFeedbackFragment.et_feedback = Utils.findRequiredViewAsType(view, R.id.et_feedback, "field 'et_feedback'", EditText.class);
        postFeedbackFragment.rating_bar = Utils.findRequiredViewAsType(view, R.id.rating_bar, "field 'rating_bar'", RatingBar.class);
        View done = Utils.findRequiredView(view, R.id.b_done, "field 'b_done' and method 'onSubmitClicked'");
        postFeedbackFragment.b_done = Utils.castView(done, R.id.b_done, "field 'b_done'", Button.class);
        this.doneView = done;
        done.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                postFeedbackFragment.onSubmitClicked();
            }
        });
        postFeedbackFragment.tv_topic = Utils.findRequiredViewAsType(view, R.id.tv_topic, "field 'tv_topic'", TextView.class);
        postFeedbackFragment.ll_feedback_doubt = Utils.findRequiredView(view, R.id.ll_feedback_doubt, "field 'll_feedback_doubt'");
        postFeedbackFragment.ll_main = Utils.findRequiredViewAsType(view, R.id.ll_main, "field 'll_main'", LinearLayout.class);
        // The close icon is bound only for its click, so no fragment field is assigned.
        View close = Utils.findRequiredView(view, R.id.iv_close, "method 'onCloseClicked'");
        this.closeView = close;
        close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                postFeedbackFragment.onCloseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PostFeedbackFragment postFeedbackFragment = this.target;
        // A second unbind fails here instead of touching the fragment again.
        if (postFeedbackFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        postFeedbackFragment.et_feedback = null;
        postFeedbackFragment.rating_bar = null;
        postFeedbackFragment.b_done = null;
        postFeedbackFragment.tv_topic = null;
        postFeedbackFragment.ll_feedback_doubt = null;
        postFeedbackFragment.ll_main = null;
        // Detaching the listeners drops their captured reference to the fragment and stops taps
        // after unbind.
        this.doneView.setOnClickListener(null);
        this.doneView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
