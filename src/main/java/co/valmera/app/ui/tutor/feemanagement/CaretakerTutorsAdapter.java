package co.valmera.app.ui.tutor.feemanagement;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.utils.ImageLoader;
import co.valmera.llp.R;

/**
 * The tutors a caretaker looks after, for the "View As" picker: picture, name and number per row;
 * the tutor currently viewed as is shown in bold, and a tap hands the tutor to the listener.
 */
public class CaretakerTutorsAdapter extends RecyclerView.Adapter<CaretakerTutorsAdapter.ViewHolder> {

    public interface TutorSelectListener {
        void onTutorSelected(TutorBaseModel tutor);
    }

    private final LayoutInflater inflater;
    private final ArrayList<TutorBaseModel> tutors;
    private final TutorSelectListener listener;
    private int selectedTutorId;

    public CaretakerTutorsAdapter(Context context, ArrayList<TutorBaseModel> tutors, int selectedTutorId, TutorSelectListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.tutors = tutors != null ? tutors : new ArrayList<>();
        this.selectedTutorId = selectedTutorId;
        this.listener = listener;
    }

    public ArrayList<TutorBaseModel> getTutors() {
        return tutors;
    }

    public void addTutor(TutorBaseModel tutor) {
        tutors.add(tutor);
        notifyItemInserted(tutors.size() - 1);
    }

    public void clear() {
        tutors.clear();
        notifyDataSetChanged();
    }

    public void setSelectedTutorId(int tutorId) {
        selectedTutorId = tutorId;
        notifyDataSetChanged();
    }

    public int getSelectedTutorId() {
        return selectedTutorId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_name_number_chevron, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TutorBaseModel tutor = tutors.get(position);
        holder.name.setText(tutor.getName());
        holder.number.setText(tutor.getMobile());
        holder.name.setTypeface(null, tutor.getTutorId() == selectedTutorId ? Typeface.BOLD : Typeface.NORMAL);
        ImageLoader.loadImage(holder.image, tutor.getImageUrl(), tutor.getName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTutorSelected(tutor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tutors.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;
        public final TextView number;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            name = itemView.findViewById(R.id.tv_name);
            number = itemView.findViewById(R.id.tv_number);
        }
    }
}
