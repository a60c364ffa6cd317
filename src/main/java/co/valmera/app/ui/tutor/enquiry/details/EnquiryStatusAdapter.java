/*
 * Turns a list of enquiry statuses into tappable rows, each showing a coloured dot and the status
 * name. A click hands that row's status to the listener set through setOnStatusClickListener;
 * nothing happens while no listener is set. colorDot is static and needs no adapter instance.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.llp.R;

import java.util.ArrayList;

/**
 * The statuses an enquiry can be moved to, as rows of the update-status sheet (a colour dot and
 * the status name); tapping a row reports that status to the listener.
 */
public class EnquiryStatusAdapter extends RecyclerView.Adapter<EnquiryStatusAdapter.StatusViewHolder> {

    public interface OnStatusClickListener {
        void onStatusClicked(EnquiryStatus status);
    }

    public final LayoutInflater inflater;
    public final ArrayList<EnquiryStatus> statuses;
    public OnStatusClickListener listener;

    public EnquiryStatusAdapter(Context context, ArrayList<EnquiryStatus> statuses) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing. A list
        // that is given is kept by reference, so changes to it show after the next notify.
        this.statuses = statuses == null ? new ArrayList<>() : statuses;
    }

    public void setOnStatusClickListener(OnStatusClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusViewHolder(inflater.inflate(R.layout.item_enquiry_status, parent, false));
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        EnquiryStatus status = statuses.get(position);
        holder.tv_status_name.setText(status.getName());
        holder.view_status_color.setBackground(colorDot(status.getColorCode()));
        // The listener is read at click time, so one set after binding still receives the click.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onStatusClicked(status);
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    /** A round dot of the status's colour; grey when the colour can't be read. */
    public static GradientDrawable colorDot(String colorCode) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // Grey is the fallback for a null or empty code and for any code Color.parseColor rejects,
        // such as "light teal"; "#FF8800" gives orange.
        int color = Color.GRAY;
        try {
            if (colorCode != null && !colorCode.isEmpty()) {
                color = Color.parseColor(colorCode);
            }
        } catch (IllegalArgumentException ignored) {
            // An unreadable colour keeps the grey dot.
        }
        dot.setColor(color);
        return dot;
    }

    public static class StatusViewHolder extends RecyclerView.ViewHolder {
        public final View view_status_color;
        public final TextView tv_status_name;

        public StatusViewHolder(View itemView) {
            super(itemView);
            view_status_color = itemView.findViewById(R.id.view_status_color);
            tv_status_name = itemView.findViewById(R.id.tv_status_name);
        }
    }
}
