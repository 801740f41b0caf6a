/*
 * Exercises the content provider only through the ContentResolver. It uses the base show and video
 * URIs and two derived ones: a show category path and a video path for show 5. Each derived URI
 * restricts the rows a query, insert or delete reaches, and the caller's selection and arguments
 * are combined with that restriction. row builds values of one column plus REMOTE_ID. ids reads
 * back REMOTE_ID in descending order, so each expected list runs from the highest remote id down.
 */
package com.pelnodor.tensports.provider;

import static org.junit.Assert.*;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import com.pelnodor.tensports.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DataProvider and SelectionBuilder as the app reaches them: through the ContentResolver. */
public class DataProviderTest extends TestSupport {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * CRICKET narrows shows to CAT_NAME cricket; SHOW5 narrows videos to SHOW_ID 5.
     */
    private static final Uri SHOW = ShowContract.Shows.CONTENT_URI, VIDEO = VideoContract.Videos.CONTENT_URI,
            CRICKET = Uri.withAppendedPath(SHOW, "category/cricket"), SHOW5 = Uri.withAppendedPath(VIDEO, "show/5");

    /**
     * The value is always stored as its string form; when key is REMOTE_ID, the int put after it
     * wins.
     */
    private static ContentValues row(String key, Object value, int remoteId) {
        ContentValues v = new ContentValues();
        v.put(key, String.valueOf(value));
        v.put("REMOTE_ID", remoteId);
        return v;
    }

    private List<String> ids(Uri uri, String selection, String... args) {
        Cursor c = cr.query(uri, new String[] {"REMOTE_ID"}, selection, args, "REMOTE_ID DESC");
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        return out;
    }

    @Test
    public void categoryAndShowUrisSelectTheirRowsAndTheCallersSelectionIsAdded() {
        // The returned URI ends with the remote id, 11, not the row's ID.
        assertEquals(Uri.withAppendedPath(SHOW, "11"), cr.insert(SHOW, row("CAT_NAME", "cricket", 11)));
        cr.insert(CRICKET, row("CAT_NAME", "cricket", 12));
        cr.insert(SHOW, row("CAT_NAME", "wwe", 13));
        // The category leaves out the wwe row 13.
        assertEquals(Arrays.asList("12", "11"), ids(CRICKET, null));
        // The caller's selection narrows the category's rows further.
        assertEquals(Arrays.asList("11"), ids(CRICKET, "REMOTE_ID=?", "11"));
        assertEquals(3, ids(SHOW, null).size());

        cr.insert(VIDEO, row("SHOW_ID", 5, 1));
        cr.insert(SHOW5, row("SHOW_ID", 5, 2));
        cr.insert(VIDEO, row("SHOW_ID", 6, 3));
        // Only the two rows with SHOW_ID 5 come back, whichever URI inserted them.
        assertEquals(Arrays.asList("2", "1"), ids(SHOW5, null));
    }

    @Test
    public void deleteWithSelectionArgsRemovesOnlyMatchingRows() {
        cr.insert(SHOW, row("CAT_NAME", "cricket", 11));
        cr.insert(SHOW, row("CAT_NAME", "cricket", 12));
        cr.insert(SHOW, row("CAT_NAME", "wwe", 11));
        // The URI's category goes first in the arguments, then the caller's.
        assertEquals(1, cr.delete(CRICKET, "REMOTE_ID=?", new String[] {"11"}));
        // On the base URI the caller's own selection alone decides, so only cricket 12 goes.
        assertEquals(1, cr.delete(SHOW, "CAT_NAME=? AND REMOTE_ID=?", new String[] {"cricket", "12"}));
        assertEquals(Arrays.asList("11"), ids(SHOW, "CAT_NAME=?", "wwe"));
        assertEquals(1, ids(SHOW, null).size());

        cr.insert(VIDEO, row("SHOW_ID", 5, 1));
        cr.insert(VIDEO, row("SHOW_ID", 6, 2));
        // The show URI limits the delete to show 5's video.
        assertEquals(1, cr.delete(SHOW5, null, null));
        assertEquals(Arrays.asList("2"), ids(VIDEO, null));
    }

    @Test
    public void insertOfAnExistingRowUpdatesOnlyThatRow() {
        for (Uri uri : new Uri[] {SHOW, VIDEO}) {
            cr.insert(uri, row("REMOTE_ID", 11, 11));
            cr.insert(uri, row("REMOTE_ID", 12, 12));
            // Values with ID 1 hit the first row, remote 11, and overwrite it with 13 instead of
            // adding a row; this relies on the first row in each table having ID 1.
            cr.insert(uri, row("ID", 1, 13));
            assertEquals(Arrays.asList("13", "12"), ids(uri, null));
        }
    }

    @Test
    public void applyBatchInsertsAllOrNothing() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(SHOW).withValues(row("CAT_NAME", "wwe", 1)).build());
        ops.add(ContentProviderOperation.newInsert(VIDEO).withValues(row("SHOW_ID", 1, 2)).build());
        // Both inserts, across both tables under one authority, yield a result each.
        assertEquals(2, cr.applyBatch(ShowContract.CONTENT_AUTHORITY, ops).length);

        // Only the second operation changes, to a path the provider doesn't match; the first
        // repeats the earlier show insert.
        ops.set(1, ContentProviderOperation.newInsert(Uri.withAppendedPath(SHOW, "x/y")).withValues(row("NAME", "n", 3)).build());
        assertThrows(OperationApplicationException.class, () -> cr.applyBatch(ShowContract.CONTENT_AUTHORITY, ops));
        // The failure leaves just the first batch's rows, so the repeated show insert was not
        // kept.
        assertEquals(Arrays.asList("1"), ids(SHOW, null));
        assertEquals(Arrays.asList("2"), ids(VIDEO, null));
    }

    @Test
    public void unknownUriThrows() {
        // An unmatched path under the base URI makes query, insert and delete each throw.
        final Uri other = Uri.withAppendedPath(ShowContract.BASE_CONTENT_URI, "other");
        assertThrows(UnsupportedOperationException.class, () -> cr.query(other, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> cr.insert(other, row("NAME", "n", 1)));
        assertThrows(UnsupportedOperationException.class, () -> cr.delete(other, null, null));
    }
}
