/*
 * Stand-in for droidninja's filepicker (com.droidninja:filepicker 2.2.x), which Maven Central does
 * not serve. Same builder API (Kotlin's FilePickerBuilder.instance, Java's
 * FilePickerBuilder.Companion.getInstance()); instead of the library's own picker screens it opens
 * the system chooser (ACTION_GET_CONTENT) for images or documents, with the library's request codes.
 * The already selected files are handed along in the library's extras.
 */
package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import droidninja.filepicker.models.sort.SortingTypes
import java.util.ArrayList

class FilePickerBuilder {

    var maxCount = -1
        private set
    private var theme = 0
    private var title: String? = null
    private var docSupport = false
    private var cameraSupport = true
    private var videoPicker = false
    private var imagePicker = true
    var sortingType = SortingTypes.NONE
        private set
    private val selectedFiles = ArrayList<Uri>()

    fun setMaxCount(maxCount: Int): FilePickerBuilder {
        this.maxCount = maxCount
        return this
    }

    /**
     * Kept but never applied in this stub; the library styles its picker screens with this theme.
     */
    fun setActivityTheme(theme: Int): FilePickerBuilder {
        this.theme = theme
        return this
    }

    fun setActivityTitle(title: String): FilePickerBuilder {
        this.title = title
        return this
    }

    fun setSelectedFiles(selectedFiles: ArrayList<Uri>?): FilePickerBuilder {
        this.selectedFiles.clear()
        if (selectedFiles != null) this.selectedFiles.addAll(selectedFiles)
        return this
    }

    fun enableDocSupport(status: Boolean): FilePickerBuilder {
        docSupport = status
        return this
    }

    /**
     * No camera entry follows from this here, while the library's photo picker offers one when it
     * is on.
     */
    fun enableCameraSupport(status: Boolean): FilePickerBuilder {
        cameraSupport = status
        return this
    }

    fun enableVideoPicker(status: Boolean): FilePickerBuilder {
        videoPicker = status
        return this
    }

    fun enableImagePicker(status: Boolean): FilePickerBuilder {
        imagePicker = status
        return this
    }

    fun sortDocumentsBy(type: SortingTypes): FilePickerBuilder {
        sortingType = type
        return this
    }

    fun getSelectedFiles(): ArrayList<Uri> = ArrayList(selectedFiles)

    fun pickPhoto(context: Activity) {
        context.startActivityForResult(buildIntent(true), FilePickerConst.REQUEST_CODE_PHOTO)
    }

    fun pickPhoto(context: Fragment) {
        context.startActivityForResult(buildIntent(true), FilePickerConst.REQUEST_CODE_PHOTO)
    }

    fun pickPhoto(context: Activity, requestCode: Int) {
        context.startActivityForResult(buildIntent(true), requestCode)
    }

    fun pickFile(context: Activity) {
        context.startActivityForResult(buildIntent(false), FilePickerConst.REQUEST_CODE_DOC)
    }

    fun pickFile(context: Fragment) {
        context.startActivityForResult(buildIntent(false), FilePickerConst.REQUEST_CODE_DOC)
    }

    fun pickFile(context: Activity, requestCode: Int) {
        context.startActivityForResult(buildIntent(false), requestCode)
    }

    private fun buildIntent(media: Boolean): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        if (media) {
            when {
                videoPicker && imagePicker -> {
                    intent.type = "*/*"
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                }
                videoPicker -> intent.type = "video/*"
                else -> intent.type = "image/*"
            }
        } else {
            intent.type = "*/*"
        }
        // maxCount only decides single or multiple picks here (the default -1 allows multiple);
        // the system chooser caps no count, whereas the library's picker stops at maxCount.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount != 1)
        intent.putParcelableArrayListExtra(
            if (media) FilePickerConst.KEY_SELECTED_MEDIA else FilePickerConst.KEY_SELECTED_DOCS,
            ArrayList(selectedFiles)
        )
        title?.let { intent.putExtra(Intent.EXTRA_TITLE, it) }
        return intent
    }

    companion object {
        @JvmStatic
        val instance: FilePickerBuilder
            get() = FilePickerBuilder()
    }
}
