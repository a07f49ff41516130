/*
 * Loads chapter audio entries, chapter summaries and the user's flagged (saved) summaries from the
 * app's private database for display. Each method opens the database into the inherited dbName
 * field and builds a query by concatenating its arguments. It then walks the cursor from the first
 * row, maps columns by position into entity objects, and closes the cursor and the database. The
 * summary readers number rows "Summary 1", "Summary 2" and so on in cursor order. Caught errors
 * are printed, and the list built so far is returned.
 */
package com.org.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.org.entity.AudioData;
import com.org.entity.ChapterSummaryEntity;
import com.org.entity.Chapters;

import java.util.ArrayList;

public class SummaryDal extends DBFunction {

    public SummaryDal(Context applicationContext) {
        super(applicationContext);

    }

    /**
     * Returns one AudioData per chapteraudio row whose chapter is linked in chapterref to the
     * given chapter type, in database order; only SQLException is caught, so other runtime
     * failures reach the caller.
     */
    public ArrayList<AudioData> getAudioData(Context applicationContext, int pBookType) {
        ArrayList<AudioData> lAudioDataList = new ArrayList<AudioData>();
        Cursor mCursor;
        try {
            dbName = applicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            String query = "select chapteraudioId,chapteraudio.chapterId,Desc,ThumbPath,AudioPath from chapteraudio,chapterref where chapteraudio.chapterid =chapterref.chapterid and chapterref.chaptertypeid=" + pBookType + ";";
            mCursor = dbName.rawQuery(query, null);
            mCursor.moveToFirst();
            if (mCursor != null && mCursor.isFirst()) {
                do {
                    AudioData lAudiodata = new AudioData();
                    lAudiodata.setChapterAudioId(mCursor.getInt(0));
                    // Indexes follow the SELECT list: 0 id, 1 chapterId, 2 Desc, 3 ThumbPath, 4
                    // AudioPath, so the description comes from index 2 and the chapter id from
                    // index 1.
                    lAudiodata.setAudioDesc(mCursor.getString(2));
                    lAudiodata.setChapterId(mCursor.getInt(1));
                    lAudiodata.setThumbPath(mCursor.getString(3));
                    lAudiodata.setAudioPath(mCursor.getString(4));
                    lAudioDataList.add(lAudiodata);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            dbName.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return lAudioDataList;
    }

    /**
     * Get Summary Data
     */
    public ArrayList<ChapterSummaryEntity> getSummaryData(Context applicationContext,
                                                             int pBookType, int pChapterId, boolean isLaunchedFromSearch) {
        Cursor mCursor;
        ChapterSummaryEntity mChapterSummaryBean = new ChapterSummaryEntity();
        ArrayList<ChapterSummaryEntity> mChapterSummaryList = new ArrayList<ChapterSummaryEntity>();
        String mQuery = "";
        try {
            dbName = applicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            // pChapterId is compared with CHAPTERID for a chapter view, but with CHAPTERSUMMARYID
            // when opened from search, where it holds a single summary's id.
            if (!isLaunchedFromSearch)
                mQuery = "SELECT * FROM CHAPTERSUMMARY WHERE CHAPTERID = '" + pChapterId + "';";
            else
                mQuery = "SELECT * FROM CHAPTERSUMMARY WHERE CHAPTERSUMMARYID = '" + pChapterId + "';";
            mCursor = dbName.rawQuery(mQuery, null);
            // With no matching rows isFirst() is false, and an empty list is returned.
            mCursor.moveToFirst();
            if (mCursor != null && mCursor.isFirst()) {
                int mSummaryNo = 0;
                do {
                    mChapterSummaryBean = new ChapterSummaryEntity();
                    mChapterSummaryBean.setmChapSumId(mCursor.getInt(0));
                    // Column 1 holds the summary; "@#" turns into an apostrophe, "?" into a double
                    // quote, and the two characters backslash-n into a real line break, so a@#b\nc
                    // becomes a'b followed by c on a new line.
                    String temp = mCursor.getString(1).replace("@#", "'");
                    temp = temp.replace("?", "\"");
                    temp = temp.replace("\\n", "\n");
                    mChapterSummaryBean.setmSummary(temp);
                    mChapterSummaryBean.setmChapId(mCursor.getInt(2));
                    // The pre-increment makes labels start at 1: the first row reads "Summary 1",
                    // the third "Summary 3", whatever the stored id is.
                    mChapterSummaryBean.setmShortDesc("Summary " + ++mSummaryNo);
                    // Index 4 is read for the flag and index 3 is skipped, which depends on the
                    // CHAPTERSUMMARY column layout because the query uses SELECT *.
                    mChapterSummaryBean.setmIsUserFlagged(mCursor.getInt(4));
                    mChapterSummaryList.add(mChapterSummaryBean);
                } while (mCursor.moveToNext());
            }

            mCursor.close();
            dbName.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mChapterSummaryList;
    }

    /*
     * Fetch saved Summary
     */
    public ArrayList<Chapters> getSavedSummaryList(Context applicationContext, int pBooktype, String pSavedChapterSummary) {
        ArrayList<Chapters> mSavedSummaryList = new ArrayList<Chapters>();
        Cursor mCursor;
        // A bracketed list such as "[3, 5]" becomes "(3, 5)" so it can be appended directly as the
        // SQL IN list; a null argument throws here, before the try block.
        pSavedChapterSummary = pSavedChapterSummary.replace("[", "(");
        pSavedChapterSummary = pSavedChapterSummary.replace("]", ")");
        try {
            dbName = applicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            // DISTINCT collapses several flagged summaries of one chapter into a single row, so
            // each saved chapter appears once with its number, description and id.
            String query = "select Distinct Chapters.chapterNo,Chapters.description,ChapterSummary.chapterId from Chapters,ChapterSummary,ChapterRef where ChapterSummary.chapterId= Chapters.chapterId and ChapterSummary.isUserFlagged=1 and Chapters.chapterId=ChapterRef.chapterId and ChapterRef.chapterTypeId= " + pBooktype + " and Chapters.chapterNo IN " + pSavedChapterSummary;
            mCursor = dbName.rawQuery(query, null);
            mCursor.moveToFirst();
            if (mCursor != null && mCursor.isFirst()) {
                do {
                    Chapters mChapters = new Chapters();
                    mChapters.setmChapterNo(mCursor.getInt(0));
                    mChapters.setmDescription(mCursor.getString(1));
                    mChapters.setmChapterId(mCursor.getInt(2));
                    mSavedSummaryList.add(mChapters);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            dbName.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return mSavedSummaryList;
    }

    /**
     * Only summaries with isUserFlagged = 1 are returned. The text is decoded as in getSummaryData;
     * bookType does not filter the query.
     */
    public ArrayList<ChapterSummaryEntity> getSavedSummaryData(Context applicationContext, int bookType, int pChapterId) {
        Cursor mCursor;
        ChapterSummaryEntity mChapterSummaryBean = new ChapterSummaryEntity();
        ArrayList<ChapterSummaryEntity> mChapterSummaryList = new ArrayList<ChapterSummaryEntity>();
        String mQuery = "";
        try {
            dbName = applicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            // The explicit SELECT list shifts the indexes to 0 id, 1 summary text, 2 flag; the
            // chapter id is not selected, so setmChapId is not called here.
            mQuery = "SELECT ChapterSummaryId,Summary,isUserFlagged FROM CHAPTERSUMMARY WHERE CHAPTERID = " + pChapterId + " and isUserFlagged = 1";
            mCursor = dbName.rawQuery(mQuery, null);
            mCursor.moveToFirst();
            if (mCursor != null && mCursor.isFirst()) {
                int mSummaryNo = 0;
                do {
                    mChapterSummaryBean = new ChapterSummaryEntity();
                    mChapterSummaryBean.setmChapSumId(mCursor.getInt(0));
                    String temp = mCursor.getString(1).replace("@#", "'");
                    temp = temp.replace("?", "\"");
                    temp = temp.replace("\\n", "\n");
                    mChapterSummaryBean.setmSummary(temp);
                    // Numbering counts only flagged rows, so "Summary 2" here can label a
                    // different summary than the same label in getSummaryData.
                    mChapterSummaryBean.setmShortDesc("Summary " + ++mSummaryNo);
                    mChapterSummaryBean.setmIsUserFlagged(mCursor.getInt(2));
                    mChapterSummaryList.add(mChapterSummaryBean);
                } while (mCursor.moveToNext());
            }

            mCursor.close();
            dbName.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mChapterSummaryList;
    }

}
