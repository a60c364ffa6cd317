package co.valmera.app.ui.tutor.batchdetails.homework;

import co.valmera.app.ui.base.MvpView;

/**
 * A batch's homework tab.
 */
public interface HomeworkView extends MvpView {
}
