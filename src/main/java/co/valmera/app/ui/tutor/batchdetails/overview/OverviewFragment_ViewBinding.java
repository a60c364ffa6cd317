/*
 * Connects OverviewFragment to its inflated layout. The constructor looks up each view the
 * fragment uses by its id inside source, checks the view's type and stores it in the fragment's
 * field. For nine of these views it also installs a click listener that calls a fragment method.
 * Those nine views are also kept in this object's own fields, so unbind can later remove their
 * listeners. unbind may run only once: it clears every fragment field and every listener, after
 * which the fragment's view fields are null.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import co.valmera.app.ui.custom.CommonTextWithIconButton;
import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

/** ButterKnife's binding of OverviewFragment's @BindView fields and @OnClick methods, as its processor writes it. */
public class OverviewFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the binding as already ended.
     */
    public OverviewFragment target;
    /**
     * The nine views that get click listeners, held here so unbind can detach them after the
     * fragment's own fields are nulled.
     */
    public View view_b_done;
    public View view_tv_view_all;
    public View view_tv_view_all_batch;
    public View view_ctwib_edit_batch_details;
    public View view_ctwib_add_batch_timings;
    public View view_tv_add_faculty;
    public View view_tv_add_student;
    public View view_tv_announcement_details;
    public View view_iv_share_whatsapp;

    /**
     * Every lookup is required. Utils.findRequiredView throws IllegalStateException, with the
     * quoted description, when source has no view with that id. A layout missing any of these ids
     * therefore fails here rather than later.
     */
    public OverviewFragment_ViewBinding(final OverviewFragment target, View source) {
        this.target = target;

        // Scratch reference, reused for each view that gets both a field and a click listener.
        View view;
        // findRequiredViewAsType also casts, and throws when the view it finds has a different
        // class than the field expects.
        target.rv_batches = Utils.findRequiredViewAsType(source, R.id.rv_batches, "field 'rv_batches'", RecyclerView.class);
        target.tv_faculties_header = Utils.findRequiredViewAsType(source, R.id.tv_faculties_header, "field 'tv_faculties_header'", TextView.class);
        target.tv_faculties = Utils.findRequiredViewAsType(source, R.id.tv_faculties, "field 'tv_faculties'", TextView.class);
        target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
        target.tv_subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
        target.tv_class = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tv_class'", TextView.class);
        target.tv_batch_code = Utils.findRequiredViewAsType(source, R.id.tv_batch_code, "field 'tv_batch_code'", TextView.class);
        target.tv_timings = Utils.findRequiredViewAsType(source, R.id.tv_timings, "field 'tv_timings'", TextView.class);
        // Click-bound views take two steps: one findRequiredView, then castView for the field, so
        // the field and the listener refer to the same view.
        view = Utils.findRequiredView(source, R.id.tv_view_all, "field 'tv_view_all' and method 'onViewAllTimingClick'");
        target.tv_view_all = Utils.castView(view, R.id.tv_view_all, "field 'tv_view_all'", TextView.class);
        view_tv_view_all = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks, on this view or any
        // other debounced one, until the main thread has handled the current click. A double tap
        // therefore calls onViewAllTimingClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // doClick receives the clicked view, but the fragment method takes no arguments,
                // so the view is ignored.
                target.onViewAllTimingClick();
            }
        });
        // Plain text and container views like this one get no listener; they are only stored on
        // the fragment.
        target.tv_challenges = Utils.findRequiredViewAsType(source, R.id.tv_challenges, "field 'tv_challenges'", TextView.class);
        // A tap on tv_view_all_batch calls onViewAllAnnouncementsClicked through the same kind of
        // debounced listener.
        view = Utils.findRequiredView(source, R.id.tv_view_all_batch, "field 'tv_view_all_batch' and method 'onViewAllAnnouncementsClicked'");
        target.tv_view_all_batch = Utils.castView(view, R.id.tv_view_all_batch, "field 'tv_view_all_batch'", TextView.class);
        view_tv_view_all_batch = view;
        // Shares the debounce with every other listener here, so taps across these buttons can't
        // run two handlers in one burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewAllAnnouncementsClicked();
            }
        });
        target.tv_attendance = Utils.findRequiredViewAsType(source, R.id.tv_attendance, "field 'tv_attendance'", TextView.class);
        // The ll_ containers are stored as LinearLayout, so the layout must declare each of them
        // as LinearLayout or a subclass for the cast to pass.
        target.ll_students = Utils.findRequiredViewAsType(source, R.id.ll_students, "field 'll_students'", LinearLayout.class);
        target.ll_subjects = Utils.findRequiredViewAsType(source, R.id.ll_subjects, "field 'll_subjects'", LinearLayout.class);
        target.ll_faculties = Utils.findRequiredViewAsType(source, R.id.ll_faculties, "field 'll_faculties'", LinearLayout.class);
        target.ll_attendance = Utils.findRequiredViewAsType(source, R.id.ll_attendance, "field 'll_attendance'", LinearLayout.class);
        target.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
        target.ll_course = Utils.findRequiredViewAsType(source, R.id.ll_course, "field 'll_course'", LinearLayout.class);
        // Three fixed CircularImageView slots for students, and three for faculties below; all six
        // are required whatever the batch holds.
        target.iv_student_1 = Utils.findRequiredViewAsType(source, R.id.iv_student_1, "field 'iv_student_1'", CircularImageView.class);
        target.iv_student_2 = Utils.findRequiredViewAsType(source, R.id.iv_student_2, "field 'iv_student_2'", CircularImageView.class);
        target.iv_student_3 = Utils.findRequiredViewAsType(source, R.id.iv_student_3, "field 'iv_student_3'", CircularImageView.class);
        target.iv_faculty_1 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_1, "field 'iv_faculty_1'", CircularImageView.class);
        target.iv_faculty_2 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_2, "field 'iv_faculty_2'", CircularImageView.class);
        target.iv_faculty_3 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_3, "field 'iv_faculty_3'", CircularImageView.class);
        target.tv_students = Utils.findRequiredViewAsType(source, R.id.tv_students, "field 'tv_students'", TextView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field 'tv_total_students'", TextView.class);
        target.tv_join_requests = Utils.findRequiredViewAsType(source, R.id.tv_join_requests, "field 'tv_join_requests'", TextView.class);
        // llJoinRequests, layout_students and layout_faculties are typed only as View, so any view
        // class in the layout passes the cast.
        target.llJoinRequests = Utils.findRequiredViewAsType(source, R.id.llJoinRequests, "field 'llJoinRequests'", View.class);
        target.layout_students = Utils.findRequiredViewAsType(source, R.id.layout_students, "field 'layout_students'", View.class);
        target.layout_faculties = Utils.findRequiredViewAsType(source, R.id.layout_faculties, "field 'layout_faculties'", View.class);
        target.ll_announcements = Utils.findRequiredViewAsType(source, R.id.ll_announcements, "field 'll_announcements'", LinearLayout.class);
        target.tv_recent_announcements = Utils.findRequiredViewAsType(source, R.id.tv_recent_announcements, "field 'tv_recent_announcements'", TextView.class);
        target.ll_announcements_body = Utils.findRequiredViewAsType(source, R.id.ll_announcements_body, "field 'll_announcements_body'", LinearLayout.class);
        target.ll_challenges = Utils.findRequiredViewAsType(source, R.id.ll_challenges, "field 'll_challenges'", LinearLayout.class);
        target.tv_announcement_empty = Utils.findRequiredViewAsType(source, R.id.tv_announcement_empty, "field 'tv_announcement_empty'", TextView.class);
        target.tv_announcement_text = Utils.findRequiredViewAsType(source, R.id.tv_announcement_text, "field 'tv_announcement_text'", TextView.class);
        // The announcement-details text also acts as a button for onViewAnnouncementClicked.
        view = Utils.findRequiredView(source, R.id.tv_announcement_details, "field 'tv_announcement_details' and method 'onViewAnnouncementClicked'");
        target.tv_announcement_details = Utils.castView(view, R.id.tv_announcement_details, "field 'tv_announcement_details'", TextView.class);
        view_tv_announcement_details = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewAnnouncementClicked();
            }
        });
        target.layout_recent_announcement = Utils.findRequiredViewAsType(source, R.id.layout_recent_announcement, "field 'layout_recent_announcement'", LinearLayout.class);
        target.tv_archive_status = Utils.findRequiredViewAsType(source, R.id.tv_archive_status, "field 'tv_archive_status'", TextView.class);
        // Both batch buttons are CommonTextWithIconButton; the edit one calls
        // onEditBatchDetailsClicked.
        view = Utils.findRequiredView(source, R.id.ctwib_edit_batch_details, "field 'ctwib_edit_batch_details' and method 'onEditBatchDetailsClicked'");
        target.ctwib_edit_batch_details = Utils.castView(view, R.id.ctwib_edit_batch_details, "field 'ctwib_edit_batch_details'", CommonTextWithIconButton.class);
        view_ctwib_edit_batch_details = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditBatchDetailsClicked();
            }
        });
        // This button's tap goes to onEditBatchTimingsClicked.
        view = Utils.findRequiredView(source, R.id.ctwib_add_batch_timings, "field 'ctwib_add_batch_timings' and method 'onEditBatchTimingsClicked'");
        target.ctwib_add_batch_timings = Utils.castView(view, R.id.ctwib_add_batch_timings, "field 'ctwib_add_batch_timings'", CommonTextWithIconButton.class);
        view_ctwib_add_batch_timings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditBatchTimingsClicked();
            }
        });
        // tv_add_faculty is cast to CommonTextWithIconButton, not TextView, so the layout must use
        // that class at this id.
        view = Utils.findRequiredView(source, R.id.tv_add_faculty, "field 'tv_add_faculty' and method 'addFaculty'");
        target.tv_add_faculty = Utils.castView(view, R.id.tv_add_faculty, "field 'tv_add_faculty'", CommonTextWithIconButton.class);
        view_tv_add_faculty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFaculty();
            }
        });
        // Same button class as tv_add_faculty; its taps go to onAddStudentsClicked.
        view = Utils.findRequiredView(source, R.id.tv_add_student, "field 'tv_add_student' and method 'onAddStudentsClicked'");
        target.tv_add_student = Utils.castView(view, R.id.tv_add_student, "field 'tv_add_student'", CommonTextWithIconButton.class);
        view_tv_add_student = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddStudentsClicked();
            }
        });
        // b_done must be a Button in the layout; a tap on it calls onOpenAttendanceClicked.
        view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onOpenAttendanceClicked'");
        target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
        view_b_done = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenAttendanceClicked();
            }
        });
        target.ll_batch_timings = Utils.findRequiredViewAsType(source, R.id.ll_batch_timings, "field 'll_batch_timings'", LinearLayout.class);
        target.ll_attachment_status = Utils.findRequiredViewAsType(source, R.id.ll_attachment_status, "field 'll_attachment_status'", LinearLayout.class);
        target.tv_mark_review_attendance = Utils.findRequiredViewAsType(source, R.id.tv_mark_review_attendance, "field 'tv_mark_review_attendance'", TextView.class);
        target.ll_batch_no_timings = Utils.findRequiredViewAsType(source, R.id.ll_batch_no_timings, "field 'll_batch_no_timings'", LinearLayout.class);
        // The share image is the last click-bound view; a tap on it runs onWhatsAppShare.
        view = Utils.findRequiredView(source, R.id.iv_share_whatsapp, "field 'iv_share_whatsapp' and method 'onWhatsAppShare'");
        target.iv_share_whatsapp = Utils.castView(view, R.id.iv_share_whatsapp, "field 'iv_share_whatsapp'", ImageView.class);
        view_iv_share_whatsapp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWhatsAppShare();
            }
        });
        // From here on no view gets a listener: the live stream, points, rank and scoreboard views
        // are only stored, and ivNext included.
        target.ll_live_stream = Utils.findRequiredViewAsType(source, R.id.ll_live_stream, "field 'll_live_stream'", LinearLayout.class);
        target.ll_zoom_live = Utils.findRequiredViewAsType(source, R.id.ll_zoom_live, "field 'll_zoom_live'", LinearLayout.class);
        target.rlWinPoints = Utils.findRequiredViewAsType(source, R.id.rlWinPoints, "field 'rlWinPoints'", RelativeLayout.class);
        target.rlBackgroundImage = Utils.findRequiredViewAsType(source, R.id.rlBackgroundImage, "field 'rlBackgroundImage'", RelativeLayout.class);
        target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tvPoints, "field 'tvPoints'", TextView.class);
        target.textPoints = Utils.findRequiredViewAsType(source, R.id.textPoints, "field 'textPoints'", TextView.class);
        target.ivPoints = Utils.findRequiredViewAsType(source, R.id.ivPoints, "field 'ivPoints'", ImageView.class);
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
        target.textRank = Utils.findRequiredViewAsType(source, R.id.textRank, "field 'textRank'", TextView.class);
        target.ivRank = Utils.findRequiredViewAsType(source, R.id.ivRank, "field 'ivRank'", ImageView.class);
        target.tvWinPoints = Utils.findRequiredViewAsType(source, R.id.tvWinPoints, "field 'tvWinPoints'", TextView.class);
        target.ivBottomPoints = Utils.findRequiredViewAsType(source, R.id.ivBottomPoints, "field 'ivBottomPoints'", ImageView.class);
        target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
        target.tvScoreboard = Utils.findRequiredViewAsType(source, R.id.tvScoreboard, "field 'tvScoreboard'", TextView.class);
    }

    /**
     * Ends the binding. The fragment's fields are nulled first so the fragment holds no views,
     * then the stored click views lose their listeners, which refer to the fragment.
     */
    @Override
    public void unbind() {
        OverviewFragment target = this.target;
        // A call after the first one throws, so unbind must run exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so a repeated call hits the check above.
        this.target = null;

        // Every field the constructor set goes back to null, so fragment code running after unbind
        // sees null rather than a view from the dropped layout.
        target.rv_batches = null;
        target.tv_faculties_header = null;
        target.tv_faculties = null;
        target.tv_batch_name = null;
        target.tv_subject = null;
        target.tv_class = null;
        target.tv_batch_code = null;
        target.tv_timings = null;
        target.tv_view_all = null;
        target.tv_challenges = null;
        target.tv_view_all_batch = null;
        target.tv_attendance = null;
        target.ll_students = null;
        target.ll_subjects = null;
        target.ll_faculties = null;
        target.ll_attendance = null;
        target.ll_btn_done = null;
        target.ll_course = null;
        target.iv_student_1 = null;
        target.iv_student_2 = null;
        target.iv_student_3 = null;
        target.iv_faculty_1 = null;
        target.iv_faculty_2 = null;
        target.iv_faculty_3 = null;
        target.tv_students = null;
        target.swipe_refresh_layout = null;
        target.tv_total_students = null;
        target.tv_join_requests = null;
        target.llJoinRequests = null;
        target.layout_students = null;
        target.layout_faculties = null;
        target.ll_announcements = null;
        target.tv_recent_announcements = null;
        target.ll_announcements_body = null;
        target.ll_challenges = null;
        target.tv_announcement_empty = null;
        target.tv_announcement_text = null;
        target.tv_announcement_details = null;
        target.layout_recent_announcement = null;
        target.tv_archive_status = null;
        target.ctwib_edit_batch_details = null;
        target.ctwib_add_batch_timings = null;
        target.tv_add_faculty = null;
        target.tv_add_student = null;
        target.b_done = null;
        target.ll_batch_timings = null;
        target.ll_attachment_status = null;
        target.tv_mark_review_attendance = null;
        target.ll_batch_no_timings = null;
        target.iv_share_whatsapp = null;
        target.ll_live_stream = null;
        target.ll_zoom_live = null;
        target.rlWinPoints = null;
        target.rlBackgroundImage = null;
        target.tvPoints = null;
        target.textPoints = null;
        target.ivPoints = null;
        target.tvRank = null;
        target.textRank = null;
        target.ivRank = null;
        target.tvWinPoints = null;
        target.ivBottomPoints = null;
        target.ivNext = null;
        target.tvScoreboard = null;

        // Listeners are removed through this object's own view fields, because the fragment's
        // fields are already null at this point.
        view_b_done.setOnClickListener(null);
        // Each view field is nulled right after its listener is removed, so nothing in this object
        // still points at the old layout.
        view_b_done = null;
        view_tv_view_all.setOnClickListener(null);
        view_tv_view_all = null;
        view_tv_view_all_batch.setOnClickListener(null);
        view_tv_view_all_batch = null;
        view_ctwib_edit_batch_details.setOnClickListener(null);
        view_ctwib_edit_batch_details = null;
        view_ctwib_add_batch_timings.setOnClickListener(null);
        view_ctwib_add_batch_timings = null;
        view_tv_add_faculty.setOnClickListener(null);
        view_tv_add_faculty = null;
        view_tv_add_student.setOnClickListener(null);
        view_tv_add_student = null;
        view_tv_announcement_details.setOnClickListener(null);
        view_tv_announcement_details = null;
        view_iv_share_whatsapp.setOnClickListener(null);
        view_iv_share_whatsapp = null;
    }
}
