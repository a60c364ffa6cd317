/*
 * Binds a mutable list of test sections to rows that either edit a section's name and max marks or
 * show its scored marks. The adapter keeps the caller's list itself, so row edits, additions and
 * removals all change that list, and getSections returns it. Each holder keeps the section it
 * shows and writes text changes straight into it. A binding flag stops the text set during bind
 * from being written back. Max marks below 0 mean "not set": they show as an empty field or "-",
 * and isValid rejects them.
 */
package co.valmera.app.ui.tutor.tests;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.data.model.tests.TestSections;
import co.valmera.llp.R;

/**
 * The sections of a test. Editable: a name and a max-marks field per section, with a remove button,
 * and the listener is told to add up the total whenever a max changes. Otherwise each row reads
 * "name" and, with showScoredMarks, "scored / max".
 */
public class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.SectionViewHolder> {

    /** Told when a section's max marks change or a section is removed (an added one has no marks yet). */
    public interface SectionListener {
        /**
         * The default does nothing, so only a listener that shows a total needs to override it.
         */
        default void updateTotalMarks() {
        }
    }

    private final Context context;
    private final ArrayList<TestSections> sections;
    private boolean editable;
    private final boolean showScoredMarks;
    private final SectionListener listener;

    public SectionsAdapter(Context context, ArrayList<TestSections> sections, boolean editable,
                           boolean showScoredMarks, SectionListener listener) {
        this.context = context;
        // A null list is swapped for a new empty one, so getSections then returns a list the
        // caller never held.
        this.sections = sections == null ? new ArrayList<>() : sections;
        this.editable = editable;
        this.showScoredMarks = showScoredMarks;
        this.listener = listener;
    }

    /** Adds an empty section (no name, no max yet) at the end. */
    public void addSection() {
        sections.add(new TestSections());
        notifyItemInserted(sections.size() - 1);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Every row is rebound because the enabled state and the remove button are set only in
        // bind.
        notifyDataSetChanged();
    }

    /** Every section has a name and a max above 0. */
    public boolean isValid() {
        // An empty list is invalid, so at least one section is required.
        if (sections.isEmpty()) {
            return false;
        }
        for (TestSections section : sections) {
            // A name of only spaces fails, and a max of 0 fails just as the unset -1 does.
            if (TextUtils.isEmpty(section.getSectionName()) || section.getSectionName().trim().isEmpty()
                    || section.getMaxMarks() <= 0) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<TestSections> getSections() {
        return sections;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_test_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        holder.bind(sections.get(position));
    }

    private void notifyTotal() {
        if (listener != null) {
            listener.updateTotalMarks();
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {

        final EditText et_section_name;
        final EditText et_section_max_marks;
        final TextView tv_section_marks;
        final ImageView iv_remove_section;
        TestSections section;
        /**
         * True while bind sets the field texts, so the watchers ignore those changes. Without it,
         * every rebind would rewrite the section and call notifyTotal.
         */
        boolean binding;

        SectionViewHolder(View itemView) {
            super(itemView);
            et_section_name = itemView.findViewById(R.id.et_section_name);
            et_section_max_marks = itemView.findViewById(R.id.et_section_max_marks);
            tv_section_marks = itemView.findViewById(R.id.tv_section_marks);
            iv_remove_section = itemView.findViewById(R.id.iv_remove_section);
            et_section_name.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // section is null until the first bind, so typing before then is not stored.
                    if (!binding && section != null) {
                        section.setSectionName(editable.toString());
                    }
                }
            });
            et_section_max_marks.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (binding || section == null) {
                        return;
                    }
                    try {
                        // Empty text and text that does not parse, such as a number too large for
                        // an int, both store -1, the unset value; "45" stores 45. The total is
                        // recomputed in every case.
                        section.setMaxMarks(editable.length() == 0 ? -1 : Integer.parseInt(editable.toString()));
                    } catch (NumberFormatException e) {
                        section.setMaxMarks(-1);
                    }
                    notifyTotal();
                }
            });
            iv_remove_section.setOnClickListener(v -> {
                // NO_POSITION appears while the row is being removed or laid out, and clicks then
                // are ignored. The removal changes the caller's list itself.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    sections.remove(position);
                    notifyItemRemoved(position);
                    notifyTotal();
                }
            });
        }

        void bind(TestSections section) {
            binding = true;
            this.section = section;
            // A null name and a negative max both show as empty fields.
            et_section_name.setText(section.getSectionName() == null ? "" : section.getSectionName());
            et_section_max_marks.setText(section.getMaxMarks() < 0 ? "" : String.valueOf(section.getMaxMarks()));
            et_section_name.setEnabled(editable);
            et_section_max_marks.setEnabled(editable);
            iv_remove_section.setVisibility(editable ? View.VISIBLE : View.GONE);
            // In scored mode the max field is hidden. A scored 12.5 out of 20 reads "12.5 / 20",
            // and a null score reads "Absent / 20".
            if (showScoredMarks) {
                tv_section_marks.setVisibility(View.VISIBLE);
                String max = section.getMaxMarks() < 0 ? "-" : String.valueOf(section.getMaxMarks());
                String scored = section.getScoredMarks() == null ? "Absent"
                        : String.format(Locale.US, "%.1f", section.getScoredMarks());
                tv_section_marks.setText(scored + " / " + max);
                et_section_max_marks.setVisibility(View.GONE);
            } else {
                tv_section_marks.setVisibility(View.GONE);
                et_section_max_marks.setVisibility(View.VISIBLE);
            }
            // The flag is cleared only after every setText, so later typing by the user is saved
            // into the section.
            binding = false;
        }
    }

    /**
     * The empty before and on methods let the watchers above override just afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
