/*
 * Lets the user add a new user card (a key term and its definition) to a chapter, or edit or
 * delete an existing one, while browsing saved cards. onCreate reads the intent extras, loads the
 * chapter names for the book type and builds the chapter picker, which lists only the first three
 * chapters for some purchase-status and book-type pairs. Save validates the fields, writes through
 * KeyTermDal, and adds or removes the card in the resume decks, using chapter lists from shared
 * preferences and the database. It then patches the in-memory card list and hands it to
 * SavedKeyTermDisplay, or returns to a chapter screen once the list is empty. ChapterNo is shared
 * state: 0 means no chapter chosen, and for the MICRO book it gets MACRO_CHAPTER_ENDING added
 * before it is written to the database.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
import com.org.db.KeyTermDal;
import com.org.entity.ChapterNameEntity;
import com.org.entity.KeyTermEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class AddEditFromSavedCard extends Activity {

	/**
	 * Menu item id created in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int SAVE=1;
	private EditText keyterm_et, definition_et;
	private KeyTermDal dbInstance;
	/**
	 * Cards the calling screen is showing; edited in place at mCurrentIndex and passed back to
	 * SavedKeyTermDisplay after save or delete.
	 */
	private ArrayList<KeyTermEntity> mKeyTerm_ArrayList=new ArrayList<KeyTermEntity>();
	private Dialog mDialog;
	/**
	 * Picker labels; entry i is built from mChapterNameList entry i, and the adapter relies on
	 * that to map a tapped row back to a chapter.
	 */
	private ArrayList<String> lSelectedChapterforNewFlash = new ArrayList<String>();
	private TextView mChapterForSpinner;
	/**
	 * Chapters the caller is showing; decides whether an added or moved card stays in
	 * mKeyTerm_ArrayList.
	 */
	private ArrayList<Integer> mSelectedChapter_ArrayList = new ArrayList<Integer>();
	/**
	 * ChapterNo is the picked chapter, 0 until one is chosen, which blocks Save. In some save
	 * paths it is shifted by MACRO_CHAPTER_ENDING for the MICRO book before database calls.
	 */
	private int ChapterNo, maxkeytermId = 0, maxkeytermRefId = 0, mKeytermId,
			mCurrentIndex, mPurchasedStatus,mBooktype;
	private String mKeyterm, mDefinition;
	/**
	 * mSaveFlag starts true in the constructor and is cleared once Save passes validation or back
	 * leaves an empty form; while true, back asks for confirmation.
	 */
	private boolean mForEditCard, mSaveFlag, isLaunchedFromCreateDeck,isLaunchFromMyCard;
	/**
	 * Chapter of the edited card as read from the database, reduced to the book-local number for
	 * MICRO so it compares directly with ChapterNo.
	 */
	private int mCurrentKeytermChap;
	private String title = "Add Card";
	private Button delete_btn;
	/**
	 * Scratch list replaced by each checkResumeStatus call and read right after it.
	 */
	private ArrayList<Integer> mResumeChapterList;
	/**
	 * Deck the caller came from; picks which deck pair insertKeytermIntoSeqTable and
	 * removekeytermfromSeqTable touch.
	 */
	private int deckId;
	private ArrayList<Integer> mTotalChapterList = new ArrayList<Integer>();
	private ArrayList<ChapterNameEntity> mChapterNameList = new ArrayList<ChapterNameEntity>();
	
	public AddEditFromSavedCard() {
		mSaveFlag = true;
	}
	/**
	 * Extras are read first because fetchChapters needs mBooktype, and the purchase status must be
	 * known before setupUI filters the chapter list.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addeditcard);
		dbInstance = new KeyTermDal(this);
		getDataFromPrevActivtiy();
		getPuchasedStatus();
		fetchChapters();
		setupUI();
	}
	private int getPuchasedStatus() {
		// Defaults to 0 when no status has been stored.
		mPurchasedStatus = this.getSharedPreferences("Book_Purchased_Status", 0)
				.getInt("CURRENT_PURCHASED_STATUS", 0);
		return mPurchasedStatus;
	}
	private void getDataFromPrevActivtiy() {
		mKeyTerm_ArrayList = (ArrayList<KeyTermEntity>) getIntent()
				.getSerializableExtra("KeyTermArrayList");
		isLaunchedFromCreateDeck=getIntent().getBooleanExtra("isLauncedFromCreateDeck",false);
		// When launched from create deck the SelectedChapter extra is not read, so the list keeps
		// its empty initial value and every contains check on it fails.
		if(!isLaunchedFromCreateDeck){
		mSelectedChapter_ArrayList = (ArrayList<Integer>) getIntent()
				.getSerializableExtra("SelectedChapter");
		Collections.sort(mSelectedChapter_ArrayList);
		}
		mCurrentIndex = getIntent().getIntExtra("CurrentIndex", 0);
		mForEditCard = getIntent().getBooleanExtra("EditCard", false);
		deckId = getIntent().getIntExtra("CurrentDeck", 0);
		// Edit mode takes the card's current text and id from the caller and changes the title.
		if (mForEditCard) {
			mKeyterm = getIntent().getStringExtra("Keyterm");
			mDefinition = getIntent().getStringExtra("Definition");
			mKeytermId = getIntent().getIntExtra("KeytermId", 0);
			title = "Edit Card";
		}
		mTotalChapterList = (ArrayList<Integer>) getIntent().getSerializableExtra("TotalChapterList");
		isLaunchFromMyCard = getIntent().getBooleanExtra("isLaunchFromMyCard",false);
		// Book type defaults to 1 when the extra is absent.
		mBooktype=getIntent().getIntExtra("BookType", 1);
	}
	private void fetchChapters() {
		CommFunDal lCommFun = new CommFunDal(this);
		// Chapter names for this book type; their order is used both for picker labels and for the
		// ChapterNo-1 lookup in setupUI.
		mChapterNameList = lCommFun.getChapterName(this,mBooktype);
	}
	private void setupUI() {
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(title);
		// For purchase status 0, status 1 with book type 2, or status 2 with book type 1, only the
		// first three chapters are listed; any other pair lists all. Example: status 1 with book
		// type 1 lists every chapter.
		for (int i = 0; i < mChapterNameList.size(); i++) {
			if (mPurchasedStatus == 0 ||
					(mPurchasedStatus == 1 && mBooktype == 2) ||
					(mPurchasedStatus == 2 && mBooktype ==1) ) {
			if (i < 3)
				lSelectedChapterforNewFlash.add("Chapter "
						+ mChapterNameList.get(i).getChapterNo());
			} else
				lSelectedChapterforNewFlash.add("Chapter "
						+ mChapterNameList.get(i).getChapterNo());

		}
		mChapterForSpinner = (TextView) findViewById(R.id.ChapterSpinner);
		mChapterForSpinner.setOnClickListener(onclickListenerList);
		// Runs in add mode too, where mKeytermId is still 0.
		mCurrentKeytermChap = dbInstance.fetchKeytermChapterForSpinner(this,
				mKeytermId);

		if (mForEditCard) {
			// Preselecting the card's chapter lets Save pass the chapter check without a new pick.
			// For MICRO the stored id E+3, where E is MACRO_CHAPTER_ENDING, becomes 3.
			ChapterNo = mCurrentKeytermChap;
			if(mBooktype == Constant.MICRO){
				ChapterNo = mCurrentKeytermChap - Constant.MACRO_CHAPTER_ENDING;
				mCurrentKeytermChap = mCurrentKeytermChap - Constant.MACRO_CHAPTER_ENDING;
			}
			// Uses ChapterNo-1 as the index, so names must be ordered by chapter number starting
			// at 1.
			mChapterForSpinner.setText(ChapterNo
					+ "."+mChapterNameList.get(ChapterNo-1).getChapterName());
		}
		keyterm_et = (EditText) findViewById(R.id.keyterm_et);
		definition_et = (EditText) findViewById(R.id.definition_et);
		// Both fields share one listener that swallows Enter.
		keyterm_et.setOnKeyListener(enterkeyListener);
		definition_et.setOnKeyListener(enterkeyListener);
		delete_btn = (Button) findViewById(R.id.deletecard_btn);
		// Delete is offered only for an existing card.
		if (mForEditCard){
			delete_btn.setVisibility(View.VISIBLE);
		} else{
			delete_btn.setVisibility(View.INVISIBLE);
		}
		delete_btn.setOnClickListener(deleteBtnListener);
	}

	protected void onStart() {
		super.onStart();
		// In add mode both values are null, so the fields start empty. onResume runs after this
		// and restores the text saved in onPause, so typed text wins over these originals.
		keyterm_et.setText(mKeyterm);
		definition_et.setText(mDefinition);
	}

	/**
	 * <h6>number 1:save
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the menu with the single Save item show.
		super.onCreateOptionsMenu(menu);
		menu.add(ContextMenu.NONE, SAVE, 0, "").setTitle("Save")
				.setIcon(R.drawable.ic_menu_save);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case SAVE:
			// Checks run in order: chapter, empty fields, then lengths on trimmed text; a
			// 60-character key term passes, 61 is rejected.
			if (ChapterNo == 0) {
				Toast.makeText(this, "Please select a chapter",
						Toast.LENGTH_SHORT).show();
			}

			else if (keyterm_et.getText().toString().trim().length() == 0
					|| definition_et.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "Field cannot be Empty",
						Toast.LENGTH_SHORT).show();
			} else if (keyterm_et.getText().toString().trim().length() > 60) {
				Toast.makeText(this, "Keyterm should be less than 60 characters",
						Toast.LENGTH_SHORT).show();
			} else if (definition_et.getText().toString().trim().length() > 120) {
				Toast.makeText(this, "Definition should be less than 120 characters",
						Toast.LENGTH_SHORT).show();
			} else {
				// Cleared so a later back press does not raise the unsaved-changes dialog.
				mSaveFlag = false;
				// saveForNewCard has already shifted ChapterNo for MICRO before insertIntoDeck
				// reads it; the break skips the display intent below.
				if (!mForEditCard) {
					saveForNewCard();
					if(isLaunchedFromCreateDeck){
						insertIntoDeck();
					startActivity(new Intent(this, SelectChapterForMySavedCard.class));
					finish();
					break;
					}
					
				} else {
					// Originals are compared with trimmed field text. The four branches split as:
					// nothing changed; only chapter changed; text and chapter changed; only text
					// changed, since earlier branches take the other cases.
					if ((mKeyterm.compareTo(keyterm_et.getText().toString()
							.trim()) == 0)
							&& (mDefinition.compareTo(definition_et.getText()
									.toString().trim()) == 0)
							&& (mCurrentKeytermChap == ChapterNo)) {
						Toast.makeText(this, "No Change", Toast.LENGTH_SHORT)
								.show();
						System.out.println("==DEV EDIT NO CHANGE");
					} else if ((mCurrentKeytermChap != ChapterNo)
							&& (mKeyterm.compareTo(keyterm_et.getText()
									.toString().trim()) == 0)
							&& (mDefinition.compareTo(definition_et.getText()
									.toString().trim()) == 0)) {
						// The database keeps MICRO chapters offset, so ChapterNo becomes the
						// stored id here and is shifted back for the selected-list check.
						if(mBooktype == Constant.MICRO){
							ChapterNo = ChapterNo  + Constant.MACRO_CHAPTER_ENDING;
						}
						dbInstance.updateKeytermRefForSpinnerChange(this,
								mKeytermId, ChapterNo);
						// Removes the card from resume decks by its old chapter,
						// mCurrentKeytermChap.
						removekeytermfromSeqTable();
						if(mBooktype == Constant.MICRO){
							if (!mSelectedChapter_ArrayList.contains(ChapterNo -  Constant.MACRO_CHAPTER_ENDING)) {
								// The card leaves the shown list when its new chapter is not among
								// the caller's chapters.
								mKeyTerm_ArrayList.remove(mCurrentIndex);
							}
						}
						else {
							if (!mSelectedChapter_ArrayList.contains(ChapterNo)) {
								mKeyTerm_ArrayList.remove(mCurrentIndex);
						}
						}
						
						if (mKeyTerm_ArrayList.size() == 0) {
							// Equal sizes mean every chapter was selected, which decides the
							// screen to return to.
							if(mSelectedChapter_ArrayList.size()==mTotalChapterList.size())
								startActivity(new Intent(this, SelectChaptersforSavedCards.class));

							else
								startActivity(new Intent(this, SelectChapterForMySavedCard.class));
							
							finish();
							break;
						}
						System.out
								.println("==DEV EDIT ONLY SPINNER CHANGE");
					} else if (((mKeyterm.compareTo(keyterm_et.getText()
							.toString().trim()) == 0)
							&& (mDefinition.compareTo(definition_et.getText()
									.toString().trim()) == 0))
							|| (mCurrentKeytermChap != ChapterNo)) {
						// Text and chapter both changed: update the text, move the card, drop it
						// from the old chapter's decks. The MICRO offset is applied inline, so
						// ChapterNo stays book-local for the contains check.
						mKeyterm = keyterm_et.getText().toString().trim();
						mDefinition = definition_et.getText().toString().trim();
						KeyTermEntity lKeytermEntity = new KeyTermEntity();
						lKeytermEntity.setKeyTermId(mKeytermId);
						lKeytermEntity.setKeyTerm(mKeyterm);
						lKeytermEntity.setKeyDefinition(mDefinition);
						lKeytermEntity.setIsUserFlagged(1);
						lKeytermEntity.setUserAdded(1);
						maxkeytermId=mKeytermId;
						dbInstance.updateUserKeyterm(this, mKeytermId,
								mKeyterm, mDefinition);
						dbInstance.updateKeytermRefForSpinnerChange(this,
								mKeytermId, mBooktype == Constant.MICRO ? ChapterNo + Constant.MACRO_CHAPTER_ENDING : ChapterNo);
						removekeytermfromSeqTable();
						if (!mSelectedChapter_ArrayList.contains(ChapterNo)) {
							mKeyTerm_ArrayList.remove(mCurrentIndex);

						} else {

							// Still shown, so the updated entry replaces the old one at the same
							// position.
							mKeyTerm_ArrayList.remove(mCurrentIndex);
							mKeyTerm_ArrayList.add(mCurrentIndex,
									lKeytermEntity);
						}
						if (mKeyTerm_ArrayList.size() == 0) {
							if(mSelectedChapter_ArrayList.size()==mTotalChapterList.size())
							startActivity(new Intent(this, SelectChaptersforSavedCards.class));
							else
								startActivity(new Intent(this, SelectChapterForMySavedCard.class));
							finish();
							break;
						}
						System.out
								.println("==DEV EDIT EVERYTHING CHANGED");
					} else if (((mKeyterm.compareTo(keyterm_et.getText()
							.toString().trim()) == 0) || (mDefinition
							.compareTo(definition_et.getText().toString().trim()) == 0))
							|| (mCurrentKeytermChap == ChapterNo)) {
						// Only text changed: the entry is swapped in place and only the text is
						// written; deck membership is untouched.
						mKeyterm = keyterm_et.getText().toString().trim();
						mDefinition = definition_et.getText().toString().trim();
						KeyTermEntity lKeytermEntity = new KeyTermEntity();
						lKeytermEntity.setKeyTermId(mKeytermId);
						lKeytermEntity.setKeyTerm(mKeyterm);
						lKeytermEntity.setKeyDefinition(mDefinition);
						lKeytermEntity.setIsUserFlagged(1);
						lKeytermEntity.setUserAdded(1);
						maxkeytermId=mKeytermId;
						mKeyTerm_ArrayList.remove(mCurrentIndex);
						mKeyTerm_ArrayList.add(mCurrentIndex, lKeytermEntity);
						dbInstance.updateUserKeyterm(this, mKeytermId,
								mKeyterm, mDefinition);
						System.out
								.println("==DEV EDIT NO SPINNER CHANGE and TEXT CHANGE");
					}
				}
				// Common exit: the display screen gets the patched list, position and chapter
				// lists so it can rebuild; finish keeps back from returning here.
				Intent keytermDisplayIntent = new Intent(this,
						SavedKeyTermDisplay.class);
				keytermDisplayIntent.putExtra("ListAfterAddCard",
						mKeyTerm_ArrayList);
				keytermDisplayIntent.putExtra("CurrentIndex", mCurrentIndex);
				keytermDisplayIntent.putExtra("SelectedChapters",
						mSelectedChapter_ArrayList);
				keytermDisplayIntent.putExtra("isLaunchFromMyCard",
						isLaunchFromMyCard);
				keytermDisplayIntent.putExtra("TotalChapterList", mTotalChapterList);
				keytermDisplayIntent.putExtra("UserSelectedAllChapter", getIntent().getBooleanExtra("UserSelectedAllChapter", false));
				
				startActivity(keytermDisplayIntent);
				finish();
			}
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}

		return flag;
	}
	private void insertIntoDeck() {
		// Deck pair is chosen by book type rather than deckId. For each of the all-cards and
		// my-cards decks, the new card is added only if its chapter is in that deck's resume list.
		if(mBooktype == Constant.MACRO){
		checkResumeStatusForAllCards();
		if(mResumeChapterList.contains(ChapterNo)){
			 dbInstance.insertKeytermIntoDeck(this, Constant.MACRO_ALL_CARDS, maxkeytermId);
				
		}
		checkResumeStatusForMyCards(Constant.MACRO_MYCARDS);
		if(mResumeChapterList.contains(ChapterNo)){
			 dbInstance.insertKeytermIntoDeck(this, Constant.MACRO_MYCARDS, maxkeytermId);
				
		}
		}
		else if(mBooktype == Constant.MICRO){
			checkResumeStatusForAllCards();
			if(mResumeChapterList.contains(ChapterNo)){
				 dbInstance.insertKeytermIntoDeck(this, Constant.MICRO_ALL_CARDS, maxkeytermId);
					
			}
			checkResumeStatusForMyCards(Constant.MICRO_MYCARDS);
			if(mResumeChapterList.contains(ChapterNo)){
				 dbInstance.insertKeytermIntoDeck(this, Constant.MICRO_MYCARDS, maxkeytermId);
					
			}
		}
	}
	private void removekeytermfromSeqTable() {
		// Not reset between the two checks, so the second call gets the my-cards id when that
		// check matches, otherwise whatever the first left: 0 or the all-cards id.
		int lRemoveFromDeck = 0;
		// The resume lists hold chapterIds, so a book type 2 chapter gets its offset back.
		int lCurrentChapterId = mBooktype == Constant.MICRO ? mCurrentKeytermChap + Constant.MACRO_CHAPTER_ENDING : mCurrentKeytermChap;
		if(deckId == Constant.MACRO_MYCARDS || deckId == Constant.MACRO_ALL_CARDS){
			checkResumeStatusForAllCards();
			if(mResumeChapterList.contains(lCurrentChapterId)){
				lRemoveFromDeck = Constant.MACRO_ALL_CARDS;
			}
			 dbInstance.removeKeytermFromDeck(this, mKeytermId, lRemoveFromDeck);
			
			checkResumeStatusForMyCards(Constant.MACRO_MYCARDS);
			if(mResumeChapterList.contains(lCurrentChapterId)){
				lRemoveFromDeck = Constant.MACRO_MYCARDS;
			}
			dbInstance.removeKeytermFromDeck(this, mKeytermId, lRemoveFromDeck);
			
		}
		else if(deckId == Constant.MICRO_ALL_CARDS || deckId == Constant.MICRO_MYCARDS){
			checkResumeStatusForAllCards();
			if(mResumeChapterList.contains(lCurrentChapterId)){
				lRemoveFromDeck = Constant.MICRO_ALL_CARDS;
			}
			dbInstance.removeKeytermFromDeck(this, mKeytermId, lRemoveFromDeck);
			checkResumeStatusForMyCards(Constant.MICRO_MYCARDS);
			if(mResumeChapterList.contains(lCurrentChapterId)){
				lRemoveFromDeck = Constant.MICRO_MYCARDS;
			}
			dbInstance.removeKeytermFromDeck(this, mKeytermId, lRemoveFromDeck);
		}		
		
	}
	private void saveForNewCard() {
		// Both ids come from current maxima; -1 for the key term id leaves nothing saved.
		maxkeytermId = dbInstance.getMaxKetermId(getApplicationContext());
		maxkeytermRefId = dbInstance
				.getMaxKeytermRefId(getApplicationContext());
		if (maxkeytermId != -1) {
			String lKeyterm = keyterm_et.getText().toString().trim();
			String lDefinition = definition_et.getText().toString().trim();
			KeyTermEntity lKeytermEntity = new KeyTermEntity();
			
			// The new id is max+1, e.g. a maximum of 40 gives 41; the reference id is bumped the
			// same way on insertInChapter.
			dbInstance.insertKeyterm(getApplicationContext(),
					++maxkeytermId, lKeyterm, lDefinition,Constant.ADDEDITFROMSAVED);
			lKeytermEntity.setKeyTermId(maxkeytermId);
			lKeytermEntity.setKeyTerm(lKeyterm);
			lKeytermEntity.setKeyDefinition(lDefinition);
			lKeytermEntity.setIsUserFlagged(1);
			lKeytermEntity.setUserAdded(1);
			// Checked before the MICRO shift so it compares the book-local number with the
			// caller's list.
			if(mSelectedChapter_ArrayList.contains(ChapterNo))
			mKeyTerm_ArrayList.add(mCurrentIndex, lKeytermEntity);
			if(mBooktype == Constant.MICRO){
				ChapterNo = ChapterNo + Constant.MACRO_CHAPTER_ENDING ;
			}
			dbInstance.insertKeytermInChapter(getApplicationContext(),
					maxkeytermId, ChapterNo, ++maxkeytermRefId);
			insertKeytermIntoSeqTable(ChapterNo);
		}
	}

	/**
	 * Checks ChapterNo, already shifted by saveForNewCard, against each deck's resume list; decks
	 * are chosen from deckId.
	 */
	private void insertKeytermIntoSeqTable(int pChapterId) {
		if(deckId == Constant.MACRO_MYCARDS || deckId == Constant.MACRO_ALL_CARDS){
			checkResumeStatusForAllCards();
			if(mResumeChapterList.contains(ChapterNo)){
				 dbInstance.insertKeytermIntoDeck(this, Constant.MACRO_ALL_CARDS, maxkeytermId);
			}
			checkResumeStatusForMyCards(Constant.MACRO_MYCARDS);
			if(mResumeChapterList.contains(ChapterNo)){
			 dbInstance.insertKeytermIntoDeck(this, Constant.MACRO_MYCARDS, maxkeytermId);
			}
			
		}
		else if(deckId == Constant.MICRO_ALL_CARDS || deckId == Constant.MICRO_MYCARDS){
			checkResumeStatusForAllCards();
			if(mResumeChapterList.contains(ChapterNo)){
				 dbInstance.insertKeytermIntoDeck(this, Constant.MICRO_ALL_CARDS, maxkeytermId);
			}
			checkResumeStatusForMyCards(Constant.MICRO_MYCARDS);
			if(mResumeChapterList.contains(ChapterNo)){
			 dbInstance.insertKeytermIntoDeck(this, Constant.MICRO_MYCARDS, maxkeytermId);
			}
			
		}
		
	}
	private void checkResumeStatusForMyCards(int pToCheckDeck) {
		// Resume chapters for user-added cards in the given deck, read from the database.
		mResumeChapterList = new ArrayList<Integer>();
		mResumeChapterList = dbInstance.checkUserAddedChapterForResume(this,pToCheckDeck);
		
	}
	/**
	 * Parses the stored chapter string for the book type: "[1, 4, 7]" yields 1, 4 and 7, an empty
	 * string yields an empty list. Each token is trimmed before parsing.
	 */
	private void checkResumeStatusForAllCards() {
		mResumeChapterList = new ArrayList<Integer>();
		SharedPreferences mSharedPrefforType = getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_CARD", 0);
		String mSelectedChapter = null;
		if(mBooktype == Constant.MACRO){
			mSelectedChapter = mSharedPrefforType.getString("SELECTED_CHAPTERS_MACRO","");
		}
		else if(mBooktype == Constant.MICRO){
			mSelectedChapter = mSharedPrefforType.getString("SELECTED_CHAPTERS_MICRO","");
		}
		mSelectedChapter = mSelectedChapter.replace("[", "").replace("]", "");
		mSelectedChapter.trim();
		StringTokenizer mTokens = new StringTokenizer(mSelectedChapter, ",");
		while (mTokens.hasMoreTokens()) {
			mResumeChapterList.add(Integer.parseInt(((String) mTokens.nextElement()).trim()));
		}
		
	}
	/**
	 * Calls the framework's back handling directly, skipping the checks in the override; used by
	 * the dialog's OK button.
	 */
	private void onBackPress() {
		super.onBackPressed();
		
	}
	
	@Override
	public void onBackPressed() {		
		// Leaves without asking only when both fields are blank and no chapter was picked.
		// Otherwise a non-cancelable dialog asks while mSaveFlag is true; with the flag cleared
		// and text present, back does nothing.
		if (keyterm_et.getText().toString().trim().length() == 0
				&& definition_et.getText().toString().trim().length() == 0 && ChapterNo==0) {
			mSaveFlag = false;
			onBackPress();
		} else {
			if (mSaveFlag) {

				final Dialog mWithoutSaveDialog = new Dialog(this);
				mWithoutSaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mWithoutSaveDialog.setContentView(R.layout.dialog);
				mWithoutSaveDialog.setCancelable(false);
				TextView lMsgTV = (TextView) mWithoutSaveDialog.findViewById(R.id.dialogmsg_tv);
				lMsgTV.setText("Do you want to exit without saving this card?");
				LinearLayout lBtnLL = (LinearLayout) mWithoutSaveDialog.findViewById(R.id.dialogbtn_ll);
				lBtnLL.setBackgroundColor(Color.GRAY);
				Button lOkBtn = (Button) mWithoutSaveDialog.findViewById(R.id.dialogok_btn);
				lOkBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPress();
						mWithoutSaveDialog.dismiss();
					}
				});
				Button lCancelBtn = (Button) mWithoutSaveDialog.findViewById(R.id.dialogcancel_btn);
				lCancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mWithoutSaveDialog.dismiss();
					}
				});
				mWithoutSaveDialog.show();
			}
		}
	}

	/**
	 * Text saved on pause and restored on resume, so it survives onStart resetting the fields to
	 * the original extras.
	 */
	private boolean onPauseFlag=false;
	private String mTempDefinition,mTempKeyterm;
	@Override
	protected void onPause() {
		super.onPause();
		mTempDefinition=definition_et.getText().toString().trim();
		mTempKeyterm=keyterm_et.getText().toString().trim();
		onPauseFlag=true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(onPauseFlag){
			definition_et.setText(mTempDefinition);
			keyterm_et.setText(mTempKeyterm);
			
		}
	}
	
	 

	/**
	 * Consumes only the Enter key-down, so no newline reaches the field; returning false lets
	 * other keys through.
	 */
	View.OnKeyListener enterkeyListener = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					Toast.makeText(AddEditFromSavedCard.this,
							"\"Enter\" is not Allowed", Toast.LENGTH_SHORT)
							.show();
					flag = true;
				}
			}

			return flag;
		}
	};

	View.OnClickListener onclickListenerList = new View.OnClickListener() {

		public void onClick(View v) {
			// Reuses the shared dialog layout, strips its buttons, body and image, and puts a
			// ListView of chapter labels in the body.
			mDialog = new Dialog(AddEditFromSavedCard.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialog);
			LinearLayout lDialogLlBtn = (LinearLayout) mDialog
					.findViewById(R.id.dialogbtn_ll);
			lDialogLlBtn.removeAllViews();

			LinearLayout lDialogLL = (LinearLayout) mDialog
					.findViewById(R.id.linearLayout3);
			lDialogLL.removeAllViews();

			LinearLayout lDialogLL1 = (LinearLayout) mDialog
					.findViewById(R.id.linearLayout2);
			ImageView iv = (ImageView) mDialog.findViewById(R.id.imageView1);
			lDialogLL1.removeView(iv);

			TextView heading = (TextView) mDialog
					.findViewById(R.id.dialoghead_tv);
			heading.setText("Select Chapter");

			ListView ChapterList = new ListView(AddEditFromSavedCard.this);
			lDialogLL.addView(ChapterList);
			ChapterListAdapter adapter1 = new ChapterListAdapter(
					getApplicationContext(), R.layout.dialog,
					lSelectedChapterforNewFlash);
			ChapterList.setAdapter(adapter1);
			mDialog.show();

		}
	};

	/**
	 * Inflates a fresh row on each call without reusing convertView. A row tap sets ChapterNo from
	 * mChapterNameList at the same position, valid because the labels follow that list's order.
	 */
	public class ChapterListAdapter extends ArrayAdapter<String> {

		class Holder {
			TextView tv;
			RelativeLayout rl;
		}

		private LayoutInflater mInflater;
		List<String> myList = null;

		public ChapterListAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			myList = objects;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			convertView = mInflater.inflate(R.layout.chapterlist, null);
			holder = new Holder();

			holder.rl = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			RelativeLayout myrl = holder.rl;
			
			TextView ChapterNo_tv = (TextView) convertView.findViewById(R.id.chapno_tv);
			myrl.removeView(ChapterNo_tv);
			
			holder.tv = (TextView) convertView.findViewById(R.id.chapterlist_tv);
			TextView mytv = holder.tv;
			mytv.setText(myList.get(position));
			mytv.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));			
			mytv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					mDialog.dismiss();

					ChapterNo = mChapterNameList.get(position).getChapterNo();
					mChapterForSpinner.setText(ChapterNo + "."+mChapterNameList.get(position).getChapterName());
				}
			});
			return convertView;
		}
	}

	/**
	 * Asks before deleting, then removes the card from the in-memory list and the database.
	 */
	View.OnClickListener deleteBtnListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			final Dialog mDeleteDialog = new Dialog(AddEditFromSavedCard.this);
			mDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDeleteDialog.setContentView(R.layout.dialog);
			mDeleteDialog.setCancelable(false);
			TextView lMsgTV = (TextView) mDeleteDialog.findViewById(R.id.dialogmsg_tv);
			lMsgTV.setText("Do you want to delete this card?");

			LinearLayout lBtnLL = (LinearLayout) mDeleteDialog.findViewById(R.id.dialogbtn_ll);
			lBtnLL.setBackgroundColor(Color.GRAY);

			Button lOkBtn = (Button) mDeleteDialog.findViewById(R.id.dialogok_btn);			
			lOkBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {					
					// After removal mCurrentIndex points at the card that followed, which the
					// display screen shows next.
					mKeyTerm_ArrayList.remove(mCurrentIndex);
					if(mKeyTerm_ArrayList.size() == 0){
						dbInstance.deleteCard(AddEditFromSavedCard.this, mKeytermId);
						// Empty list: return to SavedStudyItem with CLEAR_TOP if all chapters were
						// selected, else to the chapter screen matching how this flow was
						// launched.
						if(mSelectedChapter_ArrayList.size()==mTotalChapterList.size()){
							startActivity(new Intent(AddEditFromSavedCard.this, SavedStudyItem.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}
						else if(isLaunchFromMyCard){
							startActivity(new Intent(AddEditFromSavedCard.this, SelectChapterForMySavedCard.class));
						}
						else{ 
							startActivity(new Intent(AddEditFromSavedCard.this, SelectChaptersforSavedCards.class));
						}
						finish();
						mDeleteDialog.dismiss();
					}
					else{
						dbInstance.deleteCard(AddEditFromSavedCard.this, mKeytermId);
						Intent keytermDisplayIntent = new Intent(AddEditFromSavedCard.this, SavedKeyTermDisplay.class);
						keytermDisplayIntent.putExtra("ListAfterAddCard", mKeyTerm_ArrayList);
						keytermDisplayIntent.putExtra("CurrentIndex", mCurrentIndex);
						keytermDisplayIntent.putExtra("isLaunchFromMyCard",isLaunchFromMyCard);
						keytermDisplayIntent.putExtra("SelectedChapters", mSelectedChapter_ArrayList);
						keytermDisplayIntent.putExtra("TotalChapterList", mTotalChapterList);
						keytermDisplayIntent.putExtra("UserSelectedAllChapter", getIntent().getBooleanExtra("UserSelectedAllChapter", false));
						startActivity(keytermDisplayIntent);
						finish();
						mDeleteDialog.dismiss();						
					}
				}
			});

			Button lCancelBtn = (Button) mDeleteDialog.findViewById(R.id.dialogcancel_btn);
			lCancelBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mDeleteDialog.dismiss();
				}
			});
			mDeleteDialog.show();
		}
	};	
}
