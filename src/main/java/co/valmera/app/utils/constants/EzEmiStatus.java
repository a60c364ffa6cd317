package co.valmera.app.utils.constants;

/** Whether EzEMI is on for a fee structure (the fee settings' ezEMIAvailable; -1 when never set). */
public interface EzEmiStatus extends co.valmera.app.utils.Analytics.EzCreditStatus {
}
