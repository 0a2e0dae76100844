/*
 * Keeps received alarm messages in a single SQLite table, one row per message with its text,
 * sender number, delivery time, reply text and sent time. Both times are written as the string
 * form of their getter values and read back with Long.valueOf, so every read path expects those
 * two columns to hold whole numbers. addSMS inserts a row. isAdd checks whether a message with the
 * same text was delivered within a given number of seconds. getAllZpravy lists the rows by
 * delivery column, descending. The update and delete methods act on the id column.
 */
package cz.velbero.android.HasiciSMS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SMSHandler extends SQLiteOpenHelper
{
    /**
     * Raising this value makes the helper call onUpgrade on an existing database, which drops and
     * rebuilds the table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "SMSManager";
   
    private static final String TABLE_MESSAGES = "dorucene";

    private static final String KEY_ID = "id";
    private static final String KEY_ZPRAVA = "zprava";
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_DORUCENO = "doruceno";
    private static final String KEY_ODPOVED = "odpoved";
    private static final String KEY_ODESLANO = "odeslano";
    
	public SMSHandler(Context Context)
	{
		 super(Context, DATABASE_NAME, null, DATABASE_VERSION);
	}

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // id is the INTEGER PRIMARY KEY, so insert assigns it. Every other column is TEXT,
        // including the two time columns.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_MESSAGES + "("
                + KEY_ID + " INTEGER PRIMARY KEY," 
        		+ KEY_ZPRAVA + " TEXT,"
                + KEY_PH_NO + " TEXT," 
        		+ KEY_DORUCENO + " TEXT," 
        		+ KEY_ODPOVED + " TEXT," 
        		+ KEY_ODESLANO + " TEXT"
        		+ ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Every stored message is lost on upgrade, because the table is dropped rather than
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
 
        onCreate(db);
    }

    /**
     * Returns the new row id as an int, or -1 when SQLiteDatabase.insert fails. The database is
     * closed before returning.
     */
    int addSMS(MySMS contact) 
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ZPRAVA, contact.getZprava());
        values.put(KEY_PH_NO, contact.getPhoneNumber());
        // Stored as text. getZprava, isAdd and getAllZpravy parse it with Long.valueOf, so a value
        // that does not print as a whole number makes those reads throw.
        values.put(KEY_DORUCENO, String.valueOf(contact.getDoruceno()));
        values.put(KEY_ODPOVED, contact.getOdpoved());
        values.put(KEY_ODESLANO, String.valueOf(contact.getOdeslano()));

        long r = db.insert(TABLE_MESSAGES, null, values);
        db.close();
        return (int) r;
    }
 
    
    /**
     * Looks up one row by id. When no row matches, it returns a MySMS built by the no-argument
     * constructor instead of null.
     */
    MySMS getZprava(int id) 
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_MESSAGES, new String[] { KEY_ID,
                KEY_ZPRAVA, KEY_PH_NO,KEY_DORUCENO,KEY_ODPOVED,KEY_ODESLANO }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        MySMS zprava;

        // The query never returns null here. With no matching row, moveToFirst fails and the
        // empty MySMS branch is taken.
        if (cursor != null && cursor.moveToFirst())
        {
            // Column indexes follow the projection order: 0 id, 1 text, 2 number, 3 delivered, 4
            // reply, 5 sent.
            zprava = new MySMS(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2),Long.valueOf(cursor.getString(3)),cursor.getString(4),Long.valueOf(cursor.getString(5)));
        }
        else
        {
        	zprava=new MySMS();
        }
        cursor.close();
 
        return zprava;
    }
    
    /**
     * Returns the id of a stored message with exactly the same text whose delivery time lies
     * within nDelkaAlarmu seconds of the given message's time, or -1. For example, with
     * nDelkaAlarmu 300 the window is 300000 ms: a stored time of 1000000 against a new time of
     * 1200000 differs by 200000, which is under the window, so the stored id is returned.
     */
    public int isAdd(MySMS zprava,int nDelkaAlarmu) 
    {
        SQLiteDatabase db = this.getReadableDatabase();
        int retID=-1;
        Cursor cursor = db.query(TABLE_MESSAGES, new String[] { KEY_ID,
                KEY_ZPRAVA, KEY_PH_NO,KEY_DORUCENO,KEY_ODPOVED,KEY_ODESLANO }, KEY_ZPRAVA + "=?",
                new String[] { zprava._zprava }, null, null, null, null);
 
        if (cursor != null && cursor.getCount()>0)
        {
        	// Only the last row the cursor returns is compared. Earlier matches with the same text
        	// are ignored.
        	cursor.moveToLast();
        	// The difference is absolute, so a stored time that is later than the new one also
        	// counts as inside the window.
        	if (Math.abs(Long.valueOf(cursor.getString(3))-zprava._doruceno.getTimeInMillis())<nDelkaAlarmu*1000)
        	{
        		retID=Integer.parseInt(cursor.getString(0));
        	}
        }
        cursor.close();
        return retID;
    }    
 
    /**
     * Builds a new list of every row, read through the same column layout as getZprava.
     */
    public ArrayList<MySMS> getAllZpravy() 
    {
        ArrayList<MySMS> contactList = new ArrayList<MySMS>();
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " ORDER BY " + KEY_DORUCENO + " DESC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst())
        {
            do
            {
            	MySMS zprava = new MySMS();
                zprava.setID(Integer.parseInt(cursor.getString(0)));
                zprava.setZprava(cursor.getString(1));
                zprava.setPhoneNumber(cursor.getString(2));
                zprava.setDoruceno(Long.valueOf(cursor.getString(3)));
                zprava.setOdpoved(cursor.getString(4));
                zprava.setOdeslano(Long.valueOf(cursor.getString(5)));
                contactList.add(zprava);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        return contactList;
    }
 
    /**
     * Clears and refills the list it is given, so code that holds a reference to that list sees
     * the new rows without a new object.
     */
    public void getAllZpravy(ArrayList<MySMS> contactList)
    {
    	if (contactList == null) contactList = new ArrayList<MySMS>();
    	contactList.clear();
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " ORDER BY " + KEY_DORUCENO + " DESC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst())
        {
            do
            {
            	MySMS zprava = new MySMS();
                zprava.setID(Integer.parseInt(cursor.getString(0)));
                zprava.setZprava(cursor.getString(1));
                zprava.setPhoneNumber(cursor.getString(2));
                zprava.setDoruceno(Long.valueOf(cursor.getString(3)));
                zprava.setOdpoved(cursor.getString(4));
                zprava.setOdeslano(Long.valueOf(cursor.getString(5)));
                contactList.add(zprava);
            } while (cursor.moveToNext());
        }
        cursor.close();
     }
    /**
     * Rewrites all five data columns of the row whose id equals zprava.getID(). It returns the
     * number of rows changed, which is 0 when no row has that id. Unlike addSMS, it leaves the
     * database open.
     */
    public int updateZprava(MySMS zprava) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_ZPRAVA, zprava.getZprava());
        values.put(KEY_PH_NO, zprava.getPhoneNumber());
        values.put(KEY_DORUCENO, String.valueOf(zprava.getDoruceno()));
        values.put(KEY_ODPOVED, zprava.getOdpoved());
        values.put(KEY_ODESLANO, String.valueOf(zprava.getOdeslano()));
        return db.update(TABLE_MESSAGES, values, KEY_ID + " = ?",new String[] { String.valueOf(zprava.getID()) });
    }
    
    
    /**
     * Deleting an id that does not exist changes nothing and raises no error.
     */
    public void deleteZprava(int id)
    {
       SQLiteDatabase db = this.getWritableDatabase();
       db.delete(TABLE_MESSAGES, KEY_ID + " = ?",new String[] { String.valueOf(id) });
       db.close();
    }
    
    public void deleteAll()
    {
       SQLiteDatabase db = this.getWritableDatabase();
       db.delete(TABLE_MESSAGES, null, null);
       db.close();
    }   
    
    /**
     * Counts rows by fetching all of them and reading the cursor's row count.
     */
    public int getZpravyCount() 
    {
        String countQuery = "SELECT  * FROM " + TABLE_MESSAGES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }    
    
}
