/*
 * Fills the seven view fields of one student row holder from its inflated row layout and clears
 * them again on unbind. The constructor fails on the first id that is missing from the row or
 * holds the wrong widget type, and unbind throws if called a second time.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.Utils;

public class HomeworkStatusAdapter$ViewHolder_ViewBinding implements Unbinder {
    public HomeworkStatusAdapter.ViewHolder target;

    /**
     * Reached through ButterKnife.bind in the holder's constructor, so the lookups run once per
     * holder when it is created, not on every rebind of a recycled row.
     */
    public HomeworkStatusAdapter$ViewHolder_ViewBinding(HomeworkStatusAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.iv_dp = Utils.findRequiredViewAsType(view, R.id.iv_dp, "field 'iv_dp'", CircularImageView.class);
        viewHolder.tv_student_name = Utils.findRequiredViewAsType(view, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
        viewHolder.tv_attachment_count = Utils.findRequiredViewAsType(view, R.id.tv_attachment_count, "field 'tv_attachment_count'", TextView.class);
        viewHolder.tv_hw_status = Utils.findRequiredViewAsType(view, R.id.tv_hw_status, "field 'tv_hw_status'", TextView.class);
        viewHolder.tv_late = Utils.findRequiredViewAsType(view, R.id.tv_late, "field 'tv_late'", TextView.class);
        viewHolder.cb_hw_status = Utils.findRequiredViewAsType(view, R.id.cb_hw_status, "field 'cb_hw_status'", CheckBox.class);
        viewHolder.rl_student_card = Utils.findRequiredViewAsType(view, R.id.rl_student_card, "field 'rl_student_card'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        HomeworkStatusAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // No listeners are set here, so clearing the target and the seven fields is all unbind has
        // to undo.
        this.target = null;
        viewHolder.iv_dp = null;
        viewHolder.tv_student_name = null;
        viewHolder.tv_attachment_count = null;
        viewHolder.tv_hw_status = null;
        viewHolder.tv_late = null;
        viewHolder.cb_hw_status = null;
        viewHolder.rl_student_card = null;
    }
}
