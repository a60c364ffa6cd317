/*
 * The three states a Resource carries, each set by one of its companion factories.
 */
package co.valmera.app.ui.base;

/**
 * Where a view model's request stands.
 */
public enum ResourceStatus {
    LOADING, SUCCESS, ERROR
}
