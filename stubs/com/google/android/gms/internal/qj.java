// Stand-in for the Play services internal class com.google.android.gms.internal.qj (obfuscated).
package com.google.android.gms.internal;

public class qj {
}
