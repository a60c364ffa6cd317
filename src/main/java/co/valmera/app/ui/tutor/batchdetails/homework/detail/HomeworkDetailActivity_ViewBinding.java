/*
 * Looks up every view the homework detail screen uses inside the inflated layout, stores each one
 * in a field of the activity, and wires nine clickable views to the activity's handler methods.
 * The constructor does all lookups in one pass, and any missing id or wrong widget type fails
 * there with a message naming the field. Each clickable view is also kept in a field of this
 * object so that unbind can later detach its listener. unbind is meant to run once, after the
 * constructor; it clears the activity's view fields and listeners, and a second call throws.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * One instance serves one activity; target stays non-null from construction until unbind, and that
 * null check is how a repeated unbind is detected.
 */
public class HomeworkDetailActivity_ViewBinding implements Unbinder {
    public HomeworkDetailActivity target;
    /**
     * Holds the same object that is assigned to btn_edit_status; this field and the eight like it
     * let unbind reach the clicked views after it has already nulled the activity's own fields.
     */
    public View editStatusView;
    public View viewDetailsView;
    public View hideDetailsView;
    public View readMoreView;
    public View readLessView;
    public View attachmentViewLessView;
    public View attachmentViewMoreView;
    public View filterView;
    public View searchLayoutView;

    /**
     * Each required lookup throws at once if the id is absent under view, so a layout change that
     * drops or renames an id crashes here when the screen opens rather than later on a null field.
     */
    public HomeworkDetailActivity_ViewBinding(final HomeworkDetailActivity homeworkDetailActivity, View view) {
        this.target = homeworkDetailActivity;
        // Besides finding the view, this casts it to the given class and fails with the quoted
        // description if the widget at that id is of another type.
        homeworkDetailActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Clickable views are found as a plain View first and cast afterwards, so the one object
        // can both fill the activity field and be kept here for listener removal; the description
        // names both field and handler for the error message.
        View editStatus = Utils.findRequiredView(view, R.id.btn_edit_status, "field 'btn_edit_status' and method 'onEditStatusClicked'");
        homeworkDetailActivity.btn_edit_status = Utils.castView(editStatus, R.id.btn_edit_status, "field 'btn_edit_status'", Button.class);
        this.editStatusView = editStatus;
        // The debouncing listener drops a repeat tap that arrives before the previous one has been
        // handled, so a fast double tap calls onEditStatusClicked once; the anonymous listener
        // holds the activity, which is why unbind must clear it.
        editStatus.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onEditStatusClicked();
            }
        });
        homeworkDetailActivity.tvHomeworkTopic = Utils.findRequiredViewAsType(view, R.id.tvHomeworkTopic, "field 'tvHomeworkTopic'", TextView.class);
        homeworkDetailActivity.tvHomeworkTutor = Utils.findRequiredViewAsType(view, R.id.tvHomeworkTutor, "field 'tvHomeworkTutor'", TextView.class);
        homeworkDetailActivity.tvHomeworkDateTime = Utils.findRequiredViewAsType(view, R.id.tvHomeworkDateTime, "field 'tvHomeworkDateTime'", TextView.class);
        homeworkDetailActivity.tvHomeworkStatus = Utils.findRequiredViewAsType(view, R.id.tvHomeworkStatus, "field 'tvHomeworkStatus'", TextView.class);
        View viewDetails = Utils.findRequiredView(view, R.id.rlViewDetails, "field 'rlViewDetails' and method 'onViewDetailsClicked'");
        homeworkDetailActivity.rlViewDetails = Utils.castView(viewDetails, R.id.rlViewDetails, "field 'rlViewDetails'", RelativeLayout.class);
        this.viewDetailsView = viewDetails;
        viewDetails.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onViewDetailsClicked();
            }
        });
        View hideDetails = Utils.findRequiredView(view, R.id.rlHideDetails, "field 'rlHideDetails' and method 'onHideDetailsClicked'");
        homeworkDetailActivity.rlHideDetails = Utils.castView(hideDetails, R.id.rlHideDetails, "field 'rlHideDetails'", RelativeLayout.class);
        this.hideDetailsView = hideDetails;
        hideDetails.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onHideDetailsClicked();
            }
        });
        homeworkDetailActivity.ll_notes = Utils.findRequiredViewAsType(view, R.id.ll_notes, "field 'll_notes'", LinearLayout.class);
        homeworkDetailActivity.tv_notes = Utils.findRequiredViewAsType(view, R.id.tv_notes, "field 'tv_notes'", TextView.class);
        View readMore = Utils.findRequiredView(view, R.id.tv_read_more, "field 'tv_read_more' and method 'onReadMoreClicked'");
        homeworkDetailActivity.tv_read_more = Utils.castView(readMore, R.id.tv_read_more, "field 'tv_read_more'", TextView.class);
        this.readMoreView = readMore;
        readMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onReadMoreClicked();
            }
        });
        View readLess = Utils.findRequiredView(view, R.id.tv_read_less, "field 'tv_read_less' and method 'onReadLessClicked'");
        homeworkDetailActivity.tv_read_less = Utils.castView(readLess, R.id.tv_read_less, "field 'tv_read_less'", TextView.class);
        this.readLessView = readLess;
        readLess.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onReadLessClicked();
            }
        });
        homeworkDetailActivity.llDetails = Utils.findRequiredViewAsType(view, R.id.llDetails, "field 'llDetails'", LinearLayout.class);
        homeworkDetailActivity.ll_attachments = Utils.findRequiredViewAsType(view, R.id.ll_attachments, "field 'll_attachments'", LinearLayout.class);
        homeworkDetailActivity.tv_attachment_heading = Utils.findRequiredViewAsType(view, R.id.tv_attachment_heading, "field 'tv_attachment_heading'", TextView.class);
        View attachmentViewLess = Utils.findRequiredView(view, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less' and method 'onAttachmentViewLessClicked'");
        homeworkDetailActivity.tv_attachment_view_less = Utils.castView(attachmentViewLess, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less'", TextView.class);
        this.attachmentViewLessView = attachmentViewLess;
        attachmentViewLess.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onAttachmentViewLessClicked();
            }
        });
        View attachmentViewMore = Utils.findRequiredView(view, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more' and method 'onAttachmentViewMoreClicked'");
        homeworkDetailActivity.tv_attachment_view_more = Utils.castView(attachmentViewMore, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more'", TextView.class);
        this.attachmentViewMoreView = attachmentViewMore;
        attachmentViewMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onAttachmentViewMoreClicked();
            }
        });
        homeworkDetailActivity.tv_students_heading = Utils.findRequiredViewAsType(view, R.id.tv_students_heading, "field 'tv_students_heading'", TextView.class);
        homeworkDetailActivity.rv_attachements = Utils.findRequiredViewAsType(view, R.id.rv_attachements, "field 'rv_attachements'", RecyclerView.class);
        homeworkDetailActivity.rv_hw_status = Utils.findRequiredViewAsType(view, R.id.rv_hw_status, "field 'rv_hw_status'", RecyclerView.class);
        homeworkDetailActivity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        homeworkDetailActivity.iv_filter = Utils.findRequiredViewAsType(view, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
        // dot_view is taken as a plain View with no cast, so any widget type at that id is
        // accepted.
        homeworkDetailActivity.dot_view = Utils.findRequiredView(view, R.id.dot_view, "field 'dot_view'");
        // The tvFilter view calls onStatusClicked, not a handler named after the filter, so
        // renaming either side means changing this call too.
        View filter = Utils.findRequiredView(view, R.id.tvFilter, "field 'tvFilter' and method 'onStatusClicked'");
        homeworkDetailActivity.tvFilter = Utils.castView(filter, R.id.tvFilter, "field 'tvFilter'", TextView.class);
        this.filterView = filter;
        filter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onStatusClicked();
            }
        });
        // The field horizontalView is filled from id view2; the names differ, so look for view2 in
        // the layout when changing it.
        homeworkDetailActivity.horizontalView = Utils.findRequiredView(view, R.id.view2, "field 'horizontalView'");
        homeworkDetailActivity.tvLateSubmission = Utils.findRequiredViewAsType(view, R.id.tvLateSubmission, "field 'tvLateSubmission'", TextView.class);
        homeworkDetailActivity.search_view = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'search_view'", SearchView.class);
        homeworkDetailActivity.tv_search = Utils.findRequiredViewAsType(view, R.id.tv_search, "field 'tv_search'", TextView.class);
        homeworkDetailActivity.rl_head = Utils.findRequiredViewAsType(view, R.id.rl_head, "field 'rl_head'", ConstraintLayout.class);
        homeworkDetailActivity.ll_no_data = Utils.findRequiredViewAsType(view, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
        View searchLayout = Utils.findRequiredView(view, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        homeworkDetailActivity.layout_search = Utils.castView(searchLayout, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        this.searchLayoutView = searchLayout;
        searchLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                homeworkDetailActivity.onSearchClicked();
            }
        });
        homeworkDetailActivity.ll_hint = Utils.findRequiredViewAsType(view, R.id.ll_hint, "field 'll_hint'", LinearLayout.class);
        // ll_edit_status is typed as CardView, so the element at that id must be a CardView or a
        // subclass of it.
        homeworkDetailActivity.ll_edit_status = Utils.findRequiredViewAsType(view, R.id.ll_edit_status, "field 'll_edit_status'", CardView.class);
    }

    @Override
    public void unbind() {
        // Order matters: target is read and nulled before any other work, so a second call hits
        // the check and throws instead of repeating the clearing.
        HomeworkDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling every view field lets the views be released while the activity object may live
        // on; activity code that touches these fields after unbind gets a NullPointerException.
        target.toolbar = null;
        target.btn_edit_status = null;
        target.tvHomeworkTopic = null;
        target.tvHomeworkTutor = null;
        target.tvHomeworkDateTime = null;
        target.tvHomeworkStatus = null;
        target.rlViewDetails = null;
        target.rlHideDetails = null;
        target.ll_notes = null;
        target.tv_notes = null;
        target.tv_read_more = null;
        target.tv_read_less = null;
        target.llDetails = null;
        target.ll_attachments = null;
        target.tv_attachment_heading = null;
        target.tv_attachment_view_less = null;
        target.tv_attachment_view_more = null;
        target.tv_students_heading = null;
        target.rv_attachements = null;
        target.rv_hw_status = null;
        target.appBarLayout = null;
        target.iv_filter = null;
        target.dot_view = null;
        target.tvFilter = null;
        target.horizontalView = null;
        target.tvLateSubmission = null;
        target.search_view = null;
        target.tv_search = null;
        target.rl_head = null;
        target.ll_no_data = null;
        target.layout_search = null;
        target.ll_hint = null;
        target.ll_edit_status = null;
        // Removing each listener breaks the reference from the view to the activity held by the
        // anonymous listener, and the kept view is then dropped; these calls rely on the
        // constructor having completed, since it set every one of these fields.
        this.editStatusView.setOnClickListener(null);
        this.editStatusView = null;
        this.viewDetailsView.setOnClickListener(null);
        this.viewDetailsView = null;
        this.hideDetailsView.setOnClickListener(null);
        this.hideDetailsView = null;
        this.readMoreView.setOnClickListener(null);
        this.readMoreView = null;
        this.readLessView.setOnClickListener(null);
        this.readLessView = null;
        this.attachmentViewLessView.setOnClickListener(null);
        this.attachmentViewLessView = null;
        this.attachmentViewMoreView.setOnClickListener(null);
        this.attachmentViewMoreView = null;
        this.filterView.setOnClickListener(null);
        this.filterView = null;
        this.searchLayoutView.setOnClickListener(null);
        this.searchLayoutView = null;
    }
}
