package co.valmera.app.ui.common.chatV2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatWindowAdapterV2$ViewHolderMultimedia_ViewBinding implements Unbinder {
    public ChatWindowAdapterV2.ViewHolderMultimedia target;

    public View viewMessageLayoutLeft;

    public View viewLeftInner;

    public View viewDownloadLeft;

    public View viewDoodleLeft;

    public View viewMessageLayoutRight;

    public View viewRightInner;

    public View viewDownloadRight;

    public View viewResendRight;

    public View viewDoodleRight;

    public View viewResendLeft;

    public ChatWindowAdapterV2$ViewHolderMultimedia_ViewBinding(final ChatWindowAdapterV2.ViewHolderMultimedia target, View source) {
        this.target = target;

        target.tv_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tv_unread_count'", TextView.class);
        target.tvSenderLeft = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'tvSenderLeft'", TextView.class);
        target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", CircularImageView.class);
        target.tvSeenRight = Utils.findRequiredViewAsType(source, R.id.tvSeenRight, "field 'tvSeenRight'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.message_layout_left, "field 'message_layout_left' and method 'onMessageClicked'");
        target.message_layout_left = Utils.castView(view, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
        viewMessageLayoutLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageClicked();
            }
        });
        target.message_width_change_layout_left_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_left_outer, "field 'message_width_change_layout_left_outer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner' and method 'onImageDownloadLeftClicked'");
        target.message_width_change_layout_left_inner = Utils.castView(view, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner'", RelativeLayout.class);
        viewLeftInner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageDownloadLeftClicked();
            }
        });
        target.imageView_message_left = Utils.findRequiredViewAsType(source, R.id.imageView_message_left, "field 'imageView_message_left'", ImageView.class);
        target.progress_bar_left = Utils.findRequiredViewAsType(source, R.id.progress_bar_left, "field 'progress_bar_left'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.imageView_download_left, "field 'imageView_download_left' and method 'onImageDownloadLeftClicked'");
        target.imageView_download_left = Utils.castView(view, R.id.imageView_download_left, "field 'imageView_download_left'", ImageView.class);
        viewDownloadLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageDownloadLeftClicked();
            }
        });
        target.message_left = Utils.findRequiredViewAsType(source, R.id.message_left, "field 'message_left'", TextView.class);
        target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fabDoodleLeft, "field 'fab_doodle_left' and method 'onDoodleOptionClicked'");
        target.fab_doodle_left = Utils.castView(view, R.id.fabDoodleLeft, "field 'fab_doodle_left'", FloatingActionButton.class);
        viewDoodleLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoodleOptionClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.message_layout_right, "field 'message_layout_right' and method 'onMessageClicked'");
        target.message_layout_right = Utils.castView(view, R.id.message_layout_right, "field 'message_layout_right'", RelativeLayout.class);
        viewMessageLayoutRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageClicked();
            }
        });
        target.message_width_change_layout_right_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_right_outer, "field 'message_width_change_layout_right_outer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner' and method 'onImageDownloadRightClicked'");
        target.message_width_change_layout_right_inner = Utils.castView(view, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner'", RelativeLayout.class);
        viewRightInner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageDownloadRightClicked();
            }
        });
        target.imageView_message_right = Utils.findRequiredViewAsType(source, R.id.imageView_message_right, "field 'imageView_message_right'", ImageView.class);
        target.progress_bar_right = Utils.findRequiredViewAsType(source, R.id.progress_bar_right, "field 'progress_bar_right'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.imageView_download_right, "field 'imageView_download_right' and method 'onImageDownloadRightClicked'");
        target.imageView_download_right = Utils.castView(view, R.id.imageView_download_right, "field 'imageView_download_right'", ImageView.class);
        viewDownloadRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageDownloadRightClicked();
            }
        });
        target.message_right = Utils.findRequiredViewAsType(source, R.id.message_right, "field 'message_right'", TextView.class);
        target.time_right = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'time_right'", TextView.class);
        target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
        view = Utils.findRequiredView(source, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right' and method 'onMessageClicked'");
        target.message_layout_resend_click_right = Utils.castView(view, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right'", LinearLayout.class);
        viewResendRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fabDoodleRight, "field 'fab_doodle_right' and method 'onDoodleOptionClicked'");
        target.fab_doodle_right = Utils.castView(view, R.id.fabDoodleRight, "field 'fab_doodle_right'", FloatingActionButton.class);
        viewDoodleRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoodleOptionClicked();
            }
        });
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.deletedMsgRight = Utils.findRequiredViewAsType(source, R.id.deletedMsgRight, "field 'deletedMsgRight'", TextView.class);
        target.deletedMsgLeft = Utils.findRequiredViewAsType(source, R.id.deletedMsgLeft, "field 'deletedMsgLeft'", TextView.class);
        view = Utils.findRequiredView(source, R.id.message_layout_resend_click_left, "method 'onMessageClicked'");
        viewResendLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChatWindowAdapterV2.ViewHolderMultimedia target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_unread_count = null;
        target.tvSenderLeft = null;
        target.ivUserImage = null;
        target.tvSeenRight = null;
        target.message_layout_left = null;
        target.message_width_change_layout_left_outer = null;
        target.message_width_change_layout_left_inner = null;
        target.imageView_message_left = null;
        target.progress_bar_left = null;
        target.imageView_download_left = null;
        target.message_left = null;
        target.time_left = null;
        target.fab_doodle_left = null;
        target.message_layout_right = null;
        target.message_width_change_layout_right_outer = null;
        target.message_width_change_layout_right_inner = null;
        target.imageView_message_right = null;
        target.progress_bar_right = null;
        target.imageView_download_right = null;
        target.message_right = null;
        target.time_right = null;
        target.textViewTapToResend = null;
        target.message_layout_resend_click_right = null;
        target.fab_doodle_right = null;
        target.date = null;
        target.deletedMsgRight = null;
        target.deletedMsgLeft = null;

        viewMessageLayoutLeft.setOnClickListener(null);
        viewMessageLayoutLeft = null;
        viewLeftInner.setOnClickListener(null);
        viewLeftInner = null;
        viewDownloadLeft.setOnClickListener(null);
        viewDownloadLeft = null;
        viewDoodleLeft.setOnClickListener(null);
        viewDoodleLeft = null;
        viewMessageLayoutRight.setOnClickListener(null);
        viewMessageLayoutRight = null;
        viewRightInner.setOnClickListener(null);
        viewRightInner = null;
        viewDownloadRight.setOnClickListener(null);
        viewDownloadRight = null;
        viewResendRight.setOnClickListener(null);
        viewResendRight = null;
        viewDoodleRight.setOnClickListener(null);
        viewDoodleRight = null;
        viewResendLeft.setOnClickListener(null);
        viewResendLeft = null;
    }
}
