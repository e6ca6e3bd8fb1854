// Stand-in for the Google Mobile Ads SDK: the media of a native ad (nothing to play here).
package com.google.android.gms.ads;

public class MediaContent {
}
