/*
 * Drives the About activity under Robolectric and checks its texts, the contact button's mail
 * chooser and the demographics switch. Both tests read the choice back through AppData, so the
 * switch, the stored preference and the analytics hit must agree. The second test stores the
 * opt-out before the activity exists, which shows the screen reads the preference when it is
 * created.
 */
package com.pelnodor.tensports.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** About shows the version and disclaimer, mails support and keeps the demographics choice. */
public class AboutTest extends TestSupport {

    /**
     * Reads a TextView's text as a plain String so assertEquals can compare it; the cast throws if
     * the id names another kind of view.
     */
    private static String text(About about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndDisclaimerAndItsControlsWork() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("v1.0", text(about, R.id.versionText));
        assertEquals("All videos, names and logos shown in this app belong to their owners.\n"
                + "Ten Sports streams them under licence.", text(about, R.id.disclaimer));

        // The click must start a chooser that wraps the mail intent, so the mail intent is taken
        // out of EXTRA_INTENT before its type and recipient are checked.
        about.findViewById(R.id.contact_btn).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Switch share = (Switch) about.findViewById(R.id.btn_toggle_demographics_prefs);
        assertTrue(share.isChecked());
        assertEquals("ON", share.getText().toString());
        // One click both relabels the switch and writes false to the preference; the next two
        // assertions check each effect.
        share.performClick();
        assertEquals("OFF", share.getText().toString());
        assertFalse(AppData.getShareDemographicsPref(about));
    }

    @Test
    public void storedOptOutIsShownKeptAndUsedByAnalytics() {
        // Starts from the default of true, so this single toggle stores false before the screen is
        // built.
        AppData.toggleShareDemographicsPref(RuntimeEnvironment.getApplication());
        About about = Robolectric.buildActivity(About.class).setup().get();
        Switch share = (Switch) about.findViewById(R.id.btn_toggle_demographics_prefs);
        assertFalse(share.isChecked());
        assertEquals("OFF", share.getText().toString());
        assertFalse(AppData.getShareDemographicsPref(about));
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        // The newest GAv4 entry is the screen hit sent on creation, and its adid field must match
        // the stored false.
        assertTrue(hits.get(hits.size() - 1).msg.matches("hit .* screen=About adid=false .*"));

        share.performClick();
        assertTrue(AppData.getShareDemographicsPref(about));
        assertEquals("ON", share.getText().toString());
    }
}
