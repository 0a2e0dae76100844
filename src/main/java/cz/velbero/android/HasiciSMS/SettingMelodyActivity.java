/*
 * Sets up the alarm sound. A radio group picks a built-in sound or the user's own MP3 path, a
 * second group picks the volume level, and a field holds the alarm length in seconds. While the
 * screen exists, the music stream is turned to maximum so the Play button previews at full volume.
 * onPause restores the earlier level, stops any preview and saves the fields to shared
 * preferences. onResume loads the fields back. The file picker stores the chosen path directly,
 * and onResume then shows it.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;

public class SettingMelodyActivity extends Activity {

	private static final String TAG = "moje";
	private AudioManager audioManager;
	/**
	 * Music stream level read in onCreate, before it is raised, and written back in every onPause.
	 */
	private int VolumeLev;
	private RadioGroup rg,hlasitostRG;
	private EditText Tvlastni,Tdelkaalarmu;
	/**
	 * Preview player. null means nothing is playing, and both the Play button and onPause rely on
	 * that to decide whether to stop.
	 */
	private MediaPlayer mMP;
	
	static final int REQ_CODE_PICK_SOUNDFILE = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		setContentView(R.layout.setting_melody);
		mMP=null;

		audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		VolumeLev=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Only onCreate raises the volume, so after onPause restores the saved level, returning to
		// the screen does not raise it again.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
	    		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

		Button btnSelFile=(Button) findViewById(R.id.selectfile);
		btnSelFile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_GET_CONTENT);
		        // Any content provider that offers audio/mpeg can answer. The result arrives in
		        // onActivityResult with this request code.
		        intent.setType("audio/mpeg");
		        startActivityForResult(
		                Intent.createChooser(intent,
		                getString(R.string.melody_MP3)), 
		                REQ_CODE_PICK_SOUNDFILE);				
			}
		});
		
		
		final Button btnPlay=(Button) findViewById(R.id.playbtn);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
		    	 // One button both starts and stops the preview. It releases the player and resets
		    	 // mMP so the next tap creates a fresh one.
		    	 if (mMP!=null)
		    	 {
		    		 btnPlay.setText("Přehrát");
			    	 mMP.stop();
			    	 mMP.release();
			    	 mMP=null;
		    	 }
		    	 else
		    	 {
		    		// rg is assigned in onResume, which always runs before the user can tap.
		    		int nTypZ=rg.getCheckedRadioButtonId();
		    		try
		    		{
			    		String strVlastniZvuk=Tvlastni.getText().toString();
		    			File file=new File(strVlastniZvuk);
		    			// File existence is checked only for the custom-sound choice. The built-in
		    			// sounds come from raw resources.
		    			if (nTypZ==R.id.radio4 && !file.exists())
		    			{
		    		        Toast.makeText(getBaseContext(), "! soubor nelze otevřít !", Toast.LENGTH_LONG).show(); 
		    			}
		    			else
		    			{
		  	    			  btnPlay.setText("Stop");
				    		  switch (nTypZ)
				    		  {
				    		  	case R.id.radio1:
				    		  		mMP=MediaPlayer.create(getBaseContext(), R.raw.houkacka); break;
				    		  	case R.id.radio2:
				    		  		mMP=MediaPlayer.create(getBaseContext(), R.raw.hzs_poplach1); break;
				    		  	case R.id.radio3:
				    		  		mMP=MediaPlayer.create(getBaseContext(), R.raw.hzs_poplach2); break;
				    		  	case R.id.radio4:
				    		  		// The stored text is a file path, not a URI, and Uri.parse is
				    		  		// applied to it as it is.
				    		  		mMP=MediaPlayer.create(getBaseContext(),Uri.parse(strVlastniZvuk)); break;
				    		  	default:
				    		  		// Reached for radio0 or any id not listed above, so that
				    		  		// choice plays the ps resource.
				    		  		mMP=MediaPlayer.create(getBaseContext(), R.raw.ps); break;		    		  		
				    		  }
				    		  // If MediaPlayer.create returns null, this throws and the catch
				    		  // puts the label back and reports the file.
				    		  mMP.setLooping(true);		   
				    		  mMP.start();			
		    			}
		    		}
		    		catch (Exception e)
		    		{
		    			btnPlay.setText("Přehrát");
		    			Toast.makeText(getBaseContext(), "! soubor nelze otevřít !", Toast.LENGTH_LONG).show();
		    		}
		    	 }		    		
			}
		});
		
		Tvlastni = (EditText) findViewById(R.id.editVlastniZvuk);
		Tdelkaalarmu=(EditText) findViewById(R.id.editDobaAlarmu);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	      SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
	      int nTypZvon=settings.getInt("typZvoneni", 0); 
	      // A stored value above this constant has the constant subtracted, so the rest of the
	      // method always works with a small offset.
	      if (nTypZvon>2131165207)
	      {
	    	  nTypZvon-=2131165207;
	      }
	      int nSoundLevel=settings.getInt("SoundLevel",0);
	      
	      String strVlastniZvuk=settings.getString("VlastniZvuk", "");
	      
	      // The seconds key wins when it is positive. Otherwise the older minutes key is used,
	      // times 60, and with neither stored the result is 5 × 60 = 300.
	      int nDelkaAlarmu=settings.getInt("delkaalarmusec", -1);
	      if (nDelkaAlarmu<=0)
	      {
	    	 nDelkaAlarmu= settings.getInt("delkaalarmu", 5)*60;
	      }
	      
	      // radio buttons are stored as an offset from a base resource id
	      rg=(RadioGroup) findViewById(R.id.TypZvoneni);
	      // This assumes the radio buttons have consecutive ids starting at radio0, so offset n
	      // selects the nth button after it.
	      rg.check(R.id.radio0+nTypZvon);
	      
	      int testcheck=rg.getCheckedRadioButtonId();
	      // If the group reports no selection, it falls back to the first button.
	      if (testcheck==-1)
	      {
	    	  rg.check(R.id.radio0);
	      }
	      
	      hlasitostRG=(RadioGroup) findViewById(R.id.HlasitosZvoneni);
	      // The volume group uses the same offset scheme, counted from hlasitost0, but has no
	      // fallback.
	      hlasitostRG.check(R.id.hlasitost0+nSoundLevel);
	      
	      Tvlastni.setText(strVlastniZvuk);
	      Tdelkaalarmu.setText(String.valueOf(nDelkaAlarmu));
	}
		
	@Override
	public void onPause()
	{
		// The volume is restored first, so the earlier level comes back even while a preview is
		// still sounding.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
	    		VolumeLev, 0);
		if (mMP!=null)
		{
	   	 	mMP.stop();
	   	 	mMP.release();
	   	 	mMP=null;
		}

		
	      SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      
	      String strVlastniZvuk=Tvlastni.getText().toString();	      
	      // An empty field or one that is not an integer keeps the stored length.
	      int nDelkaAlarmu=settings.getInt("delkaalarmusec", -1);
	      try {
	    	  nDelkaAlarmu=Integer.parseInt(Tdelkaalarmu.getText().toString());
	      } catch (NumberFormatException e) {
	      }
	      
	      editor.putString("VlastniZvuk", strVlastniZvuk);
	      // Only the seconds key is written. The minutes key stays as it was, and onResume ignores
	      // it while this value is positive.
	      editor.putInt("delkaalarmusec", nDelkaAlarmu);
	      // Stores the offset from the first button's id and not the id itself. onResume adds the
	      // same id back.
	      editor.putInt("typZvoneni", rg.getCheckedRadioButtonId()-R.id.radio0);
	      // The volume choice is stored as an offset from hlasitost0, matching how onResume
	      // restores it.
	      editor.putInt("SoundLevel", hlasitostRG.getCheckedRadioButtonId()-R.id.hlasitost0);
	      editor.commit();
	      super.onPause();
	}
	
	/**
	 * Turns a picked URI into a filesystem path by reading the media DATA column of the first row.
	 */
	public String getPath(Uri uri) {
		
	    String[] projection = { MediaStore.Images.Media.DATA };

	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    // A file URI has no provider, and a provider may have no row or DATA column for it:
	    // then the path is the URI's own.
	    if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0
	    		|| !cursor.moveToFirst())
	    	return uri.getPath();
	    // The activity closes the cursor as part of its own lifecycle.
	    startManagingCursor(cursor);
	    int column_index = cursor
	                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}	
	
	/**
	 * Android calls this before onResume when the picker returns. The path saved here therefore
	 * replaces the text that onPause saved on leaving, and onResume puts it into Tvlastni.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_PICK_SOUNDFILE && resultCode == RESULT_OK){
            if(data!=null)
            {
                Uri audioFileUri = data.getData();
                if(audioFileUri!=null)
                {
                    Log.d(TAG, "SelectedAudioUri = "+audioFileUri);
                    // Either the provider's DATA path or, failing that, the URI's own path part.
                    String filePath = getPath(audioFileUri);
                    
                    SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
              	      SharedPreferences.Editor editor = settings.edit();
              	      editor.putString("VlastniZvuk", filePath);
              	      editor.commit();

                }
            }
        }
    }	
	
	
}
