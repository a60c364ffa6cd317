/*
 * Lists categories and subcategories for one category id passed as an int extra, with a text
 * search that filters the list in place. If the id is absent or -1, the screen backs out at once.
 * Otherwise the toolbar, presenter, recycler view and search are set up in that order. Fetched
 * lists arrive through onCategoriesFetched and feed the adapter, while onCountUpdate toggles the
 * empty-state layout. Tapping a category logs an analytics event and opens its deeplink if it has
 * one.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.helpers.analytics.AnalyticsHelper
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingAdapter
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingPresenter
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingView
import co.valmera.app.utils.DeeplinkHelper
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_category_listing.*

class CategoryListingActivity : BaseActivity(), CategoryListingView, CategoryListingAdapter.CategoryListingAdapterListener {

    @Inject
    lateinit var presenter: CategoryListingPresenter<CategoryListingView>
    // Created in setupSearch. The text watcher pushes into it, and the debounced subscriber reads
    // from it.
    private var searchSubject: PublishSubject<String>? = null
    private var adapter: CategoryListingAdapter? = null

    companion object {
        /**
         * A null param still adds the key, but getIntExtra finds no int there and returns -1, so
         * onCreate backs out.
         */
        fun newIntent(context: Context, param: Int?) : Intent{
            return Intent(context, CategoryListingActivity::class.java)
                .putExtra("PARAM_ONE", param)
        }
    }

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_listing)
        intent.let {
            // Both checks must pass. newIntent(ctx, 5) sets up the screen, while newIntent(ctx,
            // null) or an intent without the extra goes to the else branch.
            if (it.hasExtra("PARAM_ONE") && it.getIntExtra("PARAM_ONE", -1) != -1) {
                setupToolbar()
                attachPresenter()
                setupRecyclerView()
                setupSearch()
            } else {
                // Closes the screen before any view, presenter or search is set up.
                onBackPressed()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.setView(this)
    }

    private fun setupSearch() {
        // The subject is created before the watcher and the subscriber, so both use the same
        // instance.
        searchSubject = PublishSubject.create()

        findViewById<AppCompatEditText>(R.id.et_search)?.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke emits the trimmed text; for example, "  maths " becomes "maths".
                searchSubject?.onNext(s.toString().trim())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Filter only after typing has paused for 750 ms
        searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                if (it == "") {
                    adapter?.filter?.filter("")
                } else {
                    adapter?.filter?.filter(it)
                }
            },
            {
                // Errors are only printed. Under the Rx contract, an error also ends the stream,
                // so later typing would no longer filter.
                it.printStackTrace()
            })
    }

    private fun setupToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "All Categories & Subcategories"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupRecyclerView() {
        // setCategoryId is called only when injection has actually set the presenter.
        if (::presenter.isInitialized) {
            presenter.setCategoryId(intent.getIntExtra("PARAM_ONE", -1))
        }
        // The adapter starts with empty lists and this activity as its click listener, and fills
        // later through onCategoriesFetched.
        adapter = CategoryListingAdapter(arrayListOf(), arrayListOf(), this)
        rv_categories.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_categories.adapter = adapter
        // The search field is looked up inside sv_category_listing. The !! throws if that
        // container has no R.id.et_search.
        val searchView = sv_category_listing.findViewById<EditText>(R.id.et_search)!!
        searchView.hint = "Search category here"
    }

    override fun onCategoryClick(item: GetCategoryResponseModel.Category) {
        val bundle = HashMap<String, Any>()
        bundle["ACTION"] = "Courses Category Clicked"
        // Records the screen's category id as text. It would be "-1" only if the extra were
        // missing, which onCreate already rejects.
        bundle["tabCategoryId"] = intent.getIntExtra("PARAM_ONE", -1).toString()
        // A null name is recorded as the string "null" by Kotlin's toString on null.
        bundle["categoryName"] = item.name.toString()
        AnalyticsHelper.trackEvent(this, bundle)

        // Without a deeplink nothing opens, but the analytics event above has already been sent.
        item.deeplink?.let { link ->
            DeeplinkHelper.openDeeplink(this, link)
        }
    }

    override fun onCategoriesFetched(categories: GetCategoryResponseModel.CategoryList?) {
        // A null response or a null categoryList leaves the adapter's current contents unchanged.
        categories?.let { list ->
            list.categoryList?.let { items ->
                adapter?.updateList(items)
            }
        }
    }

    override fun onCountUpdate(count: Int) {
        // A count of 0 shows the no-data layout, and any other count hides it.
        if (count == 0) {
            findViewById<LinearLayout>(R.id.ll_no_data)!!.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_no_data)!!.visibility = View.GONE
        }
    }

}
