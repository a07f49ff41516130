/*
 * Base for the data-access classes, holding the database handle each instance shares across its
 * methods.
 */
package com.org.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.org.consts.Constant;

public abstract class DBFunction {

	protected SQLiteDatabase dbName;
	
	/*Opens a DB connection if none is open*/
	protected DBFunction(Context context) {
		// dbName is still null in a new instance, so any non-null context opens the database here;
		// subclass methods reopen dbName themselves before each query.
		if (context != null && (dbName == null || !dbName.isOpen()))
			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

}
