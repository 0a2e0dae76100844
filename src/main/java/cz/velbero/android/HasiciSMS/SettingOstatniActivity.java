/*
 * Edits the remaining options: whether to store received SMS, whether to forward them, and the
 * numbers to forward to. Values move between the widgets and the shared preferences file named by
 * R.string.PrefsFile. onResume loads them and onPause saves them. The forwarding widgets are
 * cached in fields in onCreate, while the store checkbox is looked up again in each call.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

public class SettingOstatniActivity extends Activity
{
	
	private EditText TCislaPreposlani;
	private CheckBox cbPreposlat;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		setContentView(R.layout.setting_ostatni);
		TCislaPreposlani=(EditText) findViewById(R.id.editTextcislaPreposlani); 
		cbPreposlat=(CheckBox) findViewById(R.id.checkBoxPreposlat); 
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
        SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
	      // Both switches default to off and the number list defaults to empty when nothing has
	      // been saved.
	      boolean bUlozitSMS=settings.getBoolean("ulozitSMS", false);
	      boolean bPreposlat=settings.getBoolean("bPreposlat", false);
	      String strPreposlatCisla=settings.getString("PreposlatCisla", "");
	      
	      CheckBox cbUlozitSMS=(CheckBox) findViewById(R.id.checkBox1);
	      cbUlozitSMS.setChecked(bUlozitSMS);
	      
	      TCislaPreposlani.setText(strPreposlatCisla);
	      cbPreposlat.setChecked(bPreposlat);
    
	}
	
	@Override
    public void onPause()
    {
      SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();      
      
	      CheckBox cbUlozitSMS=(CheckBox) findViewById(R.id.checkBox1);
	      boolean bUlozitSMS=cbUlozitSMS.isChecked();
	      boolean bPreposlat=cbPreposlat.isChecked();
	      String strPreposlatCisla=TCislaPreposlani.getText().toString();
	      
      editor.putBoolean("ulozitSMS", bUlozitSMS);
      editor.putBoolean("bPreposlat", bPreposlat);
      // The numbers field is stored as one string exactly as typed. Nothing here splits or checks
      // it.
      editor.putString("PreposlatCisla", strPreposlatCisla);

      // Synchronous write, so the options are stored before the activity finishes pausing.
      editor.commit();
      super.onPause();
    }

}
