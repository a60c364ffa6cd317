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

import k.c.b;
import k.c.c;

/**
 * Binds the drawer views and click handlers onto the activity; unbind may be called once only.
 */
public class DrawerBaseActivity_ViewBinding implements Unbinder {
    public DrawerBaseActivity target;

    public View changeStudentView;
    public View purchasePremiumView;
    public View shareOnFbView;
    public View shareOnFbHyperlinkView;

    public DrawerBaseActivity_ViewBinding(final DrawerBaseActivity target, View source) {
        this.target = target;

        View view;
        target.civ_dp = c.c(source, R.id.civ_dp, "field 'civ_dp'", CircularImageView.class);
        // These four views carry click handlers and are kept so unbind can detach the listeners.
        view = c.a(source, R.id.ll_change_student, "field 'll_change_student' and method 'onChangeChildClicked'");
        target.ll_change_student = c.a(view, R.id.ll_change_student, "field 'll_change_student'", LinearLayout.class);
        changeStudentView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.onChangeChildClicked();
            }
        });
        target.civ_student_dp = c.c(source, R.id.civ_student_dp, "field 'civ_student_dp'", CircularImageView.class);
        target.tv_name = c.c(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_about_user = c.c(source, R.id.tv_about_user, "field 'tv_about_user'", TextView.class);
        target.rv_drawer_options = c.c(source, R.id.rv_drawer_options, "field 'rv_drawer_options'", RecyclerView.class);
        target.ll_tutor_pro_info = c.c(source, R.id.ll_tutor_pro_info, "field 'll_tutor_pro_info'", LinearLayout.class);
        target.tv_renew_date = c.c(source, R.id.tv_renew_date, "field 'tv_renew_date'", TextView.class);
        view = c.a(source, R.id.rl_purchase_premium, "field 'rl_purchase_premium' and method 'onUpgradeProClicked'");
        target.rl_purchase_premium = c.a(view, R.id.rl_purchase_premium, "field 'rl_purchase_premium'", RelativeLayout.class);
        purchasePremiumView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.onUpgradeProClicked();
            }
        });
        view = c.a(source, R.id.rl_share_on_fb, "field 'rl_share_on_fb' and method 'onShareToFbClicked'");
        target.rl_share_on_fb = c.a(view, R.id.rl_share_on_fb, "field 'rl_share_on_fb'", RelativeLayout.class);
        shareOnFbView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.onShareToFbClicked();
            }
        });
        // Both share views call the same handler.
        view = c.a(source, R.id.ll_share_on_fb_hyperlink, "field 'll_share_on_fb_hyperlink' and method 'onShareToFbClicked'");
        target.ll_share_on_fb_hyperlink = c.a(view, R.id.ll_share_on_fb_hyperlink, "field 'll_share_on_fb_hyperlink'", LinearLayout.class);
        shareOnFbHyperlinkView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.onShareToFbClicked();
            }
        });
        target.ll_guest_login = c.c(source, R.id.ll_guest_login, "field 'll_guest_login'", LinearLayout.class);
        target.btSignUp = c.c(source, R.id.bt_signUp, "field 'btSignUp'", Button.class);
    }

    @Override
    public void unbind() {
        DrawerBaseActivity target = this.target;
        // A second unbind fails instead of clearing twice.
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

        // Listeners are removed so the views no longer keep the activity reachable.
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
