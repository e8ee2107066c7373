/*
 * Closes its MessageDialog on click, just as the negative listener does, so this listener reports
 * nothing about which button was pressed.
 */
package app.media.scan;

import android.view.View;

/**
 * A click on the positive button closes its dialog.
 */
public class PositiveButtonListener implements View.OnClickListener {
    public final MessageDialog messageDialog;

    public PositiveButtonListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        messageDialog.dismiss();
    }
}
