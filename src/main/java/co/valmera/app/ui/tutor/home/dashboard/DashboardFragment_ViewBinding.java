/*
 * Connects DashboardFragment's annotated view fields and its profile click handler to the inflated
 * layout. The constructor looks up each id in the source view, checks it against the field's type
 * and assigns it to the fragment, and gives both the profile picture and the profile label a
 * debouncing listener that calls openProfile. unbind undoes this by clearing the fragment's view
 * fields and removing both listeners, and it may run only once per binding.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  public DashboardFragment target;

  /**
   * The clickable views are kept here as well as in the fragment's fields, because unbind clears
   * those fields before it removes the listeners.
   */
  public View ivDpView;

  public View tvProfileView;

  public DashboardFragment_ViewBinding(final DashboardFragment target, View source) {
    this.target = target;

    View view;
    // The lookup is required: a missing id or a view of another type throws an exception whose
    // message names the field.
    target.tv_num_batches = Utils.findRequiredViewAsType(source, R.id.tv_num_batches, "field \'tv_num_batches\'", TextView.class);
    // The view is looked up once and cast separately, because the same instance serves both as the
    // field and as the click source.
    view = Utils.findRequiredView(source, R.id.iv_dp, "field \'iv_dp\' and method \'openProfile\'");
    target.iv_dp = Utils.castView(view, R.id.iv_dp, "field \'iv_dp\'", CircularImageView.class);
    ivDpView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap opens the
    // profile screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openProfile();
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field \'tv_name\'", TextView.class);
    target.tv_pro = Utils.findRequiredViewAsType(source, R.id.tv_pro, "field \'tv_pro\'", TextView.class);
    target.tv_classes_conducted = Utils.findRequiredViewAsType(source, R.id.tv_classes_conducted, "field \'tv_classes_conducted\'", TextView.class);
    target.tv_total_classes = Utils.findRequiredViewAsType(source, R.id.tv_total_classes, "field \'tv_total_classes\'", TextView.class);
    target.tv_tests_conducted = Utils.findRequiredViewAsType(source, R.id.tv_tests_conducted, "field \'tv_tests_conducted\'", TextView.class);
    target.tv_sms_sent = Utils.findRequiredViewAsType(source, R.id.tv_sms_sent, "field \'tv_sms_sent\'", TextView.class);
    target.tv_num_coins = Utils.findRequiredViewAsType(source, R.id.tv_num_coins, "field \'tv_num_coins\'", TextView.class);
    target.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field \'tv_total_students\'", TextView.class);
    target.tv_signed_up_students = Utils.findRequiredViewAsType(source, R.id.tv_signed_up_students, "field \'tv_signed_up_students\'", TextView.class);
    target.tv_signed_up_students_text = Utils.findRequiredViewAsType(source, R.id.tv_signed_up_students_text, "field \'tv_signed_up_students_text\'", TextView.class);
    target.iv_num_coins = Utils.findRequiredViewAsType(source, R.id.iv_num_coins, "field \'iv_num_coins\'", ImageView.class);
    target.tv_last_month_coins = Utils.findRequiredViewAsType(source, R.id.tv_last_month_coins, "field \'tv_last_month_coins\'", TextView.class);
    target.iv_last_month_coins = Utils.findRequiredViewAsType(source, R.id.iv_last_month_coins, "field \'iv_last_month_coins\'", ImageView.class);
    target.tv_projected_coins = Utils.findRequiredViewAsType(source, R.id.tv_projected_coins, "field \'tv_projected_coins\'", TextView.class);
    target.iv_projected_coins = Utils.findRequiredViewAsType(source, R.id.iv_projected_coins, "field \'iv_projected_coins\'", ImageView.class);
    target.tv_sms_header = Utils.findRequiredViewAsType(source, R.id.tv_sms_header, "field \'tv_sms_header\'", TextView.class);
    // layout_sms is declared as a plain View, so no type cast is needed.
    target.layout_sms = Utils.findRequiredView(source, R.id.layout_sms, "field \'layout_sms\'");
    target.tv_sms_left = Utils.findRequiredViewAsType(source, R.id.tv_sms_left, "field \'tv_sms_left\'", TextView.class);
    target.tv_live_left = Utils.findRequiredViewAsType(source, R.id.tv_live_left, "field \'tv_live_left\'", TextView.class);
    // Same pattern as iv_dp: the label is both a field and a second trigger for openProfile.
    view = Utils.findRequiredView(source, R.id.tv_profile, "field \'tv_profile\' and method \'openProfile\'");
    target.tv_profile = Utils.castView(view, R.id.tv_profile, "field \'tv_profile\'", TextView.class);
    tvProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openProfile();
      }
    });
    target.layout_live = Utils.findRequiredViewAsType(source, R.id.layout_live, "field \'layout_live\'", LinearLayout.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field \'swipe_refresh_layout\'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DashboardFragment target = this.target;
    // target is cleared before anything else, so a repeated call fails here and nothing is cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every view field of the fragment is null, so fragment code that runs later must
    // check for null, as isLoading does with swipe_refresh_layout.
    target.tv_num_batches = null;
    target.iv_dp = null;
    target.tv_name = null;
    target.tv_pro = null;
    target.tv_classes_conducted = null;
    target.tv_total_classes = null;
    target.tv_tests_conducted = null;
    target.tv_sms_sent = null;
    target.tv_num_coins = null;
    target.tv_total_students = null;
    target.tv_signed_up_students = null;
    target.tv_signed_up_students_text = null;
    target.iv_num_coins = null;
    target.tv_last_month_coins = null;
    target.iv_last_month_coins = null;
    target.tv_projected_coins = null;
    target.iv_projected_coins = null;
    target.tv_sms_header = null;
    target.layout_sms = null;
    target.tv_sms_left = null;
    target.tv_live_left = null;
    target.tv_profile = null;
    target.layout_live = null;
    target.swipe_refresh_layout = null;

    // Listeners are removed through the kept references, because the fragment's own fields are
    // already null at this point.
    ivDpView.setOnClickListener(null);
    ivDpView = null;
    tvProfileView.setOnClickListener(null);
    tvProfileView = null;
  }
}
