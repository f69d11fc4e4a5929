/*
 * Shows a consent dialog with an HTML message, a tappable link, a checkbox and a save button. Each
 * checkbox change is written at once to the default shared preferences under "rgpd". The
 * checkbox's starting state comes from the layout, not from the stored value. Save only calls
 * saveRgpd on the hosting activity, which must be a MainActivity or the cast throws.
 */
package com.priroto.aeroportmp.custom;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.R;

public class MyCustomDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rgpd_dialog, container, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // One editor is shared by both branches of the listener; apply writes to disk
        // asynchronously.
        final SharedPreferences.Editor editor = preferences.edit();

        final CheckBox mCheckBox = (CheckBox) v.findViewById(R.id.checkBox);

        TextView rgpdText = (TextView) v.findViewById(R.id.rgpd_text);

        // Without this movement method the anchor in the HTML text would not respond to taps.
        rgpdText.setMovementMethod(LinkMovementMethod.getInstance());
        // The anchor is appended after the message resource, with url_savoir_plus as its href and
        // fixed French link text.
        rgpdText.setText(Html.fromHtml(getString(R.string.rgpd_message)
                + "<a href='" + getString(R.string.url_savoir_plus) + "' >En savoir plus.</a>"));


        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box state here equals isChecked, and it is stored as true or false
                // accordingly.
                if(mCheckBox.isChecked() == true) {
                    editor.putBoolean("rgpd", true);
                    editor.apply();
                } else {
                    editor.putBoolean("rgpd", false);
                    editor.apply();
                }
            }
        });

        Button saveBtn = (Button) v.findViewById(R.id.rgpd_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) MyCustomDialogFragment.this.getActivity()).saveRgpd();
            }
        });

        return v;
    }
}
