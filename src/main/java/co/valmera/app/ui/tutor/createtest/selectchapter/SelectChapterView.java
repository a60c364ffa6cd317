/*
 * Receives the chapters the chapter-step presenter loads.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The chapter step of creating a test.
 */
public interface SelectChapterView extends MvpView {

    /**
     * chapters is empty, never null, when the presenter calls this.
     */
    void showChapters(ArrayList<NameId> chapters);
}
