package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import android.net.Uri;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentsPresenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.Calendar;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * The homework form's helpers: the batch it is for, the attachments' file names, the permissions
 * attaching needs, whether voice notes are on, and the due time check.
 */
public class HomeworkCreateUpdatePresenter<V extends HomeworkCreateUpdateView> extends BasePresenter<V>
        implements HomeworkAttachmentsPresenter<V> {

    private String batchId;

    @Inject
    public HomeworkCreateUpdatePresenter(DataManager dataManager,
                                         SchedulerProvider schedulerProvider,
                                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    @Override
    public String getStorageInfo() {
        return batchId;
    }

    /** The file name a url or local path ends in ("notes.pdf"), which tells the attachment's type. */
    public String getFileType(String path) {
        if (path == null) {
            return "";
        }
        String last = Uri.parse(path).getLastPathSegment();
        return last == null ? path : last;
    }

    public PermissionEnum[] getPermissions(String... permissions) {
        PermissionEnum[] requests = new PermissionEnum[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            requests[i] = PermissionEnum.fromManifestPermission(permissions[i]);
        }
        return requests;
    }

    /** YES when the organisation has voice notes on for homework. */
    public int getVoiceNoteFlag() {
        return isFeatureEnabled("voiceNote") ? Analytics.YesNo.YES.getValue() : Analytics.YesNo.NO.getValue();
    }

    /** Whether hour:minute on the day's calendar has passed. */
    public boolean isPastTime(Calendar day, int hour, int minute) {
        Calendar picked = (Calendar) day.clone();
        picked.set(Calendar.HOUR_OF_DAY, hour);
        picked.set(Calendar.MINUTE, minute);
        picked.set(Calendar.SECOND, 0);
        return picked.before(Calendar.getInstance());
    }
}
