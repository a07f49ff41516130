package com.org.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The launcher: shows the splash image, creates the database on the first start, then opens
 * MainScreen with the buy prompt while the whole book is not bought.
 */
public class SplashScreen extends Activity {
	/**
	 * The delay is in milliseconds: 2000 is two seconds.
	 */
	private static final int SPLASH_TIME = 2000;
	private static final String DATABASE_SCRIPT = "database.sql";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		createDatabase();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Status 3 is the full book and 4 both single books; anything else may still buy.
				SharedPreferences mPurchase = getSharedPreferences("Book_Purchased_Status", 0);
				int lStatus = mPurchase.getInt("CURRENT_PURCHASED_STATUS", 0);
				Intent intent = new Intent(SplashScreen.this, MainScreen.class);
				intent.putExtra("BuyNowflag", lStatus != 3 && lStatus != 4);
				startActivity(intent);
				finish();
			}
		}, SPLASH_TIME);
	}

	/**
	 * Runs the asset script while the database has no Chapters table. Later starts leave the
	 * database alone: the user's flags, cards and quiz progress live in it.
	 */
	private void createDatabase() {
		SQLiteDatabase db = openOrCreateDatabase(Constant.DATABASE_NAME, MODE_PRIVATE, null);
		// The query looks for the table in sqlite_master and binds the name as a parameter.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { "Chapters" });
		boolean created = cursor.getCount() > 0;
		cursor.close();
		if (!created) {
			try {
				InputStream in = getAssets().open(DATABASE_SCRIPT);
				// A statement ends at a ";" followed by whitespace up to a newline. A ";" inside a
				// line does not split. For example, "a;\nb" gives "a" and "b".
				Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n");
				// All statements run in one transaction, committed by setTransactionSuccessful
				// before endTransaction.
				db.beginTransaction();
				while (statements.hasNext()) {
					String statement = statements.next().trim();
					// Empty pieces, such as the text after the last ";", are skipped.
					if (statement.length() > 0) {
						db.execSQL(statement);
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The database is closed whether or not the script ran.
		db.close();
	}
}
