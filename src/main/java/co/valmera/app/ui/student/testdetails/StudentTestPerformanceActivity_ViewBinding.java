/*
 * Copies view references out of a laid-out hierarchy into the fields of
 * StudentTestPerformanceActivity, and later clears them. The constructor looks up each layout id
 * under the given root view and stores the result straight into the activity's fields, casting to
 * the expected widget class where one is named. unbind nulls the same fields and the stored
 * target. The activity's fields must therefore be reachable from this package, and unbind may run
 * only once per binding.
 */
package co.valmera.app.ui.student.testdetails;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

/**
 * Implements Unbinder so the caller can release every bound field through a single unbind call;
 * each instance holds one activity.
 */
public class StudentTestPerformanceActivity_ViewBinding implements Unbinder {
    /**
     * The activity that received the bindings; it stays set until unbind runs, and its being null
     * is what makes a second unbind fail.
     */
    public StudentTestPerformanceActivity target;

    /**
     * Every lookup here is a required one. If an id is absent from the view tree, or the view
     * found is not of the requested class, ButterKnife throws an IllegalStateException that
     * carries the quoted field description. A layout change that drops or retypes any of these ids
     * therefore fails here at bind time rather than later on first use.
     */
    public StudentTestPerformanceActivity_ViewBinding(StudentTestPerformanceActivity studentTestPerformanceActivity, View view) {
        this.target = studentTestPerformanceActivity;
        // Header text views for the test's name, assignee, time and date; each must exist in the
        // layout as a TextView or a subclass of it.
        studentTestPerformanceActivity.tv_test_name = Utils.findRequiredViewAsType(view, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
        studentTestPerformanceActivity.tv_assignee_name = Utils.findRequiredViewAsType(view, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
        studentTestPerformanceActivity.tv_test_time = Utils.findRequiredViewAsType(view, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
        studentTestPerformanceActivity.tv_test_date = Utils.findRequiredViewAsType(view, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
        // These containers are cast to LinearLayout, so replacing any of them in the XML with
        // another layout class makes the typed lookup throw.
        studentTestPerformanceActivity.ll_online_label = Utils.findRequiredViewAsType(view, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
        studentTestPerformanceActivity.ll_offline_label = Utils.findRequiredViewAsType(view, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
        studentTestPerformanceActivity.ll_done_test = Utils.findRequiredViewAsType(view, R.id.ll_done_test, "field 'll_done_test'", LinearLayout.class);
        studentTestPerformanceActivity.ll_ongoing_test = Utils.findRequiredViewAsType(view, R.id.ll_ongoing_test, "field 'll_ongoing_test'", LinearLayout.class);
        // The card fields use the untyped lookup, which returns a plain View without a cast. The
        // matching activity fields must be declared with a type that a View can be assigned to,
        // and any widget class in the layout satisfies them.
        studentTestPerformanceActivity.cv_first_attempt_done = Utils.findRequiredView(view, R.id.cv_first_attempt_done, "field 'cv_first_attempt_done'");
        studentTestPerformanceActivity.cv_last_attempt_done = Utils.findRequiredView(view, R.id.cv_last_attempt_done, "field 'cv_last_attempt_done'");
        studentTestPerformanceActivity.cv_first_attempt_ongoing = Utils.findRequiredView(view, R.id.cv_first_attempt_ongoing, "field 'cv_first_attempt_ongoing'");
        studentTestPerformanceActivity.cv_last_attempt_ongoing = Utils.findRequiredView(view, R.id.cv_last_attempt_ongoing, "field 'cv_last_attempt_ongoing'");
        // Label text views for the first and last attempt cards in both the done and the ongoing
        // variants, plus the result label.
        studentTestPerformanceActivity.tv_label_first_done = Utils.findRequiredViewAsType(view, R.id.tv_label_first_done, "field 'tv_label_first_done'", TextView.class);
        studentTestPerformanceActivity.tv_label_last_done = Utils.findRequiredViewAsType(view, R.id.tv_label_last_done, "field 'tv_label_last_done'", TextView.class);
        studentTestPerformanceActivity.tv_label_first_ongoing = Utils.findRequiredViewAsType(view, R.id.tv_label_first_ongoing, "field 'tv_label_first_ongoing'", TextView.class);
        studentTestPerformanceActivity.tv_label_last_ongoing = Utils.findRequiredViewAsType(view, R.id.tv_label_last_ongoing, "field 'tv_label_last_ongoing'", TextView.class);
        studentTestPerformanceActivity.tv_label_result = Utils.findRequiredViewAsType(view, R.id.tv_label_result, "field 'tv_label_result'", TextView.class);
        // Each section card is bound as an untyped View alongside the RecyclerView inside it,
        // giving four card and list pairs: done-first, done-last, ongoing-first and ongoing-last.
        // The lists must really be RecyclerView instances for the typed lookup to succeed.
        studentTestPerformanceActivity.cv_sections_done_first_attempt = Utils.findRequiredView(view, R.id.cv_sections_done_first_attempt, "field 'cv_sections_done_first_attempt'");
        studentTestPerformanceActivity.rv_sections_done_first_attempt = Utils.findRequiredViewAsType(view, R.id.rv_sections_done_first_attempt, "field 'rv_sections_done_first_attempt'", RecyclerView.class);
        studentTestPerformanceActivity.cv_sections_done_last_attempt = Utils.findRequiredView(view, R.id.cv_sections_done_last_attempt, "field 'cv_sections_done_last_attempt'");
        studentTestPerformanceActivity.rv_sections_done_last_attempt = Utils.findRequiredViewAsType(view, R.id.rv_sections_done_last_attempt, "field 'rv_sections_done_last_attempt'", RecyclerView.class);
        studentTestPerformanceActivity.cv_sections_ongoing_first_attempt = Utils.findRequiredView(view, R.id.cv_sections_ongoing_first_attempt, "field 'cv_sections_ongoing_first_attempt'");
        studentTestPerformanceActivity.rv_sections_ongoing_first_attempt = Utils.findRequiredViewAsType(view, R.id.rv_sections_ongoing_first_attempt, "field 'rv_sections_ongoing_first_attempt'", RecyclerView.class);
        studentTestPerformanceActivity.cv_sections_ongoing_last_attempt = Utils.findRequiredView(view, R.id.cv_sections_ongoing_last_attempt, "field 'cv_sections_ongoing_last_attempt'");
        studentTestPerformanceActivity.rv_sections_ongoing_last_attempt = Utils.findRequiredViewAsType(view, R.id.rv_sections_ongoing_last_attempt, "field 'rv_sections_ongoing_last_attempt'", RecyclerView.class);
        // The field name and the layout id differ here: btnReattemptTest is filled from the
        // btnAttemptTest id. A rename must update the id argument, not just the description
        // string, which only appears in error messages.
        studentTestPerformanceActivity.btnReattemptTest = Utils.findRequiredViewAsType(view, R.id.btnAttemptTest, "field 'btnReattemptTest'", Button.class);
        studentTestPerformanceActivity.llAttemptsLeft = Utils.findRequiredViewAsType(view, R.id.llAttemptsLeft, "field 'llAttemptsLeft'", LinearLayout.class);
        studentTestPerformanceActivity.tvReattemptsLeft = Utils.findRequiredViewAsType(view, R.id.tvReattemptsLeft, "field 'tvReattemptsLeft'", TextView.class);
        // The rank and points rows, their text and icon views, and the surrounding background and
        // win-points layouts; text views are looked up as TextView and icons as ImageView.
        studentTestPerformanceActivity.llRank = Utils.findRequiredViewAsType(view, R.id.llRank, "field 'llRank'", LinearLayout.class);
        studentTestPerformanceActivity.llPoints = Utils.findRequiredViewAsType(view, R.id.llPoints, "field 'llPoints'", LinearLayout.class);
        studentTestPerformanceActivity.tvMissingOut = Utils.findRequiredViewAsType(view, R.id.tvMissingOut, "field 'tvMissingOut'", TextView.class);
        studentTestPerformanceActivity.tvRank = Utils.findRequiredViewAsType(view, R.id.tvRank, "field 'tvRank'", TextView.class);
        studentTestPerformanceActivity.tvPoints = Utils.findRequiredViewAsType(view, R.id.tvPoints, "field 'tvPoints'", TextView.class);
        studentTestPerformanceActivity.tvScoreboard = Utils.findRequiredViewAsType(view, R.id.tvScoreboard, "field 'tvScoreboard'", TextView.class);
        studentTestPerformanceActivity.ivRank = Utils.findRequiredViewAsType(view, R.id.ivRank, "field 'ivRank'", ImageView.class);
        studentTestPerformanceActivity.textRank = Utils.findRequiredViewAsType(view, R.id.textRank, "field 'textRank'", TextView.class);
        studentTestPerformanceActivity.textPoints = Utils.findRequiredViewAsType(view, R.id.textPoints, "field 'textPoints'", TextView.class);
        studentTestPerformanceActivity.ivPoints = Utils.findRequiredViewAsType(view, R.id.ivPoints, "field 'ivPoints'", ImageView.class);
        studentTestPerformanceActivity.rlBackgroundImage = Utils.findRequiredViewAsType(view, R.id.rlBackgroundImage, "field 'rlBackgroundImage'", RelativeLayout.class);
        studentTestPerformanceActivity.rlWinPoints = Utils.findRequiredViewAsType(view, R.id.rlWinPoints, "field 'rlWinPoints'", RelativeLayout.class);
        studentTestPerformanceActivity.ivBottomPoints = Utils.findRequiredViewAsType(view, R.id.ivBottomPoints, "field 'ivBottomPoints'", ImageView.class);
        studentTestPerformanceActivity.tvWinPoints = Utils.findRequiredViewAsType(view, R.id.tvWinPoints, "field 'tvWinPoints'", TextView.class);
        studentTestPerformanceActivity.ivNext = Utils.findRequiredViewAsType(view, R.id.ivNext, "field 'ivNext'", ImageView.class);
        studentTestPerformanceActivity.tv_challenges = Utils.findRequiredViewAsType(view, R.id.tv_challenges, "field 'tv_challenges'", TextView.class);
        // Despite its prefix, this field is resolved as a CardView, so the layout element with
        // this id must be a CardView.
        studentTestPerformanceActivity.ll_challenges_card = Utils.findRequiredViewAsType(view, R.id.ll_challenges_card, "field 'll_challenges_card'", CardView.class);
        // The button area: its two RelativeLayout wrappers, the Button, and the points image and
        // text shown with it.
        studentTestPerformanceActivity.button_container = Utils.findRequiredViewAsType(view, R.id.button_container, "field 'button_container'", RelativeLayout.class);
        studentTestPerformanceActivity.rl_button_text = Utils.findRequiredViewAsType(view, R.id.rl_button_text, "field 'rl_button_text'", RelativeLayout.class);
        studentTestPerformanceActivity.button = Utils.findRequiredViewAsType(view, R.id.button, "field 'button'", Button.class);
        studentTestPerformanceActivity.ivWinPoints = Utils.findRequiredViewAsType(view, R.id.ivWinPoints, "field 'ivWinPoints'", ImageView.class);
        studentTestPerformanceActivity.tvButtonPointsText = Utils.findRequiredViewAsType(view, R.id.tvButtonPointsText, "field 'tvButtonPointsText'", TextView.class);
        // This is the last lookup. If any earlier lookup threw, the activity keeps only the fields
        // assigned before it, and the constructor never completes, so no binding exists to unbind
        // them.
        studentTestPerformanceActivity.tvHow = Utils.findRequiredViewAsType(view, R.id.tvHow, "field 'tvHow'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local so that the field can be cleared before the activity's
        // view fields are nulled one by one.
        StudentTestPerformanceActivity studentTestPerformanceActivity = this.target;
        if (studentTestPerformanceActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first marks this binding as spent; the local copy still lets the
        // remaining lines reach the activity.
        this.target = null;
        // Nulls exactly the fields the constructor assigned, in the same order, so the activity
        // drops its references to the views. Activity code that touches these fields after unbind
        // sees null.
        studentTestPerformanceActivity.tv_test_name = null;
        studentTestPerformanceActivity.tv_assignee_name = null;
        studentTestPerformanceActivity.tv_test_time = null;
        studentTestPerformanceActivity.tv_test_date = null;
        studentTestPerformanceActivity.ll_online_label = null;
        studentTestPerformanceActivity.ll_offline_label = null;
        studentTestPerformanceActivity.ll_done_test = null;
        studentTestPerformanceActivity.ll_ongoing_test = null;
        studentTestPerformanceActivity.cv_first_attempt_done = null;
        studentTestPerformanceActivity.cv_last_attempt_done = null;
        studentTestPerformanceActivity.cv_first_attempt_ongoing = null;
        studentTestPerformanceActivity.cv_last_attempt_ongoing = null;
        studentTestPerformanceActivity.tv_label_first_done = null;
        studentTestPerformanceActivity.tv_label_last_done = null;
        studentTestPerformanceActivity.tv_label_first_ongoing = null;
        studentTestPerformanceActivity.tv_label_last_ongoing = null;
        studentTestPerformanceActivity.tv_label_result = null;
        studentTestPerformanceActivity.cv_sections_done_first_attempt = null;
        studentTestPerformanceActivity.rv_sections_done_first_attempt = null;
        studentTestPerformanceActivity.cv_sections_done_last_attempt = null;
        studentTestPerformanceActivity.rv_sections_done_last_attempt = null;
        studentTestPerformanceActivity.cv_sections_ongoing_first_attempt = null;
        studentTestPerformanceActivity.rv_sections_ongoing_first_attempt = null;
        studentTestPerformanceActivity.cv_sections_ongoing_last_attempt = null;
        studentTestPerformanceActivity.rv_sections_ongoing_last_attempt = null;
        // The reattempt button is cleared by field name; the layout id plays no part in unbinding.
        studentTestPerformanceActivity.btnReattemptTest = null;
        studentTestPerformanceActivity.llAttemptsLeft = null;
        studentTestPerformanceActivity.tvReattemptsLeft = null;
        studentTestPerformanceActivity.llRank = null;
        studentTestPerformanceActivity.llPoints = null;
        studentTestPerformanceActivity.tvMissingOut = null;
        studentTestPerformanceActivity.tvRank = null;
        studentTestPerformanceActivity.tvPoints = null;
        studentTestPerformanceActivity.tvScoreboard = null;
        studentTestPerformanceActivity.ivRank = null;
        studentTestPerformanceActivity.textRank = null;
        studentTestPerformanceActivity.textPoints = null;
        studentTestPerformanceActivity.ivPoints = null;
        studentTestPerformanceActivity.rlBackgroundImage = null;
        studentTestPerformanceActivity.rlWinPoints = null;
        studentTestPerformanceActivity.ivBottomPoints = null;
        studentTestPerformanceActivity.tvWinPoints = null;
        studentTestPerformanceActivity.ivNext = null;
        studentTestPerformanceActivity.tv_challenges = null;
        studentTestPerformanceActivity.ll_challenges_card = null;
        studentTestPerformanceActivity.button_container = null;
        studentTestPerformanceActivity.rl_button_text = null;
        studentTestPerformanceActivity.button = null;
        studentTestPerformanceActivity.ivWinPoints = null;
        studentTestPerformanceActivity.tvButtonPointsText = null;
        // This is the final field cleared. Any field added to the constructor needs a matching
        // null assignment in this method, or it keeps its view after unbind.
        studentTestPerformanceActivity.tvHow = null;
    }
}
