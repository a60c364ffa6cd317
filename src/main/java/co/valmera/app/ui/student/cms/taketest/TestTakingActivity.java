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
import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.student.cms.question.SingleQuesFragment;
import co.valmera.llp.R;

/**
 * Runs a CMS test question by question: a countdown timer (PARAM_DURATION seconds), the current
 * section, a strip of question numbers, previous/next and submit. Questions come in the intent
 * (PARAM_QUESTIONS, with PARAM_OPTIONS as "|"-joined option lists and PARAM_SECTIONS); the chosen
 * option index of each question goes back as PARAM_ANSWERS when the test is submitted or the time
 * runs out.
 */
public class TestTakingActivity extends BaseActivity implements SingleQuesFragment.QuestionListener {
    public static final String PARAM_TEST_ID = "PARAM_TEST_ID";
    public static final String PARAM_CMS_ACT = "PARAM_CMS_ACT";
    public static final String PARAM_QUESTIONS = "PARAM_QUESTIONS";
    public static final String PARAM_OPTIONS = "PARAM_OPTIONS";
    public static final String PARAM_SECTIONS = "PARAM_SECTIONS";
    public static final String PARAM_DURATION = "PARAM_DURATION";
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

    public ArrayList<String> questions = new ArrayList<>();
    public ArrayList<String> options = new ArrayList<>();
    public ArrayList<String> sections = new ArrayList<>();
    public int[] answers = new int[0];
    public boolean[] review = new boolean[0];
    public int current = 0;
    public CountDownTimer timer;
    public boolean submitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_taking);
        setUnbinder(ButterKnife.bind(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Test");
        Intent intent = getIntent();
        if (intent.getStringArrayListExtra(PARAM_QUESTIONS) != null) questions = intent.getStringArrayListExtra(PARAM_QUESTIONS);
        if (intent.getStringArrayListExtra(PARAM_OPTIONS) != null) options = intent.getStringArrayListExtra(PARAM_OPTIONS);
        if (intent.getStringArrayListExtra(PARAM_SECTIONS) != null) sections = intent.getStringArrayListExtra(PARAM_SECTIONS);
        if (questions.isEmpty()) {
            showMessage("No questions in this test");
            finish();
            return;
        }
        answers = new int[questions.size()];
        java.util.Arrays.fill(answers, -1);
        review = new boolean[questions.size()];
        rv_questions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_questions.setAdapter(new QuestionNumberAdapter());
        startTimer(intent.getLongExtra(PARAM_DURATION, 0));
        showQuestion(0);
    }

    public final void startTimer(long seconds) {
        if (seconds <= 0) {
            ll_timer.setVisibility(View.GONE);
            return;
        }
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = millisUntilFinished / 1000;
                tv_timer.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60));
            }

            @Override
            public void onFinish() {
                showMessage("Time is over, submitting the test");
                submit();
            }
        };
        timer.start();
    }

    public final void showQuestion(int index) {
        current = index;
        ArrayList<String> questionOptions = new ArrayList<>();
        if (index < options.size() && options.get(index) != null) {
            for (String option : options.get(index).split("\\|")) questionOptions.add(option);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_ques_container, SingleQuesFragment.newInstance(index, questions.get(index), null, questionOptions, answers[index], review[index]), SingleQuesFragment.TAG)
                .commit();
        tv_section.setText(index < sections.size() ? sections.get(index) : "Question " + (index + 1) + " of " + questions.size());
        ll_prev.setEnabled(index > 0);
        ll_prev.setAlpha(index > 0 ? 1f : 0.4f);
        ll_next.setVisibility(index < questions.size() - 1 ? View.VISIBLE : View.INVISIBLE);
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
        if (timer != null) timer.cancel();
        setResult(RESULT_OK, new Intent()
                .putExtra(PARAM_TEST_ID, getIntent().getStringExtra(PARAM_TEST_ID))
                .putExtra(PARAM_ANSWERS, answers));
        finish();
    }

    @Override
    public void onOptionSelected(int questionIndex, int optionIndex) {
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
                    if (timer != null) timer.cancel();
                    finish();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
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
