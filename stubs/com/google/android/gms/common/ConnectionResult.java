// Stand-in for Google Play services (not served here): the result of a failed connection; never produced here.
package com.google.android.gms.common;

public final class ConnectionResult {
}
