/*
 * Pairs a listing row, its detail record and a status string. Clone builds a copy with its own row
 * and detail objects, so setting fields on one page's objects does not change the other's.
 */
package com.pelvoria.laboris.formacion.base;

import java.io.Serializable;

public class CourseItemPage implements Serializable {

	private static final long serialVersionUID = 1L;

	public CourseItemPage() {		
	}
	
	public CourseItem cou;
	public CourseDetail detail;
	public String status;
	
	/**
	 * Creates new CourseItem and CourseDetail objects and copies every field across; String values
	 * are shared, which is harmless because Strings are immutable. A null cou or detail stays null
	 * in the copy.
	 */
	public CourseItemPage Clone() {
		CourseItemPage cip = new CourseItemPage();
		cip.cou = null;
		cip.detail = null;
		cip.status = this.status;
		
		if (this.cou != null) {
			cip.cou = new CourseItem();
			cip.cou.center_name = this.cou.center_name;
			cip.cou.degree = this.cou.degree;
			cip.cou.degree_place = this.cou.degree_place;
			cip.cou.id = this.cou.id;
			cip.cou.image = this.cou.image;
			// isVisited is copied as well, so the clone keeps the visited mark of the source row.
			cip.cou.isVisited = this.cou.isVisited;
			cip.cou.name = this.cou.name;
			cip.cou.oldprice = this.cou.oldprice;
			cip.cou.place = this.cou.place;
			cip.cou.price = this.cou.price;
			cip.cou.promo = this.cou.promo;
			cip.cou.rows = this.cou.rows;
			cip.cou.summary = this.cou.summary;
			cip.cou.ubication = this.cou.ubication;
			cip.cou.url = this.cou.url;
		}
		
		if (this.detail != null) {
			cip.detail = new CourseDetail();
			// Copying the cached sentence means GetRestrictions on the clone returns it at once,
			// without reading Restrictions.
			cip.detail._Restrictions = this.detail._Restrictions; 
			cip.detail.CategoryName =  this.detail.CategoryName;
			cip.detail.Degree = this.detail.Degree;
			cip.detail.DegreeAndPlace = this.detail.DegreeAndPlace;
			cip.detail.Description = this.detail.Description;
			cip.detail.Duration = this.detail.Duration;
			cip.detail.ExtraFields = this.detail.ExtraFields;
			cip.detail.Id = this.detail.Id;
			cip.detail.Image = this.detail.Image;
			cip.detail.MasInfo = this.detail.MasInfo;
			cip.detail.Name = this.detail.Name;
			cip.detail.OldPrice = this.detail.OldPrice;
			cip.detail.Place = this.detail.Place;
			cip.detail.Price = this.detail.Price;
			cip.detail.Promotion = this.detail.Promotion;
			cip.detail.PromotionDetail = this.detail.PromotionDetail;
			cip.detail.Restrictions = this.detail.Restrictions;
			cip.detail.RestrictionsFields = this.detail.RestrictionsFields;
			cip.detail.SubcategoryName = this.detail.SubcategoryName;
			cip.detail.Summary = this.detail.Summary;
			cip.detail.Ubication = this.detail.Ubication;
			cip.detail.URLTemario = this.detail.URLTemario;
		}
		
		return cip;
	}
}
