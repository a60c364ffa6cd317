/*
 * Shows a searchable, paged list of name/id options in single-choice ("radio") or multi-choice
 * mode, and returns the chosen items to the activity that launched it. The launching intent
 * supplies a type id, a title, a mode string, any earlier selection and a position, and that
 * position is sent back with the selection when Done is tapped. Every fetch goes through the
 * injected presenter, and showItems hands each page to the adapter. Search text passes through a
 * debounced subject before it triggers a fetch, and scrolling to the last row requests the next
 * page. The presenter is attached in onCreate before the first fetch and detached in onDestroy
 * after the subscription is disposed.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.genericfilters.FilterAdapter
import co.valmera.app.utils.filter.FilterType
import co.valmera.llp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_all_filters.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class AllFiltersActivity : BaseActivity(), FilterView {

    var subscription: Disposable? = null
    private var title: String? = null
    /**
     * Stays -1 when the intent carries no type id, and is sent unchanged with every fetch.
     */
    var typeId = -1
    var position: Int? = null
    private var searchSubject: PublishSubject<String>? = null
    var adapter: FilterAdapter? = null
    var type: String? = null
    /**
     * Keyed by NameId.id, so selecting the same item twice keeps a single entry. This map is
     * handed to the adapter and also returned as the result.
     */
    var selectedItems = hashMapOf<Int, NameId>()

    @Inject
    internal lateinit var presenter: FilterPresenter<FilterView>

    private var etSearch: EditText? = null

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    override fun showLoading() {
        if (!swipeRefreshLayoutAllFilters.isRefreshing) swipeRefreshLayoutAllFilters.setRefreshing(true)

    }

    override fun hideLoading() {
        if (swipeRefreshLayoutAllFilters.isRefreshing) swipeRefreshLayoutAllFilters.setRefreshing(false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_filters)

        intent?.let {
            typeId = it.getIntExtra(EXTRA_TYPE_ID, -1)
            title = it.getStringExtra(EXTRA_TITLE)
            type = it.getStringExtra(EXTRA_TYPE)
            // The is-check cannot see generic types, so the cast below is unchecked. Entries are
            // merged into the map that already exists.
            if (it.getSerializableExtra(EXTRA_SELECTED_IDS) != null && it.getSerializableExtra(EXTRA_SELECTED_IDS) is HashMap<*, *>) {
                for ((key, value) in it.getSerializableExtra(EXTRA_SELECTED_IDS) as HashMap<Int, NameId>) {
                    selectedItems[key] = value
                }
            } else {
                selectedItems = hashMapOf()
            }
            // Falls back to -1 when no position was passed. The value is returned as is in the
            // result.
            position = it.getIntExtra(EXTRA_POSITION, -1)
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(title ?: "")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        etSearch = findViewById(R.id.et_search)

        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // searchSubject is only created later in onCreate, so any text change before that
                // is dropped by the safe call.
                searchSubject?.onNext(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        activityComponent.inject(this)
        presenter.onAttach(this)

        swipeRefreshLayoutAllFilters.setOnRefreshListener {
            // A forced reload with no search term. Clearing the field afterwards also emits "",
            // which leads to a second, debounced fetch with an empty term.
            presenter.fetchFilters(mForced = true, type = null, typeId = typeId)
            etSearch?.setText("")
        }

        rvAllFilters?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val threshold = 1
                // This is the last visible index plus one, not a total. With 20 rows and row 19
                // visible it gives 20, which matches itemCount and requests the next page.
                val totalItemCount: Int = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + threshold

                // Load the next page once the last item is visible
                rvAllFilters?.let {
                    if (totalItemCount == it.adapter?.itemCount && !presenter.isLoading() && presenter.hasMore()) {
                        presenter.fetchFilters(false, etSearch?.text.toString(), typeId)
                    }
                }

            }
        })

        // The list shows radio buttons only when type is exactly "radio". The selection logic
        // below ignores case, and a type that matches neither "radio" nor "check" never changes
        // the selection.
        var filterType = FilterType.CHECK
        if (type == "radio"){
            filterType = FilterType.RADIO
        }
        adapter = FilterAdapter(-1, false, filterType, arrayListOf(), object : FilterAdapter.OnItemSelectedListener {
            override fun onItemSelected(index: Int, selectedItem: NameId, isChecked: Boolean) {
                if (type.equals("radio", true)) {
                    // In single-choice mode the map is cleared before the new item is added. The
                    // full redraw then unchecks the row that was selected before.
                    selectedItems.clear()
                    selectedItems[selectedItem.id] = selectedItem
                    adapter?.notifyDataSetChanged()
                } else if (type.equals("check", true)) {
                    if (isChecked) selectedItems[selectedItem.id] = selectedItem
                    else selectedItems.remove(selectedItem.id)
                }
            }

            override fun onValuesSelected(index: Int, first: Int, second: Int, third: Int, fourth: Int) {}
        })
        adapter?.setSelectedItems(selectedItems)
        rvAllFilters?.layoutManager = LinearLayoutManager(this)
        rvAllFilters?.adapter = adapter
        presenter.fetchFilters(mForced = false, type = null, typeId = typeId)

        searchSubject = PublishSubject.create()
        // Typing "abc" quickly produces a single fetch for "abc", 750 ms after the last keystroke.
        // Results are observed on the main thread before the presenter is called. An error is only
        // printed and ends the stream.
        subscription = searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ term -> presenter.fetchFilters(mForced = false, type = term, typeId = typeId) }, { it.printStackTrace() })
        btn_done.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                // HashMap is Serializable, so the whole selection fits in the result intent.
                putExtra(EXTRA_SELECTED_IDS, selectedItems)
                putExtra(EXTRA_POSITION, position)
            })
            finish()
        }
    }

    override fun onDestroy() {
        // The subject is completed first and the subscription is then disposed, so no debounced
        // fetch reaches a detached presenter.
        searchSubject?.onComplete()
        if (subscription?.isDisposed == false) subscription?.dispose()
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showItems(mForced: Boolean, items: ArrayList<NameId>) {
        // The presenter's forced flag is passed through unchanged to the adapter.
        adapter?.updateItems(mForced, items)
    }

    companion object {
        const val EXTRA_TYPE_ID = "EXTRA_TYPE_ID"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_SELECTED_IDS = "SELECTED_IDS"
        const val EXTRA_POSITION = "POSITION"
    }
}
