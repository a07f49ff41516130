/*
 * Shows a chapter's text summaries one card at a time, moving between them with arrow buttons or
 * horizontal swipes, and lets the user mark each card for later study. onCreate binds the views,
 * restores the one-based mCurrentPosition from saved state, and loads the summaries through
 * SummaryDal. It then builds the first card, copies each summary's stored flag into
 * mIsUserFlagged, and sets the flag icon and arrows. Every move rebuilds the card through
 * initilizeCard and rereads the flag map. Toggling the flag writes to both the map and the
 * database through CommFunDal.
 */
package com.org.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
import com.org.db.SummaryDal;
import com.org.entity.ChapterSummaryEntity;
import com.org.helper.MenuActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterSummary extends MenuActivity {

    private ArrayList<ChapterSummaryEntity> mSummmaryData = new ArrayList<ChapterSummaryEntity>();
    private LinearLayout mSummaryLayout;
    private TextView mSummaryCard, mPageController;
    private RelativeLayout mPageControllerLayout;
    private Button mNext, mPrevious;
    /**
     * The x positions of the latest touch down and touch up, which mTouchEvent compares to detect
     * a swipe.
     */
    private float mDownX = 0, mUpX = 0;
    /**
     * Position is one-based, so the summary shown is always at index mCurrentPosition - 1.
     */
    private int  mCurrentPosition = 1;
    /**
     * mCardSize caches the summary count after loading, and all navigation bounds compare against
     * it.
     */
    private int mChapterId, mChapterNo, mCardSize;
    private int mOrientationFlag;
    private ImageView mStudyLater;
    /**
     * Maps each summary id to its study-later flag. Clicks store 1 for on and 0 for off, and
     * checkUserFlag treats only 1 as on.
     */
    private HashMap<Integer, Integer> mIsUserFlagged = new HashMap<Integer, Integer>();
    private int mStudyLaterFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chapsummary);

        setupUI();

        // savedInstanceState is null on first launch, so getInt throws and the catch leaves the
        // position at 1.
        try {
            mCurrentPosition = savedInstanceState.getInt("mCurrentPosition");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setData must load the summaries before setOrientation builds the card from them.
        // loadDBDataInHasMap must fill the map before checkUserFlag unboxes a value from it.
        setData();
        setOrientation();
        loadDBDataInHasMap();
        checkUserFlag();
        resetIndicators();
    }

    private void setupUI() {
        mPageController = (TextView) findViewById(R.id.pagecontroller_tv);
        mPageControllerLayout = (RelativeLayout) findViewById(R.id.pagecontroller_ll);
        mStudyLater = (ImageView) findViewById(R.id.sumflag_iv);
        mStudyLater.setBackgroundResource(R.drawable.studylater_off);
        // The tag holds the current drawable id so the click listener can tell which state is
        // shown and switch on it.
        mStudyLater.setTag(R.drawable.studylater_off);
        mStudyLater.setOnClickListener(mOnClickListener);
    }

    private void setData() {

        Intent prevActivityData = getIntent();
        mChapterId = prevActivityData.getIntExtra("ChapterId", 1);
        mChapterNo = prevActivityData.getIntExtra("ChapterNo", 1);
        boolean isLaunchedFromSearch = prevActivityData.getBooleanExtra("isLaunchedFromSearch", false);

        mSummmaryData = (new SummaryDal(this)).getSummaryData(this, getType(), mChapterId, isLaunchedFromSearch);
        mCardSize = mSummmaryData.size();
        mNext = (Button) findViewById(R.id.rightarrow_iv);
        mPrevious = (Button) findViewById(R.id.leftarrow_iv);

        TextView mHeading = (TextView) findViewById(R.id.summaryheading_tv);
        // The heading shows the chapter number extra, not the chapter id used for the query.
        mHeading.setText("Chapter " + mChapterNo);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView image = (ImageView) v;
            Integer tag = (Integer) image.getTag();
            // A missing tag becomes 0, which matches neither case, so mStudyLaterFlag keeps its
            // previous value.
            tag = (tag == null ? 0 : tag);
            switch (tag) {
                case R.drawable.studylater_off:
                    image.setImageResource(R.drawable.studylater_on);
                    image.setTag(R.drawable.studylater_on);
                    mStudyLaterFlag = 1;
                    Toast.makeText(ChapterSummary.this, "Summary Saved", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case R.drawable.studylater_on:
                    image.setImageResource(R.drawable.studylater_off);
                    image.setTag(R.drawable.studylater_off);
                    mStudyLaterFlag = 0;
                    break;
            }
            // Updating the map lets checkUserFlag show the toggled state when the user returns to
            // this card.
            if(mSummmaryData.size() > (mCurrentPosition-1)){
            mIsUserFlagged.put(mSummmaryData.get(mCurrentPosition - 1).getmChapSumId(),
                    mStudyLaterFlag);
            }
            (new CommFunDal(ChapterSummary.this)).UpdateStudyLaterFlags(
                    getApplicationContext(),
                    mStudyLaterFlag,
                    mSummmaryData.get(mCurrentPosition - 1).getmChapSumId(),
                    Constant.CHAPTERSUMMARY_FEATURE);
        }
    };

    private void setOrientation() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width greater than height sets 1, the landscape value. Anything else, including a square
        // display, sets 2.
        if (metrics.widthPixels > metrics.heightPixels) {
            mOrientationFlag = 1;
        } else {
            mOrientationFlag = 2;
        }
        // landScapeView runs for both orientations. It builds the card, fills in its text and
        // wires the arrow buttons.
        landScapeView();
    }

    private void loadDBDataInHasMap() {
        // If two summaries share an id, the later one's flag overwrites the earlier one.
        for (int i = 0; i < mSummmaryData.size(); i++) {
            mIsUserFlagged.put(mSummmaryData.get(i).getmChapSumId(),
                    mSummmaryData.get(i).getmIsUserFlagged());
        }
    }

    private void checkUserFlag() {
        // Comparing the Integer with 1 unboxes it, so an id missing from the map throws
        // NullPointerException. Any stored value other than 1 shows the off icon.
        if (mIsUserFlagged.get(mSummmaryData.get(mCurrentPosition - 1).getmChapSumId()) == 1) {
            mStudyLater.setImageResource(R.drawable.studylater_on);
            mStudyLater.setTag(R.drawable.studylater_on);
        } else {
            mStudyLater.setImageResource(R.drawable.studylater_off);
            mStudyLater.setTag(R.drawable.studylater_off);
        }
    }

    private void resetIndicators() {
        // Only the arrow backgrounds change, while the click handlers enforce the bounds. For
        // example, with 5 cards, position 5 disables the right arrow and position 1 disables the
        // left one.
        if (mSummmaryData.size() == 1) {
            ((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
            ((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
        } else if (mCurrentPosition == mCardSize) {
            ((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
            ((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
        } else if (mCardSize > 1 && mCurrentPosition == 1) {
            ((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
            ((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
        } else {
            ((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
            ((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the position lets onCreate reopen the same card after the activity is recreated.
        outState.putInt("mCurrentPosition", mCurrentPosition);
    }

    View.OnTouchListener mTouchEvent = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    break;

                case MotionEvent.ACTION_UP:
                    mUpX = event.getX();
                    // mDownX minus mUpX above 50 pixels is a leftward swipe and moves forward. For
                    // example, down at 300 and up at 200 gives 100 and shows the next card.
                    if (mDownX - mUpX > 50) {
                        if (mCurrentPosition < mCardSize) {
                            nextSummary();
                        }
                    }
                    // One gesture cannot differ by more than 50 pixels in both directions, so at
                    // most one of the two moves runs per touch-up.
                    checkUserFlag();
                    if (mUpX - mDownX > 50) {
                        if (mCurrentPosition > 1) {
                            previousSummary();
                        }
                    }
                    checkUserFlag();
            }

            // Returning false leaves the event unconsumed, so the ScrollingMovementMethod can
            // still scroll long summary text.
            return false;
        }
    };

    private void landScapeView() {
        initilizeCard();
        mPageControllerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mPageControllerLayout.setVisibility(View.VISIBLE);
        mSummaryCard.setText(mSummmaryData.get(mCurrentPosition - 1).getmSummary());
        mNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons stay enabled at the ends, so these bounds checks are what stop the
                // position from leaving 1 to mCardSize.
                if (mCurrentPosition < mCardSize) {
                    nextSummary();
                }

            }
        });

        mPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCurrentPosition > 1) {
                    previousSummary();
                }
            }
        });
    }

    private void initilizeCard() {

        // Clearing the layout keeps a single card on screen, because each call creates a fresh
        // TextView.
        mSummaryLayout = (LinearLayout) findViewById(R.id.summarylayout_ll);
        if (mSummaryLayout != null) {
            mSummaryLayout.removeAllViews();
        }
        mSummaryCard = new TextView(this);
        mSummaryCard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        mSummaryCard.setTextColor(Color.BLACK);
        if (mOrientationFlag == 2)
            mSummaryCard.setBackgroundResource(R.drawable.summary_card_bg);
        else
            mSummaryCard.setBackgroundResource(R.drawable.bg_land);
        mSummaryCard.setPadding(15, 15, 10, 10);
        mSummaryCard.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // The typeface is loaded from assets again each time a card is built.
        mSummaryCard.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
        mSummaryCard.setLineSpacing(8, 1);
        mSummaryCard.setTextColor(Color.BLACK);
        mSummaryCard.setMovementMethod(new ScrollingMovementMethod());
        mSummaryCard.setOnTouchListener(mTouchEvent);
        // The counter is refreshed on every rebuild, for example "Summary 2/5" after moving from
        // the first card.
        mPageController.setText("Summary " + mCurrentPosition + "/" + mCardSize);
        mSummaryLayout.addView(mSummaryCard);
    }

    private void nextSummary() {

        // The position is updated before resetIndicators and the text lookup, both of which read
        // it.
        mCurrentPosition++;
        resetIndicators();
        // The out animation starts on the old card just before initilizeCard replaces it with a
        // new TextView.
        mSummaryCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_left_out));
        initilizeCard();
        mSummaryCard.setText(mSummmaryData.get(mCurrentPosition - 1).getmSummary());
        mSummaryCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_left_in));
        // Refreshes the flag icon for the newly shown summary.
        checkUserFlag();
    }

    private void previousSummary() {

        mCurrentPosition--;
        resetIndicators();
        // The animations mirror nextSummary, using the right-pushing pair for a backward move.
        mSummaryCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_right_out));
        initilizeCard();
        mSummaryCard.setText(mSummmaryData.get(mCurrentPosition - 1).getmSummary());
        mSummaryCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_right_in));
        checkUserFlag();
    }

    private int getType() {
        return getSharedPreferences("CURRENT_TYPE_FOR_APP", 0).getInt("CURRENT_TYPE", 1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only when the activity handles the change itself instead of being recreated.
        // It only swaps the card background, and other orientation values leave the flag
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationFlag = 1;
            mSummaryCard.setBackgroundResource(R.drawable.bg_land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationFlag = 2;
            mSummaryCard.setBackgroundResource(R.drawable.summary_card_bg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
