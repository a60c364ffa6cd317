/*
 * Connects a BatchInfoFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields. It also wires six clickable views to
 * the fragment's handler methods through debouncing listeners, and keeps those six views in this
 * object's fields so unbind can detach their listeners later. unbind belongs after the constructor
 * and works once: it clears the fragment's fields and removes every listener it attached.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BatchInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by the first unbind; finding it null is what makes a
     * later unbind throw.
     */
    public BatchInfoFragment target;
    /**
     * These six views are kept only so unbind can remove their click listeners; of them, only the
     * done button also has a field on the fragment.
     */
    public View doneView;
    public View batchCodeView;
    public View batchNameView;
    public View selectCourseView;
    public View selectSubjectView;
    public View batchCreateDateView;

    public BatchInfoFragment_ViewBinding(final BatchInfoFragment batchInfoFragment, View view) {
        this.target = batchInfoFragment;
        // Each findRequiredViewAsType call throws if the id is missing from the layout or the view
        // is not of the given class, and the quoted text names the field in that error.
        batchInfoFragment.et_batch_name = Utils.findRequiredViewAsType(view, R.id.et_batch_name, "field 'et_batch_name'", EditText.class);
        batchInfoFragment.et_batch_code = Utils.findRequiredViewAsType(view, R.id.et_batch_code, "field 'et_batch_code'", EditText.class);
        batchInfoFragment.iv_tick = Utils.findRequiredViewAsType(view, R.id.iv_tick, "field 'iv_tick'", ImageView.class);
        batchInfoFragment.spinner_categories = Utils.findRequiredViewAsType(view, R.id.spinner_categories, "field 'spinner_categories'", Spinner.class);
        batchInfoFragment.tv_select_course = Utils.findRequiredViewAsType(view, R.id.tv_select_course, "field 'tv_select_course'", TextView.class);
        batchInfoFragment.tv_select_subject = Utils.findRequiredViewAsType(view, R.id.tv_select_subject, "field 'tv_select_subject'", TextView.class);
        batchInfoFragment.tv_batch_create_date = Utils.findRequiredViewAsType(view, R.id.tv_batch_create_date, "field 'tv_batch_create_date'", TextView.class);
        // The done button is both a field and a click target, so it is looked up untyped first,
        // then cast for the fragment's field, while the plain View is kept here for unbind.
        View doneButton = Utils.findRequiredView(view, R.id.b_done, "field 'b_done' and method 'onSubmitClicked'");
        batchInfoFragment.b_done = Utils.castView(doneButton, R.id.b_done, "field 'b_done'", Button.class);
        this.doneView = doneButton;
        // ButterKnife's debouncing listener ignores repeat clicks that come in quick succession,
        // so a fast double tap reaches onSubmitClicked once; the other five click targets below
        // use the same listener.
        doneButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                batchInfoFragment.onSubmitClicked();
            }
        });
        batchInfoFragment.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // The field name and the layout id differ here: rl_progress_bar_batch_code is filled from
        // R.id.rl_progress_bar.
        batchInfoFragment.rl_progress_bar_batch_code = Utils.findRequiredViewAsType(view, R.id.rl_progress_bar, "field 'rl_progress_bar_batch_code'", RelativeLayout.class);
        batchInfoFragment.ll_categories = Utils.findRequiredViewAsType(view, R.id.ll_categories, "field 'll_categories'", LinearLayout.class);
        batchInfoFragment.ll_course = Utils.findRequiredViewAsType(view, R.id.ll_course, "field 'll_course'", LinearLayout.class);
        batchInfoFragment.ll_subjects = Utils.findRequiredViewAsType(view, R.id.ll_subjects, "field 'll_subjects'", LinearLayout.class);
        // The remaining click targets have no field on the fragment; they are looked up only to
        // attach a handler and are held here for unbind.
        View selectCourse = Utils.findRequiredView(view, R.id.ll_select_course, "method 'onSelectCourseClicked'");
        this.selectCourseView = selectCourse;
        selectCourse.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                batchInfoFragment.onSelectCourseClicked();
            }
        });
        View batchName = Utils.findRequiredView(view, R.id.tv_batch_name, "method 'onEnterBatchNameClicked'");
        this.batchNameView = batchName;
        batchName.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                batchInfoFragment.onEnterBatchNameClicked();
            }
        });
        View batchCode = Utils.findRequiredView(view, R.id.tv_batch_code, "method 'onEnterBatchCodeClicked'");
        this.batchCodeView = batchCode;
        batchCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                batchInfoFragment.onEnterBatchCodeClicked();
            }
        });
        View selectSubject = Utils.findRequiredView(view, R.id.ll_select_subject, "method 'onSelectSubjectClicked'");
        this.selectSubjectView = selectSubject;
        selectSubject.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                batchInfoFragment.onSelectSubjectClicked();
            }
        });
        View batchCreateDate = Utils.findRequiredView(view, R.id.ll_batch_create_date, "method 'onSelectBatchCreationClicked'");
        this.batchCreateDateView = batchCreateDate;
        batchCreateDate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                batchInfoFragment.onSelectBatchCreationClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first means a repeated call finds null
        // and reaches the exception below.
        BatchInfoFragment batchInfoFragment = this.target;
        if (batchInfoFragment != null) {
            this.target = null;
            batchInfoFragment.et_batch_name = null;
            batchInfoFragment.et_batch_code = null;
            batchInfoFragment.iv_tick = null;
            batchInfoFragment.spinner_categories = null;
            batchInfoFragment.tv_select_course = null;
            batchInfoFragment.tv_select_subject = null;
            batchInfoFragment.tv_batch_create_date = null;
            batchInfoFragment.b_done = null;
            batchInfoFragment.progressBar = null;
            batchInfoFragment.rl_progress_bar_batch_code = null;
            batchInfoFragment.ll_categories = null;
            batchInfoFragment.ll_course = null;
            batchInfoFragment.ll_subjects = null;
            // Removing each listener drops the anonymous class that captured the fragment, so
            // these views no longer hold a reference to it after unbinding.
            this.doneView.setOnClickListener(null);
            this.doneView = null;
            this.selectCourseView.setOnClickListener(null);
            this.selectCourseView = null;
            this.batchNameView.setOnClickListener(null);
            this.batchNameView = null;
            this.batchCodeView.setOnClickListener(null);
            this.batchCodeView = null;
            this.selectSubjectView.setOnClickListener(null);
            this.selectSubjectView = null;
            this.batchCreateDateView.setOnClickListener(null);
            this.batchCreateDateView = null;
            return;
        }
        // Reached only when target is already null, that is on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
