/*
 * Shows the info screen. Depending on the version flag in Constants it uses one of two layouts,
 * help texts and background images. The help text scrolls and its addresses are made tappable.
 * Matches of a site pattern in the contact field become web links. The app's version name comes
 * from the package manager.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.util.regex.Pattern;

public class Info_screen extends Activity {

    private TextView appContact;
    private TextView infoHelp;
    private TextView versionNumberTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The name stays empty if the package lookup fails, so the version field is then shown
        // blank.
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        if (Constants.CONST_WebastoVersion) {
            setContentView(R.layout.info_screen);
            infoHelp = (TextView) findViewById(R.id.info_help);
            infoHelp.setText(getString(R.string.InfoHelp));
        }
        else {
            setContentView(R.layout.info_screen_bmw);

            infoHelp = (TextView) findViewById(R.id.info_help);
            infoHelp.setText(getString(R.string.InfoHelpBMW));
        }

        ImageView iv = (ImageView) findViewById(R.id.test_image);
        if (Constants.CONST_WebastoVersion) {
            iv.setImageResource(R.drawable.bkgnd_weiss);
        }
        else {
            iv.setImageResource(R.drawable.bkgnd_bmw);
        }


        // ScrollingMovementMethod lets the TextView scroll its own content without a surrounding
        // ScrollView.
        infoHelp.setMovementMethod(new ScrollingMovementMethod());


        appContact = (TextView) findViewById(R.id.emailcontact);
        Pattern pattern= Pattern.compile("www.vendor-site.example");
        // Each match of the pattern becomes a link, with the given scheme put in front of the
        // matched text.
        Linkify.addLinks(appContact, pattern, "http://");

        Pattern.compile("www.product-site.example");
        // Linkify.ALL turns web, email, phone and map addresses in the help text into tappable
        // links.
        Linkify.addLinks(infoHelp, Linkify.ALL);


        versionNumberTV = (TextView) findViewById(R.id.Version);
        versionNumberTV.setText(versionName);

        return;
    }
}
