/*
 * Wires the caretaker settings screen's views into the activity's fields and sends taps on the
 * add-caretaker label to addCaretaker. The constructor looks up each view under the given layout
 * root. unbind reverses this: it sets each field to null, removes the click listener and refuses a
 * second call.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class CaretakerSettingsActivity_ViewBinding implements Unbinder {

    public CaretakerSettingsActivity target;

    /**
     * Kept only so that unbind can remove the click listener set on it.
     */
    public View addCaretakerView;

    public CaretakerSettingsActivity_ViewBinding(final CaretakerSettingsActivity activity, View source) {
        target = activity;
        activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Each lookup throws if the id is missing from the screen's layout or if the view is not
        // the stated type.
        activity.iv_image_owner = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image_owner'", CircularImageView.class);
        activity.tv_name_owner = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name_owner'", TextView.class);
        activity.tv_number_owner = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number_owner'", TextView.class);
        activity.iv_chevron_right = Utils.findRequiredViewAsType(source, R.id.iv_chevron_right, "field 'iv_chevron_right'", ImageView.class);
        activity.tv_caretakers = Utils.findRequiredViewAsType(source, R.id.tv_caretakers, "field 'tv_caretakers'", TextView.class);
        activity.rv_caretakers = Utils.findRequiredViewAsType(source, R.id.rv_caretakers, "field 'rv_caretakers'", RecyclerView.class);
        // One lookup serves both the field and the click method, so its error text names both;
        // castView then checks the type.
        View view = Utils.findRequiredView(source, R.id.tv_add_caretaker, "field 'tv_add_caretaker' and method 'addCaretaker'");
        activity.tv_add_caretaker = Utils.castView(view, R.id.tv_add_caretaker, "field 'tv_add_caretaker'", TextView.class);
        addCaretakerView = view;
        // The debouncing listener drops a tap that arrives right after another, so a quick double
        // tap opens only one bottom sheet.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.addCaretaker();
            }
        });
    }

    @Override
    public void unbind() {
        CaretakerSettingsActivity activity = target;
        // A second unbind throws, because target is already null by then.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        activity.toolbar = null;
        activity.iv_image_owner = null;
        activity.tv_name_owner = null;
        activity.tv_number_owner = null;
        activity.iv_chevron_right = null;
        activity.tv_caretakers = null;
        activity.rv_caretakers = null;
        activity.tv_add_caretaker = null;

        // The listener holds a reference to the activity, so clearing it removes that reference
        // from the view.
        addCaretakerView.setOnClickListener(null);
        addCaretakerView = null;
    }
}
