/*
 * There are only two selection modes; code that shows a filter branches on CHECK or RADIO.
 */
package co.valmera.app.utils.filter

/** How a filter's options are picked: several at once (check boxes) or one (radio buttons). */
enum class FilterType {
    CHECK, RADIO
}
