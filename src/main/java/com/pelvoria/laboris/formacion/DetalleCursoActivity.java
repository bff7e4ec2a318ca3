/*
 * Shows the details of one course at a time in a swipeable pager, with one page for each course in
 * the list the user came from. The intent extra "PageOrigin" selects that list: "relacionados",
 * "home cursos", or anything else. State is shared through singletons. SearchCoursesFilter holds
 * the current position, id and url, and CourseItems holds the page lists and the course loaded
 * last. When a page is selected, those values are written to the filter and LoadCourse starts.
 * LoadCourse uses the detail already stored on the page or fetches it through LectivaServices,
 * then updates the inscription, status and navigation buttons. Each DetailFragment inflates its
 * page and calls back into BindDetail, which fills the text fields, the three tabs and the contact
 * web view.
 */
package com.pelvoria.laboris.formacion;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvoria.laboris.HomeActivity;
import com.pelvoria.laboris.R;
import com.pelvoria.laboris.SlideActivity;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.formacion.base.CourseDetail;
import com.pelvoria.laboris.formacion.base.CourseItem;
import com.pelvoria.laboris.formacion.base.CourseItemPage;
import com.pelvoria.laboris.formacion.base.CourseItems;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;
import com.pelvoria.laboris.formacion.data.CoursesAdapter;
import com.pelvoria.laboris.formacion.data.LectivaServices;
import com.pelvoria.laboris.formacion.data.RelatedsCoursesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the base class for _layoutId, _context, _PageName, _PageOrigin, _clickType, _spinner
 * and _dialog, which are used throughout this activity.
 */
public class DetalleCursoActivity extends CustomSlidingActivity {

	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * Status text taken from the "status" extra. When it is non-empty, the status button shows it
	 * in place of the inscription button (see LoadData and setInscriptionButtonVisibility).
	 */
	private String _Status = "";	
	
	/**
	 * The course detail read last; it is assigned by LoadData and by both phases of LoadCourse.
	 */
	CourseDetail _det = null;
		
	@Override
	public void onDestroy() {
		// Clears the pager and the captured scroll view; dispatchKeyEvent checks mdetail_scroll
		// for null before using it.
		mPager = null;
		mdetail_scroll = null;	
		super.onDestroy();				
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {	
		
		// These fields are set before super.onCreate, so they already hold this screen's values
		// while the base class's onCreate runs.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_COURSES_DETAIL;
		_layoutId = R.layout.formacion_detail;
		_context = this;
		_PageName = "Detalle de curso";
		
		super.onCreate(savedInstanceState);		
		
		Bundle extras = getIntent().getExtras();
		// When an extra is missing, _PageOrigin and _Status keep their earlier values; every
		// origin comparison below assumes _PageOrigin is not null.
		if (extras != null) {
			String value = extras.getString("PageOrigin");
			if(value != null){				
				_PageOrigin = value;
			}	
			value = extras.getString("status");
			if(value != null){				
				_Status = value;
			}
		}
		RelatedsCoursesAdapter.getInstance().setContext(_context);
		RelativeLayout formacion_detail_header = (RelativeLayout) findViewById(R.id.formacion_detail_header);
		RelativeLayout formacion_detail_bar_insc = (RelativeLayout) findViewById(R.id.formacion_detail_bar_insc);
		if(formacion_detail_header != null)
			formacion_detail_header.setBackgroundResource(R.layout.formacion_bg_bar_menu);
		if(formacion_detail_bar_insc != null){
			formacion_detail_bar_insc.setBackgroundResource(R.layout.formacion_bg_bar_menu);	
			// The inscription bar starts hidden; no code in this activity shows it again.
			formacion_detail_bar_insc.setVisibility(View.GONE);
		}
		TextView menu_title = (TextView) findViewById(R.id.menu_title);
		menu_title.setText(R.string.formacion_app_name);
		
		// Sets the inscription button and the "not available" label from the course cached in
		// CourseItems, before the pager exists.
		LoadData();
		
		ImageView action_share = (ImageView) findViewById(R.id.action_share);
		action_share.setVisibility(View.VISIBLE);
		// Builds a plain-text share: the subject and home text come from resources. A link is
		// appended after a blank line: the course URL from SearchCoursesFilter if it is non-empty,
		// otherwise Constants.AppMarketURLWeb. _clickType is set before DoTrackingAction runs so
		// the tracking records a detail-share click.
		action_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.shareContentFormacionTitle));
                StringBuilder strShareContent = new StringBuilder();
                sendIntent.setType("text/plain");               
                strShareContent.append(getResources().getText(R.string.shareContentFormacionHome));
                if (SearchCoursesFilter.getInstance().getUrl() != null  && !SearchCoursesFilter.getInstance().getUrl().equalsIgnoreCase("")) {
                    strShareContent.append(String.format("\n\n%s", Constants.getLectivaWebUrlShare(SearchCoursesFilter.getInstance().getUrl())));
                }
                else {
                    strShareContent.append(String.format("\n\n%s", Constants.AppMarketURLWeb));
                }
                sendIntent.putExtra(Intent.EXTRA_TEXT, strShareContent.toString());
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.shareTitle)));
                _clickType = Enumerators.TrackingClickType.Compartir_Detalle_Formacion;
				new DoTrackingAction().execute();				
            }
        });
		
		ImageButton action_Item_Back = (ImageButton) findViewById(R.id.formacion_action_Item_Back);
		action_Item_Back.setVisibility(View.VISIBLE);
		action_Item_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {							
				// Moves back only when not on the first page. ShowInscriptionDetail first makes
				// the pager and the navigation buttons visible again. Changing the page fires
				// onPageSelected, which loads that course.
				if (mPager.getCurrentItem() != 0){
					ShowInscriptionDetail();
					mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				}
			}
		});
    
		ImageButton action_Item_Next = (ImageButton) findViewById(R.id.formacion_action_Item_Next);
		action_Item_Next.setVisibility(View.VISIBLE);
		action_Item_Next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves forward only when not on the last page: with 5 pages and the current index
				// 4, nothing happens.
				if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1){
					ShowInscriptionDetail();
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				}
			}
		});
    
		Button button = (Button) findViewById(R.id.formacion_action_status);
    
		Button action_inscription = (Button) findViewById(R.id.formacion_action_inscription);
		  
		// Picks the list that drives the Back/Next state. For "relacionados" it uses the related
		// adapter's items and the related position. For "home cursos" items stays null, so the
		// buttons are left as the layout defines them. Any other origin uses CoursesAdapter items
		// with the general position.
		ArrayList<CourseItem> items = null;
		int position = -1;
		if (_PageOrigin.equalsIgnoreCase("relacionados")) {
			items = RelatedsCoursesAdapter.getInstance().items();
			position = SearchCoursesFilter.getInstance().getPositionRelateds();
		} else if (_PageOrigin.equalsIgnoreCase("home cursos")) {
			position = SearchCoursesFilter.getInstance().getPosition();
		} else {
			items = CoursesAdapter.getInstance().items;
			position = SearchCoursesFilter.getInstance().getPosition();
		}
      
		if (items != null)
		{
			// Worked cases with 3 items: position 2 disables Next and enables Back, and position 0
			// disables Back and enables Next. With a single item at position 0 both checks match,
			// so both buttons end up disabled.
			if (items.size() == position + 1){
				Utils.Desactivar(action_Item_Next, "ImageButton");
				Utils.Activar(action_Item_Back, "ImageButton");
			}
			
			if (position == 0) {
				
				Utils.Desactivar(action_Item_Back, "ImageButton");
				if (items.size() != position + 1){
					Utils.Activar(action_Item_Next, "ImageButton");
				}
			}
        }
		      
		// The label resource is parsed as HTML so any markup in it is rendered.
		action_inscription.setText(Html.fromHtml(getString(R.string.formacion_btnInscriptionText)));
	      
		mPager = (ViewPager) findViewById(R.id.formacion_detail_viewpager);
		// The adapter constructor builds every page from the CourseItems lists and puts the
		// currently loaded course onto the page at the stored position.
		mPagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
          
		// Registered before the setCurrentItem call below so that moving to the stored position
		// can reach onPageSelected.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				
				// Stores the new index as the general position, and also as the related position
				// for "relacionados". It then takes the course item from the list that matches the
				// origin ("home cursos" reads it from CourseItems.CoursesPage()), publishes its id
				// and url, and starts LoadCourse for that page.
				if(position>=0){				
					SearchCoursesFilter.getInstance().setPosition(position);
					CourseItem vItem = null;
					if (_PageOrigin.equalsIgnoreCase("relacionados")) {
						SearchCoursesFilter.getInstance().setPositionRelateds(position);
						vItem = RelatedsCoursesAdapter.getInstance().getItem(position);
					}
					else{
						if(!_PageOrigin.equalsIgnoreCase("home cursos")){
	             			vItem = CoursesAdapter.getInstance().getItem(position);
	             		}
						else
							vItem = CourseItems.getInstance().CoursesPage().get(position).cou;
					}
					// The id is what hasInscriptionCourse is checked against, and the url is what
					// the share button links to.
					SearchCoursesFilter.getInstance().setId(vItem.id);	
					SearchCoursesFilter.getInstance().setUrl(vItem.url);
					new LoadCourse().execute();
				}
			}
	          
        });
          
		// Opens the pager at the position saved in the filter, using the related position only for
		// "relacionados".
		int pos = 0;
		if(_PageOrigin.equalsIgnoreCase("relacionados"))
			pos = SearchCoursesFilter.getInstance().getPositionRelateds();
		else
			pos = SearchCoursesFilter.getInstance().getPosition();
		mPager.setCurrentItem(pos);    
		          
		// When the flag is set, SlideActivity is started on top without a transition animation.
		if(Constants.AppShowSlideActivity){
			Intent intent = new Intent(_context, SlideActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);						
			startActivity(intent);
	    }
	} 
	  
	/**
	 * Shows the pager, hides the separate detail scroll view, and makes the inscription and
	 * Back/Next buttons visible.
	 */
	private void ShowDetail()
	{
	    mPager.setVisibility(View.VISIBLE);
	    ScrollView formacion_detail_scroll = (ScrollView) findViewById(R.id.formacion_detail_scroll);
	    formacion_detail_scroll.setVisibility(View.GONE);
	      
	    Button action_inscription = (Button) findViewById(R.id.formacion_action_inscription);
	    action_inscription.setVisibility(View.VISIBLE);
	    
	    ImageButton action_Item_Next = (ImageButton) findViewById(R.id.formacion_action_Item_Next);
	    action_Item_Next.setVisibility(View.VISIBLE);
	    
	    ImageButton action_Item_Back = (ImageButton) findViewById(R.id.formacion_action_Item_Back);
	    action_Item_Back.setVisibility(View.VISIBLE);
  
	}
	  
	/**
	 * The exact inverse of ShowDetail: hides the pager and the buttons and shows the separate
	 * scroll view.
	 */
	private void HideDetail()
	{
	    mPager.setVisibility(View.GONE);  
	    ScrollView formacion_detail_scroll = (ScrollView) findViewById(R.id.formacion_detail_scroll);
	    formacion_detail_scroll.setVisibility(View.VISIBLE);
	      
	    Button action_inscription = (Button) findViewById(R.id.formacion_action_inscription);
	    action_inscription.setVisibility(View.GONE);
	    
	    ImageButton action_Item_Next = (ImageButton) findViewById(R.id.formacion_action_Item_Next);
	    action_Item_Next.setVisibility(View.GONE);
	    
	    ImageButton action_Item_Back = (ImageButton) findViewById(R.id.formacion_action_Item_Back);
	    action_Item_Back.setVisibility(View.GONE);
  
	}
	  
	private void ShowInscriptionDetail()
	{
		ShowDetail();
	}
  
	/**
	 * Scroll view of the first page bound with a loaded detail. It is captured only while null, so
	 * later pages do not replace it; the volume keys scroll it.
	 */
	ScrollView mdetail_scroll;
	  
	/**
	 * Called from each DetailFragment's onCreateView with that page's inflated view. The title and
	 * picture come from the list item (cou). Every other field, the tabs and the contact web view
	 * are bound only when detail.detail is non-null. At the end, the page's status can replace the
	 * inscription button.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "CutPasteId" })
	public void BindDetail(final View v, final CourseItemPage detail)
	{
		ScrollView detail_2_scroll = (ScrollView) v.findViewById(R.id.formacion_detail_2_scroll);   
		// Starts each bound page scrolled to its top.
		detail_2_scroll.fullScroll(View.FOCUS_UP);

		TextView detail_2_title = (TextView) v.findViewById(R.id.formacion_detail_2_title);
		if(detail.cou != null)
			detail_2_title.setText(detail.cou.name);
		ImageView detail_2_pic = (ImageView) v.findViewById(R.id.formacion_detail_2_pic);
		// The list item's logo is used unless the device is flagged as low resolution, and it is
		// capped at 90x50 dip.
		if(!Constants.HasLowResolution && detail.cou != null && detail.cou.image != null && !detail.cou.image.equalsIgnoreCase("")){
			detail_2_pic.setMaxWidth(Utils.getDip(90,_context));  
            detail_2_pic.setMaxHeight(Utils.getDip(50,_context));
			Constants.imageLoader.displayImage(detail.cou.image, detail_2_pic, Constants.imageLogosLoaderOptions);
			detail_2_pic.setVisibility(View.VISIBLE);
		}
  
		if (detail.detail != null)
		{	
			// This reads the course id from SearchCoursesFilter, not from the detail passed here.
			setInscriptionButtonVisibility(detail.detail);
		  
			if(mdetail_scroll == null)
				mdetail_scroll = (ScrollView) v.findViewById(R.id.formacion_detail_2_scroll);
			
			// Falls back to the detail's own image only when the block above left the picture
			// hidden. Image must not be null here.
			if(!Constants.HasLowResolution && detail_2_pic.getVisibility() == View.GONE && !detail.detail.Image.equalsIgnoreCase("")){
				detail_2_pic.setMaxWidth(Utils.getDip(90,_context)); 
	            detail_2_pic.setMaxHeight(Utils.getDip(50,_context));
				Constants.imageLoader.displayImage(detail.detail.Image, detail_2_pic, Constants.imageLogosLoaderOptions);
				detail_2_pic.setVisibility(android.view.View.VISIBLE);
			}
		  
			final LinearLayout formacion_detail_2_vacancy = (LinearLayout) v.findViewById(R.id.formacion_detail_2_vacancy);
			  
			final LinearLayout detail_2_loading_progress = (LinearLayout) v.findViewById(R.id.formacion_detail_2_loading_progress);
			// Swaps the loading placeholder for the content once detail data is available.
			detail_2_loading_progress.setVisibility(View.GONE);
			final LinearLayout detail_2_layout_content = (LinearLayout) v.findViewById(R.id.formacion_detail_2_layout_content);
			detail_2_layout_content.setVisibility(View.VISIBLE);
			  
			LinearLayout formacion_detail_2_tabs_pnl = (LinearLayout) v.findViewById(R.id.formacion_detail_2_tabs_pnl);
			formacion_detail_2_tabs_pnl.setVisibility(View.VISIBLE);
		  
			TextView formacion_detail_2_DegreeAndPlace = (TextView) v.findViewById(R.id.formacion_detail_2_DegreeAndPlace);
			formacion_detail_2_DegreeAndPlace.setText(detail.detail.DegreeAndPlace);
			// The same pattern repeats below: each text view is shown only when its string is
			// non-empty. Because equalsIgnoreCase is called on them, these CourseDetail strings
			// must not be null.
			formacion_detail_2_DegreeAndPlace.setVisibility(detail.detail.DegreeAndPlace.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			TextView formacion_detail_2_OldPrice = (TextView) v.findViewById(R.id.formacion_detail_2_OldPrice);
			formacion_detail_2_OldPrice.setText(detail.detail.OldPrice);
			formacion_detail_2_OldPrice.setVisibility(detail.detail.OldPrice.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
			// The strike-through flag is ORed into the existing paint flags so the other flags are
			// kept.
			formacion_detail_2_OldPrice.setPaintFlags(formacion_detail_2_OldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			TextView formacion_detail_2_Price = (TextView) v.findViewById(R.id.formacion_detail_2_Price);
			formacion_detail_2_Price.setText(detail.detail.Price);
			formacion_detail_2_Price.setVisibility(detail.detail.Price.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			TextView formacion_detail_2_Promotion = (TextView) v.findViewById(R.id.formacion_detail_2_Promotion);
			// Example: Promotion "10%" with PromotionDetail "hoy" gives "10%: hoy", and an empty
			// PromotionDetail gives just "10%". An empty Promotion gives an empty, hidden view.
			formacion_detail_2_Promotion.setText(detail.detail.Promotion.equalsIgnoreCase("") ? "" : ( detail.detail.Promotion + (detail.detail.PromotionDetail.equalsIgnoreCase("") ? "" : (": "+ detail.detail.PromotionDetail))));
			formacion_detail_2_Promotion.setVisibility(detail.detail.Promotion.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			TextView formacion_detail_2_Summary = (TextView) v.findViewById(R.id.formacion_detail_2_Summary);
			formacion_detail_2_Summary.setText(detail.detail.Summary);
			formacion_detail_2_Summary.setVisibility(detail.detail.Summary.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			TextView formacion_detail_2_description = (TextView) v.findViewById(R.id.formacion_detail_2_description);
			// Its visibility is controlled by the tabs below, not by whether the text is empty.
			formacion_detail_2_description.setText(detail.detail.Description);
		  
			TextView formacion_detail_2_info_Duration = (TextView) v.findViewById(R.id.formacion_detail_2_info_Duration);
			// A non-empty Duration is prefixed with "Duración: ", e.g. "40 h" becomes "Duración:
			// 40 h".
			formacion_detail_2_info_Duration.setText(detail.detail.Duration.equalsIgnoreCase("") ? "" : ("Duraci\u00f3n: " + detail.detail.Duration));
			formacion_detail_2_info_Duration.setVisibility(detail.detail.Duration.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			TextView formacion_detail_2_info_ExtraFields = (TextView) v.findViewById(R.id.formacion_detail_2_info_ExtraFields);
			formacion_detail_2_info_ExtraFields.setText(detail.detail.ExtraFields);
			formacion_detail_2_info_ExtraFields.setVisibility(detail.detail.ExtraFields.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			TextView formacion_detail_2_info_text = (TextView) v.findViewById(R.id.formacion_detail_2_info_text);
			formacion_detail_2_info_text.setText(detail.detail.MasInfo);
			formacion_detail_2_info_text.setVisibility(detail.detail.MasInfo.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			TextView formacion_detail_2_info_RestrictionsFields = (TextView) v.findViewById(R.id.formacion_detail_2_info_RestrictionsFields);
			formacion_detail_2_info_RestrictionsFields.setText(detail.detail.RestrictionsFields);
			formacion_detail_2_info_RestrictionsFields.setVisibility(detail.detail.RestrictionsFields.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			TextView formacion_detail_2_info_Restrictions = (TextView) v.findViewById(R.id.formacion_detail_2_info_Restrictions);
			// GetRestrictions is called twice, once for the text and once for the visibility test.
			formacion_detail_2_info_Restrictions.setText(detail.detail.GetRestrictions());
			formacion_detail_2_info_Restrictions.setVisibility(detail.detail.GetRestrictions().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
		  
			// CONTACT - HTML //__________________________________________________________
			final LinearLayout formacion_detail_2_contact = (LinearLayout) v.findViewById(R.id.formacion_detail_2_contact);
			final LinearLayout formacion_detail_2_info = (LinearLayout) v.findViewById(R.id.formacion_detail_2_info);
		  
			final LinearLayout formacion_detail_2_tabsel_1 = (LinearLayout) v.findViewById(R.id.formacion_detail_2_tabsel_1);
			final LinearLayout formacion_detail_2_tabsel_2 = (LinearLayout) v.findViewById(R.id.formacion_detail_2_tabsel_2);
			final LinearLayout formacion_detail_2_tabsel_3 = (LinearLayout) v.findViewById(R.id.formacion_detail_2_tabsel_3);
		  
			final LinearLayout formacion_detail_2_loading_contact = (LinearLayout) v.findViewById(R.id.formacion_detail_2_loading_contact);
			final ProgressBar formacion_detail_2_progressbar = (ProgressBar) v.findViewById(R.id.formacion_detail_2_progressbar);
		
			WebView formacion_detail_2_html = (WebView) v.findViewById(R.id.formacion_detail_2_html);
			formacion_detail_2_html.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// The contact page is loaded with JavaScript enabled, fitted to its overview width,
			// and with the user agent set to the string "Android".
			formacion_detail_2_html.getSettings().setJavaScriptEnabled(true);
			formacion_detail_2_html.getSettings().setLoadWithOverviewMode(true);   
			formacion_detail_2_html.getSettings().setUserAgentString("Android");
		  
			// Gives the web view focus on touch down and up. It returns false so the web view
			// still handles the touch itself.
			formacion_detail_2_html.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
							if (!v.hasFocus()) {
								v.requestFocus();
							}
							break;
					}
					return false;
				}
			  });
		  
			formacion_detail_2_html.setWebViewClient(new WebViewClient() {       
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean override = true;
					if(!Utils.InternetAvailable(_context)){
						override = true;					
					}
					else{
						if(url.contains("f.aspx") || url.contains("r.aspx"))
							override = false;
						
						if(override){
	         				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  
	                     		Uri.parse(url));  
	         				Constants.CurrentActivity.startActivity(intent);
	         			}
	         			else
	         				view.loadUrl(url);
					}
					return override;
           		}
				
				@Override
				public void onReceivedError(WebView view, int errorCod, String description, String failingUrl) {
					// On a load error the contact panel stays hidden.
					formacion_detail_2_contact.setVisibility(View.GONE);
				}
			});
		  
			formacion_detail_2_html.setWebChromeClient(new WebChromeClient() {
				// Each update hides the contact panel and shows the loader, then resets the bar to
				// 0 and adds the progress, so the bar shows the current percentage. The window
				// progress is scaled by 1000 because Activity.setProgress expects 0 to 10000. At
				// 100 the loader is hidden and the contact panel is shown.
				public void onProgressChanged(WebView view, int progress) {
					formacion_detail_2_contact.setVisibility(View.GONE);
					formacion_detail_2_progressbar.setProgress(0);
					formacion_detail_2_loading_contact.setVisibility(View.VISIBLE);
					setProgress(progress * 1000);
					formacion_detail_2_progressbar.incrementProgressBy(progress);
					if (progress == 100) {
						formacion_detail_2_loading_contact.setVisibility(View.GONE);
						formacion_detail_2_contact.setVisibility(View.VISIBLE);
					}
				}
			  });
		  
			// The contact URL for this course id is loaded only while the panel is hidden.
			// detail.cou must be non-null here.
			if(formacion_detail_2_contact.getVisibility() == View.GONE){
				formacion_detail_2_html
				.loadUrl(SearchCoursesFilter.getInstance().GetContactURL(detail.cou.id));
			}
			    
			// The default tab is the first one. Its indicator is 8 px high against 3 px for the
			// others, and the info and description blocks are hidden.
			formacion_detail_2_info.setVisibility(View.GONE);    
			formacion_detail_2_description.setVisibility(View.GONE);
		  
			formacion_detail_2_tabsel_1.getLayoutParams().height = 8;
			formacion_detail_2_tabsel_1.requestLayout();
			formacion_detail_2_tabsel_2.getLayoutParams().height = 3;
			formacion_detail_2_tabsel_2.requestLayout();
			formacion_detail_2_tabsel_3.getLayoutParams().height = 3;
			formacion_detail_2_tabsel_3.requestLayout();
		  
			Button formacion_detail_2_tab_1_btn = (Button) v.findViewById(R.id.formacion_detail_2_tab_1_btn);
			// Tab 1 shows the contact panel and hides info and description. Tabs 2 and 3 switch
			// between info and description and leave the contact panel's visibility as it is.
			formacion_detail_2_tab_1_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					formacion_detail_2_tabsel_1.getLayoutParams().height = 8;
					formacion_detail_2_tabsel_1.requestLayout();
					formacion_detail_2_tabsel_2.getLayoutParams().height = 3;
					formacion_detail_2_tabsel_2.requestLayout();
					formacion_detail_2_tabsel_3.getLayoutParams().height = 3;
					formacion_detail_2_tabsel_3.requestLayout();
		            
					formacion_detail_2_contact.setVisibility(View.VISIBLE);
		            
					formacion_detail_2_info.setVisibility(View.GONE);
					formacion_detail_2_description.setVisibility(View.GONE);

				}
			});
		  
			Button formacion_detail_2_tab_2_btn = (Button) v.findViewById(R.id.formacion_detail_2_tab_2_btn);
			formacion_detail_2_tab_2_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					formacion_detail_2_tabsel_1.getLayoutParams().height = 3;
					formacion_detail_2_tabsel_1.requestLayout();
					formacion_detail_2_tabsel_2.getLayoutParams().height = 8;
					formacion_detail_2_tabsel_2.requestLayout();
					formacion_detail_2_tabsel_3.getLayoutParams().height = 3;
					formacion_detail_2_tabsel_3.requestLayout();
			      		
					formacion_detail_2_info.setVisibility(View.VISIBLE);
					formacion_detail_2_description.setVisibility(View.GONE);
		            
				}
			});
		    
			Button formacion_detail_2_tab_3_btn = (Button) v.findViewById(R.id.formacion_detail_2_tab_3_btn);
		    formacion_detail_2_tab_3_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {		      			
					formacion_detail_2_tabsel_1.getLayoutParams().height = 3;
					formacion_detail_2_tabsel_1.requestLayout();
					formacion_detail_2_tabsel_2.getLayoutParams().height = 3;
					formacion_detail_2_tabsel_2.requestLayout();
					formacion_detail_2_tabsel_3.getLayoutParams().height = 8;
					formacion_detail_2_tabsel_3.requestLayout();
		             
					formacion_detail_2_info.setVisibility(View.GONE);
					formacion_detail_2_description.setVisibility(View.VISIBLE);

				}
			});
		  
		    // Moves focus to the vacancy block once binding is done.
		    formacion_detail_2_vacancy.requestFocus();
		     
		}
		// Runs even when detail.detail is null: a non-empty page status shows the status button
		// with that text and hides the inscription button.
		Button action_status = (Button) findViewById(R.id.formacion_action_status);
		
		if(detail.status != null && !detail.status.equalsIgnoreCase("")){
			action_status.setVisibility(View.VISIBLE);
			action_status.setText(detail.status);
			findViewById(R.id.formacion_action_inscription).setVisibility(View.GONE);
		}
	}
	  
	/**
	 * Four cases. Inscribed with a status: the status button shows _Status. Inscribed without a
	 * status: it shows formacion_inscrito. Not inscribed with a status: the status is shown and
	 * the inscription button is left as it was. Not inscribed without a status: the status is
	 * hidden and the inscription button is shown.
	 */
	private void setInscriptionButtonVisibility(CourseDetail det)
	{
		Button action_status = (Button) findViewById(R.id.formacion_action_status);
		
	    boolean hasInscription = Utils.hasInscriptionCourse(_context, SearchCoursesFilter.getInstance().getId());
	    if(hasInscription)
	    	findViewById(R.id.formacion_action_inscription).setVisibility(View.GONE);
	    
	    if (hasInscription)
	    {
	    	if (_Status != null && !_Status.equalsIgnoreCase("")) {
	    		action_status.setText(_Status);
	    	} else {
	    		action_status.setText(getString(R.string.formacion_inscrito));
	    	}
	    	action_status.setVisibility(View.VISIBLE);
	    }
	    else {
	    	if (_Status != null && !_Status.equalsIgnoreCase("")) {
	    		action_status.setText(_Status);
	    		action_status.setVisibility(View.VISIBLE);
	    	} else {
	    		action_status.setVisibility(View.GONE);
	    		findViewById(R.id.formacion_action_inscription).setVisibility(View.VISIBLE);
	    	}
	    }
	}
  
	/**
	 * If CourseItems already holds a course, the inscription button is shown unless the user is
	 * inscribed or a status was passed, and the "not available" label is hidden. Otherwise the
	 * label is shown and the button becomes INVISIBLE, so it still takes up space.
	 */
	private void LoadData(){
    
		Button action_inscription = (Button) findViewById(R.id.formacion_action_inscription);
		TextView course_no_disponible = (TextView) findViewById(R.id.course_no_disponible);
    
		if(CourseItems.getInstance().getCourse() != null)
		{
			_det = CourseItems.getInstance().getCourse();
			action_inscription.setVisibility(View.VISIBLE);
			if(Utils.hasInscriptionCourse(_context, SearchCoursesFilter.getInstance().getId()))
	    		action_inscription.setVisibility(View.GONE);
			if (_Status != null && !_Status.equalsIgnoreCase("")) {
				action_inscription.setVisibility(View.GONE);
				Button action_status = (Button) findViewById(R.id.formacion_action_status);
		    	action_status.setVisibility(View.VISIBLE);
			}
			course_no_disponible.setVisibility(View.GONE);
		}
		else{
			course_no_disponible.setVisibility(View.VISIBLE);
			action_inscription.setVisibility(View.INVISIBLE);
		}
	}
	  
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
	    // Determine what the key is...
	    int action = event.getAction();
	    int keyCode = event.getKeyCode();
	    switch (keyCode)
	    {
	        case KeyEvent.KEYCODE_VOLUME_UP:
			    if (action == KeyEvent.ACTION_DOWN) {
			    	if(mdetail_scroll != null)
			    		mdetail_scroll.fullScroll(ScrollView.FOCUS_UP);
			    }
	            break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            if (action == KeyEvent.ACTION_DOWN) {
	            	if(mdetail_scroll != null)
		            	mdetail_scroll.fullScroll(ScrollView.FOCUS_DOWN);
	            }
	            break;
	        default:
	        	result = super.dispatchKeyEvent(event);
		    	break;
	    }
	   return result;
	}
  
	/**
	 * Page fragment holding one CourseItemPage. Its view is built by the host activity's
	 * BindDetail, so it can only be attached to a DetalleCursoActivity.
	 */
	@SuppressLint("ValidFragment")
	public static class DetailFragment extends Fragment {
    
	    /**
	     * Starts as an empty page when the no-argument constructor is used, until saved state
	     * replaces it in onCreateView.
	     */
	    private CourseItemPage mCourseDetail = new CourseItemPage();
	    
	    public DetailFragment() {       
	        super();
	    }
	    
	    public DetailFragment(CourseItemPage v) {       
	        super();
	        // Stores the result of v.Clone() and asks to be retained across configuration changes.
	        mCourseDetail = v.Clone();
	        setRetainInstance(true);
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
	        if (savedInstanceState != null) {  
	        	// Saved state takes priority over the constructor value; it is restored under the
	        	// same "mCourseDetail" key written in onSaveInstanceState.
	        	mCourseDetail = (CourseItemPage) savedInstanceState.getSerializable("mCourseDetail");
	        }
	        CourseItemPage detail = mCourseDetail;
	    
	        View v = inflater.inflate(R.layout.formacion_detail_pageviewer, container, false);      
	        ScrollView detail_2_scroll = (ScrollView) v.findViewById(R.id.formacion_detail_2_scroll);
	        ((DetalleCursoActivity) getActivity()).BindDetail(v, detail);           
	      
	        // The fragment's view is the scroll view found in the inflated page layout.
	        return detail_2_scroll;
	    }
	    
	    @Override 
	    public void onSaveInstanceState (Bundle outState) {
	        super.onSaveInstanceState(outState);       
	        outState.putSerializable("mCourseDetail", mCourseDetail);
	    } 
	}
  
	  /**
	   * Builds every page fragment up front from the CourseItems lists. It first stores the
	   * currently loaded course on the page at the current position, so that page has its detail
	   * before the first bind. "relacionados" uses the related position and any origin other than
	   * "home cursos" uses the general position, and both read CoursesPageSearch. "home cursos"
	   * reads CoursesPage.
	   */
	  public class DetailPagerAdapter extends FragmentStatePagerAdapter {
	      private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	      public DetailPagerAdapter( FragmentManager fm ) {
	          super( fm );
	          int position;
	          if(_PageOrigin.equalsIgnoreCase("relacionados")){
	              position = SearchCoursesFilter.getInstance().getPositionRelateds();
	              CourseItems.getInstance().CoursesPageSearch().get(position).detail = CourseItems.getInstance().getCourse();
	              for (CourseItemPage h : CourseItems.getInstance().CoursesPageSearch()) {            
	                  mFragments.add(new DetailFragment(h));
	              }
	          } else if (_PageOrigin.equalsIgnoreCase("home cursos")) {
	              position = SearchCoursesFilter.getInstance().getPosition();
	              CourseItems.getInstance().CoursesPage().get(position).detail = CourseItems.getInstance().getCourse();
	              for (CourseItemPage h : CourseItems.getInstance().CoursesPage()) {
	          	
	                  mFragments.add(new DetailFragment(h));
	              }
	          } else {
	              position = SearchCoursesFilter.getInstance().getPosition();
	              CourseItems.getInstance().CoursesPageSearch().get(position).detail = CourseItems.getInstance().getCourse();
	              for (CourseItemPage h : CourseItems.getInstance().CoursesPageSearch()) {            
	                  mFragments.add(new DetailFragment(h));
	              }  
	          } 
	      }
	    
	      /**
	       * Rebuilds the fragment list like the constructor but with two branches: every origin
	       * except "relacionados", including "home cursos", uses the general position and
	       * CoursesPageSearch.
	       */
	      public void setContent() {
          
              mFragments.clear();
              int position;
              if(_PageOrigin.equalsIgnoreCase("relacionados")){
                  position = SearchCoursesFilter.getInstance().getPositionRelateds();
                  CourseItems.getInstance().CoursesPageSearch().get(position).detail = CourseItems.getInstance().getCourse();
                  for (CourseItemPage h : CourseItems.getInstance().CoursesPageSearch()) {            
                      mFragments.add(new DetailFragment(h));
                  }
              } else {
                  position = SearchCoursesFilter.getInstance().getPosition();
                  CourseItems.getInstance().CoursesPageSearch().get(position).detail = CourseItems.getInstance().getCourse();
                  for (CourseItemPage h : CourseItems.getInstance().CoursesPageSearch()) {            
                      mFragments.add(new DetailFragment(h));
                  }
              } 
          }
	    
	      @Override
	      public int getCount() {
	          return mFragments.size();
	      }

	      @Override
	      public int getItemPosition(Object object)
	      {
	          // Returning POSITION_NONE makes notifyDataSetChanged recreate every page, which is
	          // how LoadCourse gets a page rebound after storing its detail.
	          return POSITION_NONE;
	      }
	    
	      @Override
	      public Fragment getItem( int position ) {
	          // Returns the fragment built for that index instead of creating one; an index
	          // outside the list throws.
	          Fragment fragment = mFragments.get( position );
	          fragment.setRetainInstance( true );
	          return ( fragment );
	      }
	  }

		@Override
		public void onBackPressed() {
		    // If this activity is the only one in its task, back opens HomeActivity with CLEAR_TOP
		    // and SINGLE_TOP and finishes this one, so the user lands on the home screen instead
		    // of leaving the app. Otherwise normal back handling applies.
		    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		    
		    if (taskInfo != null && taskInfo.size() > 0 && taskInfo.get(0).numActivities == 1)
		    {
		    	Intent lIntent = new Intent(_context, HomeActivity.class);
				lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				_context.startActivity(lIntent);
		        finish();
		    }
		    else
		    	super.onBackPressed();
		}
		
		public void onDoubleTap() {		
			
		}
	  
	  /**
	   * Loads the detail for the selected page. The background step prefers the detail already
	   * stored on the page's fragment and falls back to LectivaServices.getCourse. The UI step
	   * updates the page, the buttons and the navigation state.
	   */
	  private class LoadCourse extends AsyncTask<Void,Void,Boolean> {

	      @Override
	      protected void onPreExecute() {
	      }

	      @Override
	      protected Boolean doInBackground(final Void... args) {	      	  
	      	
	    	boolean result = false;
	    	int position;
	    	if(_PageOrigin.equalsIgnoreCase("relacionados"))
				position = SearchCoursesFilter.getInstance().getPositionRelateds();
			else
				position = SearchCoursesFilter.getInstance().getPosition();
			// Looks up the detail through the pager adapter's fragment at the position that
			// matches the origin.
			final CourseDetail det = ((DetailFragment)((DetailPagerAdapter) mPagerAdapter).getItem(position)).mCourseDetail.detail;
			_det = det;
		
			// A stored detail with a non-empty Name counts as loaded and becomes the current
			// course without a fetch. Name must not be null.
			if(det!=null &&  !det.Name.equalsIgnoreCase("")){
				CourseItems.getInstance().setCourse(det);	
				result = true;
			}
			else {
				result = LectivaServices.getCourse(_context);
	       }       
	          return result;
	      }

	      @Override
	      protected void onPostExecute(final Boolean result) {	      
		       
	          // Skips all UI work when the activity is already finishing.
	          if(isFinishing())
	              return;
	          
	          Button action_inscription = (Button) findViewById(R.id.formacion_action_inscription);
	          TextView vacancy_no_disponible = (TextView) findViewById(R.id.course_no_disponible);
	          
	          ArrayList<CourseItem> items = null;
	          int position = -1;
	          // Same origin selection as in onCreate. For "home cursos" items stays null, so only
	          // the position is set and the navigation buttons are not touched.
	          if (_PageOrigin.equalsIgnoreCase("relacionados")) {
	      		items = RelatedsCoursesAdapter.getInstance().items();
	      		position = SearchCoursesFilter.getInstance().getPositionRelateds();
	          }else{
	        	if(_PageOrigin.equalsIgnoreCase("home cursos")){
	        		
	        	}
	        	else 
	        		items = CoursesAdapter.getInstance().items;
	      		position = SearchCoursesFilter.getInstance().getPosition();
	          }
	                  
	          if(result){
	        	_spinner.Hide();
	        	vacancy_no_disponible.setVisibility(View.GONE);
	      			      			
	      			final CourseDetail det = ((DetailFragment)((DetailPagerAdapter) mPagerAdapter).getItem(position)).mCourseDetail.detail;
	      			_det = det;
	      			   
	      			// When the page had no usable detail, the fetched course is stored on its
	      			// fragment and the adapter is notified. Because of POSITION_NONE the pages are
	      			// rebuilt and BindDetail runs again with data.
	      			if (det==null || det.Name.equalsIgnoreCase("")) {
	      				((DetailFragment)((DetailPagerAdapter) mPagerAdapter).getItem(position)).mCourseDetail.detail = CourseItems.getInstance().getCourse();
	      				((DetailPagerAdapter) mPagerAdapter).notifyDataSetChanged();
	      			}
	      			
	      			// det is null here only when the page had no stored detail, so the fetched
	      			// course is used for the button state instead.
	      			CourseDetail details = det;
	      			if (details == null) {
	      				details = CourseItems.getInstance().getCourse();
	      			}
	      			
	      			setInscriptionButtonVisibility(details);
	      			   
	      		
	          }
	          else{      			  	          			
	              // On failure the inscription button is hidden, the "not available" label is
	              // shown, and a dialog reports that there is no data.
	              action_inscription.setVisibility(View.GONE);
	              vacancy_no_disponible.setVisibility(View.VISIBLE);            
	              _spinner.Hide();
	              _dialog.SetMessage("No hay datos para mostrar");		                    
	              _dialog.show();
	          }
	          
	        	    
	          if (items != null)
	          {
	          	ImageButton action_Item_Next = (ImageButton) findViewById(R.id.formacion_action_Item_Next);
	          	ImageButton action_Item_Back = (ImageButton) findViewById(R.id.formacion_action_Item_Back);  
	          	
	          	// Both buttons are enabled first and then the end rules from onCreate are applied.
	          	// For example, with 4 items position 3 disables Next, and position 0 disables
	          	// Back.
	          	Utils.Activar(action_Item_Back, "ImageButton");
	          	Utils.Activar(action_Item_Next, "ImageButton");
	          	
		          	if (items.size() == position + 1){
		          		Utils.Desactivar(action_Item_Next, "ImageButton");
		          		Utils.Activar(action_Item_Back, "ImageButton");
		          	}
	          	
		          	if (position == 0) {
		          		Utils.Desactivar(action_Item_Back, "ImageButton");
		          		if (items.size() != position + 1){
		          			Utils.Activar(action_Item_Next, "ImageButton");
		          		}
		          	}
          	}
	      }
	    }
}
