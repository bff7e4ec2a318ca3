/*
 * Lets the user edit four candidate status filters held by the shared InscriptionFilter singleton.
 * onCreate sets each checkbox from the singleton's current flags. The button copies all four
 * states back, returns RESULT_OK and closes. The result Intent carries no extras, so the chosen
 * values reach the caller only through the singleton.
 */
package com.pelvoria.laboris;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.search.InscriptionFilter;

public class CandidatesFiltersActivity extends ActivityBase 
{  
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }  
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// Set before super.onCreate so the flag is already in place when the base class's onCreate
    	// runs.
    	_setDefaultTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.candidates_filters); 
        
        // setFinishOnTouchOutside exists only from API 11; turning it off means a tap outside the
        // window cannot close the screen without saving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        {
			setFinishOnTouchOutside(false);
		}
        
        final CheckBox candi_filters_cb_finalista = (CheckBox) findViewById(R.id.candi_filters_cb_finalista);
        candi_filters_cb_finalista.setChecked(InscriptionFilter.getInstance().Finalistas());
        final CheckBox candi_filters_cb_descartado = (CheckBox) findViewById(R.id.candi_filters_cb_descartado);
        candi_filters_cb_descartado.setChecked(InscriptionFilter.getInstance().Descartados());
        final CheckBox candi_filters_cb_inscrito = (CheckBox) findViewById(R.id.candi_filters_cb_inscrito);
        candi_filters_cb_inscrito.setChecked(InscriptionFilter.getInstance().Inscritos());
        final CheckBox candi_filters_cb_preselect = (CheckBox) findViewById(R.id.candi_filters_cb_preselect);
        candi_filters_cb_preselect.setChecked(InscriptionFilter.getInstance().Preseleccionados());
        
        Button candi_filters_btn = (Button) findViewById(R.id.candi_filters_btn);
        candi_filters_btn.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// The singleton is written only on this click, so leaving with the back key keeps
				// the previous filter values.
				InscriptionFilter.getInstance().setFinalistas(candi_filters_cb_finalista.isChecked());
				InscriptionFilter.getInstance().setDescartados(candi_filters_cb_descartado.isChecked());
				InscriptionFilter.getInstance().setInscritos(candi_filters_cb_inscrito.isChecked());
				InscriptionFilter.getInstance().setPreseleccionados(candi_filters_cb_preselect.isChecked());
				
				Intent i = new Intent(CandidatesFiltersActivity.this, CandidatesFiltersActivity.class);
				setResult(RESULT_OK, i);
		        finish();
			}
        });         
    }
}
