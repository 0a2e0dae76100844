/*
 * Holds one outgoing message: its text, the destination phone number and a database id.
 * hlavniActivity creates these with the two-argument constructor and queues them through
 * DatabaseHandler.addZprava.
 */
package cz.velbero.android.HasiciSMS;

public class Zpravakposlani {
	
	    //private variables
	    int _id;
	    String _zprava;
	    
	    String _phone_number;
	 

	    public Zpravakposlani(){
	         
	    }
	    public Zpravakposlani(int id, String _zprava, String _phone_number){
	        this._id = id;
	        this._zprava = _zprava;
	        
	        this._phone_number = _phone_number;
	    }
	     
	    /**
	     * Leaves _id at its default of 0.
	     */
	    public Zpravakposlani(String _zprava,String _phone_number){
	       
	        this._zprava = _zprava;
	        
	        this._phone_number = _phone_number;
	    }
	    public int getID(){
	        return this._id;
	    }
	     
	    public void setID(int id){
	        this._id = id;
	    }
	     
	    public String getZprava(){
	        return this._zprava;
	    }
	     
	    public void setZprava(String _zprava){
	        this._zprava = _zprava;
	    }
	    public String getPhoneNumber(){
	    	        return this._phone_number;
	    	    }
	    	    
	    public void setPhoneNumber(String phone_number){
	    	        this._phone_number = phone_number;
	    	    }

}
