/*
 * Keeps course state in one lazily created shared instance: the course list, two page lists, the
 * selected detail, a total row count and two message strings. Callers read and replace these
 * through accessors, and HasSearchError folds the messages and row count into one flag.
 */
package com.pelvoria.laboris.formacion.base;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseItems  implements Serializable {
	
	private static CourseItems instance;
	private static final long serialVersionUID = 1L;
	
	public CourseItems() {
	}

	/**
	 * Created on the first call; later calls return the same object, so all users of getInstance
	 * share the same lists and messages.
	 */
	public static CourseItems getInstance() {
		if (instance == null) {
			instance = new CourseItems();
			instance._courses = new ArrayList<CourseItem>();
		}
		return instance;
	}
	
	private ArrayList<CourseItem> _courses = new ArrayList<CourseItem>();
	private ArrayList<CourseItemPage> _coursesPage = new ArrayList<CourseItemPage>();
	private ArrayList<CourseItemPage> _coursesPageSearch = new ArrayList<CourseItemPage>();
	private CourseDetail _course = new CourseDetail();
	private int _TotalRows = 0;
	private String _Message = new String();
	private String _MessageGrid = new String();
	private Boolean _FirstFilterOk = false;
		
	/**
	 * Returns the stored list itself, so a caller's changes show in getCount and for every other
	 * user of the instance.
	 */
	public ArrayList<CourseItem> getCourses() {
		return _courses;
	}
	
	public void setCourses(ArrayList<CourseItem> courses) {
		this._courses = courses;
	}
	
	public ArrayList<CourseItemPage> CoursesPage() {
		return _coursesPage;
	}
	
	public void setCoursesPage(ArrayList<CourseItemPage> p_CoursesPage) {
		this._coursesPage = p_CoursesPage;
	}
	
	public ArrayList<CourseItemPage> CoursesPageSearch() {
		return _coursesPageSearch;
	}
	
	public void setCoursesPageSearch(ArrayList<CourseItemPage> p_CoursesPageSearch) {
		this._coursesPageSearch = p_CoursesPageSearch;
	}
	
	public CourseDetail getCourse() {
		return _course;
	}
	
	public void setCourse(CourseDetail course) {
		this._course = course;
	}
	
	public int getTotalRows() {
		return _TotalRows;
	}
	
	public void setTotalRows(int totalRows) {
		this._TotalRows = totalRows;
	}
	
	public String getMessage() {
		return _Message;
	}
	
	public void setMessage(String Message) {
		this._Message = Message;
	}
	
	public String getMessageGrid() {
		return _MessageGrid;
	}
	
	public void setMessageGrid(String MessageGrid) {
		this._MessageGrid = MessageGrid;
	}
	
	public Boolean getFirstFilterOk() {
		return _FirstFilterOk;
	}
	
	public void setFirstFilterOk(Boolean FirstFilterOk) {
		this._FirstFilterOk = FirstFilterOk;
	}
	
	/**
	 * Counts only _courses, not either page list.
	 */
	public int getCount() {
		return this._courses.size();
	}
	
	public Boolean HasSearchError() {
		// True unless both messages are empty and _TotalRows is nonzero; empty messages with 0
		// rows give true, with 12 rows false.
		return (_MessageGrid.equalsIgnoreCase("") && _Message.equalsIgnoreCase("") && _TotalRows != 0) == false;
	}
}
