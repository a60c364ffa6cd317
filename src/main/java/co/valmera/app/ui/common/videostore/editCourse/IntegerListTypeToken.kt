/*
 * Gives Gson the generic type ArrayList<Int>, so JSON arrays can be parsed into integer lists.
 */
package co.valmera.app.ui.common.videostore.editCourse

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

class IntegerListTypeToken : TypeToken<ArrayList<Int>>() {

}
