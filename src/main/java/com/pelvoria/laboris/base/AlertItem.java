/*
 * Gson maps this alert record from one-letter JSON keys; IsActived turns its textual status into a
 * flag.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class AlertItem {

	@SerializedName("I")
	public String Id;
	@SerializedName("C")
	public String Category;
	@SerializedName("P")
	public String Province;
	@SerializedName("N")
	public String Name;
	@SerializedName("S")
	public String StatusId;
	@SerializedName("K")
	public String Key;

	/**
	 * An empty status gives false; otherwise it is parsed as a byte and only the active status
	 * yields true.
	 */
	public boolean IsActived() {
		boolean IsActived = false;
		if (!StatusId.equalsIgnoreCase("")) {
			switch (Byte.parseByte(StatusId)) {

			case Enumerators.EntityStatus.active:
				IsActived = true;
				break;

			default:
				break;
			}
		}
		return IsActived;
	}

}
