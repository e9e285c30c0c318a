/*
 * Reads table definitions out of a SQLite database's sqlite_master catalog by splitting each
 * stored CREATE TABLE statement into column-name and column-type pairs. parseTables lists the
 * tables and calls parseTable for each, collecting the results under the table name. Failures are
 * printed and yield an empty or partial map rather than an exception.
 */
package com.jalvonex.tools.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;

public class AFDatabaseParser {
	
	static final Hashtable<String, Hashtable<String, String>> parseTables(SQLiteDatabase db) {
		Hashtable<String, Hashtable<String, String>> tables = new Hashtable<String, Hashtable<String, String>>();
		try {
			final String query = "SELECT name FROM sqlite_master WHERE type='table'";
			Cursor cursor = db.rawQuery(query, null);
			// No tables throws into the catch below, so the caller gets an empty map; a failure
			// partway returns the tables parsed so far.
			if(cursor.getCount()==0) {
				throw new AFActiveRecordException("No tables found in database");
			}
			cursor.moveToFirst();
			
			final int size = cursor.getCount();
			// Walks exactly getCount rows, reading the name in column 0 and advancing after each
			// one.
			for (int i=0; i<size;i++) {
				final String tableName = cursor.getString(0);
				final Hashtable<String, String> _table = parseTable(db, tableName);
				tables.put(tableName, _table);
				cursor.moveToNext();
			}
			cursor.close();
			return tables;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return tables;
	}
	
	static final Hashtable<String, String> parseTable(SQLiteDatabase db, String tableName) {
		Hashtable<String, String> cols = new Hashtable<String, String>();
		final String query = "SELECT sql FROM sqlite_master WHERE tbl_name=? AND type='table'";
		String stmt = null;
		try {
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(tableName) });
			if(cursor.getCount()==0) {
				// Caught just below, which leaves stmt null.
				throw new AFActiveRecordException("Unknown Object:'"+tableName+"'");
			}
			cursor.moveToFirst();
			stmt = cursor.getString(0);
			cursor.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// An unknown table leaves stmt null and gives an empty definition.
		if(stmt == null) {
			return cols;
		}
		// Keeps the text after the first "(" and drops the last character, which is assumed to be
		// the closing ")".
		stmt = stmt.substring(stmt.indexOf("(")+1);
		final String[] ss = stmt.substring(0, stmt.length()-1).split(",");
		// Example: 'CREATE TABLE users (id INTEGER PRIMARY KEY, "name" text)' yields id to INTEGER
		// and name to TEXT; one-word pieces are skipped and only the second word becomes the type.
		for (String s : ss) {
			final String[] info = s.trim().split(" ");
			if(info.length>=2) {
				final String colName = info[0].replace("\"", "");
				final String colType = info[1];
				cols.put(colName.trim(), colType.toUpperCase());
			}
		}
		return cols;
	}

}
