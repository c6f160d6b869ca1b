// Stand-in for the Google Mobile Ads SDK class com.google.ads.mediation.admob.AdMobAdapter.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
