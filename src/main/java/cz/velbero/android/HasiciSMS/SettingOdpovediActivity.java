/*
 * Edits the reply settings: whether an SMS goes back to the sender, whether one goes to the
 * commander, and the commander's number. onResume copies the stored values into the widgets.
 * onPause reads the widgets and writes them back to the same keys in the shared preferences file
 * named by R.string.PrefsFile. The widgets are looked up again in each call, not kept in fields.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

public class SettingOdpovediActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		setContentView(R.layout.setting_odpovedi);
    
	}
	
	@Override
    public void onResume() 
	{
		super.onResume();
        SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
	      // Defaults when the keys have never been saved: reply to the sender on, message to the
	      // commander off, commander number empty.
	      boolean bSMSodesilateli=settings.getBoolean("SMSodesilateli", true);
	      boolean bSMSveliteli=settings.getBoolean("SMSveliteli", false);
	      String strCisloVelitele=settings.getString("cislo_velitele", "");
	      
	      CheckBox cbSMSodesilateli=(CheckBox) findViewById(R.id.checkBoxOdesilateli);
	      cbSMSodesilateli.setChecked(bSMSodesilateli);

	      CheckBox cbSMSveliteli=(CheckBox) findViewById(R.id.checkBoxVeliteli);
	      cbSMSveliteli.setChecked(bSMSveliteli);

	      EditText Tvelitele=(EditText)findViewById(R.id.editTextcislovelitele);
	      Tvelitele.setText(strCisloVelitele);
	}
	
	@Override
    public void onPause()
    {
      SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();      
      
      CheckBox cbSMSodesilateli=(CheckBox) findViewById(R.id.checkBoxOdesilateli);
      boolean bSMSodesilateli=cbSMSodesilateli.isChecked();
      
      CheckBox cbSMSveliteli=(CheckBox) findViewById(R.id.checkBoxVeliteli);
      boolean bSMSveliteli=cbSMSveliteli.isChecked();

	      EditText Tvelitele=(EditText)findViewById(R.id.editTextcislovelitele);
	      String strCisloVelitele=Tvelitele.getText().toString();
	      
      editor.putBoolean("SMSodesilateli", bSMSodesilateli);
      editor.putBoolean("SMSveliteli", bSMSveliteli);
      // The number is saved as typed, with no format check, and empty is allowed.
      editor.putString("cislo_velitele", strCisloVelitele);

      // commit writes synchronously, so the values are on disk before super.onPause runs and
      // before any later screen reads them.
      editor.commit();
      super.onPause();
    }
	
	
}
