/*
 * Adds a named course or subject through the data manager and keeps the picker's list in step.
 * createCourse and createSubject record the parent id and build the body, then create runs the
 * request. On success, create reads the new id from the answer's data under idKey and reports the
 * item; on a 409 it shows that the name exists and asks for a reload. fetchItems reloads the
 * parent's courses or subjects, chosen by idKey, and adds only the ids that are not yet in
 * shownIds. Every created or added item joins shownIds.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Creates courses (in a category) and subjects (in a course, for a batch) and reloads the list
 * they were added to. The server answers a created item under its id key: "courseId", or the
 * subject key the screen sets ("subjectId" when it sets none).
 */
public class SelectPresenter<V extends SelectView> extends BasePresenter<V> {

    /**
     * Serves both as the key read from a create answer and as the switch in fetchItems: "courseId"
     * loads courses, and any other key loads subjects.
     */
    private String idKey = "courseId";
    /** The category (for courses) or course (for subjects) the list belongs to. */
    private int parentId = -1;
    /**
     * Ids this presenter has already handed to onItemAdded. A repeated add returns false, so
     * fetchItems never shows an item twice; ids the screen got in other ways are not in it.
     */
    private final Set<Integer> shownIds = new HashSet<>();

    @Inject
    public SelectPresenter(DataManager dataManager,
                           SchedulerProvider schedulerProvider,
                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Setting this also decides which list fetchItems loads.
     */
    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public void createCourse(String name, int categoryId) {
        // Stored so that a later fetchItems reloads this category's courses.
        parentId = categoryId;
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("categoryId", categoryId);
        create(getDataManager().createCourse(body), name, true);
    }

    public void createSubject(String name, int courseId, int batchId, int batchCourseId) {
        parentId = courseId;
        // Only the default key is replaced, so a key given through setIdKey stays; after this
        // call, fetchItems loads subjects.
        if (idKey.equals("courseId")) {
            idKey = "subjectId"; // the screen passed no subject key
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("courseId", courseId);
        body.addProperty("batchId", batchId);
        body.addProperty("batchCourseId", batchCourseId);
        create(getDataManager().createSubject(body), name, false);
    }

    private void create(Observable<JsonObject> request, String name, boolean course) {
        getView().showLoading();
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    JsonElement data = response.get("data");
                    // Data that is missing or not an object, or has no value under idKey, gives no
                    // id; e.g. {"data":{"subjectId":42}} with idKey "subjectId" gives 42.
                    JsonElement id = data != null && data.isJsonObject() ? data.getAsJsonObject().get(idKey) : null;
                    // A missing or JSON null id becomes -1, and that -1 also enters shownIds.
                    NameId item = new NameId(name, id == null || id.isJsonNull() ? -1 : id.getAsInt());
                    // Recording the id keeps the next fetchItems from adding the same item again.
                    shownIds.add(item.getId());
                    if (course) {
                        getView().onCourseCreated();
                    } else {
                        getView().onSubjectCreated();
                    }
                    // onCourseCreated or onSubjectCreated runs first, then onItemAdded with the
                    // new item.
                    getView().onItemAdded(item);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    RetrofitException exception = error instanceof RetrofitException ? (RetrofitException) error : null;
                    // Any 409 is read as a name that exists already, and the reload lets the
                    // existing item appear; every other error goes to handleError.
                    if (exception != null && exception.getErrorCode() == 409) {
                        getView().showToast(name + " exists already");
                        getView().reloadItems();
                    } else {
                        handleError(exception, null, "API_CREATE_ITEM");
                    }
                }));
    }

    /** Loads the list again (search text optional) and adds the items not shown by this screen yet. */
    public void fetchItems(String query) {
        // Before any create, parentId is -1 and nothing is loaded.
        if (parentId == -1) {
            return;
        }
        getView().showLoading();
        compositeDisposable().add((idKey.equals("courseId") ? getDataManager().getCourses(parentId) : getDataManager().getSubjects(parentId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (response.getData() == null || response.getData().getList() == null) {
                        return;
                    }
                    for (NameId item : response.getData().getList()) {
                        // A null query keeps every item; otherwise the name must contain the
                        // query, ignoring case, e.g. query "ALG" keeps "Linear algebra".
                        boolean matches = query == null || item.getName().toLowerCase().contains(query.toLowerCase());
                        // Only matching items are added to shownIds, so an item filtered out now
                        // can still be added by a later call with another query.
                        if (matches && shownIds.add(item.getId())) {
                            getView().onItemAdded(item);
                        }
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ITEMS");
                }));
    }
}
