package co.valmera.app.ui.base;

/**
 * Binds a screen's views to its data; screens that bind in place return none.
 */
public interface ViewBinder {
}
