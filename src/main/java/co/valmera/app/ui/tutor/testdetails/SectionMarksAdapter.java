/*
 * Binds one student's section scores into editable rows and writes what the tutor types back into
 * the same TestSections objects the caller passed in, since the list is shared, not copied. Each
 * holder is its own TextWatcher and uses a binding flag so that text set during binding is not
 * mistaken for typing. Each accepted edit, and each switch to absent, calls onSectionMarksChanged
 * so the owning row can recompute its total from the models.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.tests.TestSections;
import co.valmera.llp.R;

/**
 * Section-wise marks of one student inside a marks row: each section shows its name, an editable
 * score and its maximum. Typing writes the score into the section model and tells the row through
 * SectionMarksListener so it can show the new total. An absent student's sections are read-only
 * and empty.
 */
public class SectionMarksAdapter extends RecyclerView.Adapter<SectionMarksAdapter.SectionMarksViewHolder> {
    public Context context;
    public ArrayList<TestSections> sections;
    public SectionMarksListener listener;
    public int studentId;
    /**
     * Defaults to present and decides whether the score fields can be edited.
     */
    public boolean studentPresent = true;

    public interface SectionMarksListener {
        void onSectionMarksChanged();
    }

    public SectionMarksAdapter(Context context, ArrayList<TestSections> sections, SectionMarksListener listener) {
        this.context = context;
        this.sections = sections;
        this.listener = listener;
    }

    public void clear() {
        // Clears the caller's own list, since the adapter holds that same reference.
        sections.clear();
        notifyDataSetChanged();
    }

    public void addSections(List<TestSections> list) {
        if (list != null) sections.addAll(list);
        notifyDataSetChanged();
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setStudentPresent(boolean present) {
        this.studentPresent = present;
        if (!present) {
            // Marking a student absent erases every section score, and marking them present again
            // does not restore the scores.
            for (TestSections section : sections) section.setScoredMarks(null);
        }
        notifyDataSetChanged();
        // Notifies even when the student is marked present, so the total always refreshes.
        if (listener != null) listener.onSectionMarksChanged();
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public SectionMarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionMarksViewHolder(LayoutInflater.from(context).inflate(R.layout.item_section_marks, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionMarksViewHolder holder, int position) {
        TestSections section = sections.get(position);
        // setText below fires afterTextChanged; the flag makes that call return without touching
        // the model or the listener.
        holder.binding = true;
        holder.tv_name.setText(section.getSectionName());
        holder.tv_max.setText("/ " + section.getMaxMarks());
        Double scored = section.getScoredMarks();
        // Whole scores are shown without a decimal part, so 12.0 becomes "12" while 12.5 stays
        // "12.5"; a null score gives an empty field.
        holder.et_marks.setText(scored == null ? "" : (scored % 1 == 0 ? String.valueOf(scored.longValue()) : String.valueOf(scored)));
        holder.et_marks.setEnabled(studentPresent);
        holder.binding = false;
    }

    public class SectionMarksViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        public TextView tv_name;
        public EditText et_marks;
        public TextView tv_max;
        public boolean binding;

        public SectionMarksViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_section_marks_name);
            et_marks = view.findViewById(R.id.et_section_marks);
            tv_max = view.findViewById(R.id.tv_section_max_marks);
            et_marks.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to a row, so there is no section to
            // update.
            if (binding || position == RecyclerView.NO_POSITION) return;
            TestSections section = sections.get(position);
            // A lone "." is treated like empty, so the user can start typing a decimal without the
            // score being rejected.
            if (TextUtils.isEmpty(editable) || editable.toString().equals(".")) {
                section.setScoredMarks(null);
            } else {
                double marks;
                try {
                    // Unparsable text such as "1.2.3" leaves the model unchanged and does not
                    // notify the listener.
                    marks = Double.parseDouble(editable.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // A score above the section maximum is rejected and cleared.
                if (section.getMaxMarks() >= 0 && marks > section.getMaxMarks()) {
                    et_marks.setText("");
                    section.setScoredMarks(null);
                } else {
                    section.setScoredMarks(marks);
                }
            }
            // Notifies after every accepted edit or clear so the row's total follows the models.
            if (listener != null) listener.onSectionMarksChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
