package co.valmera.app.ui.common.freeresources;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The free resources screen (study material and videos): it filters both by the tags chosen.
 */
public interface FreeResourcesView extends MvpView {

    /** The organisation's tags, to choose from. */
    void onTagsLoaded(ArrayList<NameId> selectedItems);
}
