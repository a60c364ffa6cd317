/*
 * Loads a test's leaderboard through dataManager and turns each entry into a CardRow for the
 * card-list base class. onCreate reads back the arguments that newInstance wrote. Until it does,
 * or when there is no bundle, the fields keep their defaults (-1 and "BATCH"), and those defaults
 * are sent with the request.
 */
package co.valmera.app.screens.common.leaderboard

import android.os.Bundle
import co.valmera.app.data.model.leaderboard.Leaderboard
import co.valmera.app.ui.common.cards.CardListFragment
import co.valmera.app.ui.common.cards.CardRow
import io.reactivex.Observable
import java.util.Locale

/** A test's ranking: one row per student with rank, marks and accuracy, best first. */
class LeaderBoardFragment : CardListFragment() {

    private var limit = -1
    private var testType = "BATCH"
    private var testId = -1
    private var batchTestId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            limit = it.getInt(PARAM_LIMIT, -1)
            testType = it.getString(PARAM_TEST_TYPE) ?: "BATCH"
            testId = it.getInt(PARAM_TEST_ID, -1)
            batchTestId = it.getInt(PARAM_BATCH_TEST_ID, -1)
        }
    }

    override fun loadRows(): Observable<List<CardRow>> =
        dataManager.getLeaderboard(testId, batchTestId, testType, limit).map { response ->
            val ranks = response.stats?.leaderboardList.orEmpty().sortedBy { if (it.rank < 0) Int.MAX_VALUE else it.rank }
            (if (limit > 0) ranks.take(limit) else ranks).map { rankRow(it) }
        }

    override fun emptyText(): String = "No one has taken this test yet"

    private fun rankRow(entry: Leaderboard): CardRow {
        // Marks use one decimal in the US locale, so 42.5 of 50 reads "42.5 / 50". Missing marks
        // show "-", and a missing accuracy adds nothing.
        val marks = entry.scoredMarks?.let { String.format(Locale.US, "%.1f / %d", it, entry.maxMarks) } ?: "-"
        val accuracy = entry.accuracy?.let { String.format(Locale.US, " · %.0f%% accuracy", it) } ?: ""
        return CardRow("#${entry.rank}  ${entry.name.orEmpty()}", marks + accuracy, entry.imageUrl)
    }

    companion object {
        const val PARAM_LIMIT = "PARAM_LIMIT"
        const val PARAM_TEST_TYPE = "PARAM_TEST_TYPE"
        const val PARAM_TEST_ID = "PARAM_TEST_ID"
        const val PARAM_BATCH_TEST_ID = "PARAM_BATCH_TEST_ID"

        @JvmStatic
        fun newInstance(limit: Int, testType: String, testId: Int, batchTestId: Int) = LeaderBoardFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_LIMIT, limit)
                putString(PARAM_TEST_TYPE, testType)
                putInt(PARAM_TEST_ID, testId)
                putInt(PARAM_BATCH_TEST_ID, batchTestId)
            }
        }
    }
}
