/*
 * Shows a chapter's saved summaries as cards, one at a time, with a study-later toggle on each.
 * setData loads the list from SummaryDal, using the chapter id from the intent and the type stored
 * in shared preferences. landScapeView then shows the card at mCurrentPosition, which is 1-based
 * and kept across instance-state saves. Next and previous buttons and horizontal swipes rebuild
 * the card through initilizeCard. Confirming removal clears the flag through CommFunDal, drops the
 * entry from the list and moves to a neighbouring card, or leaves the screen when none remain.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
import com.org.db.SummaryDal;
import com.org.entity.ChapterSummaryEntity;
import com.org.helper.MenuActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Details Page of saved Chapter Summaries
 */
public class SavedSummaryDisplay extends MenuActivity {
    private Button mNext;
    private Button mPrevious;
    private LinearLayout mSummaryLayout;
    private TextView mPageController;
    private TextView mSummaryCard;
    private ImageView mStudyLater;
    private String mDescription;
    private int mCardSize;
    private int mOrientationFlag;
    private int mChapterId;
    /**
     * Set to 0 just before it is written to the database when a summary is removed.
     */
    private int mStudyLaterFlag;
    private ArrayList<ChapterSummaryEntity> mSummmaryData = new ArrayList<>();
    // Calculate touch event for Swipe to switch Card
    private float mDownX = 0;
    private float mUpX = 0;
    /**
     * 1-based position of the shown card; the matching list index is always mCurrentPosition - 1.
     */
    private int mCurrentPosition = 1;
    private RelativeLayout mPageControllerLayout;
    /**
     * Maps each chapter summary id to its user-flag value and is filled once in onCreate;
     * checkUserFlag reads it to choose the study-later image.
     */
    private HashMap<Integer, Integer> mIsUserFlagged = new HashMap<>();
    /**
     * Initilize Card like View
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chapsummary);
        mPageController = (TextView) findViewById(R.id.pagecontroller_tv);
        mPageControllerLayout = (RelativeLayout) findViewById(R.id.pagecontroller_ll);
        mStudyLater = (ImageView) findViewById(R.id.sumflag_iv);
        mStudyLater.setBackgroundResource(R.drawable.studylater_off);
        mStudyLater.setTag(R.drawable.studylater_off);
        mStudyLater.setOnClickListener(studyLaterListener);
        // When there is no saved state, the bundle is null and the thrown exception is swallowed,
        // so the position stays at 1.
        try {
            mCurrentPosition = savedInstanceState.getInt("mCurrentPosition");
        } catch (Exception e) {

        }
        // setData must run before landScapeView because it fills the list and mCardSize and finds
        // the arrow buttons that the card and click handlers use.
        setData();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Compares the display's pixel width with its height, so a wider-than-tall screen is
        // treated as landscape.
        if (dm.widthPixels > dm.heightPixels) {
            mOrientationFlag = 1;
        } else {
            mOrientationFlag = 2;
        }

        landScapeView();
        // The map must be filled before checkUserFlag looks up the current card's id in it.
        LoadDBDataInHasMap();
        checkUserFlag();

    }

    /**
     * Copies each entry's flag into mIsUserFlagged, keyed by chapter summary id; a repeated id
     * keeps the value of the later entry.
     */
    private void LoadDBDataInHasMap() {
        for (int i = 0; i < mSummmaryData.size(); i++) {
            mIsUserFlagged.put(mSummmaryData.get(i).getmChapSumId(), mSummmaryData.get(i).getmIsUserFlagged());
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so a recreated activity reopens on the same card.
        outState.putInt("mCurrentPosition", mCurrentPosition);
    }

    /**
     * To show Summary Card , Next Previous Button
     */
    private void landScapeView() {

        // Called once from onCreate whatever the orientation. It builds the card, shows the page
        // controller row and wires the arrow buttons.
        initilizeCard();
        mPageControllerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mPageControllerLayout.setVisibility(View.VISIBLE);
        mSummaryCard.setText(mSummmaryData.get(mCurrentPosition - 1).getmSummary());
        mNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The bounds check makes a tap on the last card do nothing; resetIndicators only
                // changes the arrow images and does not block clicks.
                if (mCurrentPosition < mCardSize) {
                    nextSummary();
                }
            }
        });
        mPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCurrentPosition > 1) {
                    previousSummary();
                }
            }
        });
    }

    /**
     * Initilize the summary card
     */
    private void initilizeCard() {
        mSummaryLayout = (LinearLayout) findViewById(R.id.summarylayout_ll);
        if (mSummaryLayout != null) {
            // Clears the previous card so the layout only ever holds the newly built TextView.
            mSummaryLayout.removeAllViews();
        }
        mSummaryCard = new TextView(this);
        mSummaryCard.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSummaryCard.setTextColor(Color.BLACK);
        if (mOrientationFlag == 2) {
            mSummaryCard.setBackgroundResource(R.drawable.summary_card_bg);
        } else {
            mSummaryCard.setBackgroundResource(R.drawable.bg_land);
        }
        // Chooses the background from mOrientationFlag, so later rebuilds match the orientation
        // recorded by onCreate or onConfigurationChanged.
        mSummaryCard.setPadding(15, 15, 10, 10);
        mSummaryCard.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mSummaryCard.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
        mSummaryCard.setLineSpacing(8f, 1.0f);
        mSummaryCard.setMovementMethod(new ScrollingMovementMethod());
        // The touch listener is attached again on each rebuild because every call creates a new
        // TextView.
        mSummaryCard.setOnTouchListener(mTouchEvent);

        // Shows the 1-based position against the total count, for example "Summary 2/5".
        mPageController.setText("Summary " + mCurrentPosition + "/" + mCardSize);
        mSummaryLayout.addView(mSummaryCard);

    }

    /**
     * To set Next Previous Button
     */

    private void resetIndicators() {
        // First card: left arrow disabled and right enabled; last card: right disabled and left
        // enabled; otherwise both enabled. The final check overrides all of these when there is
        // only one card, disabling both.
        if (mCurrentPosition == 1) {
            Button mLeftToggle;
            mLeftToggle = (Button) findViewById(R.id.leftarrow_iv);
            mLeftToggle.setBackgroundResource(R.drawable.arrow_left_disabled);
            Button mRightToggle;
            mRightToggle = (Button) findViewById(R.id.rightarrow_iv);
            mRightToggle.setBackgroundResource(R.drawable.arrow_right);

        } else if (mCurrentPosition == mCardSize || (mCurrentPosition == 1 && mCardSize == 1)) {
            Button mRightToggle;
            mRightToggle = (Button) findViewById(R.id.rightarrow_iv);
            mRightToggle.setBackgroundResource(R.drawable.arrow_right_disabled);
            Button mLeftToggle;
            mLeftToggle = (Button) findViewById(R.id.leftarrow_iv);
            mLeftToggle.setBackgroundResource(R.drawable.arrow_left);

        } else {
            Button mLeftToggle;
            mLeftToggle = (Button) findViewById(R.id.leftarrow_iv);
            mLeftToggle.setBackgroundResource(R.drawable.arrow_left);

            Button mRightToggle;
            mRightToggle = (Button) findViewById(R.id.rightarrow_iv);
            mRightToggle.setBackgroundResource(R.drawable.arrow_right);

        }
        if (mCardSize == 1) {
            Button mRightToggle;
            mRightToggle = (Button) findViewById(R.id.rightarrow_iv);
            mRightToggle.setBackgroundResource(R.drawable.arrow_right_disabled);
            Button mLeftToggle;
            mLeftToggle = (Button) findViewById(R.id.leftarrow_iv);
            mLeftToggle.setBackgroundResource(R.drawable.arrow_left_disabled);
        }
    }

    /**
     * Load Next Summary Card
     */
    private void nextSummary() {

        // The position is advanced before the indicators and card text are updated, because both
        // read it.
        mCurrentPosition++;
        resetIndicators();
        mSummaryCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_left_out));
        // Builds a fresh card, so the text and the push-in animation apply to the new TextView
        // rather than the one just animated out.
        initilizeCard();
        mSummaryCard.setText(mSummmaryData.get(mCurrentPosition - 1).getmSummary());
        mSummaryCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_left_in));
    }

    /**
     * Load Previous Summary Card
     */
    private void previousSummary() {
        // Mirrors nextSummary but moves back one position and uses the right-side animations.
        mCurrentPosition--;
        resetIndicators();
        mSummaryCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_right_out));
        initilizeCard();
        mSummaryCard.setText(mSummmaryData.get(mCurrentPosition - 1).getmSummary());
        mSummaryCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_right_in));
    }

    private void checkUserFlag() {
        // Reads the flag stored for the current card's summary id and sets the image and a
        // matching tag: value 1 shows the "on" image, and any other value shows "off".
        if (mIsUserFlagged.get(mSummmaryData.get(mCurrentPosition - 1).getmChapSumId()) == 1) {
            mStudyLater.setImageResource(R.drawable.studylater_on);
            mStudyLater.setTag(R.drawable.studylater_on);
        } else {
            mStudyLater.setImageResource(R.drawable.studylater_off);
            mStudyLater.setTag(R.drawable.studylater_off);
        }
    }

    OnTouchListener mTouchEvent = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the x where the finger went down so ACTION_UP can measure the
                    // horizontal travel.
                    mDownX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:

                    mUpX = event.getX();
                    // A leftward travel of more than 50 px moves forward; for example, down at
                    // x=300 and up at x=200 gives 100 > 50, so the next card is shown unless this
                    // is the last one.
                    if (mDownX - mUpX > 50 && (mCurrentPosition < mCardSize)) {
                        nextSummary();
                    }
                    checkUserFlag();
                    // A rightward travel of more than 50 px moves back unless this is the first
                    // card. Both checks use the same down and up positions, so only one direction
                    // can pass.
                    if (mUpX - mDownX > 50 && mCurrentPosition > 1) {
                        previousSummary();

                    }
                    checkUserFlag();


            }
            // Returning false leaves the event unconsumed, so the TextView still handles it,
            // including vertical scrolling through ScrollingMovementMethod.
            return false;
        }
    };

    /**
     * on button click show Dialog to remove the saved summary
     */

    OnClickListener studyLaterListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog mContinueDialog = new Dialog(SavedSummaryDisplay.this);
            mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mContinueDialog.setContentView(R.layout.dialog);
            // The dialog cannot be dismissed by back or an outside tap, so it closes only through
            // its buttons.
            mContinueDialog.setCancelable(false);
            ((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("Are you sure you want to remove "
                    + "this saved summary ?");
            ((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
            ((Button) mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStudyLaterFlag = 0;
                    // Clears the study-later flag in storage for the current summary id, under the
                    // chapter-summary feature constant.
                    new CommFunDal(SavedSummaryDisplay.this).UpdateStudyLaterFlags(getApplicationContext(),
                            mStudyLaterFlag, mSummmaryData.get(mCurrentPosition - 1).getmChapSumId(), Constant.CHAPTERSUMMARY_FEATURE);
                    mSummmaryData.remove(mCurrentPosition - 1);
                    // Keeps mCardSize equal to the list size after the removal.
                    mCardSize--;
                    // When the list is empty, the same dialog becomes a notice with only an OK
                    // button, which leaves the screen.
                    if (mSummmaryData.size() == 0) {
                        ((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn)).setVisibility(View.GONE);
                        ((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("No saved summary is available !!!");
                        ((Button) mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                                mContinueDialog.dismiss();
                            }
                        });
                    } else {
                        // If a card has moved into the removed slot, the position is stepped back
                        // and nextSummary moves it forward again, showing that card. For example,
                        // with 5 cards at position 3: 4 remain, 4 > 2, so the position goes 2 → 3
                        // and shows the former fourth card.
                        if (mSummmaryData.size() > mCurrentPosition - 1) {
                            mCurrentPosition = mCurrentPosition - 1;
                            nextSummary();
                        }
                        // If the last card was removed, for example 5 cards at position 5 leaving
                        // 4, then 4 equals 5 - 1 and previousSummary shows the new last card at
                        // position 4. At most one of these two branches can apply.
                        if (mSummmaryData.size() == mCurrentPosition - 1) {
                            previousSummary();
                        }

                        mContinueDialog.dismiss();
                    }

                }
            });
            ((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContinueDialog.dismiss();
                }
            });
            mContinueDialog.show();
        }
    };

    /**
     * To Set the data into Card
     */
    private void setData() {
        Intent i = getIntent();
        // The chapter id defaults to 1 when the intent carries none.
        mChapterId = i.getIntExtra("ChapterId", 1);
        SummaryDal summaryDB = new SummaryDal(this);
        // getting data for Saved Summary
        mSummmaryData = summaryDB.getSavedSummaryData(getApplicationContext(), getType(), mChapterId);
        if (getType() == Constant.MACRO) {
            // The chapter number is counted from the type's first chapter id; an id equal to the
            // starting constant gives "Chapter 1".
            mDescription = "Chapter " + (mChapterId - Constant.MACRO_CHAPTER_STARTING + 1);
        } else if (getType() == Constant.MICRO) {
            mDescription = "Chapter " + (mChapterId - Constant.MICRO_CHAPTER_STARTING + 1);
        }
        mCardSize = mSummmaryData.size();
        mNext = (Button) findViewById(R.id.rightarrow_iv);
        mPrevious = (Button) findViewById(R.id.leftarrow_iv);
        // The heading length limit depends on the orientation reported by the current
        // configuration.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSumHeadingPortrait();
        } else {
            setSumHeadingLandscape();
        }
        // Sets the arrow images for the restored or initial position before any card is shown.
        resetIndicators();
    }

    private void setSumHeadingPortrait() {
        // Descriptions longer than 22 characters are cut to the first 22 and followed by "..."; a
        // 30-character description shows 22 characters plus the ellipsis.
        if (mDescription.length() > 22) {
            ((TextView) findViewById(R.id.summaryheading_tv)).setText(mDescription.substring(
                    0, 22) + "...");
        } else {
            ((TextView) findViewById(R.id.summaryheading_tv)).setText(mDescription);
        }
    }

    private void setSumHeadingLandscape() {
        // The same truncation as in portrait, but with a 40-character limit for the wider layout.
        if (mDescription.length() > 40) {
            ((TextView) findViewById(R.id.summaryheading_tv)).setText(mDescription.substring(
                    0, 40) + "...");
        } else {
            ((TextView) findViewById(R.id.summaryheading_tv)).setText(mDescription);
        }
    }

    private int getType() {
        // Mode 0 is private mode. The stored type is compared with Constant.MACRO and
        // Constant.MICRO, and defaults to 1 when nothing is stored.
        SharedPreferences prefs = getSharedPreferences("CURRENT_TYPE_FOR_APP", 0);
        return prefs.getInt("CURRENT_TYPE", 1);
    }

    /**
     * To handle on orientation changed
     */

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mOrientationFlag uses 1 for landscape and 2 for portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationFlag = 1;
            // Only the current card's background is swapped; recording the flag as well makes
            // cards rebuilt later by initilizeCard use the same background.
            mSummaryCard.setBackgroundResource(R.drawable.bg_land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationFlag = 2;
            mSummaryCard.setBackgroundResource(R.drawable.summary_card_bg);
        }
    }
}
