package co.valmera.app.utils;

import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** Helpers shared by several screens: installed apps, amounts with tax, date formats. */
public class CommonUtils {

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The amount a payer pays: tax is added on top when the fee excludes it. */
    public static double getAmountWithTax(double amount, int taxType, double taxPercent) {
        if (taxType == Analytics.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            return amount + amount * taxPercent / 100;
        }
        return amount;
    }

    /** date, in fromFormat, written in toFormat; the text as it is when it doesn't parse. */
    public static String formatDate(String date, String fromFormat, String toFormat) {
        if (date == null) {
            return "";
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromFormat, Locale.getDefault());
            if (fromFormat.contains("'Z")) {
                from.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return new SimpleDateFormat(toFormat, Locale.getDefault()).format(from.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
