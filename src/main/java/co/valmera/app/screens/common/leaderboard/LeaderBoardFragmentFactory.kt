package co.valmera.app.screens.common.leaderboard

import androidx.fragment.app.Fragment

/** Makes the leaderboard page of a test: the batch's ranking ("BATCH") or the institute's ("INSTITUTE"). */
class LeaderBoardFragmentFactory {

    /** limit: how many ranks to show (-1: all); batchTestId -1 for the institute-wide ranking. */
    fun getLeaderBoardFragment(limit: Int = -1, testType: String, testId: Int = -1, batchTestId: Int = -1): Fragment =
        LeaderBoardFragment.newInstance(limit, testType, testId, batchTestId)
}
