/*
 * Hosts the category picker: the activity shows an OptionsBottomSheet, asks the presenter for
 * categories and hands the results to the sheet, while selection changes and saves flow from the
 * sheet back through this activity to the presenter. The presenter must be injected and attached
 * in onCreate before any of these calls, and it is detached in onDestroy. After a save the
 * presenter can call showThankYouDialog, which closes the sheet and, on OKAY, finishes the screen
 * and opens either the given deeplink or the chats screen.
 */
package co.valmera.app.ui.common.chatV2.options

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.chatV2.options.CategoryPresenter
import co.valmera.app.ui.common.chatV2.options.CategoryView
import co.valmera.app.ui.common.chatV2.options.OptionsBottomSheet
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog
import co.valmera.app.utils.DeeplinkHelper
import javax.inject.Inject

class CategoryActivity : BaseActivity(), OptionsBottomSheet.OptionsSheetListener, CategoryView {
    @Inject
    lateinit var presenter: CategoryPresenter<CategoryView>

    /**
     * Null until onCreate finds or creates the sheet; each forward below uses a safe call, so it
     * does nothing while this is null.
     */
    var optionsSheet : OptionsBottomSheet? = null

    var selectedCategories = HashSet<Category>()

    override fun onOptionsDismissed() {
        this.optionsSheet?.onOptionsDismissed()
    }

    override fun onOptionsCancelled() {
        this.optionsSheet?.onOptionsCancelled()
    }

    override fun saveCategories(selectedItems: HashSet<Category>) {
        presenter.saveCategories(selectedItems)
    }

    /**
     * Copies into the existing set instead of reassigning, so the field keeps one HashSet instance
     * and the presenter receives that instance, not the caller's.
     */
    override fun onCategoriesChanged(selectedItems: HashSet<Category>) {
        selectedCategories.clear()
        selectedCategories.addAll(selectedItems)
        presenter.onCategoriesChanged(selectedCategories)
    }

    /**
     * Submitting and saving both end in the same presenter call.
     */
    override fun submitCategories(selectedItems: HashSet<Category>) {
        presenter.saveCategories(selectedItems)
    }

    override fun closeScreen() {
        finish()
    }

    /**
     * Going back refetches the category list from the presenter; the result reaches the sheet
     * again through showCategoryResponse.
     */
    override fun onBackClicked() {
        presenter.fetchCategories()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        // A recreated screen keeps the sheet the system restored. Otherwise the sheet is shown
        // before the fetch, so showCategoryResponse has a sheet to forward to when results arrive.
        optionsSheet = supportFragmentManager.findFragmentByTag("OptionsBottomSheet") as? OptionsBottomSheet
        if (optionsSheet == null) {
            optionsSheet = OptionsBottomSheet()
            optionsSheet?.show(supportFragmentManager, "OptionsBottomSheet")
        }
        presenter.fetchCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun getComponent(): BaseViewModel? {
        return null
    }

    override fun showCategoryResponse(response: CategoryResponseModel.CategoryResponse) {
        optionsSheet?.showCategoryResponse(response)
    }

    override fun showThankYouDialog(message: String?, deeplinkModel: DeeplinkModel?) {
        // The sheet is dismissed first so it and the dialog are not shown together.
        optionsSheet?.dismiss()

        val title = "Thank You, ${presenter.getUserBaseModel().name}!"

        // A null or empty message gets the default description; in the other case message is
        // non-null, so the !! cannot throw.
        val description = if(TextUtils.isEmpty(message))
            "We will add you to a community group, where you can interact and learn with your coaching friends online."
        else message!!

        IconConfirmDialog(this@CategoryActivity,
            3,
            R.drawable.ic_publish_dialog,
            title,
            description,
            "OKAY", object : IconConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(type: Int) {
                    // finish runs before the deeplink opens, yet this activity is still passed as
                    // the context for that launch.
                    finish()
                    // With no deeplink from the presenter, a DeeplinkModel with screen
                    // "SCREEN_CHATS" is built as the fallback destination.
                    if (deeplinkModel == null) {
                        DeeplinkHelper.openDeeplink(
                            this@CategoryActivity,
                            DeeplinkModel().apply {
                                screen = "SCREEN_CHATS"
                            },
                            presenter.getUserBaseModel().type
                        )
                    } else DeeplinkHelper.openDeeplink(
                        this@CategoryActivity,
                        deeplinkModel,
                        presenter.getUserBaseModel().type
                    )
                }

                override fun onNegativeClick(type: Int) {}
            }, false
        ).show()
    }


}
