/*
 * Checks whether an app is installed, and passes tax and date-format work to StringUtils with the
 * arguments unchanged.
 */
package co.valmera.app.utils;

import android.content.pm.PackageManager;

/** Helpers shared by several screens: installed apps, amounts with tax, date formats. */
public class CommonUtils {

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The amount a payer pays: tax is added on top when the fee excludes it. */
    public static double getAmountWithTax(double amount, int taxType, double taxPercent) {
        return StringUtils.getAmountWithTax(amount, taxType, taxPercent);
    }

    /** date, in fromFormat, written in toFormat; the text as it is when it doesn't parse. */
    public static String formatDate(String date, String fromFormat, String toFormat) {
        return StringUtils.formatDate(date, fromFormat, toFormat);
    }
}
