/*
 * Shows the user's coin balance and a paged history of coin transactions, and offers a link to an
 * info screen and to a redeem or support flow. On create it injects dependencies, binds views and
 * attaches itself to the presenter. It then builds the toolbar and list and asks for the first
 * page. Later pages are requested when the list is scrolled to its end. The presenter answers
 * through showCredits, which clears the loading flag, reveals the header and appends the page to
 * the adapter.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.creditmanagement.info.CreditInfoActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.llp.R;

import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CreditManagementActivity extends BaseActivity implements CreditManagementView {

    @BindView(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;

    @BindView(R.id.txt_credits)
    public TextView txtCredits;

    @BindView(R.id.txt_num_credits)
    public TextView txtNumCredits;

    @BindView(R.id.recycler_credits)
    public RecyclerView recyclerCredits;

    @BindView(R.id.layout_credits_header)
    public View layoutCreditsHeader;

    @BindView(R.id.layout_no_credits)
    public View layoutNoCredits;

    @Inject
    public CreditManagementPresenter<CreditManagementView> presenter;

    public CreditHistoryAdapter adapter;

    /**
     * Latest total from showCredits, kept so the collapsed app bar can show it. It stays zero
     * until the first non-empty page arrives.
     */
    public int totalCredits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_management);
        // The order matters: bindViews sets the injected presenter and the view fields that
        // setupRecycler and fetchCreditHistory rely on.
        bindViews();
        setupRecycler();
        presenter.fetchCreditHistory();
    }

    public final void bindViews() {
        // presenter is null until injection runs, so onAttach has to follow it.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Coins");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupRecycler() {
        setupToolbar();
        // Starts empty; rows arrive only through addItems from showCredits.
        adapter = new CreditHistoryAdapter(new ArrayList<>(), this, presenter);
        recyclerCredits.setAdapter(adapter);
        recyclerCredits.setLayoutManager(new LinearLayoutManager(this));
        recyclerCredits.setNestedScrollingEnabled(true);

        // Show the total in the title once the header is collapsed
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // verticalOffset is zero when the bar is fully expanded and grows negative as it
            // collapses. For example, a 600px bar with a 150px minimum height counts as collapsed
            // once the offset reaches -450, and the title then shows the total.
            if (collapsingToolbarLayout.getHeight() + verticalOffset <= ViewCompat.getMinimumHeight(collapsingToolbarLayout)) {
                String coinsNumber = ErrorLogger.getNumberFormat().format(totalCredits);
                txtCredits.setText("Total Coins : " + coinsNumber);
            } else {
                txtCredits.setText(getString(R.string.credit_history));
            }
        });

        recyclerCredits.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item is visible
                if (mLinearLayoutManager.findLastVisibleItemPosition() + 1 == mLinearLayoutManager.getItemCount()) {
                    // The loading and has-more checks keep repeated scroll callbacks from starting
                    // overlapping or extra requests. When the list is empty, the last visible
                    // position is -1 and the count is 0, so the end test also passes.
                    if (!presenter.isLoading() && presenter.hasMoreItems()) {
                        presenter.fetchCreditHistory();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before injection set the presenter.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem coinI = menu.findItem(R.id.option_1);
        coinI.setIcon(R.drawable.ic_info);
        coinI.setTitle("");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // The analytics event is logged only when the presenter reports Intercom enabled, but
            // the info screen opens either way.
            if (presenter.isIntercomEnabled()) Analytics.logEvent(this, "Coins info click");
            Intent intent = new Intent(this, CreditInfoActivity.class);
            startActivity(intent);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCredits(String numCredits, ArrayList<CreditsHistory> creditsHistories) {
        // Clearing the flag here lets the scroll listener request the next page.
        presenter.setLoading(false);
        // An empty page changes nothing: the no-credits layout and header keep their state, and
        // totalCredits keeps its last value.
        if (creditsHistories.size() > 0) {
            layoutNoCredits.setVisibility(View.GONE);
            layoutCreditsHeader.setVisibility(View.VISIBLE);
            txtCredits.setVisibility(View.VISIBLE);

            // numCredits must be a plain integer string, or parseInt throws NumberFormatException.
            // The field and the header both use the same parsed value.
            totalCredits = Integer.parseInt(numCredits);
            txtNumCredits.setText(ErrorLogger.getNumberFormat().format(Integer.parseInt(numCredits)));
            adapter.addItems(creditsHistories);
        }
    }

    @OnClick(R.id.txt_redeem)
    public void onRedeemClicked() {
        // With Intercom enabled, the presenter's redeem deep link is opened if there is one,
        // otherwise the Intercom messenger. Without it, Freshchat conversations tagged "support"
        // are shown.
        if (presenter.isIntercomEnabled()) {
            Analytics.logEvent(this, "Coins redeem now click");
            DeeplinkModel link = presenter.getRedeemDeeplink();
            if (link != null) {
                DeeplinkHelper.openDeeplink(this, link, null);
            } else {
                Intercom.client().displayMessenger();
            }
        } else {
            List<String> tagList = new ArrayList<>();
            tagList.add("support");
            Freshchat.showConversations(this,
                    new ConversationOptions().filterByTags(tagList, getString(R.string.app_name)));
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    public ActivityComponent getDataStore() {
        return null;
    }
}
