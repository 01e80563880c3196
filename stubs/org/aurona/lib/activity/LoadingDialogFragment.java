// Stand-in for the aurona library's loading dialog (not served): a DialogFragment that shows the
// "text" argument.
package org.aurona.lib.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {
    public void setDialogStyle(int style) {
        setStyle(STYLE_NO_TITLE, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int padding = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(getArguments() == null ? null : getArguments().getString("text"));
        return text;
    }
}
