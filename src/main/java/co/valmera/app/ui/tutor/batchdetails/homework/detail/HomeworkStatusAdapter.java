/*
 * Shows one row per student for a homework, with avatar, name, answer count, a late marker and a
 * colored status label; tapping the card reports the student's id to the listener. The list given
 * to the constructor is the one the adapter reads and changes, so addItems and replaceItems alter
 * that same caller-owned list before asking the RecyclerView to redraw. onBindViewHolder resets
 * every visibility it touches, because holders are reused across rows.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.homework.AssignmentStudentInfoModel;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.utils.ImageLoader;

public class HomeworkStatusAdapter extends RecyclerView.Adapter<HomeworkStatusAdapter.ViewHolder> {
    public OnStudentClickListener listener;
    public LayoutInflater mLayoutInflater;
    public ArrayList<AssignmentStudentInfoModel> mItems;

    /**
     * Receives the model's id for the tapped row, not its adapter position.
     */
    public interface OnStudentClickListener {
        void onStudentClick(int studentId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cb_hw_status)
        public CheckBox cb_hw_status;

        @BindView(R.id.iv_dp)
        public CircularImageView iv_dp;

        @BindView(R.id.rl_student_card)
        public RelativeLayout rl_student_card;

        @BindView(R.id.tv_attachment_count)
        public TextView tv_attachment_count;

        @BindView(R.id.tv_hw_status)
        public TextView tv_hw_status;

        @BindView(R.id.tv_late)
        public TextView tv_late;

        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public HomeworkStatusAdapter(Context context, int type, ArrayList<AssignmentStudentInfoModel> arrayList, OnStudentClickListener onStudentClickListener) {
        this.mItems = arrayList;
        this.listener = onStudentClickListener;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void addItems(ArrayList<AssignmentStudentInfoModel> arrayList) {
        this.mItems.addAll(arrayList);
        // notifyDataSetChanged rebinds every visible row, not only the appended ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    public void replaceItems(ArrayList<AssignmentStudentInfoModel> arrayList) {
        // Clearing and then adding keeps the same list object, so anyone else holding it sees the
        // new contents.
        this.mItems.clear();
        this.mItems.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still applies its layout params to the row.
        return new ViewHolder(this.mLayoutInflater.inflate(R.layout.item_homework_status, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final AssignmentStudentInfoModel assignmentStudentInfoModel = this.mItems.get(position);
        ImageLoader.loadImage(viewHolder.iv_dp, assignmentStudentInfoModel.getImageUrl(), assignmentStudentInfoModel.getName());
        viewHolder.tv_student_name.setText(assignmentStudentInfoModel.getName());
        // Locale.ENGLISH keeps Western digits whatever the device locale; an answer count of 3
        // shows as Answers: 3.
        viewHolder.tv_attachment_count.setText(String.format(Locale.ENGLISH, "Answers: %d", Integer.valueOf(assignmentStudentInfoModel.getAttachments())));
        // 0 is View.VISIBLE and 8 is View.GONE; count and status are made visible on every bind,
        // and the checkbox is always gone in this adapter.
        viewHolder.tv_attachment_count.setVisibility(0);
        viewHolder.tv_hw_status.setVisibility(0);
        viewHolder.cb_hw_status.setVisibility(8);
        // Only late == 1 shows the marker; any other value, such as 0 or 2, hides it.
        if (assignmentStudentInfoModel.getLate() == 1) {
            viewHolder.tv_late.setVisibility(0);
        } else {
            viewHolder.tv_late.setVisibility(8);
        }
        // A new listener on each bind captures this row's model, so a recycled holder reports the
        // id of the row it now shows.
        viewHolder.rl_student_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeworkStatusAdapter.this.listener.onStudentClick(assignmentStudentInfoModel.getId());
            }
        });
        // With a null status the status view is hidden, so a reused holder shows no text or color
        // from a previously bound row.
        if (assignmentStudentInfoModel.getStatus() != null) {
            viewHolder.tv_hw_status.setText(assignmentStudentInfoModel.getStatus());
            // parseColor needs a string such as #4CAF50 or a color name; an unparseable value
            // throws IllegalArgumentException and the bind fails.
            ImageLoader.setDrawableColor(viewHolder.tv_hw_status.getBackground(), Color.parseColor(assignmentStudentInfoModel.getStatusColor()));
        } else {
            viewHolder.tv_hw_status.setText("");
            viewHolder.tv_hw_status.setVisibility(8);
        }
    }
}
