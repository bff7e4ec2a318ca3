/*
 * Backs the home screen's list of vacancies, capped at twenty rows, and keeps the shared
 * VacanciesPage list in VacancyItems in step with it so row positions match page indexes. The
 * first getInstance call seeds the rows from a copy of VacancyItems' vacancies, and Destroy drops
 * the shared instance so the next call seeds again. setContext sets the context and logo bounds
 * used by getView, and the setHomeSearch overloads replace or re-index the rows. Rows for visited
 * vacancies are drawn greyed, and the back/next lookups record positions in SearchFilter.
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
import java.util.List;

public class HomeVacanciesAdapter  extends BaseAdapter {
	public ArrayList<VacancyItem> items;
	private Context _Context;
	private static HomeVacanciesAdapter instance;
	private int _ImgMaxWidth, _ImgMaxHeight;

	/**
	 * Only a new instance copies the vacancies; later calls return the existing rows untouched.
	 */
	public static HomeVacanciesAdapter getInstance() {
		if (instance == null) {
			instance = new HomeVacanciesAdapter();	
			instance.items = (ArrayList<VacancyItem>) VacancyItems.getInstance().getVacancies().clone();
		}
		return instance;
	}

	/**
	 * After this, getCount returns 0 until getInstance is called again.
	 */
	public void Destroy() {
		instance.items = null;
		instance = null;
	}

	public void setContext(Context p_Context){
		instance._Context = p_Context;

		// Logo bounds of 72 by 40 dip are converted to pixels for use in getView.
		instance._ImgMaxWidth = Utils.getDip(72, instance._Context);
		instance._ImgMaxHeight = Utils.getDip(40, instance._Context);
	}

	/**
	 * The context must be a CustomSlidingActivity, since it is cast to one when no user id is set.
	 */
	public void setHomeSearch(Context p_Context){
		instance._Context = p_Context;

		// An empty user id takes rows from VacanciesAdapter; otherwise the current rows are kept
		// and only VacanciesPage is rebuilt from them.
		if (Constants.AppUserId().equalsIgnoreCase("")) {
			int size = VacanciesAdapter.getInstance().getCount();
			if (size > 0) {
				// Example: with 35 rows in VacanciesAdapter, only the first 20 are taken.
				if (size > 20) {
					size = 20;
				}
				CustomSlidingActivity activity = (CustomSlidingActivity) instance._Context;
				List<VacancyItem> itms = VacanciesAdapter.getInstance().items.subList(0, size);
				if (size > 0) {
					// items is replaced before the page check, so on a page not named home the
					// rows end up empty while VacanciesPage is left as it was.
					instance.items = new ArrayList<VacancyItem>();
					if (activity._PageName.equalsIgnoreCase("home")) {
						if (size > 20) {
							size = 20;
						}
						VacancyItems.getInstance().VacanciesPage().clear();
						for (int i = 0; i < size; i++) {
							instance.items.add(itms.get(i));    

							VacancyItemPage itmPg = new VacancyItemPage();
							itmPg.vac = itms.get(i);
							VacancyItems.getInstance().VacanciesPage().add(itmPg);
						}
					}
				}
			}
		} else {
			// getCount is evaluated on each pass, and VacanciesPage is cleared only when there are
			// rows to add.
			if (instance.getCount() > 0) {
				VacancyItems.getInstance().VacanciesPage().clear();
				for (int i = 0; i < instance.getCount(); i++) {
					VacancyItemPage itmPg = new VacancyItemPage();
					itmPg.vac = instance.items.get(i);
					VacancyItems.getInstance().VacanciesPage().add(itmPg);
				}
			}
		} 
	}  
	
	public void setHomeSearch(ArrayList<VacancyItem> itms){  
		// A null or empty list leaves both items and VacanciesPage unchanged.
		if (itms == null){
			return;
		}
		int size = itms.size();
		if (size > 0) {
			if (size > 20) {
				size = 20;
			}
			if (size > 0) {
				// Copies at most the first 20 entries into a new list, so later changes to the
				// caller's list do not change the rows.
				instance.items = new ArrayList<VacancyItem>(); 
				VacancyItems.getInstance().VacanciesPage().clear();
				for (int i = 0; i < size; i++) {
					instance.items.add(itms.get(i));   

					VacancyItemPage itmPg = new VacancyItemPage();
					itmPg.vac = itms.get(i);
					VacancyItems.getInstance().VacanciesPage().add(itmPg);
				}
			}
		}  
	}

	@Override
	public int getCount() {  
		int count = 0;
		if (instance != null){
			if (instance.items != null){
				count = instance.items.size();
			}
		}

		return count;
	}

	public String getBackItemId(int position) {
		String s = "";
		position -= 1;
		// Example: position 3 returns the id at 2 and stores 2 via setPosition; position 0 returns
		// "".
		if (instance.items != null && position >= 0) { 
			SearchFilter.getInstance().setPosition(position);
			s = instance.items.get(position).VacancyId;
		}
		return s;
	}

	public String getNextItemId(int position) {
		String s = "";
		position += 1;
		// At the last row there is no next one, so "" is returned and no position is stored.
		if (instance.items != null && instance.items.size() > position) {
			SearchFilter.getInstance().setPosition(position);
			s = instance.items.get(position).VacancyId;
		}
		return s;
	}

	@Override
	public VacancyItem getItem(int position) {
		VacancyItem o = null;
		// Positions at or past the end give null.
		if (instance.items != null && instance.items.size() > position) {
			o = instance.items.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView.
		View v = LayoutInflater.from(instance._Context).inflate(R.layout.row, null);

		if (instance.items.get(position) != null) {
			((TextView) v.findViewById(R.id.date_renew)).setText(instance.items.get(position).DateRenew);
			// Visited vacancies get the greyVisited colour on their date, title and company.
			if (instance.items.get(position).isVisited) 
				((TextView) v.findViewById(R.id.date_renew)).setTextColor(instance._Context.getResources().getColor(R.color.greyVisited));

			((TextView) v.findViewById(R.id.title)).setText(instance.items.get(position).Title);
			if (instance.items.get(position).isVisited) 
				((TextView) v.findViewById(R.id.title)).setTextColor(instance._Context.getResources().getColor(R.color.greyVisited));

			((TextView) v.findViewById(R.id.company)).setText(instance.items.get(position).Company);
			if (instance.items.get(position).isVisited) 
				((TextView) v.findViewById(R.id.company)).setTextColor(instance._Context.getResources().getColor(R.color.greyVisited));		

			// An inscription mark takes precedence over the favourite mark, and either one hides
			// row_go.
			if (Utils.hasInscription(instance._Context, instance.items.get(position).VacancyId)) {
				((ImageView) v.findViewById(R.id.row_insc)).setVisibility(View.VISIBLE);
				((ImageView) v.findViewById(R.id.row_go)).setVisibility(View.GONE);
			} else {
				if (Utils.getFavorites(instance._Context).Keys().contains(instance.items.get(position).VacancyId)) {
					((ImageView) v.findViewById(R.id.row_fav)).setVisibility(View.VISIBLE);
					((ImageView) v.findViewById(R.id.row_go)).setVisibility(View.GONE);
				}
			}

			// Logos appear only when the device is not low resolution and grid images are on; a
			// missing logo hides both the picture and its panel.
			if (!Constants.HasLowResolution && Constants.ShowGridImages) {
				LinearLayout search_pic_pnl = (LinearLayout) v.findViewById(R.id.search_pic_pnl);
				ImageView search_pic = (ImageView) v.findViewById(R.id.search_pic);
				if (instance.items.get(position).Logo == null || instance.items.get(position).Logo.equalsIgnoreCase("")) {
					search_pic.setVisibility(View.GONE);
					search_pic_pnl.setVisibility(View.GONE);
				} else {
					search_pic_pnl.setVisibility(View.VISIBLE);
					search_pic.setMaxWidth(instance._ImgMaxWidth);
					search_pic.setMaxHeight(instance._ImgMaxHeight);

					Constants.imageLoader.displayImage(instance.items.get(position).Logo, search_pic, Constants.imageLogosLoaderOptions);
					search_pic.setVisibility(View.VISIBLE);
					// On the 0 to 255 scale, an alpha of 100 dims a visited vacancy's logo.
					if (instance.items.get(position).isVisited) {
						search_pic.setAlpha(100);
					}
				}
			}
		}

		return v;  
	}

	public void Add(VacancyItem vacancyItem) {
		instance.items.add(vacancyItem);
	}

	public void AddAll(ArrayList<VacancyItem> vacancyItems) {
		instance.items.addAll(vacancyItems);
	}
}
