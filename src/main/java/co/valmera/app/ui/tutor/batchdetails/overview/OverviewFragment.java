/*
 * Shows one batch's overview screen for a tutor or a student and reacts to taps on it. A factory
 * method fills the arguments with the batch, the user type and either co-owner settings or
 * timings. setupViews reads those arguments and renders the batch through onBatchLoaded, while the
 * injected presenter fetches fresh details and calls back into onBatchLoaded or onBatchUpdated.
 * The host activity must implement OverviewListener, and onAttach enforces this; most navigation,
 * archive state and access checks are handed to it. A refreshOnResume flag and an event-bus
 * subscription both end in refreshBatch, which fetches the batch again.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.liveClasses.LiveSession;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity;
import co.valmera.app.ui.custom.CommonTextWithIconButton;
import co.valmera.app.ui.live.GoLiveActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;
import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.uxcam.UxCamHelper;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.batchdetails.overview.DeleteLiveSessionListener;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewPresenter;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewView;
import co.valmera.app.ui.tutor.batchdetails.overview.TimingsAdapter;
import co.valmera.app.ui.common.widgets.decoration.SpacingItemDecoration;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.ShareHelper;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.events.BatchCodeEvent;
import co.valmera.app.utils.events.PermissionEvent;

/**
 * ButterKnife binds views into non-private fields, which is why the bound views below are declared
 * public rather than private.
 */
public class OverviewFragment extends BaseFragment implements
    OverviewView {

  public static final String TAG = OverviewFragment.class.getSimpleName();

  /**
   * Injected in initViews, attached to this view there and detached in onDestroy; it answers every
   * role check (tutor, student, parent, owner) and builds the formatted texts shown on the screen.
   */
  @Inject
  public OverviewPresenter<OverviewView> presenter;

  /**
   * Used only by logBatchAction; every other event in this class goes through AnalyticsTracker or
   * ActionTracker instead.
   */
  @Inject
  public UxCamHelper analytics;

  /**
   * Horizontal list of batch timings; setupViews sets its layout manager and spacing, and
   * showTimings replaces its adapter on every call.
   */
  @BindView(R.id.rv_batches)
  public RecyclerView rv_batches;
  @BindView(R.id.tv_faculties_header)
  public TextView tv_faculties_header;
  @BindView(R.id.tv_faculties)
  public TextView tv_faculties;

  @BindView(R.id.tv_batch_name)
  public TextView tv_batch_name;
  @BindView(R.id.tv_subject)
  public TextView tv_subject;

  @BindView(R.id.tv_class)
  public TextView tv_class;
  @BindView(R.id.tv_batch_code)
  public TextView tv_batch_code;
  @BindView(R.id.tv_timings)
  public TextView tv_timings;
  @BindView(R.id.tv_view_all)
  public TextView tv_view_all;
  @BindView(R.id.tv_challenges)
  public TextView tv_challenges;
  @BindView(R.id.tv_view_all_batch)
  public TextView tv_view_all_batch;
  @BindView(R.id.tv_attendance)
  public TextView tv_attendance;
  @BindView(R.id.ll_students)
  public LinearLayout ll_students;
  @BindView(R.id.ll_subjects)
  public LinearLayout ll_subjects;
  @BindView(R.id.ll_faculties)
  public LinearLayout ll_faculties;
  @BindView(R.id.ll_attendance)
  public LinearLayout ll_attendance;
  @BindView(R.id.ll_btn_done)
  public LinearLayout ll_btn_done;
  @BindView(R.id.ll_course)
  public LinearLayout ll_course;
  /**
   * The three student avatar slots; showStudents fills up to three of them from the head of the
   * student list and hides the unused ones.
   */
  @BindView(R.id.iv_student_1)
  public CircularImageView iv_student_1;
  @BindView(R.id.iv_student_2)
  public CircularImageView iv_student_2;
  @BindView(R.id.iv_student_3)
  public CircularImageView iv_student_3;
  /**
   * Faculty avatar slots, filled by showFaculties with the same rule of at most three.
   */
  @BindView(R.id.iv_faculty_1)
  public CircularImageView iv_faculty_1;
  @BindView(R.id.iv_faculty_2)
  public CircularImageView iv_faculty_2;
  @BindView(R.id.iv_faculty_3)
  public CircularImageView iv_faculty_3;
  @BindView(R.id.tv_students)
  public TextView tv_students;
  /**
   * Its spinner state doubles as the loading flag: isLoading, refreshBatch and the loading
   * callbacks all read or set it.
   */
  @BindView(R.id.swipe_refresh_layout)
  public SwipeRefreshLayout swipe_refresh_layout;
  @BindView(R.id.tv_total_students)
  public TextView tv_total_students;
  @BindView(R.id.tv_join_requests)
  public TextView tv_join_requests;
  /**
   * Row shown only when the batch has pending join requests; tapping its text opens the students
   * screen with the requests flag set.
   */
  @BindView(R.id.llJoinRequests)
  public View llJoinRequests;
  @BindView(R.id.layout_students)
  public View layout_students;
  @BindView(R.id.layout_faculties)
  public View layout_faculties;
  @BindView(R.id.ll_announcements)
  public LinearLayout ll_announcements;
  @BindView(R.id.tv_recent_announcements)
  public TextView tv_recent_announcements;
  @BindView(R.id.ll_announcements_body)
  public LinearLayout ll_announcements_body;
  @BindView(R.id.ll_challenges)
  public LinearLayout ll_challenges;
  @BindView(R.id.tv_announcement_empty)
  public TextView tv_announcement_empty;
  @BindView(R.id.tv_announcement_text)
  public TextView tv_announcement_text;
  @BindView(R.id.tv_announcement_details)
  public TextView tv_announcement_details;
  @BindView(R.id.layout_recent_announcement)
  public LinearLayout layout_recent_announcement;
  @BindView(R.id.tv_archive_status)
  public TextView tv_archive_status;
  /**
   * These four action buttons are dimmed by updateArchiveState while the batch is archived; their
   * click handlers check the archive state on their own.
   */
  @BindView(R.id.ctwib_edit_batch_details)
  public CommonTextWithIconButton ctwib_edit_batch_details;
  @BindView(R.id.ctwib_add_batch_timings)
  public CommonTextWithIconButton ctwib_add_batch_timings;
  @BindView(R.id.tv_add_faculty)
  public CommonTextWithIconButton tv_add_faculty;
  @BindView(R.id.tv_add_student)
  public CommonTextWithIconButton tv_add_student;
  @BindView(R.id.b_done)
  public Button b_done;
  @BindView(R.id.ll_batch_timings)
  public LinearLayout ll_batch_timings;
  @BindView(R.id.ll_attachment_status)
  public LinearLayout ll_attachment_status;
  @BindView(R.id.tv_mark_review_attendance)
  public TextView tv_mark_review_attendance;
  @BindView(R.id.ll_batch_no_timings)
  public LinearLayout ll_batch_no_timings;
  @BindView(R.id.iv_share_whatsapp)
  public ImageView iv_share_whatsapp;
  /**
   * The two live-card containers share the same child view ids, so showLiveStream and showZoomLive
   * look their children up inside their own container.
   */
  @BindView(R.id.ll_live_stream)
  public LinearLayout ll_live_stream;
  @BindView(R.id.ll_zoom_live)
  public LinearLayout ll_zoom_live;

  /**
   * Footer row of the scoreboard card; showScoreboard shows it only when the card carries a
   * footer.
   */
  @BindView(R.id.rlWinPoints)
  public RelativeLayout rlWinPoints;
  @BindView(R.id.rlBackgroundImage)
  public RelativeLayout rlBackgroundImage;
  @BindView(R.id.tvPoints)
  public TextView tvPoints;
  @BindView(R.id.textPoints)
  public TextView textPoints;
  @BindView(R.id.ivPoints)
  public ImageView ivPoints;
  @BindView(R.id.tvRank)
  public TextView tvRank;
  @BindView(R.id.textRank)
  public TextView textRank;
  @BindView(R.id.ivRank)
  public ImageView ivRank;
  @BindView(R.id.tvWinPoints)
  public TextView tvWinPoints;
  @BindView(R.id.ivBottomPoints)
  public ImageView ivBottomPoints;
  @BindView(R.id.ivNext)
  public ImageView ivNext;
  @BindView(R.id.tvScoreboard)
  public TextView tvScoreboard;

  /**
   * Batch currently shown; read from the arguments in setupViews, replaced in onBatchLoaded, and
   * its batch code is overwritten when a BatchCodeEvent arrives.
   */
  public BatchList batchList;
  /**
   * Read from the arguments only for tutor instances, or set later through setCoownerSettings; the
   * edit-permission checks treat null as having no edit permission.
   */
  public BatchCoownerSettings coownerSettings;
  /**
   * Timings passed to student instances; bindBatchDetails shows this list rather than the batch's
   * own timings for students.
   */
  public ArrayList<Timing> timings;
  /**
   * Host activity, cast in onAttach and cleared in onDestroy.
   */
  public OverviewListener listener;
  /**
   * Event-bus subscription made by subscribeToEvents; a new one replaces any earlier one, and it
   * is disposed in onDestroy.
   */
  public Disposable batchSubscription;


  /**
   * Count that gates the go-live taps and decides the done button's label and action; it stays 0
   * until onBatchLoaded runs.
   */
  public int studentCount = 0;
  /**
   * Set just before this fragment launches a live-class screen or an edit screen, so that onResume
   * fetches the batch once when the user returns.
   */
  public boolean refreshOnResume = false;

  /**
   * Decides whether refreshes call the tutor or the student fetch; any value other than TUTOR
   * takes the student path.
   */
  public Analytics.UserType userType;
  /**
   * First announcement of the last non-empty list shown to a non-tutor; opened by
   * onViewAnnouncementClicked.
   */
  public NoticeHistoryItem announcement;

  /**
   * Builds a tutor instance: no timings are stored, so the timings field stays null and the
   * timings come from the batch itself in onBatchLoaded.
   */
  public static OverviewFragment newInstance(BatchList batchList, BatchCoownerSettings batchCoownerSettings) {
    OverviewFragment fragment = new OverviewFragment();
    Bundle args = new Bundle();
    args.putParcelable("param_batch_details", batchList);
    args.putParcelable("param_coowner_settings", batchCoownerSettings);
    args.putSerializable("param_user_type", Analytics.UserType.TUTOR);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds a student instance carrying the timings list; no co-owner settings are stored, so
   * coownerSettings stays null unless setCoownerSettings is called.
   */
  public static OverviewFragment newStudentInstance(BatchList batchList, ArrayList<Timing> list) {
    OverviewFragment fragment = new OverviewFragment();
    Bundle args = new Bundle();
    args.putParcelable("param_batch_details", batchList);
    args.putParcelableArrayList("param_timings", list);
    args.putSerializable("param_user_type", Analytics.UserType.STUDENT);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * With a non-empty list it shows the timings section, fills a fresh adapter and tells the host
   * the days the presenter derives from the list, passed as not editable. Tutors get the view-all
   * link that opens batch timings; everyone else gets tv_view_all_batch, whose handler opens
   * announcements. With a null or empty list both links are hidden, the host is not notified, and
   * only students and parents switch to the no-timings placeholder, so tutors keep the timings
   * section visible.
   */
  public void showTimings(ArrayList<Timing> timings) {
    if(timings != null && timings.size() > 0) {
      ll_batch_timings.setVisibility(View.VISIBLE);
      ll_batch_no_timings.setVisibility(View.GONE);
      TimingsAdapter adapter = new TimingsAdapter(getContext(), timings, 0, false);
      rv_batches.setAdapter(adapter);
      listener.onTimingsChanged(presenter.getTimingDays(timings), false);

      if (!presenter.isTutor()) {
        tv_view_all_batch.setVisibility(View.VISIBLE);
        tv_view_all.setVisibility(View.GONE);
      } else {
        tv_view_all_batch.setVisibility(View.GONE);
        tv_view_all.setVisibility(View.VISIBLE);
      }

    }else  {


      tv_view_all.setVisibility(View.GONE);
      if (presenter.isStudent() || presenter.isParent()) {
        ll_batch_timings.setVisibility(View.GONE);
        ll_batch_no_timings.setVisibility(View.VISIBLE);
      }
      tv_view_all_batch.setVisibility(View.GONE);
      // An empty adapter replaces the previous one so that timings from an earlier load do not
      // stay on screen.
      TimingsAdapter adapter = new TimingsAdapter(getContext(), new ArrayList<>(), 0, false);
      rv_batches.setAdapter(adapter);
    }
  }

  public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
    this.coownerSettings = coownerSettings;
  }

  /**
   * Partial refresh: only the presenter's batch and the announcement, live, second live and
   * scoreboard cards are redrawn. The batchList field, the details, the counts and the avatars
   * keep their earlier values, unlike onBatchLoaded, which redraws everything.
   */
  @Override
  public void onBatchUpdated(BatchList batchList) {
    this.presenter.setBatch(batchList);
    showAnnouncements(batchList.getAnnouncements());
    showLiveStream(batchList.getLiveCard());
    showZoomLive(batchList.getZoomLiveCard());
    showScoreboard(batchList.getScoreboardSummary());
  }

  /**
   * A null summary hides both the challenges header and its container. A summary without a card
   * updates only the title, so the card views keep whatever they showed before. Each icon is
   * loaded with a local drawable passed alongside the server URL.
   */
  public final void showScoreboard(ScoreBoardSummary scoreboardSummary) {
    if (scoreboardSummary != null) {
      tv_challenges.setVisibility(View.VISIBLE);
      ll_challenges.setVisibility(View.VISIBLE);
      tv_challenges.setText(scoreboardSummary.getTitle());
      ScoreBoardCard scoreboardCard = scoreboardSummary.getScoreboardCard();
      if (scoreboardCard != null) {
        ImageLoader.loadImage(ivRank, scoreboardCard.getInfo().getIcon(), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank));
        tvRank.setText(scoreboardCard.getInfo().getSubHeading());
        textRank.setText(scoreboardCard.getInfo().getHeading());

        ImageLoader.loadImage(ivPoints, scoreboardCard.getInfo2().getIcon(), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut));
        tvPoints.setText(scoreboardCard.getInfo2().getSubHeading());
        textPoints.setText(scoreboardCard.getInfo2().getHeading());

        ImageLoader.loadBackground(rlBackgroundImage, scoreboardCard.getBackgroundUrl());
        tvScoreboard.setText(scoreboardCard.getCta().getText());

        ImageLoader.setTextColor(tvScoreboard, scoreboardCard.getCta().getTextColor(), "#009AE0");
        // The listener keeps a reference to this scoreboardCard, so a later call to showScoreboard
        // swaps in a new listener together with the new card.
        tvScoreboard.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The tap is logged with the screen name before any deeplink opens, so it is recorded
            // even when the card has no deeplink.
            logBatchEventFor(OverviewFragment.this, "Scoreboard click", getBatchList(OverviewFragment.this), true);
            if (scoreboardCard.getCta().getDeeplink() != null) {
              DeeplinkModel deeplink = scoreboardCard.getCta().getDeeplink();
              DeeplinkHelper.openDeeplink(OverviewFragment.this.requireContext(), deeplink, null);
            }
          }
        });
        // The footer is optional; without it the win-points row is hidden and no click listener is
        // attached to it in this call.
        if (scoreboardCard.getFooter() != null) {
          rlWinPoints.setVisibility(View.VISIBLE);
          ImageLoader.loadImage(ivBottomPoints, scoreboardCard.getFooter().getLeftIcon(), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_win_points));
          ImageLoader.loadImage(ivNext, scoreboardCard.getFooter().getRightIcon(), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
          tvWinPoints.setText(scoreboardCard.getFooter().getText());

          ImageLoader.setTextColor(tvWinPoints, scoreboardCard.getFooter().getTextColor(), "#000000");
          rlWinPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              logBatchEventFor(OverviewFragment.this, "View all challenges click", getBatchList(OverviewFragment.this), true);
              if (scoreboardCard.getFooter().getDeeplink() != null) {
                DeeplinkHelper.openDeeplink(OverviewFragment.this.requireContext(), scoreboardCard.getFooter().getDeeplink(), null);
              }
            }
          });
        } else {
          rlWinPoints.setVisibility(View.GONE);
        }
      }
    } else {
      tv_challenges.setVisibility(View.GONE);
      ll_challenges.setVisibility(View.GONE);
    }
  }

  /**
   * Used for student instances, before bindBatchDetails, to hide the tutor-only students,
   * attendance, faculties and share sections.
   */
  public final void hideBatchSections() {
    ll_students.setVisibility(View.GONE);
    ll_btn_done.setVisibility(View.GONE);
    ll_attendance.setVisibility(View.GONE);
    ll_faculties.setVisibility(View.GONE);
    iv_share_whatsapp.setVisibility(View.GONE);
  }

  /**
   * Runs from setupViews and again from onBatchLoaded. Because onBatchLoaded calls showTimings
   * first, the timings and no-timings visibility chosen here overrides it; student instances then
   * call showTimings again with the argument timings. A tutor with no subjects or no course sees
   * an accented Add prompt, and tapping that prompt opens the batch editor; other users have the
   * empty row hidden.
   */
  public void bindBatchDetails() {
    ll_subjects.setVisibility(View.VISIBLE);
    ll_course.setVisibility(View.VISIBLE);
    tv_batch_name.setText(batchList.getName().trim());

    if (batchList.getSubjects() != null && batchList.getSubjects().size() > 0) {
      // singletonList wraps the whole subject list as one element, so join yields the list's own
      // text, for example [Maths, Physics], and stripping the brackets leaves Maths, Physics.
      tv_subject.setText(android.text.TextUtils.join(", ", Collections.singletonList(batchList.getSubjects())).replace("[", "").replace("]", "").trim());
      ll_batch_timings.setVisibility(View.VISIBLE);
      ll_batch_no_timings.setVisibility(View.GONE);
      tv_subject.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.black));
    } else if (presenter.isTutor()) {
      tv_subject.setText("Add Subjects");
      tv_subject.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.progress_front));
      ll_batch_timings.setVisibility(View.VISIBLE);
      ll_batch_no_timings.setVisibility(View.GONE);
    } else {
      ll_subjects.setVisibility(View.GONE);
      ll_batch_timings.setVisibility(View.GONE);
      ll_batch_no_timings.setVisibility(View.VISIBLE);
    }

    if (batchList.getCourseName() != null && !batchList.getCourseName().isEmpty()) {
      tv_class.setText(batchList.getCourseName());
      tv_class.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.black));
    } else if (presenter.isTutor()) {
      tv_class.setText("Add Course");
      tv_class.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.progress_front));
    } else {
      ll_course.setVisibility(View.GONE);
    }

    tv_batch_code.setText(batchList.getBatchCode());
    // The created date is converted from the server format held in a string resource to dd/MM/yyyy
    // and shown in the timings text view.
    tv_timings.setText(StringUtils.formatDate(batchList.getCreatedDate(), getContext().getString(R.string.date_format_Z_gmt), "dd/MM/yyyy"));
    if (userType == Analytics.UserType.STUDENT)
      showTimings(timings);
    // Both listeners are attached for every user but act only for a tutor whose course (or subject
    // list) is still empty, leading to the same editor as the edit button.
    tv_class.setOnClickListener(view -> {
      if (presenter.isTutor() && TextUtils.isEmpty(batchList.getCourseName())) {
        onEditBatchDetailsClicked();
      }
    });
    tv_subject.setOnClickListener(view -> {
      if (presenter.isTutor() && (batchList.getSubjects() == null || batchList.getSubjects().size() <= 0)) {
        onEditBatchDetailsClicked();
      }
    });
  }

  /**
   * Renders the first live card. A null card hides the container. The confirm dialog is built on
   * every call and is shown when a non-student taps the card while the batch has no students; its
   * positive button asks the host to open add-students.
   */
  public final void showLiveStream(BatchList.LiveCard liveCard) {
    final IconConfirmDialog confirmDialog = new IconConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, "No Students Added", "There are no students in the batch. Please add students to go live", "ADD STUDENTS", new IconConfirmDialog.ConfirmDialogListener() {
      @Override
      public void onNegativeClick(int dialogId) {

      }

      @Override
      public void onPositiveClick(int dialogId) {
        getListener(OverviewFragment.this).openAddStudents();
      }
    }, true, "CANCEL", true);
    if (liveCard != null) {
      ll_live_stream.setVisibility(View.VISIBLE);
      ImageView ivThumbnail = ll_live_stream.findViewById(R.id.iv_thumbnail);
      TextView tvLiveText = ll_live_stream.findViewById(R.id.tv_live_text);
      TextView tvGoLive = ll_live_stream.findViewById(R.id.tv_go_live);
      TextView tvBottomText = ll_live_stream.findViewById(R.id.tv_bottom_text);
      ImageView ivBottomText = ll_live_stream.findViewById(R.id.iv_bottom_text);

      TextView tvCenter = ll_live_stream.findViewById(R.id.tv_center);
      TextView tvLabel = ll_live_stream.findViewById(R.id.tv_label);
      LinearLayout llLabel = ll_live_stream.findViewById(R.id.llLabel);
      LinearLayout llRightAction = ll_live_stream.findViewById(R.id.ll_right_action);
      ImageView ivDots = ll_live_stream.findViewById(R.id.iv_dots);

      if (!TextUtils.isEmpty(liveCard.getImageUrl())) {
        ivThumbnail.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(ivThumbnail, liveCard.getImageUrl(), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live));
      } else {
        ivThumbnail.setVisibility(View.GONE);
      }


      if (!TextUtils.isEmpty(liveCard.getText())) {
        tvLiveText.setVisibility(View.VISIBLE);
        tvLiveText.setText(liveCard.getText());
      } else {
        tvLiveText.setVisibility(View.GONE);
      }

      // This dots visibility is overwritten further down by the rule that also considers the
      // delete and start-new flags.
      if (liveCard.getCanEdit() == Analytics.YesNo.YES.getValue()) {
        ivDots.setVisibility(View.VISIBLE);
      } else {
        ivDots.setVisibility(View.GONE);
      }


      if (!TextUtils.isEmpty(liveCard.getText2())) {
        tvCenter.setVisibility(View.VISIBLE);
        tvCenter.setText(liveCard.getText2());
      } else {
        tvCenter.setVisibility(View.GONE);
      }

      if (liveCard.getCta() != null) {
        if (!TextUtils.isEmpty(liveCard.getCta().getText())) {
          tvGoLive.setVisibility(View.VISIBLE);
          tvGoLive.setText(liveCard.getCta().getText());
          // For a scheduled session, paramOne is read as the start time in epoch milliseconds. The
          // delay is the start time minus now, clamped to 1 ms when the start has passed; for
          // example, a start 60000 ms away switches the texts after one minute. A paramOne that is
          // not a number throws inside the try and is logged, and no switch is scheduled.
          if (liveCard.getCta().getDeeplink() != null &&
              liveCard.getCta().getDeeplink().getScreen().equals("AGORA_SCHEDULED")) {
            try {
              Long currentTime = Calendar.getInstance().getTimeInMillis();
              Long diff = Long.valueOf(liveCard.getCta().getDeeplink().getParamOne()) - currentTime;
              diff = (diff < 0) ? (long) 1 : diff;
              // The Handler is created on the calling thread, here the UI thread, so the delayed
              // text change runs there. Students get the join text and tutors the go-live text;
              // other roles get only the visibility change.
              new Handler().postDelayed(() -> {
                tvGoLive.setVisibility(View.VISIBLE);
                tvLiveText.setVisibility(View.VISIBLE);
                if (presenter.isStudent()) {
                  tvGoLive.setText("JOIN NOW");
                  tvLiveText.setText("Click on Join Now to join the Live class");
                } else if (presenter.isTutor()) {
                  tvGoLive.setText("GO LIVE");
                  tvLiveText.setText("Click on Go Live to start your online class");
                }
              }, diff);
            } catch (Exception e) {
              ErrorLogger.log(e);
            }
          }
        }
        // A tutor tap is logged first. For a non-student with no students, the handler shows the
        // add-students dialog if the user may manage students, or a toast otherwise, and returns
        // in both cases. After that, only an eligible card (flag 1) opens its deeplink; any other
        // value shows the purchase sheet.
        tvGoLive.setOnClickListener(view -> {
          if (presenter.isTutor()) {
            logBatchAction("Go Live Overview Click", batchList);
          }

          if (!presenter.isStudent() && studentCount <= 0) {
            if (hasStudentManagementPermission()) {
              if (!confirmDialog.isShowing()) {
                confirmDialog.show();
              }
            } else {
              showToast("Please Add students to batch first");
              return;
            }
            return;
          }

          if (liveCard.getIsLiveClassEligible() == 1) {
            if (liveCard.getCta().getDeeplink() != null) {
              // When the card reports an existing session, the deeplink's third parameter is set
              // to that flag's text before opening, so the flag travels with the deeplink object
              // itself.
              if (liveCard.getCta().isExistingSession() == Analytics.YesNo.YES.getValue()) {
                liveCard.getCta().getDeeplink().paramThree = String.valueOf(liveCard.getCta().isExistingSession());
              }
              // Set before navigating so that returning to this screen refetches the batch and
              // picks up the new session state.
              refreshOnResume = true;
              DeeplinkHelper.openDeeplink(requireContext(), liveCard.getCta().getDeeplink(), null);
            }
          } else {
            showLiveCardBuyDialog(liveCard);
          }
        });
      } else {
        tvGoLive.setVisibility(View.GONE);
      }

      // The card tap repeats the go-live gate and the eligibility check. It shows the
      // faculty-access message instead of a toast, logs nothing and leaves the existing-session
      // parameter unset.
      ll_live_stream.setOnClickListener(view -> {
        if (!presenter.isStudent() && studentCount <= 0) {
          if (hasStudentManagementPermission()) {
            if (!confirmDialog.isShowing()) {
              confirmDialog.show();
            }
          } else {
            showMessage(R.string.faculty_access_error);
            return;
          }
          return;
        }

        //card click will behave as GO LIVE click
        if (liveCard.getCta() != null) {
          if (liveCard.getIsLiveClassEligible() == 1) {
            if (liveCard.getCta().getDeeplink() != null) {
              refreshOnResume = true;
              DeeplinkHelper.openDeeplink(requireContext(), liveCard.getCta().getDeeplink(), null);
            }
          } else {
            showLiveCardBuyDialog(liveCard);
          }
        }
      });
      //set emblem to bottom text and emblem icon
      if (liveCard.getEmblem() != null && !TextUtils.isEmpty(liveCard.getEmblem().getText())) {
        tvBottomText.setVisibility(View.VISIBLE);
        tvBottomText.setText(liveCard.getEmblem().getText());
        if (!TextUtils.isEmpty(liveCard.getEmblem().getIconUrl())) {
          ivBottomText.setVisibility(View.VISIBLE);
          ImageLoader.loadIcon(ivBottomText, liveCard.getEmblem().getIconUrl(), R.drawable.ic_clock_time_colorsecondarytext);
        } else {
          ivBottomText.setVisibility(View.GONE);
        }
      } else {
        tvBottomText.setVisibility(View.GONE);
        ivBottomText.setVisibility(View.GONE);
      }

      //SHOW EMBLEM2
      if (liveCard.getEmblem2() != null && !TextUtils.isEmpty(liveCard.getEmblem2().getText())) {
        llLabel.setVisibility(View.VISIBLE);
        tvLabel.setText(liveCard.getEmblem2().getText());

        ImageLoader.setTextColor(tvLabel, liveCard.getEmblem2().getColor(), "#FFFFFF");
        try {
          ImageLoader.tintDrawable(llLabel.getBackground(), Color.parseColor(liveCard.getEmblem2().getBgColor()));
        } catch (Exception e) {
          ErrorLogger.log(e);
        }
      } else {
        llLabel.setVisibility(View.GONE);
      }

      // The right-hand area is hidden only when editing is off and emblem2 is entirely null; an
      // emblem2 with empty text hides the label but keeps this area visible.
      if (liveCard.getCanEdit() != Analytics.YesNo.YES.getValue() && liveCard.getEmblem2() == null) {
        llRightAction.setVisibility(View.GONE);
      } else {
        llRightAction.setVisibility(View.VISIBLE);
      }
      // The options menu icon appears when any one of the edit, delete or start-new flags equals
      // the YES value.
      if (liveCard.getCanEdit() == Analytics.YesNo.YES.getValue() || liveCard.getCanDelete() == Analytics.YesNo.YES.getValue() || liveCard.getCanStartnew() == Analytics.YesNo.YES.getValue()) {
        ivDots.setVisibility(View.VISIBLE);
      } else {
        ivDots.setVisibility(View.GONE);
      }
      ivDots.setOnClickListener(view -> showLiveOptions(liveCard));

    } else {
      ll_live_stream.setVisibility(View.GONE);
    }
  }
  /**
   * Renders the second live card into ll_zoom_live using the same child ids as the first. Unlike
   * showLiveStream, it has no scheduled-time timer, no eligibility check and no existing-session
   * parameter. Its click handlers do not return early after the no-students gate, so the tap is
   * still logged.
   */
  public final void showZoomLive(BatchList.LiveCard zoomLiveCard) {
    final IconConfirmDialog confirmDialog = new IconConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, "No Students Added", "There are no students in the batch. Please add students to go live", "ADD STUDENTS", new IconConfirmDialog.ConfirmDialogListener() {
      @Override
      public void onNegativeClick(int dialogId) {

      }

      @Override
      public void onPositiveClick(int dialogId) {
        getListener(OverviewFragment.this).openAddStudents();
      }
    }, true, "CANCEL", true);
    if (zoomLiveCard != null) {
      ll_zoom_live.setVisibility(View.VISIBLE);
      ImageView ivThumbnail = ll_zoom_live.findViewById(R.id.iv_thumbnail);
      TextView tvLiveText = ll_zoom_live.findViewById(R.id.tv_live_text);
      TextView tvGoLive = ll_zoom_live.findViewById(R.id.tv_go_live);
      TextView tvBottomText = ll_zoom_live.findViewById(R.id.tv_bottom_text);
      ImageView ivBottomText = ll_zoom_live.findViewById(R.id.iv_bottom_text);

      TextView tvCenter = ll_zoom_live.findViewById(R.id.tv_center);
      TextView tvLabel = ll_zoom_live.findViewById(R.id.tv_label);
      LinearLayout llLabel = ll_zoom_live.findViewById(R.id.llLabel);
      LinearLayout llRightAction = ll_zoom_live.findViewById(R.id.ll_right_action);
      ImageView ivDots = ll_zoom_live.findViewById(R.id.iv_dots);

      if (!TextUtils.isEmpty(zoomLiveCard.getImageUrl())) {
        ivThumbnail.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(ivThumbnail, zoomLiveCard.getImageUrl(), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live));
      } else {
        ivThumbnail.setVisibility(View.GONE);
      }


      if (!TextUtils.isEmpty(zoomLiveCard.getText())) {
        tvLiveText.setVisibility(View.VISIBLE);
        tvLiveText.setText(zoomLiveCard.getText());
      } else {
        tvLiveText.setVisibility(View.GONE);
      }

      if (zoomLiveCard.getCanEdit() == Analytics.YesNo.YES.getValue()) {
        ivDots.setVisibility(View.VISIBLE);
      } else {
        ivDots.setVisibility(View.GONE);
      }


      if (!TextUtils.isEmpty(zoomLiveCard.getText2())) {
        tvCenter.setVisibility(View.VISIBLE);
        tvCenter.setText(zoomLiveCard.getText2());
      } else {
        tvCenter.setVisibility(View.GONE);
      }

      if (zoomLiveCard.getCta() != null) {
        if (!TextUtils.isEmpty(zoomLiveCard.getCta().getText())) {
          tvGoLive.setVisibility(View.VISIBLE);
          tvGoLive.setText(zoomLiveCard.getCta().getText());
        }
        // A non-student tap with no students shows the add-students dialog or a toast; otherwise
        // the CTA deeplink opens if present. The tap is then logged in either case.
        tvGoLive.setOnClickListener(view -> {
          if (!presenter.isStudent() && studentCount <= 0) {
            if (hasStudentManagementPermission()) {
              if (!confirmDialog.isShowing()) {
                confirmDialog.show();
              }
            } else {
              showToast("Please Add students to batch first");
            }
          } else if (zoomLiveCard.getCta().getDeeplink() != null) {
            refreshOnResume = true;
            DeeplinkHelper.openDeeplink(requireContext(), zoomLiveCard.getCta().getDeeplink(), null);
          }


          // The current button text is used as the analytics action name, so a card with no CTA
          // text logs nothing.
          if (!TextUtils.isEmpty(tvGoLive.getText())) {
            logBatchEvent(tvGoLive.getText().toString(), batchList, false);
          }

        });
      } else {
        tvGoLive.setVisibility(View.GONE);
      }

      ll_zoom_live.setOnClickListener(view -> {
        if (!presenter.isStudent() && studentCount <= 0) {
          if (hasStudentManagementPermission()) {
            if (!confirmDialog.isShowing()) {
              confirmDialog.show();
            }
          } else {
            showMessage(R.string.faculty_access_error);
          }
        } else if (zoomLiveCard.getCta() != null) {
          //card click will behave as GO LIVE click
          if (zoomLiveCard.getCta().getDeeplink() != null) {
            refreshOnResume = true;
            DeeplinkHelper.openDeeplink(requireContext(), zoomLiveCard.getCta().getDeeplink(), null);
          }
        }

        if (!TextUtils.isEmpty(tvGoLive.getText())) {
          logBatchEvent(tvGoLive.getText().toString(), batchList, false);
        }

      });
      //set emblem to bottom text and emblem icon
      if (zoomLiveCard.getEmblem() != null && !TextUtils.isEmpty(zoomLiveCard.getEmblem().getText())) {
        tvBottomText.setVisibility(View.VISIBLE);
        tvBottomText.setText(zoomLiveCard.getEmblem().getText());
        if (!TextUtils.isEmpty(zoomLiveCard.getEmblem().getIconUrl())) {
          ivBottomText.setVisibility(View.VISIBLE);
          ImageLoader.loadIcon(ivBottomText, zoomLiveCard.getEmblem().getIconUrl(), R.drawable.ic_clock_time_colorsecondarytext);
        } else {
          ivBottomText.setVisibility(View.GONE);
        }
      } else {
        tvBottomText.setVisibility(View.GONE);
        ivBottomText.setVisibility(View.GONE);
      }

      //SHOW EMBLEM2
      if (zoomLiveCard.getEmblem2() != null && !TextUtils.isEmpty(zoomLiveCard.getEmblem2().getText())) {
        llLabel.setVisibility(View.VISIBLE);
        tvLabel.setText(zoomLiveCard.getEmblem2().getText());

        ImageLoader.setTextColor(tvLabel, zoomLiveCard.getEmblem2().getColor(), "#FFFFFF");
        try {
          ImageLoader.tintDrawable(llLabel.getBackground(), Color.parseColor(zoomLiveCard.getEmblem2().getBgColor()));
        } catch (Exception e) {
          ErrorLogger.log(e);
        }
      } else {
        llLabel.setVisibility(View.GONE);
      }

      if (zoomLiveCard.getCanEdit() != Analytics.YesNo.YES.getValue() && zoomLiveCard.getEmblem2() == null) {
        llRightAction.setVisibility(View.GONE);
      } else {
        llRightAction.setVisibility(View.VISIBLE);
      }
      if (zoomLiveCard.getCanEdit() == Analytics.YesNo.YES.getValue() || zoomLiveCard.getCanDelete() == Analytics.YesNo.YES.getValue() || zoomLiveCard.getCanStartnew() == Analytics.YesNo.YES.getValue()) {
        ivDots.setVisibility(View.VISIBLE);
      } else {
        ivDots.setVisibility(View.GONE);
      }
      ivDots.setOnClickListener(view -> showLiveOptions(zoomLiveCard));

    } else {
      ll_zoom_live.setVisibility(View.GONE);
    }
  }


  /**
   * Explains why live classes are unavailable, using the card's eligibility text. When the
   * recharge flag is 1, the sheet offers a recharge button and a later option, and the button
   * opens SmsRechargeActivity with the live extra. Otherwise it shows a single OK button. The
   * sheet closes after the button tap in both cases.
   */
  public final void showLiveCardBuyDialog(BatchList.LiveCard liveCard) {

    BottomSheetDialog purchaseDialog = new BottomSheetDialog(requireContext());
    View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_video_course_buy, null);

    Button btnPurchase = sheetView.findViewById(R.id.btn_purchase);
    TextView tvDoItLater = sheetView.findViewById(R.id.btn_go_back);
    TextView tvTitle = sheetView.findViewById(R.id.title_tv);
    TextView tvDescription = sheetView.findViewById(R.id.description_tv);

    tvTitle.setText("Live Classes");
    tvDescription.setText(liveCard.getEligibilityText());



    if (liveCard.getShowRechargeButton() == 1) {
      btnPurchase.setText("Recharge Now");
      tvDoItLater.setText("Do it Later");
      tvDoItLater.setVisibility(View.VISIBLE);
      btnPurchase.setVisibility(View.VISIBLE);
    } else {
      btnPurchase.setText("OK");
      tvDoItLater.setVisibility(View.GONE);
      btnPurchase.setVisibility(View.VISIBLE);
    }

    tvDoItLater.setOnClickListener(view -> purchaseDialog.dismiss());


    btnPurchase.setOnClickListener(view -> {
      if (liveCard.getShowRechargeButton() == 1) {
        Intent intent = new Intent(requireContext(), SmsRechargeActivity.class);
        intent.putExtra("live",true);
        startActivity(intent);
      }
      purchaseDialog.dismiss();
    });

    purchaseDialog.setContentView(sheetView);
    purchaseDialog.show();
  }


  /**
   * Bottom sheet of live-class actions. Each option is made visible only when its flag equals the
   * YES value, so an option whose flag is off keeps the layout's own visibility. Edit and
   * start-new set refreshOnResume before launching the editor. Delete first asks for confirmation
   * through DeleteLiveSessionListener, which receives this fragment and the card.
   */
  public final void showLiveOptions(BatchList.LiveCard liveCard) {
    BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
    View sheetView = getActivity().getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
    TextView tvOptionOne = sheetView.findViewById(R.id.tv_option_1);
    TextView tvOptionTwo = sheetView.findViewById(R.id.tv_option_2);
    TextView tvOptionThree = sheetView.findViewById(R.id.tv_option_3);
    TextView tvCancel = sheetView.findViewById(R.id.tv_cancel);

    tvOptionOne.setText("Edit Live Class");
    tvOptionTwo.setText("Delete Live Class");
    tvOptionThree.setText("Start New Live Class");

    tvOptionOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0);
    tvOptionTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0, 0, 0);
    tvOptionThree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_go_live_bottom_sheet, 0, 0, 0);

    if (liveCard.getCanEdit() == Analytics.YesNo.YES.getValue()) {
      tvOptionOne.setVisibility(View.VISIBLE);
    }

    if (liveCard.getCanDelete() == Analytics.YesNo.YES.getValue()) {
      tvOptionTwo.setVisibility(View.VISIBLE);
    }

    if (liveCard.getCanStartnew() == Analytics.YesNo.YES.getValue()) {
      tvOptionThree.setVisibility(View.VISIBLE);
    }

    tvOptionOne.setOnClickListener(v -> {
      dialog.dismiss();
      refreshOnResume = true;
      startActivity(AgoraLiveClassesActivity.launcher.editSessionIntent(requireContext(), String.valueOf(liveCard.getLiveSessionId())));
    });

    tvOptionTwo.setOnClickListener(v -> {
      dialog.dismiss();
      final IconConfirmDialog confirmDialog2 = new IconConfirmDialog(requireContext(), 3, R.drawable.ic_delete_dialog, "Remove Confirmation", "Are you sure you want to cancel this live session?", "YES,REMOVE", new DeleteLiveSessionListener(this, liveCard), true, "CANCEL", true);
      confirmDialog2.show();
    });

    tvOptionThree.setOnClickListener(v -> {
      dialog.dismiss();
      refreshOnResume = true;
      // A new session is created against this batch, using the batch entity type and batch id from
      // the current batchList.
      startActivity(AgoraLiveClassesActivity.launcher.newSessionIntent(requireContext(), String.valueOf(Analytics.EntityType.BATCH.getValue()), String.valueOf(batchList.getBatchId())));
    });

    tvCancel.setOnClickListener(v -> dialog.dismiss());

    dialog.setContentView(sheetView);
    dialog.show();

  }

  /**
   * The flag is consumed once: it is cleared right after the refresh starts, so later resumes do
   * not refetch again.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (refreshOnResume) {
      refreshBatch();
      refreshOnResume = false;
    }
  }

  /**
   * Tutors never see this section. For other users, the first announcement is wrapped in a
   * NoticeHistoryItem, kept in the announcement field for the details tap, and shown with at most
   * two lines plus an attachment marker when it has attachments. An empty or null list shows the
   * placeholder and leaves the field holding its previous value.
   */
  public final void showAnnouncements(ArrayList<NoticeHistory> announcements) {
    if (presenter.isTutor()) {
      ll_announcements.setVisibility(View.GONE);
    } else {
      ll_announcements.setVisibility(View.VISIBLE);
      if (announcements != null && announcements.size() > 0) {
        announcement = new NoticeHistoryItem(announcements.get(0));
        tv_announcement_text.setMaxLines(2);
        tv_announcement_text.setText(announcement.getDescription());
        tv_announcement_details.setText(presenter.getAnnouncementDetails(announcement));
        if (announcement.getAttachments().size() > 0) {
          ll_attachment_status.setVisibility(View.VISIBLE);
        } else {
          ll_attachment_status.setVisibility(View.GONE);
        }
        ll_announcements_body.setVisibility(View.VISIBLE);
        tv_announcement_empty.setVisibility(View.GONE);
      } else {
        ll_announcements_body.setVisibility(View.GONE);
        tv_announcement_empty.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * The batch is read from the arguments before bindBatchDetails, which dereferences it. Tutors
   * load the co-owner settings; any other user type loads the timings and hides the tutor-only
   * sections. The method then registers the pull-to-refresh, asks the host to refresh, renders the
   * argument batch through onBatchLoaded and finally subscribes to bus events.
   */
  @Override
  public void setupViews(View v) {

    if (presenter.isStudent() || presenter.isParent()) {
      ctwib_edit_batch_details.setVisibility(View.GONE);
      ctwib_add_batch_timings.setVisibility(View.GONE);
    }
    rv_batches.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    // The spacing dimension is converted from a float resource to whole pixels for the item
    // decoration.
    rv_batches.addItemDecoration(new SpacingItemDecoration((int) (getContext().getResources().getDimension(R.dimen.ayp_16dp)), 0));

    batchList = getArguments().getParcelable("param_batch_details");
    userType = (Analytics.UserType) getArguments().getSerializable("param_user_type");
    if (userType == Analytics.UserType.TUTOR) {
      coownerSettings = getArguments().getParcelable("param_coowner_settings");
    } else {
      timings = getArguments().getParcelableArrayList("param_timings");
      hideBatchSections();
    }
    bindBatchDetails();

    // On a user pull the layout is already refreshing, so isLoading returns false and the fetch
    // for the user's role runs.
    swipe_refresh_layout.setOnRefreshListener(() -> {
      if (!isLoading()) {
        if (userType == Analytics.UserType.TUTOR) {
          presenter.fetchTutorBatchDetails(batchList.getBatchCode());
        } else {
          presenter.fetchStudentBatchDetails(batchList.getBatchCode());
        }
      }
    });

    listener.refreshBatchDetails();
    onBatchLoaded(batchList);
    subscribeToEvents();
  }

  @Override
  public BaseActivity getBaseActivity() {
    return super.getBaseActivity();
  }

  /**
   * Runs before the view is created, so the listener is already set when setupViews and the click
   * handlers use it; a host that does not implement OverviewListener makes this throw a
   * RuntimeException.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OverviewListener) {
      listener = (OverviewListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  /**
   * The spinner is turned on first; isRefreshing then reports true, isLoading returns false, and
   * the negated check lets the fetch run.
   */
  @Override
  public void refreshBatch() {
    swipe_refresh_layout.setRefreshing(true);
    if (!isLoading()) {
      if (userType == Analytics.UserType.TUTOR) {
        presenter.fetchTutorBatchDetails(batchList.getBatchCode());
      } else {
        presenter.fetchStudentBatchDetails(batchList.getBatchCode());
      }
    }
  }

  /**
   * Returns true only when the layout is bound and its spinner is off; the fetch paths in this
   * class run when it returns false.
   */
  @Override
  public boolean isLoading() {
    return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
  }

  @Override
  public void onLoadingFinished() {
    hideLoading();
    swipe_refresh_layout.setRefreshing(false);
  }

  @Override
  public void onLoadingStarted() {
    showLoading();
    swipe_refresh_layout.setRefreshing(true);
  }

  @Override
  public void onMaterialLinkAdd() {
    ActivityTracker.getInstance().track(getBaseActivity());
    Analytics.logEvent("Tutor Material Link Add");
  }

  /**
   * Fetches without consulting isLoading and then marks the data as loaded on the base fragment.
   */
  @Override
  public void onRefresh() {
    if (userType == Analytics.UserType.TUTOR) {
      presenter.fetchTutorBatchDetails(batchList.getBatchCode());
    } else {
      presenter.fetchStudentBatchDetails(batchList.getBatchCode());
    }
    setDataLoaded(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_overview, container, false);
    initViews(view);
    return view;
  }

  /**
   * Order matters: the views are bound and the dependencies injected before the presenter is
   * attached to this view, and setupUi on the base class runs last with the bound views ready.
   */
  public final void initViews(View view) {
    setUnbinder(ButterKnife.bind(this, view));
    getFragmentComponent().inject(this);
    presenter.onAttach(this);
    setupUi((ViewGroup) view);
  }

  /**
   * Full redraw of the screen from a batch. The host is told about the archive state before
   * updateArchiveState reads it back through listener.isArchived(). studentCount is updated after
   * showStudents and before updateArchiveState, which uses it to pick the done button's label.
   */
  @Override
  public void onBatchLoaded(BatchList batchList) {
    presenter.setBatch(batchList);
    setBatchList(batchList);
    showTimings(batchList.getTimings());
    listener.onArchiveStateChanged(batchList.getIsArchive() == 1);

    // Any present or absent count above zero means attendance exists, for example 12 present and 0
    // absent, so the presenter's summary is shown with the Update action; otherwise the Mark
    // action is offered.
    if (batchList.getPresentStudents() > 0 || batchList.getAbsentStudents() > 0) {
      tv_attendance.setText(presenter.getAttendanceText(batchList.getPresentStudents(), batchList.getAbsentStudents()));
      tv_mark_review_attendance.setText("Update");
    } else {
      tv_attendance.setText("No attendance marked");
      tv_mark_review_attendance.setText("Mark");

    }

    // Only hides the add-faculty button; nothing here shows it again on a later load.
    if (presenter.shouldHideAddFaculty()) {
      tv_add_faculty.setVisibility(View.GONE);
    }

    bindBatchDetails();
    showLiveStream(batchList.getLiveCard());
    showZoomLive(batchList.getZoomLiveCard());
    showAnnouncements(batchList.getAnnouncements());
    // Counts are unboxed to int for display, while studentCount keeps the value used by the
    // go-live and attendance gates.
    showStudents(batchList.getStudents(), batchList.getCurrentStudentsCount());
    showFaculties(batchList.getFaculties(), batchList.getCurrentFacultiesCount());
    studentCount = batchList.getCurrentStudentsCount();

    updateArchiveState();

    // Locale.ENGLISH keeps the count in ASCII digits whatever the device locale.
    tv_total_students.setText(String.format(Locale.ENGLISH, "Students (%d)", batchList.getCurrentStudentsCount()));

    // Join requests show only for a count above zero, for example 3 new join requests; tapping
    // opens the students screen with the requests flag true.
    if (batchList.getRequestedStudentsCount() > 0) {
      llJoinRequests.setVisibility(View.VISIBLE);
      tv_join_requests.setText(String.format(Locale.ENGLISH, "%d new join requests", batchList.getRequestedStudentsCount()));
      tv_join_requests.setOnClickListener(view -> listener.openStudents(true));
    } else {
      llJoinRequests.setVisibility(View.GONE);
    }

    layout_students.setOnClickListener(view -> listener.openStudents(false));
    // Sharing is hidden for archived batches and shown only to a tutor whose batch has a share
    // message.
    if (this.batchList.getIsArchive() == Analytics.YesNo.YES.getValue()) {
      iv_share_whatsapp.setVisibility(View.GONE);
    } else if (presenter.isTutor() && !TextUtils.isEmpty(this.batchList.getShareMessage())) {
      iv_share_whatsapp.setVisibility(View.VISIBLE);
    } else {
      iv_share_whatsapp.setVisibility(View.GONE);
    }
  }

  /**
   * A non-empty list shows the first avatar and the presenter's summary built from the list and
   * the total. The second and third slots need enough entries and a non-null element at that
   * index; a list of two shows slots one and two and hides slot three. A null or empty list hides
   * the whole block and leaves the avatars untouched.
   */
  public final void showStudents(ArrayList<StudentBaseModel> studentList, int totalStudents) {
    if (studentList != null && studentList.size() > 0) {
      layout_students.setVisibility(View.VISIBLE);
      tv_students.setText(presenter.getStudentsText(studentList, totalStudents));
      ImageLoader.loadAvatar(iv_student_1, studentList.get(0).getImageUrl(), studentList.get(0).getName());
      iv_student_1.setVisibility(View.VISIBLE);
      if (studentList.size() >= 2 && studentList.get(1) != null) {
        ImageLoader.loadAvatar(iv_student_2, studentList.get(1).getImageUrl(), studentList.get(1).getName());
        iv_student_2.setVisibility(View.VISIBLE);
        if (studentList.size() >= 3 && studentList.get(2) != null) {
          ImageLoader.loadAvatar(iv_student_3, studentList.get(2).getImageUrl(), studentList.get(2).getName());
          iv_student_3.setVisibility(View.VISIBLE);
        } else {
          iv_student_3.setVisibility(View.GONE);
        }
      } else {
        iv_student_2.setVisibility(View.GONE);
        iv_student_3.setVisibility(View.GONE);
      }
    } else {
      layout_students.setVisibility(View.GONE);
    }
  }

  /**
   * Both the header count and the presenter text use the list size, so two faculties give
   * Faculties (2). The avatar rule matches showStudents, and the click listener is attached even
   * when the block is hidden.
   */
  public final void showFaculties(ArrayList<BatchOwner> faculties, int totalFaculties) {
    if (faculties != null && faculties.size() > 0) {
      layout_faculties.setVisibility(View.VISIBLE);
      tv_faculties.setText(presenter.getFacultiesText(faculties, faculties.size()));
      tv_faculties_header.setText("Faculties (" + faculties.size() + ")");
      ImageLoader.loadAvatar(iv_faculty_1, faculties.get(0).getImageUrl(), faculties.get(0).getName());
      iv_faculty_1.setVisibility(View.VISIBLE);
      if (faculties.size() >= 2 && faculties.get(1) != null) {
        ImageLoader.loadAvatar(iv_faculty_2, faculties.get(1).getImageUrl(), faculties.get(1).getName());
        iv_faculty_2.setVisibility(View.VISIBLE);
        if (faculties.size() >= 3 && faculties.get(2) != null) {
          ImageLoader.loadAvatar(iv_faculty_3, faculties.get(2).getImageUrl(), faculties.get(2).getName());
          iv_faculty_3.setVisibility(View.VISIBLE);
        } else {
          iv_faculty_3.setVisibility(View.GONE);
        }
      } else {
        iv_faculty_2.setVisibility(View.GONE);
        iv_faculty_3.setVisibility(View.GONE);
      }
    } else {
      layout_faculties.setVisibility(View.GONE);
    }

    layout_faculties.setOnClickListener(view -> listener.openFaculties());
  }

  /**
   * Packs the session's credentials, title, duration and display options into extras for
   * GoLiveActivity and starts it.
   */
  @Override
  public void startGoLive(LiveSession liveSession, Boolean isDefault) {
    Intent intent = new Intent(requireContext(), GoLiveActivity.class);
    intent.putExtra("EXTRA_USER_ID", liveSession.getUid());
    intent.putExtra("EXTRA_CHANNEL_NAME", liveSession.getChannelName());
    intent.putExtra("EXTRA_APP_ID", liveSession.getAppId());
    intent.putExtra("EXTRA_RTC_TOKEN", liveSession.getAgoraId());
    intent.putExtra("EXTRA_RTM_TOKEN", liveSession.getChatId());
    intent.putExtra("EXTRA_TITLE", liveSession.getTitle());
    intent.putExtra("EXTRA_NAME", liveSession.getTutorName());
    intent.putExtra("EXTRA_DURATION", liveSession.getExpectedDuration());
    intent.putExtra("EXTRA_LIVE_SESSION_ID", liveSession.getLiveSessionId());
    intent.putExtra("EXTRA_ENTITY_TYPE", liveSession.getEntityType());
    intent.putExtra("EXTRA_BATCH_CODE", liveSession.getBatchCode());
    intent.putExtra("EXTRA_IS_LIVE_PRO", liveSession.getShowVideo());
    intent.putExtra("EXTRA_ORIENTATION_MODE", liveSession.getOrientationMode());
    intent.putExtra("EXTRA_LOW_QUALITY", liveSession.getLowQuality());
    intent.putExtra("EXTRA_CAMERA_PROFILE_MOBILE", liveSession.getCameraProfileMobile());
    startActivity(intent);
  }

  /**
   * The presenter is detached and the event subscription disposed before the listener reference is
   * dropped and the base cleanup runs.
   */
  @Override
  public void onDestroy() {

    if (presenter != null) {
      presenter.detachView();
    }
    if (!batchSubscription.isDisposed())
      batchSubscription.dispose();
    listener = null;
    super.onDestroy();
  }

  /**
   * A denial only shows a message; a grant does not reopen the announcement, so the user has to
   * tap again.
   */
  @Override
  public void onPermissionResult(int requestCode, boolean isGranted) {
    if (!isGranted) {
      showMessage("Storage permission required for viewing Announcements !!");
    }
  }

  /**
   * Only logs the toggle; an isArchive value of 1 counts as archived and any other value as
   * unarchived.
   */
  @Override
  public void onBatchArchiveToggled(int isArchive) {
    if (isArchive == 1) {
      logBatchEvent("Batch archived", batchList, false);
    } else {
      logBatchEvent("Batch unarchived", batchList, false);
    }
  }

  /**
   * When archived, the done button turns into Unarchive and the edit and add controls drop to half
   * opacity, though they stay clickable. When not archived, full opacity returns and the label
   * depends on studentCount, for example 0 students gives Add Students.
   */
  public final void updateArchiveState() {
    if (listener.isArchived()) {
      tv_archive_status.setVisibility(View.VISIBLE);
      b_done.setText("Unarchive Batch");
      ctwib_edit_batch_details.setAlpha(0.5f);
      ctwib_add_batch_timings.setAlpha(0.5f);
      tv_add_faculty.setAlpha(0.5f);
      tv_add_student.setAlpha(0.5f);
    } else {
      tv_archive_status.setVisibility(View.GONE);
      ctwib_edit_batch_details.setAlpha(1f);
      ctwib_add_batch_timings.setAlpha(1f);
      tv_add_faculty.setAlpha(1f);
      tv_add_student.setAlpha(1f);
      if (studentCount > 0) {
        b_done.setText("Mark Attendance");
      } else {
        b_done.setText("Add Students");
      }
    }
  }

  /**
   * For an active batch with access, the tap is tracked, then it opens attendance when there are
   * students or add-students when there are none, each behind its permission check; without access
   * nothing happens. For an archived batch, only the owner gets the unarchive confirmation, which
   * asks the presenter to set archive to the NO value with the YES value as the third argument;
   * everyone else gets a message.
   */
  @OnClick(R.id.b_done)
  public void onOpenAttendanceClicked() {
    if (!listener.isArchived()) {
      if (listener.hasBatchAccess()) {
        try {
          HashMap<String, Object> map = new HashMap<>();
          map.put("batchId", batchList.getBatchId());
          map.put("batchCode", batchList.getBatchCode());
          map.put("batchName", batchList.getName());
          ActionTracker.INSTANCE.trackAttendanceClick(requireContext(), map);
        } catch (Exception e) {
          ErrorLogger.log(e);
        }
        if (studentCount > 0) {
          if (hasAttendancePermission()) {
            listener.openAttendance();
          } else {
            showMessage(R.string.faculty_access_error);
          }
        } else {
          if (hasStudentManagementPermission()) {
            listener.openAddStudents();
          } else {
            showMessage(R.string.faculty_access_error);
          }
        }
      }
    } else if (presenter.isBatchOwner(batchList.getOwnerId())) {
      final IconConfirmDialog confirmDialog2 = new IconConfirmDialog(requireContext(), 4, R.drawable.ic_unarchive_dialog, "Unarchive Confirmation", "You are about to unarchive this batch. It will be accessible through batch list for all users. Are you sure you want to proceed?", "YES, UNARCHIVE", new IconConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onNegativeClick(int dialogId) {

        }

        @Override
        public void onPositiveClick(int dialogId) {
          logBatchEventFor(OverviewFragment.this, "Unarchive batch click", getBatchList(OverviewFragment.this), false);
          presenter.updateArchiveStatus(getBatchList(OverviewFragment.this).getBatchCode(), Analytics.YesNo.NO.getValue(), Analytics.YesNo.YES.getValue());
        }
      }, true, "CANCEL", true);
      confirmDialog2.show();
    } else {
      showMessage("Ask batch owner to Unarchive Batch !!");
    }
  }

  @OnClick(R.id.tv_view_all)
  public void onViewAllTimingClick() {
    listener.openBatchTimings();
  }

  /**
   * Tutors need batch access to open announcements, while other users open them directly.
   */
  @OnClick(R.id.tv_view_all_batch)
  public void onViewAllAnnouncementsClicked() {
    if (presenter.isTutor()) {
      if (listener.hasBatchAccess()) {
        listener.onViewAllAnnouncements();
      }
    } else {
      listener.onViewAllAnnouncements();
    }
  }

  /**
   * Allowed for the owner, or for a co-owner whose settings grant edit permission. The editor
   * opens in finally, so a tracking failure is logged without blocking navigation. Archived
   * batches only show the archive message.
   */
  @OnClick(R.id.ctwib_edit_batch_details)
  public void onEditBatchDetailsClicked() {
    if (!listener.isArchived()) {
      if (presenter.isBatchOwner(batchList.getOwnerId()) || (coownerSettings != null && coownerSettings.getBatchEditPermission() == Analytics.YesNo.YES.getValue())) {
        try {
          HashMap<String, Object> map = new HashMap<>();
          map.put("batchId", batchList.getBatchId());
          map.put("batchCode", batchList.getBatchCode());
          ActionTracker.INSTANCE.trackEditBatchClick(getContext(), map);
        } catch (Exception e) {
          ErrorLogger.log(e);
        } finally {
          listener.openEditBatch(12311, false);
        }
      } else {
        showMessage(R.string.faculty_access_error);
      }
    } else {
      showMessage(R.string.archive_batch);
    }
  }

  @OnClick(R.id.ctwib_add_batch_timings)
  public void onEditBatchTimingsClicked() {
    if (!listener.isArchived()) {
      try {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ACTION", "Batch edit timing icon click");
        map.put("batchId", batchList.getBatchId());
        map.put("batchCode", batchList.getBatchCode());
        map.put("batchName", batchList.getName());
        // A null subject list makes toString throw inside this try, so the event is skipped and
        // logged while the navigation below still runs.
        map.put("batchCategory", batchList.getSubjects().toString());
        map.put("batchCourse", batchList.getCourseName());
        AnalyticsTracker.INSTANCE.track(map, requireContext());
      } catch (Exception e) {
        ErrorLogger.log(e);
      }

      // A tutor with subjects goes straight to timings. A tutor without subjects who may edit is
      // asked to add batch details first, and the positive button opens the editor with its own
      // request code; a tutor without edit rights gets the access message. Non-tutors skip this
      // block and open timings below.
      if (presenter.isTutor()) {
        if (batchList.getSubjects() != null && batchList.getSubjects().size() > 0) {
          listener.openBatchTimings();
          return;
        } else {
          if (presenter.isBatchOwner(batchList.getOwnerId()) || (coownerSettings != null && coownerSettings.getBatchEditPermission() == Analytics.YesNo.YES.getValue())) {
            final IconConfirmDialog confirmDialog2 = new IconConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, "Missing Information", "We require few details regarding what subjects you teach to help you create classes.", "ADD BATCH DETAILS", new IconConfirmDialog.ConfirmDialogListener() {
              @Override
              public void onNegativeClick(int dialogId) {

              }

              @Override
              public void onPositiveClick(int dialogId) {
                listener.openEditBatch(1231190, false);
              }
            }, true, "CANCEL", true);
            confirmDialog2.show();
            return;
          } else {
            showMessage(R.string.faculty_access_error);
            return;
          }
        }
      }
      listener.openBatchTimings();
    } else {
      showMessage(R.string.archive_batch);
    }
  }

  /**
   * Requires batch access, an unarchived batch and ownership. It then offers a sheet with two
   * choices: manual entry opens the co-owner form in add mode, and the contacts option opens the
   * contact picker flagged for faculty.
   */
  @OnClick(R.id.tv_add_faculty)
  public void addFaculty() {
    if (listener.hasBatchAccess() && !listener.isArchived()) {
      if (!presenter.isBatchOwner(batchList.getOwnerId())) {
        showMessage("This activity can be performed by the owner of the batch only");
        return;
      }
      try {
        HashMap<String, Object> map = new HashMap<>();
        map.put("batchId", batchList.getBatchId());
        map.put("batchCode", batchList.getBatchCode());
        ActionTracker.INSTANCE.trackAddFacultyClick(getContext(), map);
      } catch (Exception e) {
        ErrorLogger.log(e);
      }

      BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
      View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
      TextView tv_option_header = sheetView.findViewById(R.id.tv_option_header);
      TextView tv_option_1 = sheetView.findViewById(R.id.tv_option_1);
      TextView tv_option_2 = sheetView.findViewById(R.id.tv_option_2);
      TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);

      tv_option_header.setText("Add New Faculty");
      tv_option_1.setText("Add Manually");
      tv_option_2.setText("Add from contacts");

      tv_option_1.setVisibility(View.VISIBLE);
      tv_option_2.setVisibility(View.VISIBLE);
      tv_option_header.setVisibility(View.VISIBLE);

      tv_option_1.setOnClickListener(v1 -> {
        bottomSheetDialog.dismiss();
        onAddFacultyClicked(true);
      });
      tv_option_2.setOnClickListener(v -> {
        bottomSheetDialog.dismiss();
        onAddFacultyClicked(false);
      });

      tv_cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());

      bottomSheetDialog.setContentView(sheetView);
      bottomSheetDialog.show();
    }
  }

  /**
   * Ownership is checked again here because this is also a public entry point outside the sheet.
   */
  public void onAddFacultyClicked(boolean isManualEntry) {
    if (presenter.isBatchOwner(batchList.getOwnerId())) {
      Analytics.trackEvent(getContext(), "Add faculty click ");
      if (isManualEntry)
        openCownerDetails(null, true);
      else
        openAddFacultyFromContacts();
    } else {
      showMessage("This activity can be performed by the owner of the batch only");
    }
  }

  /**
   * Reuses request code 435, so onActivityResult refetches after a successful add from this screen
   * as well.
   */
  public final void openAddFacultyFromContacts() {
    Intent intent = new Intent(getContext(), AddStudentFromContactsActivity.class);
    intent.putExtra("PARAM_BATCH_CODE", batchList.getBatchCode());
    intent.putExtra("PARAM_ADD_FACULTY", true);
    intent.putExtra("PARAM_BATCH_ID", batchList.getBatchId());
    startActivityForResult(intent, 435);
  }


  /**
   * Add mode sends type 78 alone; any other mode sends type 79 together with the co-owner being
   * edited.
   */
  public final void openCownerDetails(BatchOwner cownerDetails, boolean isAddMode) {
    Intent intent = new Intent(getContext(), CownerDetailsActivity.class);
    intent.putExtra("param_batch_details", batchList);
    if (isAddMode)
      intent.putExtra("param_cowner_type", 78);
    else
      intent.putExtra("param_cowner_type", 79)
          .putExtra("param_cowner_details", cownerDetails);

    startActivityForResult(intent, 435);
  }

  /**
   * Both faculty screens report back under 435; on RESULT_OK the tutor fetch runs whatever the
   * user type.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 435 && resultCode == Activity.RESULT_OK) {
      presenter.fetchTutorBatchDetails(batchList.getBatchCode());
    }
  }

  /**
   * Unlike logBatchEvent, this sends only id, code and name, through the injected analytics
   * helper, and nothing here catches an exception it throws.
   */
  public final void logBatchAction(String action, BatchList batchList) {
    HashMap<String, Object> map = new HashMap<>();
    map.put("batchId", batchList.getBatchId());
    map.put("batchCode", batchList.getBatchCode());
    map.put("batchName", batchList.getName());
    analytics.logEvent(action, map);
  }

  /**
   * Requires batch access and an unarchived batch; the tap is tracked with an OVERVIEW source
   * before the student-management permission decides between navigation and the access message.
   */
  @OnClick(R.id.tv_add_student)
  public void onAddStudentsClicked() {
    if (listener.hasBatchAccess() && !listener.isArchived()) {
      try {
        HashMap<String, Object> map = new HashMap<>();
        map.put("batchId", batchList.getBatchId());
        map.put("batchCode", batchList.getBatchCode());
        map.put("batchName", batchList.getName());
        map.put("from", "OVERVIEW");
        ActionTracker.INSTANCE.trackAddStudentsClick(requireContext(), map);
      } catch (Exception e) {
        ErrorLogger.log(e);
      }

      if (hasStudentManagementPermission()) {
        listener.openAddStudents();
      } else {
        showMessage(R.string.faculty_access_error);
      }
    }
  }

  /**
   * Needs batch access and the storage write permission. Without the permission, the request goes
   * out with request code 1 through the presenter's permission list, and the outcome arrives in
   * onPermissionResult.
   */
  @OnClick(R.id.tv_announcement_details)
  public void onViewAnnouncementClicked() {
    if (listener.hasBatchAccess()
    ) {
      if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
        if (announcement != null)
          listener.onViewAnnouncement(announcement);
      } else {
        askPermissions(1, presenter.getPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}));
      }
    }
  }

  /**
   * The tap is tracked first; the share runs only when the batch has a non-empty share message.
   */
  @OnClick(R.id.iv_share_whatsapp)
  public void onWhatsAppShare() {
    try {
      HashMap<String, Object> map = new HashMap<>();
      AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
      map.put("ACTION", "Batch share WhatsApp");
      map.put("batchId", batchList.getBatchId());
      map.put("batchCode", batchList.getBatchCode());
      map.put("batchName", batchList.getName());
      map.put("batchCategory", batchList.getSubjects().toString());
      map.put("batchCourse", batchList.getCourseName());
      AnalyticsTracker.INSTANCE.track(map, requireContext());
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    if (!TextUtils.isEmpty(batchList.getShareMessage())) {
      ShareHelper.Companion.getInstance().shareOnWhatsApp(batchList.getShareMessage(), requireContext());
    }
  }


  /**
   * Any earlier live subscription is disposed first, so repeated calls keep a single subscriber. A
   * BatchCodeEvent replaces the batch code before refreshing, so the fetch uses the new code; a
   * PermissionEvent only refreshes. Events are not filtered by batch.
   */
  public final void subscribeToEvents() {
    if (batchSubscription != null && !batchSubscription.isDisposed())
      batchSubscription.dispose();
    batchSubscription = ((ValmeraApplication) requireActivity().getApplicationContext()).getEventBusPrimary().toObservable().subscribe(eventObj -> {
      if (eventObj instanceof BatchCodeEvent) {
        batchList.setBatchCode(((BatchCodeEvent) eventObj).getBatchCode());
        refreshBatch();
      }
      if (eventObj instanceof PermissionEvent) {
        refreshBatch();
      }

    });
  }


  /**
   * Java's short-circuit OR means coownerSettings is read only when the user is not the batch
   * owner.
   */
  public final boolean hasAttendancePermission() {
    return (presenter.isBatchOwner(batchList.getOwnerId())
        || coownerSettings.getAttendancePermission() == Analytics.YesNo.YES.getValue());
  }

  /**
   * Same rule as hasAttendancePermission, using the co-owner's student-management flag.
   */
  public final boolean hasStudentManagementPermission() {
    return (presenter.isBatchOwner(batchList.getOwnerId())
        || coownerSettings.getStudentManagementPermission() == Analytics.YesNo.YES.getValue());
  }

  /**
   * Static accessors let the anonymous listeners above reach the current batch and host through
   * the fragment reference.
   */
  public static BatchList getBatchList(OverviewFragment fragment) {
    return fragment.batchList;
  }

  public void setBatchList(BatchList batchList) {
    this.batchList = batchList;
  }

  public static OverviewListener getListener(OverviewFragment fragment) {
    return fragment.listener;
  }

  /**
   * Builds the standard batch event map, adding the screen name only on request; any exception
   * while building or sending it is logged rather than thrown to the click handler.
   */
  public final void logBatchEvent(String action, BatchList batchList, boolean needScreenName) {
    try {
      HashMap<String, Object> map = new HashMap<>();
      map.put("ACTION", action);
      map.put("batchId", batchList.getBatchId());
      map.put("batchCode", batchList.getBatchCode());
      map.put("batchName", batchList.getName());
      map.put("batchCategory", batchList.getCategoryName());
      map.put("batchSubject", batchList.getSubjectName());
      map.put("batchCourse", batchList.getCourseName());
      if (needScreenName) {
        map.put("Screen name", "Batch_overview");
      }
      AnalyticsTracker.INSTANCE.track(map, requireContext());
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public static void logBatchEventFor(OverviewFragment fragment, String action, BatchList batchList, boolean needScreenName) {
    fragment.logBatchEvent(action, batchList, needScreenName);
  }

  /**
   * Contract the host activity must fulfil: it answers access and archive queries, opens the
   * related screens and receives archive and timing updates from this fragment.
   */
  public interface OverviewListener {

    boolean hasBatchAccess();

    Boolean isArchived();

    void openAttendance();

    /**
     * True comes from the join-requests link and false from the students block.
     */
    void openStudents(boolean b);

    void openBatchTimings();

    void openFaculties();

    void openAddStudents();

    void onViewAllAnnouncements();

    void refreshBatchDetails();

    /**
     * Callers pass their own request codes, one from the edit button and another from the
     * missing-details prompt, with the flag false.
     */
    void openEditBatch(int requestCode, boolean flag);

    void onViewAnnouncement(NoticeHistoryItem item);

    void onArchiveStateChanged(Boolean isArchived);

    /**
     * Called by showTimings with the days the presenter extracts and isEditable false.
     */
    void onTimingsChanged(ArrayList<Day> timingsList, boolean isEditable);
  }
}
