/*
 * Reuses StudyMaterialActivity unchanged, except that isFreeResourceByDefault returns false; that
 * override is the only behaviour it changes.
 */
package co.valmera.app.ui.common.freeresources.multilevelFolderDetails;

import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialActivity;

/**
 * A folder opened from a batch's resources tab: the same folder screen as the free study
 * material, but the content belongs to the batch passed under "param_batch_details".
 */
public class MultilevelFolderDetailsActivity extends StudyMaterialActivity {

    @Override
    public boolean isFreeResourceByDefault() {
        return false;
    }
}
