package com.pelnodor.tensports.utils;

/**
 * Ad tags of the player's VAST poster, product and ticker slots.
 */
public class Settings {

	public static final String VAST_POSTER = "YOUR_VAST_POSTER_AD_TAG";
	public static final String VAST_PRODUCT = "YOUR_VAST_PRODUCT_AD_TAG";
	public static final String VAST_TICKER = "YOUR_VAST_TICKER_AD_TAG";
}
