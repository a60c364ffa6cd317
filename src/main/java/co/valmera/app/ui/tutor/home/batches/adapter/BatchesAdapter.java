/*
 * Holds one growing list of batches that the screen fills page by page through addBatches, and
 * renders each entry into a row held by BatchViewHolder. Every row's fields are set again on each
 * bind, because RecyclerView reuses holders. The optional parts (code, owner, label and request
 * count) blank out or hide when their data is missing. A tap goes straight to the
 * BatchClickListener with the bound batch.
 */
package co.valmera.app.ui.tutor.home.batches.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.utils.ImageLoader;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A tutor's batches (a page at a time): each row shows the owner's photo, the batch name and
 * code, the owner, the batch's label and its student and join-request counts. Tapping a row
 * reports the batch.
 */
public class BatchesAdapter extends RecyclerView.Adapter<BatchesAdapter.BatchViewHolder> {

    public interface BatchClickListener {
        void onBatchClicked(BatchesListingModel.BatchNew batch);
    }

    /**
     * The list passed to the constructor is kept, not copied, so addBatches changes the caller's
     * list too, and getBatches hands out this same instance.
     */
    public final ArrayList<BatchesListingModel.BatchNew> batches;
    public final BatchClickListener listener;

    public BatchesAdapter(ArrayList<BatchesListingModel.BatchNew> batches, BatchClickListener listener) {
        this.batches = batches == null ? new ArrayList<>() : batches;
        this.listener = listener;
    }

    /** renew replaces the list (a first page); otherwise the page is appended. */
    public void addBatches(ArrayList<BatchesListingModel.BatchNew> page, boolean renew) {
        // A refresh clears before adding. A first page of 10 after a list of 30 leaves 10 rows,
        // while an appended page of 10 makes 40.
        if (renew) {
            batches.clear();
        }
        // A null page still reaches notifyDataSetChanged, so a refresh with no data shows an empty
        // list.
        if (page != null) {
            batches.addAll(page);
        }
        notifyDataSetChanged();
    }

    public ArrayList<BatchesListingModel.BatchNew> getBatches() {
        return batches;
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_new, parent, false));
    }

    @Override
    public void onBindViewHolder(BatchViewHolder holder, int position) {
        BatchesListingModel.BatchNew batch = batches.get(position);
        holder.tvName.setText(batch.getName());
        // An empty code or owner gives a blank text instead of a bare "Code: " or "By " prefix.
        holder.tvCode.setText(TextUtils.isEmpty(batch.getBatchCode()) ? "" : "Code: " + batch.getBatchCode());
        holder.tvOwner.setText(TextUtils.isEmpty(batch.getOwnerName()) ? "" : "By " + batch.getOwnerName());
        // The owner's name goes with the image URL, falling back to the batch name when the owner
        // name is empty.
        ImageLoader.loadImage(holder.ivOwner, batch.getTutorImageUrl(), TextUtils.isEmpty(batch.getOwnerName()) ? batch.getName() : batch.getOwnerName());

        if (TextUtils.isEmpty(batch.getLabelDesc())) {
            holder.tvLabel.setVisibility(View.GONE);
        } else {
            holder.tvLabel.setVisibility(View.VISIBLE);
            holder.tvLabel.setText(batch.getLabelDesc());
        }

        // Only exactly 1 takes the singular; 0, several or a null count read as plural, and a null
        // shows "0 Students". Locale.ENGLISH fixes the digit style whatever the device locale.
        Integer students = batch.getCurrentStudentsCount();
        holder.tvStudents.setText(String.format(Locale.ENGLISH, students != null && students == 1 ? "%d Student" : "%d Students",
                students == null ? 0 : students));
        Integer requests = batch.getRequestedStudentsCount();
        // The request badge appears only for a positive count. Visibility is set in both branches
        // so a recycled row never keeps another batch's badge.
        if (requests != null && requests > 0) {
            holder.tvRequests.setVisibility(View.VISIBLE);
            holder.tvRequests.setText(String.format(Locale.ENGLISH, requests == 1 ? "%d Request" : "%d Requests", requests));
        } else {
            holder.tvRequests.setVisibility(View.GONE);
        }

        // The listener is read at tap time, and a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onBatchClicked(batch);
            }
        });
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    public static class BatchViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivOwner;
        public final TextView tvName;
        public final TextView tvCode;
        public final TextView tvOwner;
        public final TextView tvLabel;
        public final TextView tvStudents;
        public final TextView tvRequests;

        public BatchViewHolder(View itemView) {
            super(itemView);
            ivOwner = itemView.findViewById(R.id.iv_batch_owner);
            tvName = itemView.findViewById(R.id.tv_batch_item_name);
            tvCode = itemView.findViewById(R.id.tv_batch_item_code);
            tvOwner = itemView.findViewById(R.id.tv_batch_item_owner);
            tvLabel = itemView.findViewById(R.id.tv_batch_item_label);
            tvStudents = itemView.findViewById(R.id.tv_batch_item_students);
            tvRequests = itemView.findViewById(R.id.tv_batch_item_requests);
        }
    }
}
