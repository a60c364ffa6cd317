/*
 * Keeps one text per uid in a plain HashMap; while disabled, update is ignored, and disabling also
 * empties the map, so get then returns null for every uid.
 */
package co.valmera.app.ui.live.stats

/** The latest statistics of the local user or of each remote user (by uid), when enabled. */
class StatsCollector {
    private var enabled = true
    private val stats = HashMap<Int, String>()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) stats.clear()
    }

    fun isEnabled(): Boolean = enabled

    fun update(uid: Int, text: String) {
        if (enabled) stats[uid] = text
    }

    fun get(uid: Int): String? = stats[uid]

    fun remove(uid: Int) {
        stats.remove(uid)
    }

    fun clear() = stats.clear()
}
