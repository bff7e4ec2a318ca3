// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): only "no ad" answers (type 99) exist.
package com.taptap.sonata;

public class SonataAdInfo {

	static final int TYPE_NO_AD = 99;

	private final int type;

	SonataAdInfo(int type) {
		this.type = type;
	}

	public static boolean isBanner(int type) { return false; }
	public static boolean isInterstitial(int type) { return false; }
	public static boolean isVideo(int type) { return false; }

	public int getType() { return type; }
	public boolean isInterstitial() { return false; }
	public void setOpenInternalBrowser(boolean openInternalBrowser) { }
	public String getPixelTrackUrl() { return null; }
	public int getAutoCloseAdTime() { return 0; }
	public String getId() { return null; }
	public boolean getIsHorizontal() { return false; }
	public String getCreativeUrl() { return ""; }
}
