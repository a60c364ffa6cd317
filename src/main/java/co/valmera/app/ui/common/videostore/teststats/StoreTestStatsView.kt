/*
 * Receives the report from the test-stats presenter, only when the request succeeded and the
 * report was present.
 */
package co.valmera.app.ui.common.videostore.teststats

import co.valmera.app.data.model.tests.student.StudentTestStatsv2
import co.valmera.app.ui.base.MvpView

/**
 * A student's report of a store course's test.
 */
interface StoreTestStatsView : MvpView {

    fun showTestStats(studentTestStats: StudentTestStatsv2)
}
