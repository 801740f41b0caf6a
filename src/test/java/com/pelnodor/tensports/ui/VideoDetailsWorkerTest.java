/*
 * Checks that VideoDetailsWorker finishes itself at once and starts VideoDetails with a "hash"
 * extra taken from a video-page link or from an incoming "hash" extra. The link test follows the
 * whole path, from intent resolution through the manifest to the title downloaded for that hash.
 */
package com.pelnodor.tensports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A video page link or a "hash" extra opens that video in a new task. */
public class VideoDetailsWorkerTest extends TestSupport {

    private static final String LINK = "http://web.example/video/h1101";

    /**
     * Builds the worker through setup and requires it to be finishing by then, since it only
     * forwards and does not stay open.
     */
    private static VideoDetailsWorker worker(Intent in) {
        VideoDetailsWorker worker = Robolectric.buildActivity(VideoDetailsWorker.class, in).setup().get();
        assertTrue(worker.isFinishing());
        return worker;
    }

    /** The hash that the worker started on {@code in} hands to VideoDetails. */
    private static String hashFor(Intent in) {
        Intent next = shadowOf(worker(in)).getNextStartedActivity();
        assertEquals(VideoDetails.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("hash");
    }

    @Test
    public void videoPageLinkOpensThatVideoInANewTask() throws Exception {
        // Resolving a browsable VIEW of the link must pick the worker, which shows the manifest
        // routes such links to it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0);
        assertEquals(VideoDetailsWorker.class.getName(), handler.activityInfo.name);

        VideoDetailsWorker worker = worker(link);
        // Only these two bits are compared, so other flags the worker sets don't matter; together
        // they start VideoDetails in a fresh task.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, shadowOf(worker).peekNextStartedActivity().getFlags() & newTask);
        VideoDetails details = startNext(worker, VideoDetails.class);
        TextView title = (TextView) details.findViewById(R.id.title_view);
        idleUntil("the video's title", () -> title.getText().length() > 0);
        assertEquals("Cricket Tonight - Cricket Tonight, part 1", title.getText().toString());
    }

    @Test
    public void hashExtraIsPassedOnAndALinkWinsOverIt() {
        // A link wins over a hash extra, while an empty hash and a link with no hash after /video
        // both forward a null hash.
        assertEquals("h1102", hashFor(new Intent().putExtra("hash", "h1102")));
        assertEquals("h1101", hashFor(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).putExtra("hash", "h1102")));
        assertNull(hashFor(new Intent().putExtra("hash", "")));
        assertNull(hashFor(new Intent(Intent.ACTION_VIEW, Uri.parse("http://web.example/video"))));
    }
}
