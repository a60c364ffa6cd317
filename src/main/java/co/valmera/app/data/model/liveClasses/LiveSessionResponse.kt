/*
 * Plain model of a live session's scheduled details: title, expected students and duration,
 * schedule time, and web, schedule, type and entity markers.
 */
package co.valmera.app.data.model.liveClasses

class LiveSessionResponse {
    /**
     * With no annotations in this class, each JSON key must equal its property name, and -1 or
     * empty stays when a key is missing.
     */
    var title: String? = ""
    var expectedStudents: Int? = -1
    var expectedDuration: Long? = -1
    var scheduleTime: Long? = -1
    var isWeb: Int? = -1
    var showVideoOnWeb: Int? = -1
    var isSchedule: Int? = -1
    var type: Int? = -1
    var entityId: Int? = -1
}
