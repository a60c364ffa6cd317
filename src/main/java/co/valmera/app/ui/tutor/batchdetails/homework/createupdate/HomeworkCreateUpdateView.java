package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import co.valmera.app.ui.base.MvpView;

/**
 * The form for creating or editing a homework (its host submits it).
 */
public interface HomeworkCreateUpdateView extends MvpView {
}
