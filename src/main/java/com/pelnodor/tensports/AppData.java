/*
 * Holds process-wide state for the app as statics: two Volley request queues, a shared image
 * loader, lazily loaded typefaces, cached show and video lists, and pixel sizes for thumbnails and
 * wallpapers. onCreate builds both queues, starts cloud-messaging registration and initialises the
 * Cast manager, and the queue getters rebuild a queue only while its field is null. The dimension
 * getters treat any value of zero or below as unset and call loadSetAppGfxDims. That method reads
 * the sizes from a JSON string in the "Tensports" preferences or, failing that, computes them from
 * the stored screen width and density and writes them back. Show and video lists are changed under
 * a lock on the list itself and are re-sorted after every insert.
 */
package com.pelnodor.tensports;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.plus.BitmapCache;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.pelnodor.tensports.GCM.GCMServerUtilities;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;
import com.pelnodor.tensports.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppData extends Application {
	
	/**
	 * The image queue keeps a 20 MB disk cache and the other queue caches nothing; both are built
	 * in onCreate and rebuilt by their getters only when null.
	 */
	public static RequestQueue imageRequestQueue;
	public static RequestQueue requestQueue;

	/**
	 * Reset to an empty string by SplashScreen.onDestroy.
	 */
	public static String deviceID					= ""; 

	public static AdSize adSize		= null;
	public static String adSizeName 							= null;
	
	public static Boolean isXlarge 				= false;

	//Application-wide variable that needs to be set at startup.
	private static float density				= 0;
	
	//Application-wide screen widths and heights
	private static int deviceScreenWidth				= 0;
	/**
	 * Returned by getdeviceScreenHeight with no fallback; the size calculations below use only the
	 * width.
	 */
	private static int deviceScreenHeight			    = 0;
	
	//Application-wide graphic dimensions.
	private static int dimThumbWidth 					= -1;
	/**
	 * -1 marks a size as not yet computed; checkValue treats any value of zero or below the same
	 * way, so these six sizes are filled on the first read through the getters.
	 */
	private static int dimThumbHeight 				  = -1;
	
	private static int dimTabletThumbWidth	    	  = -1; 
	private static int dimTabletThumbHeight		   = -1;
	
	private static int dimShowWallpaperWidth = -1; 
	private static int dimShowWallpaperHeight = -1;
	

	/** The image widths that requested image sizes are rounded up to. */
	static public ArrayList<Integer> 	imageWidthList 				= new ArrayList<Integer>(Arrays.asList(90, 150, 180, 240, 320, 400, 500, 640,  800, 1024, 1200));

	private static Typeface font_Awesome			    = null;
	
	private static Typeface frutiger_light			    = null;
	
	private static Typeface myriad_pro			    = null;
	
    /**
     * Created on the first getImageLoader call and shared afterwards, built with the BitmapCache
     * obtained from the fragment manager of the activity passed on that first call.
     */
    private static ImageLoader imageLoaderVolley		= null;
    
	@SuppressWarnings("serial")
	static public ArrayList<String> showCategoryList = new ArrayList<String>
	(
			Arrays.asList("cricket", "football", "wwe", "others")
	);
    
    //Category -> shows of that category
    static public Hashtable<String, ArrayList<Show>> showTable = new Hashtable<String,  ArrayList<Show>>();

    /**
     * addToVideoList locks on the list it is given, so readers that want a consistent view lock on
     * the same list object.
     */
    public static ArrayList<Video> videoList = new ArrayList<Video>();

    public static ArrayList<Video> clipList = new ArrayList<Video>();

	
	/**
	 * Stored and returned as is, with no bounds check against showCategoryList.
	 */
	private static int currentCatPos = 0;

    /**
     * GCM data lives in its own preferences file named after SplashScreen's simple class name,
     * separate from the "Tensports" file used by the other settings.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(SplashScreen.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the installed versionCode; failing to find the app's own package is turned into an
     * unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns an empty string when no id is stored or when it was stored under another version
     * code; the Integer.MIN_VALUE default makes a missing version count as a mismatch, so an
     * upgrade forces a fresh registration.
     */
    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i("GCM", "Registration not found.");
            return "";
        }
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);

        if (registeredVersion != currentVersion) {
            Log.i("GCM", "App version changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * Registers only when getRegistrationId gives an empty string; any exception from the lookup
     * is logged and swallowed so that application startup continues.
     */
    public static void registerForCloudMessaging(Context context) {
        try {
            final String regid = getRegistrationId(context);
            if ("YOUR_GCM_SENDER_ID" != null && regid.isEmpty()) {
                registerInBackground(context);
            }
        } catch (Exception e) {
            //Do not crash the main app if we fail to register on GCM.
            Log.v("GCM", "Could not register for GCM: " + e.getMessage());
        }
    }


    /**
     * Saves the id together with the current version code that getRegistrationId later compares
     * against; commit writes synchronously.
     */
    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }


    /**
     * register() is a blocking network call, so it runs in an AsyncTask. When either call fails
     * the id is not stored, and the next launch tries again.
     */
    private static void registerInBackground(final Context ctx) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    GoogleCloudMessaging gcmManager = GoogleCloudMessaging.getInstance(ctx);
                    String regId = gcmManager.register("YOUR_GCM_SENDER_ID");
                    if (GCMServerUtilities.register(ctx, regId)) {
                        storeRegistrationId(ctx, regId);
                    }
                } catch (IOException ex) {
                    Log.e("GCM", "Error :" + ex.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute(null, null, null);
    }
	
	@Override
	public void onCreate() 
	{
        VolleyLog.setTag("TENSPORTS");

        // The queues are assigned before registration and Cast setup so the static getters already
        // return them; super.onCreate is called last.
        requestQueue 		  = createRequestQueue(this);
        imageRequestQueue  	  = createImageRequestQueue(this);

        registerForCloudMessaging(this);
        
        //Initialize the Cast library.
        String receiverAppId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;

        // Passed to setLaunchOptions, so connecting to a receiver does not resume playback by
        // itself.
        final boolean autoResumeOnCastConnected = false;

        CastConfiguration options =
                new CastConfiguration.Builder(receiverAppId)
                .enableAutoReconnect()
                .enableCaptionManagement()
                .enableDebug()
                .enableLockScreen()
                .enableNotification()
                .enableWifiReconnection()
                .setCastControllerImmersive(true) //Controller in immersive mode
                .setLaunchOptions(autoResumeOnCastConnected, Locale.getDefault())
                .setNextPrevVisibilityPolicy(2)
                .addNotificationAction(5, false)
                .addNotificationAction(1, true)
                .addNotificationAction(4, true)
                .setForwardStep(10)
                .build();
        
        // Initialised once per process here, before any activity starts.
        VideoCastManager.initialize(this, options);
		
		super.onCreate(); 
	}
	
    /**
     * Returns the queue built in onCreate, creating and starting a new one only if the field is
     * still null.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = createRequestQueue(context);
        }
        return requestQueue;
    }

    public static RequestQueue getImageRequestQueue(Context context) {
        if (imageRequestQueue == null) {
            imageRequestQueue = createImageRequestQueue(context);
        }
        return imageRequestQueue;
    }
    
    /**
     * Loads the asset only when the passed typeface is null. Java cannot reassign the caller's
     * field from here, so each public getter stores the result back into its own static to keep
     * the cache.
     */
    static private Typeface getFont( Context context, Typeface userTypeface, String typefacePath )
    {
    	if (userTypeface == null){
    		userTypeface = Typeface.createFromAsset(context.getAssets(), typefacePath);
    	}
    	return userTypeface;
    }
    
    public static Typeface getfont_Awesome( Context context )
    {
    	font_Awesome = getFont(context, font_Awesome, "fontawesome-webfont.ttf");
    	return font_Awesome;
    }
    public static Typeface getFrutiger_light(Context context)
    {
    	frutiger_light = getFont(context, frutiger_light, "Frutiger CE 45 Light.ttf");
    	return frutiger_light;
    }
    public static Typeface getMyriad_pro(Context context)
    {
    	myriad_pro = getFont(context, myriad_pro, "MyriadPro-Regular.otf");
    	return myriad_pro;
    }
	
    /**
     * The HD flag lives in the "Tensports" preferences and reads false until it is first switched.
     */
    public static boolean isLiveQualityHD(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("Tensports", Context.MODE_PRIVATE);
        return prefs.getBoolean("hd", false);
    }

    /**
     * Flips the stored flag by reading it first; because commit writes synchronously, a following
     * isLiveQualityHD call sees the new value.
     */
    public static void switchLiveQuality(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("Tensports", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hd", !isLiveQualityHD(context));
        editor.commit();
    }

	public static void setcurrentCatPos(int currentCatPos) {
		AppData.currentCatPos = currentCatPos;
	}
	
	public static int getcurrentCatPos() {
		return AppData.currentCatPos;
	}
	
	/**
	 * Calls Utils.getDeviceScreenWidth first, then copies six sizes from the cached JSON. A
	 * missing key throws JSONException and the whole set is recomputed. Once stored, the JSON is
	 * reused on later launches without being compared to the current screen width.
	 */
	public static void loadSetAppGfxDims(Context ctx)
	{
		Utils.getDeviceScreenWidth(ctx);
		
		String jsonData = ctx.getSharedPreferences("Tensports", Context.MODE_PRIVATE).getString("APP_DIMENSIONS_JSON", "");
		if (!Utils.isStringEmpty(jsonData))
		{
			try
			{
				JSONObject jsonCached = new JSONObject(jsonData);
				dimThumbWidth 			    	= jsonCached.getInt("JSON_DIM_THUMB_WIDTH");
				dimThumbHeight 			        = jsonCached.getInt("JSON_DIM_THUMB_HEIGHT");
				dimTabletThumbWidth 		    = jsonCached.getInt("JSON_DIM_TAB_THUMB_WIDTH");
				dimTabletThumbHeight 		    = jsonCached.getInt("JSON_DIM_TAB_THUMB_HEIGHT");
				dimShowWallpaperWidth       	= jsonCached.getInt("JSON_DIM_SHOW_WALLPAPER_WIDTH");
				dimShowWallpaperHeight      	= jsonCached.getInt("JSON_DIM_SHOW_WALLPAPER_HEIGHT");
			}
			catch (JSONException e) 
			{
				//Just calculate and set values
				calcSetAppGfxDims(ctx);
			}
		}
		else
		{
			//Just calculate and set values
			calcSetAppGfxDims(ctx);
		}
	}
	
	/**
	 * With deviceScreenWidth 1080 and density 3, the thumbnail width is (1080 - 45) / 2 = 517 and
	 * its height 517 / 1.33 = 388. The tablet width is (1080 - 60) / 3 = 340, height 255. The
	 * wallpaper is 1080 by 675. The result is stored as JSON for loadSetAppGfxDims; a failure
	 * while writing is ignored, and the fields keep the computed values.
	 */
	public static void calcSetAppGfxDims(Context ctx)
	{
		dimThumbWidth 		    	= (int) (( deviceScreenWidth - (density * 15 ))/ 2 );
		dimThumbHeight 				= (int) (dimThumbWidth / 1.33);
	
		dimTabletThumbWidth 		= (int) (( deviceScreenWidth - (density * 20 ))/ 3 );			
		dimTabletThumbHeight 		= (int) (dimTabletThumbWidth / 1.33);
	
		dimShowWallpaperWidth 		= deviceScreenWidth;
		dimShowWallpaperHeight 		= (int) (dimShowWallpaperWidth / 1.6);
	
	
		JSONObject newDims = new JSONObject();
		try
		{
			newDims.put("JSON_DIM_THUMB_WIDTH", 			dimThumbWidth);
			newDims.put("JSON_DIM_THUMB_HEIGHT", 			dimThumbHeight);
			newDims.put("JSON_DIM_TAB_THUMB_WIDTH", 		dimTabletThumbWidth);
			newDims.put("JSON_DIM_TAB_THUMB_HEIGHT", 		dimTabletThumbHeight);
			newDims.put("JSON_DIM_SHOW_WALLPAPER_WIDTH", 	dimShowWallpaperWidth);
			newDims.put("JSON_DIM_SHOW_WALLPAPER_HEIGHT", 	dimShowWallpaperHeight);
		
			String jsonProcessedNewData 	= newDims.toString();
			
			final SharedPreferences prefs 	= ctx.getSharedPreferences("Tensports", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("APP_DIMENSIONS_JSON", jsonProcessedNewData);
			editor.commit();
		}
		catch(Exception e)
		{
		}
	}//calcSetAppGfxDims

	public static float getdensity() 
	{
		return AppData.density;
	}

	public static void setdensity(float density) 
	{
		AppData.density = density;
	}
	
	/**
	 * Any value of zero or below reloads all six sizes through loadSetAppGfxDims, not only the one
	 * being read.
	 */
	private static void checkValue( int value, Context context )
	{
		if ( value <= 0 )
		{
			loadSetAppGfxDims( context );
		}
	}
	
	public static void setdeviceScreenWidth(int deviceScreenWidth) 
	{
		AppData.deviceScreenWidth = deviceScreenWidth;
	}

	public static void setdeviceScreenHeight(int deviceScreenHeight) 
	{
		AppData.deviceScreenHeight = deviceScreenHeight;
	}
	
	/**
	 * checkValue reloads the image sizes, not this field; in this file the width is set only by
	 * setdeviceScreenWidth.
	 */
	public static int getdeviceScreenWidth(Context context) 
	{
		checkValue( deviceScreenWidth, context );
		return AppData.deviceScreenWidth;
	}
	public static int getdeviceScreenHeight() 
	{
		return AppData.deviceScreenHeight;
	}

	public static int getdimShowWallpaperWidth(Context context)
	{
		checkValue( dimShowWallpaperWidth, context );
		return dimShowWallpaperWidth;
	}
	public static int getdimShowWallpaperHeight(Context context)
	{
		checkValue( dimShowWallpaperHeight, context );
		return dimShowWallpaperHeight;
	}
	
	/**
	 * Tablets, as Utils.isTablet decides, get the three-across size from calcSetAppGfxDims; other
	 * devices get the two-across one.
	 */
	public static int getdimThumbWidth(Context context)
	{
		if ( Utils.isTablet( context ) )
		{
			checkValue( dimTabletThumbWidth, context );
			return dimTabletThumbWidth;
		}
		else
		{
			checkValue( dimThumbWidth, context );
			return dimThumbWidth;
		}
	}

	public static int getdimThumbHeight(Context context)
	{
		if ( Utils.isTablet( context ) )
		{
			checkValue( dimTabletThumbHeight, context );
			return dimTabletThumbHeight;
		}
		else
		{
			checkValue( dimThumbHeight, context );
			return dimThumbHeight;
		}		
	}
	
	/**
	 * Returns the first list entry at or above size: 517 gives 640 and 240 gives 240. Anything
	 * below 90, including zero or negative sizes, gives 90, and anything above 1200 is capped at
	 * 1200. The scan picks the smallest fit only while the list stays in ascending order.
	 */
	static public int getImageWidth( int size )
	{
		for ( int index =0; index < imageWidthList.size(); index++ )
		{
			if ( size <= imageWidthList.get( index ) )
			{
				return imageWidthList.get( index );
			}
		}
		//Use last item
		return imageWidthList.get( imageWidthList.size() - 1 );
	}


	/**
	 * With isPicasso the width is rounded up by getImageWidth, so 517 becomes 640; otherwise the
	 * computed width is returned unchanged.
	 */
	public static int getdimThumbWidth(Context context, boolean isPicasso)
	{
		int width = -1;
		if ( Utils.isTablet( context ) )
		{
			checkValue( dimTabletThumbWidth, context );
			width = dimTabletThumbWidth;
			if ( isPicasso )
			{
				//Set width based on list.
				width = getImageWidth( dimTabletThumbWidth );
			}
		}
		else
		{
			checkValue( dimThumbWidth, context );
			width = dimThumbWidth;
			if ( isPicasso )
			{
				//Set width based on list.
				width = getImageWidth( dimThumbWidth );
			}
		}
		return width;
	}

	/**
	 * The rounded height is derived from the rounded width, not from the stored height: width 517
	 * rounds to 640, giving 640 / 1.33 = 481 instead of 388.
	 */
	public static int getdimThumbHeight(Context context, boolean isPicasso)
	{
		int height = -1;
		if ( Utils.isTablet( context ) )
		{
			checkValue( dimTabletThumbHeight, context );
			height = dimTabletThumbHeight;
			if ( isPicasso )
			{
				height = (int)(getImageWidth(dimTabletThumbWidth) / 1.33);
			}
		}
		else
		{
			checkValue( dimThumbHeight, context );
			height = dimThumbHeight;
			if ( isPicasso )
			{
				height = (int)(getImageWidth(dimThumbWidth) / 1.33);
			}
		}
		return height;
	}	

	/**
	 * Uses the same rounding as the thumbnail width, so a 1080 wallpaper width becomes 1200.
	 */
	public static int getdimShowWallpaperWidth(Context context, boolean isPicasso) 
	{
		checkValue( dimShowWallpaperWidth, context );
		int width = dimShowWallpaperWidth;
		if ( isPicasso )
		{
			width = getImageWidth( dimShowWallpaperWidth );
		}
		return width;
	}


	/**
	 * The bucketed height keeps the 1.6 ratio of the stored height. Example: 1080 rounds to 1200,
	 * giving 750, while the plain height is 675.
	 */
	public static int getdimShowWallpaperHeight( Context context, boolean isPicasso)
	{
		checkValue( dimShowWallpaperHeight, context );
		int height = dimShowWallpaperHeight;
		if ( isPicasso )
		{
			height = (int)(getImageWidth( dimShowWallpaperWidth) / 1.6);
		}
		return height;
	}
	
    /**
     * Created once per Application instance. Advertising-id collection follows the
     * share-demographics pref as it stands at creation, so toggling the pref later does not change
     * an existing tracker.
     */
    public Tracker getTracker() 
    {
        if (tracker == null) 
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker("YOUR_GA_TRACKER_ID");
            tracker.enableAdvertisingIdCollection(getShareDemographicsPref(this));
        }
        return tracker;
    }
    private Tracker tracker;
    
	/**
	 * If the instance of the ImageLoader is NULL, creates a new instance; otherwise, returns the instance.
	 * @param context the calling context, expected to be a FragmentActivity
	 * @return the shared ImageLoader instance
	 */	
    public static ImageLoader getImageLoader(Context context)
    {
    	// Because of the cast, the first caller must pass a FragmentActivity; later calls skip the
    	// cast and return the cached loader.
    	if (imageLoaderVolley == null)
    	{
		    //Volley
    		BitmapCache bitmapCache = BitmapCache.getInstance(((FragmentActivity)context).getSupportFragmentManager());
		    imageLoaderVolley = new ImageLoader(AppData.getImageRequestQueue(context) , bitmapCache);
    	}
    	return imageLoaderVolley;
    }
	
    /**
     * Does a linear scan under the category list's lock. Returns null for an unknown category or
     * when no show has that remoteID, and the first match if several do.
     */
    public static Show getShow(String category, int remoteID)
    {
    	Show resultShow = null;
    	if(showTable.containsKey(category))
    	{
	        synchronized (showTable.get(category))
	        {
		        for (int index = 0; index < showTable.get(category).size(); index++)
		        {
		        	if(showTable.get(category).get(index).remoteID == remoteID)
		        	{
		        		resultShow = showTable.get(category).get(index);
		        		break;
		        	}
		        }
	
	        }
    	}
    	return resultShow;
    }

    /**
     * showTable must already hold a list for show.category, since that list's lock is taken before
     * any check. An existing entry with the same remoteID is updated in place; otherwise a new
     * Show copied from the argument is appended, so the caller's object is never stored.
     */
    public static void addToShowList(Show show,Context context, int index)
    {
    	Show tempShow;
        synchronized (showTable.get(show.category))
        {
        	tempShow = Utils.getObject(show.remoteID, showTable.get(show.category));
        	if (tempShow != null)
        	{
	            //If exists then update the data.
	            tempShow.name = Utils.selectUpdated(tempShow.name, show.name);
	            tempShow.about = Utils.selectUpdated(tempShow.about, show.about);
	            tempShow.category = Utils.selectUpdated(tempShow.category, show.category);
	            tempShow.setCount(show.getRemoteVideoCount());
	            //Update other fields also if there are some differences.
	            if (tempShow.sortID != show.sortID)
	            {
	                tempShow.sortID = show.sortID;
	            }
	            if (tempShow.urlWallpaper.compareTo(show.urlWallpaper) != 0)
	            {
	                tempShow.urlWallpaper = show.urlWallpaper;
	            }
	            if (tempShow.urlLogo.compareTo(show.urlLogo) != 0)
	            {
	                tempShow.urlLogo = show.urlLogo;
	            }
	        }
	        else
	        {
	        	tempShow = new Show();
	            tempShow.remoteID = show.remoteID;
	            tempShow.name = show.name;
	            tempShow.category = show.category;
	            tempShow.about = show.about;
	            tempShow.sortID = show.sortID;
	            tempShow.urlLogo = show.urlLogo;
	            tempShow.urlWallpaper = show.urlWallpaper;

	            tempShow._id = show._id;
	            tempShow.setLocalCount(show.getLocalVideoCount());
	            tempShow.setCount(show.getRemoteVideoCount());
	
	            showTable.get(show.category).add(tempShow);
	        	tempShow.setCount( show.getRemoteVideoCount() );
	        }

            // Re-sorted ascending by sortID after every insert or update; Collections.sort is
            // stable, so shows with equal sortIDs keep their current order.
            Collections.sort(showTable.get(show.category), new Comparator<Show>() {
                public int compare(Show show1, Show show2) {
                    if (show1.sortID < show2.sortID)
                        return -1;
                    if (show1.sortID > show2.sortID)
                        return 1;

                    return 0;
                }
            });
        }
    }

	/**
	 * Returns false and leaves the list untouched for a null video. Otherwise it always appends
	 * without filtering duplicates and re-sorts the whole list.
	 */
	public static boolean addToVideoList( Video video, ArrayList<Video> vList )
	{
		if ( video == null )
		{
			return false;
		}

		synchronized ( vList )
		{
			vList.add (video);
			// Newest date first. Equal dates fall back to higher remoteID first; videos without a
			// date follow the dated ones, higher remoteID first.
			Collections.sort(vList, new Comparator<Video>() {
				public int compare(Video video1, Video video2) {
					//DESC Order
					if (video1.date != null && video2.date != null) {
						if (video1.date.compareTo(video2.date) < 0)
							return 1;
						else if (video1.date.compareTo(video2.date) > 0)
							return -1;
							//In case dates are same then post order is important
						else if (video1.remoteID < video2.remoteID)
							return 1;
						else if (video1.remoteID > video2.remoteID)
							return -1;
					}
					else //If date is null then post order is very important
					{
						// Reached only when at least one date is null: differing references mean
						// exactly one is null, and that video sorts last; two nulls fall through
						// to the remoteID order.
						if (video1.date != video2.date)
							return video1.date == null ? 1 : -1;
						if (video1.remoteID < video2.remoteID)
							return 1;
						else if (video1.remoteID > video2.remoteID)
							return -1;
					}
					return 0;
				}
			});
		}

		return true;
	}
    
    /**
     * Requests on this queue are never cached, and the queue is started before it is returned.
     */
    private static RequestQueue createRequestQueue(Context context) {
        Network network = new BasicNetwork(new HurlStack());
        Cache c = new NoCache();
        RequestQueue queue = new RequestQueue(c, network);
        queue.start();

        return queue;
    }
    
    /**
     * Disk cache of 20 * 1024 * 1024 = 20,971,520 bytes in the CACHE_DIR folder chosen by
     * getDiskCacheDir.
     */
    private static RequestQueue createImageRequestQueue(Context context) {
        Network network = new BasicNetwork(new HurlStack());
        Cache c = new DiskBasedCache(getDiskCacheDir(context, CACHE_DIR),
                20 * 1024 * 1024);
        RequestQueue queue = new RequestQueue(c, network);
        queue.start();

        return queue;
    }

	
    public static final String CACHE_DIR = "images";
    
    /**
     * Get a usable cache directory (external if available, internal otherwise).
     * 
     * @param context  the context to use
     * @param uniqueName  a unique directory name to append to the cache dir
     * @return  the cache dir path
     */
    public static File getDiskCacheDir( Context context, String uniqueName ) 
    {
    	String cachePath;
	    try	
	    {
	    	// Check if media is mounted or storage is built-in, if so, try and use external cache dir
	        // otherwise use internal cache dir
	        final boolean currentState = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	        final boolean extStorageRemovable = Environment.isExternalStorageRemovable();
	        // Internal storage is used only when external storage is both unmounted and removable;
	        // any exception, such as a null external cache dir, also falls back to internal
	        // storage.
	        if ( currentState == false && extStorageRemovable == true )
	    	{
	    		cachePath = context.getCacheDir().getPath();
	    	}
	    	else
	    	{
	    		cachePath = context.getExternalCacheDir().getPath();
	    	}    
	    }
	    catch( Exception ex )
	    {
	    	cachePath = context.getCacheDir().getPath();
	    }
	    return new File( cachePath + File.separator + uniqueName );
    }
        
    /**
     * Toggle the sharing of demographics pref
     *
     * @param context 
    */
    public static void toggleShareDemographicsPref(Context context) 
    {
        final SharedPreferences myPref = context.getSharedPreferences("Tensports", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = myPref.edit();
        editor.putBoolean("SHARE_DEMOGRAPHICS", !getShareDemographicsPref(context));
        editor.commit();
    }

    /**
     * Reads the share demographics pref
     *
     * @param context
     */
    public static boolean getShareDemographicsPref(Context context) 
    {
        final SharedPreferences myPref = context.getSharedPreferences("Tensports", Context.MODE_PRIVATE);
        // Defaults to true, so demographics sharing is on until it is toggled off.
        return myPref.getBoolean("SHARE_DEMOGRAPHICS", true);
    }
}
