/*
 * Edits the three fee-reminder flags (one, three and seven days) of a FeeSettings object that
 * arrives in the "PARAM_FEE_SETTINGS" intent extra. onCreate reads the extra, then initialize
 * binds the views, injects and attaches the presenter, and populateNotificationOptions copies the
 * stored flags into the checkboxes. The "Done" menu item writes the checkbox states back into
 * feeSettings and asks the presenter to update them. When the save completes, onSettingsSaved goes
 * through the back path, so the caller gets the settings object as an OK result.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.payments.settings.FeeSettings;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.modules.ui.tutor.feemanagement.settings.notifications.PaymentNotificationsPresenter;
import co.valmera.app.modules.ui.tutor.feemanagement.settings.notifications.PaymentNotificationsView;
import co.valmera.app.utils.Analytics.YesNo;

public class PaymentNotificationsActivity extends BaseActivity implements PaymentNotificationsView {

    /**
     * Comes from the intent extra and is changed in place by saveNotificationOptions. It is null
     * when the extra was missing.
     */
    public FeeSettings feeSettings;

    /**
     * Injected in initialize, attached there and detached in onDestroy.
     */
    @Inject
    public PaymentNotificationsPresenter<PaymentNotificationsView> presenter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.checkbox_one_day)
    public CheckBox checkbox_one_day;

    @BindView(R.id.checkbox_three_day)
    public CheckBox checkbox_three_day;

    @BindView(R.id.checkbox_seven_day)
    public CheckBox checkbox_seven_day;

    @Override
    public void onSettingsSaved() {
        showToast("Settings updated");
        // Reuses the back path so the saved settings go back to the caller as the result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Always RESULT_OK, under the same key the settings arrived with. Leaving without pressing
        // Done returns the object unchanged, because only saveNotificationOptions writes to it.
        setResult(RESULT_OK, new Intent().putExtra("PARAM_FEE_SETTINGS", feeSettings));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_notifications);

        // finish() does not end onCreate, so the steps below still run with feeSettings left null.
        // populateNotificationOptions checks for that null.
        if (!getIntent().hasExtra("PARAM_FEE_SETTINGS")) {
            showToast("Error loading!!");
            finish();
        } else {
            feeSettings = getIntent().getParcelableExtra("PARAM_FEE_SETTINGS");
        }

        // Must run before populateNotificationOptions, which uses the bound toolbar and
        // checkboxes.
        initialize();

        populateNotificationOptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        // The shared single-option menu is relabelled here; option_1 triggers a save in
        // onOptionsItemSelected.
        menu.findItem(R.id.option_1).setTitle("Done");
        return true;
    }

    @Override
    public void onDestroy() {
        // presenter stays null if the activity is destroyed before injection ran.
        if (presenter != null)
            presenter.onDetach();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back and returns the settings without saving them.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            saveNotificationOptions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null, so injection here goes through BaseActivity's component instead.
     */
    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    public final void initialize() {
        // Order matters: views are bound first, then injection goes through the superclass
        // component, then the presenter is attached to this view.
        setUnbinder(ButterKnife.bind(this));
        super.getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notification Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void populateNotificationOptions() {
        setupToolbar();

        if (feeSettings != null) {
            // A box is checked only when the stored value equals YES; any other value leaves it
            // unchecked. For example, a three-day value of NO leaves checkbox_three_day clear.
            if (feeSettings.getNotifications().getOneDayReminder() == YesNo.YES.getValue()) {
                checkbox_one_day.setChecked(true);
            } else {
                checkbox_one_day.setChecked(false);
            }

            if (feeSettings.getNotifications().getThreeDayReminder() == YesNo.YES.getValue()) {
                checkbox_three_day.setChecked(true);
            } else {
                checkbox_three_day.setChecked(false);
            }

            if (feeSettings.getNotifications().getSevenDayReminder() == YesNo.YES.getValue()) {
                checkbox_seven_day.setChecked(true);
            } else {
                checkbox_seven_day.setChecked(false);
            }
        }
    }

    public final void saveNotificationOptions() {
        // Each box is stored as the YES or NO value. feeSettings is changed before the request is
        // sent, and the same object is passed to updateFeeSettings.
        if (checkbox_one_day.isChecked()) {
            feeSettings.getNotifications().setOneDayReminder(YesNo.YES.getValue());
        } else {
            feeSettings.getNotifications().setOneDayReminder(YesNo.NO.getValue());
        }

        if (checkbox_three_day.isChecked()) {
            feeSettings.getNotifications().setThreeDayReminder(YesNo.YES.getValue());
        } else {
            feeSettings.getNotifications().setThreeDayReminder(YesNo.NO.getValue());
        }

        if (checkbox_seven_day.isChecked()) {
            feeSettings.getNotifications().setSevenDayReminder(YesNo.YES.getValue());
        } else {
            feeSettings.getNotifications().setSevenDayReminder(YesNo.NO.getValue());
        }

        presenter.updateFeeSettings(feeSettings, presenter.getRequestScope());
    }
}
