// Stand-in for the legacy AdMob SDK interface com.google.ads.Ad.
package com.google.ads;

public interface Ad {
}
