/*
 * Holds one job-application match deserialized by Gson from short JSON keys, and derives from its
 * company folder id a status label, a color resource and a drawable for its row. Each derived
 * value is computed on first request and cached in a public field, the empty string or 0 meaning
 * not yet computed, so writing those fields overrides or resets the cache. The checked flag is
 * plain UI state behind a getter and setter pair both named IsChecked.
 */
package com.pelvoria.laboris.base;

import com.pelvoria.laboris.R;
import com.google.gson.annotations.SerializedName;

public class MatchView {

	@SerializedName("Id")
	public String Id;
	@SerializedName("T")
	public String Title;
	@SerializedName("C")
	public String Company;
	@SerializedName("U")
	public String Ubication;
	@SerializedName("UT")
	public String UsersTotal;
	@SerializedName("D")
	public String MatchDate;
	@SerializedName("CF")
	public String CompanyFolderId;
	@SerializedName("CSI")
	public String CandidateStatusId;
	@SerializedName("CT")
	public String CandidatureTypeId;
	
	/**
	 * Cache for Status(); "" marks it as not yet computed.
	 */
	public String _Status = "";
	public int _StatusColor = 0;
	private boolean _isChecked = false;
	public int _image = 0;
	
	
	public String Status(){
		if (_Status.equals(""))
		{
			_Status = StatusGet(CompanyFolderId, CandidateStatusId);
		}
		return _Status;
	}
	
	/**
	 * Android resource ids are nonzero, so 0 reliably marks the color as not yet computed.
	 */
	public int StatusColor(){
		
		if (_StatusColor == 0)
		{
			_StatusColor = StatusColorGet(CompanyFolderId, CandidateStatusId);
		}
		return _StatusColor;
	}
	
	private int StatusColorGet(String p_company_folder_id, String p_candidateStatusId)
	{
		int l_return = R.color.greyDark;
		
		// Reads the field, not the parameter; a null or non-numeric value, or one outside
		// -128..127, throws NumberFormatException.
		byte l_id_company_folder = Byte.parseByte(CompanyFolderId);
		
		switch(l_id_company_folder)
		{
		case 2:		// Inscrito
		case 10:	// Inscrito (CV Leído)
		case 11:	// Inscrito (Descartado)
			l_return = R.color.orange;	// orange
			break;
		case 3:		// Preseleccionado
		case 5:		// Finalista
		case 6:		// Seleccionado
		case 7:		// Preseleccion final
			l_return = R.color.green;	// green
			break;
		case 4:		// Descartado
			l_return = R.color.red;	// red
			break;
		default: 	l_return = R.color.greyDark;
		}
		
		return l_return;
	}
	
	public boolean IsChecked()
	{
		return _isChecked;
	}
	
	public void IsChecked(boolean p_IsChecked)
	{
		_isChecked = p_IsChecked;
	}

	
	
	private String StatusGet(String p_company_folder_id, String p_candidateStatusId)
	{
		String l_return;
		
		byte l_id_company_folder = Byte.parseByte(CompanyFolderId);
		
		switch(l_id_company_folder){
		// Descartado
		case 4: l_return = "Descartado";
				break;
		// Preseleccionado, Seleccionado, Preseleccion final
		case 3:
		case 6:
		case 7: l_return = "Preseleccionado";
				break;
		// Finalista
		case 5: l_return = "Finalista";
				break;
		// Folder ids other than 3 to 7, such as 2, 10 or 11, take their label from
		// CandidateStatusId: "0" gives "Inscrito", any other value gives "Inscrito (CV Leído)".
		default: 	if (CandidateStatusId.equals("0"))
					{
						l_return = "Inscrito";
					}
					else
					{
						l_return = "Inscrito (CV Leído)";
					}
					
		}
		
		return l_return;
	}

	public int Image()
	{
		// An empty folder id skips parsing and returns 0; an id matching no case also leaves
		// _image at 0, so it is recomputed on every call.
		if ((_image == 0) && (!CompanyFolderId.equals("")))
		{
			byte l_id_company_folder = Byte.parseByte(CompanyFolderId);
	
			switch(l_id_company_folder)
			{
			case 2:		// Inscrito
			case 10:	// Inscrito (CV Leído)
			case 11:	// Inscrito (Descartado)
				_image = R.drawable.inscrito;
				break;
			case 3:		// Preseleccionado
			case 6:		// Seleccionado
			case 7:		// Preseleccion final
				_image = R.drawable.preseleccionado;
				break;
			case 4:		// Descartado
				_image = R.drawable.descartado;
				break;
			case 5:		// Finalista
				_image = R.drawable.finalista;
				break;
			}
		}
		
		return _image;
	}

}
