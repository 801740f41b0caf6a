/*
 * Shows a splash layout and loads an interstitial ad. After 2.5 seconds it shows the ad if it has
 * loaded and the activity has not been stopped; otherwise it opens LiveStream and finishes.
 * Closing the ad also leads to LiveStream. leaveApp, set in onStop under the lock, keeps a pending
 * timer or ad callback from opening LiveStream while the app is in the background, and onRestart
 * clears it and repeats the check after 2 seconds.
 */
package com.pelnodor.tensports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.pelnodor.tensports.ui.LiveStream;

public class SplashScreen extends Activity
{
	/**
	 * True once the activity has stopped; setupAppLayout does nothing while it is set.
	 */
	boolean leaveApp = false;
	PublisherInterstitialAd interstitialAd;
	PublisherAdRequest adRequest;
	private Object lock = new Object();
	
	public void setupAppLayout()
	{
		if(leaveApp == false)
		{
			Intent intent = new Intent(this, LiveStream.class);
			startActivity(intent);
			// finish removes the splash screen, so pressing back does not return to it.
			finish();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
		//Dispatch analytics requests every 10 seconds
		GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(10);
        
	    interstitialAd = new PublisherInterstitialAd(this);
	    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
	    interstitialAd.setAdListener(new AdListener() {
	      public void onAdClosed() 
	      {
	    	  synchronized (lock)
	    	  {
	    		  leaveApp = false;
	    		  setupAppLayout();
	    	  }
	      }
	    });
	    // Create ad request.
	    adRequest = new PublisherAdRequest.Builder().build();
	    // Begin loading your interstitial.
	    interstitialAd.loadAd(adRequest);
    	new Handler()
    	{
    	    public void handleMessage(android.os.Message msg)
    	    {
    	    	synchronized (lock)
    	    	{
		    		if (interstitialAd.isLoaded() && leaveApp == false)
		    			interstitialAd.show();
		    		else
		    			setupAppLayout();
    	    	}
    	    };
    	}.sendMessageDelayed(new Message(), 2500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// Cleared on return so that the delayed check below can proceed.
		leaveApp = false;
        new Handler().postDelayed(new Runnable() 
	    {
	        public void run() 
	        {
	    		if (interstitialAd.isLoaded() && leaveApp == false)
	    			interstitialAd.show();
	    		else
	    			setupAppLayout();
	        }
	    }, 2000);
	}

	@Override
	public void onStop()
	{
		synchronized (lock)
		{
			leaveApp = true;
		}
		super.onStop();
	}
    
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		AppData.deviceID = "";
		super.onDestroy();
	}
}
