/*
 * Edits the numbers whose messages count as alarms and the keyword, both kept in the shared
 * preferences file named by R.string.PrefsFile. onResume joins the stored numbers telNum, telNum2
 * and telNum3 into one text box, one per line, skipping empty ones. onPause writes the whole box
 * back into telNum and blanks the other two keys. After one pause, therefore, every number lives
 * in telNum, separated by newlines.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

public class SettingDetekceActivity extends Activity
{

	final static public int PICK_CONTACT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		setContentView(R.layout.setting_detekce);
    
		
	}

	   @Override
	    public void onResume()
	    {
	      super.onResume();
	      SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
	      // telNum falls back to the R.string.DefaultTel resource when nothing is stored. The two
	      // extra keys fall back to empty and are then skipped.
	      String tel_num1=settings.getString("telNum", getString(R.string.DefaultTel));
	      String tel_num2=settings.getString("telNum2", "");
	      String tel_num3=settings.getString("telNum3", "");
	      if (tel_num2.length()>0)
	      {
	    	  tel_num1+="\n"+tel_num2;
	      }
	      if (tel_num3.length()>0)
	      {
	    	  tel_num1+="\n"+tel_num3;
	      }	      
	      EditText T1=(EditText) findViewById(R.id.editText1);
	      T1.setText(tel_num1);
	      String strKeyWord=settings.getString("KeyWord", "");
	      EditText T2=(EditText) findViewById(R.id.editText2);
	      T2.setText(strKeyWord);
	    }  
	    
	   @Override
	    public void onPause()
	    {
	      SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      EditText T1=(EditText) findViewById(R.id.editText1);
	      String tel_num1=T1.getText().toString();
	      EditText T2=(EditText) findViewById(R.id.editText2);
	      String strKeyWord=T2.getText().toString(); 
	      
	      // The box text goes into telNum unchanged, including any newlines the user typed.
	      editor.putString("telNum", tel_num1);
	      // The extra keys are blanked so that the next onResume does not append them again to
	      // numbers already held in telNum.
	      editor.putString("telNum2", "");
	      editor.putString("telNum3", "");
	      editor.putString("KeyWord", strKeyWord);
	      editor.commit();
	      super.onPause();
	    }
	
}
