/*
 * Shows a user's profile screen: a collapsing header with picture and name above a tab pager whose
 * pages come from the server's tab list. onCreate works out the user id and an optional tab,
 * either from a VIEW deep link or from intent extras, and then asks the presenter to load the
 * profile. The presenter answers through onProfileLoaded, which sets edit rights, builds the tab
 * fragments and selects the requested tab. Menu and bottom-sheet actions read metaData, which
 * stays null until that load completes. A picture change runs permission check, picker, size
 * check, upload and presenter update in that order, and imageChanged makes back navigation return
 * the new URL.
 */
package co.valmera.app.ui.common.userprofile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.llp.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_student_profile.*
import co.valmera.app.utils.Analytics
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.bottomsheet.BottomSheetHelper
import co.valmera.app.ui.common.bottomsheet.FilterListener
import co.valmera.app.ui.common.userprofile.UserProfilePresenter
import co.valmera.app.ui.common.userprofile.UserProfileView
import co.valmera.app.ui.common.userprofile.AssignmentsFragment
import co.valmera.app.ui.student.home.batcheslist.BatchesFragment
import co.valmera.app.ui.common.userprofile.CoursesFragment
import co.valmera.app.ui.common.userprofile.InfoTabFragment
import co.valmera.app.ui.common.userprofile.PaymentsFragment
import co.valmera.app.ui.common.userprofile.PerformanceFragment
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog
import co.valmera.app.ui.common.utils.upload.UploadListener
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.UploadTask
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes

/**
 * Implements the presenter's view callbacks, header clicks, bottom-sheet choices and the tab
 * fragments' parent listeners, so those fragments can drive the floating action button.
 */
class UserProfileActivity : BaseActivity(),
    UserProfileView,
    View.OnClickListener,
    FilterListener,
    InfoTabFragment.ParentTabListener,
    BatchesFragment.ParentTabListener {

    /**
     * Filled by initPresenter, so onCreate calls that first, before any other use of presenter.
     */
    @Inject
    lateinit var presenter: UserProfilePresenter<UserProfileView>

    /**
     * Collects the tab fragments in onProfileLoaded; titles are stored lowercased so that
     * getPosition can match the normalised tabName.
     */
    private var pagerAdapter: BatchDetailsPagerAdapter? = null
    /**
     * Created on the main thread in onCreate; upload failure callbacks are posted through it, and
     * onDestroy clears anything still pending.
     */
    private var handler: Handler? = null
    private var bottomSheet: BottomSheetHelper? = null
    /**
     * Stays -1 until onCreate takes it from the deep link, the EXTRA_USER_ID extra or the
     * logged-in user; it is used for analytics and the profile load.
     */
    private var userId: Int = -1
    /**
     * Null until onProfileLoaded, so each action below reads it null-safely and sends null, "" or
     * -1 when it is missing.
     */
    private var metaData: MetaData? = null
    private var tabName: String? = null
    /**
     * Only read when the BATCHES tab fragment is created; a null value is passed through
     * unchanged.
     */
    private var batchCode: String? = null
    /**
     * Last collapse fraction, from 0 when the app bar is expanded to 1 when it is fully collapsed;
     * updateHeaderOffset skips relayout when the value is unchanged.
     */
    private var scrollOffset: Float = 1f
    /**
     * Set after any successful picture update or removal; onBackPressed then returns img_url to
     * the caller instead of closing normally.
     */
    private var imageChanged: Boolean = false
    private var canEditPicture: Boolean = false
    private var showMenu: Boolean = false
    /**
     * fabEnabled means the current page may use the button, while fabShown is the last value
     * passed in through setFabVisible.
     */
    private var fabEnabled: Boolean = false
    private var fabShown: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_profile)
        // Must run before presenter.isUserLoggedIn, because that call needs the injected
        // presenter.
        initPresenter()

        if (presenter.isUserLoggedIn()) {
            // Deep link branch: the path segments are expected to hold the numeric user id at
            // index 2 and an optional tab at index 3, e.g. segments [a, b, 42, payment] give
            // userId 42 and tabName "payment".
            if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
                try {
                    val pathSegments = intent?.data?.pathSegments
                    pathSegments?.let {
                        userId = Integer.parseInt(it[2])
                        if (it.size > 3) {
                            intent.putExtra("EXTRA_TAB_NAME", it[3])
                            if (intent.hasExtra("EXTRA_TAB_NAME")) {
                                tabName = intent.getStringExtra("EXTRA_TAB_NAME")
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                    showMessage("Error loading!!")
                    finish()
                    return
                }
            } else {
                // The extra is a string, as createIntent writes it, and is converted with toInt;
                // without the extra, the logged-in user's own profile is shown.
                userId = if (intent.hasExtra("EXTRA_USER_ID")) intent.getStringExtra("EXTRA_USER_ID")!!.toInt()
                else presenter.getLoggedInUser().id

                if (intent?.hasExtra("EXTRA_TAB_NAME") == true) {
                    tabName = intent?.getStringExtra("EXTRA_TAB_NAME")
                }

                if (intent?.hasExtra("EXTRA_OPENED_BATCH_CODE") == true) {
                    batchCode = intent?.getStringExtra("EXTRA_OPENED_BATCH_CODE")
                }
            }

        } else
            onBackPressed()

        val map = HashMap<String, Any>()
        map["ACTION"] = "Profile Click"
        Analytics.logEvent(this, map, userId)

        // The vertical offset is zero or negative, so its absolute value divided by
        // totalScrollRange gives the 0 to 1 fraction; e.g. -150 over a range of 300 gives 0.5.
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
                updateHeaderOffset(Math.abs(i.toFloat() / layout.totalScrollRange))
            }
        })

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")

        profilePicture.setOnClickListener(this)
        ediProfilePicture.setOnClickListener(this)

        pagerAdapter = BatchDetailsPagerAdapter(supportFragmentManager)
        // The profile request starts only when injection has produced a presenter; the result
        // comes back through onProfileLoaded.
        if (::presenter.isInitialized) {
            presenter.loadProfile(userId)
        }
        bottomSheet = BottomSheetHelper(supportFragmentManager, this)
        handler = Handler()
    }

    fun getToolbarHelper(): ActivityComponent? {
        return null
    }

    /**
     * Needs both the presenter's isLoggedInUser and canEditUser checks to be true.
     */
    fun canEditProfile(): Boolean = presenter.isLoggedInUser() && presenter.canEditUser()

    private fun updateProfileViews(type: Int) {
        // A type of -1 means the response, its metaData or its type was missing; the edit flags
        // then keep their defaults and no menu is shown.
        if (type == -1) return
        val canEditProfile = canEditProfile()
        // The picture can be edited by someone who can edit the profile, or by the person whose
        // profile is open.
        canEditPicture = if (canEditProfile) true else presenter.getLoggedInUser().id == userId
        // The options menu only appears for an editor looking at someone else's profile.
        showMenu = canEditProfile() && presenter.getLoggedInUser().id != userId

        val imageView = findViewById<ImageView>(R.id.ediProfilePicture)
        imageView?.visibility = if (!canEditPicture) View.GONE else View.VISIBLE

        // Forces onCreateOptionsMenu to run again so the new showMenu value takes effect.
        invalidateOptionsMenu()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        val event = hashMapOf<String, Any>()
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

            // Action names sent to Analytics are the keys that identify each tap.
            R.id.item_call -> {
                event["ACTION"] = "Profile Call Clicked"
                Analytics.logEvent(this, event, userId)
                ErrorLogger.makeCall(this, metaData?.mobile)
            }

            // Ids 20 and 21 come back through onBottomSheetItemClicked, which routes them to SMS
            // and email.
            R.id.item_more -> {
                val list = ArrayList<MyBottomSheetDTO>()
                list.add(MyBottomSheetDTO("Send SMS", R.drawable.ic_send_sms_new, 20))
                list.add(MyBottomSheetDTO("Send Email", R.drawable.ic_mail_new, 21))
                bottomSheet?.showOptions(list, "PROFILE_MORE_OPTIONS")
            }

            R.id.item_start_conversation -> {
                // Does nothing until the profile has loaded, since the chat needs the name, user
                // id and avatar.
                metaData?.let {
                    val name = it.name ?: ""
                    val avatar = it.imageUrl ?: ""
                    startChat(name, it.userId, avatar)
                }
            }

            else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }


    private fun initPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.profilePicture -> {
                // Opens the full-screen viewer only when an image URL exists; the shared element
                // name user_image links the header picture to the viewer's image.
                if (!TextUtils.isEmpty(metaData?.imageUrl)) {
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this,
                        profilePicture,
                        "user_image"
                    )
                    val intent = Intent(this, ProfilePictureViewingActivity::class.java)
                    intent.putExtra("USER_NAME", metaData?.name)
                    intent.putExtra("USER_PROFILE_IMAGE", metaData?.imageUrl)
                    startActivity(intent, options.toBundle())
                }
            }

            R.id.ediProfilePicture -> {
                val event = HashMap<String, Any>()
                event["ACTION"] = "Edit Profile Picture"
                Analytics.logEvent(this, event, userId)
                // Upload (id 10) is always offered, while Delete (id 11) appears only when a
                // current image URL exists.
                val options = ArrayList<MyBottomSheetDTO>()
                options.add(MyBottomSheetDTO("Upload Photo", R.drawable.ic_upload_gray, 10))
                if (StringUtils.isTextNotEmpty(metaData?.imageUrl)) {
                    options.add(MyBottomSheetDTO("Delete Photo", R.drawable.ic_chat_delete_new, 11))
                }

                bottomSheet?.showOptions(options, "CHANGE_PHOTO_TAG")
            }
        }
    }

    private fun updateFab(fragment: Fragment?) {
        if (fabUserProfile == null)
            return

        // The button is enabled only on a BatchesFragment page, and only for staff or an editor;
        // its click goes to that fragment's onFabClicked.
        if (fragment is BatchesFragment && (presenter.isStaff() || canEditProfile())) {
            fabEnabled = true
            // With fabShown true the button is hidden, otherwise shown, which is the same mapping
            // setFabVisible applies.
            if (fabShown) fabUserProfile?.hide()
            else fabUserProfile?.show()
            fabUserProfile?.setOnClickListener { (fragment as BatchesFragment).onFabClicked() }
        } else {
            fabEnabled = false
            fabUserProfile?.hide()
        }
    }

    /**
     * Records the requested state; the button is shown only when the current page enabled it and
     * visible is false.
     */
    override fun setFabVisible(visible: Boolean) {
        if (fabUserProfile == null)
            return

        fabShown = visible
        if (fabEnabled && !visible)
            fabUserProfile?.show()
        else
            fabUserProfile?.hide()
    }

    override fun setActiveStatus(status: Int) {
        // Stores the status that the presenter reports after updateStatus, so the next toggle (id
        // 22) sends the current value.
        metaData?.isActive = status
    }

    override fun setUserName(name: String) {
        userName.text = name
    }

    override fun closeScreen() {
        finish()
    }

    override fun onProfileImageUpdated(imageUrl: String) {
        imageChanged = true
        showMessage("Profile image updated")
        metaData?.imageUrl = imageUrl
    }

    override fun onProfilePicRemoved() {
        imageChanged = true
        showMessage("Profile image removed")
        // Cleared to an empty string, so the Delete option disappears from the next sheet and
        // onBackPressed returns an empty img_url.
        metaData?.imageUrl = ""
        val img = findViewById<ImageView>(R.id.profilePicture)
        // An empty URL makes the loader fall back to its placeholder for the user's name.
        ImageLoader.loadProfileImage(img, "", metaData?.name)
    }


    override fun onProfileLoaded(response: TabsResponseModel.TabsResponse?) {
        // Works out edit rights before metaData is stored; updateProfileViews reads only the
        // presenter and userId.
        val type = response?.metaData?.type ?: -1
        updateProfileViews(type)

        response?.let {
            this.metaData = it.metaData
            supportActionBar?.setDisplayShowTitleEnabled(false)
            userName.text = it.metaData.name
            ImageLoader.loadProfileImage(profilePicture, it.metaData.imageUrl, it.metaData.name)

            // Each server tab becomes one page, in server order, and its type is picked by
            // matching tabName against AppConstants.TabType values.
            it.tabs.forEach { tab ->
                val tabId = findViewById<ViewPager>(R.id.viewPagerProfileTabs)!!.id
                // The position is the adapter's count before this tab is added, which is the slot
                // it will take. It refers to any fragment restored by the FragmentManager under that slot, which
                // lets findFragment reuse restored instances instead of duplicating them.
                val id = pagerAdapter!!.count
                val fragment = when (tab.tabName) {

                    AppConstants.TabType.INFO.value -> {
                        BatchDetailsPagerAdapter.findFragment(supportFragmentManager, tabId, id) as InfoTabFragment?
                            ?: InfoTabFragment.newInstance(it.metaData, tab)
                    }
                    AppConstants.TabType.BATCHES.value -> {
                        BatchDetailsPagerAdapter.findFragment(supportFragmentManager, tabId, id) as BatchesFragment?
                            ?: BatchesFragment.newInstance(it.metaData, tab, batchCode)
                    }
                    AppConstants.TabType.COURSES.value -> {
                        BatchDetailsPagerAdapter.findFragment(supportFragmentManager, tabId, id) as CoursesFragment?
                            ?: CoursesFragment.newInstance(it.metaData, tab)
                    }
                    AppConstants.TabType.PERFORMANCE.value -> {
                        BatchDetailsPagerAdapter.findFragment(supportFragmentManager, tabId, id) as PerformanceFragment?
                            ?: PerformanceFragment.newInstance(it.metaData, tab)
                    }
                    AppConstants.TabType.PAYMENTS.value -> {
                        BatchDetailsPagerAdapter.findFragment(supportFragmentManager, tabId, id) as PaymentsFragment?
                            ?: PaymentsFragment.newInstance(it.metaData, tab)
                    }
                    AppConstants.TabType.ASSIGNMENTS.value -> {
                        BatchDetailsPagerAdapter.findFragment(supportFragmentManager, tabId, id) as AssignmentsFragment?
                            ?: AssignmentsFragment.newInstance(it.metaData, tab)
                    }
                    else -> {
                        // Unmatched tab names still get a BatchesFragment; this branch does not
                        // reuse a restored fragment and does not pass batchCode.
                        BatchesFragment.newInstance(it.metaData, tab)
                    }
                }

                // Lowercased titles are what getPosition and the TabLayout labels use.
                pagerAdapter?.addFragment(fragment, tab.tabName?.toLowerCase())
            }
        }

        val viewPager = findViewById<ViewPager>(R.id.viewPagerProfileTabs)!!
        viewPager.adapter = pagerAdapter
        // Keeps every tab's fragment alive, so switching tabs does not destroy pages or reload
        // them.
        viewPager.offscreenPageLimit = pagerAdapter?.count ?: 1
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Logs the tab, updates the FAB for the page and lazily loads its data once;
            // isDataLoaded stops a second load when the user returns to the page.
            override fun onPageSelected(i: Int) {
                val fragment = pagerAdapter?.getItem(i) as BaseFragment?
                val event = HashMap<String, Any>()
                event["ACTION"] = "Profile Tab Clicked"
                if (!TextUtils.isEmpty(pagerAdapter?.getPageTitle(i)))
                    event["tabName"] = pagerAdapter?.getPageTitle(i).toString()

                Analytics.logEvent(this@UserProfileActivity, event, userId)
                updateFab(fragment)

                if (fragment != null && !fragment.isDataLoaded()) {
                    fragment.loadData()
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

        })

        if (!TextUtils.isEmpty(tabName)) {
            // Maps singular deep-link names to plural tab titles, e.g. "payment" becomes
            // "payments"; other names pass through unchanged.
            tabName = when (tabName) {
                "course" -> "courses"
                "payment" -> "payments"
                "batch" -> "batches"
                "assignment" -> "assignments"
                else -> tabName
            }
            // When no tab has that title, the pager stays on the first page.
            if (pagerAdapter?.getPosition(tabName?.toLowerCase()) != -1)
                viewPager.currentItem = pagerAdapter?.getPosition(tabName?.toLowerCase()) ?: 0
        }

        findViewById<TabLayout>(R.id.profileTabs)!!.setupWithViewPager(viewPager)

        // Loads the starting page directly; the isDataLoaded check prevents a second load if page
        // selection already loaded it.
        if (pagerAdapter?.getCount() ?: 0 > 0) {
            val fragment: BaseFragment? = pagerAdapter?.getItem(viewPagerProfileTabs.currentItem) as BaseFragment?
            if (fragment != null && !fragment.isDataLoaded()) {
                (fragment)?.loadData()
            }
        }

    }

    private fun updateHeaderOffset(offset: Float) {
        // Worked example: if aya_72dp resolves to 144 px and aya_48dp to 96 px, an offset of 0.5
        // gives a 96 px picture, below 120, so the edit icon hides.
        if (scrollOffset != offset) {

            val dpSize = (resources.getDimension(R.dimen.aya_72dp) - (resources.getDimension(R.dimen.aya_48dp) * offset)).toInt()
            profilePictureHolder.layoutParams = LinearLayout.LayoutParams(dpSize, dpSize)
            ediProfilePicture.visibility = if (dpSize > 120 && canEditPicture) View.VISIBLE else View.GONE

            val infoPaddingTop = (resources.getDimension(R.dimen.aya_72dp) - (resources.getDimension(R.dimen.aya_56dp) * offset)).toInt()
            val infoPaddingStart = (resources.getDimension(R.dimen.aya_40dp) * offset).toInt()
            infoHolder.setPadding(infoPaddingStart, infoPaddingTop, 0, 0)

            val nameHolderPaddingStart = (resources.getDimension(R.dimen.aya_24dp) - (resources.getDimension(R.dimen.ayp_8dp) * offset)).toInt()
            nameHolder.setPadding(nameHolderPaddingStart, 0, 0, 0)

            // The name shrinks from 20 to 16 as the header collapses; at offset 0.5 it is 18.
            val fontSize = 20 - (4 * offset)
            userName.setTextSize(fontSize)

            // The status line is shown only while the font size is above 16.7, which is while the
            // offset is below about 0.825.
            userStatus.visibility = if (fontSize > 16.7) View.VISIBLE else View.GONE
        }
        // Stored after the comparison, so it holds the previous callback's value when the next
        // offset is checked.
        scrollOffset = offset
    }

    override fun onBottomSheetItemClicked(item: MyBottomSheetDTO, hashcode: String?) {
        val event = HashMap<String, Any>()

        when (item.id) {
            // Delete sends an empty URL through the same presenter call used for uploads; the
            // result arrives in onProfilePicRemoved.
            11 -> {
                event["ACTION"] = "Delete Profile Picture Clicked"
                Analytics.logEvent(this, event, userId)
                metaData?.let {
                    presenter.updateProfileImage("", it.userId)
                }
            }

            10 -> {
                event["ACTION"] = "Upload Profile Picture Click"
                Analytics.logEvent(this, event, userId)
                onClickChangeDp()
            }

            20 -> {
                event["ACTION"] = "Profile Sms Clicked"
                Analytics.logEvent(this, event, userId)
                ErrorLogger.sendSms(this, metaData?.mobile)
            }

            21 -> {
                event["ACTION"] = "Profile Email Clicked"
                Analytics.logEvent(this, event, userId)
                ErrorLogger.sendEmail(this, metaData?.email)
            }

            // Sends the current isActive value with studentId, and setActiveStatus stores the
            // value the presenter returns.
            22 -> {
                event["ACTION"] = "Student Make Inactive"
                Analytics.logEvent(this, event, userId)
                presenter.updateStatus(metaData?.studentId ?: -1, metaData?.isActive ?: -1)
            }

            // The sheet is dismissed before the confirmation dialog opens, and deleteUser runs
            // only on a positive click.
            23 -> {
                bottomSheet?.dismiss()
                val name = metaData?.name ?: ""
                val msg = "You are about to remove $name. All the data will be deleted forever. Are you sure you want to proceed?"
                val dialog = IconConfirmDialog(this, 1, R.drawable.ic_delete_dialog, "Delete Confirmation",
                    msg, "REMOVE",
                    object : IconConfirmDialog.ConfirmDialogListener {
                        override fun onPositiveClick(type: Int) {
                            presenter.deleteUser(metaData?.userId ?: -1)
                        }

                        override fun onNegativeClick(type: Int) {}
                    })
                dialog.show()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data from request 233 is handled; the first picked item's
        // URI is turned into a file path, shown as a preview and then uploaded.
        if (requestCode == 233 && resultCode == RESULT_OK && data != null) {
            val imagePath: String?
            if (data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS")!!.size > 0) {
                imagePath = FileUtils.getPath(this, data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!![0].toString())
                ImageLoader.loadImage(profilePicture, imagePath)
                if (imagePath != null)
                    handleImagePath(imagePath)
            }
        }
    }

    fun onClickChangeDp() {
        // The picker opens only when both storage and camera permissions are held; otherwise a
        // request is made and onPermissionGranted calls back here.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            hideKeyboard()
            FilePickerBuilder.instance.apply {
                // A single photo is allowed, which is why onActivityResult reads only index 0.
                setMaxCount(1)
                setActivityTheme(R.style.FilePickerTheme)
                enableDocSupport(true)
                sortDocumentsBy(SortingTypes.NAME)
                pickPhoto(this@UserProfileActivity)
            }
        } else {
            val permissions = presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            requestPermissions(1, *permissions)
        }
    }

    override fun onPermissionGranted(requestCode: Int, granted: Boolean) {
        if (!granted) {
            showMessage(R.string.camera_storage_permission_alert)
        } else {
            // Calls onClickChangeDp again, which checks both permissions again before opening the
            // picker.
            onClickChangeDp()
        }
    }

    private fun handleImagePath(imagePath: String) {
        val file = File(imagePath)
        // Loading starts before the size check, and the invalid-size branch hides it before
        // returning.
        showLoading()
        // Uses FileUtils.isValidSize to check the size; a rejected file never starts an upload.
        if (!FileUtils.isValidSize(file)) {
            showMessage("Profile Pic should be 1KB - 10MB")
            hideLoading()
            return
        }
        uploadProfilePicture(file)
    }

    private fun uploadProfilePicture(file: File) {
        val uploadTask = UploadTask(file, presenter.getDataManager())
        uploadTask.setUploadListener(object : UploadListener {
            override fun onProgress(progress: Long) {}
            // The uploaded attachment URL is handed to the presenter, whose success leads to
            // onProfileImageUpdated; nothing happens when metaData is still null.
            override fun onUploadSuccess(attachment: Attachment) {
                val event = HashMap<String, Any>()
                event["ACTION"] = "Uploaded Profile Picture"
                Analytics.logEvent(this@UserProfileActivity, event, userId)
                hideLoading()
                metaData?.let {
                    presenter.updateProfileImage(attachment.url, it.userId)
                }
            }

            override fun onUploadFailure(e: Exception) {
                // Posted through the handler created on the main thread, so the loader and message
                // are handled there.
                handler?.post(object : Runnable {
                    override fun run() {
                        hideLoading()
                        e.printStackTrace()
                        showMessage("Error uploading profile picture")
                    }
                })
            }

        })
        uploadTask.execute()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any failure callback still queued, so it cannot touch views after the activity is
        // destroyed.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // The caller gets RESULT_OK with img_url, which is the new URL or an empty string after a
        // removal.
        if (imageChanged) {
            val intent = Intent()
            intent.putExtra("img_url", metaData?.imageUrl)
            setResult(RESULT_OK, intent)
            finish()
        } else super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Nothing is inflated until updateProfileViews sets showMenu, but returning true keeps the
        // menu active for later invalidation.
        if (showMenu) {
            menuInflater.inflate(R.menu.menu_user_profile, menu)
        }
        return true
    }

    companion object {

        /**
         * userID must be a numeric string, because onCreate converts it with toInt.
         */
        fun createIntent(context: Context, userID: String): Intent {
            return Intent(context, UserProfileActivity::class.java).putExtra("EXTRA_USER_ID", userID)
        }
    }

    private fun startChat(name: String, userId: Int, avatar: String) {
        val intent = Intent(this, ChatWindowActivity::class.java)
        val participant = DbParticipant()
        participant.name = name
        participant.userId = userId
        participant.imageUrl = avatar
        // The chat screen gets the participant built from the profile's name, user id and avatar
        // under the Participant_Parcel key.
        intent.putExtra("Participant_Parcel", participant)
        startActivity(intent)
    }

}
