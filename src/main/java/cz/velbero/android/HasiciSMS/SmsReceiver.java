/*
 * Checks each incoming SMS and, when it comes from a configured number and contains the configured
 * keyword, opens hlavniActivity with the message text and sender. Settings come from the shared
 * preferences file: an on/off switch, three number fields that may each hold several numbers
 * separated by commas or newlines, a keyword, and a flag for keeping the SMS. For a matching
 * message the broadcast is aborted unless keeping is on, so later receivers of an ordered
 * broadcast do not get it.
 */
package cz.velbero.android.HasiciSMS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

public class SmsReceiver extends BroadcastReceiver{
	/**
	 * Key under which the SMS broadcast carries its raw PDUs.
	 */
	public static final String SMS_EXTRA_NAME = "pdus";
	public void onReceive(Context context, Intent intent)
    {
	    // The whole check is skipped when the OnOff setting is false; it defaults to true.
	    SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.PrefsFile),Context.MODE_PRIVATE);
	    boolean bOnOff =  settings.getBoolean("OnOff",true);
	    if (bOnOff==true)
	    {
		    
		    String tel_num1 = settings.getString("telNum",context.getString(R.string.DefaultTel)); //cislo hasicu 
		    String tel_num2 = settings.getString("telNum2","");
		    String tel_num3 = settings.getString("telNum3","");
		    String strTmp = tel_num1;
		    if (tel_num2.length()>0)
		    {	
		    	strTmp = strTmp +","+tel_num2;
		    }
		    if (tel_num3.length()>0)
		    {	
		    	strTmp = strTmp +","+tel_num3;
		    }
		    // Newlines become commas and spaces are dropped; one pass of the ",," replacement
		    // shortens runs of commas but can leave empty entries, and the length check below
		    // skips those.
		    strTmp = strTmp.replaceAll("\n", ",");
		    strTmp = strTmp.replaceAll(" ", "");
		    strTmp = strTmp.replaceAll(",,", ",");
			String[] tel_cisla = strTmp.split("\\,");
		    MyString mystring = new MyString();
		    boolean bUlozitSMS = settings.getBoolean("ulozitSMS",false);
		    String strKeyWord = settings.getString("KeyWord","");
		    strKeyWord = mystring.RemoveSpaces(strKeyWord);
		    Bundle extras = intent.getExtras();
		    String zprava = "";
		    String odkoho = "";
		    boolean fromhasici = false;
		    boolean isKeyWord = false;
	        if (extras != null)
	        {
	                // Get received SMS message
	                Object[] pdus = (Object[]) extras.get(SMS_EXTRA_NAME);
	                // Parse SMS message
	                SmsMessage[] messages = new SmsMessage[pdus.length];
	                for (int i = 0; i < messages.length; i++)
	                {
	                	messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
	                	// With no numbers configured, every sender counts as matching.
	                	if (strTmp.length()==0)
	                	{
	                		fromhasici=true; //zadne tel. cislo neni zadane
	                	}
	                	else
	                	{
	                		for(String onenum : tel_cisla)
	                		{
	                			String adresa = messages[i].getDisplayOriginatingAddress();
	                			adresa = adresa.replaceAll(" ", "");
	                			// Matching uses contains, so a configured number without a country
	                			// prefix still matches a sender address that has one; a match in
	                			// any message part sets fromhasici, and nothing clears it.
	                			if ((onenum.length()>0)&&(adresa.contains(onenum)))
	                			{
	                				fromhasici=true;
	                			}
	                		}
	                	}
	                	
	                }

	                SmsMessage sms = messages[0];
	                // Any exception while reading the sender or body is swallowed, leaving zprava
	                // and odkoho as far as they were set.
	                try {
	                    odkoho = messages[0].getDisplayOriginatingAddress();
	                    // A single part, or a replace-type message, uses the first part's display
	                    // body; otherwise the bodies of all parts are joined in order.
	                    if (messages.length == 1 || sms.isReplace())
	                    {
	                        zprava = sms.getDisplayMessageBody();
	                    }
	                    else
	                    {
	                    	
	                        StringBuilder bodyText = new StringBuilder();
	                        for (int i = 0; i < messages.length; i++)
	                        {
	                            bodyText.append(messages[i].getMessageBody());
	                        }
	                        zprava = bodyText.toString();
	                    }
	                	}catch (Exception e)
	                	{
	                		
	                	}
	                		
	                		// An empty keyword accepts any text; otherwise MyString.TestMessage
	                		// decides, after the keyword has passed through RemoveSpaces.
	                		if (strKeyWord.length()==0)
	                		{
	                			isKeyWord = true;
	                		}
	                		else
	                		{
	                			isKeyWord = mystring.TestMessage(zprava, strKeyWord);
	                		}
	                	     if ((fromhasici)&&(isKeyWord))
	                	        {
	                	        	Bundle bun = new Bundle();
	                	            bun.putString("message",zprava);
	                	            bun.putString("odkoho",odkoho);

	                	        	Intent myintent = new Intent(context, hlavniActivity.class);
	                	        	// The activity is started from a receiver context rather than
	                	        	// an activity, which requires FLAG_ACTIVITY_NEW_TASK.
	                	        	myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	        	myintent.putExtras(bun);
	                	        	context.startActivity(myintent);
	                	        }

	                	
	                 }
	        		// Runs outside the extras check, but with no extras all the flags stay false,
	        		// so nothing is aborted.
	        		if ((fromhasici)&&(bUlozitSMS==false)&&(isKeyWord))
	        			{
	        				abortBroadcast();
	        			}
		    	
	    }
    }
    	
	}
