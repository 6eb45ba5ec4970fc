/*
 * Displays the about screen, adding the app's installed version name, read from the package
 * manager, to the version label in the freshly inflated layout. onCreate only defers to the
 * superclass.
 */
package com.evmeria.speedmeter.ui.about;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeria.speedmeter.R;

import app.speed.PermissionDialogFragment;

public class AboutFragment extends PermissionDialogFragment {

    public TextView versionText;

    @SuppressLint("MissingPermission")
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        String versionName = "";
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        versionText = view.findViewById(R.id.version);

        try {
            // Flags 0 ask for the basic PackageInfo. If this app's own package is not found, the
            // stack trace is printed and versionName keeps its initial value.
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Wraps the label's layout text and the version in parentheses, so label L and version 1.0
        // give "(L 1.0)". The view is inflated anew on each call, so the wrapping is never applied
        // twice.
        versionText.setText(new StringBuilder().append("(").append(versionText.getText()).append(" ").append(versionName).append(")").toString());

        return view;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
