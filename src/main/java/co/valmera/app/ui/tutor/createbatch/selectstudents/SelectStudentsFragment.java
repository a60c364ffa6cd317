/*
 * Lets a tutor pick students of a batch from a list and hands the ticked ones to the host
 * activity. onCreateView inflates the layout and runs initView, which binds views, injects and
 * attaches the presenter. setupViews asks the presenter to load the batch whose code newInstance
 * stored in the arguments. When onStudentListLoaded arrives, a child multi-item selector is added
 * and filled with the students. Its done button either shows a warning or passes the selected
 * students to the StudentsSelectionListener, which the host context must implement or onAttach
 * throws.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.llp.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.listeners.DoneCallback;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsPresenter;
import co.valmera.app.ui.tutor.batch.students.StudentListView;

public class SelectStudentsFragment extends BaseFragment implements StudentListView {

    public static final String TAG = SelectStudentsFragment.class.getSimpleName();
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @Inject
    public SelectStudentsPresenter<StudentListView> presenter;
    /**
     * Set in onAttach from the host context and cleared again in both onDestroy and onDetach.
     */
    public StudentsSelectionListener listener;
    /**
     * Replaced with a new selector each time addSelectionFragment runs, that is, on every loaded
     * student list.
     */
    public SelectMultiItemFragment selectionFragment;

    /**
     * The key written here is the one setupViews reads, so both must stay identical.
     */
    public static SelectStudentsFragment newInstance(String batchCode) {
        SelectStudentsFragment fragment = new SelectStudentsFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        onHideLoading();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        onShowLoading();
    }

    @Override
    public void setupViews(View view) {
        // Needs the arguments that newInstance sets; a fragment built any other way has none, and
        // getArguments returns null.
        presenter.loadBatchStudents(getArguments().getString("PARAM_BATCH_CODE"));
    }

    /**
     * Binding comes first so progressBar exists before the presenter, attached here, can call
     * showProgress or hideProgress; injection must precede onAttach because presenter is null
     * until then.
     */
    public final void initView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    /**
     * Keeps items whose isSelected is true, in list order, and casts each one, so every selected
     * item must really be a StudentBaseModel or a ClassCastException is thrown. An empty input
     * gives an empty result.
     */
    public final ArrayList<StudentBaseModel> getSelectedStudents(ArrayList<Selectable> items) {
        ArrayList<StudentBaseModel> students = new ArrayList<>();
        for (Selectable item : items) {
            if (item.isSelected())
                students.add((StudentBaseModel) item);
        }
        return students;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof StudentsSelectionListener) {
            listener = (StudentsSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_chapter_test, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public final void addSelectionFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Starts with an empty list; the students are filled in later through the init callback.
        selectionFragment = SelectMultiItemFragment.newInstance(new ArrayList<Selectable>(), "Save and continue", true);
        selectionFragment.setDoneListener((DoneCallback) () -> {
            // No items or nothing ticked shows a warning and keeps the user here; otherwise the
            // filtered list goes to the listener.
            if (selectionFragment.getItems() == null || getSelectedStudents(selectionFragment.getItems()).isEmpty())
                showMessage("Select at least one student !!");
            else
                listener.onStudentsSelected(getSelectedStudents(selectionFragment.getItems()));
        });
        ft.add(R.id.frame_layout, selectionFragment, SelectMultiItemFragment.TAG);
        // Putting the selector on the back stack lets the back button remove it.
        ft.addToBackStack(SelectMultiItemFragment.TAG);
        ft.commit();
    }

    @Override
    public void onStudentListLoaded(StudentListModel.StudentList studentList) {
        addSelectionFragment();

        // A fragment transaction commit runs asynchronously, so the students are handed over in
        // the init callback rather than set right after addSelectionFragment returns.
        selectionFragment.setInitCallback(() -> {
            selectionFragment.setItems(studentList.getStudents());
            selectionFragment.refreshList();
        });
    }

    /**
     * Receives the students chosen in the selector; the done callback never calls it with an empty
     * list.
     */
    public interface StudentsSelectionListener {
        public void onStudentsSelected(ArrayList<StudentBaseModel> students);
    }
}
