/*
 * Service that clients cannot bind to and that carries speed and size formatters. The static
 * formatMobileSpeed turns a byte count into a short key. The key is "wkb" plus whole kilobytes
 * below one megabyte, or "mb" plus whole megabytes, with a tenths suffix under ten. formatSpeed
 * and formatShortSpeed build localized text from string resources, choosing a 1024-based unit by
 * logarithm. readWifiInfo queries the current Wi-Fi connection. The methods share no state and
 * need no call order.
 */
package app.speed;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.evmeria.speedmeter.R;

import java.text.DecimalFormat;

public class TrafficInfoService extends Service {

    /**
     * Input is a count in bytes, and results run from "wkb0" to "mb99". Anything below 1024,
     * including zero and negative values, gives "wkb0". So does 100 megabytes or more, through the
     * default case.
     */
    public static String formatMobileSpeed(double speed) {
        // kspeed holds kilobytes and mspeed megabytes, both fractional, and each branch compares
        // one of them with 1.
        double kspeed = speed / 1024;
        if (kspeed < 1)
            return "wkb" + "0";
        else {
            double mspeed = kspeed / 1024;
            // Integer division of the truncated byte count gives whole kilobytes: 5000 bytes gives
            // "wkb4", and 1,048,575 gives "wkb1023".
            if (mspeed < 1)
                return "wkb" + ((int) speed / 1024);
            else
                try {
                    // Keeps the whole megabytes and puts the tenths digit of the rest in the
                    // kilobyte remainder that the suffixes below read.
                    kspeed = (int) mspeed * 1024 + (int) (kspeed % 1024 * 10 / 1024);
                    // Only the whole-megabyte part selects the case, so 10.9 megabytes still lands
                    // on case 10.
                    switch ((int) mspeed) {
                        // For 1 to 9 megabytes a suffix is added: the tenths digit. 1536 kilobytes
                        // gives "mb1_5"; 1075 kilobytes gives "mb1_0".
                        // substring cannot fail because the remainder always has at least one
                        // digit.
                        case 1:
                            // The cast binds before %, and % before string concatenation, so this
                            // is the int remainder from 0 to 9, and substring keeps its single
                            // digit.
                            return "mb" + "1" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));
                        case 2:
                            return "mb" + "2" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));
                        case 3:
                            return "mb" + "3" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));
                        case 4:
                            return "mb" + "4" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));
                        case 5:
                            return "mb" + "5" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));
                        case 6:
                            return "mb" + "6" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));
                        case 7:
                            return "mb" + "7" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));
                        case 8:
                            return "mb" + "8" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));
                        case 9:
                            return "mb" + "9" + "_" + (("" + (int) kspeed % 1024).substring(0, 1));

                        // From 10 megabytes up, the key has no tenths suffix: each case returns
                        // "mb" followed by its own number, truncated as in the switch.
                        case 10:
                            return "mb10";
                        case 11:
                            return "mb11";
                        case 12:
                            return "mb12";
                        case 13:
                            return "mb13";
                        case 14:
                            return "mb14";
                        case 15:
                            return "mb15";
                        case 16:
                            return "mb16";
                        case 17:
                            return "mb17";
                        case 18:
                            return "mb18";
                        case 19:
                            return "mb19";

                        case 20:
                            return "mb20";
                        case 21:
                            return "mb21";
                        case 22:
                            return "mb22";
                        case 23:
                            return "mb23";
                        case 24:
                            return "mb24";
                        case 25:
                            return "mb25";
                        case 26:
                            return "mb26";
                        case 27:
                            return "mb27";
                        case 28:
                            return "mb28";
                        case 29:
                            return "mb29";

                        case 30:
                            return "mb30";
                        case 31:
                            return "mb31";
                        case 32:
                            return "mb32";
                        case 33:
                            return "mb33";
                        case 34:
                            return "mb34";
                        case 35:
                            return "mb35";
                        case 36:
                            return "mb36";
                        case 37:
                            return "mb37";
                        case 38:
                            return "mb38";
                        case 39:
                            return "mb39";

                        case 40:
                            return "mb40";
                        case 41:
                            return "mb41";
                        case 42:
                            return "mb42";
                        case 43:
                            return "mb43";
                        case 44:
                            return "mb44";
                        case 45:
                            return "mb45";
                        case 46:
                            return "mb46";
                        case 47:
                            return "mb47";
                        case 48:
                            return "mb48";
                        case 49:
                            return "mb49";

                        case 50:
                            return "mb50";
                        case 51:
                            return "mb51";
                        case 52:
                            return "mb52";
                        case 53:
                            return "mb53";
                        case 54:
                            return "mb54";
                        case 55:
                            return "mb55";
                        case 56:
                            return "mb56";
                        case 57:
                            return "mb57";
                        case 58:
                            return "mb58";
                        case 59:
                            return "mb59";

                        case 60:
                            return "mb60";
                        case 61:
                            return "mb61";
                        case 62:
                            return "mb62";
                        case 63:
                            return "mb63";
                        case 64:
                            return "mb64";
                        case 65:
                            return "mb65";
                        case 66:
                            return "mb66";
                        case 67:
                            return "mb67";
                        case 68:
                            return "mb68";
                        case 69:
                            return "mb69";

                        case 70:
                            return "mb70";
                        case 71:
                            return "mb71";
                        case 72:
                            return "mb72";
                        case 73:
                            return "mb73";
                        case 74:
                            return "mb74";
                        case 75:
                            return "mb75";
                        case 76:
                            return "mb76";
                        case 77:
                            return "mb77";
                        case 78:
                            return "mb78";
                        case 79:
                            return "mb79";

                        case 80:
                            return "mb80";
                        case 81:
                            return "mb81";
                        case 82:
                            return "mb82";
                        case 83:
                            return "mb83";
                        case 84:
                            return "mb84";
                        case 85:
                            return "mb85";
                        case 86:
                            return "mb86";
                        case 87:
                            return "mb87";
                        case 88:
                            return "mb88";
                        case 89:
                            return "mb89";


                        case 90:
                            return "mb90";
                        case 91:
                            return "mb91";
                        case 92:
                            return "mb92";
                        case 93:
                            return "mb93";
                        case 94:
                            return "mb94";
                        case 95:
                            return "mb95";
                        case 96:
                            return "mb96";
                        case 97:
                            return "mb97";
                        case 98:
                            return "mb98";
                        case 99:
                            return "mb99";
                        // Reached for 100 megabytes or more, which yields the same key as a speed
                        // under one kilobyte.
                        default:
                            return "wkb" + "0";
                    }
                } catch (Exception e) {
                    // Any exception in the try is logged under the tag "Service Exception", and
                    // control falls through to the final return.
                    Log.e("Service Exception", e.getMessage());
                }

        }
        // Reached only after the catch above, since every other path has already returned.
        return "wkb" + "0";
    }

    public final void readWifiInfo() {
        // WifiManager is taken from the application context rather than from the service instance.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        // The platform wraps SSIDs that decode as UTF-8 in double quotes, so they are stripped to
        // get the bare name.
        String ssid = wifiinfo.getSSID().replace("\"", "");
        SupplicantState supState = wifiinfo.getSupplicantState();
        if (SupplicantState.COMPLETED == supState) {
        } else {
        }
    }

    /**
     * Whole numbers up to megabytes and one decimal from gigabytes, so 3,500,000 bytes gives "3"
     * with the megabyte string.
     */
    public final String formatSpeed(double bytes) {
        String[] units;
        // Zero or negative input returns early, before the logarithm, where log10 would give
        // -Infinity or NaN.
        if (bytes <= 0) {
            return "0 " + getResources().getString(R.string.bytee);
        }
        units = new String[]{getResources().getString(R.string.bytee), getResources().getString(R.string.kilobyte), getResources().getString(R.string.megabyte), getResources().getString(R.string.gigabyte), "TB"};
        // For 1,500,000,000 bytes, log10 is 9.176, and divided by 3.0103 that is 3.05. This gives
        // group 3 (gigabytes) and a value of 1.397, printed "1.4".
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        String value;
        if (digitGroups == 0 || digitGroups == 1 || digitGroups == 2)
            value = String.valueOf((int) (bytes / Math.pow(1024, digitGroups)));
        else {
            DecimalFormat newFormat = new DecimalFormat("#0.0");
            value = String.valueOf(newFormat.format(bytes / Math.pow(1024, digitGroups))).replace(".0", "");
            // The locale's own separator and zero, e.g. "3,0" or Persian digits, are trimmed too.
            value = value.replace("" + newFormat.getDecimalFormatSymbols().getDecimalSeparator() + newFormat.getDecimalFormatSymbols().getZeroDigit(), "");
        }
        // String.format joins number and unit with one space, e.g. "1.4" and the gigabyte string.
        return String.format("%s %s", value, units[digitGroups]);
    }

    /**
     * Uses the shorter b, kb and mb resources and gives megabytes one decimal already: 2,621,440
     * bytes gives "2.5" with the mb string.
     */
    public final String formatShortSpeed(double bytes) {
        String[] units;
        if (bytes <= 0) {
            return "0 " + getResources().getString(R.string.b);
        }
        // Gigabytes and terabytes reuse the long gigabyte resource and the literal "TB", as the
        // other formatters do.
        units = new String[]{getResources().getString(R.string.b), getResources().getString(R.string.kb), getResources().getString(R.string.mb), getResources().getString(R.string.gigabyte), "TB"};
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        String value;
        // Groups 0 and 1 truncate, so 2047 bytes shows "1" with the kb string.
        if (digitGroups == 0 || digitGroups == 1)
            value = String.valueOf((int) (bytes / Math.pow(1024, digitGroups)));
        else {
            DecimalFormat newFormat = new DecimalFormat("#0.0");
            value = String.valueOf(newFormat.format(bytes / Math.pow(1024, digitGroups))).replace(".0", "");
            // The locale's own separator and zero, e.g. "3,0" or Persian digits, are trimmed too.
            value = value.replace("" + newFormat.getDecimalFormatSymbols().getDecimalSeparator() + newFormat.getDecimalFormatSymbols().getZeroDigit(), "");
        }
        return String.format("%s %s", value, units[digitGroups]);
    }

    /**
     * Returning null means clients cannot bind, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
