/*
 * Shows how coins can be earned, as a list of reasons with their amounts plus a block of terms
 * text. On create it injects the presenter, binds views and attaches itself. It then builds the
 * toolbar and an empty list, and asks the presenter for the data only if a network is available;
 * otherwise it shows a toast and closes. The presenter replies with showCreditInfo, which replaces
 * the list and sets the terms, or with onLoadError, which also closes the screen.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.credit.CreditInfo;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class CreditInfoActivity extends BaseActivity implements CreditInfoView {

    @Inject
    public CreditInfoPresenter<CreditInfoView> presenter;

    @BindView(R.id.recycler_credit_info)
    public RecyclerView recyclerCreditInfo;

    @BindView(R.id.tv_credit_terms)
    public TextView tv_credit_terms;

    public CreditInfoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_info);
        bindViews();
        setupRecycler();
    }

    public final void bindViews() {
        // presenter is null until injection runs, so onAttach has to follow it.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public ActivityComponent getDataStore() {
        return null;
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Earn Coins");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupRecycler() {
        setupToolbar();
        ViewCompat.setNestedScrollingEnabled(recyclerCreditInfo, false);
        adapter = new CreditInfoAdapter(new ArrayList<>(), this);
        recyclerCreditInfo.setAdapter(adapter);
        recyclerCreditInfo.setLayoutManager(new LinearLayoutManager(this));

        // The fetch comes after the adapter is set, since showCreditInfo writes into it.
        if (isNetworkAvailable()) {
            presenter.fetchCreditInfo();
        } else {
            showToast("Internet connection error !!");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCreditInfo(CreditInfo info) {
        // The whole list is replaced, so a repeated call shows only the newest items rather than
        // appending them.
        adapter.replaceItems(info.getCreditInfoItems());
        tv_credit_terms.setText(info.getTermsText());
    }

    @Override
    public void onLoadError() {
        // A failed load closes the screen after the toast instead of leaving an empty list.
        showToast("Error showing credit values !!");
        finish();
    }
}
