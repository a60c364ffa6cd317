/*
 * Attaches a StudentHomeworkDetailActivity to the views of its homework detail screen. The
 * constructor looks up every required id under the given root and stores each view in the matching
 * activity field. For fourteen clickable views it also keeps its own reference and installs a
 * debounced listener that calls a named handler on the activity. These cover read more and less
 * for the notes and the remarks text, view less and more for both attachment lists and the
 * answers, add, edit and cancel for answers, and submit. unbind must follow the constructor
 * exactly once; it nulls every activity field it set and removes all fourteen listeners.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StudentHomeworkDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it stays non-null from construction until unbind, which uses null
     * as its already-cleared marker.
     */
    public StudentHomeworkDetailActivity target;
    /**
     * Each of these fourteen fields holds one clickable view. unbind nulls the activity's own
     * fields before removing the listeners, so it needs these separate references to reach the
     * views.
     */
    public View readMoreView;
    public View readLessView;
    public View remarksReadLessView;
    public View remarksReadMoreView;
    public View attachmentViewLessView;
    public View attachmentViewMoreView;
    public View remarksAttachmentViewLessView;
    public View remarksAttachmentViewMoreView;
    public View answersAddView;
    public View answersEditView;
    public View answersCancelView;
    public View answersViewMoreView;
    public View answersViewLessView;
    public View submitView;

    /**
     * view is the root searched for every id. If any id is missing or has the wrong type, the
     * constructor throws IllegalStateException naming the quoted field. The fields set before that
     * point stay assigned, and the caller gets no Unbinder to clear them.
     */
    public StudentHomeworkDetailActivity_ViewBinding(StudentHomeworkDetailActivity studentHomeworkDetailActivity, View view) {
        this.target = studentHomeworkDetailActivity;
        // The cast needs the androidx appcompat Toolbar, so a platform Toolbar under this id fails
        // the lookup.
        studentHomeworkDetailActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        studentHomeworkDetailActivity.tv_homework_name = Utils.findRequiredViewAsType(view, R.id.tv_homework_name, "field 'tv_homework_name'", TextView.class);
        studentHomeworkDetailActivity.tv_submissions = Utils.findRequiredViewAsType(view, R.id.tv_submissions, "field 'tv_submissions'", TextView.class);
        studentHomeworkDetailActivity.tv_hw_status = Utils.findRequiredViewAsType(view, R.id.tv_hw_status, "field 'tv_hw_status'", TextView.class);
        studentHomeworkDetailActivity.tv_assignee_name = Utils.findRequiredViewAsType(view, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
        studentHomeworkDetailActivity.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class);
        studentHomeworkDetailActivity.tv_submitted_on = Utils.findRequiredViewAsType(view, R.id.tv_submitted_on, "field 'tv_submitted_on'", TextView.class);
        studentHomeworkDetailActivity.ll_submitted_on = Utils.findRequiredViewAsType(view, R.id.ll_submitted_on, "field 'll_submitted_on'", LinearLayout.class);
        studentHomeworkDetailActivity.ll_notes = Utils.findRequiredViewAsType(view, R.id.ll_notes, "field 'll_notes'", LinearLayout.class);
        studentHomeworkDetailActivity.tv_notes = Utils.findRequiredViewAsType(view, R.id.tv_notes, "field 'tv_notes'", TextView.class);
        // Each clickable view is found once and then used both as the activity field and as the
        // click source. Its description names both, so an error for a missing view points at the
        // handler too.
        View readMore = Utils.findRequiredView(view, R.id.tv_read_more, "field 'tv_read_more' and method 'onReadMoreClicked'");
        studentHomeworkDetailActivity.tv_read_more = Utils.castView(readMore, R.id.tv_read_more, "field 'tv_read_more'", TextView.class);
        this.readMoreView = readMore;
        // The debouncing listener shares one enabled flag with every other debounced listener and
        // turns it back on from a task queued on the main thread. A second tap on any of these
        // views before that task runs is ignored, so pressing read more and read less in the same
        // instant calls only the first handler.
        readMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                // The anonymous listener captures the activity, so the view keeps a reference to
                // it until unbind removes the listener.
                studentHomeworkDetailActivity.onReadMoreClicked();
            }
        });
        // read less is bound separately from read more and calls its own handler; the activity
        // decides which of the pair is shown.
        View readLess = Utils.findRequiredView(view, R.id.tv_read_less, "field 'tv_read_less' and method 'onReadLessClicked'");
        studentHomeworkDetailActivity.tv_read_less = Utils.castView(readLess, R.id.tv_read_less, "field 'tv_read_less'", TextView.class);
        this.readLessView = readLess;
        readLess.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onReadLessClicked();
            }
        });
        studentHomeworkDetailActivity.ll_remarks_text = Utils.findRequiredViewAsType(view, R.id.ll_remarks_text, "field 'll_remarks_text'", LinearLayout.class);
        studentHomeworkDetailActivity.tv_remarks = Utils.findRequiredViewAsType(view, R.id.tv_remarks, "field 'tv_remarks'", TextView.class);
        // The remarks pair is bound less-first, the opposite of the notes pair. The order changes
        // only which error is reported first when both ids are missing.
        View remarksReadLess = Utils.findRequiredView(view, R.id.tv_remarks_read_less, "field 'tv_remarks_read_less' and method 'onRemarksReadLessClicked'");
        studentHomeworkDetailActivity.tv_remarks_read_less = Utils.castView(remarksReadLess, R.id.tv_remarks_read_less, "field 'tv_remarks_read_less'", TextView.class);
        this.remarksReadLessView = remarksReadLess;
        remarksReadLess.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onRemarksReadLessClicked();
            }
        });
        View remarksReadMore = Utils.findRequiredView(view, R.id.tv_remarks_read_more, "field 'tv_remarks_read_more' and method 'onRemarksReadMoreClicked'");
        studentHomeworkDetailActivity.tv_remarks_read_more = Utils.castView(remarksReadMore, R.id.tv_remarks_read_more, "field 'tv_remarks_read_more'", TextView.class);
        this.remarksReadMoreView = remarksReadMore;
        remarksReadMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onRemarksReadMoreClicked();
            }
        });
        // The attachments container and its heading are plain bindings with no listener.
        studentHomeworkDetailActivity.ll_attachments = Utils.findRequiredViewAsType(view, R.id.ll_attachments, "field 'll_attachments'", LinearLayout.class);
        studentHomeworkDetailActivity.tv_attachment_heading = Utils.findRequiredViewAsType(view, R.id.tv_attachment_heading, "field 'tv_attachment_heading'", TextView.class);
        // The attachment view less and view more controls each call their own handler.
        View attachmentViewLess = Utils.findRequiredView(view, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less' and method 'onAttachmentViewLessClicked'");
        studentHomeworkDetailActivity.tv_attachment_view_less = Utils.castView(attachmentViewLess, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less'", TextView.class);
        this.attachmentViewLessView = attachmentViewLess;
        attachmentViewLess.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onAttachmentViewLessClicked();
            }
        });
        View attachmentViewMore = Utils.findRequiredView(view, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more' and method 'onAttachmentViewMoreClicked'");
        studentHomeworkDetailActivity.tv_attachment_view_more = Utils.castView(attachmentViewMore, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more'", TextView.class);
        this.attachmentViewMoreView = attachmentViewMore;
        attachmentViewMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onAttachmentViewMoreClicked();
            }
        });
        // The binding only stores the RecyclerView; the activity must give it a layout manager and
        // an adapter before it shows anything.
        studentHomeworkDetailActivity.rv_questions = Utils.findRequiredViewAsType(view, R.id.rv_questions, "field 'rv_questions'", RecyclerView.class);
        studentHomeworkDetailActivity.ll_remarks_attachments = Utils.findRequiredViewAsType(view, R.id.ll_remarks_attachments, "field 'll_remarks_attachments'", LinearLayout.class);
        studentHomeworkDetailActivity.tv_remarks_attachment_heading = Utils.findRequiredViewAsType(view, R.id.tv_remarks_attachment_heading, "field 'tv_remarks_attachment_heading'", TextView.class);
        // The handler here is named onRemarksViewLessClicked, not after the view's id, and the
        // activity method must have exactly that name.
        View remarksAttachmentViewLess = Utils.findRequiredView(view, R.id.tv_remarks_attachment_view_less, "field 'tv_remarks_attachment_view_less' and method 'onRemarksViewLessClicked'");
        studentHomeworkDetailActivity.tv_remarks_attachment_view_less = Utils.castView(remarksAttachmentViewLess, R.id.tv_remarks_attachment_view_less, "field 'tv_remarks_attachment_view_less'", TextView.class);
        this.remarksAttachmentViewLessView = remarksAttachmentViewLess;
        remarksAttachmentViewLess.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onRemarksViewLessClicked();
            }
        });
        // onRemarksViewMoreClicked pairs with the view-less handler above for the remarks
        // attachments.
        View remarksAttachmentViewMore = Utils.findRequiredView(view, R.id.tv_remarks_attachment_view_more, "field 'tv_remarks_attachment_view_more' and method 'onRemarksViewMoreClicked'");
        studentHomeworkDetailActivity.tv_remarks_attachment_view_more = Utils.castView(remarksAttachmentViewMore, R.id.tv_remarks_attachment_view_more, "field 'tv_remarks_attachment_view_more'", TextView.class);
        this.remarksAttachmentViewMoreView = remarksAttachmentViewMore;
        remarksAttachmentViewMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onRemarksViewMoreClicked();
            }
        });
        // This list is a plain binding, filled by the activity.
        studentHomeworkDetailActivity.rv_remarks = Utils.findRequiredViewAsType(view, R.id.rv_remarks, "field 'rv_remarks'", RecyclerView.class);
        // The handler name OnAnswerAddClicked starts with a capital letter, and the call below
        // depends on that exact spelling.
        View answersAdd = Utils.findRequiredView(view, R.id.ll_answers_add, "field 'll_answers_add' and method 'OnAnswerAddClicked'");
        studentHomeworkDetailActivity.ll_answers_add = Utils.castView(answersAdd, R.id.ll_answers_add, "field 'll_answers_add'", LinearLayout.class);
        this.answersAddView = answersAdd;
        answersAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.OnAnswerAddClicked();
            }
        });
        // The edit and cancel controls are both LinearLayouts acting as buttons, each with its own
        // handler, so the activity can switch between them.
        View answersEdit = Utils.findRequiredView(view, R.id.ll_answers_edit, "field 'll_answers_edit' and method 'onEditAnswersClicked'");
        studentHomeworkDetailActivity.ll_answers_edit = Utils.castView(answersEdit, R.id.ll_answers_edit, "field 'll_answers_edit'", LinearLayout.class);
        this.answersEditView = answersEdit;
        answersEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onEditAnswersClicked();
            }
        });
        View answersCancel = Utils.findRequiredView(view, R.id.ll_answers_cancel, "field 'll_answers_cancel' and method 'onCancelEditAnswersClicked'");
        studentHomeworkDetailActivity.ll_answers_cancel = Utils.castView(answersCancel, R.id.ll_answers_cancel, "field 'll_answers_cancel'", LinearLayout.class);
        this.answersCancelView = answersCancel;
        answersCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onCancelEditAnswersClicked();
            }
        });
        // The answers heading and the closed notice are text views bound without listeners.
        studentHomeworkDetailActivity.tv_answers_heading = Utils.findRequiredViewAsType(view, R.id.tv_answers_heading, "field 'tv_answers_heading'", TextView.class);
        studentHomeworkDetailActivity.tv_answers_closed = Utils.findRequiredViewAsType(view, R.id.tv_answers_closed, "field 'tv_answers_closed'", TextView.class);
        // The answers section has its own view more and view less handlers, separate from the
        // attachment ones.
        View answersViewMore = Utils.findRequiredView(view, R.id.tv_answers_view_more, "field 'tv_answers_view_more' and method 'onAnswersViewMoreClicked'");
        studentHomeworkDetailActivity.tv_answers_view_more = Utils.castView(answersViewMore, R.id.tv_answers_view_more, "field 'tv_answers_view_more'", TextView.class);
        this.answersViewMoreView = answersViewMore;
        answersViewMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onAnswersViewMoreClicked();
            }
        });
        View answersViewLess = Utils.findRequiredView(view, R.id.tv_answers_view_less, "field 'tv_answers_view_less' and method 'onAnswersViewLessClicked'");
        studentHomeworkDetailActivity.tv_answers_view_less = Utils.castView(answersViewLess, R.id.tv_answers_view_less, "field 'tv_answers_view_less'", TextView.class);
        this.answersViewLessView = answersViewLess;
        answersViewLess.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onAnswersViewLessClicked();
            }
        });
        // The answer photos, text answers and audio answers each get their own list, so all three
        // ids must exist in the layout.
        studentHomeworkDetailActivity.rv_answers_photos = Utils.findRequiredViewAsType(view, R.id.rv_answers_photos, "field 'rv_answers_photos'", RecyclerView.class);
        studentHomeworkDetailActivity.rv_answers = Utils.findRequiredViewAsType(view, R.id.rv_answers, "field 'rv_answers'", RecyclerView.class);
        studentHomeworkDetailActivity.rv_answers_audio = Utils.findRequiredViewAsType(view, R.id.rv_answers_audio, "field 'rv_answers_audio'", RecyclerView.class);
        // The submit container is bound apart from the button, so the activity can hide the whole
        // area or only the button.
        studentHomeworkDetailActivity.ll_btn_submit = Utils.findRequiredViewAsType(view, R.id.ll_btn_submit, "field 'll_btn_submit'", LinearLayout.class);
        // The button is cast to Button, so a view of another type under b_submit fails the lookup.
        View submit = Utils.findRequiredView(view, R.id.b_submit, "field 'b_submit' and method 'onSubmitClicked'");
        studentHomeworkDetailActivity.b_submit = Utils.castView(submit, R.id.b_submit, "field 'b_submit'", Button.class);
        this.submitView = submit;
        submit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentHomeworkDetailActivity.onSubmitClicked();
            }
        });
        // The two talk views are the last plain bindings and have no click handling.
        studentHomeworkDetailActivity.ll_talk = Utils.findRequiredViewAsType(view, R.id.ll_talk, "field 'll_talk'", LinearLayout.class);
        studentHomeworkDetailActivity.tv_talk = Utils.findRequiredViewAsType(view, R.id.tv_talk, "field 'tv_talk'", TextView.class);
    }

    /**
     * Must run once after a successful constructor; a second call throws.
     */
    @Override
    public void unbind() {
        StudentHomeworkDetailActivity studentHomeworkDetailActivity = this.target;
        if (studentHomeworkDetailActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled first, so a repeated call stops at the check above.
        this.target = null;
        // After this point, any activity code that reads these fields gets null.
        studentHomeworkDetailActivity.toolbar = null;
        studentHomeworkDetailActivity.tv_homework_name = null;
        studentHomeworkDetailActivity.tv_submissions = null;
        studentHomeworkDetailActivity.tv_hw_status = null;
        studentHomeworkDetailActivity.tv_assignee_name = null;
        studentHomeworkDetailActivity.tv_time = null;
        studentHomeworkDetailActivity.tv_submitted_on = null;
        studentHomeworkDetailActivity.ll_submitted_on = null;
        studentHomeworkDetailActivity.ll_notes = null;
        studentHomeworkDetailActivity.tv_notes = null;
        studentHomeworkDetailActivity.tv_read_more = null;
        studentHomeworkDetailActivity.tv_read_less = null;
        studentHomeworkDetailActivity.ll_remarks_text = null;
        studentHomeworkDetailActivity.tv_remarks = null;
        studentHomeworkDetailActivity.tv_remarks_read_less = null;
        studentHomeworkDetailActivity.tv_remarks_read_more = null;
        studentHomeworkDetailActivity.ll_attachments = null;
        studentHomeworkDetailActivity.tv_attachment_heading = null;
        studentHomeworkDetailActivity.tv_attachment_view_less = null;
        studentHomeworkDetailActivity.tv_attachment_view_more = null;
        studentHomeworkDetailActivity.rv_questions = null;
        studentHomeworkDetailActivity.ll_remarks_attachments = null;
        studentHomeworkDetailActivity.tv_remarks_attachment_heading = null;
        studentHomeworkDetailActivity.tv_remarks_attachment_view_less = null;
        studentHomeworkDetailActivity.tv_remarks_attachment_view_more = null;
        studentHomeworkDetailActivity.rv_remarks = null;
        studentHomeworkDetailActivity.ll_answers_add = null;
        studentHomeworkDetailActivity.ll_answers_edit = null;
        studentHomeworkDetailActivity.ll_answers_cancel = null;
        studentHomeworkDetailActivity.tv_answers_heading = null;
        studentHomeworkDetailActivity.tv_answers_closed = null;
        studentHomeworkDetailActivity.tv_answers_view_more = null;
        studentHomeworkDetailActivity.tv_answers_view_less = null;
        studentHomeworkDetailActivity.rv_answers_photos = null;
        studentHomeworkDetailActivity.rv_answers = null;
        studentHomeworkDetailActivity.rv_answers_audio = null;
        studentHomeworkDetailActivity.ll_btn_submit = null;
        studentHomeworkDetailActivity.b_submit = null;
        studentHomeworkDetailActivity.ll_talk = null;
        studentHomeworkDetailActivity.tv_talk = null;
        // Each listener is removed before its reference is dropped. This releases the captured
        // activity and stops taps from reaching a screen whose fields are now null.
        this.readMoreView.setOnClickListener(null);
        this.readMoreView = null;
        this.readLessView.setOnClickListener(null);
        this.readLessView = null;
        this.remarksReadLessView.setOnClickListener(null);
        this.remarksReadLessView = null;
        this.remarksReadMoreView.setOnClickListener(null);
        this.remarksReadMoreView = null;
        this.attachmentViewLessView.setOnClickListener(null);
        this.attachmentViewLessView = null;
        this.attachmentViewMoreView.setOnClickListener(null);
        this.attachmentViewMoreView = null;
        this.remarksAttachmentViewLessView.setOnClickListener(null);
        this.remarksAttachmentViewLessView = null;
        this.remarksAttachmentViewMoreView.setOnClickListener(null);
        this.remarksAttachmentViewMoreView = null;
        this.answersAddView.setOnClickListener(null);
        this.answersAddView = null;
        this.answersEditView.setOnClickListener(null);
        this.answersEditView = null;
        this.answersCancelView.setOnClickListener(null);
        this.answersCancelView = null;
        this.answersViewMoreView.setOnClickListener(null);
        this.answersViewMoreView = null;
        this.answersViewLessView.setOnClickListener(null);
        this.answersViewLessView = null;
        // Submit is the last of the fourteen clickable views to be released.
        this.submitView.setOnClickListener(null);
        this.submitView = null;
    }
}
