/*
 * Fills a conversation row's view holder from its item view with Butter Knife and forwards
 * debounced taps on the row's main layout to chatClicked. unbind is valid once; it nulls the
 * holder's fields and removes that listener.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class ChatConversationListAdapter$ChatConversationViewHolder_ViewBinding implements Unbinder {
    public ChatConversationListAdapter$ChatConversationViewHolder target;

    /**
     * The clickable row layout, held here because unbind clears target.mainLayoutClick before
     * detaching its listener.
     */
    public View viewMainLayoutClick;

    public ChatConversationListAdapter$ChatConversationViewHolder_ViewBinding(final ChatConversationListAdapter$ChatConversationViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field when the id is missing
        // or the view's class does not match.
        target.textViewUserName = Utils.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
        target.textViewLastMessageTiming = Utils.findRequiredViewAsType(source, R.id.textViewLastMessageTiming, "field 'textViewLastMessageTiming'", TextView.class);
        target.textViewLastMessage = Utils.findRequiredViewAsType(source, R.id.textViewLastMessage, "field 'textViewLastMessage'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.mainLayoutClick, "field 'mainLayoutClick' and method 'chatClicked'");
        target.mainLayoutClick = Utils.castView(view, R.id.mainLayoutClick, "field 'mainLayoutClick'", LinearLayout.class);
        viewMainLayoutClick = view;
        // A tap inside the debounce window after another handled tap is ignored, so quick repeated
        // taps call chatClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chatClicked();
            }
        });
        target.imageViewUser = Utils.findRequiredViewAsType(source, R.id.imageViewUser, "field 'imageViewUser'", CircularImageView.class);
        // Bound without a type, so any view class fits.
        target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        ChatConversationListAdapter$ChatConversationViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewUserName = null;
        target.textViewLastMessageTiming = null;
        target.textViewLastMessage = null;
        target.mainLayoutClick = null;
        target.imageViewUser = null;
        target.common_layout_footer = null;
        target.divider = null;

        // Detaching the listener releases its captured reference to the holder.
        viewMainLayoutClick.setOnClickListener(null);
        viewMainLayoutClick = null;
    }
}
