/*
 * Connects a read-only stats row to its MarksStatsViewHolder: thirteen view fields, covering the
 * avatar, name, time taken, score, grade, absent label, detail link and rank views, are each
 * looked up by id in the row view and cast to the declared type. Construction fails if any id is
 * missing or a view has another type, so the stats row layout must hold every one of them. unbind
 * hands the target back, nulls every field, and refuses to run twice.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StudentMarkAdapter$MarksStatsViewHolder_ViewBinding implements Unbinder {
    public StudentMarkAdapter.MarksStatsViewHolder target;

    public StudentMarkAdapter$MarksStatsViewHolder_ViewBinding(StudentMarkAdapter.MarksStatsViewHolder target, View source) {
        this.target = target;

        // Every lookup is a required one, so the row must hold all of these ids, not just the ones
        // a given student shows.
        target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
        target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
        target.tv_time_taken = Utils.findRequiredViewAsType(source, R.id.tv_time_taken, "field 'tv_time_taken'", TextView.class);
        target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
        target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", TextView.class);
        target.tv_absent = Utils.findRequiredViewAsType(source, R.id.tv_absent, "field 'tv_absent'", TextView.class);
        target.ll_time_taken = Utils.findRequiredViewAsType(source, R.id.ll_time_taken, "field 'll_time_taken'", LinearLayout.class);
        target.ll_data_stats = Utils.findRequiredViewAsType(source, R.id.ll_data_stats, "field 'll_data_stats'", LinearLayout.class);
        target.rl_grade = Utils.findRequiredViewAsType(source, R.id.rl_grade, "field 'rl_grade'", LinearLayout.class);
        target.tv_details = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tv_details'", TextView.class);
        target.ll_test_rank = Utils.findRequiredViewAsType(source, R.id.ll_test_rank, "field 'll_test_rank'", LinearLayout.class);
        target.iv_rank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'iv_rank'", ImageView.class);
        target.tv_rank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tv_rank'", TextView.class);
    }

    @Override
    public void unbind() {
        StudentMarkAdapter.MarksStatsViewHolder target = this.target;
        // The cleared target is the marker for a finished unbind, so a second call throws rather
        // than nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the holder even while the clearing runs.
        this.target = null;

        target.iv_student_image = null;
        target.tv_student_name = null;
        target.tv_time_taken = null;
        target.tv_score = null;
        target.tv_grade = null;
        target.tv_absent = null;
        target.ll_time_taken = null;
        target.ll_data_stats = null;
        target.rl_grade = null;
        target.tv_details = null;
        target.ll_test_rank = null;
        target.iv_rank = null;
        target.tv_rank = null;
    }
}
