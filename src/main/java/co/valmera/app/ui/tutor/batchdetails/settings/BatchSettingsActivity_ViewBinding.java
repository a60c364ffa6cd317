/*
 * Connects the views of the batch settings screen to BatchSettingsActivity. The constructor looks
 * up each view under the given root by id and stores it in the matching activity field, and eight
 * rows get click listeners that call an activity handler. Those eight clicked views are also kept
 * in this object's own fields so unbind can strip their listeners. unbind reverses this once by
 * nulling every activity field it filled and detaching the listeners, and a second call throws.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BatchSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and doubles as the marker that the bindings are
     * still live.
     */
    public BatchSettingsActivity target;

    /**
     * Each of these holds a view that got a click listener in the constructor, so unbind can reach
     * it again; all are set before the constructor returns.
     */
    public View viewAddCoOwner;
    public View viewEditInfo;
    public View viewEditTimings;
    public View viewDuplicate;
    public View viewDelete;
    public View viewArchive;
    public View viewUnarchive;
    public View viewReorderTabs;

    public BatchSettingsActivity_ViewBinding(BatchSettingsActivity target, View source) {
        this.target = target;
        // Scratch slot reused for every view that needs both an activity field and a listener.
        View view;

        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is absent under source or the view is not of the given class, so a layout that drops any
        // of these ids fails at bind time rather than later.
        target.iv_image_owner = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image_owner'", CircularImageView.class);
        target.tv_name_owner = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name_owner'", TextView.class);
        target.tv_number_owner = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number_owner'", TextView.class);
        target.iv_chevron_right = Utils.findRequiredViewAsType(source, R.id.iv_chevron_right, "field 'iv_chevron_right'", ImageView.class);
        target.tv_co_owners = Utils.findRequiredViewAsType(source, R.id.tv_co_owners, "field 'tv_co_owners'", TextView.class);
        target.rv_co_owners = Utils.findRequiredViewAsType(source, R.id.rv_co_owners, "field 'rv_co_owners'", RecyclerView.class);
        // Lookup and cast are split so the one View object can be cast into the activity field,
        // remembered for unbind and given the listener; the description names both the field and
        // the method for error messages.
        view = Utils.findRequiredView(source, R.id.tv_add_co_owner, "field 'tv_add_co_owner' and method 'addFaculty'");
        target.tv_add_co_owner = Utils.castView(view, R.id.tv_add_co_owner, "field 'tv_add_co_owner'", TextView.class);
        viewAddCoOwner = view;
        // The debouncing listener ignores further clicks until the main thread runs its re-enable
        // post, so a quick double tap calls addFaculty once; it captures target, which is why
        // unbind must remove it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addFaculty();
            }
        });
        // The seven permission switches, and further down three layouts and a list, are bound
        // without any listener here.
        target.switch_edit_batch = Utils.findRequiredViewAsType(source, R.id.switch_edit_batch, "field 'switch_edit_batch'", Switch.class);
        target.switch_attendance = Utils.findRequiredViewAsType(source, R.id.switch_attendance, "field 'switch_attendance'", Switch.class);
        target.switch_announcements = Utils.findRequiredViewAsType(source, R.id.switch_announcements, "field 'switch_announcements'", Switch.class);
        target.switch_test = Utils.findRequiredViewAsType(source, R.id.switch_test, "field 'switch_test'", Switch.class);
        target.switch_student_mgmnt = Utils.findRequiredViewAsType(source, R.id.switch_student_mgmnt, "field 'switch_student_mgmnt'", Switch.class);
        target.switch_resources = Utils.findRequiredViewAsType(source, R.id.switch_resources, "field 'switch_resources'", Switch.class);
        target.switch_homework_mgmnt = Utils.findRequiredViewAsType(source, R.id.switch_homework_mgmnt, "field 'switch_homework_mgmnt'", Switch.class);
        view = Utils.findRequiredView(source, R.id.ll_edit_info, "field 'll_edit_info' and method 'onEditBatchInfoClicked'");
        target.ll_edit_info = Utils.castView(view, R.id.ll_edit_info, "field 'll_edit_info'", LinearLayout.class);
        viewEditInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditBatchInfoClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_edit_timings, "field 'll_edit_timings' and method 'onEditBatchTimingsClicked'");
        target.ll_edit_timings = Utils.castView(view, R.id.ll_edit_timings, "field 'll_edit_timings'", LinearLayout.class);
        viewEditTimings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditBatchTimingsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_duplicate, "field 'll_duplicate' and method 'onDuplicateBatchClicked'");
        target.ll_duplicate = Utils.castView(view, R.id.ll_duplicate, "field 'll_duplicate'", LinearLayout.class);
        viewDuplicate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDuplicateBatchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete' and method 'onDeleteBatchClicked'");
        target.ll_delete = Utils.castView(view, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteBatchClicked();
            }
        });
        // The layout id ll_archive_batch feeds the field ll_archive; the quoted description uses
        // the field name, so that is what a failure message shows.
        view = Utils.findRequiredView(source, R.id.ll_archive_batch, "field 'll_archive' and method 'onArchiveBatchClicked'");
        target.ll_archive = Utils.castView(view, R.id.ll_archive_batch, "field 'll_archive'", LinearLayout.class);
        viewArchive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArchiveBatchClicked();
            }
        });
        // Same id-to-field difference as the archive row: ll_unarchive_batch fills ll_unarchive.
        view = Utils.findRequiredView(source, R.id.ll_unarchive_batch, "field 'll_unarchive' and method 'onUnArchiveBatchClicked'");
        target.ll_unarchive = Utils.castView(view, R.id.ll_unarchive_batch, "field 'll_unarchive'", LinearLayout.class);
        viewUnarchive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnArchiveBatchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_reorder_tabs, "field 'll_reorder_tabs' and method 'onBatchTabsOderClicked'");
        target.ll_reorder_tabs = Utils.castView(view, R.id.ll_reorder_tabs, "field 'll_reorder_tabs'", LinearLayout.class);
        viewReorderTabs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBatchTabsOderClicked();
            }
        });
        target.ll_resource_mgmnt = Utils.findRequiredViewAsType(source, R.id.ll_resource_mgmnt, "field 'll_resource_mgmnt'", LinearLayout.class);
        target.rv_batch_permissions = Utils.findRequiredViewAsType(source, R.id.rv_batch_permissions, "field 'rv_batch_permissions'", RecyclerView.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BatchSettingsActivity target = this.target;
        // Checked before anything is cleared, so a second unbind fails fast instead of running the
        // nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means this binder no longer holds the activity even if a
        // later line throws.
        this.target = null;

        // Every field the constructor filled is nulled so the activity keeps no views after
        // unbind; this list must track the constructor's, or a view stays referenced.
        target.iv_image_owner = null;
        target.tv_name_owner = null;
        target.tv_number_owner = null;
        target.iv_chevron_right = null;
        target.tv_co_owners = null;
        target.rv_co_owners = null;
        target.tv_add_co_owner = null;
        target.switch_edit_batch = null;
        target.switch_attendance = null;
        target.switch_announcements = null;
        target.switch_test = null;
        target.switch_student_mgmnt = null;
        target.switch_resources = null;
        target.switch_homework_mgmnt = null;
        target.ll_edit_info = null;
        target.ll_edit_timings = null;
        target.ll_duplicate = null;
        target.ll_delete = null;
        target.ll_archive = null;
        target.ll_unarchive = null;
        target.ll_reorder_tabs = null;
        target.ll_resource_mgmnt = null;
        target.rv_batch_permissions = null;
        target.ll_help_videos = null;

        // Removing each listener breaks the chain from the view back to the activity through the
        // captured target; these calls assume the constructor completed, as each field is
        // dereferenced without a null check.
        viewAddCoOwner.setOnClickListener(null);
        viewAddCoOwner = null;
        viewEditInfo.setOnClickListener(null);
        viewEditInfo = null;
        viewEditTimings.setOnClickListener(null);
        viewEditTimings = null;
        viewDuplicate.setOnClickListener(null);
        viewDuplicate = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewArchive.setOnClickListener(null);
        viewArchive = null;
        viewUnarchive.setOnClickListener(null);
        viewUnarchive = null;
        viewReorderTabs.setOnClickListener(null);
        viewReorderTabs = null;
    }
}
