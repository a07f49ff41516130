/*
 * An Android screen that searches four kinds of study content (key terms, pitfalls, chapter
 * summaries and quiz questions) and shows the matches in one sectioned list. Each edit of the
 * search box, and each tap of the search button, reruns all four database queries through
 * UniversalSearchDal. The queries are filtered by the book type and purchase status held in shared
 * preferences. Alongside the visible rows, the code builds mClickRecordsList in the same section
 * order, so a tapped position can be turned back into an item type, ID and entity. The matching
 * detail screen is then opened with an Intent.
 */
package com.org.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.adapter.SeparatedListAdapter;
import com.org.db.UniversalSearchDal;
import com.org.entity.ChapterSummaryEntity;
import com.org.entity.KeyTermEntity;
import com.org.entity.PitfallEntitity;
import com.org.entity.QuizQuestionsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UniversalSearchListActivity extends Activity {

	/************************ Member Variables ************************/

	private ListView mList;
	/**
	 * Replaced by a new adapter on every search, so rows from an earlier search never stay in the
	 * list.
	 */
	private SeparatedListAdapter mAdapter;
	private Button mSearchAllBtn;
	private EditText mSearch_et;

	private ArrayList<KeyTermEntity> mKeyTermEntity;
	private ArrayList<QuizQuestionsEntity> mQuizQuestionsEntity;
	private ArrayList<PitfallEntitity> mPitfallEntity;
	/**
	 * One map per visible row, with keys ITEM_TITLE and ITEM_CAPTION; each filler method replaces
	 * its list with a new one on every search.
	 */
	private List<Map<String, ?>> mKeyTermSection;
	private List<Map<String, ?>> mPitfallSection;
	private List<Map<String, ?>> mSummarySection;
	private List<Map<String, ?>> mQuizSection;

	private UniversalSearchDal dbInstance;
	private ArrayList<ChapterSummaryEntity> mChapterSummaryEntity;

	/**
	 * Filled from mBlockedWords in onCreate; a search equal to one of these words, after trimming
	 * and lowercasing, shows a toast instead of results.
	 */
	private ArrayList<String> mBlockedWordList = new ArrayList<String>();
	/**
	 * Read once in onCreate, so a book type changed while this screen is open is not used until it
	 * is created again.
	 */
	private int mBookType;

	private ArrayList<ClickRecords> mClickRecordsList; // holds the itemID, itemType & item bean of each list row

	private String[] mBlockedWords = { "am", "an", "and", "any", "are", "as",
			"at", "be", "but", "by", "can", "could", "does", "do", "did", "for",
			"from", "had", "have", "has", "him", "her", "he", "in", "if", "is",
			"it", "its", "may", "me", "my", "no", "not", "now", "of", "on",
			"or", "our", "shall", "she", "so", "some", "than", "then", "they",
			"the", "their", "that", "them", "these", "to", "us", "up", "unless",
			"very", "via", "was", "were", "with", "you", "your" };

	/**
	 * Only the pitfall, chapter summary and quiz sections check this length; key terms are
	 * searched at any length, even empty.
	 */
	private static final int MIN_SEARCH_STRING_LENGTH = 3;

	/**
	 * These keys are both written by createItem and used as the SimpleAdapter "from" columns, so
	 * they must stay in step.
	 */
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	private final String NO_RESULT_FOUND = "no result found";
	
	private final String SPECIFIC_SEARCH_ALERT = "Please be more specific..";
	
	private final String SEARCH_STRING_TOO_SHORT = "Search string is too short";

	/**
	 * Click handling compares these with ==, which matches because every ClickRecords is built
	 * with these same constant objects.
	 */
	private final String KEY_TERM = "key term";
	private final String PITFALL = "pitfall";
	private final String QUIZ = "quiz";
	private final String CHAPTER_SUMMARY = "chapter summary";

	/**
	 * Creates a list item with the given title and caption.
	 */
	public Map<String, ?> createItem(String title, String caption) {
		// Every caller passes the same text as title and caption.
		Map<String, String> item = new HashMap<String, String>();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);
		return item;
	}

	/**
	 * onCreate Lifecycle Method
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The data layer and book type must be ready before the text watcher below can run a
		// search.
		dbInstance = new UniversalSearchDal(this);
		mBookType = getSharedPref();

		// Filled before the watcher is attached, so the first edit is already checked against the
		// blocked words.
		setBlockedList();
		setContentView(R.layout.main_search_page);
		mList = (ListView) findViewById(R.id.listView1);
		mSearch_et = (EditText) findViewById(R.id.searchStringEt);

		mSearch_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Joining with "" turns the Editable into a String.
				String lSearchString = "" + mSearch_et.getText();
				// An empty box only hides the result area; the search below still runs with "".
				if (lSearchString.equals("")) {
					findViewById(R.id.searchListView_ll).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.searchListView_ll).setVisibility(
							View.VISIBLE);
				}
					// For example, " The " becomes "the" and is blocked, while "theory" is
					// searched.
					if (!mBlockedWordList.contains(lSearchString.trim()
							.toLowerCase())) {
						mClickRecordsList = new ArrayList<ClickRecords>();
						setAllSections(lSearchString);
					} else
						Toast.makeText(getApplicationContext(),
								SPECIFIC_SEARCH_ALERT, Toast.LENGTH_SHORT)
								.show();
			}
		});

		mSearchAllBtn = (Button) findViewById(R.id.seachAllAppButton);
		
		
		// Unlike typing, the button does not check the blocked words.
		mSearchAllBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				mClickRecordsList = new ArrayList<ClickRecords>();
				setAllSections("" + mSearch_et.getText());
			}

		});
	}

	/**
	 * Fills all result sections for the search key and binds them to the list.
	 */
	private void setAllSections(String pSearchKey) {

		mClickRecordsList = new ArrayList<ClickRecords>();

		// The fillers run in the same order the sections are added below, so mClickRecordsList has
		// the same row order as the list.
		setKeyTermSection(pSearchKey);
		setMistakesSection(pSearchKey);
		setChapterSummarySection(pSearchKey);
		setQuizSection(pSearchKey);

		mAdapter = new SeparatedListAdapter(this);

		mAdapter.addSection("Key Terms", new SimpleAdapter(this, mKeyTermSection,
				R.layout.list_complex, new String[] { ITEM_TITLE, ITEM_CAPTION },
				new int[] { R.id.list_complex_title, R.id.list_complex_caption }));

		mAdapter.addSection("Pitfalls", new SimpleAdapter(this,
				mPitfallSection, R.layout.list_complex, new String[] {
						ITEM_TITLE, ITEM_CAPTION }, new int[] {
						R.id.list_complex_title,
						R.id.list_complex_caption }));

		mAdapter.addSection(
				"Chapter Summary",
				new SimpleAdapter(this, mSummarySection, R.layout.list_complex,
						new String[] { ITEM_TITLE, ITEM_CAPTION }, new int[] {
								R.id.list_complex_title,
								R.id.list_complex_caption }));

		mAdapter.addSection("Quiz", new SimpleAdapter(this, mQuizSection,
				R.layout.list_complex, new String[] { ITEM_TITLE, ITEM_CAPTION },
				new int[] { R.id.list_complex_title, R.id.list_complex_caption }));

		// The click listener is set again on each search and reads the mClickRecordsList built in
		// this call.
		mList.setAdapter(mAdapter);

		/* List Item Click listner implementation */

		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The list position is used directly as an index into mClickRecordsList, which
				// holds one record for each position.
				String itemType = mClickRecordsList.get(position).getItemType();
				Object itemBean =  mClickRecordsList.get(position).getItemBean();
				int itemID = mClickRecordsList.get(position).getItemID();

				// Records with ID -1 mark the row added at the start of each section and the
				// placeholder rows, so taps on them do nothing.
				if (itemID != -1) {
					if (itemType == KEY_TERM)
						launchKeyTerm(itemID);
					else if (itemType == PITFALL) {
						PitfallEntitity lPitfallEntity = (PitfallEntitity) itemBean ;
						int lChapterID = lPitfallEntity.getmChapId();
						// A pitfall row needs its chapter description and number from the
						// database, and the record's ID (the chapter ID) is swapped for the
						// pitfall's own ID.
						String description = dbInstance.getChapterDescription(getApplicationContext(), lChapterID);
						itemID = lPitfallEntity.getmPitfallId();
						
						int chapterNumber = dbInstance.getChapterNumber(lPitfallEntity.getmChapId(), getApplicationContext());						
						launchPitfall(itemID, description, chapterNumber);				
					} else if (itemType == QUIZ)
						launchQuiz(itemID);
					else if (itemType == CHAPTER_SUMMARY) {
						// A summary row takes its description from the entity and swaps the stored
						// chapter ID for the summary's own ID.
						ChapterSummaryEntity lChapterSummaryEntity = (ChapterSummaryEntity) itemBean ;
						int chapterNumber = dbInstance.getChapterNumber(lChapterSummaryEntity.getmChapId(),getApplicationContext());
						itemID = lChapterSummaryEntity.getmChapSumId();
						String description = lChapterSummaryEntity.getmShortDesc();
						launchChapterSummary(itemID, chapterNumber, description);
					}
				}
			}

		});
	}

	/**
	 * Fills the key term section for the search key.
	 */
	private void setKeyTermSection(String pSearchKey) {
		mKeyTermSection = new LinkedList<Map<String, ?>>();
		// The key is trimmed for the query, but only here is it searched with no length check.
		mKeyTermEntity = dbInstance.getMatchedKeyterms(getApplicationContext(),
				mBookType, pSearchKey.trim(),getPurchasedStatus());

		// The record added before any result row of the section.
		mClickRecordsList.add(new ClickRecords(-1, KEY_TERM,-1,null));

		// When nothing matches, a single "no result found" row is shown, with a -1 record so a tap
		// is ignored.
		if (mKeyTermEntity.size() == 0) {
			mClickRecordsList.add(new ClickRecords(-1, KEY_TERM,-1,null));
			mKeyTermSection.add(createItem(NO_RESULT_FOUND, NO_RESULT_FOUND));
		}

		for (int index = 0; index < mKeyTermEntity.size(); index++) {
			String keyTerm = mKeyTermEntity.get(index).getKeyTerm();
			int id = mKeyTermEntity.get(index).getKeyTermId();

			// The title is cut to 40 characters first and then uppercased.
			mKeyTermSection.add(createItem(
					shortenString(keyTerm).toUpperCase(),
					shortenString(keyTerm).toUpperCase()));
			mClickRecordsList.add(new ClickRecords(id, KEY_TERM,index,mKeyTermEntity.get(index)));
		}
	}

	/**
	 * Fills the chapter summary section for the search key.
	 */
	private void setChapterSummarySection(String pSearchKey) {
		mSummarySection = new LinkedList<Map<String, ?>>();
		mClickRecordsList.add(new ClickRecords(-1, CHAPTER_SUMMARY,-1,null));

		// The untrimmed length is checked, so "ab " passes with length 3 and is then queried as
		// "ab".
		if(pSearchKey.length()<MIN_SEARCH_STRING_LENGTH){
			mClickRecordsList.add(new ClickRecords(-1, CHAPTER_SUMMARY,-1,null));
			mSummarySection.add(createItem(SEARCH_STRING_TOO_SHORT,SEARCH_STRING_TOO_SHORT));
		}
		else{
		
		mChapterSummaryEntity = dbInstance.getMatchedChapterSummary(
				getApplicationContext(), pSearchKey.trim(), mBookType,getPurchasedStatus());
		

		if (mChapterSummaryEntity.size() == 0) {
			mClickRecordsList.add(new ClickRecords(-1, CHAPTER_SUMMARY,-1,null));
			mSummarySection.add(createItem(NO_RESULT_FOUND, NO_RESULT_FOUND));
		}

		for (int index = 0; index < mChapterSummaryEntity.size(); index++) {
			String summary = mChapterSummaryEntity.get(index)
					.getmSummary();
			String tempS = summary;
			// The prefix makes the first piece end with ">", so it is skipped like a tag. Every
			// other piece that is kept has the form "tag>text" and yields its text. For
			// "<p>Hi</p>" the pieces are "fakeString>", "p>Hi" and "/p>", and only "Hi" is kept.
			// A piece with no ">" follows a "<" that opens no tag, as in "a < b", and is kept
			// with its "<".
			tempS = "fakeString>" + tempS;
			String data = "";
			// strip the markup tags and keep only the text between them
			String[] arr = tempS.split("<");
			for (int innerindex = 0; innerindex < arr.length; innerindex++) {
				// A piece ending in ">" has no text after its tag, so nothing is added.
				if (arr[innerindex].endsWith(">")) {

				} else {
					String[] t = arr[innerindex].split(">", 2);
					// "p>Hi" splits into "p" and "Hi", adding " Hi"; the limit of 2 keeps any
					// later ">" inside the text.
					data = t.length > 1 ? data + " " + t[1] : data + "<" + t[0];
				}
			}

			// Drops the leading space that the first kept piece added.
			data = data.trim();

			// If "New Document" starts within the first three characters, the first 14 characters
			// are removed; 14 reaches the end of the 12-character phrase even when it starts at
			// index 2.
			if (data.indexOf("New Document") <= 2
					&& data.indexOf("New Document") >= 0) {
				data = data.substring(14);
			}

			// The record stores the chapter ID; the click handler uses the entity to open the
			// summary itself.
			int id = mChapterSummaryEntity.get(index).getmChapId();

			mSummarySection.add(createItem(shortenString(data),
					shortenString(data)));

			mClickRecordsList.add(new ClickRecords(id, CHAPTER_SUMMARY,index,mChapterSummaryEntity.get(index)));
			}
		}
	}

	/**
	 * Fills the pitfall section for the search key.
	 */
	private void setMistakesSection(String pSearchKey) {
		mPitfallSection = new LinkedList<Map<String, ?>>();
		mClickRecordsList.add(new ClickRecords(-1, PITFALL,-1,null));
		
		// The row added for a short key is a placeholder with ID -1, so it cannot be opened.
		if(pSearchKey.length()<MIN_SEARCH_STRING_LENGTH){
			mClickRecordsList.add(new ClickRecords(-1, PITFALL,-1,null));
			mPitfallSection.add(createItem(SEARCH_STRING_TOO_SHORT,SEARCH_STRING_TOO_SHORT));
		}
		else{
		mPitfallEntity = dbInstance.getMatchedMistakes(getApplicationContext(),pSearchKey.trim(), mBookType,getPurchasedStatus());
		

		if (mPitfallEntity.size() == 0) {
			mClickRecordsList.add(new ClickRecords(-1, PITFALL,-1,null));
			mPitfallSection.add(createItem(NO_RESULT_FOUND, NO_RESULT_FOUND));
		}

		for (int index = 0; index < mPitfallEntity.size(); index++) {
			String pitfall = mPitfallEntity.get(index).getmPitfall();
			// The chapter ID is stored so the record's ID is not -1; on a tap it is replaced by
			// the pitfall ID from the entity.
			int id = mPitfallEntity.get(index).getmChapId();

			mPitfallSection.add(createItem(shortenString(pitfall),
					shortenString(pitfall)));
			
			mClickRecordsList.add(new ClickRecords(id, PITFALL,index,mPitfallEntity.get(index)));
		}
		}
	}

	/**
	 * Fills the quiz section for the search key.
	 */
	private void setQuizSection(String pSearchKey) {

		mQuizSection = new LinkedList<Map<String, ?>>();

		mClickRecordsList.add(new ClickRecords(-1, QUIZ,-1,null));
		
		// A short key skips the quiz query and shows one placeholder row.
		if(pSearchKey.length()<MIN_SEARCH_STRING_LENGTH){
			mClickRecordsList.add(new ClickRecords(-1, QUIZ,-1,null));
			mQuizSection.add(createItem(SEARCH_STRING_TOO_SHORT,SEARCH_STRING_TOO_SHORT));
		}
		else{
		mQuizQuestionsEntity = dbInstance.getMatchedQuizQuestions(
				getApplicationContext(), pSearchKey.trim(), mBookType,getPurchasedStatus());
		
		if (mQuizQuestionsEntity.size() == 0) {
			mClickRecordsList.add(new ClickRecords(-1, QUIZ,-1,null));
			mQuizSection.add(createItem(NO_RESULT_FOUND, NO_RESULT_FOUND));
		}

		for (int index = 0; index < mQuizQuestionsEntity.size(); index++) {
			String questionText = mQuizQuestionsEntity.get(index)
					.getmQuestionText();
			// The question ID is passed unchanged to launchQuiz.
			int id = mQuizQuestionsEntity.get(index).getmQuestionId();

			mQuizSection.add(createItem(shortenString(questionText),
					shortenString(questionText)));
			mClickRecordsList.add(new ClickRecords(id, QUIZ,index,mQuizQuestionsEntity.get(index)));
			}
		}
	}

	/**
	 * Opens the selected pitfall.
	 */
	private void launchPitfall(int pId,String pDescription, int pChapterNumber) {
		// Marked as opened from search, with the chapter description and number looked up by the
		// click handler.
		Intent start = new Intent(this,ViewPitfalls.class);
		start.putExtra("ChapterId", pId);
		start.putExtra("isLaunchedFromSearch", true);
		start.putExtra("PitfallId", pId);
		start.putExtra("Description", pDescription);
		start.putExtra("ChapterNo", pChapterNumber);
		startActivity(start);
	}

	/**
	 * Opens the selected key term.
	 */
	private void launchKeyTerm(int pId) {

		Intent start = new Intent(this, KeyTermDisplay.class);
		start.putExtra("KeyTermId", pId);
		start.putExtra("LaunchedFromSearch", true);
		startActivity(start);
	}

	/**
	 * Opens the selected quiz question.
	 */
	private void launchQuiz(int pId) {

		// Opens one question by ID; "NEW_QUIZ" is sent as the string "1", not a number.
		Intent start = new Intent(this, SavedQuizDisplay.class);
		start.putExtra("QueId", pId);
		start.putExtra("QueFetchFlag", true);
		start.putExtra("NEW_QUIZ", "1");
		startActivity(start);
	}

	/**
	 * Opens the selected chapter summary.
	 */
	private void launchChapterSummary(int pId, int pChapterNumber,
			String pDescription) {

		// The summary ID is sent as both "ChapterId" and "SummaryId".
		Intent start = new Intent(this, ChapterSummary.class);
		start.putExtra("ChapterId", pId);
		start.putExtra("SummaryId", pId);
		start.putExtra("isLaunchedFromSearch", true);
		start.putExtra("Description", pDescription);
		start.putExtra("ChapterNo", pChapterNumber);
		startActivity(start);
	}

	/**
	 * @return the current book type
	 */
	private int getSharedPref() {
		// Falls back to book type 1 when no type has been saved.
		SharedPreferences pref = getSharedPreferences("CURRENT_TYPE_FOR_APP",
				MODE_PRIVATE);
		return pref.getInt("CURRENT_TYPE", 1);
	}
	
	private int getPurchasedStatus() {
		// Read again on every query, so a change in purchase status applies to the next search; it
		// defaults to 0 when nothing has been saved.
		SharedPreferences pref = getSharedPreferences(
				"Book_Purchased_Status",
				MODE_PRIVATE);
		int mPurchasedStatus = pref.getInt("CURRENT_PURCHASED_STATUS", 0);
		return mPurchasedStatus;
	}


	/**
	 * Cuts data longer than 40 characters and appends "...".
	 */
	private String shortenString(String pData) {

		String lValidatedData = pData;

		// A 41-character string becomes its first 40 characters plus "...", 43 in all; a string of
		// exactly 40 is left as it is.
		if (pData.length() > 40) {
			lValidatedData = pData.substring(0, 40);
			lValidatedData = lValidatedData + "...";
		}

		return lValidatedData;
	}

	/**
	 * Fills the list of words that are too common to search for.
	 */
	private void setBlockedList() {

		// Copies the array into the list so contains can be used on the typed word.
		int size = mBlockedWords.length;
		for (int index = 0; index < size; index++) {

			mBlockedWordList.add(mBlockedWords[index]);
		}
	}

	/**
	 * Data behind one row of the search result list.
	 */
	private class ClickRecords {
		/**
		 * -1 marks a row that cannot be opened; otherwise this holds the ID that the click handler
		 * starts from.
		 */
		private int itemID;
		private String itemType;
		private Object itemBean;

		public ClickRecords(int itemID, String itemType,int indexInList, Object itemBean) {
			this.itemID = itemID;
			this.itemType = itemType;
			this.itemBean = itemBean;
		}

		public int getItemID() {
			return itemID;
		}

		public String getItemType() {
			return itemType;
		}
		
		public Object getItemBean() {
			return itemBean;
		}
}

}
