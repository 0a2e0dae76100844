/*
 * Holds one SMS record: an id, the message text, a phone number, a reply text and two Calendar
 * timestamps, _doruceno and _odeslano. Callers pass and read the timestamps as epoch milliseconds,
 * while the formatting helpers read date and time fields from the Calendars. The no-argument
 * constructor sets both timestamps to the current time and all strings to empty.
 * NewMessageActivity fills its fields directly.
 */
package cz.velbero.android.HasiciSMS;

import java.util.Calendar;

public class MySMS {
	int _id;
	String _zprava;
	String _phone_number;
	Calendar _doruceno;
	String _odpoved;
	Calendar _odeslano;
	
	/**
	 * Package-private, so only this package can use it. _id keeps its default of 0.
	 */
	MySMS() {
		super();
		_zprava = "";
		_phone_number = "";
		_doruceno = Calendar.getInstance();
		_odpoved = "";
		_odeslano = Calendar.getInstance();
	}
	
	/**
	 * Used when the record already has a key. Each timestamp gets its own Calendar, so changing
	 * one never moves the other.
	 */
	public MySMS(int id, String zprava, String phone_number,  long doruceno, String odpoved, long odeslano) {
		super();
		this._id = id;
		this._zprava = zprava;
		this._phone_number = phone_number;
		this._doruceno = Calendar.getInstance();
		this._doruceno.setTimeInMillis(doruceno);
		this._odpoved = odpoved;
		this._odeslano = Calendar.getInstance();
		this._odeslano.setTimeInMillis(odeslano);
	}
	
	/**
	 * Same as the constructor above but without an id, so _id stays 0.
	 */
	public MySMS(String zprava, String phone_number,  long doruceno, String odpoved, long odeslano) {
		super();
		this._zprava = zprava;
		this._phone_number = phone_number;
		this._doruceno = Calendar.getInstance();
		this._doruceno.setTimeInMillis(doruceno);
		this._odpoved = odpoved;
		this._odeslano = Calendar.getInstance();
		this._odeslano.setTimeInMillis(odeslano);
	}

	public int getID() {
		return this._id;
	}
	
	public void setID(int id) {
		this._id=id;
	}
	
	public String getZprava() {
		return this._zprava;
	}
	
	public void setZprava(String zprava) {
		this._zprava=zprava;
	}
	
	public String getPhoneNumber() {
		return this._phone_number;
	}
	
	public void setPhoneNumber(String phone_number) {
		this._phone_number=phone_number;
	}
	
	public long getDoruceno() {
		return this._doruceno.getTimeInMillis();
	}
	
	public void setDoruceno(long doruceno) {
		this._doruceno.setTimeInMillis(doruceno);
	}
	
	
	/**
	 * Month gets +1 because Calendar.MONTH counts from 0. Nothing is zero-padded, so day 5 of
	 * month index 2 gives "5.3." followed by the year.
	 */
	public String getDate() {// dd.mm.rrrr
		int Y = this._doruceno.get(Calendar.YEAR);
		int M = this._doruceno.get(Calendar.MONTH)+1;
		int D = this._doruceno.get(Calendar.DATE);
		return String.valueOf(D) + "." + String.valueOf(M) + "." + String.valueOf(Y);
	}
	
	
	/**
	 * HOUR_OF_DAY gives a 24-hour clock, and %02d pads each part, so 9 hours 5 minutes becomes
	 * "09:05".
	 */
	public String getTime() {// hh:mm
		int H = this._doruceno.get(Calendar.HOUR_OF_DAY);
		int Mi = this._doruceno.get(Calendar.MINUTE);
		return String.format("%02d", H) + ":" + String.format("%02d", Mi);
	}
	
	public String getOdpovedTime() {// hh:mm
		int H = this._odeslano.get(Calendar.HOUR_OF_DAY);
		int Mi = this._odeslano.get(Calendar.MINUTE);
		return String.format("%02d", H) + ":" + String.format("%02d", Mi);
	}
	
	
	/**
	 * Same padding as getTime, with seconds added: 9, 5 and 7 give "09:05:07".
	 */
	public String getTimeSec() {// hh:mm:ss
		int H = this._doruceno.get(Calendar.HOUR_OF_DAY);
		int Mi = this._doruceno.get(Calendar.MINUTE);
		int S = this._doruceno.get(Calendar.SECOND);
		return String.format("%02d", H) + ":" + String.format("%02d", Mi)  + ":" + String.format("%02d", S);
	}

	public String getOdpovedTimeSec() {// hh:mm:ss
		int H = this._odeslano.get(Calendar.HOUR_OF_DAY);
		int Mi = this._odeslano.get(Calendar.MINUTE);
		int S = this._odeslano.get(Calendar.SECOND);
		return String.format("%02d", H) + ":" + String.format("%02d", Mi)  + ":" + String.format("%02d", S);
	}
	
	
	public String getOdpoved() {
		return this._odpoved;
	}
	
	public void setOdpoved(String odpoved) {
		_odpoved=odpoved;
	}
	
	public long getOdeslano() {
		return this._odeslano.getTimeInMillis(); 
	}

	public void setOdeslano(long odeslano) {
		this._odeslano.setTimeInMillis(odeslano);
	}
	
	/**
	 * Unlike setOdeslano(long), this replaces the Calendar with a new one set to the current time
	 * rather than changing the existing one.
	 */
	public void setOdeslano() {
		this._odeslano = Calendar.getInstance();
	}

	
	
	
	
	
	
	/**
	 * A number starting with "-1" marks a message composed in NewMessageActivity, which stores
	 * "-1". For such records the caller's SendMsg is returned instead of the stored number.
	 */
	public String getNumFrom(String SendMsg) {
		if (!(this._phone_number.startsWith("-1"))) {
			return this._phone_number; 
		} else {
			return SendMsg;
		}
	}

	
	
}
