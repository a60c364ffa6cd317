/*
 * Shows one of several screens in a single container under a toolbar with an up button, picked by
 * string extras in the launching intent. onCreate reads the screen type, title and an extra
 * parameter, and logs the opening. It then chooses a fragment and tag from the screen type, and
 * for some types from whether the presenter reports a tutor, and sets the floating button's
 * visibility to match. Button clicks go to onFabClicked, which acts on whichever supported
 * fragment the manager lists first. The presenter must be injected and attached before isTutor is
 * called, which the order of steps in onCreate keeps.
 */
package co.valmera.app.ui.common.dynamicscreen

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.Fragment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment
import co.valmera.app.ui.student.home.batcheslist.BatchesFragment
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment
import co.valmera.llp.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.data.analytics.EventLogger
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.oldstore.OldStoreFragment
import co.valmera.app.ui.screens.store.StoreFragment
import co.valmera.app.ui.screens.home.HomeFragment
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenPresenter
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenView
import co.valmera.app.ui.tutor.home.batches.BatchesFragment as BatchesListFragment
import co.valmera.app.utils.ErrorLogger

/**
 * Implements the callback interfaces of the fragments it can host, so this activity can act as
 * their listener.
 */
class DynamicScreenActivity : BaseActivity(), DynamicScreenView, BatchesFragment.Listener,
    BatchesListFragment.BatchesListener,
    TimeTableFragment.OnFragmentInteractionListener,
    ChatsListFragment.OnFragmentInteractionListener {

    /**
     * Injected at the start of onCreate; as a lateinit property, reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: DynamicScreenPresenter<DynamicScreenView>
    /**
     * Stays null when the launching intent lacks EXTRA_PARAM_ONE, and then no branch of the screen
     * switch runs.
     */
    private var screenType: String? = null
    private var title: String? = null
    /**
     * Passed on only to the dynamic store and dynamic home fragments; it may be null.
     */
    private var dynamicParam: String? = null

    /**
     * Always sets ACTION and adds each optional key only when its argument is non-null, e.g.
     * trackScreen("SCREEN_CHATS", null) logs {ACTION=Dynamic Screen, screen name=SCREEN_CHATS}.
     */
    fun trackScreen(source: String?, from: String?) {
        val params: MutableMap<String, Any> = HashMap()
        params["ACTION"] = "Dynamic Screen"
        source?.let {
            params["screen name"] = it
        }
        from?.let {
            params["source"] = it
        }
        EventLogger.AnalyticsTracker.logEvent(params, this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dynamic_screen)
        activityComponent.inject(this)
        presenter.onAttach(this)
        var fragmentPair: Pair<Fragment, String>? = null

        // Only the screen type extra is checked; a missing title, parameter or source simply reads
        // as null.
        if (intent.hasExtra("EXTRA_PARAM_ONE")) {
            this.screenType = intent.getStringExtra("EXTRA_PARAM_ONE")
            this.title = intent.getStringExtra("EXTRA_PARAM_TWO")
            this.dynamicParam = intent.getStringExtra("EXTRA_PARAM_THREE")
            this.trackScreen(this.screenType, intent.getStringExtra("EXTRA_PARAM_SOURCE"))
        } else {
            // finish() does not return from onCreate, so the toolbar and listener setup below
            // still run, but with screenType null no fragment is added.
            showToast("Some error occurred!")
            finish()
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        // TextUtils.isEmpty is true for both null and "", so either case gives a blank toolbar
        // title.
        supportActionBar?.title = if (TextUtils.isEmpty(title)) "" else title

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A screen type matching no branch leaves fragmentPair null and the button at whatever
        // visibility the layout gives it.
        screenType?.let {
            when (it) {
                "SCREEN_STORE" -> {
                    findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.hide()
                    fragmentPair = Pair(OldStoreFragment.newInstance(true), "SCREEN_STORE")
                }

                "SCREEN_DYNAMIC_STORE" -> {
                    findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.hide()
                    fragmentPair = Pair(StoreFragment.newInstance(dynamicParam, "", true), "SCREEN_DYNAMIC_STORE")
                }


                "SCREEN_CHATS" -> {
                    // For chats and timetable the button is shown only to tutors, since only their
                    // fragments' actions are reached from onFabClicked for these screens.
                    if (presenter.isTutor()) {
                        findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.show()
                    } else {
                        findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.hide()
                    }

                    fragmentPair = Pair(ChatsListFragment.newInstance(true), "SCREEN_CHATS")
                }

                "SCREEN_TIMETABLE" -> {
                    if (presenter.isTutor()) {
                        findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.show()
                    } else {
                        findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.hide()
                    }

                    fragmentPair =
                        Pair(TimeTableFragment.newInstance(true), "SCREEN_TIMETABLE")
                }

                "SCREEN_REPORTS" -> {
                    findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.hide()
                    // Both roles share the SCREEN_REPORTS tag but get different dashboard
                    // fragments.
                    fragmentPair = if (presenter.isTutor()) {
                        Pair(
                            DashboardFragment.newInstance(true),
                            "SCREEN_REPORTS"
                        )
                    } else {
                        Pair(
                            StudentDashboardFragment.newInstance(),
                            "SCREEN_REPORTS"
                        )
                    }

                }

                "SCREEN_HOME", "SCREEN_BATCHES" -> {
                    // SCREEN_HOME and SCREEN_BATCHES lead to the same result, always with the
                    // button shown and the tag SCREEN_BATCHES; tutors get the aliased
                    // BatchesListFragment, everyone else the student BatchesFragment.
                    findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.show()
                    if (presenter.isTutor()) {
                        fragmentPair = Pair(
                            BatchesListFragment.newInstance(null, null),
                            "SCREEN_BATCHES"
                        )
                    } else {
                        fragmentPair = Pair(
                            BatchesFragment.newInstance(null, null, true),
                            "SCREEN_BATCHES"
                        )
                    }
                }

                "SCREEN_DYNAMIC" -> {
                    findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.hide()
                    fragmentPair = Pair(HomeFragment.newInstance(dynamicParam ,null,true), "SCREEN_DYNAMIC")
                }
            }
        }


        // The fragment is added, not replaced. After a recreation it is not added again, so the
        // fragment the manager restored stays the one used in onFabClicked.
        fragmentPair?.takeIf { savedInstanceState == null }?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.containerDynamicScreen, it.first, it.second)
            transaction.commit()
        }

        // Set on every creation, including recreation, because the views are new each time even
        // when the fragment is restored.
        findViewById<FloatingActionButton>(R.id.fabDynamicScreen)?.setOnClickListener {
            onFabClicked()
        }
    }

    // Hands the FAB click to the first fragment shown and logs the screen it came from.
    fun onFabClicked() {
        try {
            val params: MutableMap<String, Any> = HashMap()
            // Only index 0 is checked, so if the manager lists some other fragment first, no
            // branch matches and no action runs.
            if (supportFragmentManager.fragments.size > 0) {
                val fragment = supportFragmentManager.fragments[0]
                fragment?.let {
                    when (it) {
                        is BatchesListFragment -> {
                            params["fromScreen"] = "BATCHES"
                            it.openAddBatch()
                        }

                        is BatchesFragment -> {
                            params["fromScreen"] = "BATCHES"
                            it.showCreateBatchOptions()
                        }

                        is TimeTableFragment -> {
                            params["fromScreen"] = "TIMETABLE"
                            it.openCreateEvent()
                        }

                        is ChatsListFragment -> {
                            params["fromScreen"] = "CHAT"
                            it.onEmptyHook()
                        }
                    }
                }
            }

            // Runs even when no branch matched, in which case params is empty.
            ActionTracker.Analytics.trackFabClicked(this, params)
        } catch (e: Exception) {
            // Any exception from a fragment action or from tracking is logged and swallowed, so a
            // failing click does nothing more.
            ErrorLogger.logException(e)
        }
    }

    /**
     * Opts this screen out of the inherited home-search listening.
     */
    override fun shouldListenForHomeSearch(): Boolean = false

    override fun isBottomNavHidden(): Boolean {
        return false
    }

    /**
     * Always null on this screen.
     */
    fun getNavigationHelper(): ActivityComponent? {
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as a back press, returning to the previous screen rather than to a
        // declared parent.
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

}
