/*
 * Shows a fixed info layout as a dialog with no window title, closed through the close icon in the
 * layout's own toolbar.
 */
package com.beltavio.android.ui.feature.petprofile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.beltavio.android.ui.R;

public class PetHeightInfoDialog extends DialogFragment {

    public static PetHeightInfoDialog newInstance() {
        return new PetHeightInfoDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before any content is set, as the platform requires, so only the layout's
        // toolbar appears where a title bar would be.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_petheightinfo, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.tb_petheightinfo_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The close icon dismisses through the fragment, so the fragment manager removes the
        // dialog as well.
        toolbar.setNavigationOnClickListener(v -> dismiss());

        return rootView;
    }
}
