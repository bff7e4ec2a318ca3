/*
 * Receives push messages from the GCM library and turns each one into a single status-bar
 * notification. Registration callbacks pass the device id on to Services, and the error callbacks
 * only log. onMessage checks the shared static Constants.AppEnableNotifications flag.
 * generateNotification then reloads the three notification preferences into Constants and stores
 * the message as a NotificationItem. It rereads the stored list to count unread items, and picks
 * sound, vibration and the screen opened on tap from the ringer mode, those preferences and the
 * unread count.
 */
package com.pelvoria.laboris;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.NotificationItem;
import com.pelvoria.laboris.base.Notifications;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.utilities.SerializableObject;
import com.pelvoria.laboris.utilities.SerializableString;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService"; 

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	
        Log.i(TAG, "Device registered: regId = " + registrationId);
        
        // The registration id is logged and then handed to Services.setGCMRegister; this class
        // keeps no copy of it.
        Services.setGCMRegister(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	 
        Log.i(TAG, "Device unregistered");
        
        // Unregistration is forwarded to Services only while GCMRegistrar still marks the device
        // as registered on the server; otherwise the callback is just logged.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
        	
        	Services.setGCMUnregister(context, registrationId);        	
        
        } else {
           Log.i(TAG, "Ignoring unregister callback");
        }        
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
 
        // Gates on the cached static flag before any preference is read; generateNotification
        // rereads the stored preference and checks it again.
        if (Constants.AppEnableNotifications) {
        	generateNotification(context, intent);
        }          
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    		
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {

        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	
        Log.i(TAG, "Received recoverable error: " + errorId);  
        // Returns the base class's answer, which the GCM library uses to decide whether to retry.
        return super.onRecoverableError(context, errorId);
    }
    
    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, Intent intent) {
    	
    	SerializableObject obj;
    	
    	// Get preferences
    	obj = Utils.getPreferences(context, "EnableNotifications");
		// Each preference overrides its Constants flag only when it is stored; a null result keeps
		// the current value. The stored object is cast to SerializableString, and its text is
		// converted by Utils.ToBoolean.
		if (obj != null) Constants.AppEnableNotifications = Utils.ToBoolean(((SerializableString)obj).value);
		
		obj = Utils.getPreferences(context, "EnableNotificationsSound");
		if (obj != null) Constants.AppEnableNotificationsSound = Utils.ToBoolean(((SerializableString)obj).value);
		
		obj = Utils.getPreferences(context, "EnableNotificationsVibrate");
		if (obj != null) Constants.AppEnableNotificationsVibrate = Utils.ToBoolean(((SerializableString)obj).value);

    	// Checked again after the reload, so turning notifications off in preferences also
    	// suppresses a message that already passed the gate in onMessage.
    	if (Constants.AppEnableNotifications) {
	    	
	    	// Process notification data
	    	NotificationItem nItem = new NotificationItem();
	        nItem.alert_id			= intent.getStringExtra("alert_id"); 		    
	        // alert_type arrives as a string extra, and Integer.parseInt throws if it is missing
	        // or not a whole number. The parsed type decides which extra fields are read below and
	        // which screen a tap opens.
	        nItem.alert_type		= Integer.parseInt(intent.getStringExtra("alert_type"));
	        nItem.alert_ticker 		= intent.getStringExtra("alert_ticker"); 
	        nItem.alert_title 		= intent.getStringExtra("alert_title"); 
	        nItem.alert 			= intent.getStringExtra("alert");   
	        nItem.date 				= intent.getStringExtra("date"); 
	    
	        switch(nItem.alert_type) {
	        		        
	        	// Vacant
	    		case Enumerators.NotificationType.VacancyDetail:
	    			nItem.vac 			= intent.getStringExtra("vac");
	    			nItem.vac_title 	= intent.getStringExtra("vac_title");
	    			nItem.url 			= intent.getStringExtra("url");
	    			nItem.company 		= intent.getStringExtra("company");
	    			nItem.ubication 	= intent.getStringExtra("ubication");			
	    		break;    		
	    		// Resume reference
	    		case Enumerators.NotificationType.CandidateChangeStatus:
	    			nItem.vac 			= intent.getStringExtra("vac");
	    			nItem.vac_title 	= intent.getStringExtra("vac_title");
	    			nItem.url 			= intent.getStringExtra("url");
	    			nItem.company 		= intent.getStringExtra("company");
	    			nItem.ubication 	= intent.getStringExtra("ubication");
	    			nItem.status		= intent.getStringExtra("status");
	    			break;    		
	    		// Way (Link)
	    		case Enumerators.NotificationType.HttpLink:
	    			nItem.url = intent.getStringExtra("url");
	    		break;
	    		
	    		// Any other type keeps only the common fields read above.
	    		default:
	    		break;
	        }
	        
	        // Save notification
	        Utils.setNotification(context, nItem);
	        
			// Read notifications
	        Notifications notifs = Utils.getNotifications(context); 
	        
			// Construct notification
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.notif_blanco)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_blanco_large))
					.setTicker(nItem.alert_ticker) 
					.setContentTitle(nItem.alert_title)
					.setContentText(nItem.alert)
					.setWhen(System.currentTimeMillis())
					.setOnlyAlertOnce(false)
					.setAutoCancel(true);
			
			// Set light of notification
			mBuilder.setLights(Color.GREEN, 300, 100); 
			
			/*	RINGER_MODE_NORMAL 			-> Sound on, vibrate on
			 * 	RINGER_MODE_SILENT 			-> Sound off, vibrate off
			 * 	RINGER_MODE_VIBRATE 		-> Sound off, vibrate on
			 */			
			// Set sound and vibrate of notification
			AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// In silent mode, sound and lights defaults are set without checking the user's sound
			// or vibrate preferences.
			switch (audiomanager.getRingerMode()) {
			 case AudioManager.RINGER_MODE_SILENT:
				 mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
			     break;
			 case AudioManager.RINGER_MODE_VIBRATE: 
				 // In vibrate mode, defaults are set only if vibration is enabled; otherwise the
				 // notification gets no default sound, vibration or lights.
				 if (Constants.AppEnableNotificationsVibrate)
					 mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
				break;				
			 case AudioManager.RINGER_MODE_NORMAL:
				 // Normal mode combines both preferences. Vibrate and sound on gives sound,
				 // vibrate and lights; vibrate only gives vibrate and lights; sound only gives
				 // sound and lights; both off sets no defaults.
				 if (Constants.AppEnableNotificationsVibrate) {
					 if (Constants.AppEnableNotificationsSound) mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
					 else mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
				}
				 else if (Constants.AppEnableNotificationsSound) mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
				break;
			}
				
			Intent resultIntent;
	        
			// When UnreadNumber() exceeds 1, the tap opens the notifications list and the count is
			// shown; with zero or one unread item, the target depends on the message type.
			if(notifs.UnreadNumber() > 1) {
				// If there is >1 unread message then show number on notification
				mBuilder.setNumber(notifs.UnreadNumber());
	
				// Set intent to notifications screen
				resultIntent = new Intent(context, NotificationsActivity.class);
			} else {
				switch(nItem.alert_type) {
					// If it's a vacant notification or a resume reference notification create intent to vacant
					case Enumerators.NotificationType.VacancyDetail:					
					case Enumerators.NotificationType.CandidateChangeStatus:					
						// Set intent to detail vacant
						resultIntent = new Intent(context, DetailActivity.class);
					
						// DetailActivity receives an origin marker, the alert id and the vacancy
						// id taken from vac; status is added only for a change-of-status message.
						resultIntent.putExtra("PageOrigin", "notificacion");
						resultIntent.putExtra("alert_id", nItem.alert_id);
						resultIntent.putExtra("vac_id", nItem.vac);
						if(nItem.alert_type == Enumerators.NotificationType.CandidateChangeStatus)
							resultIntent.putExtra("status", nItem.status);
						break;
					// Else create intent to notifications screen
					default:
						// Set intent to notifications screen
						resultIntent = new Intent(context, NotificationsActivity.class);
				}
			}

			TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);

			// Back stack rooted at Home, then the Intent itself
			stackBuilder.addNextIntent(new Intent(context, HomeActivity.class));
			// The target screen is pushed above HomeActivity, so pressing Back from it leads to
			// Home rather than out of the app.
			stackBuilder.addNextIntent(resultIntent);
	
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras each time, so a tap carries the latest message's data.
			PendingIntent resultPendingIntent =
					    stackBuilder.getPendingIntent(
					        0,
					        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
					    );
			mBuilder.setContentIntent(resultPendingIntent);
		
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancel all notifications to avoid duplicates
			mNotificationManager.cancelAll();
			Notification notification = mBuilder.getNotification();
			// The support library's builder drops the number: set it on the notification
			if (notifs.UnreadNumber() > 1) notification.number = notifs.UnreadNumber();
			// The notification is posted under nItem.id right after cancelAll has removed the
			// app's earlier notifications, leaving only this one from the app shown.
			mNotificationManager.notify(nItem.id, notification);
    	}
    }
}
