// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): events are not sent.
package com.taptap.sonata;

import android.content.Context;

public class EventManager {

	public static void eventViewSection(String section, SonataConfiguration config) {
	}

	public static void eventShowAd(Context context, String pixelTrackUrl) {
	}

	public static void eventShowAd(Context context, SonataAdInfo ad) {
	}
}
