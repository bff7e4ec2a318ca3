// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): MRAID creative shell, never instantiated.
package com.taptap.sonata;

import android.content.Context;
import android.webkit.WebView;

public class SonataCreativeMraid extends WebView implements SonataCreative {

	public SonataCreativeMraid(Context context, SonataAdView adView, SonataAdInfo ad) {
		super(context);
	}

	public void start() { }
	public void shrinkAndClose(String motive) { }
	public boolean isCreativeExpandedOrResized() { return false; }
	public void onCreativeCancel() { }
	public void onCreativeReady() { }
	public void setSonataPathFromCache(String path) { }
}
