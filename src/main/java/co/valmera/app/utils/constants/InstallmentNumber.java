/*
 * Each payment mode stores its spinner position, which getIndex returns, and its label, which
 * toString returns: FIRST is position 0 and LAST is position 1.
 */
package co.valmera.app.utils.constants;

/** Whether a fee structure is paid at once or in instalments, in the order of its spinner. */
public enum InstallmentNumber {
    FIRST(0, "One time"), LAST(1, "Instalments");

    private final int index;
    private final String label;

    InstallmentNumber(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return label;
    }
}
