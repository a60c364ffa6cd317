package co.valmera.app.ui.tutor.home.chatslist

import android.os.Bundle
import android.view.MenuItem
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R

class StudentGroupsActivity : BaseActivity(), ChatsListFragment.OnFragmentInteractionListener {

    /**
     * Returns null, so this screen builds no activity component of its own.
     */
    fun createPresenter(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_groups)
        setupToolbar()
        // Adds the chats list on first create only; a recreation with saved state keeps the
        // fragment already restored in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
               add(R.id.frameLayout, ChatsListFragment.newInstanceWithType(true, 2))
            }.commit()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        // Anything other than home falls through to the base handling.
        return super.onOptionsItemSelected(item)
    }

    /** Student groups have no home search bar to follow. */
    override fun shouldListenForHomeSearch(): Boolean = false

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_student_groups)
    }
    /**
     * Returns false so back presses are not intercepted by the base activity.
     */
    fun shouldInterceptBack(): Boolean {
        return false
    }
}
