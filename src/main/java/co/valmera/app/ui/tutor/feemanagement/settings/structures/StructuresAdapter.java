/*
 * Lists fee structures in a RecyclerView, showing each one's name, auto-structure status, amount
 * with instalment count, and a credit badge when EZ EMI is allowed. The adapter works directly on
 * the list given to its constructor. clear, addStructures and removeStructure each change that
 * list and then redraw everything with notifyDataSetChanged. Edit and delete taps in a row look up
 * the item at the row's current position and pass it to the StructureActionListener.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.structures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.llp.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.utils.Analytics.YesNo;

public class StructuresAdapter extends RecyclerView.Adapter<StructuresAdapter.ViewHolder> {

    public Context context;
    /**
     * The reference from the constructor is kept, so clear and addStructures also change the
     * caller's list.
     */
    public ArrayList<FeeStructure> structures;
    public LayoutInflater inflater;
    public StructureActionListener listener;

    public StructuresAdapter(Context context, ArrayList<FeeStructure> structures, StructureActionListener listener) {
        this.context = context;
        this.structures = structures;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_structure_name)
        public TextView tv_structure_name;

        @BindView(R.id.tv_auto_structure_status)
        public TextView tv_auto_structure_status;

        @BindView(R.id.llEzCreditAvailable)
        public LinearLayout llEzCreditAvailable;

        /**
         * Looked up with findViewById rather than bound, so the binding class neither sets nor
         * clears it.
         */
        public TextView structureAmountAndEmi;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Starts hidden. onBindViewHolder sets its text and colour but not its visibility.
            tv_auto_structure_status.setVisibility(View.GONE);
            structureAmountAndEmi = itemView.findViewById(R.id.tvStructureAmountAndEmi);
        }

        @OnClick(R.id.iv_edit)
        public void onEditClicked() {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or
            // re-laid out, and this check stops structures.get(-1).
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onEditStructure(structures.get(getAdapterPosition()));
            }
        }

        @OnClick(R.id.iv_delete)
        public void onDeleteClicked() {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onDeleteStructure(structures.get(getAdapterPosition()));
            }
        }
    }

    public void clear() {
        this.structures.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without removing duplicates. Callers clear first when they want to replace the
     * contents.
     */
    public void addStructures(ArrayList<FeeStructure> structures) {
        this.structures.addAll(structures);
        notifyDataSetChanged();
    }

    public void removeStructure(int structureId) {
        for (FeeStructure feeStructure : structures) {
            if (feeStructure.getId() == structureId) {
                // Removes the first structure with a matching id. The break right after it stops
                // the for-each iterator from advancing over a modified list, which would throw
                // ConcurrentModificationException. If no id matches, nothing changes.
                structures.remove(feeStructure);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public StructuresAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new StructuresAdapter.ViewHolder(inflater.inflate(R.layout.item_payment_settings_structure, parent, false));
    }

    @Override
    public void onBindViewHolder(StructuresAdapter.ViewHolder holder, int position) {
        FeeStructure structure = structures.get(position);
        holder.tv_structure_name.setText(structure.getName());
        if (structure.getAutoStructure() == YesNo.YES.getValue()) {
            holder.tv_auto_structure_status.setText("Auto fee structure - ON");
            holder.tv_auto_structure_status.setTextColor(ContextCompat.getColor(context, R.color.royalblue));
        } else {
            holder.tv_auto_structure_status.setText("Auto fee structure - OFF");
            holder.tv_auto_structure_status.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        }
        // For example, an amount of 5000 with 3 instalments gives the rupee_symbol string followed
        // by "5000/- in 3 instalment". The count is the size of the instalment list.
        holder.structureAmountAndEmi.setText(String.format(Locale.getDefault(),"%s %s/- in %d instalment", holder.itemView.getContext().getString(R.string.rupee_symbol),structure.getAmount(),structure.getInstalments().size()));
        // The credit badge is shown only for YES; anything else hides it, so a recycled row
        // doesn't keep a stale badge.
        if(structure.getEzEMIAllowed()== YesNo.YES.getValue()){
            holder.llEzCreditAvailable.setVisibility(View.VISIBLE);
        }else {
            holder.llEzCreditAvailable.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return structures.size();
    }

    public interface StructureActionListener {
        void onEditStructure(FeeStructure structure);

        void onDeleteStructure(FeeStructure structure);
    }
}
