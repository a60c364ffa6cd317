/*
 * Feeds a RecyclerView with one row per student, in either request form (photo, name, accept and
 * reject buttons) or roster form (photo, name, status label and a dots button). The constructor's
 * viewType picks one form for the whole list. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the StudentBaseModel at that position. addStudents and
 * clearStudents change the shared students list in place, and each is followed by a full refresh.
 * Taps become callbacks on optional listeners: the holders look the student up by their current
 * adapter position, while the dots callback gets the student captured at bind time.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ImageLoader;

public class BatchStudentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only 99 selects request rows; any other constructor viewType gives the roster layout.
     */
    private static final int REQUEST_TYPE = 99;
    /**
     * Applies to every row, because getItemViewType ignores position.
     */
    public int viewType;
    public Context context;
    public ArrayList<StudentBaseModel> students;
    public ItemListener itemListener;
    public RequestListener requestListener;
    public ImageListener imageListener;
    /**
     * showingRequests hides the status label and dots in roster rows; dotsEnabled shows the dots
     * and gates their callback. Both start false.
     */
    public boolean showingRequests, dotsEnabled;

    public BatchStudentsAdapter(Context context, ArrayList<StudentBaseModel> students, int viewType) {
        this.context = context;
        this.students = students;
        this.viewType = viewType;
        this.showingRequests = false;
        this.dotsEnabled = false;
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type. Built with 99, all rows report 99; built with 5,
        // all rows report 98, which onCreateViewHolder maps to the roster layout.
        return viewType == REQUEST_TYPE ? REQUEST_TYPE : 98;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StudentBaseModel student = students.get(position);
        if (holder.getItemViewType() == REQUEST_TYPE) {
            StudentRequestsViewHolder studentRequestsViewHolder = (StudentRequestsViewHolder) holder;

            ImageLoader.loadImage(studentRequestsViewHolder.iv_student_image, student.getImageUrl(),
                    (Drawable) ImageLoader.createNameDrawable(student.getName(), "#1e88f5"));

            studentRequestsViewHolder.tv_student_name.setText(student.getName());
        } else {
            StudentsViewHolder studentsViewHolder = (StudentsViewHolder) holder;

            ImageLoader.loadImage(studentsViewHolder.iv_student_image, student.getImageUrl(),
                    (Drawable) ImageLoader.createNameDrawable(student.getName(), "#1e88f5"));

            studentsViewHolder.tv_student_name.setText(student.getName());

            // Status label rules, in order: requests mode hides it; signedUp 0 shows it, reading
            // "ON SMS" or "ON SMS - Inactive" by the active flag; a signed-up student hides it
            // when active and shows "Inactive" otherwise.
            if (showingRequests) {
                studentsViewHolder.tv_waiting_to_join.setVisibility(View.GONE);

            } else if (student.getSignedUp() == 0) {
                studentsViewHolder.tv_waiting_to_join.setVisibility(View.VISIBLE);
                // With a null active flag, neither branch changes the label, so it keeps whatever
                // state this recycled holder already had.
                if (student.getIsStudentActive() !=null){
                    if (student.getIsStudentActive()==Analytics.YesNo.YES.getValue()){
                        studentsViewHolder.tv_waiting_to_join.setText("ON SMS");
                    }else {
                        studentsViewHolder.tv_waiting_to_join.setText("ON SMS - Inactive");
                    }
                }

            } else {
                if (student.getIsStudentActive() != null){
                    if (student.getIsStudentActive() == Analytics.YesNo.YES.getValue()){
                        studentsViewHolder.tv_waiting_to_join.setVisibility(View.GONE);
                    }else {
                        studentsViewHolder.tv_waiting_to_join.setVisibility(View.VISIBLE);
                        studentsViewHolder.tv_waiting_to_join.setText("Inactive");
                    }
                }
            }

            // Dots are visible only when dotsEnabled is true and showingRequests is false; every
            // other pair of values gives GONE.
            if (!dotsEnabled || showingRequests)
                studentsViewHolder.iv_dots.setVisibility(View.GONE);
            else
                studentsViewHolder.iv_dots.setVisibility(View.VISIBLE);

            // The listener is replaced on each bind and captures this position's student. It
            // rechecks dotsEnabled at tap time, because setDotsEnabled does not rebind rows.
            studentsViewHolder.iv_dots.setOnClickListener(view -> {
                if (dotsEnabled)
                    itemListener.onDotsClicked(student);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // parent, while RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == REQUEST_TYPE) {
            View view = inflater.inflate(R.layout.item_student_request, parent, false);
            holder = new StudentRequestsViewHolder(view);

        } else {
            View view = inflater.inflate(R.layout.item_student, parent, false);
            holder = new StudentsViewHolder(view);
        }
        return holder;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * Rebinds every row so that labels and dots reflect the new mode.
     */
    public void setShowingRequests(boolean showingRequests) {
        this.showingRequests = showingRequests;
        notifyDataSetChanged();
    }

    /**
     * Empties the list passed to the constructor, so the caller's reference to that list empties
     * too.
     */
    public void clearStudents() {
        this.students.clear();
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Appends to the shared list, then refreshes every row rather than only the inserted range.
     */
    public void addStudents(ArrayList<StudentBaseModel> students) {
        this.students.addAll(students);
        notifyDataSetChanged();
    }

    /**
     * Without a refresh, dots visibility changes only as rows are next bound, but the tap check in
     * onBindViewHolder sees the new value at once.
     */
    public void setDotsEnabled(boolean dotsEnabled) {
        this.dotsEnabled = dotsEnabled;
    }

    public interface ItemListener {
        void onItemClicked(StudentBaseModel student);

        void onDotsClicked(StudentBaseModel student);
    }

    public interface RequestListener {
        void onAcceptClicked(StudentBaseModel student);

        void onRejectClicked(StudentBaseModel student);
    }

    public interface ImageListener {
        void onImageClicked(StudentBaseModel student);
    }

    /**
     * Roster row; as an inner class it reads the adapter's listeners and students list directly.
     */
    public class StudentsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_student_image)
        public CircularImageView iv_student_image;

        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;

        @BindView(R.id.tv_waiting_to_join)
        public TextView tv_waiting_to_join;

        @BindView(R.id.iv_dots)
        public ImageView iv_dots;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position is read at tap time, not bind time. A row that has moved reports its
            // current student, and a removed row (NO_POSITION) reports nothing.
            iv_student_image.setOnClickListener(view -> {
                if (imageListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    imageListener.onImageClicked(students.get(getAdapterPosition()));
            });
            itemView.setOnClickListener(view -> {
                if (itemListener != null) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemListener.onItemClicked(students.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public class StudentRequestsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_student_image)
        public CircularImageView iv_student_image;

        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;

        @BindView(R.id.iv_reject)
        public ImageView iv_reject;

        @BindView(R.id.iv_accept)
        public ImageView iv_accept;

        public StudentRequestsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.iv_accept)
        public void onAcceptClicked() {
            // Does nothing when no RequestListener is set or the row is no longer in the adapter.
            if (requestListener != null) {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    requestListener.onAcceptClicked(students.get(getAdapterPosition()));
                }
            }
        }

        @OnClick(R.id.iv_reject)
        public void onRejectClicked() {
            if (requestListener != null) {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    requestListener.onRejectClicked(students.get(getAdapterPosition()));
                }
            }
        }
    }
}
