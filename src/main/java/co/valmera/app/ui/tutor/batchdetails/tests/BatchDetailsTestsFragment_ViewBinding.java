/*
 * Wires a tests fragment's layout into that fragment. The constructor finds each required view in
 * the inflated source by resource id, stores it in the fragment's matching field, and attaches
 * click handlers that forward to the fragment's onSearchClicked and onAddTestClicked. unbind
 * reverses this, so the two calls pair one to one: construct once, unbind once. After unbind the
 * fragment's view fields are null and the three clickable views hold no listener.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the fragment and the three clickable views between construction and unbind; the fragment
 * reference also serves as the bound flag that unbind checks.
 */
public class BatchDetailsTestsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings were already cleared, and a second
     * unbind throws.
     */
    public BatchDetailsTestsFragment target;

    /**
     * Kept only so unbind can detach the search click listener; the fragment also receives this
     * same view as layout_search.
     */
    public View viewLayoutSearch;

    public View viewBtnAddTest;

    /**
     * Has no matching fragment field, so this reference is the only handle unbind has for removing
     * its listener.
     */
    public View viewButtonAddTestHeader;

    /**
     * Each lookup is required: if the layout lacks an id, findRequiredView throws with the quoted
     * description. A cast to the wrong widget type also fails here rather than later, so the
     * fragment's layout must hold every id below with the listed type.
     */
    public BatchDetailsTestsFragment_ViewBinding(final BatchDetailsTestsFragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler, so the listener sits on the
        // exact view stored in layout_search.
        view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        viewLayoutSearch = view;
        // DebouncingOnClickListener ignores further clicks until a re-enable task it posts has
        // run, so a rapid double tap calls onSearchClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.ll_item_batch_test_header = Utils.findRequiredViewAsType(source, R.id.ll_item_batch_test_header, "field 'll_item_batch_test_header'", LinearLayout.class);
        target.rv_tests = Utils.findRequiredViewAsType(source, R.id.rv_tests, "field 'rv_tests'", RecyclerView.class);
        target.rl_tests_present = Utils.findRequiredViewAsType(source, R.id.rl_tests_present, "field 'rl_tests_present'", RelativeLayout.class);
        target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
        // The in-list add button and the header add button further down both route to
        // onAddTestClicked, so that method gets no hint of which one was pressed.
        view = Utils.findRequiredView(source, R.id.btn_add_test, "field 'btn_add_test' and method 'onAddTestClicked'");
        target.btn_add_test = Utils.castView(view, R.id.btn_add_test, "field 'btn_add_test'", Button.class);
        viewBtnAddTest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddTestClicked();
            }
        });
        // Assigned without a cast, so the fragment's ll_no_tests field takes a plain View.
        target.ll_no_tests = Utils.findRequiredView(source, R.id.ll_no_tests, "field 'll_no_tests'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
        target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tvPoints, "field 'tvPoints'", TextView.class);
        target.tvScoreboard = Utils.findRequiredViewAsType(source, R.id.tvScoreboard, "field 'tvScoreboard'", TextView.class);
        target.ivRank = Utils.findRequiredViewAsType(source, R.id.ivRank, "field 'ivRank'", ImageView.class);
        target.textRank = Utils.findRequiredViewAsType(source, R.id.textRank, "field 'textRank'", TextView.class);
        target.textPoints = Utils.findRequiredViewAsType(source, R.id.textPoints, "field 'textPoints'", TextView.class);
        target.ivPoints = Utils.findRequiredViewAsType(source, R.id.ivPoints, "field 'ivPoints'", ImageView.class);
        target.rlBackgroundImage = Utils.findRequiredViewAsType(source, R.id.rlBackgroundImage, "field 'rlBackgroundImage'", RelativeLayout.class);
        target.rlWinPoints = Utils.findRequiredViewAsType(source, R.id.rlWinPoints, "field 'rlWinPoints'", RelativeLayout.class);
        target.ivBottomPoints = Utils.findRequiredViewAsType(source, R.id.ivBottomPoints, "field 'ivBottomPoints'", ImageView.class);
        target.tvWinPoints = Utils.findRequiredViewAsType(source, R.id.tvWinPoints, "field 'tvWinPoints'", TextView.class);
        target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
        target.tv_challenges = Utils.findRequiredViewAsType(source, R.id.tv_challenges, "field 'tv_challenges'", TextView.class);
        target.ll_challenges = Utils.findRequiredViewAsType(source, R.id.ll_challenges, "field 'll_challenges'", LinearLayout.class);
        target.ivWinCardPoints = Utils.findRequiredViewAsType(source, R.id.ivWinCardPoints, "field 'ivWinCardPoints'", ImageView.class);
        target.tvWinCardPoints = Utils.findRequiredViewAsType(source, R.id.tvWinCardPoints, "field 'tvWinCardPoints'", TextView.class);
        target.ll_win_card = Utils.findRequiredViewAsType(source, R.id.ll_win_card, "field 'll_win_card'", CardView.class);
        target.ll_upper_data = Utils.findRequiredViewAsType(source, R.id.ll_upper_data, "field 'll_upper_data'", LinearLayout.class);
        target.cl_header = Utils.findRequiredViewAsType(source, R.id.cl_header, "field 'cl_header'", CoordinatorLayout.class);
        target.rv_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.rv_swipe_refresh, "field 'rv_swipe_refresh'", SwipeRefreshLayout.class);
        // Only the click is bound for this id, so the fragment has no field for it and
        // viewButtonAddTestHeader is its sole reference.
        view = Utils.findRequiredView(source, R.id.button_add_test_header, "method 'onAddTestClicked'");
        viewButtonAddTestHeader = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddTestClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field to a local before clearing it, so the rest of the method still reaches
        // the fragment after this.target is nulled.
        BatchDetailsTestsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first marks the binding as spent, so even if a later step throws, a
        // repeat call is rejected.
        this.target = null;

        // Every field the constructor set is nulled here, so the fragment keeps no views once its
        // view hierarchy is gone. Fragment code that runs after unbind must null-check these
        // fields.
        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.swipe_refresh_layout = null;
        target.ll_item_batch_test_header = null;
        target.rv_tests = null;
        target.rl_tests_present = null;
        target.tv_empty_sub_msg = null;
        target.btn_add_test = null;
        target.ll_no_tests = null;
        target.progressBar = null;
        target.ll_help_videos = null;
        target.tvRank = null;
        target.tvPoints = null;
        target.tvScoreboard = null;
        target.ivRank = null;
        target.textRank = null;
        target.textPoints = null;
        target.ivPoints = null;
        target.rlBackgroundImage = null;
        target.rlWinPoints = null;
        target.ivBottomPoints = null;
        target.tvWinPoints = null;
        target.ivNext = null;
        target.tv_challenges = null;
        target.ll_challenges = null;
        target.ivWinCardPoints = null;
        target.tvWinCardPoints = null;
        target.ll_win_card = null;
        target.ll_upper_data = null;
        target.cl_header = null;
        target.rv_swipe_refresh = null;

        // Removing the listeners drops the anonymous classes that capture the fragment, so these
        // views no longer reference it.
        viewLayoutSearch.setOnClickListener(null);
        viewLayoutSearch = null;
        viewBtnAddTest.setOnClickListener(null);
        viewBtnAddTest = null;
        viewButtonAddTestHeader.setOnClickListener(null);
        viewButtonAddTestHeader = null;
    }
}
