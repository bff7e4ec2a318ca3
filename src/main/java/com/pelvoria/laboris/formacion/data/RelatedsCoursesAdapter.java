/*
 * Lists related courses in rows. Every method reads and writes the shared static instance rather
 * than this, so all callers act on the single object from getInstance. Call setContext before any
 * row is drawn, since getView inflates with the stored context and sizes images from it. setItems
 * loads the rows from the CourseItems course list.
 */
package com.pelvoria.laboris.formacion.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.formacion.base.CourseItem;
import com.pelvoria.laboris.formacion.base.CourseItems;

import java.util.ArrayList;

public class RelatedsCoursesAdapter extends BaseAdapter  {

	private static RelatedsCoursesAdapter instance = null; 
	private Context _Context = null;
	private int _ImgMaxWidth;
	private int _ImgMaxHeight;
	
	private ArrayList<CourseItem> _items = new ArrayList<CourseItem>();

	
	public static RelatedsCoursesAdapter getInstance() {
		
		if (instance == null) {
			instance = new RelatedsCoursesAdapter();
		}
		
		return instance;
	}
	
	public void setContext(Context p_Context) {
		instance._Context = p_Context;
		
		instance._ImgMaxWidth = Utils.getDip(72, instance._Context);
		instance._ImgMaxHeight = Utils.getDip(40, instance._Context);
	}
	
	public ArrayList<CourseItem> items() {
		return instance._items;
	}
	
	public void setItems() {
		// Takes a shallow copy of the list, so later changes to the course list show up only after
		// setItems runs again.
		instance._items = (ArrayList<CourseItem>)CourseItems.getInstance().getCourses().clone();
	}
	
	@Override
	public int getCount() {
		return instance._items.size();
	}
	
	@Override
	public CourseItem getItem(int position) {
		
		// Positions at or past the end yield null instead of throwing.
		if (!(instance._items.size() > position))
		{
			return null;
		}
		else
		{
			return instance._items.get(position);			
		}
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(instance._Context);
			convertView = inflater.inflate(R.layout.formacion_row, null);
		}
		
		CourseItem item = instance._items.get(position);
		
		((TextView)convertView.findViewById(R.id.formacion_title)).setText(item.name);
		((TextView)convertView.findViewById(R.id.formacion_company)).setText(item.degree_place);
		
		ImageView search_pic = (ImageView)convertView.findViewById(R.id.formacion_search_pic);
		View search_pic_pnl = convertView.findViewById(R.id.formacion_search_pic_pnl);
		// The image shows only when the device is not flagged low resolution, grid images are
		// enabled and the image URL is non-empty. Both the picture and its panel are set on every
		// call, so a recycled row never keeps the previous course's visibility.
		boolean showImage = !Constants.HasLowResolution && Constants.ShowGridImages && item.image != null && !item.image.equalsIgnoreCase("");
		
		search_pic.setVisibility(showImage ? View.VISIBLE : View.GONE);
		search_pic_pnl.setVisibility(showImage ? View.VISIBLE : View.GONE);
		
		if (showImage)
		{
			// Caps the picture at 72 by 40 dip, converted to pixels when setContext ran.
			search_pic.setMaxWidth(instance._ImgMaxWidth);
			search_pic.setMaxHeight(instance._ImgMaxHeight);
			Constants.imageLoader.displayImage(item.image, search_pic, Constants.imageLogosLoaderOptions);
		}

		return convertView;
	}
	
}
