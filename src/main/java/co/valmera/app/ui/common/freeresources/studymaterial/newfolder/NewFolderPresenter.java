/*
 * Builds each folder request as a JSON body, sends it through the data manager and tells the view
 * the outcome. Every create and edit goes first through folder(), which writes the kind, the
 * trimmed name, the parent when there is one and the selected tag ids. It then goes through
 * save(), which shows the loader, runs the call off the main thread and, back on it, hides the
 * loader. On success save() runs the method's own view callback; on failure it calls handleError.
 * The tags list is shared state: setTags replaces it and getSelectedTagsText reads it.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import rebus.permissionutils.PermissionEnum;

/**
 * Creates and renames folders: study material ones (free, or a batch's by batchResourceId),
 * videos ones, and a batch's videos ones (by batch code). A folder keeps the tags selected among
 * the organisation's.
 */
public class NewFolderPresenter<V extends NewFolderMvpView> extends BasePresenter<V> {

    /**
     * Values of the body's "kind", which tell study material folders from videos ones.
     */
    private static final String STUDY_MATERIAL = "studyMaterial";
    private static final String VIDEOS = "videos";

    /**
     * The tags on screen, selected or not. It is never null, because setTags swaps null for an
     * empty list.
     */
    private ArrayList<NameId> tags = new ArrayList<>();

    @Inject
    public NewFolderPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public ArrayList<NameId> getTags() {
        return tags;
    }

    public void setTags(ArrayList<NameId> tags) {
        this.tags = tags == null ? new ArrayList<>() : tags;
    }

    /** The selected tags' names, "Maths, Physics"; "" for none. */
    public String getSelectedTagsText() {
        ArrayList<String> names = new ArrayList<>();
        for (NameId tag : tags) {
            if (tag.isSelected()) {
                names.add(tag.getName());
            }
        }
        return TextUtils.join(", ", names);
    }

    public PermissionEnum[] buildPermissions(String... permissions) {
        return toPermissionEnums(permissions);
    }

    public void fetchTags() {
        // The loader is shown before the call, and both branches below hide it unless the view has
        // detached by then.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getResourceTags(getDataManager().getAccessToken(), "")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A response that arrives after the view detached is dropped without touching
                    // the view.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A null tag list becomes an empty one, so onTagsLoaded never gets null.
                    getView().onTagsLoaded(response.getTagsList() == null ? new ArrayList<NameId>() : response.getTagsList().getList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_RESOURCE_TAGS");
                }));
    }

    /** A study material folder under parentFolderId; batchResourceId -1 for the free resources. */
    public void addResourceFolder(String name, ArrayList<NameId> tags, int parentFolderId, int batchResourceId) {
        JsonObject folder = folder(STUDY_MATERIAL, name, tags, parentFolderId);
        // Only -1 marks free resources; any other id, 0 included, is sent as batchId.
        if (batchResourceId != -1) {
            folder.addProperty("batchId", batchResourceId);
        }
        // The callback gets the name as typed, while the body carries it trimmed. It also gets the
        // same tags list the body's tag ids were built from.
        save(getDataManager().createResourceFolder(getDataManager().getAccessToken(), folder),
                response -> getView().onFolderCreated(name, tags));
    }

    public void addFolder(String name, ArrayList<NameId> tags, int parentFolderId) {
        // parentFolderId is passed back as given, -1 included, even though the body leaves it out
        // when it is not above 0.
        save(getDataManager().createResourceFolder(getDataManager().getAccessToken(), folder(VIDEOS, name, tags, parentFolderId)),
                response -> getView().onFolderAdded(name, tags, parentFolderId));
    }

    /** A videos folder of the batch of batchCode. */
    public void addBatchFolder(String name, ArrayList<NameId> tags, int parentFolderId, String batchCode) {
        JsonObject folder = folder(VIDEOS, name, tags, parentFolderId);
        folder.addProperty("batchCode", batchCode);
        ArrayList<NameId> batch = new ArrayList<>();
        save(getDataManager().createResourceFolder(getDataManager().getAccessToken(), folder), response -> {
            // This is the same test folder() uses: a parent above 0, which the body carries, means
            // a subfolder, and 0 or -1 means a top-level folder.
            if (parentFolderId > 0) {
                getView().onBatchSubfolderAdded(name, batch);
            } else {
                getView().onBatchFolderAdded(name, batch);
            }
        });
    }

    public void editResourceFolder(int folderId, String name, ArrayList<NameId> tags, int batchResourceId) {
        // A parent of -1 keeps parentFolderId out of the body, so an edit sends only the kind,
        // name and tags plus the id below.
        JsonObject folder = folder(STUDY_MATERIAL, name, tags, -1);
        folder.addProperty("id", folderId);
        save(getDataManager().updateResourceFolder(getDataManager().getAccessToken(), folder),
                response -> getView().onFolderSaved(name, tags));
    }

    public void editFolder(int folderId, String name, ArrayList<NameId> tags) {
        JsonObject folder = folder(VIDEOS, name, tags, -1);
        folder.addProperty("id", folderId);
        save(getDataManager().updateResourceFolder(getDataManager().getAccessToken(), folder),
                response -> getView().onFolderUpdated(name, tags));
    }

    public void editBatchFolder(int folderId, String name, ArrayList<NameId> tags, String batchCode) {
        // This is editFolder's body plus batchCode, and it ends in the same onFolderUpdated
        // callback.
        JsonObject folder = folder(VIDEOS, name, tags, -1);
        folder.addProperty("id", folderId);
        folder.addProperty("batchCode", batchCode);
        save(getDataManager().updateResourceFolder(getDataManager().getAccessToken(), folder),
                response -> getView().onFolderUpdated(name, tags));
    }

    /** {kind, name, parentFolderId, tagIds (the selected tags)}. */
    private static JsonObject folder(String kind, String name, ArrayList<NameId> tags, int parentFolderId) {
        JsonObject folder = new JsonObject();
        folder.addProperty("kind", kind);
        // name must be non-null; " Notes " is sent as "Notes".
        folder.addProperty("name", name.trim());
        // 0 and -1 both mean the top, so no parentFolderId key is written for them.
        if (parentFolderId > 0) {
            folder.addProperty("parentFolderId", parentFolderId);
        }
        JsonArray tagIds = new JsonArray();
        // Null tags, or none selected, still give an empty tagIds array, so the key is always
        // present. For example, tags 4 (selected), 7 (not) and 9 (selected) give [4, 9].
        if (tags != null) {
            for (NameId tag : tags) {
                if (tag.isSelected()) {
                    tagIds.add(tag.getId());
                }
            }
        }
        folder.add("tagIds", tagIds);
        return folder;
    }

    /**
     * Every create and edit uses this: on success onSaved runs on the main thread, and on failure
     * handleError gets the error tagged "API_SAVE_FOLDER". The subscription joins
     * compositeDisposable() with the presenter's other calls.
     */
    private void save(Observable<BaseResponseModel> call, Consumer<BaseResponseModel> onSaved) {
        getView().showLoading();
        compositeDisposable().add(call
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // As in fetchTags, a late response after detach is ignored, so onSaved never
                    // runs without a view.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    onSaved.accept(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_SAVE_FOLDER");
                }));
    }
}
