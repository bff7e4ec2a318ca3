/*
 * Backs a list of the user's favourite vacancies, built from the stored favourites and shown in
 * reverse of their stored order. setContext must run before the list is drawn: it fills items and,
 * in the same order, rebuilds the shared VacanciesPage list in VacancyItems, so a row position
 * matches a page index. getBackItemId and getNextItemId step from a position to its neighbour and
 * record the new position in SearchFilter. All members read and write the static shared instance
 * rather than the receiver.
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

public class FavoritesAdapter extends BaseAdapter {

	/**
	 * Filled only by setContext, Add and AddAll; positions here are the ones passed to getView and
	 * to the back/next lookups.
	 */
	public ArrayList<VacancyItem> items;
	private Context _Context;
	private static FavoritesAdapter instance;
	private int _ImgMaxWidth, _ImgMaxHeight;

	public static FavoritesAdapter getInstance() {
		if (instance == null) {
			instance = new FavoritesAdapter();
		}
		return instance;
	}

	public void setContext(Context p_Context){
		instance._Context = p_Context;
		instance.items = new ArrayList<VacancyItem>();

		// Logo bounds of 72 by 40 dip are converted to pixels once per context and applied in
		// getView.
		instance._ImgMaxWidth = Utils.getDip(72, instance._Context);
		instance._ImgMaxHeight = Utils.getDip(40, instance._Context);

		// Works on a copy, so reversing into items leaves the stored favourites list as it was.
		ArrayList<VacancyItem> itms = (ArrayList<VacancyItem>) Utils.getFavorites(instance._Context).get().clone(); //Clone de favoritos
		int size = itms.size();
		// With no favourites, items ends empty but VacanciesPage keeps whatever it held before.
		if (size > 0) {
			VacancyItems.getInstance().VacanciesPage().clear();
			// Walks from the end: for three stored favourites A, B, C, both items and
			// VacanciesPage become C, B, A.
			for (int i = size - 1; i >= 0; i--) {
				instance.items.add(itms.get(i));
				
				VacancyItemPage itmPg = new VacancyItemPage();
				itmPg.vac = itms.get(i);
				VacancyItems.getInstance().VacanciesPage().add(itmPg);     
			}
		}
	}

	@Override
	public int getCount() {   
		int count = 0;
		// Returns 0 rather than failing when the shared instance or its list has not been set up.
		if (instance != null){
			if (instance.items != null){
				count = instance.items.size();
			}
		}

		return count;
	}

	public String getBackItemId(int position) {
		String s = "";
		// Example: position 2 yields the id at 1 and records 1; position 0 yields "" and records
		// nothing.
		position -= 1;
		if (instance.items != null && position >= 0) {
			SearchFilter.getInstance().setPositionFavorites(position);
			s = instance.items.get(position).VacancyId;
		}
		return s;
	}

	public String getNextItemId(int position) {
		String s = "";
		position += 1;
		// At the last position, position+1 equals the size, so "" is returned and SearchFilter is
		// left unchanged.
		if (instance.items != null && instance.items.size() > position) {
			SearchFilter.getInstance().setPositionFavorites(position);
			s = instance.items.get(position).VacancyId;
		}
		return s;
	}

	@Override
	public VacancyItem getItem(int position) {
		VacancyItem o = null;
		// A position at or past the end gives null instead of an exception.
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
		// A fresh row is inflated on every call; convertView is not reused.
		View v = LayoutInflater.from(instance._Context).inflate(R.layout.row, null);

		VacancyItem o = items.get(position);  
		
		if (o != null) {

			TextView date_renew = (TextView) v.findViewById(R.id.date_renew);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView company = (TextView) v.findViewById(R.id.company);

			// Empty or missing values leave the layout's own text in place.
			if (date_renew != null && o.DateRenew != null && !o.DateRenew.equals("")) {
				date_renew.setText(o.DateRenew);
			}
			if (title != null && o.Title != null && !o.Title.equals("")) {
				title.setText(o.Title);
			}
			if (company != null && o.Company != null && !o.Company.equals("")) {
				company.setText(o.Company);
			}  	
			
			// An inscription mark takes precedence over the favourite mark; either one hides the
			// row_go icon.
			if (Utils.hasInscription(instance._Context, instance.items.get(position).VacancyId)) {
				((ImageView) v.findViewById(R.id.row_insc)).setVisibility(View.VISIBLE);
				((ImageView) v.findViewById(R.id.row_go)).setVisibility(View.GONE);
			} else {
				if (Utils.getFavorites(instance._Context).Keys().contains(instance.items.get(position).VacancyId)) {
					((ImageView) v.findViewById(R.id.row_fav)).setVisibility(View.VISIBLE);
					((ImageView) v.findViewById(R.id.row_go)).setVisibility(View.GONE);
				}
			}

			// Logos are shown only on devices not flagged low resolution and when grid images are
			// on; a missing or empty logo hides both the picture and its panel.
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
