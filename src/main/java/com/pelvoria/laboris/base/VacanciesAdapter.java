/*
 * Supplies the rows of an Android vacancy list from one shared adapter whose items are a clone of
 * the list held by VacancyItems. getInstance creates it lazily, and the boolean overload can
 * refresh the copy. setContext must run before getView, because row inflation, logo sizes and
 * colors all read the stored context. Every method reads the static instance's fields rather than
 * its own, so all callers share one list. The neighbour lookups also move SearchFilter's position.
 */
package com.pelvoria.laboris.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.search.SearchFilter;

import java.util.ArrayList;

public class VacanciesAdapter extends BaseAdapter{
	
	private int _ImgMaxWidth;
	private int _ImgMaxHeight;
	
	/**
	 * The single shared adapter. Instance methods read and write this object's fields, whichever
	 * object they are called on.
	 */
	private static VacanciesAdapter instance = null;
	public ArrayList<VacancyItem> items = null;
	private Context _Context;
	
	public VacanciesAdapter() { }

    public static VacanciesAdapter getInstance()
    {
       if(instance == null)
       {
    	  instance = new VacanciesAdapter ();
    	  instance.items = (ArrayList<VacancyItem>) VacancyItems.getInstance ().getVacancies ().clone ();
       }    	  
       
       return instance;
    }
    
    /**
     * If the adapter exists and p_Action is true, the old list is cleared and then replaced by a
     * new clone. Anyone still holding the old list object sees it empty. If the adapter does not
     * exist yet, p_Action is ignored.
     */
    public static VacanciesAdapter getInstance(boolean p_Action)
    {
       if(instance == null)
       {
    	  instance = new VacanciesAdapter ();
    	  instance.items = (ArrayList<VacancyItem>) VacancyItems.getInstance ().getVacancies ().clone ();
       }
       else
       {
    	   if (p_Action)
    	   {
    		   instance.items.clear ();
    		   instance.items = (ArrayList<VacancyItem>) VacancyItems.getInstance ().getVacancies ().clone ();
    	   }
       }
       
       return instance;
    }

    /**
     * Converts 72 and 40 dip into pixels for this screen. These become the logo size limits used
     * in getView.
     */
    public void setContext (Context p_Context)
    {
    	instance._Context = p_Context;
    	
    	instance._ImgMaxWidth = Utils.getDip (72, instance._Context);
		instance._ImgMaxHeight = Utils.getDip (40, instance._Context);
    }
	
	@Override
	public int getCount() {
		return (instance != null && instance.items != null) ? instance.items.size() : 0;
	}

	/**
	 * Returns the id of the row before index and stores that row's position in SearchFilter. For
	 * example, index 3 returns the id at position 2 and sets position 2. For index 0 or below it
	 * returns "" and leaves SearchFilter unchanged.
	 */
	public String getBackItemId(int index)
	{
		if (instance.items != null && (index - 1) >= 0)
		{
			SearchFilter.getInstance().setPosition(index - 1);
			return instance.items != null ? instance.items.get (index - 1).VacancyId : "";
		}

		return "";
	}
	
	/**
	 * Works like getBackItemId but moves forward. With 5 items, index 3 returns the id at 4, while
	 * index 4 returns "" without touching SearchFilter.
	 */
	public String getNextItemId (int index)
	{
		if (instance.items != null && instance.items.size() > (index + 1))
		{
			SearchFilter.getInstance().setPosition(index + 1);
			return instance.items != null ? instance.items.get(index + 1).VacancyId : "";
		}
		
		return "";
	}
	
	@Override
	public VacancyItem getItem(int position) {
		// A position past the end returns null, but a negative position still throws from get.
		return instance.items != null && instance.items.size() > position ? instance.items.get(position) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Searches the list from the start. An unknown id and an empty or missing list both return 0,
	 * which is the same result as a match on the first row.
	 */
	public int getItemPosition (String p_ID)
	{
		if (instance == null || instance.items == null || instance.items.size() <= 0) {
			return 0;
		}

		for (int i = 0; i < instance.items.size (); i++) {
			if (instance.items.get(i).VacancyId.equals(p_ID)) { 
				return i;
			}
		}
		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row; convertView is never reused.
		View view = LayoutInflater.from(instance._Context).inflate(R.layout.row, null);
		VacancyItem item = null;
		
		if (instance.items.get(position)!= null){
		item = instance.items.get(position);
		((TextView)view.findViewById(R.id.date_renew)).setText(item.DateRenew);
		if (item.isVisited)
		((TextView)view.findViewById(R.id.date_renew)).setTextColor(instance._Context.getResources().getColor(R.color.greyVisited));
		
		((TextView)view.findViewById(R.id.title)).setText(item.Title);
		if (item.isVisited)
		((TextView)view.findViewById(R.id.title)).setTextColor(instance._Context.getResources().getColor(R.color.greyVisited));
		
		((TextView)view.findViewById(R.id.company)).setText(item.Company);
		if (item.isVisited)
		((TextView)view.findViewById(R.id.company)).setTextColor(instance._Context.getResources().getColor(R.color.greyVisited));
		
		// An inscription takes precedence over a favorite. Either one replaces the default go
		// arrow with its own icon.
		if (Utils.hasInscription (instance._Context, item.VacancyId)){
			((ImageView)view.findViewById(R.id.row_insc)).setVisibility(View.VISIBLE);
			((ImageView)view.findViewById(R.id.row_go)).setVisibility(View.GONE);
		}
		else if (Utils.getFavorites(instance._Context).Keys().contains(item.VacancyId)) {
			((ImageView)view.findViewById(R.id.row_fav)).setVisibility(View.VISIBLE);
			((ImageView)view.findViewById(R.id.row_go)).setVisibility(View.GONE);
		}
		
		// Logos appear only when the screen is not low resolution and grid images are enabled.
		if (!Constants.HasLowResolution && Constants.ShowGridImages){
			
			LinearLayout search_pic_pnl = (LinearLayout)view.findViewById(R.id.search_pic_pnl);
			ImageView search_pic = (ImageView)view.findViewById(R.id.search_pic);	
				
			// A null or empty logo hides both the image and its panel, so the row keeps no blank
			// space.
			if (item.Logo == null || item.Logo.equalsIgnoreCase(""))
			{
				search_pic.setVisibility (View.GONE);					
				search_pic_pnl.setVisibility (View.GONE);
			}
			else
			{			
				search_pic_pnl.setVisibility (View.VISIBLE);				
				search_pic.setMaxWidth (instance._ImgMaxWidth);
				search_pic.setMaxHeight (instance._ImgMaxHeight);
				
				Constants.imageLoader.displayImage (item.Logo, search_pic, Constants.imageLogosLoaderOptions);
				search_pic.setVisibility (View.VISIBLE);
				
				// setAlpha(int) takes values from 0 to 255, so 100 draws a visited vacancy's logo
				// at roughly 40% opacity.
				if (item.isVisited)
				search_pic.setAlpha(100);
			}
		}
	}

		return view;
	}
	
	/**
	 * Add and AddAll change only the shared copy, not the list in VacancyItems. A later
	 * getInstance(true) replaces these additions.
	 */
	public void Add(VacancyItem p_Item) {
		instance.items.add(p_Item);
	
	}

	public void AddAll(ArrayList<VacancyItem> p_List) {
		instance.items.addAll(p_List);
	}
}
