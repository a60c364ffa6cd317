/*
 * Stand-in for droidninja's filepicker (com.droidninja:filepicker), which Maven Central does not
 * serve: the orders the document list can be sorted in.
 */
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    NAME, NONE
}
