/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no public Maven
 * registry serves: only the members that ActivityMain calls. No network, no real ads.
 */
package com.google.android.gms.ads;

/** Why an ad did not load; the stand-in never fails a load. */
public class LoadAdError {
}
