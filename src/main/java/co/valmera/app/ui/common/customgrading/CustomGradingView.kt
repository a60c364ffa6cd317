package co.valmera.app.ui.common.customgrading

import co.valmera.app.data.model.gradingSetting.GradingSetting
import co.valmera.app.ui.base.MvpView

/**
 * The custom grading screen: it shows the organisation's grade bands and leaves once they are
 * saved.
 */
interface CustomGradingView : MvpView {

    fun showGrades(grades: GradingSetting)

    fun navigateBack()
}
