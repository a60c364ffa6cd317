/*
 * Shows a dialog that invites a tutor to upgrade to the premium plan and fills its image, texts
 * and button labels from upgrade data held by DataManager. onCreate injects DataManager through a
 * component built from the host activity and the application. onCreateView inflates and binds the
 * views, and onStart overrides the layout defaults with any non-empty values parsed from the
 * stored JSON. The contact button opens the stored deeplink or, when none is set, the Intercom
 * message composer; both buttons dismiss the dialog.
 */
package co.valmera.app.ui.tutor.upgradepro;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.login_signup_otp.UpgradeToProModel;
import co.valmera.llp.R;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.DaggerActivityComponent;
import co.valmera.app.di.module.ActivityModule;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ImageLoader;

import io.intercom.android.sdk.Intercom;

import androidx.fragment.app.DialogFragment;

import javax.inject.Inject;

import com.google.gson.Gson;

public class UpgradeProTutorFragment extends DialogFragment {

    public static final String TAG = UpgradeProTutorFragment.class.getSimpleName();

    /**
     * Null until injectDependencies runs in onCreate; onStart reads the upgrade data from it.
     */
    @Inject
    public DataManager dataManager;

    @BindView(R.id.ll_pro)
    public LinearLayout ll_pro;

    @BindView(R.id.ll_container_pro)
    public LinearLayout ll_container_pro;

    @BindView(R.id.backView)
    public ImageView backView;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.desc)
    public TextView desc;

    @BindView(R.id.b_contact_sales)
    public Button b_contact_sales;

    @BindView(R.id.tv_do_later)
    public TextView tv_do_later;

    /**
     * Set from the CTA in onStart and stays null when there is no data or no CTA, which makes the
     * contact button fall back to Intercom.
     */
    public DeeplinkModel deeplink;
    public Unbinder unbinder;

    public UpgradeProTutorFragment() {
    }

    /**
     * requireActivity throws if the fragment is not attached, so this is only called from onCreate
     * onward.
     */
    public ActivityComponent buildComponent() {
        return DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(requireActivity()))
                .appComponent(((ValmeraApplication) requireActivity().getApplication()).getAppComponent())
                .build();
    }

    public void injectDependencies() {
        ActivityComponent mActivityComponent = buildComponent();
        mActivityComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        View v = inflater.inflate(R.layout.layout_tutor_upgrade_pro, parent);
        // Makes the dialog window's background transparent so only what the inflated layout draws
        // is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding fills the @BindView fields; the bindings are released in onDestroy.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            final int[] height = new int[1];
            ll_container_pro.post(() -> {
                height[0] = ll_container_pro.getHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The data is kept as a JSON string; a null value or the literal text null means there is
        // no upgrade content, and the layout's defaults stay in place.
        String data = dataManager.getUpgradeProData();
        if (data != null && !data.contentEquals("null")) {
            // Each field below overrides its view only when non-empty, so partial data keeps the
            // layout defaults for the rest.
            UpgradeToProModel model = new Gson().fromJson(data, UpgradeToProModel.class);
            if (!TextUtils.isEmpty(model.getImageUrl())) {
                ImageLoader.loadImage(backView, model.getImageUrl(), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.tutor_premium));
            }

            // Setting title
            if (!TextUtils.isEmpty(model.getTitle())) {
                title.setText(model.getTitle());
            }
            if (!TextUtils.isEmpty(model.getDescription())) {
                desc.setText(model.getDescription());
            }
            if (model.getCta() != null) {
                if (!TextUtils.isEmpty(model.getCta().getTitle())) {
                    b_contact_sales.setText(model.getCta().getTitle());
                }
                if (!TextUtils.isEmpty(model.getCta().getCancel())) {
                    tv_do_later.setText(model.getCta().getCancel());
                }
                deeplink = model.getCta().getDeepLink();
            }
        }
    }

    @OnClick(R.id.b_contact_sales)
    public void onContactSales() {
        openDeeplink(deeplink);
    }

    public final void openDeeplink(DeeplinkModel deeplink) {
        if (deeplink != null) {
            DeeplinkHelper.openDeeplink(requireContext(), deeplink, null);
        } else {
            // Without a deeplink, the Intercom composer opens with the premium request text as its
            // initial message.
            Intercom.client().displayMessageComposer(getString(R.string.str_get_premium_text));
        }
        // The dialog closes on both branches.
        dismiss();
    }

    @OnClick(R.id.tv_do_later)
    public void onDoLaterClicked() {
        dismiss();
    }
}
