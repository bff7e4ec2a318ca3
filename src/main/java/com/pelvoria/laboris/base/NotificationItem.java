package com.pelvoria.laboris.base;

import com.pelvoria.laboris.R;

import java.io.Serializable;

public class NotificationItem implements Serializable {
	
	public String alert_id;				// identificador de la alerta
	public String alert_ticker;			// mensaje de notificación para la barra inferior de estado
	public String alert_title;			// titulo de la notificación
	public String alert;				// mensaje de alerta
	public int alert_type;				// tipo de la alerta
	public String date;					// fecha de envío (muestra)
	public String status;				// estado del mensaje
	public String url;					// url que lanza la alerta
	public String vac;					// id de oferta
	public boolean isVisited = false;
	public int id;
	
	public String vac_title;			// título de la oferta
	public String company;				// empresa que ofrece el puesto
	public String ubication;			// ubicación de la oferta
	
	
	
	public int _image = 0;	// Imagen de alerta visualizada o no visualizada
	
	public int Image()
	{
		if (isVisited)
			_image = R.drawable.suscrip_open;
		else
			_image = R.drawable.suscrip;
		
		return _image;
	}
}
