/*
 * Shows a message screen whose title and body come from the launching intent's "message_title" and
 * "message" extras, keeping the layout's own text for any that is missing.
 */
package com.pelvoria.laboris;

import android.os.Bundle;
import android.widget.TextView;

import com.pelvoria.laboris.base.ActivityBase;

public class MessageActivity extends ActivityBase{
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();			
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees false during its own setup.
        _setDefaultTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);        
        TextView message_act_detail = (TextView)findViewById(R.id.message_act_detail);
        TextView message_act_title = (TextView)findViewById(R.id.message_act_title);                  
        
        Bundle extras = getIntent().getExtras();
	    // Extras are null when the activity is started without any, leaving both views unchanged.
	    if(extras !=null){
	    	String value = extras.getString("message");
	    	if (value!= null)
	    		message_act_detail.setText(value);
	    	String message_title = extras.getString("message_title");
	    	if (message_title!= null)
	    		message_act_title.setText(message_title);
	 	}
	    
    }
	
}
