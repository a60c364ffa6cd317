/*
 * Shows a tutor's payment settings and leads to the caretaker, notification, structures and
 * tax-detail screens. onCreate requires a current tutor id. It then injects and attaches the
 * presenter, decides whether the caretaker row is shown and asks the presenter to fetch the fee
 * settings, which arrive in onFeeSettingsLoaded. The loaded FeeSettings object is shared state: it
 * drives the easy EMI section, is passed to the notification and tax screens, and is replaced by
 * whatever those screens return. Toggling the easy EMI switch opens a confirmation dialog that
 * either asks the presenter to change the status or puts the switch back.
 */
package co.valmera.app.ui.tutor.feemanagement.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettings;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.notifications.PaymentNotificationsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.structures.StructuresSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.taxdetails.TaxDetailsActivity;
import co.valmera.llp.R;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.feemanagement.settings.PaymentSettingsPresenter;
import co.valmera.app.utils.Analytics;

public class PaymentSettingsActivity extends BaseActivity {

    @Inject
    public PaymentSettingsPresenter<MvpView> presenter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.layout_caretaker)
    public View layoutCaretaker;
    @BindView(R.id.tvLearnMore)
    public TextView tvLearnMore;

    @BindView(R.id.swEasyEmiStatus)
    public Switch swEasyEmiStatus;
    @BindView(R.id.llEzCredit)
    public LinearLayout llEzCredit;

    /**
     * Tutor id from the launching intent, compared with the presenter's tutor id to decide
     * caretaker visibility; it is -1 when the extra is present but holds no int.
     */
    public int currentTutorId;

    /**
     * Null until onFeeSettingsLoaded runs, and replaced when the notification or tax screen
     * returns RESULT_OK.
     */
    public FeeSettings feeSettings;


    /**
     * Runs on every user toggle after the switch has already changed; the dialog confirms the new
     * state isChecked, and only the positive button keeps it.
     */
    public CompoundButton.OnCheckedChangeListener easyEmiCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSettingsActivity.this);
            if (!isChecked) {
                builder.setMessage("Are you sure you want to turn off the EZCred easy emi options? The previously paid data will be maintained but no new student will be able to use the services. Do you agree?");
                builder.setPositiveButton("YES, TURN OFF", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The status is sent only once settings have loaded, since the id comes
                        // from them; otherwise confirming does nothing and the switch keeps its
                        // new position.
                        if (feeSettings != null) {
                            presenter.updateEzEmiStatus(feeSettings.getId(), Analytics.EasyEmiStatus.OFF, presenter.getToken());
                        }
                    }
                });
            } else {
                builder.setMessage("Are you sure you want to turn on the EZCred easy emi options? New students will be able to use the services if applicable. Do you agree?");
                builder.setPositiveButton("YES, TURN ON", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (feeSettings != null) {
                            presenter.updateEzEmiStatus(feeSettings.getId(), Analytics.EasyEmiStatus.ON, presenter.getToken());
                        }
                    }
                });
            }
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Revert the switch without triggering this listener again
                    swEasyEmiStatus.setOnCheckedChangeListener(null);
                    swEasyEmiStatus.setChecked(!isChecked);
                    swEasyEmiStatus.setOnCheckedChangeListener(easyEmiCheckedListener);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing the dialog reverts the switch the same way as CANCEL
                    swEasyEmiStatus.setOnCheckedChangeListener(null);
                    swEasyEmiStatus.setChecked(!isChecked);
                    swEasyEmiStatus.setOnCheckedChangeListener(easyEmiCheckedListener);
                }
            });
            builder.show();
        }
    };

    @Override
    public void onFeeSettingsFailed() {
        // Without settings the screen has nothing to show, so it closes after the message.
        showMessage("Error loading, Try again!!");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes match the ones used to launch the notification and tax screens, and
        // each replaces the settings with the copy sent back; any other result keeps the current
        // settings.
        if (requestCode == 857) {
            if (resultCode == RESULT_OK) {
                feeSettings = data.getParcelableExtra("PARAM_FEE_SETTINGS");
            }
        } else if (requestCode == 465) {
            if (resultCode == RESULT_OK) {
                feeSettings = data.getParcelableExtra("PARAM_FEE_SETTINGS");
            }
        }
    }

    @OnClick(R.id.layout_caretaker)
    public void onCareTakerSettings() {
        // The view type value is passed unchanged to the caretaker screen.
        startActivity(new Intent(PaymentSettingsActivity.this, CaretakerSettingsActivity.class)
                .putExtra("PARAM_VIEW_TYPE", 101));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_settings);
        // The tutor id is required; without it the screen finishes before injection, which leaves
        // the presenter null.
        if (getIntent().hasExtra("PARAM_CURRENT_TUTOR_ID")) {
            currentTutorId = getIntent().getIntExtra("PARAM_CURRENT_TUTOR_ID", -1);
            // Injection must come before the visibility check and the fetch, because both use the
            // presenter.
            initInjection();
            updateCaretakerVisibility();
            presenter.fetchFeeSettings(presenter.getToken());
        } else {
            showMessage("Error loading!!");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null when onCreate finished early without injecting, hence the guard
        // before detaching.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @OnClick(R.id.layout_notification_settings)
    public void onNotificationSettingsClicked() {
        Analytics.trackEvent(PaymentSettingsActivity.this, "Fee Reminder Settings click");
        // Passes the current settings, still null if the fetch has not completed, and expects
        // updated settings back under the same key.
        startActivityForResult(new Intent(PaymentSettingsActivity.this, PaymentNotificationsActivity.class)
                        .putExtra("PARAM_FEE_SETTINGS", feeSettings),
                857);
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.layout_manage_structures)
    public void onStructureSettingsClicked() {
        startActivity(new Intent(PaymentSettingsActivity.this, StructuresSettingsActivity.class));
    }

    @OnClick(R.id.layout_tax_details)
    public void onTaxSettingsClicked() {
        // Same contract as the notification screen: the current settings go out and the updated
        // settings come back through onActivityResult.
        startActivityForResult(new Intent(PaymentSettingsActivity.this, TaxDetailsActivity.class)
                        .putExtra("PARAM_FEE_SETTINGS", feeSettings),
                465);
    }

    public final void initInjection() {
        setUnbinder(ButterKnife.bind(this));
        // Injection goes through the base class's component, not this class's override of
        // getActivityComponent.
        super.getActivityComponent().inject(this);
        presenter.onAttach(this);
    }


    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Also sets up the toolbar, and runs once from onCreate before the settings load.
     */
    public final void updateCaretakerVisibility() {
        setupToolbar();
        // The caretaker row appears only for an owner viewing their own tutor id; any other
        // combination hides it.
        if (presenter.isOwner() && currentTutorId == presenter.getTutorId()) {
            layoutCaretaker.setVisibility(View.VISIBLE);
        } else {
            layoutCaretaker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {
        feeSettings = feeSettingsModel.getFeeSettings();
        // The easy EMI section changes only when the organisation allows EMI; otherwise its views
        // keep their layout defaults.
        if (feeSettings.getOrgEMIAllowed() == Analytics.YesNo.YES.getValue()) {
            // An availability of -1 shows the learn-more link instead of the switch; tapping it
            // asks the presenter to create a lead, whose response goes to handleLeadResponse.
            if (feeSettings.getEzEMIAvailable() == -1) {
                llEzCredit.setVisibility(View.VISIBLE);
                tvLearnMore.setVisibility(View.VISIBLE);
                tvLearnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.createLead(null);
                    }
                });
                swEasyEmiStatus.setVisibility(View.GONE);
            } else if (feeSettings.getEzEMIAvailable() == Analytics.YesNo.NO.getValue()) {
                llEzCredit.setVisibility(View.VISIBLE);
                tvLearnMore.setVisibility(View.GONE);
                swEasyEmiStatus.setVisibility(View.VISIBLE);
                // The listener is removed while the switch state is set, so loading the settings
                // does not open the confirmation dialog; it is attached again afterwards.
                swEasyEmiStatus.setOnCheckedChangeListener(null);
                swEasyEmiStatus.setSelected(false);
                swEasyEmiStatus.setOnCheckedChangeListener(easyEmiCheckedListener);
            } else if (feeSettings.getEzEMIAvailable() == Analytics.YesNo.YES.getValue()) {
                llEzCredit.setVisibility(View.VISIBLE);
                tvLearnMore.setVisibility(View.GONE);
                swEasyEmiStatus.setVisibility(View.VISIBLE);
                swEasyEmiStatus.setOnCheckedChangeListener(null);
                // The switch is shown checked for YES, again with the listener removed so no
                // dialog appears; values other than -1, NO and YES leave the section untouched.
                swEasyEmiStatus.setChecked(true);
                swEasyEmiStatus.setOnCheckedChangeListener(easyEmiCheckedListener);
            }
        }
    }

    @Override
    public void handleLeadResponse(CreateLeadResponse createLeadResponse) {
        // Opens the lead link through ACTION_VIEW when the response carries a non-empty link;
        // missing data or an empty link only shows a message.
        if (createLeadResponse.getData() != null && !TextUtils.isEmpty(createLeadResponse.getData().getLead_link())) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = createLeadResponse.getData().getLead_link();
            i.setData(Uri.parse(url));
            startActivity(i);
        } else {
            showMessage("Invalid lead link!");
        }
    }
}
