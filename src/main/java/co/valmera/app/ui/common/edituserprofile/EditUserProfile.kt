/*
 * Lets the user edit one profile section that arrives through the intent, validates its editable
 * fields when Save is pressed, and submits them through ProfileSubmitTask with the injected
 * presenter. The section's subSections list is shared state. The adapter callbacks, clearItemValue
 * and onActivityResult all write into it by position, and onSubmitSuccess hands the changed
 * section back to the caller. Attachments that exist as a local path are opened directly.
 * Otherwise they are downloaded into internal storage with PRDownloader and opened once the
 * download completes.
 */
package co.valmera.app.ui.common.edituserprofile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.edituserprofile.ProfileFieldAdapter
import co.valmera.app.ui.common.edituserprofile.ProfileMvpPresenter
import co.valmera.app.ui.common.profile.ProfileSubmitTask
import co.valmera.app.ui.common.edituserprofile.ProfileView
import co.valmera.app.ui.common.widgets.decoration.SpacingItemDecoration
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.FileStorageHelper
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.StringUtils
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import java.io.File
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_user_profile.*
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader

class EditUserProfile : BaseActivity(), ProfileView {

    companion object {
        /**
         * Extra holding the user id; submitProfile falls back to -1 when it is absent.
         */
        val userIdKey = "USER_ID"
        /**
         * Used both as the name of the Bundle extra and as the key of the parcelable section
         * inside that Bundle, on the way in and again in onSubmitSuccess.
         */
        val paramsDataKey = "PARAMS_DATA"
        val paramsPositionKey = "PARAMS_POSITION"

        val requestCodeFirst = 2345
        val requestCodeSecond = 2346
    }

    @Inject
    lateinit var presenter: ProfileMvpPresenter<ProfileView>

    /**
     * Section being edited. Its subSections list is changed in place by position, so adapter
     * positions and picker request codes must index this list.
     */
    var section: InfoAdapterModel? = null
    /**
     * Assigned only in setupAdapter, and only when the section has a subSections list.
     */
    lateinit var adapter: ProfileFieldAdapter

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_profile)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The !! makes a missing Bundle extra throw at once; the parcelable itself may still be
        // null, which later code handles through safe calls.
        section = intent.getBundleExtra(paramsDataKey)!!.getParcelable(paramsDataKey)
        toolbar_title.text = "Edit ${section?.sectionName}"

        setupPresenter()
        // The 16dp dimension is converted to pixels and truncated to an Int before being used as
        // row spacing.
        recyclerView.addItemDecoration(SpacingItemDecoration(resources.getDimension(R.dimen.ayp_16dp).toInt(), 1))
        setupAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val menuItem = menu.findItem(R.id.option_1)
        menuItem.title = "Save"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.option_1) {
            // Only editable fields are checked, in list order; the first failure shows its message
            // and aborts the save. Read-only fields are never validated.
            section?.subSections?.filter { it.isValueEditable == Analytics.YesNo.YES.value }?.forEach {

                // An empty mandatory field fails here; an empty optional field skips every format
                // check below.
                if (TextUtils.isEmpty(it.value) && it.isMandatory == Analytics.YesNo.YES.value) {
                    showMessage(it.subSectionName + " is mandatory.")
                    return true
                } else if (!TextUtils.isEmpty(it.value)) {
                    if (it.type == Analytics.FieldType.TEXT.value) {
                        // The key is compared case-insensitively. The value must be exactly 12
                        // digits: a 12-digit string passes, while an 11-digit one fails the length
                        // check.
                        if (it.key.equals("aadhar_number", true)) {
                            if (!TextUtils.isDigitsOnly(it.value)) {
                                showMessage(it.subSectionName + " should contain digit only.")
                                return true
                            } else if (it.value?.length != 12) {
                                showMessage(it.subSectionName + " should be of valid length.")
                                return true
                            }
                        }
                        // Must be 10 characters long and fully match panPattern. A value such as
                        // five letters, four digits and one letter passes only if the letters are
                        // uppercase.
                        if (it.key.equals("pan_number", true) && (it.value?.length != 10 || !panPattern.matches(it.value.toString()))) {
                            showMessage(it.subSectionName + " should be valid.")
                            return true
                        }
                    } else if (it.type == Analytics.FieldType.EMAIL.value && !StringUtils.isValidEmail(it.value)) {
                        showMessage(it.subSectionName + " should be valid email.")
                        return true
                    } else {
                        if (it.type == Analytics.FieldType.PERCENT.value && !StringUtils.isValidPercentage(it.value)) {
                            showMessage(it.subSectionName + " should be valid percentage.'")
                            return true
                        } else if (it.type == Analytics.FieldType.MOBILE.value && it.value.toString().trim().isEmpty()) {
                            showMessage(it.subSectionName + " should be valid mobile.")
                            return true
                        }
                    }
                }
            }
            when {
                // A section named Bank Details, in any letter case, goes through a confirmation
                // dialog first. Other sections submit at once, and the menu event is consumed
                // either way.
                section?.sectionName?.equals("Bank Details", true) == true -> onSaveClicked()
                else -> {
                    showLoading()
                    submitProfile()
                }
            }
            return true
        } else return super.onOptionsItemSelected(item)
    }

    fun onSaveClicked() {
        // Only the positive button submits; cancelling keeps the edits so the user can correct
        // them.
        var dialog = IconConfirmDialog(this, 3, R.drawable.ic_error_new, "Confirm bank account details",
                "Please cross check the bank account details added",
                "CONFIRM", object : IconConfirmDialog.ConfirmDialogListener {
            override fun onPositiveClick(type: Int) {
                showLoading()
                submitProfile()
            }

            override fun onNegativeClick(type: Int) {
                //do nothing
            }
        }, true, "CANCEL", true)

        dialog.show()
    }

    override fun onAttachmentClicked(item: InfoItemModel) {
        // When permission is missing, only the request is made; downloadFile is not called on this
        // path.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            downloadFile(item)
        else
            requestPermissions(345, *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    fun downloadFile(item: InfoItemModel) {
        if (item.value.isNullOrEmpty()) return
        // A value that names an existing local file, such as one picked in onActivityResult, is
        // opened directly. Otherwise the value is treated as a download URL.
        var file = File(item.value.toString())
        if (file != null && file.exists()) {
            FileUtils.openFile(this, file)
        } else {
            var mInternalFileRootPath = FileStorageHelper.getInternalRootPath(this)
            var filePathToDownloadFrom = item.value.toString()
            // The file name is everything after the last slash, so a value ending in /docs/id.pdf
            // gives id.pdf. With no slash, lastIndexOf returns -1 and the whole value is used.
            var fileName = filePathToDownloadFrom.substring(item.value.toString().lastIndexOf("/") + 1)
            var mInternalFile = FileStorageHelper.getInternalFile(this, fileName)

            // The file is downloaded only when no internal copy exists; an existing copy is
            // reopened without fetching it again.
            if (mInternalFile != null && !mInternalFile.exists()) {
                showLoading()
                if (mInternalFileRootPath != null) {
                    PRDownloader.download(item.value.toString(), mInternalFileRootPath, fileName).build().start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            hideLoading()

                            // The file is looked up again by name after the download and opened
                            // only if the helper returns it.
                            FileStorageHelper.getInternalFile(this@EditUserProfile, fileName)?.let {
                                FileUtils.openFile(this@EditUserProfile, it)
                            }
                        }

                        override fun onError(error: Error) {
                            hideLoading()
                            Toast.makeText(this@EditUserProfile, "Error while downloading File", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            } else {
                mInternalFile?.let {
                    FileUtils.openFile(this, it)
                }
            }
        }
    }

    fun setupAdapter() {
        val list = section?.subSections

        if (list != null) {
            adapter = ProfileFieldAdapter(list, this@EditUserProfile, this)
            recyclerView.adapter = adapter
            // Cache size matches the row count, so every row view is kept instead of being
            // recycled.
            recyclerView.setItemViewCacheSize(list.size)
        }
    }

    fun getViewModel(): ActivityComponent? {
        return null
    }

    fun setupPresenter() {
        activityComponent.inject(this)
        // Must run before any submission or permission lookup, because both use the injected
        // presenter.
        presenter.onAttach(this)
    }

    fun submitProfile() {
        val list = section?.subSections
        if (list != null) {
            // A missing user id is passed as -1.
            ProfileSubmitTask(list, presenter, intent.getIntExtra(userIdKey, -1)).execute()
        }
    }

    override fun updateItem(position: Int, item: InfoItemModel, needRefresh: Boolean) {
        // Replaces the entry at that position in the shared list. With needRefresh false, only the
        // data changes and the row is not rebound.
        section?.subSections?.set(position, item)

        if (needRefresh) {
            adapter.notifyItemChanged(position)
        }
    }

    override fun clearItemValue(position: Int) {
        var item = section?.subSections?.get(position)
        if (item != null) {
            // Also resets uploadFile, undoing the flag set when a file was picked in
            // onActivityResult.
            item.value = ""
            item.uploadFile = false
            section?.subSections?.set(position, item)
            adapter.notifyItemChanged(position)
        }
    }

    override fun onSubmitSuccess(baseResponseModel: BaseResponseModel) {
        var bundle = Bundle()
        bundle.putParcelable(paramsDataKey, section)
        // The edited section goes back into this activity's own intent under the key it arrived
        // with.
        intent.putExtra(paramsDataKey, bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            // Photo results are checked before document results, and only the first URI is used.
            val file = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS") ?: data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
            // The request code doubles as the field's position in subSections, so a picker must be
            // launched with the row's position as its request code.
            val item = section?.subSections?.get(requestCode)
            if (file != null && file.size > 0 && item != null) {

                item.value = FileUtils.getPath(this, file.first().toString())
                item.uploadFile = true
                section?.subSections!!.set(requestCode, item)
                adapter.notifyItemChanged(requestCode)
                showMessage("File Selected successfully")
            }
        }
    }

    /**
     * Used with matches, so the whole value must be five uppercase letters, four digits and one
     * uppercase letter.
     */
    val panPattern = Regex("[A-Z]{5}[0-9]{4}[A-Z]")
}
