/*
 * Binds a list of sheet options, each to a single TextView row, and on a tap passes that option's
 * deeplink to the OnOptionClickListener for the screen to act on.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.chatV2.BottomSheetOption;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.llp.R;

import java.util.ArrayList;

/**
 * The options of the chats list's "new chat" sheet (each a text that opens a deeplink); tapping
 * one reports its deeplink (null when it has none).
 */
public class BottomSheetOptionsAdapter extends RecyclerView.Adapter<BottomSheetOptionsAdapter.OptionViewHolder> {

    public interface OnOptionClickListener {
        void onOptionClicked(DeeplinkModel deeplinkModel);
    }

    public final ArrayList<BottomSheetOption> options;
    public final OnOptionClickListener listener;

    public BottomSheetOptionsAdapter(ArrayList<BottomSheetOption> options, OnOptionClickListener listener) {
        // The given list is kept as is, and a null one is replaced by an empty list so
        // getItemCount never fails.
        this.options = options == null ? new ArrayList<>() : options;
        this.listener = listener;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because of this cast, the root of item_bottom_sheet_option must itself be a TextView.
        return new OptionViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bottom_sheet_option, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        BottomSheetOption option = options.get(position);
        // A null text shows blank. The click listener is set again on every bind, so a reused row
        // reports the option now bound to it, and a null listener ignores taps.
        holder.tvOption.setText(option.getText() == null ? "" : option.getText());
        holder.tvOption.setOnClickListener(view -> {
            if (listener != null) {
                listener.onOptionClicked(option.getDeeplink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvOption;

        public OptionViewHolder(TextView itemView) {
            super(itemView);
            tvOption = itemView;
        }
    }
}
