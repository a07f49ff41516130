/*
 * Screen for adding a new flash card (key term plus definition) or editing or deleting an existing
 * one, each tied to a chapter picked from a dialog. onCreate reads the launching intent, the
 * purchase status and the chapter names, then builds the views; the Save menu item checks the
 * input, writes through KeyTermDal and hands the updated card list to KeyTermDisplay, or returns
 * to a chapter selector when the list empties. ChapterNo carries the picked chapter between the
 * dialog, save and delete paths, and for MICRO books it is shifted by MACRO_CHAPTER_ENDING before
 * any database write. mResumeChapterList is shared scratch state that each deck-sync helper
 * refills before reading it.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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

public class AddEditCard extends Activity
{
	//Constant for handling the Option Menu
	private static final int SAVE = Menu.FIRST;
	private EditText keyterm_et,definition_et;
	private KeyTermDal dbInstance;
	/**
	 * Chooses which other deck is kept in step when a card is inserted or moved: from a MyCards
	 * deck the matching All Cards deck, otherwise the matching MyCards deck.
	 */
	private boolean isLaunchFromMyCard;
	//Holds a list of KeyTerms i.e to be displayed for each card with all the parameters (keyterm, definiton etc) 
	private ArrayList<KeyTermEntity> mKeyTerm_ArrayList=new ArrayList<KeyTermEntity>();
	//A list containing all the chapters to be displayed in the chapters selector 
	private ArrayList<String> lSelectedChapterforNewFlash = new ArrayList<String>();
	//A list containing the currently selected chapters
	private ArrayList<Integer> mSelectedChapter_ArrayList = new ArrayList<Integer>();
	/**
	 * Original key term of the card being edited, read from the intent; save compares it with the
	 * trimmed field text to find what changed. Only set when editing.
	 */
	private String mKeyterm;
	private String mDefinition;
	/**
	 * Position of the edited card in mKeyTerm_ArrayList, or the slot a new card is inserted at;
	 * passed back to KeyTermDisplay so it opens on that card.
	 */
	private int mCurrentIndex;
	private Button delete_btn;
	//Keeps track of id of currently inserted keyterm
	private int maxkeytermId=0;
	//Keeps track of chapter id of currently inserted keyterm
	private int maxkeytermRefId=0;
	private String title="Add Card";
	private boolean mForEditCard;
	/**
	 * When true the SelectedChapter extra is not read, so mSelectedChapter_ArrayList stays empty
	 * and a new card is never added to the displayed list.
	 */
	private boolean isLaunchedFromCreateDeck;
	/**
	 * Scratch list filled by checkResumeStatusForAllCards (from preferences) or
	 * checkResumeStatusForMyCards (from the database); callers must refill it right before each
	 * contains check because the two sources overwrite each other.
	 */
	private ArrayList<Integer> mResumeChapterList;
	private int mBooktype;
	/**
	 * Its size is compared with the selected chapters to pick the exit screen: equal sizes go to
	 * SelectChapterForFlashCard, otherwise SelectChapterForMyCard.
	 */
	private ArrayList<Integer> mTotalChapterList = new ArrayList<Integer>();
	/**
	 * Indexed both by dialog row position and by ChapterNo-1 when editing, so its order must match
	 * the chapter numbers from 1 upward.
	 */
	private ArrayList<ChapterNameEntity> mChapterNameList=new ArrayList<ChapterNameEntity>();
	private int mKeytermId;
	/**
	 * A TextView standing in for a spinner; clicking it opens the chapter dialog.
	 */
	private TextView mChapterForSpinner;
	/**
	 * Kept as a field so the adapter's row click can dismiss the dialog that showed it.
	 */
	private Dialog mDialog;
	private int mPurchasedStatus;
	/**
	 * Picked chapter number; 0 means none picked and blocks saving. It holds the book-local number
	 * in the UI and the shifted database number after save code adds MACRO_CHAPTER_ENDING for
	 * MICRO books.
	 */
	private int ChapterNo;
	/**
	 * Chapter the card had before editing, reduced to the book-local number for MICRO books in
	 * setupUI so it compares directly with ChapterNo.
	 */
	private int mCurrentKeytermChap;
	/**
	 * Cleared when back is pressed on an empty form; while false, back with content shows no
	 * confirmation dialog.
	 */
	private boolean mSaveFlag=true;
	/**
	 * Copied into the rebuilt entity as its user flag so an edit keeps the study-later mark.
	 */
	private int mStudyLaterStatus;
	private int deckId;
	/**
	 * Set in onPause so onResume knows the temp text below holds a snapshot to restore.
	 */
	private boolean onPauseFlag=false;
	private String mTempDefinition,mTempKeyterm;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Order matters: intent data must be read first because fetchChapters needs mBooktype and
		// setupUI needs mForEditCard and mKeytermId; the purchase status must be loaded before
		// setupUI filters chapters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addeditcard);
		//Get an instance of de class KeyTermDal to interact with the Database
		dbInstance = new KeyTermDal(this);
		//Fetches data from previous activity
		getDataFromPrevActivtiy();
		
		// Return value is unused; the call is made for its side effect on mPurchasedStatus.
		getPuchasedStatus();

		fetchChapters();
		
		//Objects for all views
		setupUI();
		
	}
	
	private void fetchChapters()
	{
		mChapterNameList=new CommFunDal(AddEditCard.this).getChapterName(AddEditCard.this, mBooktype);
	}
	
	private int getPuchasedStatus()
	{
		// Stored values 0, 1 or 2 are read by setupUI to decide whether all chapters are offered.
		SharedPreferences mSharedPrefforPurchased=getSharedPreferences("Book_Purchased_Status",MODE_PRIVATE);
		mPurchasedStatus=mSharedPrefforPurchased.getInt("CURRENT_PURCHASED_STATUS", 0);
		return mPurchasedStatus;
	}
	private int getBookType()
	{
		SharedPreferences mSharedPrefContinueStudy=getSharedPreferences("CURRENT_TYPE_FOR_APP", MODE_PRIVATE);
		// Reads the book type from preferences, defaulting to 1; this can differ from mBooktype,
		// which comes from the intent.
		return mSharedPrefContinueStudy.getInt("CURRENT_TYPE", 1);
	}
	private void getDataFromPrevActivtiy() 
	{
		// The list received here is edited in place and sent back to KeyTermDisplay after a save
		// or delete.
		mKeyTerm_ArrayList=(ArrayList<KeyTermEntity>) getIntent().getSerializableExtra("KeyTermArrayList");
		isLaunchedFromCreateDeck=getIntent().getBooleanExtra("isLauncedFromCreateDeck", false);
		if(!isLaunchedFromCreateDeck)
		{
			// This extra must be present when not launched from create deck, since
			// Collections.sort dereferences it.
			mSelectedChapter_ArrayList=(ArrayList<Integer>) getIntent().getSerializableExtra("SelectedChapter");
			Collections.sort(mSelectedChapter_ArrayList);
		}
		mCurrentIndex=getIntent().getIntExtra("CurrentIndex", 0);
		mForEditCard=getIntent().getBooleanExtra("EditCard",false);
		deckId=getIntent().getIntExtra("CurrentDeck", 0);
		if(mForEditCard)
		{
			mKeyterm=getIntent().getStringExtra("Keyterm");
			mDefinition=getIntent().getStringExtra("Definition");
			// Stays 0 when adding a card, and setupUI still queries the chapter for id 0.
			mKeytermId=getIntent().getIntExtra("KeytermId", 0);
			mStudyLaterStatus=getIntent().getIntExtra("StudyLaterStatus", 0);
			title="Edit Card";
		}
		mTotalChapterList=(ArrayList<Integer>) getIntent().getSerializableExtra("TotalChapterList");
		isLaunchFromMyCard=getIntent().getBooleanExtra("isLaunchFromMyCard",false);
		mBooktype=getIntent().getIntExtra("BookType", 1);
	}
	
	

	private void setupUI()
	{
		TextView title_tv=(TextView) findViewById(R.id.title);
		title_tv.setText(title);
		
		// Builds the labels for the chapter dialog. Example: status 1 unlocks every chapter only
		// when the stored book type is 1, and status 2 only when it is 2; a mismatch or status 0
		// lists just rows 0 to 2, while any other status lists all.
		for(int i=0;i<mChapterNameList.size();i++)
		{
			//Only the first three chapters are offered while the current book is not purchased
			if((mPurchasedStatus==0)||((mPurchasedStatus==1)&&(getBookType()==2))||((mPurchasedStatus==2)&&(getBookType()==1)))
			{
                if(i<3)
                {
					// Labels are added in the same order as mChapterNameList, so a dialog row's
					// position also indexes that list.
					lSelectedChapterforNewFlash.add("Chapter "+ mChapterNameList.get(i).getChapterNo());
				}
			}
			else
			{
				lSelectedChapterforNewFlash.add("Chapter "+ mChapterNameList.get(i).getChapterNo());
			}
		}
		
		mChapterForSpinner=(TextView) findViewById(R.id.ChapterSpinner);
		mChapterForSpinner.setOnClickListener(onclickListenerList);
		
		// Fetched in both modes but only used when editing.
		mCurrentKeytermChap=dbInstance.fetchKeytermChapterForSpinner(this, mKeytermId);
		
		if(mForEditCard)
		{
			// Pre-selecting the card's chapter lets save run without opening the dialog and makes
			// an untouched chapter compare equal to mCurrentKeytermChap.
			ChapterNo=mCurrentKeytermChap;
			if(mBooktype==Constant.MICRO)
			{
				// MICRO chapters are stored after the MACRO range; for a stored chapter of
				// MACRO_CHAPTER_ENDING+4 this gives 4, whose label is read from element 3.
				ChapterNo=mCurrentKeytermChap-Constant.MACRO_CHAPTER_ENDING;
				mCurrentKeytermChap=mCurrentKeytermChap-Constant.MACRO_CHAPTER_ENDING;
			}	
			mChapterForSpinner.setText(""+ChapterNo +"."+mChapterNameList.get(ChapterNo-1).getChapterName());
		}
				
		keyterm_et=(EditText)findViewById(R.id.keyterm_et);
		definition_et=(EditText)findViewById(R.id.definition_et);
		
		// The same listener guards both fields so neither accepts a line break.
		keyterm_et.setOnKeyListener(enterkeyListener);
		definition_et.setOnKeyListener(enterkeyListener);
		
		delete_btn=(Button)findViewById(R.id.deletecard_btn);
		
		
		
		// Delete only applies to an existing card; INVISIBLE keeps its layout space.
		if(mForEditCard)
		{
			delete_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			delete_btn.setVisibility(View.INVISIBLE);
		}
		
		
		delete_btn.setOnClickListener(deleteBtnListener);
		
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start; after a pause, onResume then replaces these intent values with the
		// text snapshot taken in onPause.
		keyterm_et.setText(mKeyterm);
		definition_et.setText(mDefinition);
	}

	/**
	 * Creates Save option in the menu
	 */
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// The item id SAVE is what onOptionsItemSelected switches on.
		menu.add(0, SAVE, 0,"").setTitle("Save").setIcon(R.drawable.ic_menu_save);
		
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		switch (item.getItemId())
		{
		    case SAVE:
		    	
		    	// 0 means no chapter was ever picked in add mode.
		    	if(ChapterNo==0)
		    	{
		    		Toast.makeText(AddEditCard.this, "Please select a chapter",Toast.LENGTH_SHORT).show();
		    	}
		    	else
		    	{
					// Both fields must be non-empty after trimming; whitespace-only input counts
					// as empty.
					if((keyterm_et.getText().toString().trim().length()!=0)&&(definition_et.getText().toString().trim().length()!=0))
					{
						// Only lengths above 60 are rejected, so exactly 60 characters pass.
						if(keyterm_et.getText().toString().trim().length()>60)
						{
							Toast.makeText(AddEditCard.this, "Keyterm should be less than 60 characters",Toast.LENGTH_SHORT).show();
						}
						else if(definition_et.getText().toString().trim().length()>120)
						{
							Toast.makeText(AddEditCard.this, "Definition should be less than 120 characters",Toast.LENGTH_SHORT).show();
						}
						else
						{
							//Operations for adding the new card to the database is done in this function
							if(!mForEditCard)
							{
								// After a new card from create deck is saved, it is also added to
								// the decks, and break skips the KeyTermDisplay hand-off below.
								saveForNewCard();
							
								if(isLaunchedFromCreateDeck)
								{
									//Insert the keyterm into the keyterm-added deck.
									insertIntoDeck();
									//Switch to the create deck page
									startActivity(new Intent(AddEditCard.this,SelectChapterForMyCard.class));
									finish();
									break;
								}
							}
							else
							{
							
								// Four cases follow: nothing changed; only the chapter changed;
								// text and chapter changed; only the text changed. Only the
								// chapter-changing cases touch chapter references and deck
								// sequences.
								if((mKeyterm.compareTo(keyterm_et.getText().toString().trim())==0)&&
										(mDefinition.compareTo(definition_et.getText().toString().trim())==0)&&(mCurrentKeytermChap==ChapterNo))
								{
									Toast.makeText(AddEditCard.this,"No Change", Toast.LENGTH_SHORT).show();
									System.out.println("==DEBUG EDIT NO CHANGE");
								}
								else if((mCurrentKeytermChap!=ChapterNo)&&(mKeyterm.compareTo(keyterm_et.getText().toString().trim())==0)&&(mDefinition.compareTo(definition_et.getText().toString().trim())==0))
								{
									// Shift to the stored MICRO number before the database write
									// and before testing mSelectedChapter_ArrayList, which is
									// compared in that shifted form.
									if(mBooktype==Constant.MICRO)
									{
										ChapterNo=ChapterNo+Constant.MACRO_CHAPTER_ENDING;
									}
									dbInstance.updateKeytermRefForSpinnerChange(AddEditCard.this, mKeytermId, ChapterNo);
									//Remove the keyterm from the sequence table of the affected deck
									removekeytermfromSeqTable();
									// A card moved to a chapter outside the current selection
									// leaves the displayed list; remove takes an int here, so it
									// removes by position.
									if(!mSelectedChapter_ArrayList.contains(ChapterNo))
									{
										mKeyTerm_ArrayList.remove(mCurrentIndex);
										// With no cards left there is nothing to display, so
										// control returns to chapter selection instead of
										// KeyTermDisplay.
										if(mKeyTerm_ArrayList.size()==0)
										{
											if(mSelectedChapter_ArrayList.size()==mTotalChapterList.size())
												startActivity(new Intent(AddEditCard.this,SelectChapterForFlashCard.class));
											else
											{
												//Resume Set to No for the current deck as it is going to delete
												dbInstance.updateKeyTermRefForResumeDeletionDeck(AddEditCard.this, deckId);
												startActivity(new Intent(AddEditCard.this,SelectChapterForMyCard.class));
											}
												
											finish();
											break;
										}
										System.out.println("==DEBUG EDIT ONLY SPINNER CHANGE");
									}
								}	
								else if(((mKeyterm.compareTo(keyterm_et.getText().toString().trim())!=0)||(mDefinition.compareTo(definition_et.getText().toString().trim())!=0))&&(mCurrentKeytermChap!=ChapterNo))
								{
									if(mBooktype==Constant.MICRO)
									{
										ChapterNo=ChapterNo+Constant.MACRO_CHAPTER_ENDING;
									}	
									
									// Trimmed text becomes the new baseline and the entity's
									// content.
									mKeyterm=keyterm_et.getText().toString().trim();
									mDefinition=definition_et.getText().toString().trim();
									
									KeyTermEntity lKeytermEntity = new KeyTermEntity();
									lKeytermEntity.setKeyTermId(mKeytermId);
									lKeytermEntity.setKeyTerm(mKeyterm);
									lKeytermEntity.setKeyDefinition(mDefinition);
									lKeytermEntity.setIsUserFlagged(mStudyLaterStatus);
									lKeytermEntity.setUserAdded(1);
									
									maxkeytermId = mKeytermId;
									
									// Whether the card stays in view depends on whether its new
									// chapter is among the selected ones; if it stays, it keeps
									// its position.
									if(!mSelectedChapter_ArrayList.contains(ChapterNo))
									{
										mKeyTerm_ArrayList.remove(mCurrentIndex);
									}
									else
									{
										//Replacing the edited card in the list at its current position
										mKeyTerm_ArrayList.remove(mCurrentIndex);
										mKeyTerm_ArrayList.add(mCurrentIndex, lKeytermEntity);
									}
									
									// Text, chapter reference and other-deck sequence are updated
									// in that order; removekeytermfromSeqTable still uses
									// mCurrentKeytermChap, the old chapter.
									dbInstance.updateUserKeyterm(AddEditCard.this, mKeytermId, mKeyterm, mDefinition);
									dbInstance.updateKeytermRefForSpinnerChange(AddEditCard.this, mKeytermId, ChapterNo);
									removekeytermfromSeqTable();
									
									
									// Same exit rule as the chapter-only case, but no deck resume
									// flag is reset here.
									if(mKeyTerm_ArrayList.size()==0)
									{
										if(mSelectedChapter_ArrayList.size()==mTotalChapterList.size())
											startActivity(new Intent(AddEditCard.this,SelectChapterForFlashCard.class));
										else
											startActivity(new Intent(AddEditCard.this,SelectChapterForMyCard.class));
										finish();
										break;
									}
									System.out.println("==DEBUG EDIT EVERYTHING CHANGED");
								}
								else
								{
									mKeyterm=keyterm_et.getText().toString().trim();
									mDefinition=definition_et.getText().toString().trim();
									
									KeyTermEntity lKeytermEntity = new KeyTermEntity();
									lKeytermEntity.setKeyTermId(mKeytermId);
									lKeytermEntity.setKeyTerm(mKeyterm);
									lKeytermEntity.setKeyDefinition(mDefinition);
									lKeytermEntity.setIsUserFlagged(mStudyLaterStatus);
									lKeytermEntity.setUserAdded(1);
									
									maxkeytermId = mKeytermId;
									
									// Chapter unchanged, so the card always stays and is replaced
									// at its position.
									mKeyTerm_ArrayList.remove(mCurrentIndex);
									mKeyTerm_ArrayList.add(mCurrentIndex, lKeytermEntity);
									
									dbInstance.updateUserKeyterm(AddEditCard.this, mKeytermId, mKeyterm, mDefinition);
									System.out.println("==DEBUG EDIT NO SPINNER CHANGE and TEXT CHANGE");
								}	
											
							}
							
							// Every successful save that did not finish early ends here.
							// SelectedChapter is sent as its toString form, such as [2, 5], while
							// TotalChapterList is sent as a list.
							Intent keytermDisplayIntent=new Intent(this,KeyTermDisplay.class);
							keytermDisplayIntent.putExtra("ListAfterAddCard",mKeyTerm_ArrayList);
							keytermDisplayIntent.putExtra("CurrentIndex", mCurrentIndex);
							keytermDisplayIntent.putExtra("SelectedChapter",mSelectedChapter_ArrayList.toString());
							keytermDisplayIntent.putExtra("TotalChapterList",mTotalChapterList);
							keytermDisplayIntent.putExtra("isLaunchFromMyCard",isLaunchFromMyCard);
							startActivity(keytermDisplayIntent);
							finish();
						}	
					}
					else
					{
						//Toast message if the fields in the Add card page are empty.
						Toast.makeText(AddEditCard.this, "Field cannot be Empty",Toast.LENGTH_SHORT).show();
				    }
					// Ends the valid-chapter branch, so the outer break below only runs when
					// ChapterNo was 0.
					break;
		    	}
				break;
		    default:
		        return super.onOptionsItemSelected(item);
		    }
		// Reports the SAVE item as handled in every outcome, including validation failures.
		return true;
	}

	/**
	 * Used only for new cards from create deck, after saveForNewCard has shifted ChapterNo for
	 * MICRO and set maxkeytermId. The all-cards deck is checked against the preference-stored
	 * resume list and the MyCards deck against the database one, so the card can go into both, one
	 * or neither.
	 */
	private void insertIntoDeck()
	{
		if(mBooktype==Constant.MACRO)
		{
			checkResumeStatusForAllCards();
			//Verify if chapter for current new-added keyterm is in resumed list. If yes then only insert into the database.
			if(mResumeChapterList.contains(ChapterNo))
			{
				//Inserting the new keyterm into the deck.
				dbInstance.insertKeytermIntoDeck(AddEditCard.this, Constant.MACRO_ALL_CARDS, maxkeytermId);
			}
			//To check if the the new added chapter has be resumed for MyCard deck formed.
			checkResumeStatusForMyCards(Constant.MACRO_MYCARDS);
		
			//If yes then insert new keyterm in this deck.
			if(mResumeChapterList.contains(ChapterNo))
			{
				dbInstance.insertKeytermIntoDeck(AddEditCard.this, Constant.MACRO_MYCARDS, maxkeytermId);
			}
		}
		else if(mBooktype==Constant.MICRO)
		{
			checkResumeStatusForAllCards();
			
			//Verify if chapter for current new-added keyterm is in resumed list. If yes then only insert into the database.
			if(mResumeChapterList.contains(ChapterNo))
			{
				//Inserting the new keyterm into the deck.
				dbInstance.insertKeytermIntoDeck(this, Constant.MICRO_ALL_CARDS, maxkeytermId);
			}
			//To check if the the new added chapter has be resumed for MyCard deck formed.
			checkResumeStatusForMyCards(Constant.MICRO_MYCARDS);
		
			//If yes then insert new keyterm in this deck.
			if(mResumeChapterList.contains(ChapterNo))
			{
				dbInstance.insertKeytermIntoDeck(this, Constant.MICRO_MYCARDS, maxkeytermId);
			}	
		}
	}
	

	
	View.OnKeyListener enterkeyListener=new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			// Consumes only the Enter key-down by returning true; every other key returns false
			// and reaches the field as usual.
			boolean isClosed=false;

			if((event.getAction() == KeyEvent.ACTION_DOWN) &&
	                (keyCode == KeyEvent.KEYCODE_ENTER))
			{
				isClosed=true;
				Toast.makeText(AddEditCard.this, "\"Enter\" is not Allowed", Toast.LENGTH_SHORT).show();
			}

			return isClosed;
		}
	};
	
	
	
	
	
	/**
	 * Adds the new card details into database..
	 */
	private void saveForNewCard()
	{
		// Next ids are max+1. If the key term query returns -1, nothing is written and the list is
		// left unchanged.
		maxkeytermId = dbInstance.getMaxKetermId(getApplicationContext());
		maxkeytermRefId = dbInstance.getMaxKeytermRefId(getApplicationContext());

		if (maxkeytermId != -1)
		{
			String lKeyterm = keyterm_et.getText().toString().trim();
			String lDefinition = definition_et.getText().toString().trim();
			KeyTermEntity lKeytermEntity = new KeyTermEntity();

			// Pre-increment: with a max id of 41, id 42 is used for this insert, the entity, and
			// any later deck inserts through maxkeytermId.
			dbInstance.insertKeyterm(getApplicationContext(), ++maxkeytermId,lKeyterm, lDefinition, Constant.ADDEDITALL);
			lKeytermEntity.setKeyTermId(maxkeytermId);
			lKeytermEntity.setKeyTerm(lKeyterm);
			lKeytermEntity.setKeyDefinition(lDefinition);
			lKeytermEntity.setIsUserFlagged(0);
			lKeytermEntity.setUserAdded(1);
			
			// ChapterNo stays shifted after this, which insertIntoDeck and
			// insertKeytermIntoSeqTable rely on.
			if(mBooktype==Constant.MICRO)
			{
				ChapterNo=ChapterNo+Constant.MACRO_CHAPTER_ENDING;
			}
			// Inserting at mCurrentIndex pushes the current card one place right, so
			// KeyTermDisplay opens on the new card.
			if(mSelectedChapter_ArrayList.contains(ChapterNo))
			{
			   mKeyTerm_ArrayList.add(mCurrentIndex,lKeytermEntity);
			}
			
			// The chapter link gets its own id, again max+1.
			dbInstance.insertKeytermInChapter(getApplicationContext(), maxkeytermId,ChapterNo, ++maxkeytermRefId);
			
			insertKeytermIntoSeqTable();
			
			// The flag is only ever raised here, once, after the first user-added card.
			if(getSharedPrefForOrangeRing()==0)
				setSharedPrefForOrangeRing();
		}
	}
	
	/**
	 * Uses commit, so the value is written before the method returns.
	 */
	private void setSharedPrefForOrangeRing()
	{
		SharedPreferences mSharedPrefforType=getSharedPreferences("OrangeRingStatus",MODE_PRIVATE);
		SharedPreferences.Editor prefEditor=mSharedPrefforType.edit();
		prefEditor.putInt("OrangeRingMsgShow", 1);
		prefEditor.commit();
	}
	
	private int getSharedPrefForOrangeRing()
	{
		SharedPreferences mSharedPrefforType=getSharedPreferences("OrangeRingStatus",MODE_PRIVATE);
		return mSharedPrefforType.getInt("OrangeRingMsgShow", 0);
	}
	
	/**
	 * Adds the new card to the deck paired with the one it was created from, when its chapter is
	 * resumed there. A deckId that matches none of the four deck constants leaves lInsertIntoDeck
	 * at 0 and inserts nothing.
	 */
	private void insertKeytermIntoSeqTable()
	{	
		int lInsertIntoDeck=0;
		if(isLaunchFromMyCard)
		{
			checkResumeStatusForAllCards();
			//Verify if chapter for current new-added keyterm is in resumed list. If yes then only insert into the database.
			if(deckId==Constant.MACRO_MYCARDS&&mResumeChapterList.contains(ChapterNo))
			{
				lInsertIntoDeck=Constant.MACRO_ALL_CARDS;
			}
			else if(deckId==Constant.MICRO_MYCARDS&&mResumeChapterList.contains(ChapterNo))
			{
				lInsertIntoDeck=Constant.MICRO_ALL_CARDS;
			}
		}	
		else
		{
			if(deckId==Constant.MACRO_ALL_CARDS)
			{
				checkResumeStatusForMyCards(Constant.MACRO_MYCARDS);
				if(mResumeChapterList.contains(ChapterNo))
				{
					lInsertIntoDeck=Constant.MACRO_MYCARDS;
				}
			}
			else if(deckId==Constant.MICRO_ALL_CARDS)
			{
				checkResumeStatusForMyCards(Constant.MICRO_MYCARDS);
				if(mResumeChapterList.contains(ChapterNo))
				{
					lInsertIntoDeck=Constant.MICRO_MYCARDS;
				}
			}
		}
			
		if(lInsertIntoDeck!=0)
		{
			//Inserting the new keyterm into the other deck.
			dbInstance.insertKeytermIntoDeck(this, lInsertIntoDeck,maxkeytermId);
		}		
	}
	/**
	 * Replaces mResumeChapterList with the resumed chapters the database reports for the given
	 * deck.
	 */
	private void checkResumeStatusForMyCards(int pToCheckDeck)
	{
		mResumeChapterList=dbInstance.checkUserAddedChapterForResume(AddEditCard.this, pToCheckDeck);
	}
	
	/**
	 * Parses the stored chapter list. Example: "[3, 7]" loses its brackets to "3, 7", splits on
	 * commas and trims each token, giving [3, 7]; an empty string yields no tokens and an empty
	 * list. Any token that is not an integer throws NumberFormatException.
	 */
	private void checkResumeStatusForAllCards()
	{
		mResumeChapterList=new ArrayList<Integer>();
		
		SharedPreferences mSharedPrefforType=getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_CARD",MODE_PRIVATE);
		String mSelectedChapter = null;
		if(mBooktype==Constant.MACRO)
			mSelectedChapter=mSharedPrefforType.getString("SELECTED_CHAPTERS_MACRO", "");
		else if(mBooktype==Constant.MICRO)
			mSelectedChapter=mSharedPrefforType.getString("SELECTED_CHAPTERS_MICRO","");
		
		
		mSelectedChapter=mSelectedChapter.replace("[", "");
		mSelectedChapter=mSelectedChapter.replace("]", "");
		mSelectedChapter.trim();
		StringTokenizer mTokens=new StringTokenizer(mSelectedChapter,",");
		while(mTokens.hasMoreTokens())
		{
			mResumeChapterList.add(Integer.parseInt(((String) mTokens.nextElement()).trim()));
		}
		
	}


	/**
	 * @class ChapterListAdapter
	 *
	 *This class is used to create custom view for each list item present
	 */

	
public class ChapterListAdapter extends ArrayAdapter<String>
{
	//Instance of LayoutInflater
	private LayoutInflater mInflater;
	//myList holds the entire data of the list.
	List<String> myList;
	/**Holder class
	 * Holds view variable i.e part of each list view item
	 */
	class Holder
	{
		/**
		 * Row container; the chapter-number view is taken out of it in getView.
		 */
		RelativeLayout rl;
		TextView tv;
	}
	/**
	 * Parameterized constructor
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public ChapterListAdapter(Context context, int textViewResourceId,List<String> objects)
	{
		// The list given here is the one indexed by position, so it must be
		// lSelectedChapterforNewFlash in mChapterNameList order.
		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
		myList=objects;
	}
	
	/*
	 * Function getView
	 * @Params : int
	 * @return type: View
	 * performs operations to display the view of each item in the list.
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		//holds instance of each view that is part of a item view of a list.
		Holder holder;
		//Initializes the new view as View type
		convertView=mInflater.inflate(R.layout.chapterlist, null);
		// A fresh row is inflated on every call and convertView is ignored, so Holder only groups
		// lookups within this call.
		holder=new Holder();
		holder.rl=(RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
		TextView chapter_no_tv=(TextView) convertView.findViewById(R.id.chapno_tv);
		// Removes the separate chapter-number view because each label already starts with "Chapter
		// N".
		holder.rl.removeView(chapter_no_tv);
		
		holder.tv=(TextView) convertView.findViewById(R.id.chapterlist_tv);
		holder.tv.setText(myList.get(position));
		// Fills the row so a tap anywhere on it reaches the click listener.
		holder.tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		holder.tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				// Maps the row back through the same position in mChapterNameList, which holds
				// because the labels were built in that order.
				ChapterNo=mChapterNameList.get(position).getChapterNo();
				mChapterForSpinner.setText(""+ChapterNo+"."+mChapterNameList.get(position).getChapterName());
			}
		});
		
		return convertView;
	}
}

	/**
	 * Shows the chapter selection dialog
	 */
	
	View.OnClickListener onclickListenerList = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// A new dialog is built on each click and stored in mDialog so the adapter's row click
			// can dismiss it.
			mDialog=new Dialog(AddEditCard.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialog);
			((LinearLayout)mDialog.findViewById(R.id.dialogbtn_ll)).removeAllViews();
			((LinearLayout)mDialog.findViewById(R.id.linearLayout3)).removeAllViews();
			((LinearLayout)mDialog.findViewById(R.id.linearLayout2)).removeView((ImageView)mDialog.findViewById(R.id.imageView1));
			((TextView)mDialog.findViewById(R.id.dialoghead_tv)).setText("Select Chapter");
			// The list is placed in the content area cleared just above; its buttons and image
			// were removed, so a row tap is the only way to choose.
			ListView mChapterList=new ListView(AddEditCard.this);
			((LinearLayout)mDialog.findViewById(R.id.linearLayout3)).addView(mChapterList);
			// Rows come from the labels built in setupUI, so an unpurchased book offers only three
			// chapters.
			mChapterList.setAdapter(new ChapterListAdapter(getApplicationContext(), R.layout.dialog, lSelectedChapterforNewFlash));
			mDialog.show();
		}
	};
	
	/*
	 * Function onBackPress
	 * 
	 * Performs the default back press behaviour.
	 * 
	 * @return type: void
	 */
	
	private void onBackPress()
	{
		// Calls the base back handling directly, bypassing the confirmation in the override below.
		super.onBackPressed();	
	}
	/**
	 * Detects back press button click of the mobile.
	 */
	
	public void onBackPressed()
	{
		//Logic: If all the fields are still empty, then simply exit this activity
		//else give a alert message to user about it
		if((keyterm_et.getText().toString().trim().length()==0) && (definition_et.getText().toString().trim().length()==0) && (ChapterNo==0))
		{
			// Empty key term, empty definition and no chapter count as nothing to lose, so the
			// screen exits without asking.
			mSaveFlag=false;
			onBackPress();
		}
		else
		{
			if(mSaveFlag)
			{
			final Dialog mWithoutSaveDialog=new Dialog(AddEditCard.this);
			mWithoutSaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mWithoutSaveDialog.setContentView(R.layout.dialog);
			// Not cancelable, so only the two buttons close the dialog.
			mWithoutSaveDialog.setCancelable(false);
			((TextView)mWithoutSaveDialog.findViewById(R.id.dialogmsg_tv)).setText("Do you want to exit without saving this card?");
			((LinearLayout)mWithoutSaveDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
			
			((Button)mWithoutSaveDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Leaves the screen without saving; dismiss follows to close the dialog's
					// window.
					onBackPress();
					mWithoutSaveDialog.dismiss();
				}
			});
			
			((Button)mWithoutSaveDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mWithoutSaveDialog.dismiss();
				}
			});
			
			mWithoutSaveDialog.show();
			}
		}
	
		
		
	}
	
	
	View.OnClickListener deleteBtnListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Dialog mDeleteDialog=new Dialog(AddEditCard.this);
			mDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDeleteDialog.setContentView(R.layout.dialog);
			mDeleteDialog.setCancelable(false);
			((TextView)mDeleteDialog.findViewById(R.id.dialogmsg_tv)).setText("Do you want to delete this card?");
			((LinearLayout)mDeleteDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
			
			((Button)mDeleteDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The card is removed from the list first so the size check decides whether
					// anything is left to display.
					mKeyTerm_ArrayList.remove(mCurrentIndex);

					if(mKeyTerm_ArrayList.size()==0)
					{
						//Deleting the card from Database.
						dbInstance.deleteCard(AddEditCard.this,mKeytermId);
						
						// All chapters selected returns to SelectChapterForFlashCard, a partial
						// selection to SelectChapterForMyCard.
						if(mSelectedChapter_ArrayList.size()==mTotalChapterList.size())
						{
							startActivity(new Intent(AddEditCard.this,SelectChapterForFlashCard.class));
						}
						else
						{
							
							startActivity(new Intent(AddEditCard.this,SelectChapterForMyCard.class));
						}	
						finish();
						mDeleteDialog.dismiss();
					}
					else
					{
						dbInstance.deleteCard(AddEditCard.this,mKeytermId);
						
						// The next card now sits at mCurrentIndex, so the display opens there.
						Intent keytermDisplayIntent=new Intent(AddEditCard.this,KeyTermDisplay.class);
						keytermDisplayIntent.putExtra("ListAfterAddCard",mKeyTerm_ArrayList);
						keytermDisplayIntent.putExtra("CurrentIndex", mCurrentIndex);
						keytermDisplayIntent.putExtra("SelectedChapter",mSelectedChapter_ArrayList.toString());
						keytermDisplayIntent.putExtra("isLaunchFromMyCard",isLaunchFromMyCard);
						keytermDisplayIntent.putExtra("TotalChapterList",mTotalChapterList);
						startActivity(keytermDisplayIntent);
						finish();
						mDeleteDialog.dismiss();
					}	
				}
			});
			
			((Button)mDeleteDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDeleteDialog.dismiss();			
				}
			});
			mDeleteDialog.show();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Snapshot the trimmed text because onStart, which runs before onResume after a stop,
		// resets the fields to the intent values.
		mTempDefinition=definition_et.getText().toString().trim();
		mTempKeyterm=keyterm_et.getText().toString().trim();
		onPauseFlag=true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only restores after a real pause, so the very first resume keeps what onStart set.
		if(onPauseFlag)
		{
			definition_et.setText(mTempDefinition);
			keyterm_et.setText(mTempKeyterm);
		}	
	}
	

	/**
	 * This mirrors insertKeytermIntoSeqTable for removal. It is keyed on the chapterId of
	 * mCurrentKeytermChap, the card's chapter before the edit.
	 */
	private void removekeytermfromSeqTable()
	{
		
		int lRemoveFromDeck=0;
		// mCurrentKeytermChap was reduced to the book-local number for MICRO, so it is shifted
		// back here; local chapter 4 becomes MACRO_CHAPTER_ENDING+4 to match the stored resume
		// lists.
		int lCurrentChapterId=mBooktype==Constant.MICRO?mCurrentKeytermChap+Constant.MACRO_CHAPTER_ENDING:mCurrentKeytermChap;
		if(isLaunchFromMyCard)
		{
			checkResumeStatusForAllCards();
			if(deckId==Constant.MACRO_MYCARDS&&mResumeChapterList.contains(lCurrentChapterId))
			{
				lRemoveFromDeck=Constant.MACRO_ALL_CARDS;
			}
			else if(deckId==Constant.MICRO_MYCARDS&&mResumeChapterList.contains(lCurrentChapterId))
			{
				lRemoveFromDeck=Constant.MICRO_ALL_CARDS;
			}
		}	
		else
		{
			if(deckId==Constant.MACRO_ALL_CARDS)
			{
				checkResumeStatusForMyCards(Constant.MACRO_MYCARDS);
				if(mResumeChapterList.contains(lCurrentChapterId))
				{
					lRemoveFromDeck=Constant.MACRO_MYCARDS;
				}
			}
			else if(deckId==Constant.MICRO_ALL_CARDS)
			{
				checkResumeStatusForMyCards(Constant.MICRO_MYCARDS);
				if(mResumeChapterList.contains(lCurrentChapterId))
				{
					lRemoveFromDeck=Constant.MICRO_MYCARDS;
				}
			}
		}
		// 0 means no paired deck had the old chapter resumed, so nothing is removed.
		if(lRemoveFromDeck!=0)
		{
			dbInstance.removeKeytermFromDeck(this, mKeytermId, lRemoveFromDeck);
		}
		
	}
}
