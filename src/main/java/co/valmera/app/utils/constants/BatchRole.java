/*
 * Each role stores the display text that toString returns, so a role placed in a view shows that
 * text.
 */
package co.valmera.app.utils.constants;

/** The user's role in a batch, as the batch screen's toolbar shows it. */
public enum BatchRole {
    OWNER("Owner"), FACULTY("Faculty");

    private final String label;

    BatchRole(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
