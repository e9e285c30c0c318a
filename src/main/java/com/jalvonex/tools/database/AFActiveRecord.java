package com.jalvonex.tools.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.jalvonex.tools.superclass.AFApplication;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AFActiveRecord {
	// _id field
	public static final String _id = "_id";
	// private static field to use in logging
	private static final String TAG = AFActiveRecord.class.getSimpleName();
	
	// database name
	private String mDatabaseName = AFApplication.getDBName();
			
	// the application context
	private Context mContext;
	// the table definition from the database
	private Hashtable<String, String> mTableDef;
	// the name of the table that is associated with this data object
	private String mTableName;
	// contains mapped field/value pairs that are associated with mTableName
	private ContentValues mRowValues;
	
	// result cursor lookup from the database
	protected Cursor mCursor = null;
	/**
	 * Row of the shared cursor this record reads. Every read moves the cursor here first, because
	 * other records share the same cursor.
	 */
	private int mCursorIndex = 0;
	

	/** 
	 * Default constructor - call this if you are building a data object
	 * from scratch and are not returning a value from a database or out of a cursor
	 */
	public AFActiveRecord() 
	{
		this.mContext = AFApplication.getContext();
		this.mRowValues = new ContentValues();
	}

	/**
	 * Constructor - tableName is used to set the mapping for this data model.
	 * @param tableName The name of the table that owns this row
	 */
	public AFActiveRecord(String tableName) 
	{
		this.mTableName = tableName;
		this.mContext = AFApplication.getContext();
		this.mRowValues = new ContentValues();
		
		AFDatabase database = AFDatabase.getInstance(AFApplication.getContext(), AFApplication.getDBName());
		// Lookup field information for the current table from the database		
		this.mTableDef = database.getTable(tableName);
	}
	
	/**
	 * Constructor - creates a row object with a supplied cursor
	 */
	public AFActiveRecord(String tableName, Cursor cursor) 
	{
		this.mContext = AFApplication.getContext();
		// set mapping for this object
		this.mTableName	= tableName;
		this.mRowValues = new ContentValues();
		
		// hold the cursor
		this.mCursor = cursor;
		// Records the cursor's current position as this record's row.
		this.mCursorIndex = this.mCursor.getPosition();

		AFDatabase database = AFDatabase.getInstance(AFApplication.getContext(), AFApplication.getDBName());
		// Lookup field information for the current table from the database
		this.mTableDef = database.getTable(tableName);
	}
	
	public AFActiveRecord(String tableName, Cursor cursor, int cursorIndex) 
	{
		this.mContext = AFApplication.getContext();
		this.mRowValues = new ContentValues();
		
		// set mapping for this object
		this.mTableName	= tableName;
		
		// hold the cursor
		this.mCursor = cursor;
		this.mCursorIndex = cursorIndex;
		
		final AFDatabase database = AFDatabase.getInstance(AFApplication.getContext(), AFApplication.getDBName());// Lookup field information for the current table from the database		
		this.mTableDef = database.getTable(tableName);
	}

	/**
	 * Constructor - this call will construct an AFActiveRecord from a JSONObject
	 * the values of the object whose keys appear in the table definition are copied into this instance
	 */
	public AFActiveRecord(JSONObject rootObj, String tableName)
	{
		this.mTableName = tableName;

		final JSONObject obj = rootObj;
		final Iterator<String> keys = obj.keys();

		this.mContext = AFApplication.getContext();
		this.mDatabaseName = AFApplication.getDBName();
		this.mRowValues = new ContentValues();

		AFDatabase database = AFDatabase.getInstance(AFApplication.getContext(), AFApplication.getDBName());
		Hashtable<String, String> tabDef = database.getTable(tableName);
		
		if(database != null) {
	        while(keys.hasNext())
			{
	            String key = keys.next();
	            try {
	            	if(tabDef.containsKey(key)) {
	            		this.mRowValues.put(key.toLowerCase(),obj.get(key).toString());
	            	}
	            } catch (JSONException e) {
	            	Log.e(TAG, e.getMessage());
	            }
	         }
		}
	}
	

    @Override
    public String toString() {
    	String objStr = "";
    	// getActiveItems closes the cursor; its records print their translated values.
    	if (mCursor != null && !mCursor.isClosed()) {
	    	// Moves the shared cursor to this record's row as a side effect.
	    	mCursor.moveToPosition(this.mCursorIndex);
	    	String[] keys = mCursor.getColumnNames();
	    	for (int i=0; i<keys.length; i++) {
	    		objStr += String.format("(%s, %s) ", keys[i], mCursor.getString(mCursor.getColumnIndex(keys[i])));
	    	}
	    	return objStr;
    	}
    	
    	Iterator<Map.Entry<String, Object>> iterate = this.mRowValues.valueSet().iterator() ;
    	while(iterate.hasNext()) {
    		Map.Entry<String, Object> pair = iterate.next();
    		objStr = String.format("%s(%s, %s) ", objStr, pair.getKey(), pair.getValue());
    	}
    	return objStr;
    }
    
	public boolean containsField(String fieldName) {
    	boolean found = false;
    	// Cursor columns match case-insensitively. Row value keys match exactly, and they are
    	// stored lowercase.
    	if (mCursor != null) {
	    	final String[] keys = mCursor.getColumnNames();
	    	for(int i=0; i<keys.length; i++) {
	    		if (keys[i].equalsIgnoreCase(fieldName)) {
	    			return true;
	    		}
	    	}
	    	return found;
    	}
    	found = mRowValues.containsKey(fieldName);
    	
    	return found;
    }

    
	/**
	 * Insert the values in the row to the associated table.
	 * This method will NOT blow up if the mRowValues are empty
	 */
	public void insert() throws Exception
	{
		if(mRowValues.size() > 0)
			AFDatabase.getInstance(this.mContext, mDatabaseName).insert(this.mTableName, null, this.mRowValues);
	}

	/**
	 * Update the values in the row to the associated table with the specified
	 * where clause.
	 * This method will NOT blow up if the mRowValues are empty
	 */
	public void update(String where) throws Exception
	{		
		// The where clause gets no bind arguments, so it must hold complete literal values.
		if(mRowValues.size() > 0)
			AFDatabase.getInstance(this.mContext, mDatabaseName).update(this.mTableName, this.mRowValues, where, null);
	}

	/**
	 * Delete all rows from the associated table.
	 */
	public void emptyTable() throws Exception
	{
		AFDatabase.getInstance(this.mContext, mDatabaseName).emptyTable(mTableName);
	}		

	/**
	 * Translate the cursor held by this instance into a string/object lookup table
	 * and store this translation in the mRowValues ContentValues instance.
	 */
	private void translate() {
		if(mTableDef == null || mTableDef.size() == 0)
		{
			Log.e(TAG, "Table definition not found");
		}
		else if(mCursor == null)
		{
			Log.e(TAG, "Cursor not initialized");
		}
		else if(!mCursor.isClosed())
		{
			// Keys are stored lowercase. A column that cannot be read is stored as an empty string
			// rather than left out.
			Enumeration<String> columns = mTableDef.keys();
			while (columns.hasMoreElements()) {
				String column = columns.nextElement();		
				String value = "";
				try {
					this.mCursor.moveToPosition(mCursorIndex);
					value = mCursor.getString(mCursor.getColumnIndex(column.trim()));
		    	} catch(Exception e) {
		    		Log.e(TAG, "Error parsing " + column + " from cursor");
		    	}	
				this.mRowValues.put(column.toLowerCase(), value);
			}		
		}
		else
		{
			Log.e(TAG, "");
		}
	}

	public void setValue(String fieldName, Object value)
	{		
		// if the row data has not been loaded from the cursor
		// then by all means do so here
		if(mRowValues.size() == 0)
		{
			// Loads every column first, so later writes carry the whole row and not just this
			// field.
			translate();
		}		

		// replace the value with the new one.
		// note, we are converting it to a string before inserting!!!
		mRowValues.put(fieldName.toLowerCase(), value.toString());
	}

	// Base get function - returns null if the key is not in the row values
	private Object get(String key)
	{
		// Lookup is lowercased to match how keys are stored.
		return mRowValues.get(key.toLowerCase());
	}
	
	public String getColumnType(String key) {
		return mTableDef.get(key);
	}
	
	public String getString(String key) {
		Object o = this.get(key);
		String result;
		if(o == null) {
			result = "";// default to blank string
			try {
				// Falls back to the cursor using the key as given. Any failure returns an empty
				// string.
				mCursor.moveToPosition(mCursorIndex);
				result = mCursor.getString(mCursor.getColumnIndex(key));
		    } catch(Exception e) {
		    	Log.e(TAG, mTableName + ": No value found with key " + key);
		    }
		} else {
			result = o.toString();
		}
		return result;
	}
	
	public int getInt(String key) {
		Object o = this.get(key);
		// -1 is returned both when the value is missing and when it does not parse, so a stored -1
		// looks the same as a failure.
		int result = -1;// default number
		if(o == null) {
			try {
				mCursor.moveToPosition(mCursorIndex);
				result = mCursor.getInt(mCursor.getColumnIndex(key));
		    } catch(Exception e) {
		    	Log.e(TAG, mTableName + ": No value found with key " + key);
		    }
		} else {
			try {
				result = Integer.parseInt(o.toString());
			} 
			catch (NumberFormatException e) {
				Log.e(TAG, "NumberFormatException: " + e.getMessage());
			}
		}
		return result;
	}
	
	public float getFloat(String key) {
		Object o = this.get(key);
		float result = -1;// default number
		if(o == null) {
			try {
				mCursor.moveToPosition(mCursorIndex);
				result = mCursor.getFloat(mCursor.getColumnIndex(key));
		    } catch(Exception e) {
		    	Log.e(TAG, mTableName + ": No value found with key " + key);
		    }
		} else {
			try {
				result = Float.parseFloat(o.toString());
			} 
			catch (NumberFormatException e) {
				Log.e(TAG, "NumberFormatException: " + e.getMessage());
			}
		}
		return result;
	}
	
	public long getLong(String key) {
		Object o = this.get(key);
		long result = -1;// default number
		if(o == null) {
			try {
				mCursor.moveToPosition(mCursorIndex);
				result = mCursor.getLong(mCursor.getColumnIndex(key));
		    } catch(Exception e) {
		    	Log.e(TAG, mTableName + ": No value found with key " + key);
		    }
		} else {
			try {
				result = Long.parseLong(o.toString());
			} 
			catch (NumberFormatException e) {
				Log.e(TAG, "NumberFormatException: " + e.getMessage());
			}
		}
		return result;
	}
	
	public double getDouble(String key) {
		Object o = this.get(key);
		double result = -1.0;// default number
		if(o == null) {
			try {
				mCursor.moveToPosition(mCursorIndex);
				result = mCursor.getDouble(mCursor.getColumnIndex(key));
		    } catch(Exception e) {
		    	Log.e(TAG, mTableName + ": No value found with key " + key);
		    }
		} else {
			try {
				result = Double.parseDouble(o.toString());
			} 
			catch (NumberFormatException e) {
				Log.e(TAG, "NumberFormatException: " + e.getMessage());
			}
		}
		return result;
	}
	
	// a database value of "1" is read as true
	public boolean getBoolean(String key) {
		Object o = this.get(key);
		boolean result = false;// default value
		if(o == null) {
			try {
				mCursor.moveToPosition(mCursorIndex);
				result = mCursor.getString(mCursor.getColumnIndex(key)).equalsIgnoreCase("1");
		    	return result;
		    } catch(Exception e) {
		    	Log.e(TAG, mTableName + ": No value found with key " + key);
		    }
		}
		// From the row values, "1" (as translate stores it) or "true" in any case gives true.
		try {
			result = o.toString().equals("1") || Boolean.parseBoolean(o.toString());
		} 
		catch (Exception e) {
			Log.e(TAG, "NumberFormatException: " + e.getMessage());
		}
	
		return result;
	}
	
	public static Cursor execute(String query) {
		AFDatabase mDatabase = AFDatabase.getInstance(AFApplication.getContext(), AFApplication.getDBName());
		return mDatabase.runQuery(query);
	}
	
	public static void injectBySQL(AFDatabase mDatabase, JSONObject obj, String tableName) throws Exception
	{
		mDatabase.runQuery(getInjectBySQL(obj, tableName));
	}
	
	public static void injectByContentValue(AFDatabase mDatabase, JSONObject obj, String tableName) throws Exception
	{
		mDatabase.runInsert(tableName, getInjectByContentValue(obj, mDatabase, tableName));
	}
	
	public static ContentValues getInjectByContentValue(JSONObject obj, AFDatabase database, String tableName)
	{
		ContentValues contentValues = new ContentValues();
		Iterator<String> keys = obj.keys();
		Hashtable<String, String> tabDef = database.getTable(tableName);
	
		if(database != null) {
	        while(keys.hasNext())
			{
	            String key = keys.next();
	            try {
	            	if(tabDef.containsKey(key)) {
	            		contentValues.put(key.toLowerCase(),obj.get(key).toString());
	            	}
	            } catch (JSONException e) {
	            	Log.e(TAG, e.getMessage());
	            }
	         }
		}
		return contentValues;
	}
	public static String getInjectBySQL(JSONObject jsonObject, String tableNames)
	{
		String colums = "";
		String values = "";
		int counter = -1;
		
		Iterator<String> keys = jsonObject.keys();
    	while( keys.hasNext() )
		{	
    		String key;
			try {
				key = keys.next();
				Object raw = jsonObject.get(key);
				String value = raw.toString();
				// Empty strings are left out entirely. JSON null becomes the text "null", so it is
				// kept and turned into NULL.
				if (value.length() > 0) {
					counter++;
					String literal = toSqlLiteral(raw, value);
					// The first kept key starts both lists with no leading comma.
					if (counter == 0) {
						colums = quoteIdentifier(key.toLowerCase());
						values = literal;
					} else {
						colums += "," + quoteIdentifier(key.toLowerCase());
						values += "," + literal;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	    // Column order follows the JSONObject's key iteration. For example,
	    // {"Name":"O'Neil","age":3} gives INSERT INTO t ("name","age") VALUES ('O''Neil',3).
	    return "INSERT INTO " + tableNames + " (" + colums + ") VALUES (" + values + ")";
	}

	private static String quoteIdentifier(String name) {
		// Wraps the name in double quotes and doubles any quote inside it.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static String toSqlLiteral(Object raw, String value) {
		if (raw == JSONObject.NULL) {
			return "NULL";
		}
		// Numbers go in unquoted and unchanged.
		if (raw instanceof Number) {
			return value;
		}
		// Text is HTML-escaped before SQL quoting, so "a&b" is stored as a&amp;b.
		return DatabaseUtils.sqlEscapeString(StringEscapeUtils.escapeHtml3(value));
	}
	
    /**
     * Closes the cursor and drops the row values. Any getter or setValue afterwards throws.
     */
    public void invalidate() {
   		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
    	if (mRowValues != null) {
        	mRowValues.clear();
        	mRowValues = null;
    	}
    	mTableName = "";
    	mContext = null;
    	mTableDef = null;
    }
    
	/**
	 * Always closes the cursor, even when it is empty. Each record's values are copied by
	 * translate while the cursor is still open.
	 */
	public static ArrayList<AFActiveRecord> getActiveItems(String table, Cursor cursor) {
		ArrayList<AFActiveRecord> activeItms = new ArrayList<AFActiveRecord>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i=0; i<cursor.getCount(); i++) {
				AFActiveRecord object = new AFActiveRecord(table, cursor, i); 
				object.translate();
				activeItms.add(object);
				cursor.moveToNext();
			}
		}
		// After this, cursor fallbacks in the getters fail and return their defaults, so only
		// translated values remain readable.
		cursor.close();
		return activeItms;
	}
}
