/*
 * Manages SQLite database files kept under the application's database folder, copying a same-named
 * asset into place when a file is missing and caching each opened handle in a static table keyed
 * by context name followed by file name. The getInstance variants and getNestedAppDBInstance all
 * return one shared instance, defaultDB, whose handle is rebound to the cached connection on each
 * call; opening a new key first closes every cached handle. Query, delete and table-parsing
 * methods act through defaultDB's handle, while insert, replace, update and transaction methods
 * use the handle of the instance they are called on. swapDatabase replaces the default file with
 * another and rebinds the shared instance to it.
 */
package com.jalvonex.tools.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvonex.tools.superclass.AFApplication;
import com.jalvonex.tools.util.AFActivityUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class AFDatabase extends SQLiteOpenHelper {

	private static final String TAG = AFDatabase.class.getSimpleName();

	/**
	 * Read once at class load; every path helper below derives its folder from this value.
	 */
	private static String DB_PATH = AFApplication.pathDB();

	/**
	 * Handle used by this instance's insert, replace, update and transaction calls; the
	 * getInstance variants overwrite it on the shared instance each time they run.
	 */
	private SQLiteDatabase SQL_DB;

	/**
	 * Open handles keyed by context name plus file name with no separator, e.g. 'main' and
	 * 'app.db' give 'mainapp.db'; closeAllDB closes entries but does not remove them.
	 */
	private static Hashtable<String, SQLiteDatabase> DATABASES = new Hashtable<String, SQLiteDatabase>();
	/**
	 * Column-name to upper-case-type maps keyed by table name alone, filled by parseTables and
	 * getTable; the key carries no database name, so entries outlive a switch of database.
	 */
	private static Hashtable<String, Hashtable<String, String>> TABLES = new Hashtable<String, Hashtable<String, String>>();
    private static Hashtable<String, Boolean> ATTACHED_DATABASES = new Hashtable<String, Boolean>();
	private static AFDatabase defaultDB;

	/**
	 * 
	 * @param context
	 * @param databaseName
	 * @return instance of AFDatabase
	 */
	public static AFDatabase getInstance(Context context, String databaseName,
			String databaseContextName) {
		// A cached key rebinds the shared instance to that handle instead of building a new one;
		// this branch writes through defaultDB, so it expects an earlier call to have created it.
		if (DATABASES.containsKey((databaseContextName + databaseName))) {
			defaultDB.SQL_DB = DATABASES.get((databaseContextName + databaseName));
			// closeAllDB leaves closed handles in the table, so a closed one is reopened
			// read-write from the current folder and stored back; if reopening fails the closed
			// handle is kept and stored again.
			if (!defaultDB.SQL_DB.isOpen()) {
				try {
					defaultDB.SQL_DB = SQLiteDatabase.openDatabase(
							getDbPath(databaseName), null,
							SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				DATABASES.put((databaseContextName + databaseName),
						defaultDB.SQL_DB);
			}
		} else {
			// Opening a new key closes every cached handle first; those entries stay in the table
			// and are reopened if their key is requested again.
			closeAllDB();
			File dbFile = new File(getDbPath(databaseName));
			// A missing file is filled from the asset of the same name; a failed copy is only
			// printed, and the constructor then fails to open the file and leaves its handle null.
			if (!dbFile.exists()) {
				try {
					copyDataBase(context, databaseName, getCurrentDbFolder());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			defaultDB = new AFDatabase(context, databaseName,
					databaseContextName);
		}

		return defaultDB;
	}
	
	/**
	 * Opens a database located in the root database folder instead of the current one.
	 */
	public static AFDatabase getNestedAppDBInstance(Context context, String dbContextName, String dbName) {
		// Same flow as getInstance; getRootDBFolder builds the same path as getCurrentDbFolder, so
		// the file resolves to DB_PATH plus dbName either way.
		if (DATABASES.containsKey((dbContextName + dbName))) {
			defaultDB.SQL_DB = DATABASES.get((dbContextName + dbName));
			if (!defaultDB.SQL_DB.isOpen()) {
				try {
					defaultDB.SQL_DB = SQLiteDatabase.openDatabase(
							getRootDBFolder()+dbName, null,
							SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				DATABASES.put((dbContextName + dbName),
						defaultDB.SQL_DB);
			}
		} else {
			closeAllDB();
			File dbFile = new File(getRootDBFolder() + dbName);
			if (!dbFile.exists()) {
				try {
					copyDataBase(context, dbName, getRootDBFolder());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			defaultDB = new AFDatabase(context, dbName,
					dbContextName);
		}

		return defaultDB;
	}

	public static AFDatabase getInstance(Context context,
			String databaseFilename) {
		// Uses the application's alias as context name, so the same file name under another
		// context gets a separate cache entry.
		return getInstance(context, databaseFilename,
				AFApplication.getAliasDBName());
	}

	public static AFDatabase getInstance(Context context) {
		return getInstance(context, AFApplication.getDBName(),
				AFApplication.getAliasDBName());
	}

	/**
	 * Used to check if the database was correctly found
	 * 
	 * @param context
	 * @param databaseName
	 * @return boolean
	 */
	public static boolean checkDBExists(Context context, String databaseName) {
		// Passes the database name as its own context name, so the cache key is the name twice,
		// e.g. 'app.dbapp.db'.
		return checkDBExists(context, databaseName, databaseName);
	}

	/**
	 * Used to check if the database was correctly found
	 * 
	 * @param context
	 * @param databaseName
	 * @return boolean
	 */
	public static boolean checkDBExists(Context context, String databaseName,
			String databaseContextName) {
		boolean result = false;
		// True when a cached handle is open or reopens, or when the file exists or its asset copy
		// succeeds; unlike getInstance, an uncached file gets no handle opened or registered here.
		if (DATABASES.containsKey((databaseContextName + databaseName))) {
			defaultDB.SQL_DB = DATABASES.get((databaseContextName + databaseName));
			if (!defaultDB.SQL_DB.isOpen()) {
				result = false;
				try {
					defaultDB.SQL_DB = SQLiteDatabase.openDatabase(
							getDbPath(databaseName), null,
							SQLiteDatabase.OPEN_READWRITE);
					result = true;
				} catch (Exception e) {

				}
			} else
				result = true;
		} else {
			File dbFile = new File(getDbPath(databaseName));
			if (!dbFile.exists()) {
				try {
					copyDataBase(context, databaseName, getCurrentDbFolder());
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else
				result = true;
		}
		return result;
	}
	
	public static void closeAllDB() {
		Enumeration<String> listKeys = DATABASES.keys();
		while(listKeys.hasMoreElements()) {
			String key = listKeys.nextElement();
			// Each handle is routed through defaultDB.SQL_DB before closing, so afterwards the
			// shared instance points at whichever handle was enumerated last.
			defaultDB.SQL_DB = DATABASES.get(key);
			defaultDB.SQL_DB.close();
		}
	}

	/**
	 * Opens the database file and registers it under its context key.
	 * 
	 * @param context
	 */
	private AFDatabase(Context context, String databaseName,
			String databaseContextName) {
		// Version 1 goes to the helper, but the file is opened directly with openDatabase,
		// read-write since OPEN_READONLY is not set; on failure the handle stays null and no key
		// is registered.
		super(context, databaseName, null, 1);
		try {
			this.SQL_DB = SQLiteDatabase.openDatabase(getDbPath(databaseName),null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			DATABASES.put((databaseContextName + databaseName), this.SQL_DB);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void parseTables() {
		// Replaces the whole cache with definitions read from the shared instance's handle.
		TABLES = AFDatabaseParser.parseTables(defaultDB.SQL_DB);
	}
	
	public Hashtable<String, String> getTable(String tablename) {
		Hashtable<String, String> tableDef;
		// A miss parses and caches the result, including the empty map for an unknown table, so
		// later calls return empty without querying again.
		if(TABLES.containsKey(tablename)) {
			tableDef = TABLES.get(tablename);
		} else {
			tableDef = AFDatabaseParser.parseTable(defaultDB.SQL_DB, tablename);
			TABLES.put(tablename, tableDef);
		}
		return tableDef;
	}

	public Cursor runQuery(String sql) {
		Cursor c = defaultDB.SQL_DB.rawQuery(sql, null);
		// With rows, the cursor is put on the first so callers can read it at once; with none it
		// stays before the first row. The caller closes it.
		if (c.getCount() > 0) {
			c.moveToFirst();
		}

		return c;
	}

	public long runInsert(String table, ContentValues cv) throws Exception {
		long id = this.SQL_DB.insert(table, null, cv);
		// insert returns -1 on failure instead of throwing; the -1 is logged and passed back.
		if (id == -1) {
			Log.d(TAG,"Failed to insert " + table + " " + cv.toString());
		}
		
		return id;
	}
	
	public long insert(String table, Object wildOjbect, ContentValues cv) throws Exception {
		long id = this.SQL_DB.insert(table, null, cv);
		if (id == -1) {
			Log.d(TAG,"Failed to insert " + table + " " + cv.toString());
		}
		
		return id;
	}
	
	public long replace(String table, Object wildOjbect, ContentValues cv) throws Exception {
		long id = this.SQL_DB.replace(table, null, cv);
		if (id == -1) {
			Log.w(TAG,"Failed to replace " + table + " " + cv.toString());
			// Unlike runInsert and insert, a failed replace throws.
			throw new Exception("Error trying to insert/replace row into "+table);
		}
		return id;
	}
	
	public long update(String table,ContentValues cv,String whereClause, String[] whereArgs) throws Exception {
		long result = -1;
		
		try {
			// update returns the number of rows changed; no match is logged and returned as 0,
			// while an SQLException is logged and leaves -1.
			result = this.SQL_DB.update(table, cv, whereClause, whereArgs);
			if (result < 1) {
				Log.d(TAG,"Failed to update " + table + " " + cv.toString());
			}
		} catch (SQLException ex) {
			Log.d(TAG, ex.getMessage());
		}
		
		return result;
	}
	
	public void delete(String table, String keyColumnName, String key) throws Exception {
		try {
			// Table and column are spliced into the text; only the key is bound, as a string
			// argument. Errors are logged, not thrown.
			String sql = "DELETE FROM " + table + " WHERE " + keyColumnName + "= ?";
			defaultDB.SQL_DB.execSQL(sql, new Object[] { String.valueOf(key) });
		} catch (SQLException ex) {
			Log.d(TAG, ex.getMessage());
		}
	}
	
	public void emptyTable(String table) throws Exception {
		try {
			// No WHERE clause, so every row goes while the table itself stays.
			defaultDB.SQL_DB.execSQL("DELETE FROM " + table);
		} catch (SQLException ex) {
			Log.d(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Pair with endTransaction; changes commit only if setTransactionSuccessful ran in between,
	 * otherwise endTransaction rolls them back.
	 */
	public void beginTransaction() {
		this.SQL_DB.beginTransaction();
	}
	
	public void setTransactionSuccessful() {
		this.SQL_DB.setTransactionSuccessful();
	}
	
	public void endTransaction() {
		this.SQL_DB.endTransaction();
	}
	
	/**
	 * Replaces the default database file with the one at newDbPath.
	 * @param newDbPath
	 * @param dbContext
	 */
	public static void swapDatabase(String newDbPath,String dbContext){
		File newDb = new File(newDbPath);
		// The candidate must exist and open read-only before the current file is closed,
		// deregistered and deleted.
		if(newDb.exists() && checkDatabase(newDbPath)){
			deleteDatabase(AFApplication.getDBName(),dbContext);
			File f = new File(AFDatabase.getDbPath(AFApplication.getDBName()));
			// renameTo cannot move a file to another storage volume; the file is copied instead.
			if (!newDb.renameTo(f)) {
				try {
					InputStream myInput = new FileInputStream(newDb);
					OutputStream myOutput = new FileOutputStream(f);
					AFActivityUtility.copyStream(myInput, myOutput);
					myOutput.close();
					myInput.close();
					newDb.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(checkDatabase(AFDatabase.getDbPath(AFApplication.getDBName()))){
				// Registers the new handle and hands it to the instance getInstance returned, whose
				// handle deleteDatabase closed; with no instance yet, the new one becomes the default.
				AFDatabase swapped = new AFDatabase(AFApplication.getContext(), AFApplication.getDBName(), dbContext);
				if (defaultDB == null)
					defaultDB = swapped;
				defaultDB.SQL_DB = swapped.SQL_DB;
			} 
		}
	}
	
	/**
	 * 
	 * @param dbPath
	 * @return boolean
	 */
	private static boolean checkDatabase(String dbPath) {
		SQLiteDatabase checkDB = null;
		try {
			// checkDB is assigned only when the open succeeds, so the non-null test reports
			// whether the file opened as a readable SQLite database.
			checkDB = SQLiteDatabase.openDatabase(dbPath,
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return checkDB != null;
	}
	
	/**
	 * 
	 * @param dbName
	 * @param dbContextName
	 * @return
	 */
	private static boolean deleteDatabase(String dbName,String dbContextName){
		try {
			// Closes and deregisters the handle before deleting the file; returns true even when
			// neither handle nor file existed.
			if (DATABASES.containsKey((dbContextName + dbName))) {
				SQLiteDatabase sqldb = DATABASES.get((dbContextName + dbName));
				sqldb.close();
				DATABASES.remove(dbContextName + dbName);
			}		
			String filePath = getDbPath(dbName);
			
			File f = new File(filePath);
			if(f.exists()) {
				f.delete();
			}
			return true;
		} catch(Exception ex){
			
		}
		return false;
	}

	/**
	 * 
	 * @param context
	 * @param databaseName
	 * @param currentDbFolder
	 * @throws IOException
	 */
	private static void copyDataBase(Context context, String databaseName,
			String currentDbFolder) throws IOException {
		// The source is the asset whose name equals the database file name.
		InputStream myInput = context.getAssets().open(databaseName);
		String outFileName = currentDbFolder + databaseName;
		File f = new File(currentDbFolder);
		if (!f.exists())
			f.mkdirs();
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, ending the loop after the last partial chunk is
		// written.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	
    public static boolean clearTable(String tableName,String dbContextName,String dbName) {
        boolean result = false;
        // Works only on a handle already registered under that key; an unknown key or an
        // SQLException gives false.
        if (DATABASES.containsKey((dbContextName + dbName))) {
            SQLiteDatabase sqldb = DATABASES.get((dbContextName + dbName));
            String sql = "DELETE FROM " + tableName;
            try {
                sqldb.execSQL(sql);
                result = true;
            } catch (SQLException ex) {

            }
        }
        return result;
    }

	public static String getDBContextName() {
		return AFApplication.getAliasDBName();
	}

	public static String getDbPath(String databaseName) {
		return getCurrentDbFolder() + databaseName;
	}

	public static String getCurrentDbFolder() {
		String path;
		// Ensures one trailing slash, e.g. '/data/app/databases' becomes '/data/app/databases/',
		// so a file name can be appended directly.
		if (DB_PATH.charAt(DB_PATH.length() - 1) != '/') {
			path = DB_PATH + "/";
		} else {
			path = DB_PATH;
		}
		return path;
	}
	
	private static String getRootDBFolder() {
		String path;
		if (!DB_PATH.endsWith("/")) {
			path = DB_PATH + "/";
		} else {
			path = DB_PATH;
		}
		return path;
	}
	
	/**
	 * 
	 * @param table
	 * @return single Object
	 */
	public static String getObjectNameFrom(String table) {
		int size = table.length(); 
		if(size!=0){ 
			// 'categories' becomes 'category' and 'users' becomes 'user'; an empty name is
			// returned unchanged.
			if(table.endsWith("ies")) { //if ends in 'ies' change to 'y'
				table = table.substring(0,size-3)+"y";
			} else if(table.charAt(size-1)=='s'){ 
				table = table.substring(0,size-1); 
			} 
		} 
		return table; 
	}

}
