/*
 * Syncs stored shows and videos with new lists, writing through the content resolver so
 * DataProvider runs the SQL. updateShows removes shows that are no longer listed, along with their
 * videos, then inserts the new shows in one batch; updateVideos deletes a show's videos and
 * inserts the new set. Both also edit the caller's in-memory lists while holding a lock on them,
 * so lists and tables change together. An empty new list makes either method do nothing at all.
 */
package com.pelnodor.tensports.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;
import com.pelnodor.tensports.provider.ShowContract;
import com.pelnodor.tensports.utils.Utils;

import java.util.ArrayList;

public class DBUtils {

	/**
	 * Every show in newShows is inserted, not only those missing from currentShows; errors from
	 * the batch are printed and swallowed.
	 */
	public static void updateShows(Context context,ArrayList<Show> currentShows, ArrayList<Show> newShows) {
		if(newShows.size() !=0){
			final Uri showUri = ShowContract.BASE_CONTENT_URI
					.buildUpon().appendPath("show").build();

			synchronized (currentShows) {

				// Round up the items which need to be deleted
				ArrayList<Show> deleteables = Utils.getDeleteables(currentShows,newShows);
				if (deleteables.size() != 0) {
					// One category, taken from the first deleteable, is used in every delete's
					// CAT_NAME match alongside each show's own REMOTE_ID.
					String category = deleteables.get(0).category;
					for (int i = 0; i < deleteables.size(); i++) {
						context.getContentResolver().delete(
								showUri,
								"CAT_NAME" + "=? AND "+ "REMOTE_ID" + "=?",
								new String[] {
										category,
										String.valueOf(deleteables.get(i)
												.getRemoteId()) });

						// Videos are removed before the show leaves currentShows, because
						// getObjectPos must still find it there to reach its videoList; rows are
						// matched by the show's local _id.
						removeVideos(context,ShowContract.BASE_CONTENT_URI.buildUpon().appendPath("video").build(),currentShows.get(
										Utils.getObjectPos(currentShows,deleteables.get(i)))
										.videoList,deleteables.get(i)._id);
						currentShows.remove(Utils.getObjectPos(currentShows,deleteables.get(i)));
					}
				}
			}

			// Insert the new shows in one batch.
			ArrayList<ContentProviderOperation> inserts = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < newShows.size(); i++) {
				ContentValues val = new ContentValues();
				val.put("SORT_ID", newShows.get(i).sortID);
				val.put("ABOUT", newShows.get(i).about);
				val.put("CAT_NAME", newShows.get(i).category);
				val.put("NAME", newShows.get(i).name);
				val.put("URL_LOGO", newShows.get(i).urlLogo);
				val.put("URL_WALLPAPER",newShows.get(i).urlWallpaper);
				val.put("COUNT", newShows.get(i).localcount);
				val.put("R_COUNT",newShows.get(i).remoteCount);
				val.put("REMOTE_ID", newShows.get(i).remoteID);

				inserts.add(ContentProviderOperation.newInsert(showUri).withValues(val).build());
			}
			try {
				context.getContentResolver().applyBatch(ShowContract.CONTENT_AUTHORITY, inserts);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces every video of local show localId by deleting all of them and then inserting
	 * newVideos. An empty newVideos keeps the existing videos.
	 */
	public static void updateVideos(Context context,ArrayList<Video> currentVideos,ArrayList<Video> newVideos,int localId) {
		if (newVideos.size() != 0) {
			final Uri videoUri = ShowContract.BASE_CONTENT_URI.buildUpon().appendPath("video").build();
			// The old rows are deleted outside the insert batch, so if the batch fails they stay
			// deleted and currentVideos stays empty.
			removeVideos(context, videoUri, currentVideos,localId);

			ArrayList<ContentProviderOperation> inserts = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < newVideos.size(); i++) {
				ContentValues val = new ContentValues();

				// SHOW_ID links each row to the local SHOW.ID, which is what removeVideos deletes
				// by; SHOW_REMOTE_ID takes the video's own showID.
				val.put("SHOW_ID",localId);
				val.put("SHOW_REMOTE_ID",newVideos.get(i).showID);
				val.put("SHOW_NAME",newVideos.get(i).showName);
				val.put("TITLE", newVideos.get(i).title);
				val.put("DESCRIPTION",newVideos.get(i).description);
				val.put("HASH", newVideos.get(i).hash);
				val.put("DURATION",newVideos.get(i).duration);
				val.put("EPISODE_DATE",Utils.dbSafe(newVideos.get(i).getDate()));
				val.put("BITMAP_URL",newVideos.get(i).urlThumb);
				val.put("HTTP_LQ_URL",newVideos.get(i).urlVideo);
				val.put("WEB_URL",newVideos.get(i).absoluteURL);
				val.put("REMOTE_ID",newVideos.get(i).remoteID);

				inserts.add(ContentProviderOperation.newInsert(videoUri)
						.withValues(val).build());
			}

			try {
				context.getContentResolver().applyBatch(ShowContract.CONTENT_AUTHORITY, inserts);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every VIDEO row whose SHOW_ID is localId through the plain video path, then empties
	 * the matching in-memory list while holding its lock.
	 */
	private static void removeVideos(Context context,Uri videoUri,ArrayList<Video> videos,int localId) {
		synchronized (videos) {
				context.getContentResolver().delete(videoUri,
						"SHOW_ID" + "=?",
						new String[] { String.valueOf(localId) });
				videos.clear();
		}
	}
}
