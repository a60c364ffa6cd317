/*
 * Lists users page by page and keeps the ticks in an id-keyed map seeded from the intent.
 * Scrolling to the bottom asks for the next page. Typing is debounced into a fresh search. Taps on
 * a row or its box go through toggle, which enforces single or multiple choice. Done returns the
 * map's values.
 */
package co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_recommend_receipt.*

/**
 * Picks who a course is recommended to: the users (searchable, paged) with a box each; the ones
 * already chosen come in ticked. Done returns the chosen users under "extra_selected_items".
 * Type 1 allows several users, any other type one.
 */
class RecommendReceiptActivity : BaseActivity(), RecommendReceiptView {

    companion object {
        const val EXTRA_COURSE_ID = "EXTRA_COURSE_ID"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_SELECTED_ITEMS = "extra_selected_items"

        /**
         * The selected list travels as a Serializable extra and is read back the same way in
         * onCreate.
         */
        fun createIntent(context: Context, courseId: Int, title: String, type: Int, selected: ArrayList<RecommendUser>): Intent =
            Intent(context, RecommendReceiptActivity::class.java)
                .putExtra(EXTRA_COURSE_ID, courseId)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_SELECTED_ITEMS, selected)
    }

    @Inject
    lateinit var presenter: RecommendReceiptPresenter<RecommendReceiptView>

    // Stays -1 when the intent carries no course id, and is passed to every request as it is.
    private var courseId = -1
    // Defaults to 1, so a missing extra allows several picks.
    private var type = 1
    private val users = ArrayList<RecommendUser>()
    // Keyed by user id, so the same user picked twice is kept once. Insertion order is kept, so
    // Done returns users in the order they were picked.
    private val selected = LinkedHashMap<Int, RecommendUser>()
    // Bridges the text watcher to the debounced search stream.
    private val searchSubject = PublishSubject.create<String>()
    private var searchDisposable: Disposable? = null

    // The cast of the Serializable extra to a typed list can't be checked at run time.
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_receipt)
        // Injection must happen before the presenter is used.
        activityComponent.inject(this)
        presenter.setView(this)
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1)
        type = intent.getIntExtra(EXTRA_TYPE, 1)
        (intent.getSerializableExtra(EXTRA_SELECTED_ITEMS) as? ArrayList<RecommendUser>)?.forEach { user ->
            user.id?.let { selected[it] = user }
        }
        setSupportActionBar(toolbar)
        supportActionBar?.title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        rv_recommend_users.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_recommend_users.adapter = UsersAdapter()
        rv_recommend_users.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The position after the last visible row equals the list size only when the final
                // row is on screen. With 20 users and row 19 visible, 19 + 1 = 20 triggers a load.
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                // The guards stop repeated scroll events from stacking requests, or from asking
                // past the last page.
                if (last == users.size && !presenter.isLoading() && presenter.hasMore()) {
                    presenter.fetchUsers(courseId, false)
                }
            }
        })
        et_search_users.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke is emitted, trimmed. A cleared field emits "".
                searchSubject.onNext(s?.toString()?.trim() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // Only text that has stayed unchanged for 500 ms reaches the presenter. debounce delivers
        // off the main thread, so observeOn is needed before the presenter touches the view. An
        // empty search is sent as null, which lists all users.
        searchDisposable = searchSubject.debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ presenter.fetchUsers(courseId, true, it.takeIf { q -> q.isNotEmpty() }) }, { it.printStackTrace() })
        btn_done_recipients.setOnClickListener {
            // Returns every picked user, including the ones that came in ticked but were never
            // loaded into the list.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SELECTED_ITEMS, ArrayList(selected.values)))
            finish()
        }
        // The first load uses the presenter's current search, which is null at the start.
        presenter.fetchUsers(courseId, true)
    }

    override fun showUsers(reload: Boolean, users: ArrayList<RecommendUser>, totalCount: Int) {
        // A reload replaces the rows; any other page is appended.
        if (reload) this.users.clear()
        this.users.addAll(users)
        rv_recommend_users.adapter?.notifyDataSetChanged()
        tv_no_users.visibility = if (this.users.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Disposing first stops a pending debounced search from reaching the presenter after the
        // view detaches.
        searchDisposable?.dispose()
        presenter.detachView()
        super.onDestroy()
    }

    // The single place where picks change. Row taps and box taps both come here, so the rules hold
    // whichever is tapped.
    private fun toggle(user: RecommendUser) {
        // A user without an id can't be picked.
        val id = user.id ?: return
        // remove returns null when the user wasn't picked. The user is then added; otherwise the
        // removal stands as an untick.
        if (selected.remove(id) == null) {
            // When more than one pick isn't allowed, an earlier pick is cleared. With A picked,
            // tapping B leaves only B; tapping A again leaves nothing.
            if (type != 1) selected.clear()
            selected[id] = user
        }
        // Every row is rebound, because clearing a pick can untick a row other than the tapped
        // one.
        rv_recommend_users.adapter?.notifyDataSetChanged()
    }

    // An inner class, so it reads the activity's users and selected directly.
    private inner class UsersAdapter : RecyclerView.Adapter<UsersAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val tvName: TextView = view.findViewById<TextView>(R.id.filter_name)!!
            val checkBox: CheckBox = view.findViewById<CheckBox>(R.id.filter_checkbox)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_checkbox, parent, false))

        override fun getItemCount(): Int = users.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val user = users[position]
            // Shows the mobile in parentheses after the name when there is one, as "name
            // (mobile)".
            holder.tvName.text = if (user.mobile.isNullOrEmpty()) user.name else "${user.name} (${user.mobile})"
            holder.checkBox.setOnClickListener(null)
            // The tick is always redrawn from selected. A box tap that flips it locally is
            // corrected by the rebind that toggle triggers.
            holder.checkBox.isChecked = selected.containsKey(user.id)
            holder.checkBox.setOnClickListener { toggle(user) }
            holder.itemView.setOnClickListener { toggle(user) }
        }
    }
}
