// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): the configuration is ready at once, no network.
package com.taptap.sonata;

import android.content.Context;

public class ConfigManager {

	public interface Callback {
		void configurationReady();
		void configurationError();
	}

	public static class ConfigManagerStatus {
		public int type = 0;
		public String message = "";
	}

	private static final ConfigManager mInstance = new ConfigManager();
	private final SonataConfiguration mConfiguration = new SonataConfiguration();
	private boolean mShowAdsEnabled = true;

	public static ConfigManager getInstance() {
		return mInstance;
	}

	public void setShowAdsEnabled(boolean enabled) {
		mShowAdsEnabled = enabled;
	}

	public boolean isShowAdsEnabled() {
		return mShowAdsEnabled;
	}

	public SonataConfiguration getConfigurationFirstCall(Callback callback, Context context) {
		return mConfiguration;
	}

	public SonataConfiguration getConfiguration() {
		return mConfiguration;
	}

	public ConfigManagerStatus getStatus() {
		return new ConfigManagerStatus();
	}

	public void removeSonataAdFromQueue(SonataAdView adView) {
	}

	public int getUpdateInterval() {
		return 0;
	}
}
