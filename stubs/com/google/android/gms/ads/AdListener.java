// Stand-in for Google Play services ads (not served here): never has an ad, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
