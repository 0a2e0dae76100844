/*
 * A screen with a text field and a send button. On click it reads the forwarding settings. When
 * forwarding is on and the number list is non-empty, it queues the text once per number in
 * DatabaseHandler. It then starts PosilaciService if that service is not running and stores a copy
 * in the SMS store under the number "-1". The activity closes after each send.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class NewMessageActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.newmessage);
        
		// finish runs right after SendNewMessage, so the screen closes even when nothing was
		// queued.
		Button sendbtn = (Button) findViewById(R.id.sendbtn);
        sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendNewMessage();
				finish();
				
			}
		});
        
        
  }
    
    @Override
    public void onResume() {
      super.onResume();
    }
    
    @Override
    public void onPause() {
      super.onPause();
    }
    
    
public void SendNewMessage() {
	EditText TMessage = (EditText) findViewById(R.id.message);
	String strMessage = TMessage.getText().toString();
	

	
	
    SharedPreferences settings = getSharedPreferences(getString(R.string.PrefsFile), MODE_PRIVATE);
    
    boolean bPreposlat = settings.getBoolean("bPreposlat", false);
    String strPreposlatCisla = settings.getString("PreposlatCisla", "");
    
    // Everything below, including the copy saved to the SMS store, happens only inside this
    // branch. When forwarding is off or the list is empty, the click does nothing but close the
    // screen.
    if ((bPreposlat) && (strPreposlatCisla.length()>0)) {
    	
    	// Numbers may be separated by newlines or commas; spaces are removed and double commas
    	// collapsed. A leading comma or a run of blank lines still yields an empty entry from
    	// split, which is skipped.
    	strPreposlatCisla = strPreposlatCisla.replaceAll("\n", ",");
    	strPreposlatCisla = strPreposlatCisla.replaceAll(" ", "");
    	strPreposlatCisla = strPreposlatCisla.replaceAll(",,", ",");
    	
    	// For example, "111\n222, 333" becomes "111,222,333" and splits into three numbers.
    	String[] tel_cisla = strPreposlatCisla.split("\\,");
    	
    
		DatabaseHandler db = new DatabaseHandler(this);
		
		
		
		
    	for (String onenum : tel_cisla) {
    		
	    	Zpravakposlani zprava = new Zpravakposlani(strMessage, onenum);
	    
			// An empty entry is skipped, so no blank number is queued.
			if (onenum.length()>0) db.addZprava(zprava);
		}
		
		
		// popustit sluzbu pokud neni spustena
		if (!(PosilaciService.IsInstanceCreated())) {
			Intent myintent = new Intent(this, PosilaciService.class);
			
			startService(myintent);
		}
		
		
		
		
		
    		

		
		SMSHandler smsdb = new SMSHandler(this);
 
		// Inserting the sent message
		MySMS tmp = new MySMS();
		tmp._zprava = strMessage;
		tmp._phone_number = "-1";
		
       smsdb.addSMS(tmp);
       
       // The SMS store is closed once the record is added.
       smsdb.close();
    }

    
	
}





}
