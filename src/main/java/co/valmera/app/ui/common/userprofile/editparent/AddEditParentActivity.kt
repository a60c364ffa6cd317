/*
 * Lets the user add a parent to a student, or edit an existing parent's name. The mode depends on
 * whether a mobile number arrives in the intent. onCreate first injects and attaches the
 * presenter. It then reads the id, name and number extras, normalises the number, and sets the
 * toolbar title and fields for the mode. In add mode the fields can be filled from
 * AddParentFromContactsActivity, whose result returns through onActivityResult under request code
 * 101. Save checks the fields and then calls the presenter's editParent or addParent. The
 * onParentSaved view callback then sets RESULT_OK and closes the screen.
 */
package co.valmera.app.ui.common.userprofile.editparent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_edit_parent.*
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentPresenter
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentView
import co.valmera.app.utils.Analytics as AppConstants
import co.valmera.app.utils.StringUtils

class AddEditParentActivity : BaseActivity(), AddEditParentView {
    @Inject
    lateinit var presenter: AddEditParentPresenter<AddEditParentView>
    /**
     * True only when a non-empty number extra was given; it decides whether Save edits or adds.
     */
    private var editMode: Boolean = false
    /**
     * getIntExtra returns -1 when the extra is absent, so -1 stands for a missing id and is passed
     * to the presenter unchanged.
     */
    private var studentId: Int? = -1
    private var parentId: Int? = -1
    private var userName: String? = ""
    private var userNumber: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_parent)
        // Injection fills the lateinit presenter, so the presenter must not be used before this
        // call.
        attachPresenter()

        studentId = intent.getIntExtra(EXTRA_STUDENT_ID, -1)
        parentId = intent.getIntExtra(EXTRA_PARENT_ID, -1)
        userName = intent.getStringExtra(EXTRA_USER_NAME)
        userNumber = intent.getStringExtra(EXTRA_USER_NUMBER)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (etName != null) {
            etName?.setText(userName)
        }
        if (!TextUtils.isEmpty(userNumber)) {

            // keep digits only and drop a leading "91" from 12-digit numbers
            userNumber = userNumber?.replace("[^0-9]".toRegex(), "")?.trim()
            // Example: "+91 98765 43210" is stripped to "919876543210", which is 12 digits
            // starting with 91, so it becomes "9876543210". An 11-digit number keeps all its
            // digits.
            if (userNumber?.length!! > 10 && userNumber?.startsWith("91")!! && userNumber?.length == 12) {
                userNumber = userNumber?.substring(2)
            }

            // an existing parent's number cannot be changed
            etNumber?.setText(userNumber)
            etNumber?.isEnabled = false
            etNumber?.setBackgroundResource(R.drawable.shape_rectangle_disabled)
            editMode = true
            supportActionBar?.title = "Edit Parent"

        } else {
            editMode = false
            supportActionBar?.title = "Add Parent"
            etNumber?.setBackgroundResource(R.drawable.shape_rectangle_gray_outline_r2)
            llAddFromContacts.visibility = View.VISIBLE
            tvBanner.visibility = View.VISIBLE
        }

        llAddFromContacts.setOnClickListener {
            val intent = Intent(this, AddParentFromContactsActivity::class.java)
            intent.putExtra("IS_FROM_ADD_EDIT_PARENT", true)
            // 101 must match the request code checked in onActivityResult.
            startActivityForResult(intent, 101)
        }

        btnSave.setOnClickListener {
            hideKeyboard()
            // Checks run in order and only the first failing one shows a toast. For example, a
            // 2-letter name with a 9-digit number reports only the name error.
            when {
                TextUtils.isEmpty(etName.text) -> showToast("Name cannot be empty!")
                TextUtils.isEmpty(etNumber.text) -> showToast("Mobile number cannot be empty!")
                etName.text!!.length < 3 -> showToast("Name should be at least 3 character long")
                etNumber.text!!.length != 10 -> showToast("Mobile should be 10 digits!")
                editMode -> {
                    presenter.editParent(
                        etName.text.toString(),
                        etNumber.text.toString(),
                        parentId ?: -1,
                        AppConstants.UserType.PARENT.value
                    )
                }
                else -> {
                    presenter.addParent(
                        etName.text.toString(),
                        etNumber.text.toString(),
                        studentId ?: -1
                    )
                }
            }
        }

        btnCancel.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A result missing either extra leaves both fields unchanged.
                if (data.hasExtra("name") && data.hasExtra("number")) {
                    val name = data.getStringExtra("name") ?: ""
                    var number = data.getStringExtra("number") ?: ""
                    // keep digits only and drop a leading "91" from 12-digit numbers
                    number = number.replace("[^0-9]".toRegex(), "").trim()
                    if (number.length > 10 && number.startsWith("91") && number.length == 12) {
                        number = number.substring(2)
                    }
                    // An empty number in the result still reaches here and clears the number
                    // field.
                    setNameAndMobile(name, number)
                }
            }
        }
    }

    /**
     * Overwrites both fields and discards anything typed. In edit mode the number field stays
     * disabled, but its text is still replaced.
     */
    fun setNameAndMobile(name: String, mobile: String) {
        etName.setText(name)
        etNumber.setText(mobile)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Callers see RESULT_OK only after a save succeeds; leaving by Cancel or back keeps the
     * default RESULT_CANCELED.
     */
    override fun onParentSaved() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun createActivityComponent(): ActivityComponent? {
        return null
    }

    fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Required by AddEditParentView; the value comes from StringUtils with this activity as the
     * context.
     */
    override fun getCountryZipCode(): String {
        return StringUtils.getCountryZipCode(this)
    }

    companion object {
        const val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"
        const val EXTRA_USER_NAME = "EXTRA_USER_NAME"
        const val EXTRA_USER_NUMBER = "EXTRA_USER_NUMBER"
    }
}
