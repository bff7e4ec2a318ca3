// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): video container shell, never instantiated.
package com.taptap.sonata;

import android.content.Context;

import java.io.IOException;

public class SonataContainerVideo {

	public SonataContainerVideo(Context context, SonataAdView adView, SonataAdInfo ad) {
	}

	public void config() throws IOException { }
	public void show() { }
	public void cancel(String motive) { }
}
