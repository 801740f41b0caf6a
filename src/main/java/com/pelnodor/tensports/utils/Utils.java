/*
 * Static helpers shared across the app: URL building and query parsing, lookups in BaseAdapterItem
 * lists by remote id, MD5 hashing, date and duration formatting, device metrics, ad banner sizing,
 * connectivity and app checks, analytics hits, and a full reset of stored data. Many helpers read
 * or write AppData static fields that act as process-wide caches: getDeviceId, getadSize and
 * getAdSizeName compute once and reuse the stored value. getDeviceScreenWidth stores density and
 * screen size through AppData setters that the ad sizing reads back. shredAppData chains the
 * database, in-memory, cache and preference clearing steps.
 */
package com.pelnodor.tensports.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.data.BaseAdapterItem;
import com.pelnodor.tensports.db.DBHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {

	/**
	 * Holds the most recent dialog from showOkDialog; each call overwrites it.
	 */
	private static AlertDialog alert = null;

	/**
	 * Splits the query part of a URL.
	 * 
	 * @param url			URL whose query part must be split as key/value pairs
	 * @return	Map of key/value pairs
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
		// LinkedHashMap keeps keys in query order; a repeated key keeps its first position but
		// takes the last value.
		Map<String, String> query_pairs = new LinkedHashMap<>();

		String query = url.getQuery();
		// A URL with no query makes getQuery return null, and split then throws
		// NullPointerException.
		String[] pairs = query.split("&");
		for (String pair : pairs) {

			// Splits at the first '=', so "a=b=c" yields key "a" and value "b=c"; a pair with no
			// '=' gives idx -1 and substring throws. Example: "q=x%20y&n=1" maps q to "x y" and n
			// to "1".
			int idx = pair.indexOf("=");
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}

	public static String buildMediaURL(String url) {
		if (isStringEmpty(url)) {
			return "";
		}
		else if (url.startsWith("http://")) {
			return url;
		}
		else
			return "http://media-host.example/media/" + url;
	}

	public static <T> int getObjectPos(ArrayList<T> list, T item) {
		int counter = 0;
		// The list and item are cast to BaseAdapterItem whatever T is, so other element types
		// throw ClassCastException; matching is by remote id, not identity, and the first match's
		// index is returned.
		for (BaseAdapterItem mItem : (ArrayList<BaseAdapterItem>) list) {
			if (mItem.getRemoteId() == ((BaseAdapterItem) item).getRemoteId()) {
				return counter;
			}
			counter++;
		}
		return -1;
	}
	
	public static <T> boolean objectExist(ArrayList<T> list, T item) {
		// Delegates to getObject with the item's remote id, so a distinct object with the same id
		// counts as existing.
		BaseAdapterItem objExist = (BaseAdapterItem) getObject(((BaseAdapterItem) item).getRemoteId(), list);
		
		if (objExist == null) {
			return false;
		}
		else {
			return true;
		}		
	}

	public static <T> T getObject(int id,ArrayList<T> list) {
		for (T t : list) {
			// Returns the first element whose remote id equals id, or null when none does or the
			// list is empty.
			if (((BaseAdapterItem) t).getRemoteId() == id)
				return t;
		}
		return null;
	}

	public static boolean isTablet(Context context) {
		// The answer follows whichever resource qualifiers define R.bool.isTablet for the current
		// configuration.
		return context.getResources().getBoolean(R.bool.isTablet);
	}

	public static String addArg(String url, String key, String val) {
		if (!isStringEmpty(val)) {
			url = url + ((url.indexOf('?') == -1) ? '?' : '&');
			try {
				val = URLEncoder.encode(val, "UTF-8");
				url += key + '=' + val;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// An encoding failure discards the whole url and returns an empty string.
				url = "";
			}
		}
		return url;
	}

	public static String makeUrl(String url, Context ctx) {
		try {
			// If the package lookup throws, none of the three arguments are added and url comes
			// back unchanged; otherwise v, platform and appid are appended in that order.
			PackageInfo pInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);
			url = addArg(url, "v", pInfo.versionName);
			url = addArg(url, "platform", "android");
			url = addArg(url, "appid", getDeviceId(ctx));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return url;
	}
	
	public static boolean isStringEmpty(String str) {
		return (str == null || str.length() == 0);
	}
	
	public static String selectUpdated(String str_old, String updated) {
		// Returns updated when there is no old value or the two differ, and keeps str_old when
		// they match ignoring case; "Abc" against "ABC" keeps "Abc".
		return str_old == null ? updated : !str_old.equalsIgnoreCase(updated) ? updated : str_old;
	}
	
	public static boolean hasHoneycomb() {
		// Each of these three returns true on its named release and on every later SDK level.
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static boolean hasHoneycombMR1() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
	
	public static boolean hasICS() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public static String getDeviceId(Context ctx) {
		// The id is computed once and cached in AppData.deviceID: an MD5 hex of ANDROID_ID, or the
		// fixed emulator string when none is reported.
		if (Utils.isStringEmpty(AppData.deviceID)) {
			if(Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID) != null){
				AppData.deviceID = md5(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
			}else{
				AppData.deviceID = "Droid_Emulator";
			}
		}
		return AppData.deviceID;
	}
	
	public static void clrCache(Context ctx) {
		
		File cacheDir = AppData.getDiskCacheDir(ctx, AppData.CACHE_DIR);
		File[] cacheFiles;
		// Only entries directly inside the cache directory are deleted and delete results are
		// ignored; File.delete cannot remove a subdirectory that still holds files.
		if (null != cacheDir) {
			cacheFiles = cacheDir.listFiles();
			if (null != cacheFiles) {
				for (File file : cacheFiles) {
					file.delete();
				}
			}
		}
	}

	public static String md5(String str) {
		MessageDigest digestMD5;
		try {
			digestMD5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// the device's encoding.
			digestMD5.update(str.getBytes());
			byte messageDigest[] = digestMD5.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable, after the stack trace is printed.
		return "";
	}

	public static Date getDateObj(String date_val) {
		Date parsed = null;
		String date_format_patterns[] = {"dd MMM, yyyy", "dd MMM yy"};
		// Patterns are tried in order and the first that parses wins: "05 Mar, 2014" matches the
		// first, while "05 Mar 14" fails it for lack of the comma and matches the second. Each
		// failure prints a stack trace; when none parse, including for null input, the result is
		// null.
		for (String pattern : date_format_patterns) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			try {
				parsed = sdf.parse(date_val);
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parsed;
	}

	public static String durationFormat(int duration) {
		String dur = "";
		// duration is in seconds. Example: 3725 gives 1 h, 2 min, 5 s and "01:02:05"; 125 has no
		// hours and gives "02:05".
		int durHrs = duration / 3600;
		int durMins = (duration % 3600) / 60;
		int durSecs = (duration % 3600) % 60;

		if (durHrs != 0) {
			dur = String.format(Locale.US, "%02d:%02d:%02d", durHrs, durMins, durSecs);
		} else {
			dur = String.format(Locale.US, "%02d:%02d", durMins, durSecs);
		}
		return dur;
	}
	
	public static String getDateString(Date date) {
		if (date != null) {
			// Uses the first pattern of getDateObj, so the output parses back through it; a null
			// date yields null.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
			return sdf.format(date);
		}
		return null;
	}

	public static Hashtable<String, String> getDeviceResolution(Context context) {
		Hashtable<String, String> dimensions = new Hashtable<String, String>();
		// Pixel size in the current orientation, stored as decimal strings under "width" and
		// "height".
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		dimensions.put("width", Integer.toString(width));
		dimensions.put("height", Integer.toString(height));
		return dimensions;
	}

	public static String getDeviceDensity(Context context) {
		String den = "hdpi";
		int density = context.getResources().getDisplayMetrics().densityDpi;
		// Densities not listed, such as xxhdpi or tvdpi, keep the default "hdpi".
		switch (density) {
			case DisplayMetrics.DENSITY_HIGH:
				den = "hdpi";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				den = "mdpi";
				break;
			case DisplayMetrics.DENSITY_LOW:
				den = "ldpi";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				den = "xhdpi";
				break;
		}
		return den;
	}

	public static String getMD5(String val) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] bytesOfMessage = val.getBytes();

		MessageDigest md = MessageDigest.getInstance("MD5");
		md.reset();
		md.update(bytesOfMessage);
		byte[] digest = md.digest();
		StringBuffer stringBuffer = new StringBuffer();

		for (int index = 0; index < digest.length; index++) {
			// Bytes below 0x10 get a leading zero, so each byte gives two hex digits and the
			// result is always 32 characters; byte 0x0a becomes "0a".
			if ((0xff & digest[index]) < 0x10) {
				stringBuffer.append("0" + Integer.toHexString((0xFF & digest[index])));
			} else
				stringBuffer.append(Integer.toHexString(0xFF & digest[index]));
		}
		return stringBuffer.toString();
	}

	public static void getDeviceScreenWidth(Context context) {

		// Returns nothing; it only stores density, the xlarge flag and the screen size in AppData.
		AppData.setdensity(context.getResources().getDisplayMetrics().density);
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			AppData.isXlarge = true;
		} else {
			AppData.isXlarge = false;
		}
		AppData.setdeviceScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
		AppData.setdeviceScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
		
		// Swaps so the stored width is the shorter side in either orientation; a 1920 by 1080
		// landscape screen is stored as width 1080 and height 1920.
		if (AppData.getdeviceScreenWidth(context) > AppData.getdeviceScreenHeight()) {
			int tmp = AppData.getdeviceScreenWidth(context);
			AppData.setdeviceScreenWidth(AppData.getdeviceScreenHeight());
			AppData.setdeviceScreenHeight(tmp);
		}
	}
	
	public static boolean isResponseValid(Hashtable<String, String> resp) {
		// The "code" entry must be present and numeric; a missing or non-numeric code throws
		// NumberFormatException rather than returning false.
		return (resp != null && Integer.parseInt(resp.get("code")) == 200);
	}
	
	public static String dbSafe(String original) {
		return (original == null) ? "" : original;
	}
	
	public static boolean isYtAvailable(Context ctx, String videoId) {
		// True when at least one installed activity handles a vnd.youtube URI for this video id.
		Intent appOpenIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(appOpenIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() != 0;
	}
	
	public static boolean packageExists(Context ctx, String targetPackage){ 
        PackageManager pm = ctx.getPackageManager();
        try{
            // A package that is not installed throws NameNotFoundException, reported as false.
            return (pm.getApplicationInfo(targetPackage, 0) != null);
        }catch(PackageManager.NameNotFoundException e){
            return false;
        }
    }
	
	public static void shredAppData(Context ctx, SQLiteDatabase appDB) {

		// Clear DB
		DBHelper database =	DBHelper.getInstance(ctx);
		// Steps run database first, then in-memory collections, cache files and preferences;
		// nothing is undone if a later step throws.
		database.purgeDB(appDB);
		database.createAppTables(null);
		
		// Clear memory objects
		AppData.videoList.clear();
		AppData.showTable.clear();
		AppData.clipList.clear();
		
		// Clear cache files
		Utils.clrCache(ctx);
		
		// Clear preferences
		Utils.clrSharedPrefs(ctx);
	}
	
	public static void clrSharedPrefs(Context ctx) {
		SharedPreferences.Editor seditor = ctx.getSharedPreferences("Tensports", Context.MODE_PRIVATE).edit();
		// Only these two keys are reset, sharing back to true and the dimensions JSON to empty;
		// other keys in the file stay, and commit writes synchronously.
		seditor.putBoolean("SHARE_DEMOGRAPHICS", true);
		seditor.putString("APP_DIMENSIONS_JSON", "");
		seditor.commit();
	}

	public static AdSize getadSize(Context ctx) {
		// Computed once and cached in AppData.adSize, so later calls ignore screen or density
		// changes.
		if (AppData.adSize == null) {
			int deviceScreenW = AppData.getdeviceScreenWidth(ctx);
			
			// Default to the smallest banner
			AppData.adSize = AdSize.BANNER;
			// Banner widths are in dp and are scaled by density before comparing with the pixel
			// width; at density 2.0 the full banner needs 936 px and the leaderboard 1456 px, and
			// since the checks run smallest first, the largest size that fits wins.
			if(deviceScreenW >= AdSize.FULL_BANNER.getWidth()*AppData.getdensity()) AppData.adSize = AdSize.FULL_BANNER;
			if(deviceScreenW >= AdSize.LEADERBOARD.getWidth()*AppData.getdensity()) AppData.adSize = AdSize.LEADERBOARD;
		}
		return AppData.adSize;
    }
	
	public static String getAdSizeName(Context ctx) {
		// Same thresholds as getadSize, but the result is a label cached separately in
		// AppData.adSizeName.
		if (AppData.adSizeName == null) {
			int deviceScreenW = AppData.getdeviceScreenWidth(ctx);
			
			// Default to the smallest banner
			AppData.adSizeName = "small";
			if(deviceScreenW >= AdSize.FULL_BANNER.getWidth()*AppData.getdensity()) AppData.adSizeName = "medium";
			if(deviceScreenW >= AdSize.LEADERBOARD.getWidth()*AppData.getdensity()) AppData.adSizeName = "large";
		}
		return AppData.adSizeName;
    }
	
	public static void trackScreen(Context ctx, String screenName) {
		Log.i("GANTracker", "trackScreen: " + screenName);
		// ctx must be an Activity whose Application is AppData, or the casts throw
		// ClassCastException.
		Tracker t = ((AppData) ((Activity) ctx).getApplication()).getTracker();
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public static void trackEvent(Context ctx, String cat, String action, String label, Long value) {
		Log.i("GANTracker", String.format("trackEvent: cat=%s, action=%s, label=%s", cat, action, label));
		Tracker t = ((AppData) ((Activity) ctx).getApplication()).getTracker();
		// A null value is sent as 0.
		if (value == null) value = 0L;
		t.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(action).setLabel(label).setValue(value).build());
	}
	
	public static boolean isConnectedToInternet(Context context){

	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	      if (connectivity != null)
	      {
	          // Returns true as soon as any network reports CONNECTED; a missing connectivity
	          // service or network array counts as offline.
	          NetworkInfo[] info = connectivity.getAllNetworkInfo();
	          if (info != null)
	              for (int i = 0; i < info.length; i++) {
	                  if (info[i].getState() == NetworkInfo.State.CONNECTED)
	                  {
	                      return true;
	                  }
	              }
	      }
	      return false;
	}
	
    public static <T> ArrayList<T> getDeleteables(ArrayList<T> list, ArrayList<T> ref) {
		// Keeps, in order, the items of list whose remote id has no match in ref; a null list
		// gives an empty result, but ref must not be null. Example: ids [1, 2, 3] against ref [2]
		// give [1, 3].
		ArrayList<T> delList = new ArrayList<T>();
		if (list != null) {
			for (T item : list) {
				if (!Utils.objectExist(ref, item)) {
			    	delList.add(item);
			    }
			}
		}
		return delList;
	}
	
	public static void showOkDialog(Context callerContext, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(callerContext);
		
		// The dialog cannot be closed by back or an outside touch, so the OK button is the only
		// way out.
		builder.setMessage(message)
		    .setCancelable(false)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		           // This dismisses the dialog whose button was pressed, even when a later call
		           // has replaced alert.
		           dialog.dismiss();
		        }
		   });
		// Showing needs a context that can host a dialog window, such as an Activity.
		alert = builder.create();
		alert.show();
	}
}
