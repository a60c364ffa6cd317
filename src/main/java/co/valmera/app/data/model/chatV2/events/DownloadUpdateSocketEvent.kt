/*
 * Bus event whose only field tells whether a download was deleted.
 */
package co.valmera.app.data.model.chatV2.events

class DownloadUpdateSocketEvent(var isDeleted : Boolean) : BaseSocketEvent
