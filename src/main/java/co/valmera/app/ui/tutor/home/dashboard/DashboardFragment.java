/*
 * Shows a tutor's dashboard of counts for batches, students, classes, tests, SMS and coins, with a
 * profile header and entry points to the recharge screen. The fragment binds its views with
 * ButterKnife, gets its presenter injected and attaches itself as the presenter's view; the
 * presenter supplies header data, and onDashboardLoaded takes a fetched model and fills the
 * counters and tiles. A fetch starts from loadData, a pull-to-refresh, or a successful return from
 * the recharge screen under request code 9098. Whether setupViews loads on its own depends on the
 * TO_PERFORM_API_WORK argument read in onAttach.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.home.dashboard.DashboardPresenter;
import co.valmera.app.ui.tutor.home.dashboard.DashboardView;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.ImageLoader;

import m.r.a.p_2;

public class DashboardFragment extends BaseFragment implements DashboardView {

    @BindView(R.id.tv_num_batches) public TextView tv_num_batches;
    @BindView(R.id.iv_dp) public CircularImageView iv_dp;
    @BindView(R.id.tv_name) public TextView tv_name;
    @BindView(R.id.tv_pro) public TextView tv_pro;
    @BindView(R.id.tv_classes_conducted) public TextView tv_classes_conducted;
    @BindView(R.id.tv_total_classes) public TextView tv_total_classes;
    @BindView(R.id.tv_tests_conducted) public TextView tv_tests_conducted;
    @BindView(R.id.tv_sms_sent) public TextView tv_sms_sent;
    @BindView(R.id.tv_num_coins) public TextView tv_num_coins;
    @BindView(R.id.tv_total_students) public TextView tv_total_students;
    @BindView(R.id.tv_signed_up_students) public TextView tv_signed_up_students;
    @BindView(R.id.tv_signed_up_students_text) public TextView tv_signed_up_students_text;
    @BindView(R.id.iv_num_coins) public ImageView iv_num_coins;
    @BindView(R.id.tv_last_month_coins) public TextView tv_last_month_coins;
    @BindView(R.id.iv_last_month_coins) public ImageView iv_last_month_coins;
    @BindView(R.id.tv_projected_coins) public TextView tv_projected_coins;
    @BindView(R.id.iv_projected_coins) public ImageView iv_projected_coins;
    @BindView(R.id.tv_sms_header) public TextView tv_sms_header;
    @BindView(R.id.layout_sms) public View layout_sms;
    @BindView(R.id.tv_sms_left) public TextView tv_sms_left;
    @BindView(R.id.tv_live_left) public TextView tv_live_left;
    @BindView(R.id.tv_profile) public TextView tv_profile;
    @BindView(R.id.layout_live) public LinearLayout layout_live;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;


    @Inject public DashboardPresenter<DashboardView> presenter;
    /**
     * Copied from the TO_PERFORM_API_WORK argument in onAttach, so it is false unless the fragment
     * was built with newInstance(true); setupViews calls loadData only when this is true and no
     * data has been loaded yet.
     */
    public boolean toPerformApiWork;

    /**
     * Stores an empty bundle, so onAttach finds no flag and toPerformApiWork stays false; data
     * then arrives only through loadData, a swipe refresh or a recharge result.
     */
    public static DashboardFragment newInstance() {
        Bundle args = new Bundle();
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DashboardFragment newInstance(boolean toPerformApiWork) {
        Bundle args = new Bundle();
        DashboardFragment fragment = new DashboardFragment();
        // The key must match the one onAttach reads, or the flag silently falls back to false.
        args.putBoolean("TO_PERFORM_API_WORK", toPerformApiWork);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no arguments bundle the field keeps its default of false.
        if (getArguments() != null) {
            toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        initViews(mView);
        return mView;
    }

    public final void initViews(View view) {
        // Order matters: views are bound first so the fields exist, and the presenter is only
        // non-null after inject, so presenter.onAttach(this) must come last.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void setupViews(View view) {
        // Reads the image URL and name from the presenter, so it needs the injection done in
        // initViews.
        refreshHeader();

        // This block only ever makes the pro views visible; otherwise they keep whatever
        // visibility the layout gives them.
        if (presenter.shouldShowProViews()) {
            tv_pro.setVisibility(View.VISIBLE);
            tv_sms_header.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.VISIBLE);
            layout_live.setVisibility(View.VISIBLE);
            tv_profile.setVisibility(View.VISIBLE);
        }

        // Runs after the pro block so it can hide the tag that block just showed.
        if (presenter.shouldHideProTag()) {
            tv_pro.setVisibility(View.GONE);
        }

        // During a swipe the layout is already refreshing, so isLoading() reports false (see its
        // comment) and the fetch goes ahead; the header is redrawn at once, not after the fetch
        // completes.
        swipe_refresh_layout.setOnRefreshListener(() -> {
            if (!isLoading()) {
                presenter.fetchDashboard();
                refreshHeader();
            }
        });

        if (toPerformApiWork && !isDataLoaded()) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is injected in initViews, so it is null if the view was never created.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void hideRefreshLoader() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void showRefreshLoader() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public boolean isLoading() {
        // Returns true only when the layout is bound and isRefreshing() is false. With no bound layout
        // this reports not loading.
        if (swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing())
            return true;
        return false;
    }

    @OnClick({R.id.iv_dp, R.id.tv_profile})
    public void openProfile() {
        startActivity(new Intent(getActivity(), UserProfileActivity.class));
    }

    public final void refreshHeader() {
        ImageLoader.loadProfileImage(iv_dp, presenter.getProfileImageUrl(), presenter.getUserName());
        tv_name.setText(presenter.getUserName());
    }

    @Override
    public void loadData() {
        // Setting the flag right after the fetch is requested, not when it returns, means a failed
        // fetch still counts as loaded for the check in setupViews.
        p_2.b("SCREEN_REPORTS_TUTOR");
        presenter.fetchDashboard();
        setDataLoaded(true);
    }

    @Override
    public void onDashboardLoaded(TutorDashboardModel tutorDashboardModel) {
        tv_num_batches.setText(StringUtils.formatNumber(tutorDashboardModel.getTutorDashboard().getBatches()));
        tv_total_students.setText(StringUtils.formatNumber(tutorDashboardModel.getTutorDashboard().getStudents()));
        tv_signed_up_students.setText(StringUtils.formatNumber(tutorDashboardModel.getTutorDashboard().getSignedUpStudents()));
        // Doubles keep the ratio from truncating to zero, and the int cast drops the fraction: 30
        // of 120 gives 0.25 × 100 = 25, shown as "Students on App (25%)"; 2 of 3 gives 66.67,
        // shown as 66. The %% prints a literal percent sign.
        tv_signed_up_students_text.setText(String.format(Locale.US, "Students on App (%d%%)", (int) ((double) tutorDashboardModel.getTutorDashboard().getSignedUpStudents() / (double) tutorDashboardModel.getTutorDashboard().getStudents() * 100)));
        tv_classes_conducted.setText(StringUtils.formatNumber(tutorDashboardModel.getTutorDashboard().getAttendances()));
        tv_total_classes.setText(StringUtils.formatNumber(tutorDashboardModel.getTutorDashboard().getClasses()));
        tv_tests_conducted.setText(StringUtils.formatNumber(tutorDashboardModel.getTutorDashboard().getTests()));
        tv_sms_sent.setText(StringUtils.formatNumber(tutorDashboardModel.getTutorDashboard().getSms()));

        // Both coin totals arrive as strings; Long.parseLong throws NumberFormatException for null
        // or non-numeric text. Projected coins are cast to long, which drops any fraction before
        // formatting.
        tv_num_coins.setText(StringUtils.formatNumber(Long.parseLong(tutorDashboardModel.getTutorDashboard().getTotalCoins())));
        tv_last_month_coins.setText(StringUtils.formatNumber(Long.parseLong(tutorDashboardModel.getTutorDashboard().getLastMonthCoins())));
        tv_projected_coins.setText(StringUtils.formatNumber((long) tutorDashboardModel.getTutorDashboard().getProjectedCoins()));

        // Only a trend of exactly 1 gets the green up arrow; 0 or any other value shows the red
        // down arrow.
        if (tutorDashboardModel.getTutorDashboard().getProjectedTrend() == 1) {
            ImageLoader.loadImage(iv_projected_coins, null, ErrorLogger.getDrawable(R.drawable.ic_arrow_up_green, getActivity()));
        } else {
            ImageLoader.loadImage(iv_projected_coins, null, ErrorLogger.getDrawable(R.drawable.ic_arrow_down_red, getActivity()));
        }

        // A value of 0 hides the live tile and any other value shows it, overriding the visibility
        // setupViews gave it for pro users.
        if (tutorDashboardModel.getTutorDashboard().getIsLiveClassEnabled() == 0) {
            layout_live.setVisibility(View.GONE);
        } else {
            layout_live.setVisibility(View.VISIBLE);
            tv_live_left.setText(String.format(Locale.ENGLISH, "%s Left", tutorDashboardModel.getTutorDashboard().getLiveVideoCreditLeft()));
        }

        // Remaining SMS is the total minus those sent, e.g. 500 − 120 gives "380 Left".
        tv_sms_left.setText(String.format(Locale.ENGLISH, "%d Left", tutorDashboardModel.getTutorDashboard().getTotalSMS() - tutorDashboardModel.getTutorDashboard().getSms()));

        // Both tiles open the same recharge screen, told apart by the "live" extra; 9098 must
        // match the check in onActivityResult. Each load sets these listeners again, replacing the
        // earlier ones.
        layout_sms.setOnClickListener(v -> startActivityForResult(new Intent(getContext(), SmsRechargeActivity.class).putExtra("live", false), 9098));
        layout_live.setOnClickListener(v -> startActivityForResult(new Intent(getContext(), SmsRechargeActivity.class).putExtra("live", true), 9098));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful recharge refetches; a cancelled one leaves the shown numbers as they
        // are.
        if (requestCode == 9098 && resultCode == Activity.RESULT_OK) {
            presenter.fetchDashboard();
        }
    }

    public void showDashboardTab() {
        // Looks up the index of the reports tab in the host's bottom tabs. A host that is not a
        // BaseHomeActivity, or a null activity once detached, throws inside the try and is logged
        // instead of crashing.
        try {
            ((BaseHomeActivity) getActivity()).indexOfTab("SCREEN_REPORTS", ((BaseHomeActivity) getActivity()).getBottomTabs());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
