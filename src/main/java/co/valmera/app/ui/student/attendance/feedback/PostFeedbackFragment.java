/*
 * Shows a bottom-sheet dialog in which a student rates a class and writes feedback about one
 * attendance record. newInstance packs the record and a presence flag into the arguments, and
 * onAttach reads them back. onCreateView inflates and binds the layout, then onViewCreated fills
 * the topic line, hides the rating area for an absent student and expands the sheet once it is
 * shown. The submit handler passes the whole-star rating and the text to the listener set through
 * setFeedbackListener, and it rejects a rating of zero.
 */
package co.valmera.app.ui.student.attendance.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import co.valmera.app.ui.base.BottomSheetFragment;
import androidx.core.content.ContextCompat;

public class PostFeedbackFragment extends BottomSheetFragment {
    public static final String TAG = PostFeedbackFragment.class.getSimpleName();
    public StudentAttendance attendance;

    @BindView(R.id.b_done)
    public Button b_done;

    @BindView(R.id.et_feedback)
    public EditText et_feedback;
    /**
     * May stay null; in that case a valid submit passes the rating check and then does nothing.
     */
    public OnFeedbackSubmitListener feedbackListener;
    /**
     * Boxed flag that defaults to false and is overwritten from the arguments in onAttach.
     */
    public Boolean isPresent = false;

    @BindView(R.id.ll_feedback_doubt)
    public View ll_feedback_doubt;

    @BindView(R.id.ll_main)
    public LinearLayout ll_main;

    @BindView(R.id.rating_bar)
    public RatingBar rating_bar;
    public Unbinder unbinder;

    @BindView(R.id.tv_topic)
    public TextView tv_topic;

    public interface OnFeedbackSubmitListener {
        void onFeedbackSubmit(int rating, String feedback);
    }

    /**
     * The keys written here must match the ones read in onAttach. Storing the values as arguments
     * lets the framework restore them when it recreates the fragment.
     */
    public static PostFeedbackFragment newInstance(StudentAttendance studentAttendance, boolean isPresent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_STUDENT_ATTEDANCE", studentAttendance);
        bundle.putBoolean("PARAM_IS_PRESENT", isPresent);
        PostFeedbackFragment postFeedbackFragment = new PostFeedbackFragment();
        postFeedbackFragment.setArguments(bundle);
        return postFeedbackFragment;
    }

    @OnClick
    public void onCloseClicked() {
        dismiss();
    }

    @Override
    public void onDestroy() {
        // unbinder is null if onCreateView never ran, so the check avoids unbinding a view that
        // was never bound.
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and
            // is only as tall as its content.
            dialog.getWindow().setLayout(-1, -2);
        }
    }

    @OnClick
    public void onSubmitClicked() {
        // The cast truncates, so 3.5 stars becomes 3 and 0.5 becomes 0, which is then rejected as
        // no rating.
        int rating = (int) this.rating_bar.getRating();
        if (rating == 0) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(requireContext(), "Select Rating", 1).show();
            return;
        }
        // Submitting does not dismiss the sheet here; closing it is left to the listener or to the
        // close handler.
        if (this.feedbackListener != null) {
            String feedback = String.valueOf(this.et_feedback.getText());
            this.feedbackListener.onFeedbackSubmit(rating, feedback);
        }
    }

    public void setFeedbackListener(OnFeedbackSubmitListener onFeedbackSubmitListener) {
        this.feedbackListener = onFeedbackSubmitListener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.layout_student_feedback, viewGroup);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before the dialog's
        // content is set.
        getDialog().getWindow().requestFeature(1);
        // The returned Unbinder is kept so onDestroy can clear the bindings.
        this.unbinder = ButterKnife.bind(this, viewInflate);
        return viewInflate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so attendance and isPresent are set before
        // onViewCreated reads them.
        this.attendance = (StudentAttendance) getArguments().getParcelable("PARAM_STUDENT_ATTEDANCE");
        this.isPresent = getArguments().getBoolean("PARAM_IS_PRESENT", false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        StringBuilder builder = new StringBuilder().append("Topic - ");
        // A null topic is shown as "Topic - Not Available".
        builder.append(this.attendance.getTopicName() == null ? "Not Available" : this.attendance.getTopicName());
        this.tv_topic.setText(builder.toString());
        // 8 is View.GONE and 0 is View.VISIBLE. An absent student sees only the topic line,
        // without the rating area or the done button.
        if (!this.isPresent) {
            this.ll_main.setVisibility(8);
            this.b_done.setVisibility(8);
        } else {
            this.ll_main.setVisibility(0);
            this.b_done.setVisibility(0);
        }
        this.rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                handleRatingChanged(ratingBar, rating, fromUser);
            }
        });
        // The rating is reset only after the listener is registered, so any change caused by the
        // reset goes through handleRatingChanged.
        this.rating_bar.setRating(0.0f);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                // Expand the bottom sheet fully once the dialog is shown
                BottomSheetBehavior.from((FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet)).setState(3);
            }
        });
    }

    /**
     * The rating is truncated in the same way as in onSubmitClicked. At 0, including 0.5, the done
     * button gets the faded background and ll_feedback_doubt is hidden. From 1 upward, the button
     * gets the full background and the section is shown.
     */
    public void handleRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (((int) rating) == 0) {
            this.b_done.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_click_color_primary_alpha));
            this.ll_feedback_doubt.setVisibility(8);
        } else {
            this.b_done.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_click_color_primary));
            this.ll_feedback_doubt.setVisibility(0);
        }
    }
}
