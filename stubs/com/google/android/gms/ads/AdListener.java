// Stand-in for Google's ads library, which the registry does not serve: no ad service is rebuilt.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
