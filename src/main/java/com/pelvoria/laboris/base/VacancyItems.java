/*
 * Keeps the search state in one shared instance: the result list, two lists of page entries, the
 * open vacancy's detail, the total count and two message strings. Callers reach it through
 * getInstance and read or replace each piece through getters and setters. The getters hand out the
 * live lists, so changes through them affect the shared state. HasSearchError combines the count
 * and both messages into one verdict.
 */
package com.pelvoria.laboris.base;

import java.io.Serializable;
import java.util.ArrayList;

public class VacancyItems implements Serializable {

	
	private static final long		serialVersionUID	= 1L;
	
	private static VacancyItems		instance;
	
	private ArrayList<VacancyItem>		_vacancies			= new ArrayList<VacancyItem>();
	
	private ArrayList<VacancyItemPage>	_vacanciesPage		= new ArrayList<VacancyItemPage>();
	
	private ArrayList<VacancyItemPage>	_vacanciesPageSearch= new ArrayList<VacancyItemPage>();
	
	private VacancyDetail			_vacancy			= new VacancyDetail();

	private int						_TotalRows			= 0;
	
	private String					_Message			= new String();
	
	private String					_MessageGrid		= new String();
	
	private Boolean					_FirstFilterOk		= false;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static VacancyItems getInstance()
	{
		if (instance == null)
			instance = new VacancyItems();

		return instance;
	}

	// Lista de ofertas
	public ArrayList<VacancyItem> getVacancies()
	{
		return _vacancies;
	}

	public void setVacancies(ArrayList<VacancyItem> vacancies)
	{
		this._vacancies = vacancies;
	}

	// Lista de VacancyItemPage con datos de cada oferta
	public ArrayList<VacancyItemPage> VacanciesPage()
	{
		return _vacanciesPage;
	}

	public void setVacanciesPage(ArrayList<VacancyItemPage> _vacanciesPage) {
		this._vacanciesPage = _vacanciesPage;
	}
	
	public ArrayList<VacancyItemPage> VacanciesPageSearch()
	{
		return _vacanciesPageSearch;
	}

	public void setVacanciesPageSearch(ArrayList<VacancyItemPage> p_vacanciesPageSearch) {
		this._vacanciesPageSearch = p_vacanciesPageSearch;
	}

	// Variable con la información de la oferta
	public VacancyDetail getVacancy()
	{
		return _vacancy;
	}

	public void setVacancy(VacancyDetail vacancy)
	{
		this._vacancy = vacancy;
	}

	/**
	 * Writes into whichever detail is currently stored, so call it after setVacancy when the HTML
	 * belongs to a newly set detail. The initial empty VacancyDetail lets this work even before
	 * any setVacancy.
	 */
	public void setVacancyHTML(String vacancyHTML)
	{
		this._vacancy.HTML = vacancyHTML;
	}

	// Número de ofertas encontradas
	public int getTotalRows()
	{
		return _TotalRows;
	}

	public void setTotalRows(int totalRows)
	{
		this._TotalRows = totalRows;
	}

	// Mensaje de error de búsqueda
	public String getMessage()
	{
		return _Message;
	}

	public void setMessage(String Message)
	{
		this._Message = Message;
	}
	
	public String getMessageGrid()
	{
		return _MessageGrid;
	}

	public void setMessageGrid(String MessageGrid)
	{
		this._MessageGrid = MessageGrid;
	}
		
	public Boolean getFirstFilterOk()
	{
		return _FirstFilterOk;
	}

	public void setFirstFilterOk(Boolean FirstFilterOk)
	{
		this._FirstFilterOk = FirstFilterOk;
	}

	// Número de ofertas en la lista
	public int getCount()
	{
		// Counts only _vacancies, not either of the page lists.
		return this._vacancies.size();
	}

	public Boolean HasSearchError()
	{
		// False only when both messages are empty and _TotalRows is not zero. For example, empty
		// messages with 0 rows give true, and 10 rows with any message text also give true.
		return (_MessageGrid.equalsIgnoreCase( "" ) && ( _Message.equalsIgnoreCase( "" ) && _TotalRows != 0 ) ? false : true);
	}

}
