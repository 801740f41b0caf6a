// Stand-in for Google Cast (not served here): a receiver application's metadata; none is ever connected.
package com.google.android.gms.cast;

public final class ApplicationMetadata {
}
