/*
 * Stores outgoing messages (text plus phone number) in one SQLite table, "zpravy", whose integer
 * id is the primary key. SQLiteOpenHelper calls onCreate the first time the database is opened and
 * onUpgrade when DATABASE_VERSION rises; onUpgrade drops the table, so any version bump erases
 * every stored row. Every read runs a query and maps cursor columns by position (0 = id, 1 =
 * zprava, 2 = phone_number) into Zpravakposlani objects. That mapping depends on the column order
 * fixed in onCreate.
 */
package cz.velbero.android.HasiciSMS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "zpravyManager";
 
    // Zpravy table name
    private static final String TABLE_CONTACTS = "zpravy";
 
    // Zpravy Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_ZPRAVA = "zprava";
    private static final String KEY_PH_NO = "phone_number";
 
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order id, zprava, phone_number is what every "SELECT *" reader below relies on when
        // it reads columns 0 to 2. Because id is INTEGER PRIMARY KEY, SQLite fills it in on insert
        // when no value is supplied.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ZPRAVA + " TEXT,"
                + KEY_PH_NO + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
 
        // Create tables again
        onCreate(db);
    }
 
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
 
    // Adding new zprava
    void addZprava(Zpravakposlani zprava) {
        // The id is not put into the values, so SQLite assigns the next rowid. The new id that
        // insert returns is discarded, so callers cannot learn it from this method.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_ZPRAVA, zprava.getZprava()); // Message text
        values.put(KEY_PH_NO, zprava.getPhoneNumber()); // Phone number
 
        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }
 
    // Getting single zprava
    Zpravakposlani getZprava(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // The id is passed as a bound "?" argument rather than spliced into the SQL. If no row has
        // that id, the empty Zpravakposlani is returned, as getFirstZprava does.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
                KEY_ZPRAVA, KEY_PH_NO }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        Zpravakposlani zprava = new Zpravakposlani();
 
        // The id column is read as a string and parsed back to int for the constructor.
        if (cursor.moveToFirst())
            zprava = new Zpravakposlani(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        cursor.close();
        // return zprava
        return zprava;
    }
 
    
    
    // Getting first zprava
    Zpravakposlani getFirstZprava() {
    	// Select All Query
    	String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	// When the table is empty the default-constructed object is returned unchanged, so the
    	// caller must tell it apart from a real row. With no ORDER BY, "first" is whichever row
    	// SQLite yields first.
    	Zpravakposlani zprava=new Zpravakposlani(); 
    	// take only the first row
    	if (cursor.moveToFirst()) {
    		zprava.setID(Integer.parseInt(cursor.getString(0)));
    		zprava.setZprava(cursor.getString(1));
    		zprava.setPhoneNumber(cursor.getString(2));
    	}
    	cursor.close();


        // return zprava
        return zprava;
    }    

    
    // Getting All zpravy
    public List<Zpravakposlani> getAllZpravy() {
        // Returns a new list on every call; an empty table gives an empty list, never null.
        List<Zpravakposlani> contactList = new ArrayList<Zpravakposlani>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Zpravakposlani zprava = new Zpravakposlani();
                zprava.setID(Integer.parseInt(cursor.getString(0)));
                zprava.setZprava(cursor.getString(1));
                zprava.setPhoneNumber(cursor.getString(2));
                // Adding zprava to list
                contactList.add(zprava);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        // return zpravy list
        return contactList;
    }
    
    // Getting All zpravy into the given list
    public void getAllZpravy(List<Zpravakposlani> contactList ) {
        if (contactList==null)
        {
        	contactList = new ArrayList<Zpravakposlani>();
        }
        // Fills the caller's list in place so that any adapter holding the same list object sees
        // the new rows. Clearing first keeps repeated calls from duplicating entries.
        contactList.clear();
        
        
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Zpravakposlani zprava = new Zpravakposlani();
                zprava.setID(Integer.parseInt(cursor.getString(0)));
                zprava.setZprava(cursor.getString(1));
                zprava.setPhoneNumber(cursor.getString(2));
                // Adding zprava to list
                contactList.add(zprava);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }    
    
    
    // Updating single zprava
    public int updateZprava(Zpravakposlani zprava) {
        // Matches the row by getID(); the returned count is 0 when no row has that id and 1 when
        // it was rewritten.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_ZPRAVA, zprava.getZprava());
        values.put(KEY_PH_NO, zprava.getPhoneNumber());
 
        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(zprava.getID()) });
    }
 
    // Deleting single zprava
    public void deleteZprava(Zpravakposlani zprava) {
        // Deletes by id; an id with no matching row deletes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[] { String.valueOf(zprava.getID()) });
        db.close();
    }
 
 
    // Getting zpravy Count
    public int getZpravyCount() {
        // Counts rows by fetching every row and asking the cursor for its size; for example, three
        // stored messages give 3.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
 
        // return count
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    
    

}
