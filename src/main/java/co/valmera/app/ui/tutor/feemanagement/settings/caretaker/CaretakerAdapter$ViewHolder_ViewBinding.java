/*
 * Connects a caretaker row's image, name and number views to the holder's fields, and releases
 * them again later. The constructor fills all three fields from the row view; unbind sets them
 * back to null and can run only once per binding.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class CaretakerAdapter$ViewHolder_ViewBinding implements Unbinder {
    public CaretakerAdapter.ViewHolder target;

    public CaretakerAdapter$ViewHolder_ViewBinding(CaretakerAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // The lookup fails at construction if the row layout lacks this id or the view is not the
        // stated type, and the error names the quoted field.
        viewHolder.iv_image = Utils.findRequiredViewAsType(view, R.id.iv_image, "field 'iv_image'", CircularImageView.class);
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView.class);
        viewHolder.tv_number = Utils.findRequiredViewAsType(view, R.id.tv_number, "field 'tv_number'", TextView.class);
    }

    @Override
    public void unbind() {
        CaretakerAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder != null) {
            this.target = null;
            viewHolder.iv_image = null;
            viewHolder.tv_name = null;
            viewHolder.tv_number = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
