/*
 * Lets the user choose message recipients from students grouped into batches, then returns the
 * chosen students to the caller. onCreate reads the batches and the preselected students from the
 * intent, and builds two indexes by student id: one of all batch students and one of the current
 * selection. A multi-select fragment lists students, at first from every batch. Each select or
 * deselect updates selectedStudentsById, and selectedStudents and the recipients strip are then
 * rebuilt from it. Tapping the batch name opens a single-item picker whose result swaps the
 * fragment's list, and the fragment's done callback returns selectedStudents and finishes.
 */
package co.valmera.app.ui.tutor.composemessage.selectstudents;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.app.ui.tutor.composemessage.SelectedItemsAdapter;
import co.valmera.llp.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.listeners.DoneCallback;

public class SelectStudentFromBatchesActivity extends BaseActivity {

    /**
     * Batches as received from the intent, each carrying its own students.
     */
    public ArrayList<BatchList> batches;
    /**
     * Selected students, rebuilt from selectedStudentsById after each picker change and returned
     * as the result.
     */
    public ArrayList<Selectable> selectedStudents;
    /**
     * Every student of every batch, keyed by student id, so a student who belongs to several
     * batches appears once.
     */
    public SparseArray<Selectable> batchStudentsById;
    /**
     * Current selection keyed by student id; selectedStudents is always rebuilt from this map,
     * never edited directly by the picker callbacks.
     */
    public SparseArray<StudentBaseModel> selectedStudentsById;
    /**
     * Batch last picked; it stays null until the batch picker first opens, and then defaults to
     * the all-batches entry.
     */
    public BatchList selectedBatch;
    public SelectedItemsAdapter recipientsAdapter;
    public SelectMultiItemFragment selectFragment;
    /**
     * Menu toggle state that decides whether the next tap clears the selection or calls
     * refreshList.
     */
    public boolean allSelected = false;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.ll_recipients)
    public LinearLayout ll_recipients;
    @BindView(R.id.rv_recipients)
    public RecyclerView rv_recipients;
    @BindView(R.id.tv_batch_name)
    public TextView tv_batch_name;

    /**
     * Later batches overwrite earlier entries with the same id; for example, student 7 in batches
     * A then B maps to B's object.
     */
    public final SparseArray<Selectable> collectBatchStudents(ArrayList<BatchList> batches) {
        SparseArray<Selectable> studentSparseArray = new SparseArray<>();
        for (BatchList batch : batches) {
            ArrayList<StudentBaseModel> batchStudents = batch.getStudents();
            for (StudentBaseModel student : batchStudents) {
                studentSparseArray.put(student.getStudentId(), student);
            }
        }
        return studentSparseArray;
    }

    /**
     * Sets each student's selected flag, in place, from whether its id is in selectedStudentsById,
     * and returns the same objects in the same order.
     */
    public final ArrayList<Selectable> markSelectedStudents(ArrayList<StudentBaseModel> students) {
        ArrayList<Selectable> models = new ArrayList<>();
        for (StudentBaseModel student : students) {
            if (selectedStudentsById.get(student.getStudentId()) != null) {
                student.setIsSelected(true);
            } else {
                student.setIsSelected(false);
            }
            models.add(student);
        }

        return models;
    }

    /**
     * Each element must be a StudentBaseModel, or the cast throws ClassCastException.
     */
    public final ArrayList<StudentBaseModel> toStudentModels(ArrayList<Selectable> models) {
        ArrayList<StudentBaseModel> students = new ArrayList<>();
        for (Selectable selectable : models) {
            students.add((StudentBaseModel) selectable);
        }
        return students;
    }

    public final void showStudentPicker(ArrayList<Selectable> studentList) {

        selectFragment = SelectMultiItemFragment.newInstance(studentList, "Add students", true);
        // The item listener is attached only once the fragment reports through the init callback
        // that it is ready.
        selectFragment.setInitCallback(new DoneCallback() {
            @Override
            public void onDone() {
                selectFragment.setOnItemClickListener(new SelectMultiItemAdapter.ItemSelectionListener() {
                    @Override
                    public void onItemSelected(Selectable item) {
                        ll_recipients.setVisibility(View.VISIBLE);
                        StudentBaseModel student = (StudentBaseModel) item;
                        // Adding by id and then rebuilding keeps selectedStudents free of
                        // duplicates, even if the same student is selected again.
                        selectedStudentsById.put(student.getStudentId(), student);
                        rebuildSelectedStudents();
                    }

                    @Override
                    public void onItemDeselected(Selectable item) {
                        StudentBaseModel student = (StudentBaseModel) item;

                        selectedStudentsById.remove(student.getStudentId());
                        rebuildSelectedStudents();

                        // Hides the strip once the last student is deselected; the next selection
                        // shows it again.
                        if (selectedStudents.size() < 1)
                            ll_recipients.setVisibility(View.GONE);
                    }

                    @Override
                    public void onItemCheckChanged(Selectable item, boolean newState) {
                    }
                });
            }
        });
        selectFragment.setDoneListener(new DoneCallback() {
            @Override
            public void onDone() {
                // The result uses the same key as the input extra, so the caller can pass the list
                // back in next time.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("param_selected_students", selectedStudents));
                finish();
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_layout, selectFragment, SelectMultiItemFragment.TAG);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 is the request code used by onSelectBatchClicked; a cancel or missing data leaves
        // the current list untouched.
        if (requestCode == 123 && resultCode == RESULT_OK && data != null) {
            selectedBatch = data.getParcelableExtra("param_selected_item");
            tv_batch_name.setText(selectedBatch.getName());
            // Flags are recomputed against the current selection before the swap, so students
            // chosen under another batch keep their selected flag.
            selectFragment.setItems(markSelectedStudents(selectedBatch.getStudents()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student_from_batches);

        // Both extras are required; without them the screen shows a toast and closes before any
        // view is bound.
        if (getIntent() != null && getIntent().hasExtra("param_batches_with_students")
                && getIntent().hasExtra("param_selected_students")) {
            batches = getIntent().getParcelableArrayListExtra("param_batches_with_students");
            batchStudentsById = collectBatchStudents(batches);
            selectedStudents = getIntent().getParcelableArrayListExtra("param_selected_students");
            selectedStudentsById = new SparseArray<>();
            for (Selectable student : selectedStudents) {
                StudentBaseModel studentModel = (StudentBaseModel) student;
                selectedStudentsById.put(studentModel.getStudentId(), studentModel);
            }
        } else {
            showToast("Error selecting students !!");
            finish();
            // The return skips bindViews and initViews, which rely on the fields filled above.
            return;
        }

        bindViews();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        // The single option's title is set here, and onOptionsItemSelected switches it on each
        // tap.
        menu.findItem(R.id.option_1).setTitle("Select all");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // When allSelected is set, the fragment's selection is cleared; otherwise refreshList
            // is called. Either way the flag is flipped and the title switched to match.
            if (allSelected) {
                selectFragment.clearSelection();
                allSelected = false;
                item.setTitle("Select All");
            } else {
                selectFragment.refreshList();
                allSelected = true;
                item.setTitle("Unselect All");
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ll_batch_name)
    public void onSelectBatchClicked() {
        // The list sent to the picker starts with a pseudo batch, followed by the real batches.
        Intent intent = new Intent(this, SelectSingleItemActivity.class);
        ArrayList<Selectable> batchList = new ArrayList<>();
        // Pseudo batch holding the students of every batch
        BatchList oBatch = new BatchList();
        oBatch.setName("All batches");
        oBatch.setItemId("all_batches");
        // Built from batchStudentsById, so a student in several batches appears once;
        // toSelectableList also refreshes each student's selected flag.
        oBatch.setStudents(toStudentModels(toSelectableList(batchStudentsById)));
        batchList.add(oBatch);
        batchList.addAll(batches);

        intent.putParcelableArrayListExtra("param_selectable_list", batchList);
        // On first use the pseudo batch is preselected, which matches the list initViews shows at
        // start.
        if (selectedBatch == null)
            selectedBatch = oBatch;
        intent.putExtra("param_selected_item", selectedBatch);
        // This request code is the one onActivityResult checks for.
        startActivityForResult(intent, 123);
    }

    public final void bindViews() {
        // The binder is handed to BaseActivity through setUnbinder; the view fields stay null
        // until this runs.
        setUnbinder(ButterKnife.bind(this));
    }

    public final void setupRecipientsList() {
        rv_recipients.setHasFixedSize(true);
        rv_recipients.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // canRemove is false, so every row hides its remove icon.
        recipientsAdapter = new SelectedItemsAdapter(this, selectedStudents, false);
        recipientsAdapter.setRemoveListener(new SelectedItemsAdapter.ItemRemovedListener() {
            @Override
            public void onItemRemoved(Selectable item) {
                StudentBaseModel student = (StudentBaseModel) item;
                selectedStudents.remove(item);
                recipientsAdapter.notifyDataSetChanged();
                selectedStudentsById.remove(student.getStudentId());
            }
        });
        rv_recipients.setAdapter(recipientsAdapter);
        // The strip starts visible only if the caller passed a non-empty selection.
        if(selectedStudents.size() > 0) {
            ll_recipients.setVisibility(View.VISIBLE);
        } else {
            ll_recipients.setVisibility(View.GONE);
        }
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add people");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Order matters: showStudentPicker creates selectFragment, and setupRecipientsList creates
     * recipientsAdapter, which rebuildSelectedStudents needs when picker callbacks arrive.
     */
    public final void initViews() {
        setupToolbar();
        showStudentPicker(toSelectableList(batchStudentsById));
        setupRecipientsList();
    }

    /**
     * Walks the SparseArray in key order, so selectedStudents ends up sorted by ascending student
     * id; for example, selecting ids 9 then 4 yields [4, 9].
     */
    public final void rebuildSelectedStudents() {
        selectedStudents.clear();
        for (int i = 0; i < selectedStudentsById.size(); i++) {
            selectedStudents.add(selectedStudentsById.get(selectedStudentsById.keyAt(i)));
        }

        // The adapter keeps its own copy of the list
        recipientsAdapter.setItems(selectedStudents);
    }

    /**
     * Returns students in ascending id order and, as a side effect, sets each one's selected flag
     * from selectedStudentsById, which must already exist.
     */
    public final ArrayList<Selectable> toSelectableList(SparseArray<Selectable> studentsSparseArray) {
        ArrayList<Selectable> studentArrayList = new ArrayList<>();
        for (int i = 0; i < studentsSparseArray.size(); i++) {
            StudentBaseModel student = (StudentBaseModel) studentsSparseArray.valueAt(i);
            if (selectedStudentsById.get(student.getStudentId()) != null) {
                student.setIsSelected(true);
            } else {
                student.setIsSelected(false);
            }
            studentArrayList.add(studentsSparseArray.valueAt(i));
        }
        return studentArrayList;
    }

    public ActivityComponent createPresenter() {
        return null;
    }
}
