/*
 * Runs the resources screen's network calls through the DataManager on the io scheduler and
 * delivers results to the ResourcesView on the ui scheduler. Every subscription goes into the
 * shared CompositeDisposable. Every callback first checks isViewAttached, so a result that arrives
 * after the view detaches is dropped. Folder listing and deletion share private helpers that pair
 * showLoading with hideLoading on both success and error. Student paging keeps an offset across
 * calls, and resetPaging puts it back to the first page.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A batch's resources (or the free ones when there is no batch): loads folders and videos, pages
 * a student's resources, loads tags, hides or shows a video and deletes folders and videos.
 */
public class ResourcesPresenter<V extends ResourcesView> extends BasePresenter<V> {

    /**
     * Sent as the page size on each student request. The offset advances by the number of items
     * actually returned, not by this value.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Screen state kept on the presenter and read back by the screen through the getters.
     */
    private BatchBaseModel batch;
    private boolean freeResource;
    private BatchCoownerSettings coownerSettings;
    /**
     * Number of the student's items already received; the next request starts from here.
     */
    private int offset;

    @Inject
    public ResourcesPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public BatchBaseModel getBatch() {
        return batch;
    }

    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    public boolean isFreeResource() {
        return freeResource;
    }

    public void setFreeResource(boolean freeResource) {
        this.freeResource = freeResource;
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    public boolean isBatchOwner(int ownerId) {
        // True when ownerId matches either the signed-in user id or the tutor id from the
        // DataManager.
        return ownerId == getDataManager().getUserId() || ownerId == getDataManager().getTutorId();
    }

    /** The organisation's own tutor (not a faculty account) manages the free resources. */
    public boolean isAdmin() {
        return isTutor() && !isFaculty();
    }

    public void resetPaging() {
        // Call this before loading a new folder or refreshing; otherwise the next
        // fetchStudentResources continues from the old offset.
        offset = 0;
    }

    public void fetchFreeResources() {
        // Uses the same request as a batch, with the fixed "freeResources" code and folder "0" in
        // place of a batch code and folder id.
        fetchFolders(getDataManager().getResources("freeResources", "0"));
    }

    public void fetchTutorResources(String batchCode, String folderId) {
        fetchFolders(getDataManager().getResources(batchCode, folderId));
    }

    private void fetchFolders(Observable<FreeResourceV2ApiModel> request) {
        // Shown before subscribing. Both callbacks hide it, except when the view has already
        // detached.
        getView().showLoading();
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onResourcesFetched(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors that are not RetrofitException reach handleError as null; the tag
                    // names the call that failed.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_RESOURCES");
                }));
    }

    /** The next page of a student's resources in a folder ("0" is the batch's top level). */
    public void fetchStudentResources(String batchCode, String folderId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getStudentResources(batchCode, folderId, offset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response without resource data counts as an empty page with a total of 0
                    // and leaves the offset unchanged.
                    if (response.getResourceData() == null) {
                        getView().onResourceItemsFetched(new ArrayList<>(), 0);
                        return;
                    }
                    ArrayList<ResourceItem> items = response.getResourceData().getResourceItems();
                    // Example: with offset 0, 20 items back and a total of 45, offset becomes 20
                    // and the next call asks for 20 starting at 20. A null item list adds nothing.
                    offset += items == null ? 0 : items.size();
                    getView().onResourceItemsFetched(items == null ? new ArrayList<>() : items, response.getResourceData().getTotalCount());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_STUDENT_RESOURCES");
                }));
    }

    /**
     * No loading indicator for tags. A missing tags list or inner list is delivered as an empty
     * list.
     */
    public void fetchTags() {
        compositeDisposable().add(getDataManager().getResourceTags()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getView().onTagsFetched(response.getTagsList() == null || response.getTagsList().getList() == null
                                ? new ArrayList<>() : response.getTagsList().getList());
                    }
                }, error -> {
                    if (isViewAttached()) {
                        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_RESOURCE_TAGS");
                    }
                }));
    }

    public void updateVideoStatus(int videoId, boolean active) {
        JsonObject body = new JsonObject();
        body.addProperty("id", videoId);
        // Example: active true sends isHidden 0, and active false sends 1.
        body.addProperty("isHidden", active ? 0 : 1);
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateVideoStatus(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Passes back the state that was requested, not one read from the response.
                    getView().onVideoStatusUpdated(active);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_VIDEO_STATUS");
                }));
    }

    public void deleteVideo(int videoId) {
        delete(getDataManager().deleteVideo(videoId), "API_DELETE_VIDEO");
    }

    /** A free-resources folder (isFree) or one of the signed-in tutor's own folders. */
    public void deleteFolder(int folderId, boolean isFree) {
        // A delete that is not free sends null in place of a batch code, where deleteBatchFolder
        // sends the batch's code.
        delete(getDataManager().deleteFolder(folderId, isFree ? "freeResources" : null), "API_DELETE_FOLDER");
    }

    public void deleteBatchFolder(int folderId, String batchCode) {
        delete(getDataManager().deleteFolder(folderId, batchCode), "API_DELETE_FOLDER");
    }

    private void delete(Observable<BaseResponseModel> request, String apiTag) {
        getView().showLoading();
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Every successful delete of a video or folder fires both callbacks, deleted
                    // first and then changed.
                    getView().onResourceDeleted();
                    getView().onResourceChanged();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, apiTag);
                }));
    }
}
