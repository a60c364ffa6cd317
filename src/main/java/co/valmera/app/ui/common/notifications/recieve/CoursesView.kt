package co.valmera.app.ui.common.notifications.recieve

import co.valmera.app.ui.base.MvpView

/**
 * The notification panel as its presenter sees it: any screen, since the panel asks its presenter
 * for its settings and takes no callbacks. The panel attaches itself (a BaseActivity, not a
 * screen-specific view), so this names MvpView rather than a narrower interface.
 */
typealias CoursesView = MvpView
