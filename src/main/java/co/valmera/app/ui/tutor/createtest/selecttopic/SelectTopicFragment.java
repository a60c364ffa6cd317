/*
 * Lets the tutor pick one topic for a test from two tabs, each a child single-item selector inside
 * a ViewPager: the tutor's own topics and all topics. Arguments bring the test, optionally cached
 * topic lists, a prior selection and the label of the tab it came from. Once both tab fragments
 * report loaded, topics are fetched by chapter and batch unless either list is cached. Selecting
 * in one tab clears the other. Done, or an OK activity result, writes the chosen topic into a copy
 * of the test and reports the topic, tab label and test to the host. Preview taps are logged and
 * open the topic's preview URL in a web view activity.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemAdapter;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.data.analytics.EventLogger;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter;
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicPresenter;
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicView;
import co.valmera.app.utils.ErrorLogger;

public class SelectTopicFragment extends BaseFragment implements SelectTopicView, SelectSingleItemAdapter.PreviewListener {
    public static final String TAG = SelectTopicFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in setupViews.
     */
    private static final String PARAM_TEST = "param_test";
    private static final String PARAM_ALL_TOPICS = "param_all_topics";
    private static final String PARAM_TUTOR_TOPICS = "param_tutor_topics";
    private static final String PARAM_SELECTED_TOPIC = "param_selected_topic";
    private static final String PARAM_SELECTION_CONTAINING_FRAGMENT = "param_selection_containing_fragment";

    @Inject
    public SelectTopicPresenter<SelectTopicView> presenter;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.tab_layout)
    public TabLayout tab_layout;
    @BindView(R.id.view_pager)
    public ViewPager view_pager;

    public BatchDetailsPagerAdapter pagerAdapter;
    public SelectTopicFragment.TopicSelectionListener listener;

    public SelectSingleItemFragment allTopicsFragment;
    public SelectSingleItemFragment tutorTopicsFragment;
    public TestBaseModel test;
    /**
     * Tab currently shown, kept in step by the page listener; it decides which selector Done
     * reads.
     */
    public SelectTopicFragment.TopicTab currentTab;
    /**
     * Holds a TopicTab label, "ALL TOPICS" or "YOUR TOPICS", naming the tab the selection came
     * from; refreshSelection compares it with ALL_TOPICS.toString().
     */
    public String selectionTag;
    public ArrayList<Topic> allTopics, tutorTopics;
    public Selectable selectedTopic;

    /**
     * Counts loaded callbacks from the two tab fragments; loading starts when the count reaches 2.
     */
    public int loadCount;

    /**
     * Each constant's number is its page index in the ViewPager: setupViewPager adds the tutor tab
     * first (0) and the all-topics tab second (1). toString gives the tab label, which also serves
     * as the selection tag.
     */
    public enum TopicTab {
        ALL_TOPICS(1), TUTOR_TOPICS(0);

        public int name;

        TopicTab(int name) {
            this.name = name;
        }

        public int getName() {
            return this.name;
        }

        @Override
        public String toString() {
            // Any number other than 1 yields "YOUR TOPICS", so the label follows the page index.
            return this.name == 1 ? "ALL TOPICS" : "YOUR TOPICS";
        }
    }

    /**
     * _selectionTag should be a TopicTab label so that refreshSelection can reopen the right tab;
     * any other non-null value opens the tutor tab.
     */
    public static SelectTopicFragment newInstance(TestBaseModel test, ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics, Selectable selectedTopic, String _selectionTag) {
        SelectTopicFragment fragment = new SelectTopicFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_TEST, test);
        args.putParcelableArrayList(PARAM_TUTOR_TOPICS, tutorTopics);
        args.putParcelableArrayList(PARAM_ALL_TOPICS, allTopics);
        args.putParcelable(PARAM_SELECTED_TOPIC, selectedTopic);
        args.putString(PARAM_SELECTION_CONTAINING_FRAGMENT, _selectionTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectTopicFragment.TopicSelectionListener) {
            listener = (SelectTopicFragment.TopicSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_topic_test, container, false);
        setupView(view);
        return view;
    }

    public final void setupView(View view) {
        // As in other fragments of this kind, presenter is non-null only after inject, so
        // injection precedes presenter.onAttach.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    @Override
    public void setupViews(View view) {
        TestBaseModel argTest = getArguments().getParcelable(PARAM_TEST);
        try {
            test = (TestBaseModel) argTest.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        tutorTopics = getArguments().getParcelableArrayList(PARAM_TUTOR_TOPICS);
        allTopics = getArguments().getParcelableArrayList(PARAM_ALL_TOPICS);
        selectedTopic = getArguments().getParcelable(PARAM_SELECTED_TOPIC);
        selectionTag = getArguments().getString(PARAM_SELECTION_CONTAINING_FRAGMENT);
        // setupViewPager assigns both tab fragments, which the callbacks below dereference.
        setupViewPager();

        // loading starts once both tab fragments are ready
        allTopicsFragment.setLoadedCallback(() -> {
            loadCount++;
            if (loadCount == 2)
                startLoading();
        });

        tutorTopicsFragment.setLoadedCallback(() -> {
            loadCount++;
            if (loadCount == 2)
                startLoading();
        });
    }

    /**
     * Cross-wiring the item listeners keeps at most one selection across the two tabs, because
     * picking in one tab clears the other. A fetch by chapter id and batch id runs only when both
     * lists are null; otherwise the cached lists are shown.
     */
    public final void startLoading() {
        tutorTopicsFragment.setItemSelectListener(item -> allTopicsFragment.clearSelection());
        tutorTopicsFragment.setPreviewListener(this);

        allTopicsFragment.setItemSelectListener(item -> tutorTopicsFragment.clearSelection());
        allTopicsFragment.setPreviewListener(this);

        if (tutorTopics == null && allTopics == null) {
            presenter.fetchTopics(test.getChapterId(), test.getBatchId());
        } else {
            refreshSelection();
        }
    }

    @Override
    public void showTopics(ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics) {
        // Stores the lists, gives them to the host, updates the tab titles with the new counts,
        // then fills the selectors.
        this.tutorTopics = tutorTopics;
        this.allTopics = allTopics;

        listener.setTutorTopics(tutorTopics);
        listener.setAllTopics(allTopics);
        pagerAdapter.setTitles(getTabTitles());
        refreshSelection();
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

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // currentTab decides which selector is read; a selection in the other tab is not
        // considered.
        if (currentTab == SelectTopicFragment.TopicTab.ALL_TOPICS) {
            if (allTopicsFragment.getSelectedItem() == null) {
                showToast("Select Topic !!");
            } else {
                selectedTopic = allTopicsFragment.getSelectedItem();
                selectionTag = SelectTopicFragment.TopicTab.ALL_TOPICS.toString();

                // The item id is parsed as an int, so a non-numeric id throws before the host
                // hears anything. The cast to Topic requires the selectors to hold Topic items.
                test.setBatchTestId(Integer.parseInt(selectedTopic.getItemId()));
                test.setTestName(selectedTopic.getItemName());
                test.setOnlineTestType(((Topic)selectedTopic).getOnlineTestType());
                // Host callbacks run in a fixed order: topic, tab label, then the updated test.
                listener.onTopicSelected(selectedTopic);
                listener.onSelectionTagChanged(selectionTag);
                listener.onTestUpdated(test);
            }
        } else {
            if (tutorTopicsFragment.getSelectedItem() == null) {
                showToast("Select Topic !!");
            } else {
                selectedTopic = tutorTopicsFragment.getSelectedItem();
                selectionTag = SelectTopicFragment.TopicTab.TUTOR_TOPICS.toString();

                test.setBatchTestId(Integer.parseInt(selectedTopic.getItemId()));
                test.setTestName(selectedTopic.getItemName());
                test.setOnlineTestType(((Topic)selectedTopic).getOnlineTestType());
                listener.onTopicSelected(selectedTopic);
                listener.onSelectionTagChanged(selectionTag);
                listener.onTestUpdated(test);
            }
        }
    }


    public final void setupViewPager() {
        pagerAdapter = new BatchDetailsPagerAdapter(getChildFragmentManager());

        pagerAdapter.addTitle(SelectTopicFragment.TopicTab.TUTOR_TOPICS.toString());
        // findFragment reuses a tab fragment that the child fragment manager already holds at that
        // position, so a fresh instance is created only when none exists. The title must be added
        // first, because getPosition looks it up.
        tutorTopicsFragment = (SelectSingleItemFragment) BatchDetailsPagerAdapter.findFragment(
                getChildFragmentManager(), view_pager.getId(),
                pagerAdapter.getPosition(SelectTopicFragment.TopicTab.TUTOR_TOPICS.toString()));

        if (tutorTopicsFragment == null)
            tutorTopicsFragment = SelectSingleItemFragment.newInstance(new ArrayList<>(), true, false, true);

        pagerAdapter.addFragment(tutorTopicsFragment);

        pagerAdapter.addTitle(SelectTopicFragment.TopicTab.ALL_TOPICS.toString());
        allTopicsFragment = (SelectSingleItemFragment) BatchDetailsPagerAdapter.findFragment(
                getChildFragmentManager(), view_pager.getId(),
                pagerAdapter.getPosition(SelectTopicFragment.TopicTab.ALL_TOPICS.toString()));

        if (allTopicsFragment == null)
            allTopicsFragment = SelectSingleItemFragment.newInstance(new ArrayList<>(), true, false, true);

        pagerAdapter.addFragment(allTopicsFragment);

        view_pager.setAdapter(pagerAdapter);
        // The limit equals the page count (2), so neither tab's fragment is destroyed while the
        // other is shown.
        view_pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tab_layout.setupWithViewPager(view_pager);
        // Titles use the counts of any cached lists, which setupViews assigns before this runs;
        // with no lists, both titles show (0).
        pagerAdapter.setTitles(getTabTitles());

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the all-topics tab; every other position maps to the tutor tab.
                if (position == SelectTopicFragment.TopicTab.ALL_TOPICS.getName()) {
                    currentTab = SelectTopicFragment.TopicTab.ALL_TOPICS;
                } else {
                    currentTab = SelectTopicFragment.TopicTab.TUTOR_TOPICS;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The initial tab is read from the pager directly, since onPageSelected fires only on a
        // change.
        if (view_pager.getCurrentItem() == SelectTopicFragment.TopicTab.ALL_TOPICS.getName()) {
            currentTab = SelectTopicFragment.TopicTab.ALL_TOPICS;
        } else {
            currentTab = SelectTopicFragment.TopicTab.TUTOR_TOPICS;
        }
    }

    /**
     * Builds the titles in page order, tutor tab first. Example: 3 tutor topics and a null
     * all-topics list give "YOUR TOPICS (3)" and "ALL TOPICS (0)".
     */
    public final ArrayList<String> getTabTitles() {
        ArrayList<String> titles = new ArrayList<>();
        int allTopicsCount = 0, tutorTopicsCount = 0;

        if (allTopics != null)
            allTopicsCount = allTopics.size();

        if (tutorTopics != null)
            tutorTopicsCount = tutorTopics.size();

        titles.add(SelectTopicFragment.TopicTab.TUTOR_TOPICS.toString() + " (" + tutorTopicsCount + ")");
        titles.add(SelectTopicFragment.TopicTab.ALL_TOPICS.toString() + " (" + allTopicsCount + ")");

        return titles;
    }

    public final void refreshSelection() {
        // Both lists must be non-null here; each selector receives its own copy.
        allTopicsFragment.setItems(new ArrayList<>(allTopics));
        tutorTopicsFragment.setItems(new ArrayList<>(tutorTopics));

        if (selectedTopic != null) {
            // The selected topic is offered to both selectors. The pager then jumps to the tab
            // named by selectionTag; with no prior selection, the tab is left as it is.
            allTopicsFragment.setSelectedItem(selectedTopic);
            tutorTopicsFragment.setSelectedItem(selectedTopic);

            if (selectionTag != null) {
                if (selectionTag.equals(SelectTopicFragment.TopicTab.ALL_TOPICS.toString())) {
                    view_pager.setCurrentItem(SelectTopicFragment.TopicTab.ALL_TOPICS.getName());
                } else {
                    view_pager.setCurrentItem(SelectTopicFragment.TopicTab.TUTOR_TOPICS.getName());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 8324 confirms the current selection exactly as the Done
        // button would.
        if (requestCode == 8324 && resultCode == Activity.RESULT_OK) {
            onDoneClicked();
        }
    }

    @Override
    public void onPreview(Topic topic) {
        // Analytics calls are wrapped so that a logging failure is recorded and the preview still
        // opens with the topic's URL.
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("topicId", topic.getId());
            prop.put("topicName", topic.getName());
            EventLogger.EventTracker.logTopicPreviewed(requireContext(), prop);

            HashMap<String, Object> tracker = new HashMap<>();
            tracker.put("ACTION", "Online test preview click");
            tracker.put("topicName", topic.getName());
            AnalyticsLogger.AnalyticsTracker.track(tracker, requireContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        startActivity(new Intent(requireContext(), CMSWebviewActivity.class).putExtra("PARAM_CMS_URL", topic.getPreviewUrl()));
    }

    /**
     * Host callbacks: the two list setters run after a fetch, and the others run when a selection
     * is confirmed.
     */
    public interface TopicSelectionListener {
        void onTopicSelected(Selectable topic);
        void setTutorTopics(ArrayList<Topic> topics);
        void setAllTopics(ArrayList<Topic> topics);
        void onSelectionTagChanged(String tag);
        void onTestUpdated(TestBaseModel test);
    }
}
