package co.valmera.app.ui.common.dynamicscreen

import co.valmera.app.ui.base.MvpView

/**
 * A screen a deeplink builds from one of the app's lists (store, chats, timetable, reports ...);
 * it asks its presenter who is signed in and takes no callbacks.
 */
interface DynamicScreenView : MvpView
