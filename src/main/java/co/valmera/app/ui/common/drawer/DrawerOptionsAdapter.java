/*
 * Feeds the navigation drawer list with options taken from the organization details returned by
 * the presenter. Options are copied once when the adapter is constructed. Each row shows an icon
 * and a display name, plus an optional badge. Row clicks are passed to the OptionClickListener
 * with the option at the clicked position.
 */
package co.valmera.app.ui.common.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.llp.R;

import io.intercom.android.sdk.Intercom;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.main.home.ParentHomeView;
import co.valmera.app.ui.main.home.Presenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;

public class DrawerOptionsAdapter extends RecyclerView.Adapter<DrawerOptionsAdapter.DrawerOptionsViewHolder> {

    private Context context;
    private ArrayList<DrawerOptionsModel> options;
    private OptionClickListener listener;
    private Presenter<ParentHomeView> callback;


    public DrawerOptionsAdapter(Context context, int userType, Presenter<ParentHomeView> callback) {
        this.context = context;
        this.callback = callback;
        // The callback must be assigned before this call, because loadOptions reads the
        // organization details through it.
        options = loadOptions(context, userType);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setListener(OptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DrawerOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_drawer, parent, false);
        return new DrawerOptionsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DrawerOptionsViewHolder holder, int position) {
        final DrawerOptionsModel option = options.get(position);
        // The "NEW" badge set here survives only for options whose type is null. For typed options
        // the branch below sets the badge again. For example, a highlighted STUDY_MATERIAL option
        // shows "FREE", and a highlighted option of another type loses its badge.
        if (option.getDrawerActionHighlight() == Analytics.YesNo.YES.getValue()) {
            holder.tv_count.setText("NEW");
            holder.rl_badge.setVisibility(View.VISIBLE);
        } else {
            holder.rl_badge.setVisibility(View.GONE);
        }
        // An option without a local type gets its icon from a URL, with the app logo drawable
        // passed as the fallback.
        if (option.getType() == null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_logo);
            ImageLoader.loadImage(holder.iv_option, option.getDrawerIconUrl(), drawable);
        } else {
            Drawable drawable = ErrorLogger.getDrawable(option.getLocalIcon(), context);
            holder.iv_option.setImageDrawable(drawable);
            if (option.getType() == Analytics.DrawerOptionType.HELP_SUPPORT) {
                Intercom intercom = Intercom.client();
                // The badge shows the Intercom client's unread conversation count at bind time.
                // For example, 3 unread conversations show "+3", and 0 hides the badge.
                int count = intercom.getUnreadConversationCount();
                if (count > 0) {
                    holder.tv_count.setText("+" + String.valueOf(count));
                    holder.rl_badge.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_badge.setVisibility(View.GONE);
                }
            } else if (option.getType() == Analytics.DrawerOptionType.STUDY_MATERIAL) {
                holder.tv_count.setText("FREE");
                holder.rl_badge.setVisibility(View.VISIBLE);
            } else {
                holder.rl_badge.setVisibility(View.GONE);
            }
        }
        holder.tv_option.setText(option.getDisplayName());
    }

    public interface OptionClickListener {
        void onOptionClick(DrawerOptionsModel option);
    }

    public class DrawerOptionsViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_option)
        protected ImageView iv_option;
        @BindView(R.id.tv_option)
        protected TextView tv_option;
        @BindView(R.id.tv_count)
        protected TextView tv_count;
        @BindView(R.id.rl_badge)
        protected RelativeLayout rl_badge;

        public DrawerOptionsViewHolder(View itemView) {
            // Being an inner class, the holder reads the adapter's context, listener and options
            // list directly.
            super(context, itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(v -> {
                // During removal or layout the adapter position can be NO_POSITION (-1), and
                // options.get(-1) would throw. Such clicks are ignored.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onOptionClick(options.get(getAdapterPosition()));
            });
        }
    }

    /**
     * Returns a new list that the adapter owns. It is empty when there are no organization details
     * or the drawer options list is null or empty.
     */
    private ArrayList<DrawerOptionsModel> loadOptions(Context context, int userType) {
        ArrayList<DrawerOptionsModel> modelList = new ArrayList<>();
        OrganizationDetails organizationDetails;
        organizationDetails = callback.getOrganizationDetails();
        if (organizationDetails != null) {
            ArrayList<DrawerOptionsModel> list = organizationDetails.getDrawerOptions();
            if (list != null && list.size() > 0) {
                modelList.addAll(list);
            }
        }
        return modelList;
    }
}
