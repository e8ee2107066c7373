/*
 * Closes the MessageDialog it was built with on any click; the clicked view is not read and no
 * choice is passed back.
 */
package app.media.scan;

import android.view.View;

/**
 * A click on the negative button closes its dialog.
 */
public class NegativeButtonListener implements View.OnClickListener {
    public final MessageDialog messageDialog;

    public NegativeButtonListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        messageDialog.dismiss();
    }
}
