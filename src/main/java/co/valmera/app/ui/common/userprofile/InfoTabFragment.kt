/*
 * A ProfileTabFragment for info sections. Each JSON record is parsed as an InfoAdapterModel and
 * shown as a row titled by its section name, with its non-empty subsection values as detail lines.
 * Tapping a row whose section is editable opens the parent editor when a subsection carries a
 * parentId. Otherwise it opens the profile editor with the section and its row index. Either
 * editor returning RESULT_OK reloads the tab.
 */
package co.valmera.app.ui.common.userprofile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.utils.Analytics
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The profile's info sections (personal, bank details ...): each section with its filled fields;
 * tapping an editable section opens EditUserProfile on it, or AddEditParentActivity on a parent's
 * section (its fields carry the parentId; 0 a parent not added yet), and the tab reloads once it is saved.
 */
class InfoTabFragment : ProfileTabFragment() {

    /** The profile screen: shows or hides its add button for the current tab. */
    interface ParentTabListener {
        fun setFabVisible(visible: Boolean)
    }

    override val titleKeys = arrayOf("sectionName")
    override val detailKeys = arrayOf<String>()

    /**
     * Hides the host's add button while this tab is attached, when the host implements
     * ParentTabListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ParentTabListener)?.setFabVisible(false)
    }

    override fun rowsOf(records: List<JsonObject>): List<Row> = records.map { record ->
        val section = Gson().fromJson(record, InfoAdapterModel::class.java)
        // Produces lines like "Name: value" joined by newlines. Subsections with null or empty
        // values are skipped, and a null subsection list gives no detail.
        val detail = section.subSections?.filter { !it.value.isNullOrEmpty() }
                ?.joinToString("\n") { "${it.subSectionName}: ${it.value}" }
        // The raw record is kept on the row so onRowClicked can parse the section again.
        Row(section.sectionName ?: "-", detail, record)
    }

    override fun onRowClicked(index: Int, row: Row) {
        val section = Gson().fromJson(row.record, InfoAdapterModel::class.java)
        if (section.isValueEditable != Analytics.YesNo.YES.value) return
        // The first subsection with any parentId decides the route, even when that parentId is 0.
        val parentId = section.subSections?.firstOrNull { it.parentId != null }?.parentId
        if (parentId != null) {
            val intent = Intent(requireContext(), AddEditParentActivity::class.java)
            // -1 is sent when metaData is null.
            intent.putExtra(AddEditParentActivity.EXTRA_STUDENT_ID, metaData?.studentId ?: -1)
            intent.putExtra(AddEditParentActivity.EXTRA_PARENT_ID, parentId)
            // The name and mobile prefill come from the subsections keyed "name" and "mobile";
            // either may be null.
            intent.putExtra(AddEditParentActivity.EXTRA_USER_NAME, section.subSections?.firstOrNull { it.key == "name" }?.value)
            intent.putExtra(AddEditParentActivity.EXTRA_USER_NUMBER, section.subSections?.firstOrNull { it.key == "mobile" }?.value)
            return startActivityForResult(intent, EDIT_REQUEST)
        }
        val intent = Intent(requireContext(), EditUserProfile::class.java)
        intent.putExtra(EditUserProfile.userIdKey, metaData?.userId ?: -1)
        intent.putExtra(EditUserProfile.paramsDataKey, Bundle().apply { putParcelable(EditUserProfile.paramsDataKey, section) })
        intent.putExtra(EditUserProfile.paramsPositionKey, index)
        startActivityForResult(intent, EDIT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT_REQUEST && resultCode == Activity.RESULT_OK) reload()
    }

    companion object {
        private const val EDIT_REQUEST = 4101

        fun newInstance(metaData: MetaData, tab: Tab): InfoTabFragment = withArgs(InfoTabFragment(), metaData, tab)
    }
}
