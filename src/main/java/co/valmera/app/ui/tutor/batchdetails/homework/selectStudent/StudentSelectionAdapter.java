/*
 * Keeps a check box for each student in step with a choice stored as ids rather than on the rows,
 * so the choice survives scrolling, paging and new searches. Each bound row reads isChosen and
 * writes back through setChosen. Every change then recomputes whether all listed students are
 * chosen and tells the Listener. The flag setters only store their value, and refreshSelection
 * redraws the rows afterwards.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Students with a check box each, for picking who a homework is for (or whose submissions to
 * approve). With "all selected" every student counts as chosen except those in the unselected
 * list; otherwise only those in the selected list are chosen. Lists hold student ids.
 */
public class StudentSelectionAdapter extends RecyclerView.Adapter<StudentSelectionAdapter.StudentViewHolder> {

    public interface Listener {
        /** Whether every student shown is now chosen. */
        void onAllItemsSelected(boolean isSelected);
    }

    private final ArrayList<StudentBaseModel> students;
    /**
     * Read only while allSelected is false. setAllSelected leaves both lists as they are, so
     * switching mode changes what they mean; selectAll without a filter empties them.
     */
    private final ArrayList<Integer> selectedStudents = new ArrayList<>();
    private final ArrayList<Integer> unSelectedStudents = new ArrayList<>();
    private boolean allSelected = false;
    /**
     * Decides whether selectAll changes the global mode or only the students currently listed.
     */
    private boolean filterApplied = false;
    private Listener listener;

    public StudentSelectionAdapter(ArrayList<StudentBaseModel> students) {
        // A list passed in is kept, not copied, and addItems clears and refills it, so the
        // caller's list changes along with the adapter.
        this.students = students == null ? new ArrayList<>() : students;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ArrayList<Integer> getSelectedStudents() {
        return selectedStudents;
    }

    public ArrayList<Integer> getUnSelectedStudents() {
        return unSelectedStudents;
    }

    public void setAllSelected(boolean allSelected) {
        // Stores the mode without clearing the id lists or redrawing; call refreshSelection
        // afterwards so the rows and the Listener match it.
        this.allSelected = allSelected;
    }

    public void setIsFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }

    public boolean isFilterApplied() {
        return filterApplied;
    }

    /** Replaces the students shown (a first page or a new search). */
    public void addItems(List<? extends StudentBaseModel> items) {
        students.clear();
        if (items != null) {
            students.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Appends a further page. */
    public void nextItems(List<? extends StudentBaseModel> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = students.size();
        students.addAll(items);
        notifyItemRangeInserted(start, items.size());
        // A new page can hold unchosen students, for example an id already in unSelectedStudents
        // while allSelected is on, so the all-chosen state is worked out again.
        notifyAllSelectedState();
    }

    /** Re-applies the stored choice to the rows and reports the select-all state. */
    public void refreshSelection() {
        notifyDataSetChanged();
        notifyAllSelectedState();
    }

    /**
     * Chooses (or clears) every student shown. Without a search filter this is the global "all"
     * choice, so the id lists are cleared; with one, only the shown students change.
     */
    public void selectAll(boolean select) {
        if (!filterApplied) {
            allSelected = select;
            selectedStudents.clear();
            unSelectedStudents.clear();
        } else {
            // Under a filter the mode stays as it is, and each listed student is added to or
            // removed from the list that mode reads. Students hidden by the search keep their
            // choice.
            for (StudentBaseModel student : students) {
                setChosen(student.getStudentId(), select);
            }
        }
        notifyDataSetChanged();
        notifyAllSelectedState();
    }

    public boolean isChosen(int studentId) {
        // Example: allSelected with unSelectedStudents [7] leaves student 7 unchosen and every
        // other student chosen; without allSelected, selectedStudents [7] chooses only student 7.
        return allSelected ? !unSelectedStudents.contains(studentId) : selectedStudents.contains(studentId);
    }

    private void setChosen(int studentId, boolean chosen) {
        // Boxed so that ArrayList.remove removes this value; remove(int) would remove by index
        // instead.
        Integer id = studentId;
        // Both branches keep each id at most once in its list.
        if (allSelected) {
            if (chosen) unSelectedStudents.remove(id);
            else if (!unSelectedStudents.contains(id)) unSelectedStudents.add(id);
        } else {
            if (chosen && !selectedStudents.contains(id)) selectedStudents.add(id);
            else if (!chosen) selectedStudents.remove(id);
        }
    }

    private void notifyAllSelectedState() {
        if (listener == null) {
            return;
        }
        // An empty list reports not all chosen.
        boolean all = !students.isEmpty();
        for (StudentBaseModel student : students) {
            if (!isChosen(student.getStudentId())) {
                all = false;
                break;
            }
        }
        listener.onAllItemsSelected(all);
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_checkbox, parent, false));
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        StudentBaseModel student = students.get(position);
        holder.name.setText(student.getName());
        // Cleared before setChecked so that a recycled row's old listener doesn't record this
        // student's state under the previous student's id.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isChosen(student.getStudentId()));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            setChosen(student.getStudentId(), checked);
            notifyAllSelectedState();
        });
        // A tap anywhere on the row toggles the box, which fires the listener above.
        holder.itemView.setOnClickListener(v -> holder.checkBox.toggle());
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    static class StudentViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox checkBox;

        StudentViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filter_name);
            checkBox = itemView.findViewById(R.id.filter_checkbox);
        }
    }
}
