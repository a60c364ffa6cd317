/*
 * Shows one question of a CMS test inside TestTakingActivity's container. Everything it shows
 * comes from the arguments that newInstance packs: its index, texts, options, the option already
 * chosen (-1 for none) and the review mark. Taps change the fragment's own selectedOption and
 * markedForReview and are reported through QuestionListener, which is the host activity when the
 * activity implements it. The host keeps those answers and passes them back in a new instance each
 * time the question is shown; the arguments themselves are never updated.
 */
package co.valmera.app.ui.student.cms.question;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.custom.MathJaxWebView;
import co.valmera.llp.R;

/**
 * One question of a CMS test: an optional paragraph, the question text, its options (tap one to
 * answer) and a "mark for review" toggle. Answers and review marks go to the host through
 * QuestionListener.
 */
public class SingleQuesFragment extends BaseFragment {
    public static final String TAG = SingleQuesFragment.class.getSimpleName();
    private static final String PARAM_INDEX = "param_index";
    private static final String PARAM_QUESTION = "param_question";
    private static final String PARAM_PARAGRAPH = "param_paragraph";
    private static final String PARAM_OPTIONS = "param_options";
    private static final String PARAM_SELECTED = "param_selected";
    private static final String PARAM_REVIEW = "param_review";

    @BindView(R.id.nested_scroll_view)
    public NestedScrollView nested_scroll_view;
    @BindView(R.id.ll_paragraph)
    public View ll_paragraph;
    @BindView(R.id.tv_paragraph)
    public MathJaxWebView tv_paragraph;
    @BindView(R.id.ll_timer)
    public View ll_timer;
    @BindView(R.id.tv_timer)
    public TextView tv_timer;
    @BindView(R.id.ll_review)
    public View ll_review;
    @BindView(R.id.tv_review)
    public TextView tv_review;
    @BindView(R.id.tv_ques_text)
    public MathJaxWebView tv_ques_text;
    @BindView(R.id.rv_options)
    public RecyclerView rv_options;

    public int index;
    public ArrayList<String> options = new ArrayList<>();
    /**
     * -1 means no option is chosen; no row has that position, so none is highlighted.
     */
    public int selectedOption = -1;
    public boolean markedForReview;
    /**
     * Stays null when the activity does not implement QuestionListener; taps then change only this
     * fragment.
     */
    public QuestionListener listener;

    public interface QuestionListener {
        void onOptionSelected(int questionIndex, int optionIndex);

        void onReviewToggled(int questionIndex, boolean marked);
    }

    public static SingleQuesFragment newInstance(int index, String question, String paragraph, ArrayList<String> options, int selectedOption, boolean markedForReview) {
        SingleQuesFragment fragment = new SingleQuesFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_INDEX, index);
        args.putString(PARAM_QUESTION, question);
        args.putString(PARAM_PARAGRAPH, paragraph);
        args.putStringArrayList(PARAM_OPTIONS, options);
        args.putInt(PARAM_SELECTED, selectedOption);
        args.putBoolean(PARAM_REVIEW, markedForReview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_question, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        if (getActivity() instanceof QuestionListener) listener = (QuestionListener) getActivity();
        setupViews(view);
        return view;
    }

    @Override
    public void setupViews(View view) {
        Bundle args = getArguments();
        index = args.getInt(PARAM_INDEX);
        String paragraph = args.getString(PARAM_PARAGRAPH);
        ArrayList<String> argOptions = args.getStringArrayList(PARAM_OPTIONS);
        // A missing options list keeps the empty one, so the adapter shows no rows instead of
        // failing.
        if (argOptions != null) options = argOptions;
        // Defaults to -1 when the key is absent.
        selectedOption = args.getInt(PARAM_SELECTED, -1);
        markedForReview = args.getBoolean(PARAM_REVIEW);
        // The timer is shown by the host screen for the whole test.
        ll_timer.setVisibility(View.GONE);
        // An empty or missing paragraph hides its block; the question text always shows.
        ll_paragraph.setVisibility(TextUtils.isEmpty(paragraph) ? View.GONE : View.VISIBLE);
        tv_paragraph.setText(paragraph);
        tv_ques_text.setText(args.getString(PARAM_QUESTION));
        rv_options.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_options.setAdapter(new OptionsAdapter());
        refreshReview();
    }

    /**
     * Sets the toggle's label from markedForReview; it is called at setup and after every toggle.
     */
    public final void refreshReview() {
        tv_review.setText(markedForReview ? "Marked for review" : "Mark for review");
    }

    @OnClick(R.id.ll_review)
    public void onReviewClicked() {
        // The new mark goes to the host with this question's index, so its chip can change colour.
        markedForReview = !markedForReview;
        refreshReview();
        if (listener != null) listener.onReviewToggled(index, markedForReview);
    }

    /**
     * Rows are plain TextViews made in code, one per option, each labelled by a letter taken from
     * its position.
     */
    public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // setPadding takes pixels, so the space around each option varies with screen density.
            textView.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            // The letter is 'A' plus the position: position 0 gives "A. " and position 2 gives "C.
            // ".
            textView.setText((char) ('A' + position) + ". " + options.get(position));
            // Only the chosen row gets the highlight background. Every other row is set
            // transparent, which also clears a highlight that a recycled row carried.
            textView.setBackgroundColor(position == selectedOption ? Color.parseColor("#E3F2FD") : Color.TRANSPARENT);
            textView.setOnClickListener(v -> {
                // The position is read at tap time rather than taken from the bind, and a row
                // being removed (NO_POSITION) is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                selectedOption = pos;
                // Every row is rebound, so the old choice loses its highlight and the new one gets
                // it.
                notifyDataSetChanged();
                if (listener != null) listener.onOptionSelected(index, pos);
            });
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }
}
