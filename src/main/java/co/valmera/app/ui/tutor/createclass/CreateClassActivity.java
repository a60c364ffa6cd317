/*
 * Shows a week of days in two places, a check box row and DaysAdapter, both built on the same days
 * list; the boxes change each Day's selection in place. onCreate wires the views and loads the
 * batch's details: the subjects fill the spinner, and the timings are kept for lookup. Picking a
 * subject copies that subject's timings into the days, and save reads them back into the request.
 * Both requests are held by the activity's own CompositeDisposable, which onDestroy clears.
 */
package co.valmera.app.ui.tutor.createclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.days.DayV2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The create-class screen of a batch (PARAM_BATCH_ID, PARAM_BATCH_CODE; PARAM_DAY, the week tab it
 * was opened from): for a subject of the batch, the days it is taught on, each with its start and
 * end time (DaysAdapter). Saving sends that subject's classes, which replace those it had, and
 * answers PARAM_DAYS, the days whose classes changed.
 */
public class CreateClassActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The one list shared with DaysAdapter and the check boxes; its Day objects are edited in
     * place rather than replaced.
     */
    public final ArrayList<Day> days = Day.getDaysList(false);
    /**
     * In the same order as days, so box i belongs to days.get(i).
     */
    private final ArrayList<CheckBox> dayBoxes = new ArrayList<>();
    private ArrayList<NameId> subjects = new ArrayList<>();
    /**
     * The batch's class timings for every subject; timingOf picks one by subject id and day
     * number.
     */
    private ArrayList<Timing> timings = new ArrayList<>();
    public DaysAdapter daysAdapter;
    public Spinner sp_subjects;
    private int batchId;
    /**
     * The day number to preselect for a subject that has no classes; -1 when the extra is missing.
     */
    private int openedDay;
    /**
     * The index in subjects of the subject whose days are shown; it stays -1 until a subject is
     * shown, and save refuses to run while it is -1.
     */
    private int shownSubject = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class);
        batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);
        openedDay = getIntent().getIntExtra("PARAM_DAY", -1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create class");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        daysAdapter = new DaysAdapter();
        daysAdapter.days = days;
        daysAdapter.activity = this;
        daysAdapter.applyToAllEnabled = true;
        RecyclerView rv_days = findViewById(R.id.rv_days);
        rv_days.setLayoutManager(new LinearLayoutManager(this));
        rv_days.setAdapter(daysAdapter);
        LinearLayout ll_days = findViewById(R.id.ll_days);
        for (Day day : days) {
            CheckBox box = new CheckBox(this);
            // The label is the first three characters of the day's text, so that text needs at
            // least three characters.
            box.setText(day.getDayText().substring(0, 3));
            // Ticking a box marks its day selected and redraws only that day's row.
            box.setOnCheckedChangeListener((view, checked) -> {
                day.setSelected(checked);
                daysAdapter.notifyItemChanged(days.indexOf(day));
            });
            dayBoxes.add(box);
            ll_days.addView(box);
        }
        sp_subjects = findViewById(R.id.sp_subjects);
        sp_subjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSubject(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.b_save).setOnClickListener(v -> save());
        // Until this load succeeds, subjects is empty and no subject is shown.
        disposables.add(dataManager.getTutorBatchDetails(getIntent().getStringExtra("PARAM_BATCH_CODE"))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // A response without data leaves the screen with no subjects.
                    if (response.getData() == null) return;
                    subjects = response.getData().getSubjects() == null ? new ArrayList<>() : response.getData().getSubjects();
                    timings = response.getData().getTimings() == null ? new ArrayList<>() : response.getData().getTimings();
                    ArrayList<String> names = new ArrayList<>();
                    for (NameId subject : subjects) names.add(subject.getName());
                    sp_subjects.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
                    // With no subjects, showSubject returns at once. The spinner may report
                    // position 0 again after layout, and showSubject ignores that because the
                    // subject is already shown.
                    showSubject(0);
                }, error -> onError(error.getMessage())));
    }

    /** The subject's class on the day, or null. */
    private Timing timingOf(NameId subject, Day day) {
        // A linear scan where the first timing that matches both subject id and day number wins; a
        // second timing for the same day is never returned.
        for (Timing timing : timings) {
            if (timing.getSubjectId() == subject.getId() && timing.getDay() == day.getDayNumber()) return timing;
        }
        return null;
    }

    /** Shows the days and times of the subject's classes; a subject without any starts on the day the screen was opened for. */
    private void showSubject(int position) {
        // Re-selecting the shown subject does nothing, so edits made on the days aren't
        // overwritten.
        if (position == shownSubject || position >= subjects.size()) return;
        shownSubject = position;
        NameId subject = subjects.get(position);
        boolean hasClasses = false;
        // A first pass finds out whether the subject has any class, which decides whether
        // openedDay is preselected.
        for (Day day : days) hasClasses |= timingOf(subject, day) != null;
        for (int i = 0; i < days.size(); i++) {
            Day day = days.get(i);
            Timing timing = timingOf(subject, day);
            day.setDayStartTime(timing == null ? Day.DEFAULT_TIME : timing.getStart());
            day.setDayEndTime(timing == null ? Day.DEFAULT_TIME : timing.getEnd());
            // Example: a subject with classes on days 1 and 3 ticks exactly those two days; a
            // subject with none ticks only the day whose number equals openedDay.
            dayBoxes.get(i).setChecked(timing != null || (!hasClasses && day.getDayNumber() == openedDay));
            // setChecked fires the listener only when the state changes, so the day's selection is
            // set here too.
            day.setSelected(dayBoxes.get(i).isChecked());
        }
        // One full refresh shows the new times in every row.
        daysAdapter.notifyDataSetChanged();
    }

    public void save() {
        if (shownSubject < 0) {
            showMessage("Add the batch's subjects first");
            return;
        }
        NameId subject = subjects.get(shownSubject);
        ArrayList<DayV2> changed = new ArrayList<>();
        JsonArray sent = new JsonArray();
        for (Day day : days) {
            if (day.isSelected()) {
                // Each selected day needs an end that compareTo puts after its start; a single bad
                // day stops the whole save before anything is sent.
                if (day.getDayEndTime().compareTo(day.getDayStartTime()) <= 0) {
                    showMessage("End time should be after start time");
                    return;
                }
                JsonObject timing = new JsonObject();
                timing.addProperty("day", day.getDayNumber());
                timing.addProperty("start", day.getDayStartTime());
                timing.addProperty("end", day.getDayEndTime());
                sent.add(timing);
            }
            // A day counts as changed when it is selected now or the subject had a class on it, so
            // a day that lost its class is reported with selected false.
            if (day.isSelected() || timingOf(subject, day) != null) {
                changed.add(new DayV2(day.getDayText(), day.getDayNumber(), day.isSelected()));
            }
        }
        // Nothing selected and no earlier class means there is nothing to send. If the subject had
        // classes and all of them were unticked, changed is not empty and an empty timings array
        // is sent.
        if (changed.isEmpty()) {
            showMessage("Select the days of the class");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("batchId", batchId);
        body.addProperty("subjectId", subject.getId());
        body.addProperty("subjectName", subject.getName());
        body.add("timings", sent);
        disposables.add(dataManager.saveBatchTimings(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // The caller gets the changed days only after the server has accepted the
                    // save.
                    setResult(RESULT_OK, new Intent().putExtra("PARAM_DAYS", changed));
                    finish();
                }, error -> onError(error.getMessage())));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Clearing disposes any pending request, so its callbacks don't run on the finished
        // activity.
        disposables.clear();
        super.onDestroy();
    }
}
