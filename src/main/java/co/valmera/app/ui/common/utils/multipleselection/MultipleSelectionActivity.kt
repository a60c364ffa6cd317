/*
 * Shows a list of selectable batches from intent extras, lets the user tick several and returns
 * the choice. The adapter receives the full list and the incoming selection. Its selection
 * listener updates the header count, the empty state and the done button. Typed search text goes
 * into a PublishSubject that is debounced and delivered on the main thread to SearchConsumer,
 * which filters the adapter. The done button rebuilds the selected list from the adapter's
 * selection map and returns it together with the full list, using the same keys as the input
 * extras.
 */
package co.valmera.app.ui.common.utils.multipleselection

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.llp.R
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_multiple_selection.*
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.multipleselection.MultiSelectionAdapter

class MultipleSelectionActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SELECTABLE_ITEMS = "extra_selectable_items"
        private const val EXTRA_SELECTED_ITEMS = "extra_selected_items"
        private const val EXTRA_TYPE = "extra_type"

        /**
         * When EXTRA_TYPE has this value, the done button shows R.string.done and the filters are
         * hidden.
         */
        private const val TYPE_MULTI_ANNOUNCEMENT = "TYPE_MULTI_ANNOUNCEMENT"
    }

    private var searchEditText: EditText? = null
    /**
     * Created after the text watcher is registered; the watcher's safe calls drop nothing because
     * onCreate runs both steps before any typing.
     */
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null

    /**
     * Both lists are replaced, not mutated, when the extras are present; selectedItems is cleared
     * and refilled when done is pressed.
     */
    private var selectableItems = ArrayList<Selectable>()
    private var selectedItems = ArrayList<Selectable>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_selection)

        if (intent.hasExtra(EXTRA_SELECTABLE_ITEMS)) {
            selectableItems = ArrayList(intent.getParcelableArrayListExtra(EXTRA_SELECTABLE_ITEMS))
            // For example, 5 items show "BATCHES (5)". An empty list shows the empty-state view
            // and hides the done container. Without the extra, the layout's default visibility
            // stays.
            if (selectableItems.isNotEmpty()) {
                tv_header.visibility = View.VISIBLE
                tv_header.text = "BATCHES (" + selectableItems.size + ")"
                ll_no_chat.visibility = View.GONE
                ll_btn_done.visibility = View.VISIBLE
                if (intent.hasExtra(EXTRA_TYPE) && intent.getStringExtra(EXTRA_TYPE) == TYPE_MULTI_ANNOUNCEMENT) {
                    btn_create_batch_announcement.text = getString(R.string.done)
                    filters_layout.visibility = View.GONE
                }
            } else {
                tv_header.visibility = View.GONE
                ll_no_chat.visibility = View.VISIBLE
                ll_btn_done.visibility = View.GONE
            }
        }

        if (intent.hasExtra(EXTRA_SELECTED_ITEMS)) {
            selectedItems = ArrayList(intent.getParcelableArrayListExtra(EXTRA_SELECTED_ITEMS))
        }

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.let { bar ->
            bar.setTitle("Select Batches")
            bar.setDisplayHomeAsUpEnabled(true)
        }


        val adapter = MultiSelectionAdapter(selectableItems)
        adapter.setSelectedItems(selectedItems)
        adapter.setSelectionListener(object : MultiSelectionAdapter.SelectionListener {

            // The header now shows the selected count rather than the total, e.g. 3 ticked gives
            // "BATCHES (3)". At 0 the done button is hidden.
            override fun onSelectionChanged(selectedNum: Int) {

                if (selectedNum > 0) {
                    tv_header.visibility = View.VISIBLE
                    tv_header.text = "BATCHES (" + selectedNum + ")"
                    ll_no_chat.visibility = View.GONE
                    btn_create_batch_announcement.visibility = View.VISIBLE

                } else {
                    tv_header.visibility = View.GONE
                    ll_no_chat.visibility = View.VISIBLE
                    btn_create_batch_announcement.visibility = View.GONE
                }
            }

        })
        rv_list.setAdapter(adapter)
        rv_list.setLayoutManager(LinearLayoutManager(this))

        searchEditText = findViewById(R.id.et_search)
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text is emitted as an empty term, so clearing the search resets the adapter
                // filter.
                if (!TextUtils.isEmpty(s)) {
                    // Whitespace-only input is not empty, but trimming turns it into an empty term
                    // as well.
                    searchSubject?.onNext(s.toString().trim())
                } else {
                    searchSubject?.onNext("")
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // debounce emits a term only after 750 ms without a newer one, so quickly typing "abc"
        // filters once with "abc". observeOn puts adapter.filter on the main thread. The returned
        // Disposable is not kept.
        searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe(SearchConsumer(adapter), ErrorConsumer)

        btn_create_batch_announcement.setOnClickListener { _ ->
            selectedItems.clear()
            // Rebuilt from the adapter's current map, so deselected items drop out and the list
            // order follows the map's iteration order.
            for ((_, selectable) in adapter.getSelectedItemsMap()) {
                selectedItems.add(selectable)
            }

            val resultIntent = Intent()
            resultIntent.putParcelableArrayListExtra(EXTRA_SELECTABLE_ITEMS, selectableItems)
            resultIntent.putParcelableArrayListExtra(EXTRA_SELECTED_ITEMS, selectedItems)

            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        // Clicking the search field re-enables it.
        searchEditText?.setOnClickListener(View.OnClickListener { searchEditText?.setEnabled(true) })
    }


    override fun getActivityComponent(): ActivityComponent? {
        //no injection
        return null
    }


    /**
     * The toolbar's up arrow behaves like back, and the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item!!.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
