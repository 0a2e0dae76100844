/*
 * Runs the alarm screen for a matching SMS passed in by SmsReceiver. onResume records the message
 * through SMSHandler, starts looped vibration, and can raise the music volume and play a chosen
 * sound. It also starts a countdown that posts a missed-alarm notification and closes the screen,
 * and for a newly stored message it can queue forwarded copies and start PosilaciService. Each
 * answer button stops the sound, queues a reply through OdeslatOdpoved and finishes, while onPause
 * stops the timer, player and vibration and restores the volume. The player, vibrator and timer
 * are static, shared by every instance.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class hlavniActivity extends Activity {

/**
 * Static, so a new instance can stop and release the player left by the previous one before
 * starting its own.
 */
private static MediaPlayer mp = null;
private static Vibrator vibra=null;
private static CountDownTimer cdtimer = null;
private Spinner spinner;
String odkoho;
/**
 * Music volume saved before the alarm raises it and restored in onPause.
 */
int VolumeLev = 0;
int nSoundLevel = 0;
/**
 * Row id of the stored message in SMSHandler, set in onResume and used by OdeslatOdpoved to record
 * the answer.
 */
int RowID = -1;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Lets the alarm appear over the lock screen, wake the display and keep it on; any failure
    // while setting the flags is ignored.
    try{
	    Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }catch (Exception e) {}
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.hlavni);
    vibra = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


    

    Button btn1 = (Button) findViewById(R.id.button1);
    btn1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	if (mp!=null)	mp.stop();
        	OdeslatOdpoved("Ano");
            finish();
        }
    });

    Button btn2 = (Button) findViewById(R.id.button2);
    btn2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	if (mp!=null)	mp.stop();
        	OdeslatOdpoved("Ne");
            finish();
        }
    });

    Button btn4 = (Button) findViewById(R.id.button4);
    btn4.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	if (mp!=null)	mp.stop();
        	// The reply is the Answer_come_in text, a space and the chosen delay, for example
        	// ending in "5 min.".
        	OdeslatOdpoved(getString(R.string.Answer_come_in)+" "+spinner.getSelectedItem());
            finish();
        }
    });
    
    
    Button btn3 = (Button) findViewById(R.id.button3);
    btn3.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// Closes without sending any reply.
        	if (mp!=null) mp.stop();
            finish();
        }
    });
    spinner = (Spinner)  findViewById(R.id.spinner1);
    List<String> list = new ArrayList<String>();
    list.add("1 min.");
    list.add("2 min.");
    list.add("3 min.");
    list.add("5 min.");
    list.add("10 min.");
    list.add("15 min.");
    list.add("20 min.");
    list.add("30 min.");
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
    dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(dataAdapter);
    
    
}

    

@Override
public void onResume() {
	super.onResume();

	// The extras carry the "message" and "odkoho" values put there by SmsReceiver.
	Bundle bun = getIntent().getExtras();
    String zprava = bun.getString("message");
    odkoho = bun.getString("odkoho");
    TextView TZprava = (TextView) findViewById(R.id.textView2);
    TZprava.setText(zprava);
    TZprava.setMovementMethod(new ScrollingMovementMethod());
    SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile),
					MODE_PRIVATE);
    
    // Alarm length in seconds; when the seconds setting is missing or not positive, the minutes
    // setting is used, which defaults to 5 minutes, that is 300 seconds.
    int nDelkaAlarmu = settings.getInt("delkaalarmusec", -1);
    if (nDelkaAlarmu<=0)
    {
	    nDelkaAlarmu = settings.getInt("delkaalarmu", 5) * 60; // defaultní alarm
    }
    boolean bNewMessage = false;
    SMSHandler smsdb = new SMSHandler(this);
    MySMS tmp = new MySMS();
    tmp._zprava = zprava;
    tmp._phone_number = odkoho;
    // SMSHandler.isAdd is given the alarm length; a result of -1 leads to inserting the message,
    // and only then is it treated as new, which gates the forwarding below.
    RowID = smsdb.isAdd(tmp,nDelkaAlarmu);
    if (RowID==-1)
    {
    	RowID = smsdb.addSMS(tmp);
    	bNewMessage = true;
    }
    smsdb.close();
    int nTypZvon = settings.getInt("typZvoneni", 0);
    // older versions stored the radio button resource id instead of its index
    if (nTypZvon>2131165207)
    {
	    nTypZvon = nTypZvon -2131165207;
    }
    	
    String strVlastniZvuk = settings.getString("VlastniZvuk", "");
    nSoundLevel = settings.getInt("SoundLevel", 0);
    	
    // Zero delay, 1000 ms on, 800 ms off; repeat index 0 loops the pattern until vibra.cancel in
    // onPause.
    long[] pattern = { 0, 1000, 800 };
    
    vibra.vibrate(pattern, 0);
    // Sound level 0 means full volume: the current music volume is saved and the stream is set to
    // its maximum.
    if (nSoundLevel==0)
    {
	    try {
	    	AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    	VolumeLev = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager
    			    .getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		} catch (Exception e) {
		}
    }
    try {
    	// A player left by an earlier instance is stopped and released before a new one is
    	// created.
    	if (mp != null)
    	    {
    		mp.stop();
    		mp.release();
    		}
	} catch (Exception e) {
	}
	try {
	// Levels 0 and 1 play a sound; level 2 or higher leaves only vibration.
	if (nSoundLevel<2)
	{
	   switch (nTypZvon) {
	    case 1:
	    	mp = MediaPlayer.create(getApplicationContext(),R.raw.houkacka);break;
	    case 2:
	    	mp = MediaPlayer.create(getApplicationContext(),R.raw.hzs_poplach1);break;
	    case 3:
		mp = MediaPlayer.create(getApplicationContext(),R.raw.hzs_poplach2);break;
	    // Choice 4 plays the custom sound file when its path exists and falls back to the default
	    // sound otherwise; choice 0 and unknown values also use the default.
	    case 4:
		File fileExist = new File(strVlastniZvuk);
		if (fileExist.exists())
			mp = MediaPlayer.create(getApplicationContext(),Uri.parse(strVlastniZvuk));
		else
			mp = MediaPlayer.create(getApplicationContext(),R.raw.ps);break;
	    case 0:
	    default:
	    	mp = MediaPlayer.create(getApplicationContext(),R.raw.ps);break;
	    }
	   // Looping keeps the sound going until onPause stops it; a failure while creating or
	   // starting the player is swallowed, leaving vibration only.
	   mp.setLooping(true);
	   mp.start(); 
		    }
		} catch (Exception e) {
			
		}
	    // An alarm length of 300 s gives a 300000 ms countdown; the ticks do nothing, and on
	    // expiry a missed-alarm notification is posted and the screen closes.
	    cdtimer = new CountDownTimer(nDelkaAlarmu*1000, 1000) {

		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {
			displayNotification();
		    finish();
		}
	    }.start();
	    //Odesílat zprávy ostatním
	    boolean bPreposlat =  settings.getBoolean("bPreposlat",false);
	    String strPreposlatCisla = settings.getString("PreposlatCisla", "");
	    // Forwarding happens only for a newly stored message, so showing an already stored one
	    // again does not resend it; the numbers are split the same way as in SmsReceiver, and
	    // empty entries are skipped.
	    if ((bPreposlat==true)&&(strPreposlatCisla.length()>0)&&(bNewMessage==true))
	    {
	    	   strPreposlatCisla = strPreposlatCisla.replaceAll("\n", ",");
	    	   strPreposlatCisla = strPreposlatCisla.replaceAll(" ", "");
	    	   strPreposlatCisla = strPreposlatCisla.replaceAll(",,", ",");
	    	   String[] tel_cisla = strPreposlatCisla.split("\\,");
	    	   DatabaseHandler db = new DatabaseHandler(this);
	    	   for(String onenum : tel_cisla)
	           {
	    		   if (onenum.length()>0) db.addZprava(new Zpravakposlani(zprava, onenum));
	    	   }
	    	   db.close();
		   // One copy is queued per number in DatabaseHandler, and PosilaciService is started only
		   // if IsInstanceCreated reports that none is running.
		   if (!PosilaciService.IsInstanceCreated())
	    		{
		    		Intent myintent = new Intent(this, PosilaciService.class);
		    	    startService(myintent);
	    		}   
	    }
}
@Override
public void onPause() {

    // Runs on every pause, including after finish, so the timer, sound and vibration end whichever
    // way the screen is left.
    cdtimer.cancel();
    if (mp!=null)	
    {
		mp.stop();
		mp.release();
		mp = null;
    }
    
    vibra.cancel();
    // The volume is restored only when onResume raised it, which happens at sound level 0.
    if (nSoundLevel==0)
    {
	    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, VolumeLev, 0);
    }
    
   	
    super.onPause();
}

/**
 * Stores message as the answer on row RowID and calls setOdeslano. It then queues the message for
 * the original sender (on by default) and for each number in the cislo_velitele setting (off by
 * default), and starts PosilaciService if it is not running.
 */
public  void OdeslatOdpoved(String message) {
    SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
    boolean bSMSodesilateli = settings.getBoolean("SMSodesilateli", true);
    boolean bSMSveliteli = settings.getBoolean("SMSveliteli", false);
    String strCisloVelitele = settings.getString("cislo_velitele", "");
	 SMSHandler smsdb = new SMSHandler(this);
	 MySMS tmp = smsdb.getZprava(RowID);
	 tmp._odpoved = message;
	 tmp.setOdeslano();
	 smsdb.updateZprava(tmp);
	 smsdb.close();    
    
    DatabaseHandler db = new DatabaseHandler(this);
    if ((bSMSodesilateli)&&(odkoho.length()>0))
    {
	    db.addZprava(new Zpravakposlani(message, odkoho));
    }
    if ((bSMSveliteli)&&(strCisloVelitele.length()>0))
    {
    	   // Same normalisation as elsewhere: newlines become commas, spaces are removed, double
    	   // commas are collapsed, and empty entries are skipped.
    	   String[] tel_cisla = strCisloVelitele.replaceAll("\n", ",").replaceAll(" ", "").replaceAll(",,", ",").split("\\,");
    	   for(String onenum : tel_cisla)
           {
    		   if (onenum.length()>0) db.addZprava(new Zpravakposlani(message, onenum));
    	   }
    }
   
    if (!PosilaciService.IsInstanceCreated())
	{
		    		Intent myintent = new Intent(this, PosilaciService.class);
		    	    startService(myintent);
	}
    
    db.close();
}
/**
 * Builds an auto-cancelling notification with the message text and a red light blinking 200 ms on
 * and 500 ms off; tapping it opens HelloActivity with its parent back stack.
 */
protected void displayNotification() {

    Bundle bun = getIntent().getExtras();
    String zprava = bun.getString("message");
    NotificationCompat.Builder n = new 
            NotificationCompat.Builder(this)
    		.setContentTitle(getString(R.string.missed_sms))
    		.setContentText(zprava)
            .setSmallIcon(R.drawable.ic_launcher)
            .setAutoCancel(true);
    
    n.setLights(Color.RED, 200, 500);
    
    Intent resultIntent = new Intent(this, HelloActivity.class);
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

    // Adds the back stack
    stackBuilder.addParentStack(HelloActivity.class);
    // Adds the Intent to the top of the stack
    stackBuilder.addNextIntent(resultIntent);
    // Gets a PendingIntent containing the entire back stack
    PendingIntent resultPendingIntent =
            stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
            );
        
    
    n.setContentIntent(resultPendingIntent);

    NotificationManager notificationManager = 
      (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    // The id is fixed at 0, so a later missed alarm replaces the earlier notification.
    notificationManager.notify(0,n.build());
    finish();
}
}
