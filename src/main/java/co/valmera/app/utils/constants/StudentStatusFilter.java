/*
 * Each filter stores the exact status string that getValue returns for the request; here every
 * value equals its constant's name.
 */
package co.valmera.app.utils.constants;

/** Which students of a batch a list shows, by the status the students API filters on. */
public enum StudentStatusFilter {
    CURRENT("CURRENT"), REQUESTED("REQUESTED");

    private final String value;

    StudentStatusFilter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
