/*
 * Reads rows of the PITFALLS table from the app's private database into PitfallEntitity objects,
 * restoring the apostrophes and double quotes that the stored text encodes. The one method opens
 * the database into the inherited dbName field and runs a single query. It copies each row in
 * cursor order, then closes the cursor and the database. A failure is printed, and the rows
 * already copied are returned.
 */
package com.org.db;

import android.content.Context;
import android.database.Cursor;

import com.org.entity.PitfallEntitity;

import java.util.ArrayList;

public class MistakePitfallDal extends DBFunction {

    public MistakePitfallDal(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Loads the pitfalls of a chapter, or a single pitfall by its id when launched from search.
     */
    public ArrayList<PitfallEntitity> getMistakesData(Context applicationContext, int pBooktype, int mChapterId, boolean isLaunchedFromSearch) {
        Cursor cursor;
        PitfallEntitity mPitfallEntitity = new PitfallEntitity();
        ArrayList<PitfallEntitity> mPitfall = new ArrayList<PitfallEntitity>();
        String query = "";
        try {
            dbName = applicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            // mChapterId is matched against CHAPTERID for a chapter view, but against PITFALLID
            // when the call comes from search, so the same parameter carries either kind of id.
            if (!isLaunchedFromSearch)
                query = "SELECT * FROM PITFALLS WHERE CHAPTERID = '" + mChapterId + "';";
            else
                query = "SELECT * FROM PITFALLS WHERE PITFALLID = '" + mChapterId + "';";
            cursor = dbName.rawQuery(query, null);
            // On an empty result isFirst() is false, so the list comes back empty.
            cursor.moveToFirst();
            if (cursor != null && cursor.isFirst())
            {
                do {
                    mPitfallEntitity = new PitfallEntitity();
                    mPitfallEntitity.setmPitfallId(cursor.getInt(0));
                    // Column 1 is the pitfall text and column 2 the explanation; "@#" becomes an
                    // apostrophe and every "?" a double quote, so stored don@#t ?go? reads don't
                    // "go".
                    String temp = cursor.getString(1).replace("@#", "'");
                    temp = temp.replace("?", "\"");
                    mPitfallEntitity.setmPitfall(temp);
                    temp = cursor.getString(2).replace("@#", "'");
                    temp = temp.replace("?", "\"");
                    mPitfallEntitity.setmExplanation(temp);
                    mPitfallEntitity.setmChapId(cursor.getInt(3));
                    mPitfall.add(mPitfallEntitity);
                } while (cursor.moveToNext());
            }

            cursor.close();
            dbName.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPitfall;
    }

}
