/*
 * Builds a screen in code where a parent searches for a student, picks one from the results and
 * links it. searchStudents sends the query, studentsOf turns the answer into a list, and
 * showStudents shows it as rows. Tapping a row calls linkStudent, and a successful link goes to
 * onStudentLinked. That method updates the stored children and the selected child, then restarts
 * the parent home in a fresh task. The canGoBack extra decides whether back and Up return to the
 * caller or leave the app.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lets a parent find their child (by the student's mobile number or name) and link the child to
 * their account. Linking adds the child to the parent's stored children, selects it and reopens
 * the parent home. Started from the drawer ("param_can_go_back" true) or when a parent has no child
 * yet (back then leaves the app).
 */
public class SearchStudentActivity extends BaseActivity {

    /**
     * Holds every search and link request, so onDestroy can drop them and no callback touches
     * views after the screen is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LinearLayout results;
    private ProgressBar progress;
    private TextView empty;
    /**
     * Comes from the param_can_go_back extra and is false when the extra is absent; onBackPressed
     * and the Up arrow read it.
     */
    private boolean canGoBack;

    /**
     * Reaches the DataManager through the application object, so the app must run as
     * ValmeraApplication or the cast throws.
     */
    private DataManager data() {
        return ((ValmeraApplication) getApplication()).dataManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canGoBack = getIntent().getBooleanExtra("param_can_go_back", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // This padding and the row padding below are in pixels, as setPadding takes them.
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("Link your child");
        title.setTextSize(20);
        final EditText query = new EditText(this);
        query.setHint("Student's mobile number or name");
        Button search = new Button(this);
        search.setText("Search");
        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        empty = new TextView(this);
        empty.setText("No student found");
        empty.setVisibility(View.GONE);
        results = new LinearLayout(this);
        results.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(query);
        root.addView(search);
        root.addView(progress);
        root.addView(empty);
        root.addView(results, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getSupportActionBar() != null) {
            // The Up arrow appears only when there is a screen to go back to.
            getSupportActionBar().setDisplayHomeAsUpEnabled(canGoBack);
        }
        search.setOnClickListener(v -> {
            // A query that is empty after trimming shows a toast and sends nothing.
            String text = query.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast("Enter a mobile number or name");
            } else {
                hideKeyboard();
                searchStudents(text);
            }
        });
    }

    /**
     * Shows the spinner, runs the search off the main thread and handles the answer on it. Both
     * outcomes hide the spinner, and a failure leaves earlier results in place.
     */
    public final void searchStudents(String query) {
        progress.setVisibility(View.VISIBLE);
        disposables.add(data().searchStudentsToLink(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    progress.setVisibility(View.GONE);
                    showStudents(studentsOf(response));
                }, error -> {
                    progress.setVisibility(View.GONE);
                    showMessage("Could not search, try again");
                }));
    }

    /**
     * Accepts the students either as the data array itself or as data.students, so {"data":[...]}
     * and {"data":{"students":[...]}} both work. A missing data, a non-array or a null parse gives
     * an empty list, so showStudents never gets null.
     */
    private static ArrayList<StudentBaseModel> studentsOf(JsonObject response) {
        JsonElement list = response.get("data");
        if (list != null && list.isJsonObject() && list.getAsJsonObject().has("students")) {
            list = list.getAsJsonObject().get("students");
        }
        if (list == null || !list.isJsonArray()) {
            return new ArrayList<>();
        }
        ArrayList<StudentBaseModel> students = new Gson().fromJson(list, new TypeToken<ArrayList<StudentBaseModel>>() {
        }.getType());
        return students == null ? new ArrayList<>() : students;
    }

    private void showStudents(ArrayList<StudentBaseModel> students) {
        // Clearing first makes a new search replace the previous rows rather than add to them.
        results.removeAllViews();
        empty.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
        for (StudentBaseModel student : students) {
            TextView row = new TextView(this);
            row.setPadding(0, 24, 0, 24);
            row.setTextSize(16);
            // A student with a mobile number shows it on a second line; a student without one
            // shows only the name.
            row.setText(student.getName() + (TextUtils.isEmpty(student.getMobile()) ? "" : "\n" + student.getMobile()));
            row.setOnClickListener(v -> linkStudent(student));
            results.addView(row);
        }
    }

    /**
     * A failed link only shows a message, so the parent can tap the row again.
     */
    public final void linkStudent(StudentBaseModel student) {
        progress.setVisibility(View.VISIBLE);
        disposables.add(data().linkStudentToParent(student.getStudentId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    progress.setVisibility(View.GONE);
                    onStudentLinked(student);
                }, error -> {
                    progress.setVisibility(View.GONE);
                    showMessage("Could not link the student, try again");
                }));
    }

    private void onStudentLinked(StudentBaseModel student) {
        DataManager dataManager = data();
        // Reads the stored children; when the parse gives null, as it does when nothing is stored,
        // the list starts empty.
        ArrayList<StudentBaseModel> children = new Gson().fromJson(dataManager.getChildrenJson(),
                new TypeToken<ArrayList<StudentBaseModel>>() {
                }.getType());
        if (children == null) {
            children = new ArrayList<>();
        }
        // A child already stored under the same studentId isn't added twice, so linking the same
        // student again keeps one entry but still selects it.
        boolean known = false;
        for (StudentBaseModel child : children) {
            known |= child.getStudentId() == student.getStudentId();
        }
        if (!known) {
            children.add(student);
        }
        dataManager.setChildrenJson(new Gson().toJson(children));
        dataManager.setSelectedChildId(student.getStudentId());
        showToast(student.getName() + " linked");
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this screen and any earlier
        // home included, before the parent home starts with the new child selected.
        startActivity(new Intent(this, ParentHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (canGoBack) {
            super.onBackPressed();
        } else {
            // With no screen to return to, finishAffinity closes all of this task's activities and
            // so leaves the app.
            finishAffinity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow goes through onBackPressed, so it follows the same canGoBack rule.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
