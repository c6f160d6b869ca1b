// Stand-in for the Play services internal class com.google.android.gms.common.images.b (obfuscated).
package com.google.android.gms.common.images;

class b {
}
