// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): ad finish listener.
package com.taptap.sonata.listener;

import com.taptap.sonata.SonataAdView;

public interface OnSonataAdFinishListener {
	void onAdFinish(SonataAdView adView);
}
