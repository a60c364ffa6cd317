/*
 * Connects an EnquiryFilterViewHolder to the views of one option row. It looks up the image, text,
 * checkbox, radio button and row layout by id and stores them in the holder's fields. Checkbox
 * changes are routed to onCheckChangedFilter and row clicks to onSelectUnselectClicked. unbind
 * reverses all of this and works only once.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class EnquiryFilterAdapter$EnquiryFilterViewHolder_ViewBinding implements Unbinder {
  public EnquiryFilterAdapter.EnquiryFilterViewHolder target;

  /**
   * Kept only so unbind can detach the checked-change listener from the same view.
   */
  public View cbOptionSelectView;

  /**
   * Kept only so unbind can detach the click listener from the row layout.
   */
  public View llOptionView;

  public EnquiryFilterAdapter$EnquiryFilterViewHolder_ViewBinding(
      final EnquiryFilterAdapter.EnquiryFilterViewHolder target, View source) {
    this.target = target;

    View view;
    target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", CircularImageView.class);
    target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
    // The same view carries both the field and the listener, so it is fetched once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.cb_option_select, "field 'cb_option_select' and method 'onCheckChangedFilter'");
    target.cb_option_select = Utils.castView(view, R.id.cb_option_select, "field 'cb_option_select'", CheckBox.class);
    cbOptionSelectView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        target.onCheckChangedFilter(compoundButton, isChecked);
      }
    });
    target.rb_option_select = Utils.findRequiredViewAsType(source, R.id.rb_option_select, "field 'rb_option_select'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ll_option, "field 'll_option' and method 'onSelectUnselectClicked'");
    target.ll_option = Utils.castView(view, R.id.ll_option, "field 'll_option'", LinearLayout.class);
    llOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectUnselectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EnquiryFilterAdapter.EnquiryFilterViewHolder target = this.target;
    // A second unbind finds target already null and fails instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_option = null;
    target.tv_option = null;
    target.cb_option_select = null;
    target.rb_option_select = null;
    target.ll_option = null;

    ((CompoundButton) cbOptionSelectView).setOnCheckedChangeListener(null);
    cbOptionSelectView = null;
    llOptionView.setOnClickListener(null);
    llOptionView = null;
  }
}
