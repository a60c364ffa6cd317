package co.valmera.app.data.model.chatV2.events

/**
 * Marker type of every event sent through SocketEventRxBus; subscribers check the concrete type.
 */
interface BaseSocketEvent
