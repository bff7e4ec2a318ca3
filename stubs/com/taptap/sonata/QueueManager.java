// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): every request answers "no ad" at once.
package com.taptap.sonata;

import android.content.Context;

public class QueueManager {

	public interface Callback {
		void adAvailable(SonataAdInfo ad);
	}

	private static final QueueManager mInstance = new QueueManager();

	public static QueueManager getInstance() {
		return mInstance;
	}

	public void getNextAd(Context context, Callback callback, String section, String zone, AdRequest request) {
		callback.adAvailable(new SonataAdInfo(SonataAdInfo.TYPE_NO_AD));
	}
}
