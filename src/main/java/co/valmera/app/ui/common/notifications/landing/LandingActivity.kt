/*
 * Lets the user pick one landing screen from a list loaded by the presenter, plus up to two
 * optional parameters for that screen, and returns the choice to the caller. onCreate injects and
 * attaches the presenter, and initView asks it to load the screens. showLandingScreens then builds
 * one row group per screen and either selects the first screen or restores the selection from the
 * incoming model. selectScreen, the picker callbacks and restoreSelection all write into the
 * shared landingModel and selectedPosition. updateRadioChecks and updateParamVisibility redraw the
 * rows from that state. Done returns landingModel and the notification count with RESULT_OK.
 */
package co.valmera.app.ui.common.notifications.landing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.notifications.landing.LandingScreenModel
import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ScreenInfo
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_landing_screen.*
import javax.inject.Inject

class LandingActivity : BaseActivity(), LandingView {

    /**
     * Callback from showParamPicker: position is the index into the list given to the picker, and
     * param is the item at that index.
     */
    interface OnParamSelectedListener {
        fun onParamSelected(position: Int, param: NameId)
    }

    companion object {
        /**
         * Key for both the model passed in by the caller and the model returned in the result
         * intent.
         */
        const val PARAM_LANDING_MODEL = "param_landing_model"
    }

    @Inject
    lateinit var presenter: LandingPresenter<LandingView>

    /**
     * Set in initView before the screens are loaded, because building the rows and the picker
     * sheet inflates through it.
     */
    var inflater: LayoutInflater? = null

    /**
     * Null until showLandingScreens runs, and selectScreen and restoreSelection do nothing while
     * it is null. Index i here matches child i of llLandingScreenGroups.
     */
    var screens: ArrayList<LandingScreenModel>? = null

    /**
     * Taken from the last response and returned unchanged under TOTAL_NOTIFICATION_COUNT when Done
     * is tapped.
     */
    var totalNotifications: Int? = null

    /**
     * Index of the selected screen in screens and in llLandingScreenGroups; -1 means nothing is
     * selected yet.
     */
    var selectedPosition = -1

    /**
     * The working selection and the result. It starts empty and is replaced by the caller's model
     * when one is passed.
     */
    var landingModel: LandingModel = LandingModel()

    /**
     * Each name row carries its screen index as an Int tag; a view with any other tag is ignored.
     */
    val screenClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val tag = view.tag
            if (tag is Int) {
                selectScreen(tag)
            }
        }
    }

    /**
     * Unchecking fires this listener too, including the programmatic unchecks in
     * updateRadioChecks. Only the checked event for a row other than the selected one selects,
     * which keeps the update from feeding back into itself.
     */
    val paramCheckListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            val tag = buttonView?.tag
            if (tag is Int && isChecked && tag != selectedPosition) {
                selectScreen(tag)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing_screen)
        // Must run before initView, because initView calls presenter.loadLandingScreens on the
        // injected presenter.
        attachPresenter()
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as back. setResult is never called on this path, so the caller gets
        // the default canceled result and no model.
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }
    fun setupToolbar() {
        toolbar.title = getString(R.string.title_landing)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun initView() {
        setupToolbar()
        if (intent.hasExtra(PARAM_LANDING_MODEL)) {
            // The caller's model becomes the object edited here, so its values survive until
            // showLandingScreens restores the matching screen.
            landingModel = intent.getParcelableExtra(PARAM_LANDING_MODEL)!!
        }
        inflater = LayoutInflater.from(this)
        presenter.loadLandingScreens()
        // Returns whatever landingModel holds at that moment; totalNotifications is null if no
        // response has arrived.
        btnDone.setOnClickListener {
            val intent = Intent()
            intent.putExtra(PARAM_LANDING_MODEL, landingModel)
            intent.putExtra("TOTAL_NOTIFICATION_COUNT", totalNotifications)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Builds one group per screen and sets the same index i as the tag on its name row and its
     * radio button. Param rows are added only for params with a non-empty values list, paramOne
     * first. So the paramTwo row is child 1 of llParamContainer when paramOne has values, and
     * child 0 otherwise.
     */
    override fun showLandingScreens(model: LandingScreenResponseModel?) {
        screens = model?.landingPages
        totalNotifications = model?.totalNotificationsSent
        screens?.let {
            for (i in 0 until it.size) {
                val groupLayout = inflater?.inflate(R.layout.layout_landing_screen_group, llLandingScreenGroups, false) as LinearLayout
                val nameLayout = groupLayout.findViewById<RelativeLayout>(R.id.rlScreenName)!!
                nameLayout.tag = i
                nameLayout.setOnClickListener(screenClickListener)
                groupLayout.findViewById<TextView>(R.id.tvLandingScreen)!!.text = it[i].name
                val checkBox = groupLayout.findViewById<RadioButton>(R.id.rbLandingScreen)!!
                checkBox.tag = i
                checkBox.setOnCheckedChangeListener(paramCheckListener)
                it[i].paramOne?.let { values ->
                    if (values.values?.isNotEmpty() == true) {
                        val paramOneLayout = inflater?.inflate(R.layout.layout_landing_screen_param, groupLayout, false) as LinearLayout
                        paramOneLayout.findViewById<TextView>(R.id.tvTitle)!!.text = it[i].paramOne?.label
                        // The row first shows the first value, which is the same default that
                        // selectScreen puts into landingModel.
                        paramOneLayout.findViewById<TextView>(R.id.tvParamName)!!.text = values.values?.get(0)?.name
                        paramOneLayout.findViewById<RelativeLayout>(R.id.rlParamName)!!.setOnClickListener {
                            showParamPicker(values.values, object : OnParamSelectedListener {
                                override fun onParamSelected(position: Int, param: NameId) {
                                    // The picked value is written into landingModel right away, so
                                    // Done returns it without any further step.
                                    landingModel.paramOne = values.values?.get(position)
                                    paramOneLayout.findViewById<TextView>(R.id.tvParamName)!!.text = param.name
                                }
                            })
                        }
                        groupLayout.findViewById<LinearLayout>(R.id.llParamContainer)!!.addView(paramOneLayout)
                    }
                }

                it[i].paramTwo?.let { values ->
                    if (values.values?.isNotEmpty() == true) {
                        val paramTwoLayout = inflater?.inflate(R.layout.layout_landing_screen_param, groupLayout, false) as LinearLayout
                        paramTwoLayout.findViewById<TextView>(R.id.tvTitle)!!.text = it[i].paramTwo?.label
                        paramTwoLayout.findViewById<TextView>(R.id.tvParamName)!!.text = values.values?.get(0)?.name
                        paramTwoLayout.findViewById<RelativeLayout>(R.id.rlParamName)!!.setOnClickListener {
                            showParamPicker(values.values, object : OnParamSelectedListener {
                                override fun onParamSelected(position: Int, param: NameId) {
                                    landingModel.paramTwo = values.values?.get(position)
                                    paramTwoLayout.findViewById<TextView>(R.id.tvParamName)!!.text = param.name
                                }
                            })
                        }
                        groupLayout.findViewById<LinearLayout>(R.id.llParamContainer)!!.addView(paramTwoLayout)
                    }
                }
                llLandingScreenGroups.addView(groupLayout)
            }
        }

        // With no incoming model, the first screen is selected by default; otherwise the selection
        // is rebuilt from it. An empty or null list selects nothing.
        if (!intent.hasExtra(PARAM_LANDING_MODEL)) {
            screens?.let {
                if (it.isNotEmpty()) {
                    selectScreen(0)
                }
            }
        } else {
            screens?.let {
                if (it.isNotEmpty()) {
                    restoreSelection(intent.getParcelableExtra(PARAM_LANDING_MODEL))
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showParamPicker(nameIdList: ArrayList<NameId>?, listener: OnParamSelectedListener) {
        // A null list shows no sheet at all.
        nameIdList?.let {
            val dialog = BottomSheetDialog(this)

            // Inflated without a parent; dialog.setContentView attaches it later.
            val sheetView = inflater?.inflate(R.layout.layout_bottom_sheet_landing_screen, null)

            sheetView?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dialog.dismiss() }
            sheetView?.findViewById<TextView>(R.id.tv_heading)?.text = "Select"

            val params: LinearLayout? = sheetView?.findViewById(R.id.llParams)

            for (i in 0 until it.size) {
                var param = inflater?.inflate(R.layout.layout_param_item, params, false) as TextView?
                param?.text = it[i].name

                param?.setOnClickListener { _ ->

                    try {
                        val eventParams = HashMap<String, Any?>()
                        eventParams["value"] = it[i].name.toString()
                        ActionTracker.Analytics.logLandingParamSelected(this , eventParams)
                    }catch ( e : Exception){}


                    // Passes the index as well as the item, because the callers look the value up
                    // again in their own list by that index.
                    listener.onParamSelected(i, it[i])
                    dialog.dismiss()
                }
                params?.addView(param)
            }

            dialog.setContentView(sheetView!!)
            dialog.show()

        }
    }

    /**
     * Positions outside 0 until screens.size are ignored. Every call resets both params to the
     * first value of each list, so switching screens drops earlier picks. For example, selecting a
     * screen whose paramOne values are [a, b] and paramTwo values are empty leaves paramOne = a
     * and paramTwo = null.
     */
    fun selectScreen(position: Int) {
        screens?.let {
            if (position >= 0 && position < it.size) {

                val eventParams = HashMap<String, Any>()
                eventParams["name"] = "${it[position].name}"



                ActionTracker.Analytics.logLandingScreenSelected(
                        this,
                        eventParams
                )

                landingModel.name = it[position].name
                landingModel.value = it[position].value
                landingModel.paramOne = null
                landingModel.paramTwo = null

                it[position].paramOne?.let {
                    it.values?.let {
                        if (it.size > 0) {
                            landingModel.paramOne = it.get(0)
                        }
                    }
                }

                it[position].paramTwo?.let {
                    it.values?.let {
                        if (it.size > 0) {
                            landingModel.paramTwo = it.get(0)
                        }
                    }
                }

                // The group at child position belongs to screens[position], because
                // showLandingScreens adds groups in list order.
                val paramContainer = llLandingScreenGroups.getChildAt(position)?.findViewById<LinearLayout>(R.id.llParamContainer)
                landingModel.paramOne?.let { p ->
                    paramContainer?.getChildAt(0)?.findViewById<TextView>(R.id.tvParamName)?.text = p.name
                }
                // paramOne is non-null here exactly when its values were non-empty, which is also
                // when a paramOne row was added. If both have values, paramTwo is child 1; with
                // paramTwo only, it is child 0.
                landingModel.paramTwo?.let { p ->
                    paramContainer?.getChildAt(if (landingModel.paramOne != null) 1 else 0)
                            ?.findViewById<TextView>(R.id.tvParamName)?.text = p.name
                }

                // Set before updateRadioChecks so that paramCheckListener sees the programmatic
                // check as the row already selected and does not call selectScreen again.
                selectedPosition = position
                updateRadioChecks()
            }
        }
    }

    /**
     * Checks only the row at selectedPosition and unchecks all others, because each radio button
     * sits in its own group and they do not uncheck each other.
     */
    fun updateRadioChecks() {
        for (i in 0 until llLandingScreenGroups.childCount) {
            val groupLayout = llLandingScreenGroups.getChildAt(i) as LinearLayout
            val checkBox = groupLayout.findViewById<RadioButton>(R.id.rbLandingScreen)!!
            if (i == selectedPosition) {
                checkBox.isChecked = true
                // Param visibility is refreshed only when the selected row is found; if
                // selectedPosition matches no child, nothing changes.
                updateParamVisibility()
            } else {
                checkBox.isChecked = false
            }
        }
    }

    /**
     * Hides every param container, then shows the selected screen's container only if paramOne or
     * paramTwo has at least one value.
     */
    fun updateParamVisibility() {
        if (selectedPosition == -1) {
            return
        }
        for (i in 0 until llLandingScreenGroups.childCount) {
            val groupLayout = llLandingScreenGroups.getChildAt(i) as LinearLayout
            groupLayout.findViewById<LinearLayout>(R.id.llParamContainer)!!.visibility = View.GONE
        }
        screens?.let {
            if (selectedPosition >= 0 && selectedPosition < it.size) {
                var showParams = false
                it[selectedPosition].paramOne?.let {
                    it.values?.let {
                        if (it.size > 0) {
                            showParams = true
                        }
                    }
                }

                it[selectedPosition].paramTwo?.let {
                    it.values?.let {
                        if (it.size > 0) {
                            showParams = true
                        }
                    }
                }

                if (showParams) {
                    llLandingScreenGroups.getChildAt(selectedPosition)
                            .findViewById<LinearLayout>(R.id.llParamContainer)!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Matches a screen by value. The loop does not stop, so if two screens share a value, the last
     * one ends up selected. When nothing matches, selectedPosition stays -1, no radio button is
     * checked, and landingModel keeps the values read in initView.
     */
    fun restoreSelection(model: LandingModel?) {
        screens?.let {
            if (it.size > 0) {
                for (i in 0 until it.size) {
                    if (it[i].value.equals(model?.value)) {
                        landingModel.name = model?.name
                        landingModel.value = model?.value
                        val groupLayout = llLandingScreenGroups.getChildAt(i) as LinearLayout?
                        val paramTwoIndex = if (it[i].paramOne?.values?.isNotEmpty() == true) 1 else 0

                        it[i].paramOne?.let {
                            it.values?.let {
                                if (it.size > 0) {
                                    for (id in it) {
                                        // A param is restored only when its id is among the
                                        // screen's current values. Otherwise landingModel keeps
                                        // the param read in initView, while the row still shows
                                        // the first value.
                                        if (id.id == model?.paramOne?.id) {
                                            landingModel.paramOne = id
                                            groupLayout?.findViewById<LinearLayout>(R.id.llParamContainer)!!
                                                    ?.getChildAt(0)?.findViewById<TextView>(R.id.tvParamName)?.text = model?.paramOne?.name
                                        }
                                    }
                                }
                            }
                        }

                        it[i].paramTwo?.let {
                            it.values?.let {
                                if (it.size > 0) {
                                    for (id in it) {
                                        if (id.id == model?.paramTwo?.id) {
                                            landingModel.paramTwo = id
                                            // Child 1 is the paramTwo row only when paramOne also
                                            // had values. When paramOne was absent or empty,
                                            // paramTwo sits at child 0.
                                            groupLayout?.findViewById<LinearLayout>(R.id.llParamContainer)!!
                                                    ?.getChildAt(paramTwoIndex)?.findViewById<TextView>(R.id.tvParamName)?.text = model?.paramTwo?.name
                                        }
                                    }
                                }
                            }
                        }
                        // Every match runs this step, so the radio buttons and param rows are
                        // redrawn for each matching index.
                        selectedPosition = i
                        updateRadioChecks()
                    }
                }
            }
        }
    }

    /**
     * Returns null, so this activity supplies no ScreenInfo to BaseActivity.
     */
    override fun getScreenInfo(): ScreenInfo? {
        return null
    }
}
