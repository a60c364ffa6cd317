/*
 * Builds the whole dialog in its constructor: it inflates one row per Permissions entry into
 * ll_permissions and wires both buttons and the cancel listener to the Callback. Exactly one
 * callback method runs for each user choice. Each button dismisses first and then reports, while a
 * cancel reports the negative choice. The permission list is kept in a field only so that show()
 * can check whether it is empty.
 */
package co.valmera.app.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmera.app.data.model.base.Permissions;
import co.valmera.llp.R;

import java.util.ArrayList;

/**
 * Explains the permissions a screen is about to ask for, one row each, before the platform asks.
 * Continue goes on to ask; Not now, back or a touch outside gives up. With nothing to explain it
 * goes on at once without showing.
 */
public class PermissionDialog extends Dialog {

    /** What the user chose in a PermissionDialog. */
    public interface Callback {

        void onNegativeClick();

        void onPositiveClick();
    }

    private final ArrayList<Permissions> permissions;
    private final Callback callback;

    public PermissionDialog(Activity activity, String title, ArrayList<Permissions> permissions, Callback callback) {
        super(activity);
        this.permissions = permissions;
        this.callback = callback;
        // requestWindowFeature must come before setContentView; the platform refuses it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permissions);

        TextView tvTitle = findViewById(R.id.tv_title);
        LinearLayout llPermissions = findViewById(R.id.ll_permissions);
        Button btnNegative = findViewById(R.id.btn_negative);
        Button btnPositive = findViewById(R.id.btn_positive);

        tvTitle.setText(title);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Permissions permission : permissions) {
            // The row is inflated with llPermissions as its parent but not attached, so its layout
            // attributes resolve against a LinearLayout; addView below attaches it.
            View row = inflater.inflate(R.layout.item_permission, llPermissions, false);
            ImageView ivPermission = row.findViewById(R.id.iv_permission);
            TextView tvPermissionTitle = row.findViewById(R.id.tv_permission_title);
            TextView tvPermissionText = row.findViewById(R.id.tv_permission_text);
            // -1 means the entry has no image.
            if (permission.getPermissionImage() != -1) {
                ivPermission.setImageResource(permission.getPermissionImage());
            } else {
                ivPermission.setVisibility(View.GONE);
            }
            tvPermissionTitle.setText(permission.getPermissionTitle());
            tvPermissionText.setText(permission.getPermissionText());
            // These params replace the row layout's own params, so each row spans the full width
            // and takes the height of its content.
            llPermissions.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The cancel listener fires only on a cancel. A plain dismiss() from the buttons doesn't
        // trigger it, so the negative choice is never reported twice.
        setOnCancelListener(dialog -> callback.onNegativeClick());
        btnNegative.setOnClickListener(v -> {
            // Dismissing before the callback means the dialog is already closing when the callback
            // runs, for example when it goes on to the platform's permission request.
            dismiss();
            callback.onNegativeClick();
        });
        btnPositive.setOnClickListener(v -> {
            dismiss();
            callback.onPositiveClick();
        });
    }

    @Override
    public void show() {
        // The dialog has already been fully built at this point; only displaying it is skipped.
        // Because it never shows, neither the cancel listener nor a button can report anything
        // afterwards.
        if (permissions.isEmpty()) {
            callback.onPositiveClick();
            return;
        }
        super.show();
    }
}
