/*
 * Each constant carries the alias string that identifies it; SIGNUP is the only constant.
 */
package co.valmera.app.ui.common

/** The sheets a "bottom sheet" deeplink opens, by the (lower-case) alias its paramOne carries. */
enum class DeeplinkType(val alias: String) {
    SIGNUP("signup")
}
