/*
 * Builds the About screen inside the shared navigation drawer. It links a switch to the stored
 * demographics-sharing preference and adds a contact button that opens an email chooser. It also
 * fills the disclaimer, version and ad-settings texts with the app's fonts. All of this happens in
 * onCreate, after the layout is set and the drawer is prepared. The other overrides pass straight
 * to the parent, except setTitle, which writes to the support action bar, and onCreateOptionsMenu,
 * which shows an empty menu.
 */
package com.pelnodor.tensports.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.utils.Utils;

public class About extends Drawer {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Utils.trackScreen(this, "About");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // This must run after setContentView because it looks up the drawer and toolbar views. It
        // also installs the toolbar as the support action bar that the setTitle override writes
        // to, so setTitle("") has to come after it.
        prepareDrawerLayout("About");

        setTitle("");

        final Switch mySwitch;
        mySwitch = (Switch) findViewById(R.id.btn_toggle_demographics_prefs);
        // The switch starts from the stored preference. Its label is set by hand here because
        // setChecked runs before the listener is attached, so the listener does not fire for this
        // first state.
        mySwitch.setChecked(AppData.getShareDemographicsPref(this));
        if (AppData.getShareDemographicsPref(this))
            mySwitch.setText("ON");
        else
            mySwitch.setText("OFF");
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Both branches call the same toggle once per change, so the stored value follows
                // the switch only because both began from the same state above. The branches
                // differ only in the label text.
                if (isChecked) {
                    mySwitch.setText("ON");
                    AppData.toggleShareDemographicsPref(About.this);
                } else {
                    mySwitch.setText("OFF");
                    AppData.toggleShareDemographicsPref(About.this);
                }
            }
        });

        ((Button)findViewById(R.id.contact_btn)).setText("Contact Us");

        final PackageManager pm = getApplicationContext().getPackageManager();

        Button contactButton = (Button)findViewById(R.id.contact_btn);
        contactButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The body is three blank lines followed by a signature, which leaves room
                        // above it for the user to type.
                        String message = String.format("\n\n\nSent from Tensports Android App.");

                        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that handle email.
                        sendIntent.setType("message/rfc822");
                        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example"});
                        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tensports Android");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

                        Intent chooser = Intent.createChooser(sendIntent, "Select an app to email our support.");
                        startActivity(chooser);
                    }
                });

            }
        });


        TextView disclaimerTitle = (TextView) findViewById(R.id.disclaimerTitle);
        disclaimerTitle.setText("Ten Sports");
        disclaimerTitle.setTypeface(AppData.getFrutiger_light(this));

        TextView disclaimer = (TextView) findViewById(R.id.disclaimer);
        String disclaimerText = getString(R.string.disclaimer_msg);
        // Html.fromHtml treats newlines as plain whitespace, so each newline is turned into a br
        // tag first to keep the line breaks of the string resource.
        Spanned s = Html.fromHtml(disclaimerText.replace("\n", "<br>"));
        disclaimer.setText(s, TextView.BufferType.SPANNABLE);
        disclaimer.setTypeface(AppData.getMyriad_pro(this));

        TextView versionTitle = (TextView) findViewById(R.id.versionTitle);
        versionTitle.setTypeface(AppData.getFrutiger_light(this));
        // The version comes from the installed package info and gets a leading v, so versionName
        // 2.1 is shown as v2.1. If the lookup throws, the text stays as the layout left it.
        try {
            TextView versionText = (TextView) findViewById(R.id.versionText);
            String title = String.format("v%s", pm.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
            versionText.setText(title);
        } catch (PackageManager.NameNotFoundException e) {
        }

        TextView demographicsTitle = (TextView) findViewById(R.id.title_demographics_prefs);
        demographicsTitle.setText("Ad Settings for Demographics");
        demographicsTitle.setTypeface(AppData.getFrutiger_light(this));

        TextView demographicsText = (TextView) findViewById(R.id.text_demographics_prefs);
        demographicsText.setText("Tensports uses Google Analytics Advertising features to serve ads in the application. Information is not shared with any third party unless required by law. You can limit the information shared by using the switch below.", TextView.BufferType.SPANNABLE);
        demographicsText.setTypeface(AppData.getMyriad_pro(this));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Returning true without adding items lets the options menu be shown but leaves it empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
