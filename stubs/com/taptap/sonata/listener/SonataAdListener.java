// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): ad listener.
package com.taptap.sonata.listener;

import com.taptap.sonata.SonataAdView;

public interface SonataAdListener {
	void onError(SonataAdView adView, String error);
	void onAdShown(SonataAdView adView);
	void onAdClosed(SonataAdView adView, String motive);
	void onStart(SonataAdView adView);
	void onNotAdReceived(SonataAdView adView);
}
