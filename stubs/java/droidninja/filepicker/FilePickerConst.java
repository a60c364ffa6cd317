/*
 * Stand-in for droidninja's filepicker (com.droidninja:filepicker), which Maven Central does not
 * serve: the request codes and the result extras the picker uses.
 */
package droidninja.filepicker;

public final class FilePickerConst {

    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    public static final int REQUEST_CODE_MEDIA_DETAIL = 235;

    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private FilePickerConst() {
    }
}
