package co.valmera.app.ui.common.chatV2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class ChatWindowAdapterV2$ViewHolderText_ViewBinding implements Unbinder {

    public ChatWindowAdapterV2.ViewHolderText target;
    public View viewMessageLayoutLeft;
    public View viewMessageLayoutRight;

    public ChatWindowAdapterV2$ViewHolderText_ViewBinding(final ChatWindowAdapterV2.ViewHolderText target, View source) {
        this.target = target;

        target.tv_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tv_unread_count'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.message_layout_left, "field 'message_layout_left' and method 'onMessageClicked'");
        target.message_layout_left = Utils.castView(view, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
        viewMessageLayoutLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageClicked();
            }
        });
        target.message_left = Utils.findRequiredViewAsType(source, R.id.message_left, "field 'message_left'", TextView.class);
        target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
        target.tvSenderLeft = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'tvSenderLeft'", TextView.class);
        target.tvSeenRight = Utils.findRequiredViewAsType(source, R.id.tvSeenRight, "field 'tvSeenRight'", TextView.class);
        target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", CircularImageView.class);
        target.rl_meta_layout_left = Utils.findRequiredViewAsType(source, R.id.rl_meta_layout_left, "field 'rl_meta_layout_left'", RelativeLayout.class);
        target.iv_meta_left = Utils.findRequiredViewAsType(source, R.id.iv_meta_left, "field 'iv_meta_left'", ImageView.class);
        target.ll_meta_text_left = Utils.findRequiredViewAsType(source, R.id.ll_meta_text_left, "field 'll_meta_text_left'", LinearLayout.class);
        target.delete_image_right = Utils.findRequiredViewAsType(source, R.id.delete_image_right, "field 'delete_image_right'", ImageView.class);
        target.tv_meta_title_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_title_left, "field 'tv_meta_title_left'", TextView.class);
        target.tv_meta_description_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_description_left, "field 'tv_meta_description_left'", TextView.class);
        target.tv_meta_url_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_url_left, "field 'tv_meta_url_left'", TextView.class);
        target.ll_message_right = Utils.findRequiredViewAsType(source, R.id.ll_message_right, "field 'll_message_right'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.message_layout_right, "field 'message_layout_right' and method 'onMessageClicked'");
        target.message_layout_right = Utils.castView(view, R.id.message_layout_right, "field 'message_layout_right'", RelativeLayout.class);
        viewMessageLayoutRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageClicked();
            }
        });
        target.delete_image = Utils.findRequiredViewAsType(source, R.id.delete_image, "field 'delete_image'", ImageView.class);
        target.message_right = Utils.findRequiredViewAsType(source, R.id.message_right, "field 'message_right'", TextView.class);
        target.time_right = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'time_right'", TextView.class);
        target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
        target.message_container_right = Utils.findRequiredViewAsType(source, R.id.message_container_right, "field 'message_container_right'", LinearLayout.class);
        target.ivSentStatus = Utils.findRequiredViewAsType(source, R.id.imageSentStatus_right, "field 'ivSentStatus'", ImageView.class);
        target.rl_meta_layout_right = Utils.findRequiredViewAsType(source, R.id.rl_meta_layout_right, "field 'rl_meta_layout_right'", RelativeLayout.class);
        target.iv_meta_right = Utils.findRequiredViewAsType(source, R.id.iv_meta_right, "field 'iv_meta_right'", ImageView.class);
        target.ll_meta_text_right = Utils.findRequiredViewAsType(source, R.id.ll_meta_text_right, "field 'll_meta_text_right'", LinearLayout.class);
        target.tv_meta_title_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_title_right, "field 'tv_meta_title_right'", TextView.class);
        target.tv_meta_description_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_description_right, "field 'tv_meta_description_right'", TextView.class);
        target.tv_meta_url_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_url_right, "field 'tv_meta_url_right'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatWindowAdapterV2.ViewHolderText target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_unread_count = null;
        target.message_layout_left = null;
        target.message_left = null;
        target.time_left = null;
        target.tvSenderLeft = null;
        target.tvSeenRight = null;
        target.ivUserImage = null;
        target.rl_meta_layout_left = null;
        target.iv_meta_left = null;
        target.ll_meta_text_left = null;
        target.delete_image_right = null;
        target.tv_meta_title_left = null;
        target.tv_meta_description_left = null;
        target.tv_meta_url_left = null;
        target.ll_message_right = null;
        target.message_layout_right = null;
        target.delete_image = null;
        target.message_right = null;
        target.time_right = null;
        target.textViewTapToResend = null;
        target.message_container_right = null;
        target.ivSentStatus = null;
        target.rl_meta_layout_right = null;
        target.iv_meta_right = null;
        target.ll_meta_text_right = null;
        target.tv_meta_title_right = null;
        target.tv_meta_description_right = null;
        target.tv_meta_url_right = null;
        target.date = null;

        viewMessageLayoutLeft.setOnClickListener(null);
        viewMessageLayoutLeft = null;
        viewMessageLayoutRight.setOnClickListener(null);
        viewMessageLayoutRight = null;
    }
}
