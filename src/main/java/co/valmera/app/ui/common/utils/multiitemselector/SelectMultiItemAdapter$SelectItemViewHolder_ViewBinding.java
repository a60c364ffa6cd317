/*
 * Connects the row views of SelectMultiItemAdapter's view holder to the holder's fields, and later
 * clears them. The constructor looks up each view by id in the inflated row and assigns it to the
 * matching field. unbind drops the holder reference and nulls those same fields, so the views are
 * no longer held.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class SelectMultiItemAdapter$SelectItemViewHolder_ViewBinding implements Unbinder {

    public SelectMultiItemAdapter.SelectItemViewHolder target;

    public SelectMultiItemAdapter$SelectItemViewHolder_ViewBinding(SelectMultiItemAdapter.SelectItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row layout or the view is not of the
        // requested type, so the layout must contain all five views.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
        target.ll_student_phone = Utils.findRequiredViewAsType(source, R.id.ll_student_phone, "field 'll_student_phone'", LinearLayout.class);
        target.tv_student_list_mobile_no = Utils.findRequiredViewAsType(source, R.id.tv_student_list_mobile_no, "field 'tv_student_list_mobile_no'", TextView.class);
        target.ll_select_item_top=Utils.findRequiredViewAsType(source,R.id.ll_select_item_top,"field 'll_select_item_top'",LinearLayout.class);
    }

    @Override
    public void unbind() {
        SelectMultiItemAdapter.SelectItemViewHolder target = this.target;
        // A second unbind throws, because the first call already cleared the holder reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name = null;
        target.rl_selected = null;
        target.ll_student_phone = null;
        target.tv_student_list_mobile_no = null;
        target.ll_select_item_top=null;
    }
}
