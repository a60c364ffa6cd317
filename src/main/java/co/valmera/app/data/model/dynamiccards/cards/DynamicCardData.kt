/*
 * Wraps one value of any type, so a card model can keep its loaded payload in a single field.
 */
package co.valmera.app.data.model.dynamiccards.cards

class DynamicCardData<T>(val data: T)
