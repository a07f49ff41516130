/*
 * Reads and writes key term cards and links them to chapters and decks in a private SQLite
 * database opened through the Context passed to each call. Each method opens the database, stores
 * the handle in the inherited dbName field, runs its SQL and closes the handle before returning,
 * so concurrent calls on one instance share that field. KeyTerm holds the cards, KeyTermRef ties
 * each card to a chapter, and keytermseq records each deck's cards in display order. Caught
 * database errors are printed and not rethrown, so readers return whatever they gathered before
 * the failure, often an empty list or 0.
 */
package com.org.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.org.consts.Constant;
import com.org.entity.KeyTermEntity;

import java.util.ArrayList;

/**
 * keytermseq is the only table this class creates, and insertKeytermSeqData is the method that
 * creates it; ids and flags are spliced into the SQL text, while insertKeyterm and getTopics-style
 * calls bind their text arguments.
 */
public class KeyTermDal extends DBFunction {

	/**
	 * The Context given here goes to DBFunction; the methods below open the database through the
	 * Context passed to each of them instead.
	 */
	public KeyTermDal(Context context) {

		super(context);

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Get the user added key terms chapter
	 * 
	 *         ********************************************************************************************************
	 */

	public ArrayList<Integer> fetchUserKeyterChapter(Context context, int pBookType) {

		ArrayList<Integer> lUserKeytermChapter = new ArrayList<Integer>();

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Collects the distinct chapter ids that hold at least one user-added card
			// (isUserAdded=1) and whose ChapterRef row has the given book type;
			// fetchMyCardChapterNo builds the same query for Constant.NORMAL_MYCARD.
			String query = "select Distinct keytermref.chapterid from keyterm,keytermref,chapterref where keytermref.keytermid=keyterm.keytermid and keyterm.isUserAdded=1 and ChapterRef.chapterTypeId="
					+ pBookType
					+ " and keytermref.chapterId=chapterRef.ChapterId;";

			Cursor cursor = dbName.rawQuery(query, null);

			// On an empty result moveToFirst leaves the cursor before the first row, so isFirst is
			// false, the do-while is skipped and the list comes back empty.
			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.isFirst()) {

					do {

						lUserKeytermChapter.add(cursor.getInt(0));

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return lUserKeytermChapter;

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Get All Data from KeyTerm.
	 * 
	 *         ********************************************************************************************************
	 */

	public ArrayList<KeyTermEntity> getKeyTerm(Context context,
			String SelectedChapter, int pBookType, int keyTermId) {

		ArrayList<KeyTermEntity> mKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();

		mKeyTerm_ArrayList.clear();

		// SelectedChapter arrives in list form and is rewritten only for keyTermId 0 and 1000, the
		// two modes that splice it into an IN clause; for example [2, 5] becomes (2, 5).
		if (keyTermId == 0 || keyTermId == 1000) {

			SelectedChapter = SelectedChapter.replace("[", "(")
					.replace("]", ")");

		}

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			String query;

			// keyTermId picks the query: any nonzero value below 1000 fetches that single card and
			// ignores pBookType and SelectedChapter; exactly 1000 fetches only user-added cards in
			// the chosen chapters of pBookType; 0 and values above 1000 fetch every card in those
			// chapters.
			if (keyTermId != 0 && keyTermId < 1000) {

				query = "select DISTINCT KeyTerm.keyTermId,keyTerm,definition,userCorrect,isUserFlagged,isUserAdded from KeyTerm,KeyTermRef,Chapters,ChapterRef where KeyTerm.keyTermId=KeyTermRef.keyTermId AND KeyTermRef.chapterId = Chapters.chapterId AND Chapters.chapterId=ChapterRef.chapterId AND KeyTerm.keyTermId = "
						+ keyTermId;

			} else if (keyTermId == 1000) {

				query = "select DISTINCT KeyTerm.keyTermId,keyTerm,definition,userCorrect,isUserFlagged,isUserAdded from KeyTerm,KeyTermRef,Chapters,ChapterRef where KeyTerm.keyTermId=KeyTermRef.keyTermId AND KeyTermRef.chapterId = Chapters.chapterId AND Chapters.chapterId=ChapterRef.chapterId AND chapterTypeID= "
						+ pBookType
						+ " AND KeyTermRef.chapterId IN "
						+ SelectedChapter + "AND keyterm.isUserAdded=1 order by KeyTerm.keyTermId";

			} else {

				// DISTINCT collapses the repeated rows the four-table join can yield for one card,
				// and ordering by keyTermId gives the same list order on every call.
				query = "select DISTINCT KeyTerm.keyTermId,keyTerm,definition,userCorrect,isUserFlagged,isUserAdded from KeyTerm,KeyTermRef,Chapters,ChapterRef where KeyTerm.keyTermId=KeyTermRef.keyTermId AND KeyTermRef.chapterId = Chapters.chapterId AND Chapters.chapterId=ChapterRef.chapterId AND chapterTypeID= "
						+ pBookType
						+ " AND KeyTermRef.chapterId IN "
						+ SelectedChapter + " order by KeyTerm.keyTermId";

			}

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.isFirst()) {

					do {

						KeyTermEntity mKeyTermEntity = new KeyTermEntity();

						// Columns are read by their position in the select list: 0 id, 1 term, 2
						// definition, 4 isUserFlagged and 5 isUserAdded, so changing the select
						// order means changing these indexes.
						mKeyTermEntity.setKeyTermId(cursor.getInt(0));

						mKeyTermEntity.setKeyTerm(cursor.getString(1).replace(
								"@#", "'"));

						// Markers in the stored text are replaced in this order, @# to an
						// apostrophe first and then @$ to a hyphen; for example it@#s a@$b reads
						// back as it's a-b.
						String temp = cursor.getString(2).replace("@#", "'");

						String edited_value = temp.replace("@$", "-");

						mKeyTermEntity.setKeyDefinition(edited_value);

						mKeyTermEntity.setIsUserFlagged(cursor.getInt(4));

						mKeyTermEntity.setUserAdded(cursor.getInt(5));

						mKeyTerm_ArrayList.add(mKeyTermEntity);

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (SQLException ex) {

			// Only SQLException is caught here, so other runtime exceptions raised while mapping
			// rows reach the caller.
			ex.printStackTrace();
		}

		return mKeyTerm_ArrayList;

	}

	/*****************************************
	 * 
	 * Function Name : getKeytermPositions
	 * 
	 * Description : gets the key term ids of the deck in sequence order
	 * 
	 * ( from keytermseq table )
	 * 
	 *****************************************/

	public ArrayList<Integer> getKeytermPositions(Context context,
			int deckId) {

		ArrayList<Integer> lkeyTermSeq_list = new ArrayList<Integer>();

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Returns the deck's card ids ordered by sequenceno, the order written by
			// insertKeytermSeqData and insertKeytermIntoDeck.
			String query = "select keytermId from keytermseq where deckId = "
					+ deckId + " order by sequenceno;";

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null) {

				// getCount guards the do-while here, as isFirst does in the other readers, so the
				// body never runs on an empty cursor.
				if (cursor.getCount() != 0) {

					do {

						lkeyTermSeq_list.add(cursor.getInt(0));

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return lkeyTermSeq_list;

	}

	/*****************************************
	 * 
	 * Function Name : getSequencedKeyterms
	 * 
	 * Description : gets the given keyterms in the deck's sequence order
	 * 
	 *****************************************/

	public ArrayList<KeyTermEntity> getSequencedKeyterms(Context context,
			String pKeytermseq, int deckid) {

		ArrayList<KeyTermEntity> mKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();

		// pKeytermseq in list form, such as [4, 9], becomes (4, 9) for the IN clause.
		String s = pKeytermseq.replace("[", "(").replace("]", ")");

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Filtering on both the id list and deckid, then ordering by sequenceno, returns only
			// the listed cards that sit in this deck, in deck order; a listed id that is not in
			// the deck is dropped.
			String query = "select * from keyterm,keytermseq where keyterm.keytermid = keytermseq.keytermid and keyterm.keyTermId in "
					+ s + " AND keytermseq.deckid= " + deckid
					+ " order by sequenceno;";

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null && cursor.isFirst()) {

				do {

					KeyTermEntity mKeyTermEntity = new KeyTermEntity();

					mKeyTermEntity.setKeyTermId(cursor.getInt(0));

					mKeyTermEntity.setKeyTerm(cursor.getString(1).replace("@#",
							"'"));

					String temp = cursor.getString(2).replace("@#", "'");

					String edited_value = temp.replace("@$", "-");

					mKeyTermEntity.setKeyDefinition(edited_value);

					// select * puts KeyTerm's columns first and keytermseq's after them, so
					// positions 6 and 7 follow the KeyTerm table's column order and shift if its
					// columns change.
					mKeyTermEntity.setIsUserFlagged(cursor.getInt(6));

					mKeyTermEntity.setUserAdded(cursor.getInt(7));

					mKeyTerm_ArrayList.add(mKeyTermEntity);

				} while (cursor.moveToNext());

			}

			cursor.close();

			dbName.close();

		} catch (SQLException ex) {

			ex.printStackTrace();
		}

		return mKeyTerm_ArrayList;

	}

	/*****************************************
	 * 
	 * Function Name : fetchMyCardChapterNo
	 * 
	 * Description : Get the user added cards and flagged card info
	 * 
	 *****************************************/

	public ArrayList<Integer> fetchMyCardChapterNo(Context context,
			int pBookType, int pCardType) {

		ArrayList<Integer> mChapterNo = new ArrayList<Integer>();

		try {

			// Only Constant.NORMAL_MYCARD and Constant.SAVED_MYCARD build a query; SAVED_MYCARD
			// also requires isUserFlagged=1, the flag set by UpdateStudyLaterFlagsForKeyTerm and
			// by insertKeyterm outside ADDEDITALL.
			String query = "";

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// 1 For only user added cards type.

			if (pCardType == Constant.NORMAL_MYCARD) {

				query = "select Distinct keytermref.chapterid from keyterm,keytermref,chapterref where keytermref.keytermid=keyterm.keytermid and keyterm.isUserAdded=1 and ChapterRef.chapterTypeId="
						+ pBookType
						+ " and keytermref.chapterId=chapterRef.ChapterId;";

			}

			// 2 For only user flagged cards type.

			else if (pCardType == Constant.SAVED_MYCARD) {

				query = "select Distinct keytermref.chapterid from keyterm,keytermref,chapterref where keytermref.keytermid=keyterm.keytermid and keyterm.isUserAdded=1 and keyterm.isUserFlagged=1 and ChapterRef.chapterTypeId="
						+ pBookType
						+ " and keytermref.chapterId=chapterRef.ChapterId;";

			}

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.isFirst()) {

					do {

						mChapterNo.add(cursor.getInt(0));

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return mChapterNo;

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : checkUserAddedChapterForResume
	 * 
	 * Description : This function is used to fetch the chapters containing
	 * the keyterms of the given deck
	 * 
	 *         ********************************************************************************************************
	 */

	public ArrayList<Integer> checkUserAddedChapterForResume(Context context,
			int pDeckid)

	{

		ArrayList<Integer> lResumeChapter = new ArrayList<Integer>();

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Query to fetch the distinct chapters of the keyterms in the deck

			String query = "select distinct chapterid from keytermseq,keytermref where keytermseq.deckid="
					+ pDeckid
					+ " and keytermseq.keytermid=keytermref.keytermid;";

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.isFirst()) {

					do {

						lResumeChapter.add(cursor.getInt(0));

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return lResumeChapter;

	}

	/*****************************************
	 * 
	 * Function Name : insertKeytermSeqData
	 * 
	 *****************************************/

	// Inserting the data and sequence number of all key terms in local database

	public void insertKeytermSeqData(Context context,
			ArrayList<KeyTermEntity> mKeyTerm_ArrayList2, int pDeckId)

	{

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Creating keytermseq table if not exists

			dbName.execSQL("CREATE TABLE IF NOT EXISTS keytermseq (seqId INTEGER PRIMARY KEY  , deckId INTEGER ,  keytermId INTEGER , sequenceno INTEGER);");

			// Clear data , according to the deck type

			dbName.execSQL("delete from keytermseq where deckId = " + pDeckId);

			// j ends as the largest seqId left after the delete, or 0 when the table is empty, so
			// new ids start above every remaining row; ids freed by the delete can be given out
			// again.
			int j = 0;

			// selecting the max value for the sequence id.

			String query = "select seqId from keytermseq;";

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.getCount() != 0) {

					do {

						if (j < cursor.getInt(0)) {

							j = cursor.getInt(0);

						}

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			// Example: with seqIds 1, 2 and 5 left, j becomes 6, and a three-card list is stored
			// as seqIds 6, 7 and 8 with sequenceno 0, 1 and 2.
			j++;

			// Inserting the value into the database.

			for (int i = 0; i < mKeyTerm_ArrayList2.size(); i++) {

				// sequenceno is the 0-based list index, so the list's order becomes the deck's
				// order; each row is its own statement outside a transaction, so a failure midway
				// leaves the earlier rows written.
				String query1 = "insert into keytermseq  (seqId , deckId ,  keytermId , sequenceno) values ("
						+ j
						+ ","
						+ pDeckId
						+ ","
						+ mKeyTerm_ArrayList2.get(i).getKeyTermId()
						+ "," + i + ");";

				dbName.execSQL(query1);

				j++;

			}

			dbName.close();

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	/*****************************************
	 * 
	 * Function Name : UpdateStudyLaterFlagsForKeyTerm
	 * 
	 *****************************************/

	// Update Study Later flag in KeyTerm table for given keyTermId

	public void UpdateStudyLaterFlagsForKeyTerm(Context context,
			int pStudyLaterFlag, int pKeyTermId)

	{

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			ContentValues cv = new ContentValues();

			// getSavedKeyTerm and the SAVED_MYCARD chapter query match isUserFlagged=1 only, so
			// writing 1 adds the card to those lists and any other value removes it.
			cv.put("isUserFlagged", pStudyLaterFlag);

			// An id with no KeyTerm row updates nothing and raises no error.
			dbName.update("KeyTerm", cv, "keyTermId= " + pKeyTermId, null);

			dbName.close();

		} catch (SQLException ex) {

			ex.printStackTrace();
		}

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : deleteCard
	 * 
	 * Description : This function is used to delete a card completely from db
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public void deleteCard(Context context, int pKeytermid)

	{

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Query to delete the keyterm data from keyterm table.

			String query = "Delete from keyterm where keytermId = "
					+ pKeytermid + ";";

			// The card leaves KeyTerm first, then loses its chapter links and its place in every
			// deck; the three deletes run outside a transaction, so an error stops the later ones
			// while the earlier ones stay done, and the other cards in those decks keep their
			// sequence numbers.
			dbName.execSQL(query);

			// Query to delete the keyterm data from keytermref table.

			query = "Delete from keyTermRef where keytermId = " + pKeytermid
					+ ";";

			dbName.execSQL(query);

			// Query to delete the keyterm data from keytermseq table.

			query = "Delete from keytermseq where keytermId = " + pKeytermid
					+ ";";

			dbName.execSQL(query);

			dbName.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : fetchKeytermChapterForSpinner
	 * 
	 * Description : This function is used to fetch the chapter no in which the
	 * selected keyterm is present
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public int fetchKeytermChapterForSpinner(Context context, int pKeytermId)

	{

		int chapterId = 0;

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			String query = "select chapterid from keytermref where keytermid="
					+ pKeytermId + ";";

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			// Only the first matching KeyTermRef row is read, so a card linked to several chapters
			// reports just one; when no row matches, getInt throws, the catch prints the error and
			// 0 is returned.
			chapterId = cursor.getInt(0);

			cursor.close();

			dbName.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return chapterId;

	}

	/**
	 * 
	 * 
	 * ********************************************************************************************************
	 * 
	 * Function Name : updateKeytermRefForSpinnerChange
	 * 
	 * Description : This function is used to update the chapter no of the
	 * selected keyterm in keyterm ref table
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public void updateKeytermRefForSpinnerChange(Context context,
			int pKeytermid, int pChapterNo)

	{

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			ContentValues cv = new ContentValues();

			cv.put("chapterId", pChapterNo);

			// pChapterNo is written as-is into chapterId on every KeyTermRef row of the card, so a
			// card linked to several chapters ends up with all its links pointing at that one
			// chapter.
			dbName.update("keytermref", cv, "keytermid=" + pKeytermid, null);

			dbName.close();

		} catch (SQLException ex) {

			ex.printStackTrace();

		}

	}

	/*****************************************
	 * 
	 * Function Name : insertKeytermIntoDeck
	 * 
	 * Description : To add the selected keyterm into the deck
	 * 
	 *****************************************/

	public void insertKeytermIntoDeck(Context context, int pDeckId,
			int pKeytermId)

	{

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Fetching the max seqid of the keytermseq table.

			String query = "select max(seqid) from keytermseq;";

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			// maxSeqId is taken across all decks because seqId is the primary key of the whole
			// table, while maxSeqNo below is limited to this deck.
			int maxSeqId = cursor.getInt(0);

			cursor.close();

			// fetching the maximum sequence no of the deck.

			query = "select max(sequenceno) from keytermseq where deckid="
					+ pDeckId + ";";

			cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			int maxSeqNo = cursor.getInt(0);

			cursor.close();

			// Query to insert the keyterm into keyterm seq table.

			query = "INSERT INTO keytermseq(seqId, deckId, keytermId, sequenceno ) Values ("
					+ (maxSeqId + 1)
					+ ","
					+ pDeckId
					+ ","
					+ pKeytermId
					+ "," + (maxSeqNo + 1) + ")";

			dbName.execSQL(query);

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/*****************************************
	 * 
	 * Function Name : getMaxKetermId
	 * 
	 * Description : Fetch the max keyterm id from the Keyterm table of the db.
	 * 
	 *****************************************/

	public int getMaxKetermId(Context context)

	{

		int maxId = 0;

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Query to fetch max keyterm id.

			String query = "select MAX(keytermid) from keyterm";

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			// Reports the current largest KeyTerm id, from which a caller can choose the id passed
			// to insertKeyterm; nothing is reserved, so the value holds only until the next
			// insert.
			maxId = cursor.getInt(0);

			cursor.close();

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return maxId;

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : getMaxKeytermRefId
	 * 
	 * Description : Fetch the max keyterm ref id from the KeytermRef table of
	 * the db.
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public int getMaxKeytermRefId(Context context)

	{

		int maxId = 0;

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Query to fetch the keyterm ref id.

			String query = "select MAX(keyTermRefId) from keytermref";

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			// Reports the current largest keyTermRefId, from which a caller can choose the id
			// passed to insertKeytermInChapter; as with getMaxKetermId, nothing is reserved.
			maxId = cursor.getInt(0);

			cursor.close();

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return maxId;

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : insertKeyterm
	 * 
	 * Description : This function is used to insert the user given keyterms
	 * into DB
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public void insertKeyterm(Context context, int maxId, String Keyterm,
			String Definition, int pCalledFrom)

	{

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// maxId is stored unchanged as the new card's keyTermId; the card has no chapter until
			// insertKeytermInChapter adds its KeyTermRef row, and every chapter-based read joins
			// through KeyTermRef.
			String query;

			// With Constant.ADDEDITALL the card is stored as user-added only; any other
			// pCalledFrom also sets isUserFlagged=1, so the card shows up at once in
			// getSavedKeyTerm and the SAVED_MYCARD chapter list.
			if (pCalledFrom == Constant.ADDEDITALL) {

				query = "Insert into keyterm (keyTermId,Keyterm,definition,isUserAdded) VALUES (?,?,?,1);";

			}

			else {

				query = "Insert into keyterm (keyTermId,Keyterm,definition,isUserAdded,isUserFlagged) VALUES (?,?,?,1,1);";

			}

			// Query to insert the keyterm, with the user text bound as arguments

			dbName.execSQL(query, new Object[] { maxId, Keyterm, Definition });

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : removeKeytermFromDeck
	 * 
	 * Description : This function is used to remove a keyterm from the
	 * sequence of the given deck
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public void removeKeytermFromDeck(Context pContext, int pKeytermid,
			int pDeckId)

	{

		try {

			dbName = pContext.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Only this deck's rows for the card are removed; the other cards keep their sequence
			// numbers, leaving a gap that the sequenceno ordering passes over, and the card itself
			// stays in KeyTerm.
			dbName.delete("keytermseq", "keytermid=" + pKeytermid
					+ " and deckid=" + pDeckId, null);

			dbName.close();

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : updateUserKeyterm
	 * 
	 * Description : This function is used to update the user modified keyterm
	 * info into db
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public void updateUserKeyterm(Context context, int pKeytermid,
			String pKeyterm, String pDefinition)

	{

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			ContentValues cv = new ContentValues();

			cv.put("keyterm", pKeyterm);

			cv.put("definition", pDefinition);

			// The term and definition are saved exactly as passed and the readers' @# and @$
			// replacements still run on them when read back; flags and chapter links are left as
			// they were.
			dbName.update("KeyTerm", cv, "keytermid=" + pKeytermid, null);

			dbName.close();

		} catch (SQLException ex) {

			ex.printStackTrace();

		}

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : insertKeytermInChapter
	 * 
	 * Description : This function is used to insert the keyterm in keytermref
	 * tables ,to form the chapter referance
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public void insertKeytermInChapter(Context context, int keytermId,
			int ChapterId, int pKeytermrefId)

	{

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Query to insert into keytermref table.

			String query = "Insert into KeyTermRef(keyTermRefId,chapterId,keyTermId) VALUES ("
					+ pKeytermrefId + "," + ChapterId + "," + keytermId + ");";

			// All three ids are written as given, and the caller supplies the new row's
			// keyTermRefId; this row is what makes the card visible to the chapter-based reads.
			dbName.execSQL(query);

			dbName.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : getSavedKeyTerm
	 * 
	 * Description : To fetch all the user saved Key terms
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public ArrayList<KeyTermEntity> getSavedKeyTerm(Context context,
			int pBookType, String pSavedKeyTermChapter, boolean pSavedALLCard)

	{

		ArrayList<KeyTermEntity> mSavedCardEntity_ArrayList = new ArrayList<KeyTermEntity>();

		// This list holds chapter numbers matched against Chapters.chapterNo, not the chapter ids
		// that getKeyTerm matches; [1, 3] becomes (1, 3).
		String s = pSavedKeyTermChapter.replace("[", "(").replace("]", ")");

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			String query;

			// pSavedALLCard true returns every flagged card in those chapters, and false keeps
			// only the flagged cards the user added.
			if (pSavedALLCard) {

				query = "select Distinct KeyTerm.keyTermId,KeyTerm.keyterm,KeyTerm.definition,Keyterm.isUserAdded,Keyterm.isUserFlagged from Keyterm,KeyTermRef,Chapters,ChapterRef where KeyTerm.KeyTermId=KeyTermRef.keyTermId and isuserFlagged=1 and KeyTermRef.chapterId=Chapters.chapterId and Chapters.chapterId=ChapterRef.chapterId and chapterTypeId="
						+ pBookType + " and Chapters.chapterNo IN " + s;

			} else {

				query = "select Distinct KeyTerm.keyTermId,KeyTerm.keyterm,KeyTerm.definition,Keyterm.isUserAdded,Keyterm.isUserFlagged from Keyterm,KeyTermRef,Chapters,ChapterRef where KeyTerm.KeyTermId=KeyTermRef.keyTermId and isuserFlagged=1 and isUserAdded=1 and KeyTermRef.chapterId=Chapters.chapterId and Chapters.chapterId=ChapterRef.chapterId and chapterTypeId="
						+ pBookType + " and Chapters.chapterNo IN " + s;

			}

			// Query to fetch the saved cards from db

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.isFirst()) {

					do {

						KeyTermEntity mKeyTermEntity = new KeyTermEntity();

						mKeyTermEntity.setKeyTermId(cursor.getInt(0));

						mKeyTermEntity.setKeyTerm(cursor.getString(1).replace(
								"@#", "'"));

						// Only @# is replaced in the definition here, not @$ as in getKeyTerm, and
						// the select order differs, so column 3 is isUserAdded and column 4 is
						// isUserFlagged.
						mKeyTermEntity.setKeyDefinition(cursor
								.getString(2).replace("@#", "'"));

						mKeyTermEntity.setUserAdded(cursor.getInt(3));

						mKeyTermEntity.setIsUserFlagged(cursor.getInt(4));

						mSavedCardEntity_ArrayList.add(mKeyTermEntity);

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (SQLException ex) {

			ex.printStackTrace();

		}

		return mSavedCardEntity_ArrayList;

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : updateKeyTermRefForResumeDeletionDeck
	 * 
	 * Description : Clears the keyterm ids of the given deck in the
	 * keytermseq table
	 * 
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public void updateKeyTermRefForResumeDeletionDeck(Context context,
			int deckId) {

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			ContentValues cv = new ContentValues();

			// The deck's rows keep their seqId and sequenceno, and only keytermid is overwritten
			// with an empty string on each of them; insertKeytermSeqData later deletes all of the
			// deck's rows before writing new ones.
			cv.put("keytermid", "");

			dbName.update("keytermseq", cv, "deckid= " + deckId, null);

			dbName.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}

	}

}
