/*
 * Holds one job vacancy's full detail as strings that Gson fills from the JSON keys named in each
 * field's @SerializedName. HTML and HasCourses have no annotation, so Gson maps them under their
 * own field names. Beyond storage, the class builds a key from category and province. Three checks
 * tell the screen whether the 'Se ofrece', 'Se requiere' and company blocks have any content.
 * Those checks read the fields directly, so the object is expected to be populated before they are
 * called.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VacancyDetail implements Serializable {

	private static final long	serialVersionUID			= 1L;

	@SerializedName(value = "id")
	public String				Id;

	@SerializedName(value = "Benefits")
	public String				Benefits;

	@SerializedName(value = "Category")
	public String				Category;
	
	@SerializedName(value = "CatId")
	public String				CategoryId;

	@SerializedName(value = "ChangeResidenceWillingness")
	public String				ChangeResidenceWillingness;

	@SerializedName(value = "Company_Descripcion")
	public String				Company_Descripcion;

	@SerializedName(value = "Company_EmpresaDelSector")
	public String				Company_EmpresaDelSector;

	@SerializedName(value = "Company_Logo")
	public String				Company_Logo;

	@SerializedName(value = "Company_Name")
	public String				Company_Name;

	@SerializedName(value = "Company_Phone")
	public String				Company_Phone;

	@SerializedName(value = "Company_Sector_Name")
	public String				Company_Sector_Name;

	@SerializedName(value = "Company_Tamano_Name")
	public String				Company_Tamano_Name;

	@SerializedName(value = "Contrato")
	public String				Contrato;

	@SerializedName(value = "Description")
	public String				Description;

	@SerializedName(value = "DrivingLicenses")
	public String				DrivingLicenses;

	@SerializedName(value = "EducationalLevel")
	public String				EducationalLevel;

	@SerializedName(value = "Experience")
	public String				Experience;

	public String				HTML;

	@SerializedName(value = "JobTitle")
	public String				JobTitle;

	@SerializedName(value = "LECSubcats")
	public String				LECSubcats;

	@SerializedName(value = "MinRequeriments")
	public String				MinRequeriments;

	@SerializedName(value = "NumberOfVacancies")
	public String				NumberOfVacancies;

	@SerializedName(value = "Place")
	public String				Place;

	@SerializedName(value = "ProvinceId")
	public String				ProvinceId;

	@SerializedName(value = "SalaryRange")
	public String				SalaryRange;

	@SerializedName(value = "Speciality")
	public String				Speciality;

	@SerializedName(value = "st")
	public String				StatusId;

	@SerializedName(value = "SubcatId")
	public String				SubcategoryId;

	@SerializedName(value = "Subordinates")
	public String				Subordinates;

	@SerializedName(value = "TipoJornadaLaboral")
	public String				TipoJornadaLaboral;

	@SerializedName(value = "TravelingWillingness")
	public String				TravelingWillingness;

	@SerializedName(value = "Vehicles")
	public String				Vehicles;

	/**
	 * Stays false unless the JSON carries a "HasCourses" key or code sets it, because Gson matches
	 * on the field name here.
	 */
	public boolean				HasCourses					= false;
	
	public String getAlertKey()
	{
		// Joins the category and province ids with an underscore, so CategoryId "12" and
		// ProvinceId "28" give "12_28". A null id appears as the text "null".
		return String.format( "%s_%s", this.CategoryId, this.ProvinceId);
	}

	// Metodo para comprobar si se debe mostrar el titulo 'Se ofrece'
	public boolean SeOfreceVisible()
	{
		// True as soon as any offer field is non-empty. The || chain stops at the first such
		// field, so a null field is only reached, and then throws NullPointerException, when every
		// field before it is empty.
		return !this.SalaryRange.equalsIgnoreCase( "" ) || !this.Contrato.equalsIgnoreCase( "" ) || !this.TipoJornadaLaboral.equalsIgnoreCase( "" )
				|| !this.Subordinates.equalsIgnoreCase( "" ) || !this.Benefits.equalsIgnoreCase( "" );
	}

	// Metodo para comprobar si se debe mostrar el titulo 'Se requiere'
	public boolean SeRequiereVisible()
	{
		// Works like SeOfreceVisible over the eight requirement fields, in this order. A null
		// field throws only if all the fields checked before it are empty.
		return !this.EducationalLevel.equalsIgnoreCase( "" ) || !this.Speciality.equalsIgnoreCase( "" ) || !this.Experience.equalsIgnoreCase( "" )
				|| !this.MinRequeriments.equalsIgnoreCase( "" ) || !this.DrivingLicenses.equalsIgnoreCase( "" ) || !this.Vehicles.equalsIgnoreCase( "" )
				|| !this.TravelingWillingness.equalsIgnoreCase( "" ) || !this.ChangeResidenceWillingness.equalsIgnoreCase( "" );
	}

	// Metodo para comprobar si se debe mostrar la información de la empresa
	public boolean DatosEmpresaVisible()
	{
		// Works the same way over the six company fields. Company_Name is read first and must be
		// non-null for any call to return.
		return !this.Company_Name.equalsIgnoreCase( "" ) || !this.Company_Sector_Name.equalsIgnoreCase( "" )
				|| !this.Company_Tamano_Name.equalsIgnoreCase( "" ) || !this.Company_Descripcion.equalsIgnoreCase( "" )
				|| !this.Company_Phone.equalsIgnoreCase( "" ) || !this.Company_EmpresaDelSector.equalsIgnoreCase( "" );
	}
}
