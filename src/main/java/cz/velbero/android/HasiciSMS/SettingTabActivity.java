/*
 * Works as the settings menu. It has four entries, each made of a title TextView and a help
 * TextView, and every one of the eight listeners starts one of four settings activities with an
 * explicit Intent. Each entry's title and help view open the same activity. The opened screens
 * load their values in onResume and save them in onPause, so returning here from one of them has
 * already stored its changes.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

public class SettingTabActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.setting_tab);

		// Opens the detection settings for alarm numbers and the keyword.
		TextView spusteni=(TextView) findViewById(R.id.spusteni);
		spusteni.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myintent = new Intent(SettingTabActivity.this,SettingDetekceActivity.class);	
				SettingTabActivity.this.startActivity(myintent);				
			}
		});
		
		// help1 starts the same activity as the title above it, so either tap reaches the
		// detection settings.
		TextView spustenihlp=(TextView) findViewById(R.id.help1);
		spustenihlp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myintent = new Intent(SettingTabActivity.this,SettingDetekceActivity.class);	
				SettingTabActivity.this.startActivity(myintent);				
			}
		});
		
		// Opens the sound settings, which also raise the music volume while that screen exists.
		TextView melody=(TextView) findViewById(R.id.melody);
		melody.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myintent = new Intent(SettingTabActivity.this,SettingMelodyActivity.class);	
				SettingTabActivity.this.startActivity(myintent);				
			}
		});
		
		// help2 leads to the same sound settings as the title.
		TextView melodyhlp=(TextView) findViewById(R.id.help2);
		melodyhlp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myintent = new Intent(SettingTabActivity.this,SettingMelodyActivity.class);	
				SettingTabActivity.this.startActivity(myintent);				
			}
		});
		
		// Opens the reply settings for the sender and the commander.
		TextView odpovedi=(TextView) findViewById(R.id.odpovedi);
		odpovedi.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myintent = new Intent(SettingTabActivity.this,SettingOdpovediActivity.class);	
				SettingTabActivity.this.startActivity(myintent);				
			}
		});
		
		// help3 leads to the same reply settings as its title.
		TextView odpovedihlp=(TextView) findViewById(R.id.help3);
		odpovedihlp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myintent = new Intent(SettingTabActivity.this,SettingOdpovediActivity.class);	
				SettingTabActivity.this.startActivity(myintent);				
			}
		});
		
		// Opens the remaining options for storing and forwarding messages.
		TextView ostatni=(TextView) findViewById(R.id.ostatni);
		ostatni.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent myintent = new Intent(SettingTabActivity.this,SettingOstatniActivity.class);	
				SettingTabActivity.this.startActivity(myintent);				
			}
		});
		
		// help4 leads to the same screen as its title, the last of the four pairs.
		TextView ostatnihlp=(TextView) findViewById(R.id.help4);
		ostatnihlp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap starts a new instance, so repeated taps can stack several copies of the
				// same settings screen.
				Intent myintent = new Intent(SettingTabActivity.this,SettingOstatniActivity.class);	
				SettingTabActivity.this.startActivity(myintent);				
			}
		});
        
	}
}
