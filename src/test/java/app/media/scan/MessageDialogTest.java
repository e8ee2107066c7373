/*
 * Robolectric tests for MessageDialog. Each test builds one through newInstance, its setters and
 * its public fields, shows it with the activity's fragment manager, and runs the pending
 * transaction and the main looper. It then checks the views the dialog exposes as fields. One
 * fully set dialog serves for display, button clicks, recreation of the activity and window width.
 */
package app.media.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    /**
     * setup() drives the activity to resumed, so fragment transactions can run at once.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

    private MessageDialog show(MessageDialog messageDialog) {
        messageDialog.show(controller.get().getFragmentManager(), MessageDialog.TAG);
        // show only commits a transaction; running it here creates the dialog and its views before
        // any check.
        controller.get().getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return messageDialog;
    }

    private MessageDialog showFull() {
        MessageDialog messageDialog = MessageDialog.newInstance("Delete")
                .setMessage("Delete this video?")
                .setPositiveLabel("Yes")
                .setNegativeLabel("No");
        // Set as fields, not through setters; recreatedDialogKeepsItsState checks that these come
        // back too.
        messageDialog.showProgress = true;
        messageDialog.notification = "1 file";
        return show(messageDialog);
    }

    private static void assertFull(MessageDialog messageDialog) {
        assertEquals("Delete", messageDialog.titleView.getText().toString());
        assertEquals(View.VISIBLE, messageDialog.titleLayout.getVisibility());
        assertEquals("Delete this video?", messageDialog.messageView.getText().toString());
        assertEquals("Yes", messageDialog.positiveButton.getText().toString());
        assertEquals("No", messageDialog.negativeButton.getText().toString());
        assertEquals(View.VISIBLE, messageDialog.negativeButton.getVisibility());
        assertEquals(View.VISIBLE, messageDialog.progressBar.getVisibility());
        assertEquals("1 file", messageDialog.notificationView.getText().toString());
        assertEquals(View.VISIBLE, messageDialog.notificationView.getVisibility());
    }

    @Test
    public void showsWhatWasSetBeforeShow() {
        assertFull(showFull());
    }

    @Test
    public void nullLabelHidesItsButtonAndEmptyTitleHidesTheTitleBar() {
        // Empty title and no negative label; progress and notification stay at their defaults,
        // which hide them.
        MessageDialog messageDialog = show(MessageDialog.newInstance("").setPositiveLabel("OK"));

        assertEquals(View.GONE, messageDialog.titleLayout.getVisibility());
        assertEquals(View.VISIBLE, messageDialog.positiveButton.getVisibility());
        assertEquals(View.GONE, messageDialog.negativeButton.getVisibility());
        assertEquals(View.GONE, messageDialog.progressBar.getVisibility());
        assertEquals(View.GONE, messageDialog.notificationView.getVisibility());
    }

    @Test
    public void eitherButtonClosesTheDialog() {
        MessageDialog positive = showFull();
        positive.positiveButton.performClick();
        MessageDialog negative = showFull();
        negative.negativeButton.performClick();
        // Lets any work posted by dismiss finish before the dialogs are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(positive.dialog.isShowing());
        assertFalse(negative.dialog.isShowing());
    }

    @Test
    public void recreatedDialogKeepsItsState() {
        MessageDialog original = showFull();

        // The fragment manager rebuilds the dialog as a new instance found by TAG, so the checks
        // pass only if everything set before show is restored in it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog restored = (MessageDialog) controller.get().getFragmentManager().findFragmentByTag(MessageDialog.TAG);

        assertNotSame(original, restored);
        assertFull(restored);
    }

    @Test
    public void onAPhoneTheDialogIsFourFifthsOfTheScreenWide() {
        MessageDialog messageDialog = showFull();

        int screenWidth = controller.get().getResources().getDisplayMetrics().widthPixels;
        // The cast truncates: a 1234-pixel width gives 987, from 987.2.
        assertEquals((int) (screenWidth * 0.8F), messageDialog.dialog.getWindow().getAttributes().width);
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheDialogKeepsItsWidth() {
        MessageDialog messageDialog = showFull();

        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, messageDialog.dialog.getWindow().getAttributes().width);
    }
}
