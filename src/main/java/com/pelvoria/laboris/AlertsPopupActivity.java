/*
 * Asks whether to add an alert. The header depends on the optional "AlertOrigin" extra, which
 * defaults to Favorite. On OK with a current vacancy, a fresh AlertsActionFilter is filled from
 * that vacancy, the GCM registration id and the app user id, and the result code AlertAdd is
 * returned. Otherwise, and on cancel, the result code is 0.
 */
package com.pelvoria.laboris;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Inscription;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.AlertsActionFilter;
import com.google.android.gcm.GCMRegistrar;

public class AlertsPopupActivity extends ActivityBase {
	
	/**
	 * Holds the origin string, which is also sent as the button origin id. It is reset to Favorite
	 * in onCreate before the extras are read.
	 */
	String _AlertOrigin = Enumerators.AlertOrigin.Favorite;
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base onCreate already sees the flag turned off.
		_setDefaultTheme = false;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alerts_add);
		
		_context = this;
		_AlertOrigin = Enumerators.AlertOrigin.Favorite;
        final Bundle extras = getIntent().getExtras();
        if(extras != null){
        	String value = extras.getString("AlertOrigin");
        	if(value != null) _AlertOrigin = value;
        }
        
        // Only the Inscription origin changes the layout: the favorite header is hidden, and the
        // inscription header shows the image and message from the Inscription singleton.
        if(_AlertOrigin.equalsIgnoreCase(Enumerators.AlertOrigin.Inscription)){
        	LinearLayout alerts_add_header_favorite = (LinearLayout) findViewById(R.id.alerts_add_header_favorite);
        	alerts_add_header_favorite.setVisibility(View.GONE);
        	
        	LinearLayout alerts_add_header_inscription = (LinearLayout) findViewById(R.id.alerts_add_header_inscription);
        	alerts_add_header_inscription.setVisibility(View.VISIBLE);
        	
        	ImageView alerts_add_incription_img = (ImageView) findViewById(R.id.alerts_add_incription_img);
        	alerts_add_incription_img.setImageResource(Inscription.getInstance().Image());
        	
            TextView alerts_add_incription_text = (TextView) findViewById(R.id.alerts_add_incription_text);
            alerts_add_incription_text.setText(Inscription.getInstance().MessageTitle());
        }
        
        Button alerts_add_filters_btn_ok = (Button) findViewById(R.id.alerts_add_filters_btn_ok);
        alerts_add_filters_btn_ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				// The result intent carries no extras; the caller learns the outcome only from the
				// result code.
				Intent i = new Intent(AlertsPopupActivity.this, AlertsPopupActivity.class);
				
				if(VacancyItems.getInstance().getVacancy() != null ){
					// getInstance(true) is called before the setters, so the filter starts from a
					// fresh instance. Page origin and step ids are stored as the strings "4" and
					// "3", and the notification type as byte 2.
					AlertsActionFilter.getInstance(true);
					AlertsActionFilter.getInstance().setAlertMobile(true);
					AlertsActionFilter.getInstance().set_NotificationTypeId((byte) 2);
					AlertsActionFilter.getInstance().set_PageOriginId(String.format("%d", 4));
					AlertsActionFilter.getInstance().set_ButtonOriginId(_AlertOrigin);
					AlertsActionFilter.getInstance().setCategoryId(VacancyItems.getInstance().getVacancy().CategoryId);
					AlertsActionFilter.getInstance().setSubcategoryId(VacancyItems.getInstance().getVacancy().SubcategoryId);
					AlertsActionFilter.getInstance().setProvinceId(VacancyItems.getInstance().getVacancy().ProvinceId);
					// GCMRegistrar.getRegistrationId returns an empty string when the device has
					// no stored registration.
					AlertsActionFilter.getInstance().setDeviceTokenId(GCMRegistrar.getRegistrationId(_context));
					AlertsActionFilter.getInstance().setUserId(Constants.AppUserId());
					AlertsActionFilter.getInstance().set_StepId(String.format("%d", 3));
					setResult(Enumerators.ActivityAction.AlertAdd, i);	
				}
				else{
					// Without a current vacancy the filter is left untouched and the result is 0,
					// the same as cancel.
					setResult(0, i);
				}
				finish();
			}
        });
        
        Button alerts_add_filters_btn_ko = (Button) findViewById(R.id.alerts_add_filters_btn_ko);
        alerts_add_filters_btn_ko.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i = new Intent(AlertsPopupActivity.this, AlertsPopupActivity.class);
				setResult(0, i);
				finish();
			}
        });
        
	}
}
