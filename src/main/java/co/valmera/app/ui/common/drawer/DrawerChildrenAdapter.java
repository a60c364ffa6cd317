/*
 * Lists a parent's children as rows with picture and name, optionally followed by one extra row
 * for linking another student. Item count and view type both depend on showLinkStudentItem, and
 * the extra row sits at index students.size(). Clicks go to listeners supplied later through
 * setListeners. The inner view holders read the adapter's list and listener fields at click time,
 * so listeners set after the rows exist still apply.
 */
package co.valmera.app.ui.common.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.llp.R;

import java.util.ArrayList;

import co.valmera.app.ui.common.utils.listeners.DoneCallback;
import co.valmera.app.ui.common.drawer.StudentClickListener;
import co.valmera.app.utils.ImageLoader;

public class DrawerChildrenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<StudentBaseModel> students;
    public StudentClickListener studentClickListener;
    /**
     * When true, one row is added after the last student for linking a student.
     */
    public boolean showLinkStudentItem;
    public DoneCallback linkStudentListener;

    public DrawerChildrenAdapter(Context context, ArrayList<StudentBaseModel> students, boolean showLinkStudentItem) {
        this.context = context;
        this.students = students;
        this.showLinkStudentItem = showLinkStudentItem;

    }

    @Override
    public int getItemCount() {
        // For example, three students with the link row give a count of 4, and position 3 becomes
        // the link row.
        if (showLinkStudentItem)
            return students.size() + 1;
        else
            return students.size();
    }

    // 99: trailing "link student" row, 98: student row
    @Override
    public int getItemViewType(int i) {
        if (showLinkStudentItem && i == students.size()) {
            return 99;
        } else {
            return 98;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only student rows need data; the link row shows its inflated layout unchanged.
        if (holder.getItemViewType() == 98) {
            StudentBaseModel student = students.get(position);
            StudentsViewHolder studentsViewHolder = (StudentsViewHolder) holder;
            ImageLoader.loadImage(studentsViewHolder.iv_student_image, student.getImageUrl(), student.getName());
            studentsViewHolder.tv_student_name.setText(student.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (viewType == 99) {
            View view = layoutInflater.inflate(R.layout.item_link_student, parent, false);
            return new LinkStudentViewHolder(view);

        } else {
            View view = layoutInflater.inflate(R.layout.item_student, parent, false);
            return new StudentsViewHolder(view);
        }
    }

    public void setListeners(StudentClickListener studentClickListener, DoneCallback linkStudentListener) {
        this.studentClickListener = studentClickListener;
        this.linkStudentListener = linkStudentListener;
    }

    public class StudentsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_student_image)
        public ImageView iv_student_image;

        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;

        @BindView(R.id.tv_waiting_to_join)
        public TextView tv_waiting_to_join;


        public StudentsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(view -> {
                // A position of -1 is the no-position value while a row is being removed or is not
                // yet laid out, so the tap is ignored then; a tap is also ignored while no
                // listener is set.
                if (studentClickListener != null && getAdapterPosition() != -1) {
                    studentClickListener.onStudentClick(students.get(getAdapterPosition()));
                }
            });
            // The waiting-to-join label is hidden once at creation, and this adapter never shows
            // it.
            tv_waiting_to_join.setVisibility(View.GONE);
        }
    }

    public class LinkStudentViewHolder extends RecyclerView.ViewHolder {
        public LinkStudentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing until setListeners has supplied a callback.
                    if (linkStudentListener != null) {
                        linkStudentListener.onDone();
                    }
                }
            });
        }
    }
}
