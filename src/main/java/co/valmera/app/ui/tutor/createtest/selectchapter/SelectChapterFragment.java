/*
 * Shows a single-choice chapter list for a test inside a child selector fragment and reports the
 * choice back to the hosting activity. Arguments carry a test, an optional cached chapter list and
 * an optional prior selection. When no list is cached, the presenter fetches chapters by the
 * test's subject and batch and answers through showChapters. On Done, the chosen chapter's id and
 * name are written into the fragment's copy of the test. The host then gets onChapterSelected
 * followed by onChapterTestUpdated.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.llp.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.analytics.EventLogger;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.listeners.DoneCallback;
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterPresenter;
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterView;
import co.valmera.app.utils.ErrorLogger;

public class SelectChapterFragment extends BaseFragment implements SelectChapterView {
    public static final String TAG = SelectChapterFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in setupViews.
     */
    private static final String PARAM_TEST = "param_test";
    private static final String PARAM_CHAPTERS_LIST = "param_chapters_list";
    private static final String PARAM_SELECTED_CHAPTER = "param_selected_chapter";

    @Inject
    public SelectChapterPresenter<SelectChapterView> presenter;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    public SelectSingleItemFragment chapterFragment;

    /**
     * Host activity, set in onAttach and cleared in both onDetach and onDestroy.
     */
    public ChapterSelectionListener listener;
    public TestBaseModel test;
    /**
     * Null until supplied by the arguments or by showChapters; a null value when the selector
     * finishes loading triggers a fetch instead of a refresh.
     */
    public ArrayList<NameId> chapters;
    public Selectable selectedChapter;

    /**
     * Callbacks the host activity must implement; onAttach rejects any context that doesn't.
     */
    public interface ChapterSelectionListener {
        void onChapterSelected(Selectable chapter);
        void onChaptersLoaded(ArrayList<NameId> chapters);
        void onChapterTestUpdated(TestBaseModel test);
    }

    /**
     * Packs the values into arguments so they are restored with the fragment; chapters and
     * selectedChapter may be null, meaning the list must be fetched and nothing is preselected.
     */
    public static SelectChapterFragment newInstance(TestBaseModel testBaseModel, ArrayList<NameId> chapters, Selectable selectedChapter) {
        SelectChapterFragment fragment = new SelectChapterFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_TEST, testBaseModel);
        args.putParcelableArrayList(PARAM_CHAPTERS_LIST, chapters);
        args.putParcelable(PARAM_SELECTED_CHAPTER, selectedChapter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here, at attach time, means every listener call made while attached can assume a
        // host of the right type.
        if (context instanceof ChapterSelectionListener) {
            listener = (ChapterSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_chapter_test, container, false);
        setupView(view);
        return view;
    }

    public final void setupView(View view) {
        // Views are bound first, and presenter stays null until inject runs, so injection must
        // come before presenter.onAttach.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    @Override
    public void setupViews(View view) {
        // The test is cloned so edits made here reach the host only through onChapterTestUpdated. If
        // cloning fails, test stays null and the later fetch or save dereferences it.
        TestBaseModel argTest = getArguments().getParcelable(PARAM_TEST);
        try {
            test = (TestBaseModel) argTest.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        chapters = getArguments().getParcelableArrayList(PARAM_CHAPTERS_LIST);
        selectedChapter = getArguments().getParcelable(PARAM_SELECTED_CHAPTER);
        // This must run first because it assigns chapterFragment, which the next line
        // dereferences.
        addChapterFragment();
        // Items are pushed only after the child selector reports it has loaded. Cached chapters
        // are shown directly; otherwise a fetch by the test's subject id and batch id starts.
        chapterFragment.setLoadedCallback(() -> {
            if (chapters == null) {
                presenter.fetchChapters(test.getSubjectId(), test.getBatchId());
            } else {
                refreshChapters();
            }
        });
    }

    @Override
    public void showChapters(ArrayList<NameId> chapters) {
        // Keeps the list for later refreshes, hands it to the host, then fills the selector.
        this.chapters = chapters;

        listener.onChaptersLoaded(chapters);
        refreshChapters();
    }

    /**
     * Requires chapters to be non-null. The selector gets its own copy of the list, and an earlier
     * selection, such as one passed through newInstance, is highlighted again.
     */
    public final void refreshChapters() {
        chapterFragment.setItems(new ArrayList<>(chapters));
        if (selectedChapter != null) {
            chapterFragment.setSelectedItem(selectedChapter);
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        onShowLoading();
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        onHideLoading();
    }

    @Override
    public void onDestroy() {
        // presenter is null when the view was never created, because injection only happens in
        // setupView.
        if (presenter != null)
            presenter.detachView();
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public final void addChapterFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // Starts with an empty list; items arrive through refreshChapters once the selector has
        // loaded.
        chapterFragment = SelectSingleItemFragment.newInstance(true, new ArrayList<>(), false, true);
        chapterFragment.setDoneCallback(new DoneCallback() {
            @Override
            public void onDone() {
                // Pressing Done with nothing chosen only shows a toast; neither the test nor the
                // host changes.
                if (chapterFragment.getSelectedItem() == null) {
                    showToast("Select Chapter !!");
                } else {
                    // Analytics failures are caught and logged so they cannot block the selection
                    // below.
                    try {
                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put("chapterId", chapterFragment.getSelectedItem().getItemId());
                        prop.put("chapterName", chapterFragment.getSelectedItem().getItemName());
                        EventLogger.EventTracker.logChapterSelected(requireContext(), prop);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    selectedChapter = chapterFragment.getSelectedItem();
                    // The item id is parsed as an int, so a non-numeric id throws
                    // NumberFormatException before the host is notified.
                    test.setChapterId(Integer.parseInt(selectedChapter.getItemId()));
                    test.setChapterName(selectedChapter.getItemName());
                    // The host hears the selection first, then receives the updated copy of the
                    // test.
                    listener.onChapterSelected(selectedChapter);
                    listener.onChapterTestUpdated(test);
                }

            }
        });

        fragmentTransaction.add(R.id.frame_layout, chapterFragment, SelectSingleItemFragment.TAG);
        fragmentTransaction.addToBackStack(SelectSingleItemFragment.TAG);
        // Commit is asynchronous, so chapterFragment is not yet attached when setupViews registers
        // its loaded callback on it.
        fragmentTransaction.commit();
    }
}
