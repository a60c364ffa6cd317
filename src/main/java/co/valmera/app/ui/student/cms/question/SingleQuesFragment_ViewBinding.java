/*
 * Connects a SingleQuesFragment's view fields to views looked up by ID in a source view, and sends
 * clicks on the review container to the fragment's onReviewClicked. The constructor does every
 * lookup at once, and unbind reverses it by nulling each field and detaching the click listener.
 * The review view is also kept here, so its listener can still be removed after the fragment's own
 * field is cleared.
 */
package co.valmera.app.ui.student.cms.question;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.ui.custom.MathJaxWebView;
import co.valmera.llp.R;

public class SingleQuesFragment_ViewBinding implements Unbinder {
  public SingleQuesFragment target;

  public View llReviewView;

  public SingleQuesFragment_ViewBinding(final SingleQuesFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails immediately when the ID is absent or the view has another type,
    // so the fragment never holds a missing view.
    target.nested_scroll_view = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nested_scroll_view'", NestedScrollView.class);
    target.ll_paragraph = Utils.findRequiredView(source, R.id.ll_paragraph, "field 'll_paragraph'");
    target.tv_paragraph = Utils.findRequiredViewAsType(source, R.id.tv_paragraph, "field 'tv_paragraph'", MathJaxWebView.class);
    target.ll_timer = Utils.findRequiredView(source, R.id.ll_timer, "field 'll_timer'");
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_review, "field 'll_review' and method 'onReviewClicked'");
    target.ll_review = view;
    llReviewView = view;
    // The debouncing listener ignores clicks that arrive right after one is handled, so a quick
    // double tap triggers review once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReviewClicked();
      }
    });
    target.tv_review = Utils.findRequiredViewAsType(source, R.id.tv_review, "field 'tv_review'", TextView.class);
    target.tv_ques_text = Utils.findRequiredViewAsType(source, R.id.tv_ques_text, "field 'tv_ques_text'", MathJaxWebView.class);
    target.rv_options = Utils.findRequiredViewAsType(source, R.id.rv_options, "field 'rv_options'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SingleQuesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call fails at the guard above.
    this.target = null;

    target.nested_scroll_view = null;
    target.ll_paragraph = null;
    target.tv_paragraph = null;
    target.ll_timer = null;
    target.tv_timer = null;
    target.ll_review = null;
    target.tv_review = null;
    target.tv_ques_text = null;
    target.rv_options = null;

    // This uses the stored reference because target.ll_review is already null. Removing the
    // listener drops the anonymous class's hold on the fragment.
    llReviewView.setOnClickListener(null);
    llReviewView = null;
  }
}
