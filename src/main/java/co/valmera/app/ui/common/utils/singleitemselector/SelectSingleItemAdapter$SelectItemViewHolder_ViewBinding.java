/*
 * Connects the views of one selector row to the fields of its SelectItemViewHolder and routes taps
 * on the preview text to the holder's onPreviewClicked. unbind undoes both, and it may run only
 * once per binding.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class SelectSingleItemAdapter$SelectItemViewHolder_ViewBinding implements Unbinder
{

    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    public SelectSingleItemAdapter.SelectItemViewHolder target;

    /**
     * Kept apart from the holder's field so unbind can still detach the click listener after that
     * field has been cleared.
     */
    public View previewView;


    public SelectSingleItemAdapter$SelectItemViewHolder_ViewBinding(final SelectSingleItemAdapter.SelectItemViewHolder target, View source)
    {
        this.target = target;
        // Required lookups throw if the view is missing or has another type, so every row layout
        // must contain tv_name, rl_selected and tv_preview.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tv_preview' and method 'onPreviewClicked'");
        target.tv_preview = Utils.castView(view, R.id.tv_preview, "field 'tv_preview'", TextView.class);
        previewView = view;
        // The debouncing listener filters out rapid repeat clicks, so a quick double tap reaches
        // onPreviewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View clickedView)
            {
                target.onPreviewClicked();
            }
        });
        // Optional lookups leave these fields null when the inflated layout lacks the view, and
        // the adapter checks for null before using them.
        target.tv_assign_flag = Utils.findOptionalViewAsType(source, R.id.tv_assign_flag, "field 'tv_assign_flag'", TextView.class);
        target.linearLayout = Utils.findOptionalViewAsType(source, R.id.ll_assignFlag, "field 'linearLayout'", LinearLayout.class);
    }


    @Override
    public void unbind()
    {
        SelectSingleItemAdapter.SelectItemViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else
        {
            // Clearing target first makes any later call to unbind throw.
            this.target = null;
            target.tv_name = null;
            target.rl_selected = null;
            target.tv_preview = null;
            target.tv_assign_flag = null;
            target.linearLayout = null;
            previewView.setOnClickListener(null);
            previewView = null;
            return;
        }
    }
}
