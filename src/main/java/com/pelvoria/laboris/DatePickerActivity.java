/*
 * Edits the date held by the shared CVFilter singleton with a DatePicker. onCreate sets the picker
 * from the stored date string. Save writes the picker's date back as a string and returns
 * RESULT_OK. Cancel closes without setting a result, so the caller gets RESULT_CANCELED and the
 * filter keeps its old value.
 */
package com.pelvoria.laboris;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.CVFilter;

import java.util.Calendar;
import java.util.Date;

public class DatePickerActivity extends ActivityBase 
{
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	_setDefaultTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datepicker); 
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        {
			setFinishOnTouchOutside(false);
		}
        
        final DatePicker datepicker_1 = (DatePicker) findViewById(R.id.datepicker_1);
        // The stored string is read as day/month/year; for example "12/05/1990" splits into
        // {"12","05","1990"}, giving a month argument of 4 after subtracting one for Date's
        // zero-based months.
        String[] datestr = CVFilter.getInstance().getDate().split("/");
        
        // Any other shape, such as an empty string, which splits into a single element, falls back
        // to month 0, day 1 and a year argument thirty below the current calendar year.
        if (datestr != null && datestr.length == 3)
        	Utils.setDateOnPicker(datepicker_1, new Date(Utils.ToInteger(datestr[2]),Utils.ToInteger(datestr[1])-1,Utils.ToInteger(datestr[0])));
        else
        	Utils.setDateOnPicker(datepicker_1, new Date(Calendar.getInstance().get(Calendar.YEAR) - 30, 0, 1));

        Button datepicker_btn_save = (Button) findViewById(R.id.datepicker_btn_save);
        datepicker_btn_save.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				CVFilter.getInstance().setDate(Utils.getStringDateFromPicker(datepicker_1));
				Intent i = new Intent(DatePickerActivity.this, DatePickerActivity.class);
				setResult(RESULT_OK, i);
		        finish();
			}
        });
        
        Button datepicker_btn_cancel = (Button) findViewById(R.id.datepicker_btn_cancel);
        datepicker_btn_cancel.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
        });
    }
}
