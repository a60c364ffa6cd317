/*
 * Runs a CMS test on one screen. onCreate parses the test, orders its questions by section, sizes
 * the answers and review arrays to the question count and starts the countdown before showing the
 * first question. Each question is a new SingleQuesFragment built from those arrays, and the
 * fragment writes back through onOptionSelected and onReviewToggled, so the arrays are the only
 * record of the student's answers. showQuestion redraws the question chips, the section label and
 * the previous/next controls from current. submit, reached from the dialog or from the timer's
 * end, runs at most once at a time and closes the screen on success.
 */
package co.valmera.app.ui.student.cms.taketest;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import co.valmera.app.data.model.cms.base.SectionBaseModel;
import co.valmera.app.data.model.cms.test.CmsTestModel;
import co.valmera.app.data.model.cms.test.TestSection;
import co.valmera.app.data.network.retrofit.RetrofitException;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.student.cms.question.SingleQuesFragment;
import co.valmera.llp.R;

/**
 * Runs a CMS test (PARAM_TEST, the test InstructionsActivity loaded, as JSON) question by question:
 * a countdown timer of the test's duration (minutes), the current section (sections in their order),
 * a strip of question numbers, previous/next and submit. When the test is submitted or the time
 * runs out, the chosen option of each question goes to the CMS (with the PARAM_CMS_ACT token), and
 * the score it answers is shown as the screen closes.
 */
public class TestTakingActivity extends BaseActivity implements SingleQuesFragment.QuestionListener {
    /**
     * These use the same key strings as InstructionsActivity's own constants, so the extras it
     * puts are found here.
     */
    public static final String PARAM_TEST_ID = "PARAM_TEST_ID";
    public static final String PARAM_CMS_ACT = "PARAM_CMS_ACT";
    public static final String PARAM_TEST = "PARAM_TEST";
    public static final String PARAM_ANSWERS = "PARAM_ANSWERS";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.ll_timer)
    public View ll_timer;
    @BindView(R.id.tv_timer)
    public TextView tv_timer;
    @BindView(R.id.ll_section)
    public View ll_section;
    @BindView(R.id.tv_section)
    public TextView tv_section;
    @BindView(R.id.rv_questions)
    public RecyclerView rv_questions;
    @BindView(R.id.frame_ques_container)
    public FrameLayout frame_ques_container;
    @BindView(R.id.ll_prev)
    public View ll_prev;
    @BindView(R.id.iv_prev)
    public ImageView iv_prev;
    @BindView(R.id.tv_prev)
    public TextView tv_prev;
    @BindView(R.id.ll_next)
    public View ll_next;
    @BindView(R.id.tv_submit)
    public TextView tv_submit;

    /**
     * Questions in display order; an index here is also the index into answers, review and the
     * chips.
     */
    public ArrayList<CmsTestModel.Question> questions = new ArrayList<>();
    /**
     * The section name of each question, parallel to questions. Questions of no section come last
     * and have no entry, so this list can be shorter.
     */
    public ArrayList<String> sections = new ArrayList<>();
    /**
     * The wall clock time the test started, used for timeTaken in seconds.
     */
    public long startedAt;
    private Disposable disposable;
    /**
     * The chosen option index per question, -1 when not answered; onCreate sizes it.
     */
    public int[] answers = new int[0];
    public boolean[] review = new boolean[0];
    public int current = 0;
    public CountDownTimer timer;
    /**
     * Set while a submission is in flight or done, so the timer's end and the dialog cannot send
     * twice.
     */
    public boolean submitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_taking);
        setUnbinder(ButterKnife.bind(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Test");
        CmsTestModel.Test test = new Gson().fromJson(getIntent().getStringExtra(PARAM_TEST), CmsTestModel.Test.class);
        // A missing test or question list leaves questions empty, and the screen closes below.
        if (test != null && test.questions != null) orderBySection(test);
        if (questions.isEmpty()) {
            showMessage("No questions in this test");
            finish();
            return;
        }
        answers = new int[questions.size()];
        // -1 marks every question as not answered, and review starts all false.
        java.util.Arrays.fill(answers, -1);
        review = new boolean[questions.size()];
        rv_questions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_questions.setAdapter(new QuestionNumberAdapter());
        getSupportActionBar().setTitle(test.getName());
        startedAt = System.currentTimeMillis();
        // The duration is in minutes: 90 minutes starts a 5400 second countdown, and 0 or less
        // shows no timer.
        startTimer(test.getDuration() * 60);
        showQuestion(0);
    }

    /** The questions section by section, sections as SectionBaseModel sorts them; those of no section last. */
    private void orderBySection(CmsTestModel.Test test) {
        ArrayList<SectionBaseModel> ordered = new ArrayList<>();
        // Collections.sort uses SectionBaseModel's own ordering, so the section order is whatever
        // that class defines.
        if (test.sections != null) for (TestSection section : test.sections) ordered.add(new SectionBaseModel(section));
        Collections.sort(ordered);
        ArrayList<CmsTestModel.Question> left = new ArrayList<>(test.questions);
        for (SectionBaseModel section : ordered) {
            for (CmsTestModel.Question question : test.questions) {
                // A question joins the first section, in sorted order, whose _id equals its
                // sectionId. remove returning false stops a question being added twice, and within
                // a section the test's own order is kept. Example: sections S1 and S2 with
                // questions q1 (S2), q2 (S1) and q3 (no section) give q2, q1, q3, with sections
                // [S1, S2] and no section name for q3.
                if (section.get_id() != null && section.get_id().equals(question.sectionId) && left.remove(question)) {
                    questions.add(question);
                    sections.add(section.getName());
                }
            }
        }
        // Whatever no section claimed goes last, in its original order.
        questions.addAll(left);
    }

    public final void startTimer(long seconds) {
        // With no countdown, the timer row is hidden and the test is never submitted by time.
        if (seconds <= 0) {
            ll_timer.setVisibility(View.GONE);
            return;
        }
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = millisUntilFinished / 1000;
                // Shows the hours, minutes and seconds left: 7500 seconds shows 02:05:00.
                tv_timer.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60));
            }

            @Override
            public void onFinish() {
                showMessage("Time is over, submitting the test");
                // The time's end submits whatever has been answered, with no confirmation.
                submit();
            }
        };
        timer.start();
    }

    public final void showQuestion(int index) {
        current = index;
        CmsTestModel.Question question = questions.get(index);
        ArrayList<String> questionOptions = question.options == null ? new ArrayList<>() : new ArrayList<>(question.options);
        // The fragment is rebuilt from answers[index] and review[index], so an answer survives
        // moving away and back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_ques_container, SingleQuesFragment.newInstance(index, question.text, question.paragraph, questionOptions, answers[index], review[index]), SingleQuesFragment.TAG)
                .commit();
        // Questions with a section show its name. Those after the sectioned ones show their number
        // instead, e.g. "Question 3 of 3".
        tv_section.setText(index < sections.size() ? sections.get(index) : "Question " + (index + 1) + " of " + questions.size());
        ll_prev.setEnabled(index > 0);
        ll_prev.setAlpha(index > 0 ? 1f : 0.4f);
        // Next keeps its space but is hidden on the last question, while previous stays visible
        // but is disabled and faded on the first.
        ll_next.setVisibility(index < questions.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // All chips are rebound because the current one moves, and the strip then scrolls to it.
        rv_questions.getAdapter().notifyDataSetChanged();
        rv_questions.scrollToPosition(index);
    }

    public void onSectionsClicked() {
        if (sections.isEmpty()) return;
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> starts = new ArrayList<>();
        for (int i = 0; i < sections.size() && i < questions.size(); i++) {
            if (!names.contains(sections.get(i))) {
                names.add(sections.get(i));
                starts.add(i);
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("Sections")
                .setItems(names.toArray(new String[0]), (dialog, which) -> showQuestion(starts.get(which)))
                .show();
    }

    @OnClick(R.id.ll_prev)
    public void onPrevClicked() {
        if (current > 0) showQuestion(current - 1);
    }

    @OnClick(R.id.ll_next)
    public void onNextClicked() {
        if (current < questions.size() - 1) showQuestion(current + 1);
    }

    @OnClick(R.id.tv_submit)
    public void onSubmitClicked() {
        int unanswered = 0;
        // Counted from answers so the dialog can say how many are left: two -1 entries give "2
        // question(s) are not answered".
        for (int answer : answers) if (answer < 0) unanswered++;
        new AlertDialog.Builder(this)
                .setTitle("Submit test")
                .setMessage(unanswered > 0 ? unanswered + " question(s) are not answered. Submit anyway?" : "Do you want to submit the test?")
                .setPositiveButton("Submit", (dialog, which) -> submit())
                .setNegativeButton("Cancel", null)
                .show();
    }

    public final void submit() {
        if (submitted) return;
        submitted = true;
        // The countdown stops so it cannot call submit again while the request runs.
        if (timer != null) timer.cancel();
        JsonObject chosen = new JsonObject();
        // Only answered questions are sent, keyed by the question's _id with the option index as
        // the value, e.g. {"q1": 2}.
        for (int i = 0; i < questions.size(); i++) if (answers[i] >= 0) chosen.addProperty(questions.get(i)._id, answers[i]);
        JsonObject body = new JsonObject();
        body.addProperty("testId", getIntent().getStringExtra(PARAM_TEST_ID));
        body.add("answers", chosen);
        // Seconds since onCreate started the test.
        body.addProperty("timeTaken", (System.currentTimeMillis() - startedAt) / 1000);
        disposable = dataManager.submitCmsTest(getIntent().getStringExtra(PARAM_CMS_ACT), body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // The score is read from data.scoredMarks and data.totalMarks of the response.
                    JsonObject score = response.getAsJsonObject("data");
                    showToast("Test submitted. You scored " + score.get("scoredMarks").getAsString() + " of " + score.get("totalMarks").getAsString());
                    setResult(RESULT_OK, new Intent()
                            .putExtra(PARAM_TEST_ID, getIntent().getStringExtra(PARAM_TEST_ID))
                            .putExtra(PARAM_ANSWERS, answers));
                    finish();
                }, error -> {
                    // Cleared on failure so the student can submit again.
                    submitted = false;
                    onError(messageOf(error));
                });
    }

    /** The server's message of a failed call, or null for the app's own. */
    public static String messageOf(Throwable error) {
        String message = error instanceof RetrofitException ? ((RetrofitException) error).getErrorMessage() : null;
        return message == null || message.isEmpty() ? null : message;
    }

    @Override
    public void onOptionSelected(int questionIndex, int optionIndex) {
        // Only that question's chip is redrawn, to show it as answered.
        answers[questionIndex] = optionIndex;
        rv_questions.getAdapter().notifyItemChanged(questionIndex);
    }

    @Override
    public void onReviewToggled(int questionIndex, boolean marked) {
        review[questionIndex] = marked;
        rv_questions.getAdapter().notifyItemChanged(questionIndex);
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Test Incomplete")
                .setMessage("Do you want to quit the test?")
                .setPositiveButton("Quit", (dialog, which) -> {
                    // Quitting stops the timer and leaves without sending anything.
                    if (timer != null) timer.cancel();
                    finish();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps a running timer from calling submit on a closed screen.
        if (timer != null) timer.cancel();
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }

    /** Numbered chips for jumping to a question: answered, marked for review and current differ in colour. */
    public class QuestionNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setPadding(24, 16, 24, 16);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(String.valueOf(position + 1));
            // The colour goes by priority: the current question first, then marked for review,
            // then answered, else the default colour.
            int color = position == current ? 0xFF1976D2 : review[position] ? 0xFFFFA000 : answers[position] >= 0 ? 0xFF388E3C : 0xFF757575;
            textView.setTextColor(color);
            textView.setOnClickListener(v -> showQuestion(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }
}
