/*
 * Shows a free-material pop-up dialog whose single button closes it, logs an analytics event and
 * opens the free resources screen. Views are bound when the view is created and unbound when the
 * fragment is destroyed.
 */
package co.valmera.app.ui.student.freematerial;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.llp.R;

import androidx.fragment.app.DialogFragment;

import co.valmera.app.utils.Analytics;

public class AfterSignupFragment extends DialogFragment {

    public Unbinder unbinder;
    @BindView(R.id.rl_container)
    public RelativeLayout rl_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_free_material, container);
        // A transparent window background lets only the inflated layout's own shape show, not the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        // The unbinder is null if the view was never created, so it is checked before unbinding.
        if (unbinder!=null)unbinder.unbind();
        super.onDestroy();
    }

    @OnClick(R.id.b_contact_sales)
    public void onViewFreeResourcesClicked(){
        // The dialog is dismissed first, then the event is logged with the fragment's context and
        // the activity is started.
        dismiss();
        Analytics.trackEvent(getContext(),"Free resources pop-up click");
        startActivity(new Intent(getActivity(), FreeResourcesActivity.class));
    }
}
