/*
 * Holds one month row's label and selection marker view, which the matching ViewBinding class
 * fills. Taps are accepted but do nothing.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.valmera.llp.R;

public class VerticalMonthListAdapter$VerticalDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.tv_month)
    public TextView tv_month;

    @BindView(R.id.view_selection)
    public View view_selection;

    protected VerticalMonthListAdapter$VerticalDateViewHolder() {
        super(null);
    }

    @Override
    public void onClick(View view) {
    }

}
