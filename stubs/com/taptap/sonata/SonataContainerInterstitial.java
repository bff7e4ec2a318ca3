// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): interstitial container shell, never instantiated.
package com.taptap.sonata;

import android.content.Context;
import android.webkit.WebView;

public class SonataContainerInterstitial {

	public SonataContainerInterstitial(Context context, SonataAdView adView, WebView creative, SonataAdInfo ad, int orientation) {
	}

	public void show() { }
	public void cancel(String motive, boolean animate) { }
}
