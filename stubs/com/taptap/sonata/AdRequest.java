// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): ad request parameters.
package com.taptap.sonata;

public class AdRequest {

	private static String userAgentDefault;

	private int numAdsRequested;
	private String zone;
	private boolean doNotTrack;
	private int maxWidth;
	private int maxHeight;
	private int age;
	private String gender;
	private String zipCode;

	public static String getUserAgentDefault() { return userAgentDefault; }
	public static void setUserAgentDefault(String userAgent) { userAgentDefault = userAgent; }

	public void setNumAdsRequested(Integer numAdsRequested) { this.numAdsRequested = numAdsRequested; }
	public int getNumAdsRequested() { return numAdsRequested; }
	public void setZone(String zone) { this.zone = zone; }
	public String getZone() { return zone; }
	public void setDoNotTrack(boolean doNotTrack) { this.doNotTrack = doNotTrack; }
	public boolean getDoNotTrack() { return doNotTrack; }
	public void setMaxWidth(Integer maxWidth) { this.maxWidth = maxWidth; }
	public int getMaxWidth() { return maxWidth; }
	public void setMaxHeight(Integer maxHeight) { this.maxHeight = maxHeight; }
	public int getMaxHeight() { return maxHeight; }
	public void setAge(Integer age) { this.age = age; }
	public int getAge() { return age; }
	public void setGender(String gender) { this.gender = gender; }
	public String getGender() { return gender; }
	public void setZipCode(String zipCode) { this.zipCode = zipCode; }
	public String getZipCode() { return zipCode; }
}
