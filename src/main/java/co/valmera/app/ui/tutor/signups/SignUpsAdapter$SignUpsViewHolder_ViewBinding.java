/*
 * Connects the fields of a SignUpsViewHolder to the views of an inflated sign-ups row. The
 * constructor looks up each view by resource id and stores it on the holder. unbind releases those
 * references and works only once, after which the binder holds no target.
 */
package co.valmera.app.ui.tutor.signups;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.Utils;

public class SignUpsAdapter$SignUpsViewHolder_ViewBinding implements Unbinder {
    public SignUpsAdapter.SignUpsViewHolder target;

    public SignUpsAdapter$SignUpsViewHolder_ViewBinding(SignUpsAdapter.SignUpsViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from the row or the view has the wrong
        // type; the quoted string names the field in that error.
        target.imageViewUser = Utils.findRequiredViewAsType(source, R.id.imageViewUser, "field 'imageViewUser'", CircularImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.iv_dots = Utils.findRequiredViewAsType(source, R.id.iv_dots, "field 'iv_dots'", ImageView.class);
        target.rl_badge = Utils.findRequiredView(source, R.id.rl_badge, "field 'rl_badge'");
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.ll_select = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select'");
        target.cb_select = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cb_select'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SignUpsAdapter.SignUpsViewHolder target = this.target;
        // A second unbind finds the target already null and throws, so callers must unbind at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views.
        target.imageViewUser = null;
        target.tv_name = null;
        target.tv_number = null;
        target.iv_dots = null;
        target.rl_badge = null;
        target.tv_date = null;
        target.ll_select = null;
        target.cb_select = null;
    }
}
