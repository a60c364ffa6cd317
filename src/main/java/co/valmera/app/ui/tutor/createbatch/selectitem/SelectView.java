/*
 * Callbacks of the course or subject picker: new items arrive one at a time, each new course or
 * subject is reported, and the presenter can ask for a reload.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpView;

/**
 * Picking (and adding) courses or subjects for a batch.
 */
public interface SelectView extends MvpView {

    BasePresenter getPresenter();

    void onItemAdded(NameId nameId);

    void onCourseCreated();

    void onSubjectCreated();

    /** The list may be stale (the item to add existed already): load it again. */
    void reloadItems();
}
