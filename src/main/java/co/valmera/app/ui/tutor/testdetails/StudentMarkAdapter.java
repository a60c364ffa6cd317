/*
 * RecyclerView adapter over a shared list of StudentMarks that shows every row either as a
 * read-only stats card or as an editable marks row, chosen by editMode. Edit rows write straight
 * into the StudentMarks objects: a null mark means absent, -1 means present with an empty field,
 * and any other value is the entered mark. Changed rows are collected in selectedPositions, and
 * checkbox clicks adjust presentCount. Stats rows send clicks either to the MarksClickListener or
 * to a web view, depending on the row's solution URL and on sectionWise. The sort toggles and
 * updateMarks reorder or refill the same list in place and then rebind everything.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.tutor.testdetails.SectionMarksAdapter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.ImageLoader;

public class StudentMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view type values only need to differ from each other; getItemViewType and
     * onCreateViewHolder compare against them.
     */
    private static final int STATS_ADAPTER_TYPE = 35;
    private static final int EDIT_ADAPTER_TYPE = 33;
    /**
     * Adapter positions of rows whose mark or presence was changed in edit mode. They are recorded
     * at bind or edit time, and a later sort does not remap them.
     */
    public HashSet<Integer> selectedPositions = new HashSet<>();

    public Context context;

    /**
     * Starts at 0 and moves only with checkbox clicks, up on check and down on uncheck; it is
     * never counted from the list itself.
     */
    public int presentCount = 0;
    /**
     * Held by reference from the constructor, so sorting and updateMarks change the caller's list
     * too, and getMarksList hands back that same object.
     */
    public ArrayList<StudentMarks> marksList;
    /**
     * Upper limit for a typed mark in afterTextChanged.
     */
    public int totalMarks;

    public boolean editMode;
    /**
     * True means the next toggle sorts descending; each toggle then flips the flag, so directions
     * alternate.
     */
    public boolean nameSortDesc = true;
    public boolean scoreSortDesc = true;
    public boolean showTimeTaken = true;

    /**
     * Boxed, but unboxed in every check here, so it must not be null once rows are bound or
     * clicked.
     */
    public Boolean sectionWise;

    public MarksClickListener listener;

    public interface MarksClickListener {
        /**
         * openSections is true when the clicked row has a solution URL and false when it has none.
         */
        void onMarksClick(StudentMarks studentMarks, boolean openSections);
    }

    /**
     * The list is stored as given, not copied.
     */
    public StudentMarkAdapter(Context context, ArrayList<StudentMarks> marksList, int totalMarks, MarksClickListener marksClickListener, boolean editMode, Boolean sectionWise) {
        this.context = context;
        this.marksList = marksList;
        this.totalMarks = totalMarks;
        this.editMode = editMode;
        this.sectionWise = sectionWise;
        this.listener = marksClickListener;
    }

    @Override
    public int getItemViewType(int pos) {
        // One mode applies to every row, so the list never mixes the two row types.
        if (editMode) {
            return EDIT_ADAPTER_TYPE;
        }
        return STATS_ADAPTER_TYPE;
    }

    @Override
    public int getItemCount() {
        return marksList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        StudentMarks studentMarks = marksList.get(i);
        // Dispatches on the holder's own type, which came from getItemViewType when the holder was
        // created.
        if (baseViewHolder.getItemViewType() == EDIT_ADAPTER_TYPE) {
            bindEditViewHolder(studentMarks, baseViewHolder, i);
        } else {
            bindStatsViewHolder(studentMarks, baseViewHolder, i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (type == EDIT_ADAPTER_TYPE) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the layout params resolve.
            View view = inflater.inflate(R.layout.item_student_edit_marks, viewGroup, false);
            return new MarksEditViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_student_stats_marks, viewGroup, false);
            return new MarksStatsViewHolder(view);
        }
    }

    public void setShowTimeTaken(boolean showTimeTaken) {
        this.showTimeTaken = showTimeTaken;
        // A full rebind is needed because the time row's visibility is decided in
        // bindStatsViewHolder.
        notifyDataSetChanged();
    }

    public class MarksStatsViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_student_image)
        public CircularImageView iv_student_image;

        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;

        @BindView(R.id.tv_time_taken)
        public TextView tv_time_taken;

        @BindView(R.id.tv_score)
        public TextView tv_score;

        @BindView(R.id.tv_grade)
        public TextView tv_grade;

        @BindView(R.id.tv_absent)
        public TextView tv_absent;

        @BindView(R.id.ll_time_taken)
        public LinearLayout ll_time_taken;

        @BindView(R.id.ll_data_stats)
        public LinearLayout ll_data_stats;

        @BindView(R.id.rl_grade)
        public LinearLayout rl_grade;

        @BindView(R.id.tv_details)
        public TextView tv_details;

        @BindView(R.id.ll_test_rank)
        public LinearLayout ll_test_rank;

        @BindView(R.id.iv_rank)
        public ImageView iv_rank;

        @BindView(R.id.tv_rank)
        public TextView tv_rank;

        public MarksStatsViewHolder(View view) {
            super(context, view);
            ButterKnife.bind(this, view);

            // Routing: with no solution URL, only section-wise mode reacts, via the listener with
            // false. With a URL, a web view opens on it when not section-wise; otherwise the
            // listener gets true. Example: URL present and sectionWise false opens
            // CMSWebviewActivity.
            tv_details.setOnClickListener(v -> {
                // The row may be removed or not yet laid out, and then no list index exists.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                StudentMarks studentMarks = marksList.get(getAdapterPosition());
                if (TextUtils.isEmpty(studentMarks.getSolutionUrl())) {
                    if (sectionWise)
                        listener.onMarksClick(studentMarks, false);
                } else {
                    if (!sectionWise) {
                        context.startActivity(new Intent(context, CMSWebviewActivity.class)
                                .putExtra("PARAM_CMS_URL", studentMarks.getSolutionUrl()));
                    } else {
                        listener.onMarksClick(studentMarks, true);
                    }
                }
            });

            // The whole row uses the same routing as the details link, so a tap anywhere on the
            // card behaves the same.
            view.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                StudentMarks studentMarks = marksList.get(getAdapterPosition());
                if (TextUtils.isEmpty(studentMarks.getSolutionUrl())) {
                    if (sectionWise)
                        listener.onMarksClick(studentMarks, false);
                } else {
                    if (!sectionWise) {
                        context.startActivity(new Intent(context, CMSWebviewActivity.class)
                                .putExtra("PARAM_CMS_URL", studentMarks.getSolutionUrl()));
                    } else {
                        listener.onMarksClick(studentMarks, true);
                    }
                }
            });
        }
    }

    public int getPresentCount() {
        return presentCount;
    }

    public HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public ArrayList<StudentMarks> getMarksList() {
        return marksList;
    }

    public void toggleScoreSort() {
        // The flag starts true, so the first call sorts highest-first, the second lowest-first,
        // and so on.
        if (scoreSortDesc) {
            Collections.sort(marksList, new StudentMarks.ScoreDescComparator());
        } else {
            Collections.sort(marksList, new StudentMarks.ScoreAscComparator());
        }
        scoreSortDesc = !scoreSortDesc;
        // Every row may have moved, so no narrower notify applies.
        notifyDataSetChanged();
    }

    public void toggleNameSort() {
        if (nameSortDesc) {
            Collections.sort(marksList, new StudentMarks.NameDescComparator());
        } else {
            Collections.sort(marksList, new StudentMarks.NameAscComparator());
        }
        nameSortDesc = !nameSortDesc;
        notifyDataSetChanged();
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
        notifyDataSetChanged();
    }

    public void setSectionWise(Boolean sectionWise) {
        this.sectionWise = sectionWise;
        notifyDataSetChanged();
    }

    /**
     * isFirstHit replaces the contents of the held list in place, for example on a first page,
     * while otherwise the new rows are appended after the existing ones.
     */
    public void updateMarks(ArrayList<StudentMarks> marksList, boolean isFirstHit) {
        if (isFirstHit) {
            this.marksList.clear();
            this.marksList.addAll(marksList);
        } else {
            // Only the append path creates the list when it is null.
            if (this.marksList == null)
                this.marksList = new ArrayList<>();
            this.marksList.addAll(marksList);
        }
        notifyDataSetChanged();
    }

    /**
     * Fills one stats card. A null mark shows the absent state with "N/A" values; otherwise the
     * card shows the score, rank, grade, time and a details label.
     */
    public final void bindStatsViewHolder(StudentMarks studentMarks, RecyclerView.ViewHolder baseViewHolder, int i) {
        MarksStatsViewHolder statViewHolder = (MarksStatsViewHolder) baseViewHolder;
        statViewHolder.tv_student_name.setText(studentMarks.getName());
        ImageLoader.loadImage(statViewHolder.iv_student_image, studentMarks.getImageUrl(), studentMarks.getName());

        // A null mark means the student was absent.
        if (studentMarks.getMarks() == null) {
            statViewHolder.tv_absent.setVisibility(View.VISIBLE);
            if (!showTimeTaken)
                statViewHolder.ll_time_taken.setVisibility(View.GONE);
            statViewHolder.ll_test_rank.setVisibility(View.GONE);
            statViewHolder.tv_details.setVisibility(View.GONE);
            statViewHolder.tv_time_taken.setText("N/A");
            statViewHolder.tv_score.setText("N/A");
            statViewHolder.tv_grade.setText("N/A");
        } else {
            statViewHolder.ll_data_stats.setVisibility(View.VISIBLE);
            // Label by case: no URL and not section-wise hides the link, no URL and section-wise
            // shows "Section details", a URL and not section-wise shows "View Report", and a URL
            // and section-wise shows "View details". This matches the click routing in the holder.
            if (TextUtils.isEmpty(studentMarks.getSolutionUrl())) {
                if (!sectionWise)
                    statViewHolder.tv_details.setVisibility(View.GONE);
                else {
                    statViewHolder.tv_details.setVisibility(View.VISIBLE);
                    statViewHolder.tv_details.setText("Section details");
                }
            } else {
                if (!sectionWise) {
                    statViewHolder.tv_details.setVisibility(View.VISIBLE);
                    statViewHolder.tv_details.setText("View Report");
                } else {
                    statViewHolder.tv_details.setVisibility(View.VISIBLE);
                    statViewHolder.tv_details.setText("View details");
                }
            }
            // Hidden first; a rank of 0 means no rank, and the else branch keeps it hidden.
            statViewHolder.ll_test_rank.setVisibility(View.GONE);
            if (studentMarks.getRank() != 0) {
                statViewHolder.ll_test_rank.setVisibility(View.VISIBLE);
                // Ranks 1 to 3 show a medal image and hide the text. Any other rank shows text,
                // for example rank 7 becomes "#7".
                switch (studentMarks.getRank()) {
                    case 1:
                        statViewHolder.iv_rank.setVisibility(View.VISIBLE);
                        statViewHolder.tv_rank.setVisibility(View.GONE);
                        statViewHolder.iv_rank.setImageDrawable(ErrorLogger
                                .getDrawable(R.drawable.ic_leaderboard_first, context));
                        break;
                    case 2:
                        statViewHolder.iv_rank.setVisibility(View.VISIBLE);
                        statViewHolder.tv_rank.setVisibility(View.GONE);
                        statViewHolder.iv_rank.setImageDrawable(ErrorLogger
                                .getDrawable(R.drawable.ic_leaderboard_second, context));
                        break;
                    case 3:
                        statViewHolder.iv_rank.setVisibility(View.VISIBLE);
                        statViewHolder.tv_rank.setVisibility(View.GONE);
                        statViewHolder.iv_rank.setImageDrawable(ErrorLogger
                                .getDrawable(R.drawable.ic_leaderboard_third, context));
                        break;
                    default:
                        statViewHolder.iv_rank.setVisibility(View.GONE);
                        statViewHolder.tv_rank.setVisibility(View.VISIBLE);
                        statViewHolder.tv_rank.setText(String.format("#%d", studentMarks.getRank()));
                }
            } else {
                statViewHolder.ll_test_rank.setVisibility(View.GONE);
            }
            statViewHolder.tv_absent.setVisibility(View.GONE);
            // A duration of "00:00:00" counts as not recorded, the same as an empty one, and
            // showTimeTaken can hide the row even when a duration exists.
            if (showTimeTaken && StringUtils.isNotEmpty(studentMarks.getDuration()) && !studentMarks.getDuration().equals("00:00:00")) {
                statViewHolder.ll_time_taken.setVisibility(View.VISIBLE);
                statViewHolder.tv_time_taken.setText(StringUtils.formatDuration(studentMarks.getDuration()));
            } else {
                statViewHolder.tv_time_taken.setText("N/A");
                statViewHolder.ll_time_taken.setVisibility(View.GONE);
            }
            // String.valueOf on the Float always prints a decimal, for example 12 as "12.0" and
            // 12.5 as "12.5".
            statViewHolder.tv_score.setText(String.valueOf(studentMarks.getMarks()));
            // An empty grade hides the whole grade row rather than showing a blank.
            if (StringUtils.isNotEmpty(studentMarks.getGrade())) {
                statViewHolder.rl_grade.setVisibility(View.VISIBLE);
                statViewHolder.tv_grade.setText(studentMarks.getGrade());
            } else
                statViewHolder.rl_grade.setVisibility(View.GONE);
        }
    }

    /**
     * Edit row that writes typed marks back to the model through its TextWatcher methods. In
     * section-wise mode it also rebuilds the total from the section marks through
     * SectionMarksListener.
     */
    public class MarksEditViewHolder extends BaseViewHolder implements TextWatcher, SectionMarksAdapter.SectionMarksListener {

        @BindView(R.id.iv_student_image)
        public CircularImageView iv_student_image;

        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;

        @BindView(R.id.et_student_marks)
        public TextView et_student_marks;

        @BindView(R.id.cb_present)
        public CheckBox cb_present;

        @BindView(R.id.rv_section_marks)
        public RecyclerView rv_section_marks;

        public SectionMarksAdapter sectionAdapter;

        public MarksEditViewHolder(View view) {
            super(context, view);

            ButterKnife.bind(this, view);

            // Text set by bindEditViewHolder also passes through afterTextChanged once this
            // watcher is attached.
            if (editMode)
                et_student_marks.addTextChangedListener(this);

            // The section adapter is created here for rows created in section-wise mode; other
            // rows get it on their first section-wise bind.
            if (sectionWise) {
                sectionAdapter = new SectionMarksAdapter(context, new ArrayList<>(), this);
                rv_section_marks.setAdapter(sectionAdapter);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            if (TextUtils.isEmpty(editable)) {
                marksList.get(getAdapterPosition()).setMarks(0f);
            } else {
                if (editable.toString().equals(".")) {
                    // setText runs this watcher again with empty text, which stores 0; the -1
                    // written next replaces it.
                    et_student_marks.setText("");
                    marksList.get(getAdapterPosition()).setMarks(-1f);
                    return;
                } else if (editable.toString().equals("-"))
                    // "-" is shown for an absent student
                    return;
                float marks = Float.parseFloat(String.valueOf(editable));
                if (marks > totalMarks) {
                    showMessage("Marks cannot be greater than total(max) marks !!");
                    hideKeyboard();
                    // As in the "." case, the nested call's 0 is replaced by the -1 on the next
                    // line.
                    et_student_marks.setText("");
                    marksList.get(getAdapterPosition()).setMarks(-1f);
                } else if (marks == 0) {
                    marksList.get(getAdapterPosition()).setMarks(0f);
                } else {
                    marksList.get(getAdapterPosition()).setMarks(marks);
                    selectedPositions.add(getAdapterPosition());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onSectionMarksChanged() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // Local sum; it shadows the totalMarks field.
            double totalMarks = 0;
            for (TestSections section : marksList.get(getAdapterPosition()).getSectionsList()) {
                if (section.getScoredMarks() != null)
                    totalMarks += section.getScoredMarks();
            }
            marksList.get(getAdapterPosition()).setMarks((float) totalMarks);
            // This setText passes through afterTextChanged, so a sum above the totalMarks field
            // ends as -1 with the field cleared.
            et_student_marks.setText(String.valueOf(marksList.get(getAdapterPosition()).getMarks()));
        }
    }

    /**
     * Fills one edit row: name and image, then section data in section-wise mode, then presence
     * and the field text from the mark. It then sets the presence click handler and the keyboard
     * action.
     */
    public final void bindEditViewHolder(StudentMarks studentMarks, RecyclerView.ViewHolder baseViewHolder, int pos) {
        MarksEditViewHolder editViewHolder = (MarksEditViewHolder) baseViewHolder;
        editViewHolder.tv_student_name.setText(studentMarks.getName());
        ImageLoader.loadImage(editViewHolder.iv_student_image, studentMarks.getImageUrl(), studentMarks.getName());

        if (sectionWise) {
            // A holder created while sectionWise was false has no section adapter yet, so it gets
            // one here.
            if (editViewHolder.sectionAdapter == null) {
                editViewHolder.sectionAdapter = new SectionMarksAdapter(context, new ArrayList<>(), editViewHolder);
                editViewHolder.rv_section_marks.setAdapter(editViewHolder.sectionAdapter);
            }
            // Cleared before adding, so a recycled row never keeps the previous student's
            // sections.
            editViewHolder.sectionAdapter.clear();
            editViewHolder.sectionAdapter.addSections(studentMarks.getSectionsList());
            editViewHolder.sectionAdapter.setStudentId(studentMarks.getStudentId());
            // In section-wise mode the total is never typed; it comes only from
            // onSectionMarksChanged.
            editViewHolder.et_student_marks.setEnabled(false);

            if (studentMarks.getMarks() == null) {
                // "-" marks absence; afterTextChanged skips it, so the null mark stays.
                editViewHolder.et_student_marks.setText("-");
                editViewHolder.cb_present.setChecked(false);
                // Presence is recomputed from the mark on every bind, so the mark is the single
                // source for it.
                studentMarks.setIsPresent(Analytics.YesNo.NO.getValue());
            } else {
                editViewHolder.cb_present.setChecked(true);
                studentMarks.setIsPresent(Analytics.YesNo.YES.getValue());
                // -1, present with nothing entered, shows as an empty field.
                if (studentMarks.getMarks() < 0)
                    editViewHolder.et_student_marks.setText("");
                else
                    editViewHolder.et_student_marks.setText(String.valueOf(studentMarks.getMarks()));
            }
        } else {
            if (studentMarks.getMarks() == null) {
                studentMarks.setIsPresent(Analytics.YesNo.NO.getValue());
                editViewHolder.et_student_marks.setText("-");
                editViewHolder.et_student_marks.setEnabled(false);
                editViewHolder.cb_present.setChecked(false);
            } else {
                editViewHolder.cb_present.setChecked(true);
                studentMarks.setIsPresent(Analytics.YesNo.YES.getValue());
                editViewHolder.et_student_marks.setEnabled(true);
                if (studentMarks.getMarks() < 0)
                    editViewHolder.et_student_marks.setText("");
                else
                    editViewHolder.et_student_marks.setText(String.valueOf(studentMarks.getMarks()));
            }
        }

        // Replaced on every bind, and it captures this bind's studentMarks and pos. Checking
        // resets the mark to 0 and shows "0.0"; unchecking sets it to null and shows "-". Both
        // record pos in selectedPositions.
        editViewHolder.cb_present.setOnClickListener(view -> {
            CheckBox cb = (CheckBox) view;
            if (cb.isChecked()) {
                studentMarks.setMarks(0f);
                studentMarks.setIsPresent(Analytics.YesNo.YES.getValue());
                selectedPositions.add(pos);
                presentCount++;

                if (sectionWise) {
                    // In section-wise mode the total stays disabled even when present, because the
                    // sections drive it.
                    editViewHolder.sectionAdapter.setStudentPresent(true);
                    editViewHolder.et_student_marks.setEnabled(false);
                } else
                    editViewHolder.et_student_marks.setEnabled(true);

                if (studentMarks.getMarks() < 0)
                    editViewHolder.et_student_marks.setText("");
                else
                    editViewHolder.et_student_marks.setText(String.valueOf(studentMarks.getMarks()));
            } else {
                if (sectionWise)
                    editViewHolder.sectionAdapter.setStudentPresent(false);
                // Null is the absent value that bind and areAllMarksEntered both read.
                studentMarks.setMarks(null);
                studentMarks.setIsPresent(Analytics.YesNo.NO.getValue());
                presentCount--;
                selectedPositions.add(pos);
                editViewHolder.et_student_marks.setEnabled(false);
                editViewHolder.et_student_marks.setText("-");
            }
        });

        // The last row gets Done and every other row gets Next, so the keyboard moves down the
        // list. Example: with 5 rows, position 4 gets Done.
        if (marksList.size() - 1 == pos) {
            editViewHolder.et_student_marks.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            editViewHolder.et_student_marks.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    public boolean canEditMarks() {
        // Returns true unconditionally.
        return true;
    }

    /** Whether every student has a mark: an absent one (null) counts, an empty field (-1) doesn't. */
    public boolean areAllMarksEntered() {
        for (StudentMarks studentMarks : marksList) {
            // Stops at the first -1. Example: [null, 12.0, -1.0] gives false, while [null, 0.0]
            // gives true.
            if (studentMarks.getMarks() != null && studentMarks.getMarks() < 0) return false;
        }
        return true;
    }
}
