/*
 * Serializable record of app usage: a use count starting at 1, the last use date and two flags
 * about a rating popup. Each property is an overloaded pair, the one-argument form storing the
 * value and the no-argument form returning it.
 */
package com.pelvoria.laboris.base;

import com.pelvoria.laboris.utilities.SerializableObject;

import java.util.Date;

public class AppUse extends SerializableObject {

	private static final long serialVersionUID = 1L;
	public void AppUses(int pAppUses) {
		this._AppUses = pAppUses;
	}
	public int AppUses() {
		return this._AppUses;
	}
	public void AppLastUseDate(Date AppLastUseDate) {
		this._AppLastUseDate = AppLastUseDate;
	}
	public Date AppLastUseDate() {
		return this._AppLastUseDate;
	}
	public void RatingPopupShown(boolean p_RatingPopupShown) {
		this._RatingPopupShown = p_RatingPopupShown;
	}
	public boolean RatingPopupShown() {
		return this._RatingPopupShown;
	}
	public void ShowRatingPopup(boolean p_ShowRatingPopup) {
		this._ShowRatingPopup = p_ShowRatingPopup;
	}
	public boolean ShowRatingPopup() {
		return this._ShowRatingPopup;
	}
	private int _AppUses = 1;
	private Date _AppLastUseDate;
	private boolean _RatingPopupShown = false;
	private boolean _ShowRatingPopup = false;
}
