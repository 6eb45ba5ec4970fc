/*
 * Fragment helpers that turn byte counts into localized text and ask the user for usage access.
 * Both formatters choose a 1024-based unit from the count's logarithm. They differ in which string
 * resources they use and in the unit from which they show one decimal. The dialog either opens the
 * system usage access settings or closes itself through CancelListener. Every method reads
 * resources through the fragment, so the fragment must be attached to a context.
 */
package app.speed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.evmeria.speedmeter.R;

import java.text.DecimalFormat;

public class PermissionDialogFragment extends Fragment {
    public int permissionRequestCode = 1;

    /**
     * Bytes, kilobytes and megabytes are cut to whole numbers, so 1536 gives "1" with the kilobyte
     * string. Gigabytes and terabytes keep one decimal.
     */
    public final String formatBytes(double bytes) {
        String[] units;
        if (bytes <= 0) {
            return "0 " + getResources().getString(R.string.bytee);
        }
        units = new String[]{getResources().getString(R.string.bytee), getResources().getString(R.string.kilobyte), getResources().getString(R.string.megabyte), getResources().getString(R.string.gigabyte), "TB"};
        // The floor of log base 1024 picks the unit. For 5,000,000 bytes it is 2.22, so group 2
        // (megabytes) and value 4. Counts between 0 and 1 give a negative log, which the cast
        // truncates to group 0.
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        String value;
        if (digitGroups == 0 || digitGroups == 1 || digitGroups == 2)
            value = String.valueOf((int) (bytes / Math.pow(1024, digitGroups)));
        else {
            DecimalFormat newFormat = new DecimalFormat("#0.0");
            // "#0.0" rounds to one decimal and a trailing ".0" is dropped, so 3.0 gigabytes prints
            // "3" and 2.54 prints "2.5".
            value = String.valueOf(newFormat.format(bytes / Math.pow(1024, digitGroups))).replace(".0", "");
            // The locale's own separator and zero, e.g. "3,0" or Persian digits, are trimmed too.
            value = value.replace("" + newFormat.getDecimalFormatSymbols().getDecimalSeparator() + newFormat.getDecimalFormatSymbols().getZeroDigit(), "");
        }
        return String.format("%s %s", value, units[digitGroups]);
    }

    /**
     * Same scheme, using the top_ resources for the first three units. Here megabytes already keep
     * one decimal, so 1,572,864 bytes gives "1.5" instead of "1".
     */
    public final String formatBytesTop(double bytes) {
        String[] units;
        if (bytes <= 0) {
            return "0 " + getResources().getString(R.string.top_bytee);
        }
        units = new String[]{getResources().getString(R.string.top_bytee), getResources().getString(R.string.top_kilobyte), getResources().getString(R.string.top_megabyte), getResources().getString(R.string.gigabyte), "TB"};

        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        String value;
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
     * Builds and shows a new dialog on each call. The positive button opens the system screen
     * where usage access is granted.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getResources().getString(R.string.request_permission_title));
        builder.setMessage(getResources().getString(R.string.request_permission));
        builder.setPositiveButton(getResources().getString(R.string.request_permission_ok), (dialog, which) -> {
            Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(settingsIntent);
        });
        builder.setNegativeButton(getResources().getString(R.string.request_permission_cancel), new CancelListener());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
