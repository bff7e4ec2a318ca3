// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): screen mode listener.
package com.taptap.sonata.listener;

public interface OnSonataAdChangesScreenListener {
	void onChangeToFullScreen();
	void onChangeToNormalScreen();
}
