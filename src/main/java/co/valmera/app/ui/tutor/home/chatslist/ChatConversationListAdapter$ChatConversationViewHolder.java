/*
 * Describes one conversation row for a RecyclerView. The @BindView fields name the row's views by
 * resource id for the matching Butter Knife binding to fill. @OnClick routes taps on
 * mainLayoutClick to chatClicked.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class ChatConversationListAdapter$ChatConversationViewHolder extends RecyclerView.ViewHolder {
    /**
     * common_layout_footer and divider are typed as plain View, so the layout may use any view
     * class for them.
     */
    @BindView(R.id.common_layout_footer)
    public View common_layout_footer;

    @BindView(R.id.divider)
    public View divider;

    @BindView(R.id.imageViewUser)
    public CircularImageView imageViewUser;

    @BindView(R.id.textViewLastMessage)
    public TextView textViewLastMessage;

    @BindView(R.id.textViewLastMessageTiming)
    public TextView textViewLastMessageTiming;

    @BindView(R.id.textViewUserName)
    public TextView textViewUserName;

    @BindView(R.id.mainLayoutClick)
    public LinearLayout mainLayoutClick;

    protected ChatConversationListAdapter$ChatConversationViewHolder() {
        super(null);
    }

    @OnClick(R.id.mainLayoutClick)
    public void chatClicked() {
        throw null;
    }
}
