package co.valmera.app.ui.tutor.signups;

import co.valmera.app.ui.base.MvpView;

/**
 * The students who signed up in the app.
 */
public interface SignUpsMvpView extends MvpView {
}
