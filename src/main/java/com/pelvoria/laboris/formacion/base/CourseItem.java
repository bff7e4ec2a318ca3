/*
 * Plain data holder for one course row in a listing, filled either by Gson from JSON keys equal to
 * the field names or by the all-arguments constructor, plus a local visited flag.
 */
package com.pelvoria.laboris.formacion.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CourseItem  implements Serializable {

	public CourseItem() {		
	}
	
	/**
	 * Copies each argument into the field of the same name; only p_isVisited differs, setting
	 * isVisited.
	 */
	public CourseItem(String id, String url, String name, String ubication, String place, String price, String center_name,
			String summary, String degree, String image, String degree_place, String promo, String oldprice, String rows, boolean p_isVisited) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.ubication = ubication;
		this.place = place;
		this.price = price;
		this.center_name = center_name;
		this.summary = summary;
		this.degree = degree;
		this.image = image;
		this.degree_place = degree_place;
		this.promo = promo;
		this.oldprice = oldprice;
		this.rows = rows;
		this.isVisited = p_isVisited;
	}

	/**
	 * Has no SerializedName, so Gson reads and writes it under its field name; it stays false when
	 * the JSON lacks it.
	 */
	public boolean isVisited = false;

	@SerializedName("id")
	public String id;

	@SerializedName("url")
	public String url;

	@SerializedName("name")
	public String name;

	@SerializedName("ubication")
	public String ubication;

	@SerializedName("place")
	public String place;

	@SerializedName("price")
	public String price;

	@SerializedName("center_name")
	public String center_name;

	@SerializedName("summary")
	public String summary;

	@SerializedName("degree")
	public String degree;

	@SerializedName("image")
	public String image;

	@SerializedName("degree_place")
	public String degree_place;

	@SerializedName("promo")
	public String promo;
 
	@SerializedName("oldprice")
	public String oldprice;
	
	@SerializedName("rows")
	public String rows;
}
