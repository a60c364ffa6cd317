/*
 * Callbacks a presenter drives for the fee-structure list: a loaded model or a load error, and a
 * deletion reported by the removed structure's int id.
 */
package co.valmera.app.modules.ui.tutor.feemanagement.settings.structures;

import co.valmera.app.data.model.payments.structure.FeeStructureModel;
import co.valmera.app.ui.base.MvpView;

/**
 * The fee settings' list of fee structures (templates).
 */
public interface StructuresSettingsView extends MvpView {

    void onStructuresLoaded(FeeStructureModel feeStructureModel);

    void onLoadError();

    void onStructureDeleted(int structureId);

    void logDeleteEvent();
}
