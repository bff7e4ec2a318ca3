// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): every section is its own zone.
package com.taptap.sonata;

public class SonataConfiguration {

	public String getZoneFromSectionName(String section) {
		return section;
	}
}
