/*
 * Lets the user pick several sub categories of one category and returns the choice to the starting
 * screen as an activity result. createIntent packs the lists, category id, position, title and
 * selection type, and onCreate reads them back and asks the presenter to load sub categories. The
 * presenter answers through showCategories, which fills selectableList and only then builds the
 * list fragment. The fragment's callbacks keep selectedItems in step with the user's choices, and
 * its Done button runs confirmSelection. With selection type 1, a menu option opens a dialog whose
 * text goes to the presenter, and showSubCategory adds the new item to the fragment.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment
import co.valmera.llp.R

import javax.inject.Inject

import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog
import co.valmera.app.ui.common.utils.listeners.BatchCodeListener
import co.valmera.app.ui.common.utils.listeners.DoneCallback
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectPresenter
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectView

class MultiItemSelectActivity : BaseActivity(), MultiItemSelectView {

    @Inject
    lateinit var presenter: MultiItemSelectPresenter<MultiItemSelectView>
    private var selectableList: ArrayList<NameId> = arrayListOf()
    private var selectFragment: SelectMultiItemFragment? = null
    private var selectedItems: ArrayList<NameId>? = arrayListOf()
    private var title: String = ""
    private var addSubCategoryDialog: BatchCodeDialog? = null
    /**
     * -1 means no category was passed, and onCreate then closes the screen with an error toast.
     */
    private var categoryId = -1
    private var position: Int = -1

    private var selectionType: Int = -1

    companion object {

        /**
         * The extra keys must match the ones onCreate reads. selectedList becomes the preselected
         * items, and list becomes the choices. A type of 1 turns on adding new sub categories.
         */
        fun createIntent(context: Context, selectedList: ArrayList<NameId>, list: ArrayList<NameId>, type: Int, categoryId: Int, position: Int, title: String): Intent {

            val intent = Intent(context, MultiItemSelectActivity::class.java)
                    .putParcelableArrayListExtra("param_selectable_list", list)
                    .putParcelableArrayListExtra("param_selected_items", selectedList)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_CAT_ID", categoryId)
                    .putExtra("PARAM_POS", position)
                    .putExtra("PARAM_TITLE", title)

            return intent
        }
    }

    fun provideActivityComponent(): ActivityComponent? {
        return null
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_item)

        // Must run before the presenter is used below, because presenter is lateinit and is only
        // filled by injection.
        attachPresenter()

        categoryId = intent.getIntExtra("PARAM_CAT_ID", -1)


        if(categoryId != -1){
            presenter.loadSubCategories(categoryId)
            // The selectable list extra is required; without it the screen shows a toast and
            // finishes.
            if (intent != null && intent.getParcelableArrayListExtra<NameId>("param_selectable_list") != null) {
                position = intent.getIntExtra("PARAM_POS", -1)
                selectableList = intent.getParcelableArrayListExtra("param_selectable_list")!!
                selectedItems = intent.getParcelableArrayListExtra("param_selected_items")
                // Falls back to "Select" when no title extra was passed.
                title = intent.getStringExtra("PARAM_TITLE") ?: "Select"
                selectionType = intent.getIntExtra("PARAM_TYPE", -1)
                // Type 1 builds the add dialog here, so the "Add New" menu option has a dialog to
                // show.
                if (selectionType == 1) {
                    showAddSubCategoryDialog()
                }
                setupToolbar()
            }else{
                showToast("Error in Selection !!")
                finish()
            }
        }
        else{
            showToast("Error in Selection !!")
            finish()
        }
    }

    /**
     * Inflates a one-option menu. Only type 1 relabels the option and gives it an action; for
     * other types, tapping it just returns true.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_single_option, menu)
        if (selectionType == 1) {
            val menuItem = menu.findItem(R.id.option_1)
            menuItem.title = "Add New"
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.option_1 -> {
                if (selectionType == 1) {
                    addSubCategoryDialog?.show(supportFragmentManager, "TAG_ADD_SUBC")
                }
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * activityComponent is called null-safely, so if it is null, presenter stays uninitialized and
     * onAttach fails.
     */
    private fun attachPresenter() {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Both buttons clear the input before dismissing, so the next time the dialog opens its field
     * is empty.
     */
    private fun showAddSubCategoryDialog() {
        addSubCategoryDialog = BatchCodeDialog.newInstance("Create New",
                "Cancel", "Add", "Enter Sub Category name", false, null)
        addSubCategoryDialog?.setListener(object : BatchCodeListener {
            override fun onCancel(text: String) {
                addSubCategoryDialog?.setInputText("")
                addSubCategoryDialog?.dismiss()
            }

            override fun onSubmit(text: String) {
                // The isInitialized guard skips the presenter call when injection never set
                // presenter.
                if (::presenter.isInitialized) {
                    presenter.addSubCategory(categoryId, text)
                }
                addSubCategoryDialog?.setInputText("")
                addSubCategoryDialog?.dismiss()
            }
        })
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Only the first returned item is used, and only when its name is non-empty; an empty list
     * adds nothing.
     */
    override fun showSubCategory(list: ArrayList<NameId>) {

        if(list.size>0 && list[0].name.isNotEmpty() ) {
            selectFragment?.addItem(list[0])
        }
    }


    /**
     * The item listener is attached only inside the fragment's init callback, so it is set once
     * the fragment reports that it is ready.
     */
    private fun setupFragment() {

        selectFragment = SelectMultiItemFragment.newInstanceFromCourse(selectableList,true,"Done",true)

        selectFragment?.setInitCallback(object: DoneCallback {
            override fun onDone() {
                selectFragment?.let {
                    it.setOnItemClickListener(object: SelectMultiItemAdapter.ItemSelectionListener {
                        override fun onItemCheckChanged(item: Selectable, isChecked: Boolean) {

                        }

                        // Adds a new NameId built from the item, unless selectedItems already
                        // contains an element equal to it. A null selectedItems ignores every
                        // selection.
                        override fun onItemSelected(item: Selectable) {
                            selectedItems?.let { selectedList ->
                                if(!selectedList.contains(item)) {
                                    val id = NameId()
                                    id.name = item.itemName
                                    id.itemId = item.itemId
                                    id.isSelected = true
                                    selectedList.add(id)
                                }
                            }
                        }

                        override fun onItemDeselected(item: Selectable) {
                            selectedItems?.let {
                                if(it.contains(item)) it.remove(item)
                            }
                            // Rebuilds the options menu through onCreateOptionsMenu after each
                            // deselection.
                            invalidateOptionsMenu()
                        }
                    })
                }
            }

        })

        selectFragment?.setDoneListener(object: DoneCallback {
            override fun onDone() {
              confirmSelection()
            }
        })
        selectFragment?.let {
            supportFragmentManager.beginTransaction().run {
                replace(R.id.frame_layout, it, SelectMultiItemFragment.TAG)
                commit()
            }
        }
    }

    /**
     * A null selectedItems does nothing. An empty list shows a prompt and keeps the screen open.
     * Otherwise, the list is returned to the caller.
     */
    fun confirmSelection(){
        selectedItems?.let {
            if(it.size>0){
                setResultAndFinish(it)
            }
            else{
                showMessage("Please select a sub category")
            }
        }
    }


    /**
     * Any presenter error closes the screen through onBackPressed, with no result.
     */
    override fun showError(errorMessage: String) {
        onBackPressed()
    }


    /**
     * Turns each category into a selectable NameId and marks it selected when its id equals the id
     * of an already selected item; for example, a preselected id 7 checks the category with id 7.
     * A null response still builds the fragment from whatever selectableList already holds.
     */
    override fun showCategories(response: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        response?.let {
            response.forEach {
                val id = NameId()
                id.itemId = it.itemId
                id.name = it.name
                selectedItems?.forEach { select ->
                    if (select.id == id.id) {
                        id.isSelected = true
                    }
                }
                selectableList.add(id)
            }
        }
       setupFragment()
    }

    /**
     * Sends the category id and position the screen was started with back alongside the list, so
     * the caller can match the result to its source entry.
     */
    fun setResultAndFinish(list: ArrayList<NameId>){
        val intent = Intent()
                .putParcelableArrayListExtra("param_selected_items", list)
                .putExtra("PARAM_CAT_ID", categoryId)
                .putExtra("PARAM_POS", position)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
