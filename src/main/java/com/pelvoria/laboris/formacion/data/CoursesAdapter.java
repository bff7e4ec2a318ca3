/*
 * Feeds a course list view from one shared adapter whose rows start as a copy of the course list
 * held by CourseItems. Callers get it through getInstance, which can reload that copy, and must
 * call setContext before any row is drawn, because getView inflates rows with that context and
 * sizes logos from it. The back and next id lookups also store the new position in
 * SearchCoursesFilter. Destroy drops the shared adapter so the next getInstance builds a fresh
 * copy.
 */
package com.pelvoria.laboris.formacion.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.formacion.base.CourseItem;
import com.pelvoria.laboris.formacion.base.CourseItems;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;

import java.util.ArrayList;

public class CoursesAdapter extends BaseAdapter  {

	/**
	 * Every instance method reads and writes through this static field rather than through this,
	 * so all callers share one list and one context.
	 */
	private static CoursesAdapter instance = null; 
	private Context _Context = null;
	private int _ImgMaxWidth;
	private int _ImgMaxHeight;
	
	public ArrayList<CourseItem> items;

	
	public static CoursesAdapter getInstance() {
		
		if (instance == null) {
			instance = new CoursesAdapter();
			// The clone copies the list but not the CourseItem objects, so adding rows here leaves
			// the CourseItems list unchanged.
			instance.items = (ArrayList<CourseItem>)CourseItems.getInstance().getCourses().clone();
		}
		
		return instance;
	}
	
	public static CoursesAdapter getInstance(boolean clear) {
		
		if (instance == null) {
			instance = new CoursesAdapter();
			instance.items = (ArrayList<CourseItem>)CourseItems.getInstance().getCourses().clone();
		}
		else{
			// With clear false, the current rows are kept, including any appended through Add or
			// AddAll.
			if (clear) {
				instance.items.clear();
				instance.items = (ArrayList<CourseItem>)CourseItems.getInstance().getCourses().clone();
			}
		}
		
		return instance;
	}
	
	public void Destroy() {		
		instance.items = null;
		instance = null;
	}
	
	public void setContext(Context p_Context) {
		instance._Context = p_Context;
		
		// These 72 by 40 dip limits cap each logo's size in getView.
		instance._ImgMaxWidth = Utils.getDip(72, instance._Context);
		instance._ImgMaxHeight = Utils.getDip(40, instance._Context);
	}
	
	@Override
	public int getCount() {

		if (instance == null || instance.items == null)
		{
			return 0;
		}
		else
		{
			return instance.items.size();
		}
	}
	
	public String getBackItemId(int position)
	{
		int nextPos = position - 1;
		String id = "";
		
		// No previous row gives an empty id and leaves the filter position alone; position 0 gives
		// nextPos -1, for example.
		if (instance.items != null && nextPos >= 0)
		{
			SearchCoursesFilter.getInstance().setPosition(nextPos);
			id = instance.items.get(nextPos).id;
		}
		
		return id;
	}
	
	public String getNextItemId(int position)
	{
		int nextPos = position + 1;
		String id = "";
		
		// With 5 rows, position 4 gives nextPos 5, which is not below the size, so "" is returned.
		if (instance.items != null && instance.items.size() > nextPos)
		{
			SearchCoursesFilter.getInstance().setPosition(nextPos);
			id = instance.items.get(nextPos).id;
		}
		
		return id;
	}
	
	@Override
	public CourseItem getItem(int position) {
		
		// A position at or past the end returns null; position 3 in a 3-row list, for example.
		if (instance.items == null || !(instance.items.size() > position))
		{
			return null;
		}
		else
		{
			return instance.items.get(position);			
		}
		
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; course ids are strings read from the items themselves.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row view is reused, and a new one is inflated only when none is passed in.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(instance._Context);
			convertView = inflater.inflate(R.layout.formacion_row, null);
		}
		
		
		if (instance.items.get(position) != null) {
	
			((TextView)convertView.findViewById(R.id.formacion_title)).setText(instance.items.get(position).name);
			((TextView)convertView.findViewById(R.id.formacion_company)).setText(instance.items.get(position).degree_place);
			LinearLayout search_pic_pnl = (LinearLayout)convertView.findViewById(R.id.formacion_search_pic_pnl);
			

			// Logos are shown only when the device is not low resolution and grid images are
			// enabled.
			if (!Constants.HasLowResolution && Constants.ShowGridImages)
			{
				ImageView search_pic = (ImageView)convertView.findViewById(R.id.formacion_search_pic);
				
				// An empty image string hides both the picture and its panel, so a recycled row
				// that showed a logo is collapsed again.
				if (instance.items.get(position).image.equalsIgnoreCase(""))
				{
					search_pic.setVisibility(View.GONE);
					search_pic_pnl.setVisibility(View.GONE);
				}
				else
				{   
					
					search_pic_pnl.setVisibility(View.VISIBLE);
					
					search_pic.setMaxWidth(instance._ImgMaxWidth);
					search_pic.setMaxHeight(instance._ImgMaxHeight);
					
					Constants.imageLoader.displayImage(
							instance.items.get(position).image, search_pic, 
							Constants.imageLogosLoaderOptions
					);
					
					search_pic.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}
	
	
	public void Add(CourseItem courseItem)
	{
		// Appends only to this adapter's copy; a later getInstance(true) replaces it with a fresh
		// copy of the course list.
		instance.items.add(courseItem);		
	}	
	
	public void AddAll(ArrayList<CourseItem> courseItems)
	{
		instance.items.addAll(courseItems);
	}	
	
}
