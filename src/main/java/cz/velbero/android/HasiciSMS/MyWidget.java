/*
 * A home-screen widget with four buttons. The sound and on/off buttons send broadcasts back to
 * this provider. onReceive then changes "SoundLevel" (0 to 2) or "OnOff" in the shared preferences
 * file named by R.string.PrefsFile and calls onUpdate. onUpdate rebuilds the whole RemoteViews,
 * attaching click intents and choosing icons from those preferences through updateBtns. The setup
 * and main buttons open SettingTabActivity and HelloActivity directly. A broadcast with action
 * "update_widget" also rebuilds the view.
 */
package cz.velbero.android.HasiciSMS;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class MyWidget extends AppWidgetProvider {

	/**
	 * These actions are matched again in onReceive. The setup and main actions are set only on the
	 * activity intents.
	 */
	private static final String SOUND_CLICKED    = "SoundButtonClick";
	private static final String ONOFF_CLICKED    = "OnOffButtonClick";
	private static final String SETUP_CLICKED = "SetupButtonClick";
	private static final String MAIN_CLICKED = "MainButtonClick";


    /**
     * Chooses icons from the current preference values. A SoundLevel outside 0 to 2 sets no sound
     * icon, so the layout's icon stays.
     */
    private void updateBtns(Context context, RemoteViews remoteViews) {
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.PrefsFile), Context.MODE_PRIVATE);
    	int nSoundLevel = settings.getInt("SoundLevel", 0);
    	switch (nSoundLevel) {
    	case 0:
			remoteViews.setImageViewResource(R.id.ButtonSound, R.drawable.soundon);
    		break;
    	case 1:
			remoteViews.setImageViewResource(R.id.ButtonSound, R.drawable.soundoff);
    		break;
    	case 2:
			remoteViews.setImageViewResource(R.id.ButtonSound, R.drawable.soundoffbw);
    		break;
    	}
    	
    	// A missing "OnOff" counts as on, the same default that onReceive uses.
    	boolean bOnOff = settings.getBoolean("OnOff", true);
    	
    	if (bOnOff) {
			remoteViews.setImageViewResource(R.id.ButtonOnOff, R.drawable.standby);
    	} else {
			remoteViews.setImageViewResource(R.id.ButtonOnOff, R.drawable.standbybw);
		}
    }
    
     
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mywidget);
        // updateAppWidget with this ComponentName updates every instance of the provider at once.
        ComponentName watchWidget = new ComponentName(context, MyWidget.class);

        // tlacitko hlasitost
        remoteViews.setOnClickPendingIntent(R.id.ButtonSound, getPendingSelfIntent(context, SOUND_CLICKED));

        // tlacitko standby
        remoteViews.setOnClickPendingIntent(R.id.ButtonOnOff, getPendingSelfIntent(context, ONOFF_CLICKED));

        // tlacitko setup
        Intent configIntent = new Intent(context, SettingTabActivity.class);
        configIntent.setAction(SETUP_CLICKED);
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.SetupBtn, configPendingIntent);

        // tlacitko hlavni
        Intent MainIntent = new Intent(context, HelloActivity.class);
        MainIntent.setAction(MAIN_CLICKED);
        PendingIntent MainPendingIntent = PendingIntent.getActivity(context, 0, MainIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.ButtonMain, MainPendingIntent);
		
        
    	updateBtns(context, remoteViews);
       appWidgetManager.updateAppWidget(watchWidget, remoteViews);
    }
             
    @Override
    public void onReceive(Context context, Intent intent) {
    	// The base class routes standard widget broadcasts, such as the system update, to
    	// onUpdate.
    	super.onReceive(context, intent);

    	String strAction = intent.getAction();
    	if (strAction.equals("update_widget")) {
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        ComponentName watchWidget = new ComponentName(context, MyWidget.class);
	        // onUpdate builds the whole view again, so the buttons keep their click intents.
	        onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(watchWidget));
    	} 

    	
    	
    	
    	if (SOUND_CLICKED.equals(intent.getAction())) {
    		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.PrefsFile), Context.MODE_PRIVATE);
    	
    		int nSoundLevel = settings.getInt("SoundLevel", 0);
    		
    		// The level cycles 0, 1, 2 and back to 0. A stored 2 becomes 3, which wraps to 0.
    		nSoundLevel = nSoundLevel+1;
    		
    		if (nSoundLevel > 2) {
    			nSoundLevel = 0;
    		}
    		
    		SharedPreferences.Editor editor = settings.edit(); 
            editor.putInt("SoundLevel", nSoundLevel);
            // commit writes synchronously, so the updateBtns call inside onUpdate reads the new
            // level.
            editor.commit();
            
            // Here the preference file is saved and can be read by the Main Activity and the Service
    	
    	
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            
            ComponentName watchWidget = new ComponentName(context, MyWidget.class);
    		
        	// A fresh RemoteViews with only the icons would lose the click intents, so onUpdate
        	// builds the whole view.
        	onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(watchWidget));
            
    	}

    	if (ONOFF_CLICKED.equals(intent.getAction())) {
    		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.PrefsFile), Context.MODE_PRIVATE);
    	
    		boolean bOnOff = settings.getBoolean("OnOff", true);
    		
    		// Flips the stored flag. A missing key reads as true, so the first press turns it off.
    		if (bOnOff) {
    			bOnOff = false;
    		} else {
    			bOnOff = true;
    		}
    		
    		SharedPreferences.Editor editor = settings.edit(); 
            editor.putBoolean("OnOff", bOnOff);
            editor.commit();
            
            // Here the preference file is saved and can be read by the Main Activity and the Service
    	
    	
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            
            ComponentName watchWidget = new ComponentName(context, MyWidget.class);
    		
        	onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(watchWidget));
            
    	}

    }
    /**
     * Builds an explicit broadcast to this same class. Both buttons use request code 0, but their
     * actions differ, so the system keeps two separate PendingIntents.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

}
