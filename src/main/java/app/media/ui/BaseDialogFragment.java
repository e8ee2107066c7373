/*
 * Fixes the setup order for subclass dialogs: onCreateDialog keeps the framework's Dialog in
 * dialog, and onCreateView inflates the subclass layout into rootView before calling initViews, so
 * initViews can look up children with findView.
 */
package app.media.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment that shows the layout of getLayoutId() and hands its views to initViews.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /** The Dialog this fragment shows. */
    public Dialog dialog;
    /**
     * Null until onCreateView runs; findView called before then throws NullPointerException.
     */
    public View rootView;

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // dialog itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState);
        return rootView;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }
}
