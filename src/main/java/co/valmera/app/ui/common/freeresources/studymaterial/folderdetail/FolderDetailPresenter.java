/*
 * Backs a screen for one study material folder: fetching its detail, adding one uploaded file,
 * removing a file and deleting the folder, each through a single DataManager request. Every call
 * runs on the io scheduler, reports on the ui scheduler and does nothing once the view has
 * detached. On failure it hides the indicator and passes the error to handleError with its own
 * tag. The view learns each outcome through showFolderDetail, onAttachmentAdded,
 * onAttachmentRemoved or onFolderDeleted.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.AttachmentsPresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * A study material folder: loads its files, adds an uploaded file, removes files, deletes it.
 */
public class FolderDetailPresenter<V extends FolderDetailView> extends BasePresenter<V> implements AttachmentsPresenter<V> {

    /**
     * Stays -1 until initFolder is called; the request methods take their own folder id as a
     * parameter.
     */
    private int folderId = -1;

    @Inject
    public FolderDetailPresenter(DataManager dataManager,
                                 SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void initFolder(int folderId) {
        this.folderId = folderId;
    }

    /** Tutors edit free resources' folders ... */
    public boolean hasEditPermission() {
        return isTutor();
    }

    /** ... where the organisation has the resources feature. */
    public boolean isEditingEnabled() {
        return isFeatureEnabled("resources");
    }

    public PermissionEnum[] getPermissionRequests(String... permissions) {
        return toPermissionEnums(permissions);
    }

    public void fetchFolderDetail(int folderId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getResourceFolder(getDataManager().getAccessToken(), folderId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response without detail still hides the indicator, but the view is given
                    // nothing to show.
                    if (response.getFolderDetail() != null) {
                        getView().showFolderDetail(response.getFolderDetail());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_FOLDER_DETAIL");
                }));
    }

    /** Adds an uploaded file to the folder. */
    public void addAttachment(int folderId, Attachment attachment) {
        JsonObject files = new JsonObject();
        files.addProperty("folderId", folderId);
        // A single file is wrapped in a one-element array under "attachments", the same body shape
        // the level presenter sends for several files.
        JsonArray list = new JsonArray();
        list.add(new Gson().toJsonTree(attachment));
        files.add("attachments", list);
        compositeDisposable().add(getDataManager().addResourceAttachments(getDataManager().getAccessToken(), files)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    // This request ends with the view's progress indicator rather than the loading
                    // one, hidden on either outcome.
                    getView().hideProgress();
                    getView().onAttachmentAdded();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideProgress();
                    handleError((RetrofitException) error, null, "API_ADD_ATTACHMENTS");
                }));
    }

    public void removeAttachment(int folderId, Attachment attachment) {
        getView().showLoading();
        // Only the attachment's id is sent; the folder id parameter is not part of the request.
        compositeDisposable().add(getDataManager().deleteResourceAttachment(getDataManager().getAccessToken(), attachment.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onAttachmentRemoved();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_DELETE_ATTACHMENT");
                }));
    }

    public void deleteFolder(int folderId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().deleteResourceFolder(getDataManager().getAccessToken(), folderId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The view is told that the folder itself is gone, rather than being asked to
                    // reload it.
                    getView().onFolderDeleted();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_DELETE_FOLDER");
                }));
    }
}
