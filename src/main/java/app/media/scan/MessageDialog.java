/*
 * Holds the dialog's texts and flags in fields and pushes each one into its view only after
 * initViews has found the views. It saves and restores the same fields through the instance-state
 * bundle. Setters can be chained before the dialog is shown: until the views exist they only store
 * their values, and initViews then replays them. On phones, onResume widens the window to 80% of
 * the screen width.
 */
package app.media.scan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videoplayer.stubplayer.R;

import app.media.ui.BaseDialogFragment;

/**
 * A dialog with an optional title, message, positive and negative buttons, progress bar and
 * notification text. Its state is kept across recreation.
 */
public class MessageDialog extends BaseDialogFragment {
    public static final String TAG = MessageDialog.class.getSimpleName();

    public TextView titleView, messageView, notificationView;
    public Button positiveButton, negativeButton;
    public LinearLayout titleLayout;
    public ProgressBar progressBar;
    public View buttonLayout;

    public String title, message, positiveLabel, negativeLabel, notification;
    public boolean showProgress;

    /**
     * Creates a dialog that has only a title; the other texts are chained on with the setters.
     */
    public static MessageDialog newInstance(String title) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setTitle(title);
        return messageDialog;
    }

    /**
     * @param title any title, may be null
     */
    public MessageDialog setTitle(String title) {
        this.title = title;
        if (isViewCreated()) {
            if (title != null) titleView.setText(title);
            // titleView is hidden only for null, while the whole title row is hidden for null or
            // empty. So setTitle("") keeps the text view visible but collapses its row.
            titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
            titleLayout.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * @param message any message; may be null
     */
    public MessageDialog setMessage(String message) {
        this.message = message;
        if (isViewCreated()) {
            // Null is shown as empty text; the message view itself is never hidden.
            messageView.setText(message == null ? "" : message);
        }
        return this;
    }

    public MessageDialog setPositiveLabel(String positiveLabel) {
        this.positiveLabel = positiveLabel;
        if (isViewCreated()) {
            if (positiveLabel != null) positiveButton.setText(positiveLabel);
            positiveButton.setVisibility(positiveLabel != null ? View.VISIBLE : View.GONE);
            // The button row stays visible while either label is non-null and collapses when both
            // are null.
            buttonLayout.setVisibility(this.positiveLabel != null || negativeLabel != null ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public MessageDialog setNegativeLabel(String negativeLabel) {
        this.negativeLabel = negativeLabel;
        if (isViewCreated()) {
            if (negativeLabel != null) negativeButton.setText(negativeLabel);
            negativeButton.setVisibility(negativeLabel != null ? View.VISIBLE : View.GONE);
            // Checks the stored positive label too, so clearing one label keeps the row while the
            // other remains.
            buttonLayout.setVisibility(positiveLabel != null || this.negativeLabel != null ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values replace anything set before recreation; these keys must match the ones
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            positiveLabel = savedInstanceState.getString("positive_label");
            negativeLabel = savedInstanceState.getString("negative_label");
            showProgress = savedInstanceState.getBoolean("show_progress");
            notification = savedInstanceState.getString("noti");
        } else if (title == null) {
            title = "";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_message_snptub;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleView = (TextView) findView(R.id.text_dlg_title);
        titleLayout = (LinearLayout) findView(R.id.layout_dlg_title);
        messageView = (TextView) findView(R.id.text_message);
        progressBar = (ProgressBar) findView(R.id.progress);
        buttonLayout = findView(R.id.layout_button);
        positiveButton = (Button) findView(R.id.button_positive);
        negativeButton = (Button) findView(R.id.button_negative);
        notificationView = (TextView) findView(R.id.text_noti);

        // Listeners are attached once per view creation, before the stored values are replayed.
        positiveButton.setOnClickListener(new PositiveButtonListener(this));
        negativeButton.setOnClickListener(new NegativeButtonListener(this));

        // Replays the stored values into the views now that isViewCreated is true.
        setTitle(title);
        setMessage(message);
        setPositiveLabel(positiveLabel);
        setNegativeLabel(negativeLabel);
        // showProgress and notification have no setters here, so they come only from direct field
        // writes or restored state.
        if (isViewCreated()) progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        if (isViewCreated()) {
            if (notification != null) notificationView.setText(notification);
            notificationView.setVisibility(notification != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True once initViews has assigned negativeButton; until then the setters only store their
     * values.
     */
    public final boolean isViewCreated() {
        return negativeButton != null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When DeviceUtils.isTablet reports false, the window width becomes 80% of the screen
        // width; for example, 1080 pixels gives 864.
        if (!DeviceUtils.isTablet(getActivity())) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width =
                    (int) (dm.widthPixels * 0.8F);


            dialog.getWindow().setAttributes(params);


        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field restored in onCreate is written here under the same key.
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putString("positive_label", positiveLabel);
        outState.putString("negative_label", negativeLabel);
        outState.putBoolean("show_progress", showProgress);
        outState.putString("noti", notification);
    }
}
