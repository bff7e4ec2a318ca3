/*
 * Bundles a list item with its loaded detail, a list position and a status string.
 */
package com.pelvoria.laboris.base;

import java.io.Serializable;

public class VacancyItemPage implements Serializable {

	private static final long	serialVersionUID	= 1L;
	
	public VacancyItem vac;
	
	public VacancyDetail detail;
	
	public int	position	= 0;
	
	public String	status;

	public VacancyItemPage()
	{
	}
}
