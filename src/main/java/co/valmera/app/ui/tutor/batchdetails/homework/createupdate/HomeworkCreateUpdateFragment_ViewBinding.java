/*
 * Connects a HomeworkCreateUpdateFragment to its inflated layout. The constructor looks up each
 * view by id and casts it into the fragment's field. For five views it also sets a click listener
 * that calls the matching fragment method. Those five views are kept in this object's own fields
 * so unbind can detach their listeners. unbind is meant to run once, when the views go away: it
 * nulls the fragment's view fields and this object's references, so neither keeps the old view
 * tree.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

/** ButterKnife's binding of HomeworkCreateUpdateFragment's @BindView fields and @OnClick methods, as its processor writes it. */
public class HomeworkCreateUpdateFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null target is how a repeat unbind is
     * detected.
     */
    public HomeworkCreateUpdateFragment target;
    /**
     * The clickable views are kept only so unbind can remove their listeners. ll_attach and
     * iv_info_late_submission have no matching fragment field.
     */
    public View view_b_done;
    public View view_ll_students;
    public View view_tv_change_deadline;
    public View view_ll_attach;
    public View view_iv_info_late_submission;

    public HomeworkCreateUpdateFragment_ViewBinding(final HomeworkCreateUpdateFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when source has no view with this id, and the description string
        // names the field and method in that error. A view that is both a field and a click target
        // is looked up once, then cast.
        view = Utils.findRequiredView(source, R.id.ll_students, "field 'll_students' and method 'onAddRecipientsClicked'");
        target.ll_students = Utils.castView(view, R.id.ll_students, "field 'll_students'", LinearLayout.class);
        view_ll_students = view;
        // DebouncingOnClickListener ignores a tap that follows another too quickly, so a quick
        // double tap calls onAddRecipientsClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddRecipientsClicked();
            }
        });
        // Fields with no click use findRequiredViewAsType, which finds and casts in one step. It
        // throws if the id is missing or the view is not of the given class.
        target.tv_send_sms_deadline = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_deadline, "field 'tv_send_sms_deadline'", TextView.class);
        target.tv_send_sms_homework = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_homework, "field 'tv_send_sms_homework'", TextView.class);
        target.tv_late_submission = Utils.findRequiredViewAsType(source, R.id.tv_late_submission, "field 'tv_late_submission'", TextView.class);
        target.tv_selected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tv_selected'", TextView.class);
        target.et_topic = Utils.findRequiredViewAsType(source, R.id.et_topic, "field 'et_topic'", EditText.class);
        target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
        target.tv_submission_date_time = Utils.findRequiredViewAsType(source, R.id.tv_submission_date_time, "field 'tv_submission_date_time'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_change_deadline, "field 'tv_change_deadline' and method 'onSelectDateTimeClicked'");
        target.tv_change_deadline = Utils.castView(view, R.id.tv_change_deadline, "field 'tv_change_deadline'", TextView.class);
        view_tv_change_deadline = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectDateTimeClicked();
            }
        });
        target.rv_attachments_photos = Utils.findRequiredViewAsType(source, R.id.rv_attachments_photos, "field 'rv_attachments_photos'", RecyclerView.class);
        target.rv_attachments_docs = Utils.findRequiredViewAsType(source, R.id.rv_attachments_docs, "field 'rv_attachments_docs'", RecyclerView.class);
        target.rv_attachments_audio = Utils.findRequiredViewAsType(source, R.id.rv_attachments_audio, "field 'rv_attachments_audio'", RecyclerView.class);
        // b_done is both a Button field and the trigger for onDoneClicked.
        view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
        target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
        view_b_done = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClicked();
            }
        });
        target.cb_send_sms_deadline = Utils.findRequiredViewAsType(source, R.id.cb_send_sms_deadline, "field 'cb_send_sms_deadline'", CheckBox.class);
        target.cb_send_sms_homework = Utils.findRequiredViewAsType(source, R.id.cb_send_sms_homework, "field 'cb_send_sms_homework'", CheckBox.class);
        target.cb_late_submission = Utils.findRequiredViewAsType(source, R.id.cb_late_submission, "field 'cb_late_submission'", CheckBox.class);
        // ll_attach is looked up only for its click, so no fragment field receives it.
        view = Utils.findRequiredView(source, R.id.ll_attach, "method 'onAttachClicked'");
        view_ll_attach = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttachClicked();
            }
        });
        // iv_info_late_submission is likewise bound only for its click to onLateInfo.
        view = Utils.findRequiredView(source, R.id.iv_info_late_submission, "method 'onLateInfo'");
        view_iv_info_late_submission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLateInfo();
            }
        });
    }

    @Override
    public void unbind() {
        HomeworkCreateUpdateFragment target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is nulled, so the fragment stops referring to
        // views that belong to a destroyed layout.
        target.ll_students = null;
        target.tv_send_sms_deadline = null;
        target.tv_send_sms_homework = null;
        target.tv_late_submission = null;
        target.tv_selected = null;
        target.et_topic = null;
        target.et_notes = null;
        target.tv_submission_date_time = null;
        target.tv_change_deadline = null;
        target.rv_attachments_photos = null;
        target.rv_attachments_docs = null;
        target.rv_attachments_audio = null;
        target.b_done = null;
        target.cb_send_sms_deadline = null;
        target.cb_send_sms_homework = null;
        target.cb_late_submission = null;

        // Listeners are removed from the kept views, because each anonymous listener holds the
        // fragment as target.
        view_b_done.setOnClickListener(null);
        view_b_done = null;
        view_ll_students.setOnClickListener(null);
        view_ll_students = null;
        view_tv_change_deadline.setOnClickListener(null);
        view_tv_change_deadline = null;
        view_ll_attach.setOnClickListener(null);
        view_ll_attach = null;
        view_iv_info_late_submission.setOnClickListener(null);
        view_iv_info_late_submission = null;
    }
}
