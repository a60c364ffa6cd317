/*
 * Connects DrawerBaseActivity's header fields to views inside a given root and routes clicks on
 * four of them to the activity's handler methods. The constructor looks up each view by id and
 * fails with a message naming the field when a required view is absent or of the wrong type. It
 * keeps the four clickable views so unbind can detach their listeners. unbind clears every field
 * and listener once; a second call throws.
 */
package co.valmera.app.ui.common.drawer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DrawerBaseActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    public DrawerBaseActivity target;

    /**
     * These four views are kept only so unbind can remove the click listeners set on them.
     */
    public View changeStudentView;
    public View purchasePremiumView;
    public View shareOnFbView;
    public View shareOnFbHyperlinkView;

    public DrawerBaseActivity_ViewBinding(final DrawerBaseActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source, so the layout must contain every
        // header view.
        target.civ_dp = Utils.findRequiredViewAsType(source, R.id.civ_dp, "field 'civ_dp'", CircularImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_change_student, "field 'll_change_student' and method 'onChangeChildClicked'");
        target.ll_change_student = Utils.castView(view, R.id.ll_change_student, "field 'll_change_student'", LinearLayout.class);
        changeStudentView = view;
        // The debounced listener collapses rapid repeat taps before calling the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChangeChildClicked();
            }
        });
        target.civ_student_dp = Utils.findRequiredViewAsType(source, R.id.civ_student_dp, "field 'civ_student_dp'", CircularImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_about_user = Utils.findRequiredViewAsType(source, R.id.tv_about_user, "field 'tv_about_user'", TextView.class);
        target.rv_drawer_options = Utils.findRequiredViewAsType(source, R.id.rv_drawer_options, "field 'rv_drawer_options'", RecyclerView.class);
        target.ll_tutor_pro_info = Utils.findRequiredViewAsType(source, R.id.ll_tutor_pro_info, "field 'll_tutor_pro_info'", LinearLayout.class);
        target.tv_renew_date = Utils.findRequiredViewAsType(source, R.id.tv_renew_date, "field 'tv_renew_date'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_purchase_premium, "field 'rl_purchase_premium' and method 'onUpgradeProClicked'");
        target.rl_purchase_premium = Utils.castView(view, R.id.rl_purchase_premium, "field 'rl_purchase_premium'", RelativeLayout.class);
        purchasePremiumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUpgradeProClicked();
            }
        });
        // Both share views call onShareToFbClicked, so either variant starts the same share flow.
        view = Utils.findRequiredView(source, R.id.rl_share_on_fb, "field 'rl_share_on_fb' and method 'onShareToFbClicked'");
        target.rl_share_on_fb = Utils.castView(view, R.id.rl_share_on_fb, "field 'rl_share_on_fb'", RelativeLayout.class);
        shareOnFbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShareToFbClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share_on_fb_hyperlink, "field 'll_share_on_fb_hyperlink' and method 'onShareToFbClicked'");
        target.ll_share_on_fb_hyperlink = Utils.castView(view, R.id.ll_share_on_fb_hyperlink, "field 'll_share_on_fb_hyperlink'", LinearLayout.class);
        shareOnFbHyperlinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShareToFbClicked();
            }
        });
        target.ll_guest_login = Utils.findRequiredViewAsType(source, R.id.ll_guest_login, "field 'll_guest_login'", LinearLayout.class);
        // The sign-up button gets no listener here; updateHeader attaches one for guests.
        target.btSignUp = Utils.findRequiredViewAsType(source, R.id.bt_signUp, "field 'btSignUp'", Button.class);
    }

    @Override
    public void unbind() {
        DrawerBaseActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.civ_dp = null;
        target.ll_change_student = null;
        target.civ_student_dp = null;
        target.tv_name = null;
        target.tv_about_user = null;
        target.rv_drawer_options = null;
        target.ll_tutor_pro_info = null;
        target.tv_renew_date = null;
        target.rl_purchase_premium = null;
        target.rl_share_on_fb = null;
        target.ll_share_on_fb_hyperlink = null;
        target.ll_guest_login = null;
        target.btSignUp = null;

        // Detaching the listeners drops each view's reference back to the activity, which the
        // listeners hold through the captured target.
        changeStudentView.setOnClickListener(null);
        changeStudentView = null;
        purchasePremiumView.setOnClickListener(null);
        purchasePremiumView = null;
        shareOnFbView.setOnClickListener(null);
        shareOnFbView = null;
        shareOnFbHyperlinkView.setOnClickListener(null);
        shareOnFbHyperlinkView = null;
    }
}
