/*
 * Shows caretakers as rows with a photo, name and mobile number, and reports which caretaker a row
 * tap picked. The owning screen fills the list through clear and addCaretakers, and each of them
 * redraws every row. Rows read the shared caretakers list both when they are bound and when they
 * are clicked, so the list and the shown rows must change together.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.utils.ImageLoader;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class CaretakerAdapter extends RecyclerView.Adapter<CaretakerAdapter.ViewHolder> {

    /**
     * The list is held by reference, not copied, so clear and addCaretakers change the same list
     * the caller passed in.
     */
    public ArrayList<TutorBaseModel> caretakers;
    public LayoutInflater inflater;
    public CaretakerAdapter.OnCaretakerSelectedListener listener;

    public CaretakerAdapter(Context context, ArrayList<TutorBaseModel> caretakers, CaretakerAdapter.OnCaretakerSelectedListener listener) {
        this.caretakers = caretakers;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void clear() {
        this.caretakers.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return caretakers.size();
    }

    public void addCaretakers(ArrayList<TutorBaseModel> caretakers) {
        this.caretakers.addAll(caretakers);
        notifyDataSetChanged();
    }

    @Override
    public CaretakerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CaretakerAdapter.ViewHolder(inflater.inflate(R.layout.item_name_number_chevron, parent, false));
    }

    @Override
    public void onBindViewHolder(CaretakerAdapter.ViewHolder holder, int position) {
        // Entries are stored as TutorBaseModel and are read here through the UserBaseModel
        // getters.
        UserBaseModel caretaker = caretakers.get(position);

        ImageLoader.loadImage(holder.iv_image, caretaker.getImageUrl(), caretaker.getName());
        holder.tv_name.setText(caretaker.getName());
        holder.tv_number.setText(caretaker.getMobile());
    }

    /**
     * The class is not static, so its click handler can reach the adapter's listener and
     * caretakers list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        public CircularImageView iv_image;

        @BindView(R.id.tv_name)
        public TextView tv_name;

        @BindView(R.id.tv_number)
        public TextView tv_number;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                // A row that is being removed or is not yet laid out reports NO_POSITION, which is
                // -1. Returning here keeps caretakers.get from being called with -1.
                if(getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                listener.onCaretakerSelected(caretakers.get(getAdapterPosition()));
            });
        }
    }

    public interface OnCaretakerSelectedListener {
        void onCaretakerSelected(TutorBaseModel caretaker);
    }
}
