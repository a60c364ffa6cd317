/*
 * Holds a test id parsed by Gson, which stays -1 when the key is absent.
 */
package co.valmera.app.data.model.tests.stats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TestDetails {

    @SerializedName("testId")
    @Expose
    var testId = -1

}
