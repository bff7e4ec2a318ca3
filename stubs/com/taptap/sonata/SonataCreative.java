// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): creative shell, never instantiated.
package com.taptap.sonata;

public interface SonataCreative {
	boolean isCreativeExpandedOrResized();
	void onCreativeCancel();
	void onCreativeReady();
	void setSonataPathFromCache(String path);
}
