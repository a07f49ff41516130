/*
 * Shows a deck of saved key-term flash cards one at a time, taking the list from whichever intent
 * extra is present. The user can step through it with arrow buttons or horizontal swipes, flip a
 * card between term and definition with a tap, and shuffle, delete, unflag, add or edit cards. The
 * list and mKeyTermArrayIndex are the shared state: each redraw builds a fresh TextView for the
 * card at that index, and the toolbar and study-later icon come from two maps keyed by key-term id
 * that are filled once at start. A flip runs a to-middle animation whose end listener posts
 * SwapViews, which swaps the text and runs a from-middle animation, while the flip field records
 * which face is showing. Removing a card updates the database, the list and the cached size
 * together, then redraws the card that takes its place or the one before it.
 */
package com.org.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
import com.org.db.KeyTermDal;
import com.org.entity.KeyTermEntity;
import com.org.helper.MenuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SavedKeyTermDisplay extends MenuActivity {

	/**
	 * Cards being shown, in display order; shuffle reorders this list in place, and delete or
	 * unflag remove entries from it.
	 */
	private ArrayList<KeyTermEntity> mSavedKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();
	private ArrayList<Integer> mSelectedChapter = new ArrayList<Integer>();
	/**
	 * mkeyTermArraySize mirrors the list size and is decremented by hand on each removal, so it
	 * must stay in step with mSavedKeyTerm_ArrayList.
	 */
	private int mKeyTermArrayIndex = 0, mkeyTermArraySize;
	private boolean mUserSelectedAllChapter;
	private LinearLayout keyterm_layout;
	private LinearLayout mUserCardLayout, mNormalCardLayout;
	private TextView mkeyTerm_txt;
	private Button mPreviousBtn, mForwardBtn;
	private LinearLayout mLinearLayout_ll;
	private Animation animation_to_middle, animation_from_middle;
	/**
	 * flip is 0 while the key-term face shows and 1 after SwapViews shows the definition;
	 * mOrientationFlag is 1 for landscape and 2 for portrait.
	 */
	private int flip = 0, mOrientationFlag;
	/**
	 * Points saved on ACTION_DOWN and ACTION_UP so flingListener can measure how far one gesture
	 * moved.
	 */
	private float old_x = 0.0f, new_x = 0.0f, old_y = 0.0f, new_y = 0.0f;
	/**
	 * Both maps are keyed by key-term id, so they stay valid after the list is shuffled or shrunk;
	 * a value of 1 means user-added or flagged for study later.
	 */
	private HashMap<Integer, Integer> mIsUserAdded = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> mStudyLaterMap = new HashMap<Integer, Integer>();
	/**
	 * Set in getDataFromPrevActivtiy; chooses which chapter selection screen the back key and the
	 * empty-deck dialog return to.
	 */
	private boolean isLaunchFromMyCard = false;
	private KeyTermDal dbInstance;
	/**
	 * DeckId stays 0 when the book type matches neither MACRO nor MICRO.
	 */
	private int DeckId, mBookType;
	private ArrayList<Integer> mTotalChapterList = new ArrayList<Integer>();
	/**
	 * Reassigned by each toolbar initializer, since the user-card and normal toolbars each have
	 * their own icon.
	 */
	private ImageView mStudyLater_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keytermdisplay);

		dbInstance = new KeyTermDal(this);
		try {

			// The extras are checked in a fixed order and only the first one present is used. Only
			// the "ListAfterAddCard" path restores CurrentIndex; it and the "_mycard" path restore
			// TotalChapterList, which editCard and addCard send out.
			if (getIntent().getSerializableExtra("SavedKeytermList") != null) {
				mSavedKeyTerm_ArrayList = (ArrayList<KeyTermEntity>) getIntent()
						.getSerializableExtra("SavedKeytermList");
				mkeyTermArraySize = mSavedKeyTerm_ArrayList.size();
				if (mKeyTermArrayIndex >= mkeyTermArraySize) {
					mKeyTermArrayIndex = mkeyTermArraySize - 1;
				}
			} else if (getIntent().getSerializableExtra(
					"SavedKeytermList_mycard") != null) {
				mSavedKeyTerm_ArrayList = (ArrayList<KeyTermEntity>) getIntent()
						.getSerializableExtra("SavedKeytermList_mycard");
				mkeyTermArraySize = mSavedKeyTerm_ArrayList.size();
				mTotalChapterList = (ArrayList<Integer>) getIntent()
						.getSerializableExtra("TotalChapterList");
				if (mKeyTermArrayIndex >= mkeyTermArraySize) {
					mKeyTermArrayIndex = mkeyTermArraySize - 1;
				}

			} else if (getIntent().getSerializableExtra("ListAfterAddCard") != null) {
				mSavedKeyTerm_ArrayList = (ArrayList<KeyTermEntity>) getIntent()
						.getSerializableExtra("ListAfterAddCard");
				mKeyTermArrayIndex = getIntent().getIntExtra("CurrentIndex",
						mKeyTermArrayIndex);
				mkeyTermArraySize = mSavedKeyTerm_ArrayList.size();
				mTotalChapterList = (ArrayList<Integer>) getIntent()
						.getSerializableExtra("TotalChapterList");
				if (mKeyTermArrayIndex >= mkeyTermArraySize) {
					mKeyTermArrayIndex = mkeyTermArraySize - 1;
				}
			}

		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Orientation is taken from the screen's pixel size and must be known before setupUI,
		// because checkForCardBG picks portrait or landscape backgrounds from mOrientationFlag.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		if (width > height) {
			mOrientationFlag = 1;
		} else {
			mOrientationFlag = 2;
		}

		// The label is one-based: starting at index 0 of a 12-card list shows "Card 1/12".
		setPageNumbers(mKeyTermArrayIndex, mSavedKeyTerm_ArrayList.size());

		// Must run before setupUI, because initializeKeyTermView reads mIsUserAdded through
		// checkForCardBG.
		LoadDBDataInHasMap();

		setupUI();

		// CheckIsUserAdded assigns mStudyLater_iv, so it has to run before CheckStudyLater.
		CheckIsUserAdded();

		CheckStudyLater();

		// Launch source, chapters and book type are read last; the back handler and the button
		// listeners use them, and those run after onCreate.
		getDataFromPrevActivtiy();

	}

	@Override
	public void onBackPressed() {
		if (!isLaunchFromMyCard) {
			startActivity(new Intent(SavedKeyTermDisplay.this,
					SelectChaptersforSavedCards.class));
		} else {
			startActivity(new Intent(SavedKeyTermDisplay.this,
					SelectChapterForMySavedCard.class));
		}

		// Finishing removes this screen, so going back from the chapter screen does not return
		// here.
		finish();
	};

	/**
	 * Builds the first card view and sets the arrow images from the starting index. With one card,
	 * index 0 matches the first branch (0 == size - 1), which enables the previous arrow, so the
	 * single-card check after it must come last to disable both arrows.
	 */
	private void setupUI() {

		mUserCardLayout = (LinearLayout) findViewById(R.id.layout_for_userAddedCard);
		mNormalCardLayout = (LinearLayout) findViewById(R.id.layout_for_normalCard);
		keyterm_layout = (LinearLayout) findViewById(R.id.linearlayout_ll);
		mkeyTerm_txt = (TextView) findViewById(R.id.keyterm_txt);
		initializeKeyTermView();
		mkeyTerm_txt.setText(mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex)
				.getKeyTerm());
		mLinearLayout_ll = (LinearLayout) findViewById(R.id.linearlayout_ll);
		mPreviousBtn = (Button) findViewById(R.id.leftarrow_iv);
		mPreviousBtn.setBackgroundResource(R.drawable.arrow_left_disabled);
		mPreviousBtn.setOnClickListener(previousListener);

		mForwardBtn = (Button) findViewById(R.id.rightarrow_iv);
		System.out.println("## Key Index "+mKeyTermArrayIndex);
		System.out.println("## Key Size "+mkeyTermArraySize);
		if (mKeyTermArrayIndex == mkeyTermArraySize - 1) {
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right_disabled);
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
		} else if (mKeyTermArrayIndex <= 0) {
			mPreviousBtn
					.setBackgroundResource(R.drawable.arrow_left_disabled);
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
		} else {
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
		}
		if (mkeyTermArraySize == 1) {
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right_disabled);
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left_disabled);
		}
		mForwardBtn.setOnClickListener(forwardListener);

	}

	/**
	 * Caches each card's user-added and study-later values by id; if an id appears twice, the
	 * later card's values win.
	 */
	private void LoadDBDataInHasMap() {
		for (int i = 0; i < mSavedKeyTerm_ArrayList.size(); i++) {
			mIsUserAdded.put(mSavedKeyTerm_ArrayList.get(i).getKeyTermId(),
					mSavedKeyTerm_ArrayList.get(i).getUserAdded());
			mStudyLaterMap.put(mSavedKeyTerm_ArrayList.get(i).getKeyTermId(),
					mSavedKeyTerm_ArrayList.get(i).getIsUserFlagged());

		}

	}

	/**
	 * The on icon shows only when the cached flag for the current card equals 1; the tag records
	 * which drawable is showing.
	 */
	private void CheckStudyLater() {
		if (mStudyLaterMap
				.get(mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex)
						.getKeyTermId()) == 1) {
			mStudyLater_iv.setImageResource(R.drawable.studylater_on);
			mStudyLater_iv.setTag(R.drawable.studylater_on);

		} else {
			mStudyLater_iv.setImageResource(R.drawable.studylater_off);
			mStudyLater_iv.setTag(R.drawable.studylater_off);

		}

	}

	private void getDataFromPrevActivtiy() {

		isLaunchFromMyCard = getIntent().getBooleanExtra("isLaunchFromMyCard",
				false);
		mSelectedChapter = (ArrayList<Integer>) getIntent().getSerializableExtra(
				"SelectedChapters");
		mBookType = getBookType();

		mUserSelectedAllChapter = getIntent().getBooleanExtra(
				"UserSelectedAllChapter", false);
		getCurrentdeck();
	}

	private int getBookType() {
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"CURRENT_TYPE_FOR_APP", 0);

		// Falls back to book type 1 when none has been stored
		return mSharedPreferences.getInt("CURRENT_TYPE", 1);
	}

	/**
	 * If user presses the back button then update the content on the screen
	 * according to the array index
	 */
	private void backwordBtn() {
		// Callers check that the index is above 0, except the removal paths, which call this when
		// the index equals the new list size, one past the last card.
		mKeyTermArrayIndex--;
		mkeyTerm_txt.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_right_out));
		// The rebuild must follow the index change, because the new view's background is chosen
		// from the card at mKeyTermArrayIndex.
		initializeKeyTermView();
		mkeyTerm_txt.setText(mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex)
				.getKeyTerm());
		mkeyTerm_txt.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_right_in));

		TextView mKeyTerm_tv = (TextView) findViewById(R.id.keytermhead_tv);
		// A new view always shows the key-term face, so the heading is reset with it.
		mKeyTerm_tv.setText("Key Term");

		setPageNumbers(mKeyTermArrayIndex, mSavedKeyTerm_ArrayList.size());
		// Moving back always leaves a later card, so forward is enabled in both branches and only
		// previous depends on the index.
		if (mKeyTermArrayIndex <= 0) {
			mPreviousBtn
					.setBackgroundResource(R.drawable.arrow_left_disabled);
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
		} else {
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
		}
	}

	/**
	 * Index is zero-based and the label one-based: index 2 of 10 cards shows "Card 3/10".
	 */
	private void setPageNumbers(int KeyTermArrayIndex, int totalCards) {
		TextView mPageNumber_tv = (TextView) findViewById(R.id.cardspageno_tv);

		mPageNumber_tv.setText("Card " + (KeyTermArrayIndex + 1) + "/"
				+ totalCards);
	}

	/**
	 * If user presses the forward button then update the content on the screen
	 * according to the array index
	 */
	private void forwardBtn() {
		// Callers guard against stepping past the last card; the removal paths decrement first so
		// this increment redraws the same slot.
		mKeyTermArrayIndex++;
		mkeyTerm_txt.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_left_out));
		initializeKeyTermView();
		mkeyTerm_txt.setText(mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex)
				.getKeyTerm());
		mkeyTerm_txt.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_left_in));
		TextView mKeyTerm_tv = (TextView) findViewById(R.id.keytermhead_tv);
		mKeyTerm_tv.setText("Key Term");
		setPageNumbers(mKeyTermArrayIndex, mSavedKeyTerm_ArrayList.size());
		// Moving forward always leaves an earlier card, so previous is enabled in both branches.
		if (mKeyTermArrayIndex == mSavedKeyTerm_ArrayList.size() - 1) {
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
			mForwardBtn
					.setBackgroundResource(R.drawable.arrow_right_disabled);
		} else {
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
		}

	}

	/**
	 * Replaces whatever the card container holds with a new TextView in the key-term style
	 * (centred, 26 dip, scrolling); mkeyTerm_txt then points at the new view, so callers set its
	 * text afterwards.
	 */
	private void initializeKeyTermView() {
		keyterm_layout = (LinearLayout) findViewById(R.id.linearlayout_ll);
		if (keyterm_layout != null) {
			keyterm_layout.removeAllViews();
		}
		mkeyTerm_txt = new TextView(this);
		mkeyTerm_txt.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.setMargins(10, 10, 10, 10);
		mkeyTerm_txt.setLayoutParams(lp);
		mkeyTerm_txt.setTextColor(Color.BLACK);
		// Needs mOrientationFlag and the mIsUserAdded entry for the current card to be set
		// already.
		checkForCardBG();
		mkeyTerm_txt.setPadding(20, 20, 20, 20);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");
		mkeyTerm_txt.setTypeface(font);
		mkeyTerm_txt
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			// Adds 8 px between lines and keeps the normal line height multiplier of 1.
			mkeyTerm_txt.setLineSpacing(8, 1);
		mkeyTerm_txt.setMovementMethod(new ScrollingMovementMethod());
		// Each new view needs the touch listener again, since the previous view is discarded.
		mkeyTerm_txt.setOnTouchListener(flingListener);
		keyterm_layout.addView(mkeyTerm_txt);

	}

	/**
	 * This method checks for the card type and sets the card background
	 * accordingly
	 */
	private void checkForCardBG() {
		// Picks one of four backgrounds: user-added cards get the mycard variants and others the
		// standard ones, each in a portrait or a landscape form.
		if (mOrientationFlag == 2) {
			if (mIsUserAdded.get(mSavedKeyTerm_ArrayList
					.get(mKeyTermArrayIndex).getKeyTermId()) == 1)
				mkeyTerm_txt.setBackgroundResource(R.drawable.mycard_bg_port);
			else
				mkeyTerm_txt.setBackgroundResource(R.drawable.summary_card_bg);
		} else {

			if (mIsUserAdded.get(mSavedKeyTerm_ArrayList
					.get(mKeyTermArrayIndex).getKeyTermId()) == 1)
				mkeyTerm_txt.setBackgroundResource(R.drawable.mycard_bg_land);
			else
				mkeyTerm_txt.setBackgroundResource(R.drawable.bg_land);
		}

	}

	/**
	 * A tap starts here: the to-middle half runs for 300 ms, and DisplayNextView continues with
	 * the swap and the second half. SwapViews shows the card at the index captured now.
	 */
	private void applyRotation() {

		animation_to_middle = AnimationUtils.loadAnimation(this,
				R.anim.to_middle);
		animation_from_middle = AnimationUtils.loadAnimation(this,
				R.anim.from_middle);

		animation_to_middle.setDuration(300);
		mLinearLayout_ll.setAnimation(animation_to_middle);
		mLinearLayout_ll.startAnimation(animation_to_middle);
		animation_to_middle.setAnimationListener(new DisplayNextView(
				mKeyTermArrayIndex));

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mOrientationFlag = 1;
			if (mIsUserAdded.get(mSavedKeyTerm_ArrayList
					.get(mKeyTermArrayIndex).getKeyTermId()) == 1)
				mkeyTerm_txt.setBackgroundResource(R.drawable.mycard_bg_land);
			else
				mkeyTerm_txt.setBackgroundResource(R.drawable.bg_land);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mOrientationFlag = 2;
			if (mIsUserAdded.get(mSavedKeyTerm_ArrayList
					.get(mKeyTermArrayIndex).getKeyTermId()) == 1)
				mkeyTerm_txt.setBackgroundResource(R.drawable.mycard_bg_port);
			else
				mkeyTerm_txt.setBackgroundResource(R.drawable.summary_card_bg);

		}

	}

	/**
	 * Picks the toolbar for the current card: the user-card bar when its cached user-added value
	 * is 1, otherwise the normal bar.
	 */
	private void CheckIsUserAdded() {

		if (mIsUserAdded.get(mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex)
				.getKeyTermId()) == 1) {
			mUserCardLayout.setVisibility(View.VISIBLE);
			mNormalCardLayout.setVisibility(View.GONE);
			initializeUserCardUI();

		} else {
			mUserCardLayout.setVisibility(View.GONE);
			mNormalCardLayout.setVisibility(View.VISIBLE);
			initializeNormalCardUI();
		}

	}

	private void initializeNormalCardUI() {

		// In the normal bar, the view with id delete_iv carries the add-card listener.
		ImageView mAddCard_iv = (ImageView) findViewById(R.id.delete_iv);
		mAddCard_iv.setOnClickListener(addCard);

		ImageView mShuffleButton = (ImageView) findViewById(R.id.shuffle_iv);
		mShuffleButton.setOnClickListener(shuffleClickListener);
		// Shuffling one card changes nothing, so the button is greyed and its listener cleared.
		if (mSavedKeyTerm_ArrayList.size() == 1) {
			mShuffleButton.setImageResource(R.drawable.btn_shuffle_disabled);
			mShuffleButton.setOnClickListener(null);
		}

		mStudyLater_iv = (ImageView) findViewById(R.id.studylater_iv);
		// Set to on here; CheckStudyLater then corrects the icon from the cached flag.
		mStudyLater_iv.setImageResource(R.drawable.studylater_on);
		mStudyLater_iv.setTag(R.drawable.studylater_on);
		mStudyLater_iv.setOnClickListener(studyLaterListener);
	}

	private void initializeUserCardUI() {
		// In the user bar, userflip_iv carries the delete listener and userdelete_iv the add
		// listener.
		ImageView mDelete_iv = (ImageView) findViewById(R.id.userflip_iv);

		mDelete_iv.setOnClickListener(deleteClickListener);

		ImageView mAddCard_iv = (ImageView) findViewById(R.id.userdelete_iv);
		mAddCard_iv.setOnClickListener(addCard);

		ImageView mEditCard_iv = (ImageView) findViewById(R.id.useredit_iv);
		mEditCard_iv.setOnClickListener(editCard);

		ImageView mShuffleButton = (ImageView) findViewById(R.id.usershuffle_iv);
		mShuffleButton.setOnClickListener(shuffleClickListener);
		
		if (mSavedKeyTerm_ArrayList.size() == 1) {
			mShuffleButton.setImageResource(R.drawable.btn_shuffle_disabled);
			mShuffleButton.setOnClickListener(null);
		}

		mStudyLater_iv = (ImageView) findViewById(R.id.userstudylater_iv);
		mStudyLater_iv.setImageResource(R.drawable.studylater_on);
		mStudyLater_iv.setTag(R.drawable.studylater_on);
		mStudyLater_iv.setOnClickListener(studyLaterListener);
	}

	/**
	 * Chooses the my-cards or all-cards deck for MACRO or MICRO from the launch source; the result
	 * goes to AddEditFromSavedCard as CurrentDeck.
	 */
	private void getCurrentdeck() {

		if (isLaunchFromMyCard) {
			if (mBookType == Constant.MACRO) {
				DeckId = Constant.MACRO_MYCARDS;
			} else if (mBookType == Constant.MICRO) {
				DeckId = Constant.MICRO_MYCARDS;
			}
		} else {
			if (mBookType == Constant.MACRO) {
				DeckId = Constant.MACRO_ALL_CARDS;
			} else if (mBookType == Constant.MICRO) {
				DeckId = Constant.MICRO_ALL_CARDS;
			}
		}
	}

	/**
	 * Toggled by DisplayNextView when a finished animation is not the one currently held in
	 * animation_to_middle.
	 */
	private boolean isBackOfCardShowing = true;

	/**
	 * At the end of the forward and back animation this is used to show the
	 * animation from middle
	 * 
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		/**
		 * Index captured when the rotation started, handed on to SwapViews.
		 */
		private final int mKeyTermArrayIndex;

		private DisplayNextView(int KeyTermArrayIndex) {
			mKeyTermArrayIndex = KeyTermArrayIndex;

		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// applyRotation loads new animation objects on each tap, so a listener left over from
			// an earlier tap can reach the else branch.
			if (animation == animation_to_middle) {
				if (isBackOfCardShowing) {

					// Posting defers the text swap to the UI thread's queue, until after this
					// callback returns.
					mLinearLayout_ll.post(new SwapViews(mKeyTermArrayIndex));
				} else {

					mLinearLayout_ll.post(new SwapViews(mKeyTermArrayIndex));
				}

				mLinearLayout_ll.clearAnimation();
				mLinearLayout_ll.setAnimation(animation_from_middle);
				mLinearLayout_ll.startAnimation(animation_from_middle);
				animation_from_middle.setDuration(300);
			} else {
				isBackOfCardShowing = !isBackOfCardShowing;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is use for the Rotate animation of the Card
	 * 
	 */
	private final class SwapViews implements Runnable {
		private int mKeyTermArrayIndex;

		public SwapViews(int KeyTermArrayIndex) {
			mKeyTermArrayIndex = KeyTermArrayIndex;

		}

		public void run() {
			// flip 0 means the key term is showing, so this run switches to the definition;
			// otherwise it switches back to the key term.
			if (flip == 0) {
				mLinearLayout_ll
						.setAnimation(animation_from_middle);
				mLinearLayout_ll.startAnimation(animation_from_middle);

				TextView mHeading_tv = (TextView) findViewById(R.id.keytermhead_tv);
				mHeading_tv.setText("Definition");
				mkeyTerm_txt.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 22);

			} else {
				mLinearLayout_ll
						.setAnimation(animation_from_middle);
				mLinearLayout_ll.startAnimation(animation_from_middle);

				TextView mHeading_tv = (TextView) findViewById(R.id.keytermhead_tv);
				mHeading_tv.setText("Key Term");
				mkeyTerm_txt.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 26);
			}
			mLinearLayout_ll.setAnimation(animation_from_middle);
			mLinearLayout_ll.startAnimation(animation_from_middle);
			if (flip == 0) {
				// Clamps the captured index in case cards were removed after the tap.
				if (mKeyTermArrayIndex >= mkeyTermArraySize) {
					mKeyTermArrayIndex = mkeyTermArraySize - 1;
				}
				// initializeKeyTermView creates a new view at 26 dip, so the definition's 20 dip
				// must be set after it.
				initializeKeyTermView();
				mkeyTerm_txt.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 20);
				mkeyTerm_txt.setText(mSavedKeyTerm_ArrayList.get(
						mKeyTermArrayIndex).getKeyTermDefinition());
				flip++;
			} else {
				if (mKeyTermArrayIndex >= mkeyTermArraySize) {
					mKeyTermArrayIndex = mkeyTermArraySize - 1;
				}
				initializeKeyTermView();
				mkeyTerm_txt.setText(mSavedKeyTerm_ArrayList.get(
						mKeyTermArrayIndex).getKeyTerm());
				flip = 0;
			}

		}
	}

	/**
	 * This is the Listener for the delete button; it asks whether to delete the
	 * current card
	 * 
	 */
	OnClickListener deleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View paramView) {
			final Dialog mDeleteDialog;

			mDeleteDialog = new Dialog(SavedKeyTermDisplay.this);
			mDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDeleteDialog.setContentView(R.layout.dialog);
			mDeleteDialog.setCancelable(false);

			TextView mUserMessage = (TextView) mDeleteDialog
					.findViewById(R.id.dialogmsg_tv);
			mUserMessage.setText("Do you want to delete this card?");
			LinearLayout ll = (LinearLayout) mDeleteDialog
					.findViewById(R.id.dialogbtn_ll);
			ll.setBackgroundColor(Color.GRAY);
			Button mOkButton = (Button) mDeleteDialog
					.findViewById(R.id.dialogok_btn);
			mOkButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The id is read before the entry is removed, because remove shifts the later
					// cards down.
					dbInstance.deleteCard(
							SavedKeyTermDisplay.this,
							mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex)
									.getKeyTermId());
					mSavedKeyTerm_ArrayList.remove(mKeyTermArrayIndex);
					mkeyTermArraySize--;

					// With no cards left the dialog stays open: cancel is hidden and OK is rewired
					// to leave the screen.
					if (mSavedKeyTerm_ArrayList.size() == 0) {

						Button cancel = (Button) mDeleteDialog
								.findViewById(R.id.dialogcancel_btn);
						cancel.setVisibility(View.GONE);

						TextView mUserMessage = (TextView) mDeleteDialog
								.findViewById(R.id.dialogmsg_tv);
						mUserMessage.setText("No saved card is available !!!");
						Button mOkButton = (Button) mDeleteDialog
								.findViewById(R.id.dialogok_btn);

						mOkButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// When all chapters were chosen, goes to SavedStudyItem, with
								// CLEAR_TOP dropping the activities above an existing instance;
								// otherwise returns to the chapter selection screen for the launch
								// source.
								if (mUserSelectedAllChapter) {
									Intent SavedStudyItem_intent = new Intent(
											SavedKeyTermDisplay.this,
											SavedStudyItem.class);
									SavedStudyItem_intent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(SavedStudyItem_intent);
								} else {
									if (isLaunchFromMyCard) {

										startActivity(new Intent(
												SavedKeyTermDisplay.this,
												SelectChapterForMySavedCard.class));
									} else {
										startActivity(new Intent(
												SavedKeyTermDisplay.this,
												SelectChaptersforSavedCards.class));
									}
								}
								mDeleteDialog.dismiss();
							}
						});

					} else {
						// A later card slid into this slot, so stepping back one lets forwardBtn
						// redraw the same index. Example: 5 cards with index 2 removed leaves 4;
						// index goes from 2 to 1, and forwardBtn brings it back to 2.
						if (mSavedKeyTerm_ArrayList.size() > mKeyTermArrayIndex) {

							mKeyTermArrayIndex--;
							forwardBtn();

						}
						// The removed card was the last one. Example: 5 cards with index 4 removed
						// leaves 4; index 4 equals the size, so backwordBtn moves to 3 and forward
						// is disabled.
						if (mSavedKeyTerm_ArrayList.size() == mKeyTermArrayIndex) {
							backwordBtn();
							mForwardBtn
									.setBackgroundResource(R.drawable.arrow_right_disabled);
						}
						if (mKeyTermArrayIndex == 0) {
							mPreviousBtn
									.setBackgroundResource(R.drawable.arrow_left_disabled);

						}
						// The redrawn view shows the key term, so flip is reset and the toolbar
						// and icon are refreshed for the new card.
						flip = 0;
						CheckIsUserAdded();
						CheckStudyLater();
						mDeleteDialog.dismiss();
					}

				}
			});
			Button mCancelButton = (Button) mDeleteDialog
					.findViewById(R.id.dialogcancel_btn);
			mCancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDeleteDialog.dismiss();

				}
			});
			mDeleteDialog.show();

		}
	};

	/**
	 * This is the Listener for the back button
	 * 
	 */
	OnClickListener previousListener = new OnClickListener() {
		public void onClick(View paramView) {

			// The bounds check is here; the toolbar refresh below runs even when nothing moved.
			if (mKeyTermArrayIndex > 0) {
				backwordBtn();
				flip = 0;
			}

			CheckIsUserAdded();
			CheckStudyLater();
		}

	};

	/**
	 * This is the Listener for the shuffle button
	 * 
	 */
	OnClickListener shuffleClickListener = new OnClickListener() {

		public void onClick(View v) {

			// Reorders the list in place and restarts at the first card on its key-term face; the
			// id-keyed maps need no rebuild.
			if (mSavedKeyTerm_ArrayList.size() > 1) {
				Collections.shuffle(mSavedKeyTerm_ArrayList);
				flip = 0;
				mKeyTermArrayIndex = 0;
				setPageNumbers(mKeyTermArrayIndex,
						mSavedKeyTerm_ArrayList.size());
				if (mkeyTermArraySize == 1) {
					mForwardBtn
							.setBackgroundResource(R.drawable.arrow_right_disabled);
				} else {
					mPreviousBtn
							.setBackgroundResource(R.drawable.arrow_left_disabled);

				}

				mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
				// CheckIsUserAdded only reads the maps and swaps toolbars, so it can run before
				// the view for card 0 is built.
				CheckIsUserAdded();
				initializeKeyTermView();
				mkeyTerm_txt.setText(mSavedKeyTerm_ArrayList.get(
						mKeyTermArrayIndex).getKeyTerm());
				TextView mKeyTerm_tv = (TextView) findViewById(R.id.keytermhead_tv);
				mKeyTerm_tv.setText("Key Term");
				CheckStudyLater();
			}

		}
	};

	/**
	 * This is the Listener for the forward button
	 * 
	 */
	OnClickListener forwardListener = new OnClickListener() {
		public void onClick(View paramView) {
			// The move happens only below the last index; the toolbar refresh runs either way.
			if (mKeyTermArrayIndex < mkeyTermArraySize - 1) {
				forwardBtn();
				flip = 0;
			}
			CheckIsUserAdded();
			CheckStudyLater();
		}

	};
	/**
	 * This is the Listener for the tapping on key term
	 * 
	 */
	OnClickListener keyTermClickListener = new OnClickListener() {
		// Starts the card rotation; SwapViews reads flip to choose which face to show.
		public void onClick(View v) {
			if (flip == 0) {
				applyRotation();
			} else {
				applyRotation();
			}

		}

	};

	/**
	 * This is the Listener for the swipe on the next or the back side
	 * 
	 */
	OnTouchListener flingListener = new OnTouchListener() {
		// Attached to each card TextView; compares the down and up points of one gesture.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				old_x = event.getX();
				old_y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				new_x = event.getX();
				new_y = event.getY();
				// A rightward drag over 50 px goes back and a leftward drag over 50 px goes
				// forward, each only if a card exists that way. Example: down at x=300 and up at
				// x=200 gives old_x - new_x = 100, so the card moves forward.
				if (((new_x - old_x) > 50) && (mKeyTermArrayIndex > 0)) {
					backwordBtn();
					flip = 0;
					CheckIsUserAdded();
					CheckStudyLater();
				} else if (((old_x - new_x) > 50)
						&& (mKeyTermArrayIndex < mkeyTermArraySize - 1)) {
					forwardBtn();
					flip = 0;
					CheckIsUserAdded();
					CheckStudyLater();

				} else if (((old_x - new_x) >= -10)
						&& ((old_x - new_x) <= 10)
						&& (Math.abs(new_y - old_y) < 5)) {
					if (flip == 0) {
						applyRotation();
					} else {
						applyRotation();
					}

				}
				break;
			}

			// Returning false leaves the event unconsumed, so the TextView still handles it,
			// including scrolling through its ScrollingMovementMethod.
			return false;
		}
	};

	/**
	 * This Listener is used when user wants to edit a card
	 */

	OnClickListener editCard = new OnClickListener() {
		// Unlike addCard, this also sends EditCard set to true plus the current card's term,
		// definition and id.
		public void onClick(View v) {
			Intent mAddCardIntent = new Intent(SavedKeyTermDisplay.this,
					AddEditFromSavedCard.class);

			mAddCardIntent.putExtra("EditCard", true);
			mAddCardIntent.putExtra("Keyterm",
					mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex).getKeyTerm());
			mAddCardIntent.putExtra("Definition",
					mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex)
							.getKeyTermDefinition());

			mAddCardIntent.putExtra("KeytermId",mSavedKeyTerm_ArrayList.get(mKeyTermArrayIndex)
					.getKeyTermId());

			mAddCardIntent.putExtra("SelectedChapter", mSelectedChapter);
			mAddCardIntent.putExtra("KeyTermArrayList",
					mSavedKeyTerm_ArrayList);
			mAddCardIntent.putExtra("CurrentIndex", mKeyTermArrayIndex);
			mAddCardIntent.putExtra("isLaunchFromMyCard", isLaunchFromMyCard);
			mAddCardIntent.putExtra("TotalChapterList", mTotalChapterList);
			mAddCardIntent.putExtra("BookType",mBookType);
			mAddCardIntent.putExtra("CurrentDeck",DeckId);
			mAddCardIntent.putExtra("UserSelectedAllChapter", mUserSelectedAllChapter);
			startActivity(mAddCardIntent);
		}
	};

	/**
	 * 
	 * This is the Listener for adding the card
	 */
	OnClickListener addCard = new OnClickListener() {
		// Sends the same list, index, deck, book type and chapter extras as editCard, without any
		// card details.
		public void onClick(View v) {
			Intent mAddCardIntent = new Intent(SavedKeyTermDisplay.this,
					AddEditFromSavedCard.class);

			mAddCardIntent.putExtra("SelectedChapter", mSelectedChapter);
			mAddCardIntent.putExtra("KeyTermArrayList",
					mSavedKeyTerm_ArrayList);
			mAddCardIntent.putExtra("CurrentIndex", mKeyTermArrayIndex);
			mAddCardIntent.putExtra("isLaunchFromMyCard", isLaunchFromMyCard);
			mAddCardIntent.putExtra("CurrentDeck",DeckId);
			mAddCardIntent.putExtra("BookType",mBookType);
			mAddCardIntent.putExtra("TotalChapterList", mTotalChapterList);
			mAddCardIntent.putExtra("UserSelectedAllChapter", mUserSelectedAllChapter);
			startActivity(mAddCardIntent);
		}
	};

	/**
	 * 
	 * This is the Listener for the study later
	 */
	OnClickListener studyLaterListener = new OnClickListener() {
		// Confirms removal from the saved cards. On OK the card's study-later flag is set to 0 in
		// the database for the key-term feature and the card is removed from this list; the rest
		// follows the same flow as delete.
		public void onClick(View v) {

			final Dialog mContinueDialog;

			mContinueDialog = new Dialog(SavedKeyTermDisplay.this);
			mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mContinueDialog.setContentView(R.layout.dialog);
			mContinueDialog.setCancelable(false);

			TextView mUserMessage = (TextView) mContinueDialog
					.findViewById(R.id.dialogmsg_tv);
			mUserMessage.setText("Are you sure you want to remove this saved card ?");
			LinearLayout ll = (LinearLayout) mContinueDialog
					.findViewById(R.id.dialogbtn_ll);
			ll.setBackgroundColor(Color.GRAY);
			Button mOkButton = (Button) mContinueDialog
					.findViewById(R.id.dialogok_btn);
			mOkButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommFunDal CommFunDalObject = new CommFunDal(
							SavedKeyTermDisplay.this);
					CommFunDalObject
							.UpdateStudyLaterFlags(
									getApplicationContext(),
									0,
									mSavedKeyTerm_ArrayList.get(
											mKeyTermArrayIndex).getKeyTermId(),
									Constant.KEYTERM_FEATURE);
					mSavedKeyTerm_ArrayList.remove(mKeyTermArrayIndex);
					mkeyTermArraySize--;

					if (mSavedKeyTerm_ArrayList.size() == 0) {

						Button cancel = (Button) mContinueDialog
								.findViewById(R.id.dialogcancel_btn);
						cancel.setVisibility(View.GONE);
						TextView mUserMessage = (TextView) mContinueDialog
								.findViewById(R.id.dialogmsg_tv);
						mUserMessage.setText("No saved card is available !!!");
						Button mOkButton = (Button) mContinueDialog
								.findViewById(R.id.dialogok_btn);

						mOkButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mUserSelectedAllChapter) {
									Intent SavedStudyItem_intent = new Intent(
											SavedKeyTermDisplay.this,
											SavedStudyItem.class);
									SavedStudyItem_intent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(SavedStudyItem_intent);
								} else {
									if (isLaunchFromMyCard) {

										startActivity(new Intent(
												SavedKeyTermDisplay.this,
												SelectChapterForMySavedCard.class));
									} else {
										startActivity(new Intent(
												SavedKeyTermDisplay.this,
												SelectChaptersforSavedCards.class));
									}
								}
								mContinueDialog.dismiss();
							}
						});

					} else {

						if (mSavedKeyTerm_ArrayList.size() > mKeyTermArrayIndex) {
							mKeyTermArrayIndex--;
							forwardBtn();

						}
						if (mSavedKeyTerm_ArrayList.size() == mKeyTermArrayIndex) {
							backwordBtn();
							mForwardBtn
									.setBackgroundResource(R.drawable.arrow_right_disabled);
						}
						if (mKeyTermArrayIndex == 0) {
							mPreviousBtn
									.setBackgroundResource(R.drawable.arrow_left_disabled);

						}
						// Relabels with the decremented cached size, which now equals the new list
						// size.
						setPageNumbers(mKeyTermArrayIndex, mkeyTermArraySize);
						flip = 0;
						CheckIsUserAdded();
						CheckStudyLater();
						mContinueDialog.dismiss();

					}

				}
			});
			Button mCancelButton = (Button) mContinueDialog
					.findViewById(R.id.dialogcancel_btn);
			mCancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mContinueDialog.dismiss();

				}
			});
			mContinueDialog.show();

		}
	};
}
