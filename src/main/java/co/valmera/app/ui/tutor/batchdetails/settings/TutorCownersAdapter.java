/*
 * Shows batch owners in a RecyclerView, one row per owner with image, name and mobile, and narrows
 * the rows by a text query matched against name or mobile. owners is the list that binding and the
 * item count read, and the filter works by swapping a new result list into it. Chevron and image
 * taps on a row are reported to the listener with the owner at that row's position.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;

public class TutorCownersAdapter extends RecyclerView.Adapter<TutorCownersAdapter.CownersViewHolder> implements Filterable {

    public Context context;
    /**
     * owners is held by reference, not copied, so updateOwners refills the caller's list until a
     * filter result replaces it; filteredOwners stays null until the first filter run.
     */
    public ArrayList<BatchOwner> owners, filteredOwners;
    public OwnerActionListener listener;

    public TutorCownersAdapter(Context context, ArrayList<BatchOwner> owners, OwnerActionListener listener) {
        this.context = context;
        this.owners = owners;
        this.listener = listener;
    }

    @Override
    public TutorCownersAdapter.CownersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_name_number_chevron_new, parent, false);
        return new TutorCownersAdapter.CownersViewHolder(v);
    }

    /**
     * Replaces the contents of both lists in place; filteredOwners is refilled too so a later
     * query searches the new owners, not stale ones, and only a full redraw is signalled.
     */
    public void updateOwners(ArrayList<BatchOwner> newOwners) {
        owners.clear();
        owners.addAll(newOwners);
        if (filteredOwners != null) {
            filteredOwners.clear();
            filteredOwners.addAll(newOwners);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TutorCownersAdapter.CownersViewHolder holder, int position) {
        BatchOwner owner = owners.get(position);
        ImageLoader.loadImage(holder.iv_image, owner.getImageUrl(), owner.getName());
        holder.tv_name.setText(owner.getName());
        holder.tv_number.setText(owner.getMobile());
    }

    @Override
    public int getItemCount() {
        return owners.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<BatchOwner> filterList = new ArrayList<>();

                // The first filter pass keeps the full list so later queries search every owner
                if (filteredOwners == null)
                    filteredOwners = owners;

                if (constraint != null) {
                    if (filteredOwners != null && filteredOwners.size() > 0) {
                        for (BatchOwner item : filteredOwners) {
                            if (StringUtils.contains(item.getName(), String.valueOf(constraint)) || StringUtils.contains(item.getMobile(), String.valueOf(constraint))) {
                                filterList.add(item);
                            }
                        }
                    }
                    results.values = filterList;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // owners now points at the result list while filteredOwners still holds the
                    // full list, so the next query starts from every owner rather than from the
                    // narrowed set.
                    owners = (ArrayList<BatchOwner>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    public interface OwnerActionListener {
        void onOwnerChevronClicked(BatchOwner owner);
        void onOwnerImageClicked(BatchOwner owner);
    }

    /**
     * Non-static so the click handlers read the adapter's current owners and listener at tap time.
     */
    public class CownersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        public CircularImageView iv_image;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_number)
        public TextView tv_number;
        @BindView(R.id.iv_chevron_right)
        public ImageView iv_chevron_right;

        public CownersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            iv_chevron_right.setOnClickListener(v -> {
                // getAdapterPosition is -1 (NO_POSITION) while the row is removed or not yet laid
                // out, and the check skips the tap then instead of indexing owners with -1.
                if (listener != null && getAdapterPosition() != -1) {
                    listener.onOwnerChevronClicked(owners.get(getAdapterPosition()));
                }
            });

            iv_image.setOnClickListener(v -> {
                if (listener != null && getAdapterPosition() != -1) {
                    listener.onOwnerImageClicked(owners.get(getAdapterPosition()));
                }
            });
        }
    }
}
