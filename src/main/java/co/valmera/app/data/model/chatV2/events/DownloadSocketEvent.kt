/*
 * Bus event with a download status, -1 by default, and an id.
 */
package co.valmera.app.data.model.chatV2.events

class DownloadSocketEvent(
        var status: Int = -1,
        var id: String? = ""
) : BaseSocketEvent
