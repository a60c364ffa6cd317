/*
 * Looks up each view of the attendance screen by id in the given root view, stores it in the
 * matching field of the activity, and wires five views to activity methods through debouncing
 * click listeners. All lookups happen in the constructor, and a required id that is absent or has
 * the wrong view type makes the lookup throw, so the layout and these fields must change together.
 * unbind() is meant to run once after the constructor: it clears the target reference first, so a
 * second call throws, then nulls the activity's fields and detaches the listeners held in this
 * object.
 */
package co.valmera.app.ui.tutor.attendance;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds AttendanceActivity's views and click handlers from its inflated layout; unbind() undoes
 * every binding made here.
 */
public class AttendanceActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is null after unbind(), which is how a repeated unbind()
   * is detected.
   */
  public AttendanceActivity target;

  /**
   * Clickable views are kept so unbind() can detach their listeners after the target's fields are
   * nulled.
   */
  public View buttonAttendanceView;

  public View layoutSearchView;

  public View topNameView;

  public View topicView;

  public View addTopicView;

  /**
   * source must be the root of the activity's inflated layout, since every id is searched below
   * it. The string given with each lookup names the field or method in the error raised when that
   * id is missing.
   */
  public AttendanceActivity_ViewBinding(final AttendanceActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so the one lookup can be cast into the activity field and
    // also kept here for unbind().
    View view;
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    layoutSearchView = view;
    // DebouncingOnClickListener ignores clicks that come before it re-enables itself on the main
    // thread, so a quick double tap calls onSearchClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_attendance, "field 'button_attendance' and method 'onMarkUpdateClicked'");
    target.button_attendance = Utils.castView(view, R.id.button_attendance, "field 'button_attendance'", Button.class);
    buttonAttendanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMarkUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_topic, "field 'tv_add_topic' and method 'onAddTopicClicked'");
    target.tv_add_topic = Utils.castView(view, R.id.tv_add_topic, "field 'tv_add_topic'", TextView.class);
    addTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddTopicClicked();
      }
    });
    // tv_add_topic and ll_topic both route to onAddTopicClicked, so a tap on the label or on its
    // row runs the same method.
    view = Utils.findRequiredView(source, R.id.ll_topic, "field 'll_topic' and method 'onAddTopicClicked'");
    target.ll_topic = Utils.castView(view, R.id.ll_topic, "field 'll_topic'", LinearLayout.class);
    topicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddTopicClicked();
      }
    });
    target.tv_topic_label = Utils.findRequiredViewAsType(source, R.id.tv_topic_label, "field 'tv_topic_label'", TextView.class);
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_rating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'tv_rating'", TextView.class);
    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    target.tv_students_total = Utils.findRequiredViewAsType(source, R.id.tv_students_total, "field 'tv_students_total'", TextView.class);
    target.tv_students = Utils.findRequiredViewAsType(source, R.id.tv_students, "field 'tv_students'", TextView.class);
    target.iv_rating = Utils.findRequiredViewAsType(source, R.id.iv_rating, "field 'iv_rating'", ImageView.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
    target.iv_down_icon = Utils.findRequiredViewAsType(source, R.id.iv_down_icon, "field 'iv_down_icon'", ImageView.class);
    // ll_top_name gets only a listener and no field, so topNameView is the sole reference unbind()
    // can use to clear it.
    view = Utils.findRequiredView(source, R.id.ll_top_name, "method 'switchHeaderVisibilty'");
    topNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.switchHeaderVisibilty();
      }
    });
  }

  @Override
  public void unbind() {
    AttendanceActivity target = this.target;
    // target is cleared on the first call, so calling again throws rather than working on fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments any activity code that reads these fields gets null.
    target.frameLayout = null;
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.button_attendance = null;
    target.tv_add_topic = null;
    target.ll_topic = null;
    target.tv_topic_label = null;
    target.tv_topic = null;
    target.tv_rating = null;
    target.tv_batch_name = null;
    target.tv_students_total = null;
    target.tv_students = null;
    target.iv_rating = null;
    target.ll_help_videos = null;
    target.ll_data = null;
    target.iv_down_icon = null;

    // Each listener captures target, so removing them drops the views' hold on the activity; each
    // kept view reference is then nulled as well.
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
    buttonAttendanceView.setOnClickListener(null);
    buttonAttendanceView = null;
    addTopicView.setOnClickListener(null);
    addTopicView = null;
    topicView.setOnClickListener(null);
    topicView = null;
    topNameView.setOnClickListener(null);
    topNameView = null;
  }
}
