/*
 * Binds an EnquiriesActivity to the views under a root view. The constructor looks up each
 * required view, assigns it to a field of the activity, and attaches click listeners to five
 * views. Those listeners call the activity's handlers for the tutors card, sorting, filtering,
 * selection and the floating button. The views with listeners are also held here so that unbind
 * can detach them, and unbind throws if it is called a second time.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EnquiriesActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is null after unbind.
   */
  public EnquiriesActivity target;

  public View tutorsCardView;

  public View sortTypeView;

  public View filterView;

  public View selectView;

  public View enquiryFabView;

  /**
   * source is the activity's root view. Each lookup throws an IllegalStateException with the
   * quoted description if its id is missing or, for typed lookups, if the view has a different
   * class.
   */
  public EnquiriesActivity_ViewBinding(final EnquiriesActivity target, View source) {
    this.target = target;

    View view;
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    target.rv_enquiries = Utils.findRequiredViewAsType(source, R.id.rv_enquiries, "field 'rv_enquiries'", RecyclerView.class);
    target.tv_no_enquiries = Utils.findRequiredViewAsType(source, R.id.tv_no_enquiries, "field 'tv_no_enquiries'", TextView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    // A tap on the tutors card calls onCaretakerCardClicked.
    view = Utils.findRequiredView(source, R.id.cv_tutors, "field 'cv_tutors' and method 'onCaretakerCardClicked'");
    target.cv_tutors = Utils.castView(view, R.id.cv_tutors, "field 'cv_tutors'", CardView.class);
    tutorsCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCaretakerCardClicked();
      }
    });
    // iv_dp must be a CircularImageView from the shapeimageview library, and search_view must be
    // the AndroidX SearchView rather than the framework one. A layout that uses another class
    // fails the cast here.
    target.iv_dp = Utils.findRequiredViewAsType(source, R.id.iv_dp, "field 'iv_dp'", CircularImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortByClicked'");
    target.ll_sort_type = Utils.castView(view, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
    sortTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortByClicked();
      }
    });
    target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
    target.iv_sortType = Utils.findRequiredViewAsType(source, R.id.iv_sortType, "field 'iv_sortType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter' and method 'onFilterClicked'");
    target.ll_filter = Utils.castView(view, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClicked();
      }
    });
    // A click on ll_select calls checkSelection. rl_selected and tv_select below are bound as
    // fields only, without listeners.
    view = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select' and method 'checkSelection'");
    target.ll_select = Utils.castView(view, R.id.ll_select, "field 'll_select'", LinearLayout.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSelection();
      }
    });
    target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    // The floating button has no field on the activity, so enquiryFabView is its only reference
    // and is kept here for unbind. Its description names only the method.
    view = Utils.findRequiredView(source, R.id.fab_enquiry, "method 'sendSMSToEnquiries'");
    enquiryFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSMSToEnquiries();
      }
    });
  }

  @Override
  public void unbind() {
    EnquiriesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_filter = null;
    target.tv_filter = null;
    target.rv_enquiries = null;
    target.tv_no_enquiries = null;
    target.swipe_refresh_layout = null;
    target.cv_tutors = null;
    target.iv_dp = null;
    target.tv_name = null;
    target.search_view = null;
    target.tv_search = null;
    target.ll_sort_type = null;
    target.tv_sort_type = null;
    target.iv_sortType = null;
    target.ll_filter = null;
    target.ll_select = null;
    target.rl_selected = null;
    target.tv_select = null;
    target.ll_help_videos = null;

    // Listeners are removed through the views saved in this object. Each anonymous listener holds
    // the activity, so removing it breaks that reference from the views.
    tutorsCardView.setOnClickListener(null);
    tutorsCardView = null;
    sortTypeView.setOnClickListener(null);
    sortTypeView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    selectView.setOnClickListener(null);
    selectView = null;
    enquiryFabView.setOnClickListener(null);
    enquiryFabView = null;
  }
}
