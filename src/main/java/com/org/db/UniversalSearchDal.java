/*
 * Serves the global search screen: it looks up chapter names and numbers, and finds key terms,
 * chapter summaries, pitfalls and quiz questions whose text matches a search key within one
 * chapter type. Each method opens the app's private database into the inherited dbName field,
 * queries it, maps rows by column position into entities and closes the database. All four match
 * methods share one access rule. When pPurchasedStatus is 0, or 1 with book type 2, or 2 with book
 * type 1, the query also joins Chapters and keeps only chapter numbers 1, 2 and 3. Any other
 * combination searches every chapter of that type. The search key is passed as a bound argument,
 * while book types and ids are concatenated into the SQL.
 */
package com.org.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.Html;

import com.org.entity.ChapterSummaryEntity;
import com.org.entity.KeyTermEntity;
import com.org.entity.PitfallEntitity;
import com.org.entity.QuizQuestionsEntity;

import java.util.ArrayList;

public class UniversalSearchDal extends DBFunction {

    public UniversalSearchDal(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Returns the empty string if the chapter is missing.
     */
    public String getChapterDescription(Context applicationContext, int pChapterID) {
        String description = "";
        try {
            String query;
            Cursor cur;
            dbName = applicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            query = "select description from chapters where chapterid='" + pChapterID + "';";
            cur = dbName.rawQuery(query, null);
            // moveToFirst is false when no chapter has that id, leaving the empty default; if
            // several rows match, only the first is used.
            if (cur.moveToFirst())
                description = cur.getString(0);
            cur.close();
            dbName.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return description;
    }

    public int getChapterNumber(int pChapterID, Context pApplicationContext) {
        // Stays -1 when the chapter id has no row or the query throws.
        int chapterNumber = -1;
        try {
            String query;
            Cursor cur;
            dbName = pApplicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            query = "select chapterno from chapters where chapterid='" + pChapterID + "';";
            cur = dbName.rawQuery(query, null);
            if (cur.moveToFirst())
                chapterNumber = cur.getInt(0);
            cur.close();
            dbName.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapterNumber;
    }

    /**
     * Key terms starting with the search key; restricted to chapters 1-3 unless the book type is purchased.
     */
    public ArrayList<KeyTermEntity> getMatchedKeyterms(Context pApplicationContext, int pBooktype, String pSearchKey, int pPurchasedStatus) {
        KeyTermEntity lKeyTermEntity;
        ArrayList<KeyTermEntity> lKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();
        try {
            String query = "";
            Cursor mCursor;
            dbName = pApplicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            // For example, status 1 with book type 1 takes the unrestricted query, while status 1
            // with book type 2 is limited to chapters 1 to 3.
            if (pPurchasedStatus == 0 || (pPurchasedStatus == 1 && pBooktype == 2) || (pPurchasedStatus == 2 && pBooktype == 1))
                query = "select DISTINCT KeyTerm.keyTermId,keyTerm,definition,userCorrect,isUserFlagged from KeyTerm,KeyTermRef,Chapters,ChapterRef where KeyTerm.keyTermId=KeyTermRef.keyTermId AND KeyTermRef.chapterId = Chapters.chapterId AND Chapters.chapterId=ChapterRef.chapterId AND chapterTypeID= " + pBooktype + " AND KEYTERM LIKE ? AND Chapters.chapterNo in (1,2,3)";
            else
                query = "select DISTINCT KeyTerm.keyTermId,keyTerm,definition,userCorrect,isUserFlagged from KeyTerm,KeyTermRef,Chapters,ChapterRef where KeyTerm.keyTermId=KeyTermRef.keyTermId AND KeyTermRef.chapterId = Chapters.chapterId AND Chapters.chapterId=ChapterRef.chapterId AND chapterTypeID= " + pBooktype + " AND KEYTERM LIKE ?;";

            // The key gets only a trailing %, making this a prefix match: "dem" finds "demand" but
            // not "supply and demand"; SQLite's LIKE ignores ASCII case.
            mCursor = dbName.rawQuery(query, new String[]{pSearchKey + "%"});
            mCursor.moveToFirst();
            if (mCursor != null && mCursor.isFirst()) {
                do {
                    lKeyTermEntity = new KeyTermEntity();
                    lKeyTermEntity.setKeyTermId(mCursor.getInt(0));
                    // Only apostrophes encoded as "@#" are restored in term and definition; only
                    // SQLException is caught, so other runtime failures reach the caller.
                    lKeyTermEntity.setKeyTerm(mCursor.getString(1).replace("@#", "'"));
                    lKeyTermEntity.setKeyDefinition(mCursor.getString(2).replace("@#", "'"));
                    lKeyTerm_ArrayList.add(lKeyTermEntity);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            dbName.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return lKeyTerm_ArrayList;
    }

    /**
     * Returns summaries of the given chapter type whose text contains the search key, using the
     * same access rule as the other match methods.
     */
    public ArrayList<ChapterSummaryEntity> getMatchedChapterSummary(Context pApplicationContext, String pSearchKey, int pBooktype, int pPurchasedStatus) {
        Cursor mCursor;
        ChapterSummaryEntity mChapterSummaryBean = new ChapterSummaryEntity();
        ArrayList<ChapterSummaryEntity> mChapterSummaryList = new ArrayList<ChapterSummaryEntity>();
        try {
            String mQuery = "";
            dbName = pApplicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            if (pPurchasedStatus == 0 || (pPurchasedStatus == 1 && pBooktype == 2) || (pPurchasedStatus == 2 && pBooktype == 1))
                mQuery = "SELECT * FROM CHAPTERSUMMARY AS CS, CHAPTERREF AS CR, CHAPTERS AS C where summary like ?  AND CR.CHAPTERID=CS.CHAPTERID AND C.CHAPTERID=CR.CHAPTERID AND CR.CHAPTERTYPEID=" + pBooktype + " and chapterno in (1,2,3);";
            else
                mQuery = "SELECT * FROM CHAPTERSUMMARY AS CS, CHAPTERREF AS CR WHERE SUMMARY LIKE ? AND CR.CHAPTERID=CS.CHAPTERID AND CR.CHAPTERTYPEID='" + pBooktype + "';";

            // Wrapping the key in % on both sides matches it anywhere in the summary, so "cost"
            // finds "the opportunity cost is".
            mCursor = dbName.rawQuery(mQuery, new String[]{"%" + pSearchKey + "%"});
            mCursor.moveToFirst();
            if (mCursor != null && mCursor.isFirst()) {
                int mSummaryNo = 0;
                do {
                    mChapterSummaryBean = new ChapterSummaryEntity();
                    // With SELECT * over the join, CHAPTERSUMMARY's columns come first, so indexes
                    // 0 to 4 are read as in SummaryDal.getSummaryData; only "@#" is decoded here,
                    // so "?" and literal \n stay as stored.
                    mChapterSummaryBean.setmChapSumId(mCursor.getInt(0));
                    mChapterSummaryBean.setmSummary(mCursor.getString(1).replace("@#", "'"));
                    mChapterSummaryBean.setmChapId(mCursor.getInt(2));
                    // Numbering runs across all matches in cursor order, so summaries from
                    // different chapters share one sequence.
                    mChapterSummaryBean.setmShortDesc("Summary " + ++mSummaryNo);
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

    /**
     * Returns pitfalls of the given chapter type whose pitfall text contains the search key
     * anywhere.
     */
    public ArrayList<PitfallEntitity> getMatchedMistakes(Context pApplicationContext, String pSearchKey, int pBooktype, int pPurchasedStatus) {
        Cursor mCursor;
        PitfallEntitity mPitfallEntitity = new PitfallEntitity();
        ArrayList<PitfallEntitity> mPitfall = new ArrayList<PitfallEntitity>();
        try {
            String query;
            dbName = pApplicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            if (pPurchasedStatus == 0 || (pPurchasedStatus == 1 && pBooktype == 2) || (pPurchasedStatus == 2 && pBooktype == 1))
                query = "select * from pitfalls as p, chapterref as cr,chapters as c where p.chapterid= cr.chapterid and cr.chapterid= c.chapterid and cr.chaptertypeid=" + pBooktype + " and pitfall like ? and chapterno in (1,2,3);";
            else
                query = "select * from pitfalls as p, chapterref as cr where p.chapterid= cr.chapterid  and cr.chaptertypeid=" + pBooktype + " and pitfall like ?";

            mCursor = dbName.rawQuery(query, new String[]{"%" + pSearchKey + "%"});
            mCursor.moveToFirst();
            if (mCursor != null && mCursor.isFirst())
            {
                do {
                    try {
                        mPitfallEntitity = new PitfallEntitity();
                    } catch (Exception e) {
                        return mPitfall;
                    }
                    // Indexes 0 to 3 come from the pitfalls table, which leads the join; only "@#"
                    // is decoded, whereas getMistakesData also turns "?" into double quotes.
                    mPitfallEntitity.setmPitfallId(mCursor.getInt(0));
                    String temp = mCursor.getString(1).replace("@#", "'");
                    mPitfallEntitity.setmPitfall(temp);
                    temp = mCursor.getString(2).replace("@#", "'");

                    mPitfallEntitity.setmExplanation(temp);
                    mPitfallEntitity.setmChapId(mCursor.getInt(3));
                    mPitfall.add(mPitfallEntitity);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            dbName.close();
        } catch (Exception e) {
        }
        // The outer catch is empty, so any failure silently returns the pitfalls collected up to
        // that point.
        return mPitfall;
    }

    /**
     * Returns quiz questions of the given chapter type whose text contains the key, with set-0
     * variable values substituted into variable questions.
     */
    public ArrayList<QuizQuestionsEntity> getMatchedQuizQuestions(Context pApplicationContext, String pSearchKey, int pBooktype, int pPurchasedStatus) {
        Cursor mCursor, mCursor1;
        QuizQuestionsEntity mQuizQuestionsEntity;
        ArrayList<QuizQuestionsEntity> mQuiz_Arraylist = new ArrayList<QuizQuestionsEntity>();
        String Query;
        // Html.fromHtml strips markup and decodes entities in the key before matching, so "&amp;"
        // in the key searches for "&".
        String lAdvance_search_keyword = Html.fromHtml(pSearchKey).toString();
        try {
            dbName = pApplicationContext.openOrCreateDatabase("EconSchiller_Ver2.0", Context.MODE_PRIVATE, null);
            if (pPurchasedStatus == 0 || (pPurchasedStatus == 1 && pBooktype == 2) || (pPurchasedStatus == 2 && pBooktype == 1))
                Query = "select * from quizquestions as q,chapterref as cr, chapters as c where questiontext like ? and chaptertypeid=" + pBooktype + " and q.chapterid=cr.chapterid and cr.chapterid=c.chapterid and chapterno in (1,2,3);";
            else
                Query = "select * from quizquestions as q,chapterref as cr where questiontext like ? and chaptertypeid=" + pBooktype + " and q.chapterid=cr.chapterid;";

            mCursor = dbName.rawQuery(Query, new String[]{"%" + lAdvance_search_keyword + "%"});
            mCursor.moveToFirst();
            if (mCursor != null && mCursor.isFirst()) {
                do {
                    mQuizQuestionsEntity = new QuizQuestionsEntity();
                    mQuizQuestionsEntity.setmQuestionId(mCursor.getInt(0));
                    mQuizQuestionsEntity.setmChapterId(mCursor.getInt(1));
                    // The text is first rendered from HTML. Then a percent sign becomes "&#37",
                    // "@#" and "@@" become apostrophes, the euro sign becomes "&#8364",
                    // backslash-quote becomes a plain quote, and literal backslash-n pairs are
                    // removed. Because fromHtml runs first, the inserted entities are not decoded
                    // again here.
                    mQuizQuestionsEntity.setmQuestionText(Html.fromHtml(mCursor.getString(2)).toString().replace("%", "&#37")
                            .replace("@#", "'").replace("@@", "'").replace("\u20ac", "&#8364").replace("\\\"", "\"").replace("\\n", ""));
                    // A null image column becomes the empty string, so the entity never carries a
                    // null image path.
                    if (mCursor.getString(3) == null)
                        mQuizQuestionsEntity.setmQuestionImage("");
                    else
                        mQuizQuestionsEntity.setmQuestionImage(mCursor.getString(3));
                    // Column 4 is only tested for null: any non-null value, even an empty one,
                    // marks the question as variable and so triggers the substitution pass below.
                    if (mCursor.getString(4) == null)
                        mQuizQuestionsEntity.setmOptionType("notvariable");
                    else
                        mQuizQuestionsEntity.setmOptionType("variable");
                    mQuizQuestionsEntity.setmFeedBack(mCursor.getString(5));
                    mQuizQuestionsEntity.setmNoOfQueVariables(mCursor.getInt(6));
                    mQuizQuestionsEntity.setmIsUserFlagged(mCursor.getInt(7));
                    mQuiz_Arraylist.add(mQuizQuestionsEntity);

                } while (mCursor.moveToNext());
            }
            // Only this cursor is closed; the database stays open because the loop below runs one
            // quizvariables query per variable question on the same dbName.
            mCursor.close();

            // Substitute the first variable set into variable questions
            for (int i = 0; i < mQuiz_Arraylist.size(); i++) {
                if (mQuiz_Arraylist.get(i).getmOptionType().equalsIgnoreCase("variable")) {
                    // Only SetId 0 is used. Every occurrence of the first row's column-2 string in
                    // the text is replaced with its column-3 string, so with "X" and "5" the text
                    // "X + X" becomes "5 + 5".
                    Query = "select * from quizvariables where questionid = " + mQuiz_Arraylist.get(i).getmQuestionId() + " and SetId = 0";
                    mCursor1 = dbName.rawQuery(Query, null);
                    mCursor1.moveToFirst();
                    // A variable question with no set 0 row keeps its text as stored.
                    if (mCursor1 != null && mCursor1.isFirst())
                        mQuiz_Arraylist.get(i).setmQuestionText(mQuiz_Arraylist.get(i).getmQuestionText().replace(mCursor1.getString(2), mCursor1.getString(3)));
                    mCursor1.close();
                }
                System.out.println("@@@text" + mQuiz_Arraylist.get(i).getmQuestionText());
            }
            // The database is closed only after the substitution loop; an SQLException goes to the
            // catch, and the list built so far is returned.
            dbName.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return mQuiz_Arraylist;
    }
}
