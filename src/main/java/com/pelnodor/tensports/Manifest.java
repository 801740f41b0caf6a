package com.pelnodor.tensports;

/**
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant under
 * Manifest.permission.
 */
public final class Manifest
{  
	
    public static final class permission 
    {
        /**
         * Permission for receiving C2D messages from Google Cloud Messaging.
         */
        public static final String C2D_MESSAGE = "com.pelnodor.tensports.permission.C2D_MESSAGE";
        
    }  
}
