/*
 * Dialog click handler that dismisses its dialog, whichever button was pressed.
 */
package app.speed;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
