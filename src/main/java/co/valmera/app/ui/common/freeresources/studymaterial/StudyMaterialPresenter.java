/*
 * Pages through one level of study material from the server and changes it. The setters choose the
 * level: batchId is sent only when isBatchResource is 1, and folderId is the folder used for
 * listing and uploads. fetchFolderContents keeps nextPage, hasMoreData, loading and totalCount
 * between calls, so a caller runs resetPaging before reloading from the first page. Every request
 * runs on the io scheduler, reports on the ui scheduler and is dropped if the view has detached;
 * successful changes end in onDataChanged or onDataRefreshed so the view reloads.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * One level of study material: the free resources' (isBatchResource 0) or a batch's (1), under a
 * folder (0 for the top). Pages through its folders and files, filtered by tags and a search text
 * and sorted; adds files and the batch's link; deletes folders and files.
 */
public class StudyMaterialPresenter<V extends StudyMaterialView> extends BasePresenter<V> {

    /**
     * Page size sent with each request, and also the row count at which more pages are assumed to
     * follow.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Stays -1 until setBatchId is called; it is sent only for batch resources.
     */
    private int batchId = -1;
    /**
     * 1 selects a batch's resources; any other value lists free resources.
     */
    private int isBatchResource;
    private int folderId;
    /**
     * Starts at 1 and advances only after a successful response that contains a folder.
     */
    private int nextPage = 1;
    private boolean loading;
    private boolean hasMoreData = true;
    private int totalCount;

    @Inject
    public StudyMaterialPresenter(DataManager dataManager,
                                  SchedulerProvider schedulerProvider,
                                  CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setIsBatchResource(int isBatchResource) {
        this.isBatchResource = isBatchResource;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public PermissionEnum[] getPermissionRequests(String... permissions) {
        return toPermissionEnums(permissions);
    }

    /** Free resources are managed by tutors of organisations with the resources feature. */
    public boolean hasFreeResourceAccess() {
        return isFeatureEnabled("resources");
    }

    /** Whether the batch (by its owner's tutor id) is the signed-in tutor's. */
    public boolean isOwner(int ownerId) {
        // An owner id of -1 never matches.
        return isTutor() && ownerId != -1 && ownerId == getDataManager().getTutorId();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    /** The level's folders and files, as of the last page. */
    public int getTotalCount() {
        return totalCount;
    }

    public void resetPaging() {
        // totalCount and loading are left unchanged; the next fetch sets them.
        nextPage = 1;
        hasMoreData = true;
    }

    /** tagIds "1,4" (null or "" for all), sortOrder Analytics.SortOrder's value (null: newest first). */
    public void fetchFolderContents(String tagIds, String searchQuery, String sortOrder) {
        loading = true;
        // The page number is captured now so the success handler advances from the page that was
        // actually requested.
        int page = nextPage;
        // Only the first page shows the refresh indicator, so later pages load without it.
        if (page == 1) {
            getView().showRefreshing();
        }
        // For free resources the batch id is passed as null.
        compositeDisposable().add(getDataManager().getStudyMaterial(getDataManager().getAccessToken(), folderId,
                        isBatchResource == 1 ? batchId : null, tagIds, searchQuery, sortOrder, page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // loading is cleared before the attach check, so a detached view does not
                    // leave paging stuck in the loading state.
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    MultilevelFolderResponse.MultilevelFolder folder = response.getMultilevelFolder();
                    // With no folder in the response, nextPage stays as it was, so a later fetch
                    // asks for the same page again.
                    if (folder == null) {
                        return;
                    }
                    int shown = (folder.getFolders() == null ? 0 : folder.getFolders().size())
                            + (folder.getAttachments() == null ? 0 : folder.getAttachments().size());
                    // A full page means more may follow: 20 rows keep hasMoreData true and 13 rows
                    // end paging; if the last page holds exactly 20, the next request returns 0
                    // rows and ends it.
                    hasMoreData = shown >= PAGE_SIZE;
                    // These are the server's totals for the whole level, not a count of the rows
                    // loaded so far.
                    totalCount = folder.getFoldersCount() + folder.getAttachmentsCount();
                    nextPage = page + 1;
                    getView().onFolderLoaded(folder);
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    handleError((RetrofitException) error, null, "API_STUDY_MATERIAL");
                }));
    }

    /** The tags of the free resources (batchCode "") or of a batch, to filter by. */
    public void fetchTags(String batchCode) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getResourceTags(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A missing tag list becomes an empty one, so the view always receives a list.
                    getView().onTagsSelected(response.getTagsList() == null ? new ArrayList<NameId>() : response.getTagsList().getList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_RESOURCE_TAGS");
                }));
    }

    /** Sets (or changes, isEdit) the batch's study material link. */
    public void saveStudyMaterialLink(String batchCode, String url, Boolean isEdit) {
        JsonObject link = new JsonObject();
        link.addProperty("batchCode", batchCode);
        // The URL is trimmed before sending, while batchCode is sent as given.
        link.addProperty("url", url.trim());
        getView().showLoading();
        compositeDisposable().add(getDataManager().saveStudyMaterialLink(getDataManager().getAccessToken(), link)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // isEdit may be null, and only TRUE counts as an edit.
                    getView().showToast(Boolean.TRUE.equals(isEdit) ? "Link updated" : "Link added");
                    getView().onDataRefreshed();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_STUDY_MATERIAL_LINK");
                }));
    }

    /** Adds uploaded files to this level. */
    public void uploadAttachments(ArrayList<Attachment> attachments) {
        JsonObject files = new JsonObject();
        files.addProperty("folderId", folderId);
        if (isBatchResource == 1) {
            // Only batch resources carry batchId; free resources are identified by the folder
            // alone.
            files.addProperty("batchId", batchId);
        }
        // The whole list is serialised with Gson into a JSON array under "attachments".
        files.add("attachments", new Gson().toJsonTree(attachments));
        getView().showLoading();
        compositeDisposable().add(getDataManager().addResourceAttachments(getDataManager().getAccessToken(), files)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // onDataChanged has the view load the level again so the new files appear.
                    getView().onDataChanged();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_ADD_ATTACHMENTS");
                }));
    }

    public void deleteAttachment(Attachment attachment) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().deleteResourceAttachment(getDataManager().getAccessToken(), attachment.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onDataChanged();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_DELETE_ATTACHMENT");
                }));
    }

    /** Deletes a folder with all it holds. */
    public void deleteFolder(int folderId) {
        getView().showLoading();
        // Uses the folder id passed in, not the level's folderId field.
        compositeDisposable().add(getDataManager().deleteResourceFolder(getDataManager().getAccessToken(), folderId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onDataChanged();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_DELETE_FOLDER");
                }));
    }
}
