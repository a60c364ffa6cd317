package co.valmera.app.ui.common.components;

/** Checks on text typed into the forms. */
public class TextChecks {

    /** Has something other than spaces. */
    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return !isNotEmpty(text);
    }
}
