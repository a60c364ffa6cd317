/*
 * Connects a StructuresSettingsActivity to its layout by looking up the toolbar, the structures
 * RecyclerView and the empty-state view and assigning them to the activity's fields. It also wires
 * the add button to onAddStructureClicked through a debouncing listener. unbind clears those
 * fields, removes the listener and can succeed only once.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.structures;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StructuresSettingsActivity_ViewBinding implements Unbinder {
    public StructuresSettingsActivity target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    public View addStructureView;

    public StructuresSettingsActivity_ViewBinding(final StructuresSettingsActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerStructures = Utils.findRequiredViewAsType(source, R.id.rv_structures, "field 'recyclerStructures'", RecyclerView.class);
        // Uses the untyped lookup because the field is a plain View. A missing id still throws.
        target.ll_no_structures = Utils.findRequiredView(source, R.id.ll_no_structures, "field 'll_no_structures'");
        view = Utils.findRequiredView(source, R.id.btn_add_structure, "method 'onAddStructureClicked'");
        addStructureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddStructureClicked();
            }
        });
    }

    @Override
    public void unbind() {
        StructuresSettingsActivity target = this.target;
        // The target is cleared at once, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerStructures = null;
        target.ll_no_structures = null;

        // Dropping the listener releases its reference to the activity held by the anonymous
        // class.
        addStructureView.setOnClickListener(null);
        addStructureView = null;
    }
}
