/*
 * Edits six grade bands, A to F, held as min and max fields at indexes 0 to 5, so a higher index
 * means a lower grade. onCreate injects and attaches the presenter and then asks it for the stored
 * grades, which it returns through showGrades. Only after that fill are the text watchers
 * attached, so filling the fields does not fire them. Editing a band's min copies the value into
 * the max of the band below, which keeps bands contiguous; a min of 0 empties and disables every
 * lower band. Done checks the enabled bands from F up to A and sends them as JSON when A passes.
 */
package co.valmera.app.ui.common.customgrading

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.widget.EditText
import co.valmera.app.data.model.gradingSetting.GradingSetting
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import com.google.gson.JsonObject
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_custom_grading.*
import kotlinx.android.synthetic.main.activity_custom_grading.view.*
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.customgrading.CustomGradingPresenter
import co.valmera.app.ui.common.customgrading.CustomGradingView
import co.valmera.app.utils.ErrorLogger

class CustomGradingActivity : BaseActivity(), CustomGradingView {

    /**
     * Both arrays are filled in populateGradeViews in A to F order; every helper below relies on
     * index i being band i and i+1 the next lower band.
     */
    var minInputs: Array<EditText?>? = null
    var maxInputs: Array<EditText?>? = null
    /**
     * Rebuilt empty on each validateGrades call and filled by saveGrade, so a failed attempt
     * leaves no stale bands for the next one.
     */
    var gradesData: JsonObject? = null

    @Inject
    lateinit var presenter: CustomGradingPresenter<CustomGradingView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_grading)
        // Must run before populateGradeViews, which ends by calling the presenter.
        injectDependencies()
        populateGradeViews()
        setupToolbar()
    }

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    override fun navigateBack() {
        onBackPressed()
    }

    /**
     * The toolbar's up arrow is handled like the back button; other items fall through to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        // Attaching here comes before any presenter call, because getGradesData answers through
        // this view.
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.custom_grading_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun populateGradeViews() {
        layout_grade_a.tv_grade.text = getString(R.string.label_custom_gradingA)
        layout_grade_b.tv_grade.text = getString(R.string.label_custom_gradingB)
        layout_grade_c.tv_grade.text = getString(R.string.label_custom_gradingC)
        layout_grade_d.tv_grade.text = getString(R.string.label_custom_gradingD)
        layout_grade_e.tv_grade.text = getString(R.string.label_custom_gradingE)
        layout_grade_f.tv_grade.text = getString(R.string.label_custom_gradingF)

        // Top band has no upper label, and the lowest band's min label reads "<=".
        layout_grade_a.tv_max_left.text = ""
        layout_grade_f.tv_min_left.text = "<="

        // A's max is fixed at 100 and not editable; every lower max is only ever written by code.
        layout_grade_a.et_max.filters = arrayOf(InputFilter.LengthFilter(3))
        layout_grade_a.et_max.setText("100")
        layout_grade_a.et_max.isEnabled = false


        minInputs = arrayOf(layout_grade_a.et_min, layout_grade_b.et_min, layout_grade_c.et_min,
                layout_grade_d.et_min, layout_grade_e.et_min,layout_grade_f.et_min)

        maxInputs = arrayOf(layout_grade_a.et_max, layout_grade_b.et_max, layout_grade_c.et_max,
                layout_grade_d.et_max, layout_grade_e.et_max,layout_grade_f.et_max)

        // Clears and disables indexes 1 to 5, because the helpers start at position + 1, so A's
        // max of 100 survives.
        clearMaxFields(0, 5)

        presenter.getGradesData()
    }


    /**
     * Bands are filled from F upward, so a zero min on a higher band clears the lower mins that
     * were just written. For example, if C's min is 0, clearIfZero(0, 2) empties and disables the
     * mins of D, E and F. A's max is never taken from the data and stays at 100.
     */
    override fun showGrades(grades: GradingSetting) {
        // setting F
        grades.gradeF?.let { gradeF ->
            minInputs?.get(5)?.setText("0")
            maxInputs?.get(5)?.setText(gradeF.max.toString())
        }

        // setting E, clear the lower grades if its min is 0
        grades.gradeE?.let { gradeE ->
            minInputs?.get(4)?.setText(gradeE.min.toString())
            maxInputs?.get(4)?.setText(gradeE.max.toString())
            clearIfZero(gradeE.min, 4)
        }

        // setting D, clear the lower grades if its min is 0
        grades.gradeD?.let { gradeD ->
            minInputs?.get(3)?.setText(gradeD.min.toString())
            maxInputs?.get(3)?.setText(gradeD.max.toString())
            clearIfZero(gradeD.min, 3)
        }

        // setting C, clear the lower grades if its min is 0
        grades.gradeC?.let { gradeC ->
            minInputs?.get(2)?.setText(gradeC.min.toString())
            maxInputs?.get(2)?.setText(gradeC.max.toString())
            clearIfZero(gradeC.min, 2)
        }

        // setting B, clear the lower grades if its min is 0
        grades.gradeB?.let { gradeB ->
            minInputs?.get(1)?.setText(gradeB.min.toString())
            maxInputs?.get(1)?.setText(gradeB.max.toString())
            clearIfZero(gradeB.min, 1)
        }

        // setting A, clear the lower grades if its min is 0
        grades.gradeA?.let { gradeA ->
            minInputs?.get(0)?.setText(gradeA.min.toString())
            clearIfZero(gradeA.min, 0)
        }

        // Watchers are added only now, so none of the setText calls above reach onMinValueChanged.
        setupListeners()
    }

    /**
     * A null min does nothing; only an exact 0 triggers clearing of bands below i.
     */
    private fun clearIfZero(value: Int?, i: Int) {
        value?.let { min ->
            if(min == 0){
                clearMinFields(i, 5)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupListeners() {
        layout_grade_a.et_min.addTextChangedListener(createMinWatcher(0))
        layout_grade_b.et_min.addTextChangedListener(createMinWatcher(1))
        layout_grade_c.et_min.addTextChangedListener(createMinWatcher(2))
        layout_grade_d.et_min.addTextChangedListener(createMinWatcher(3))
        layout_grade_e.et_min.addTextChangedListener(createMinWatcher(4))

        // F's min must stay 0. Calling setText("0") inside onTextChanged runs this watcher again,
        // and that pass sees 0 and stops.
        layout_grade_f.et_min.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty())
                    showToast("Value cant be empty")
                else {
                    if (s.toString().toInt() > 0) {
                        layout_grade_f.et_min.setText("0")
                        showToast("Value must be 0")
                    }
                }
            }
        })

        // Done is wired together with the watchers, so it only works once grades have been shown.
        btn_done.setOnClickListener { validateGrades() }
    }

    /**
     * Each watcher captures its own band index i for onMinValueChanged.
     */
    fun createMinWatcher(i: Int): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onMinValueChanged(s.toString(), i)
            }
        }
    }

    private fun onMinValueChanged(value: String, i: Int) {
        when(value.length){
            0 -> {
                showToast("Value cant be empty")
            }
            else -> {
                // A zero min ends the scale at this band, so all lower mins and maxes are emptied
                // and disabled, and the next band's max is blanked.
                if(value.toInt() == 0){
                    clearMinFields(i, 5)
                    clearMaxFields(i, 5)
                    applyMaxValue("", i)
                }
                else{
                    val maxEditText = maxInputs?.get(i)?.text
                    val minEditText = minInputs?.get(i)?.text

                    if(maxEditText.toString().isNotEmpty() && minEditText.toString().isNotEmpty()) {
                        val minValue = minEditText.toString().toInt()
                        val maxValue = maxEditText.toString().toInt()
                        // Example: B (i=1) min 80 with max 90 gives 80 < 90, so lower mins are
                        // enabled and 80 is written into C's max. Clearing the min in the else
                        // branch fires this watcher again with empty text, which shows the
                        // empty-value toast.
                        if(minValue < maxValue) {
                            enableMinFields(i, 5)
                            applyMaxValue(value, i)
                        } else {
                            minInputs?.get(i)?.let { editText->
                                editText.text.clear()
                                editText.setError("Value cant be greater than max value", ErrorLogger.getRequiredErrorIcon(R.drawable.ic_error_red, this))
                            }
                        }
                    }
                    else{
                        // Runs when either field is blank, so the value is applied without a
                        // min/max check.
                        enableMinFields(i, 5)
                        applyMaxValue(value, i)
                    }
                }
            }
        }
    }

    /**
     * Writes the band's min as the max of band i+1. If that band's min is now larger, both mins
     * are cleared. Example: C min 75, B min changed to 70, so C max becomes 70, and since 75 > 70
     * both B and C mins are emptied.
     */
    private fun applyMaxValue(value: String, i: Int) {
        maxInputs?.get(i+1)?.setText(value)
        if(minInputs?.get(i+1)?.text.toString().isNotEmpty()){
            val minNextValue = minInputs?.get(i+1)?.text.toString().toInt()
            val maxNextValue = maxInputs?.get(i+1)?.text.toString().toInt()
            if(minNextValue > maxNextValue){
                minInputs?.get(i)?.setError("Value cant be greater than max value", ErrorLogger.getRequiredErrorIcon(R.drawable.ic_error_red, this@CustomGradingActivity))
                minInputs?.get(i)?.text?.clear()
                minInputs?.get(i+1)?.text?.clear()
                showToast("Value cant be greater than max")
            }
        }
    }


    /**
     * Enables mins from position+1 through endIndex until it meets one holding 0. That band stays
     * as it is, every band below it is cleared and disabled, and the loop stops.
     */
    private fun enableMinFields(position: Int, endIndex: Int) {
        for (i in minInputs?.indices ?: IntRange.EMPTY) {
            if (position + 1 <= i && endIndex >= i) {
                if(minInputs?.get(i)!!.text.toString().isNotEmpty() && minInputs?.get(i)!!.text.toString().toInt() == 0) {
                    clearMinFields(i, 5)
                    break
                } else {
                    minInputs?.get(i)!!.isEnabled = true
                }
            }
        }
    }

    /**
     * The range is position+1 to endIndex inclusive, so the band at position itself is never
     * touched. Clearing also fires any attached watchers on those fields.
     */
    private fun clearMinFields(position: Int, endIndex: Int) {
        for (i in minInputs?.indices ?: IntRange.EMPTY) {
            if (position + 1 <= i && endIndex >= i) {
                minInputs?.get(i)!!.text?.clear()
                minInputs?.get(i)!!.isEnabled = false
            }
        }
    }

    /**
     * Uses the same exclusive start as clearMinFields; setText("") also fires any watchers on the
     * max fields.
     */
    private fun clearMaxFields(position: Int, endIndex: Int) {
        for (i in maxInputs?.indices ?: IntRange.EMPTY) {
            if (position + 1 <= i && endIndex >= i) {
                maxInputs?.get(i)!!.setText("")
                maxInputs?.get(i)!!.isEnabled = false
            }
        }
    }

    fun validateGrades() {
        //validating gradings
        gradesData = JsonObject()
        // Walks from F up to A and skips disabled bands, which stay out of the JSON. Each enabled
        // band needs min < max and a max equal to the min of the band above. Example: E 40–50
        // passes only if D's min is 50. The first failing check shows a toast and stops the loop.
        gradeLoop@ for (i in 5 downTo 0) {
            if(minInputs?.get(i)?.isEnabled!!) {
                if(minInputs?.get(i)?.text.toString().isEmpty() || maxInputs?.get(i)?.text.toString().isEmpty()) {
                    showToast("Value cant be empty")
                    break@gradeLoop
                } else {
                    println(i)
                    val min = minInputs?.get(i)?.text.toString().toInt()
                    val max = maxInputs?.get(i)?.text.toString().toInt()
                    if(min < max){
                        // Only A reaches saveGrade without a continuity check; saving it is also
                        // what sends the request.
                        if(i== 0){
                            saveGrade(i, min, max)
                        } else {
                            val prevMin = minInputs?.get(i-1)?.text
                            if(prevMin.toString().isNotEmpty()) {
                                if (max == prevMin.toString().toInt()) {
                                    saveGrade(i, min, max)
                                } else {
                                    showToast("Values should be Continous")
                                    break@gradeLoop
                                }
                            } else {
                                showToast("Min value cant be empty")
                            }
                        }
                    }else{
                        showToast("Min value can't be greater than Max")
                        break@gradeLoop
                    }

                }
            }
        }
    }

    /**
     * Maps index 0 to 5 onto keys A to F. Only the A case wraps the collected bands under "grades"
     * and sends them, so nothing goes out unless the loop reaches A.
     */
    private fun saveGrade(value: Int, min: Int, max: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("min", min)
        jsonObject.addProperty("max", max)
        when(value){
            0 -> {
                gradesData?.add("A", jsonObject)
                var parentObject = JsonObject()
                parentObject.add("grades", gradesData)
                presenter.sendGradesData(parentObject)
            }
            1 -> gradesData?.add("B", jsonObject)
            2 -> gradesData?.add("C", jsonObject)
            3 -> gradesData?.add("D", jsonObject)
            4 -> gradesData?.add("E", jsonObject)
            5 -> gradesData?.add("F", jsonObject)
        }
    }
}
