/*
 * Runs a matching game in which each round shows three key terms and four lettered definition
 * cards, and the player drags each card onto the shell beside the term it defines. onCreate reads
 * the book type and chapter list from shared preferences, loads and shuffles the key terms, and
 * builds the board, and setupKeyTerms fills each round with three terms plus one extra definition.
 * The drag listener tests each drop against the shells, scores it, and adds the round score to the
 * total after three correct matches. Tapping a card flips the board to its definition text through
 * chained to_middle/from_middle animations, and swipes or the arrows then step between
 * definitions. Arrow navigation saves each round into mPageStatus_al so rounds can be revisited,
 * and after the last round a score card replaces the layout and the best total is stored. Many
 * boolean fields are shared by the listeners to decide which gesture is live, so the order in
 * which they are set matters.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.KeyTermDal;
import com.org.entity.KeyTermEntity;
import com.org.entity.PageStatus;

import java.util.ArrayList;
import java.util.Collections;

/**
* This class is used for mapping the key terms with its definitions.
*/
public class MemoryGame extends Activity
{
      /**
       * The three drop shells beside the key terms. Their tags hold a status of "empty" or
       * "filled", an option of "blank" or the letter index of the card placed there, and the key
       * term id each shell expects.
       */
      private ImageView[] mSelectOptions = new ImageView[3];
      /**
       * The four draggable definition cards, lettered A to D by index. The option tag is their
       * fixed index 0 to 3, keyTerm_id is the id of the definition they carry after shuffling, and
       * isClicked gates dragging.
       */
      private ImageView[] mDefs = new ImageView[4];
      private TextView    mKeyTerm1_tv, mKeyTerm2_tv, mKeyTerm3_tv, mCurrentScore_tv, mTotalScore_tv, mDefinition_txt, mPageIndicator_tv, mDefinitionNo_tv;
      /**
       * inDefinition makes the arrows step through definitions instead of rounds. isAction_Down
       * and isAction_Move track a drag in progress, and isDefClicked marks a release as a tap.
       * enableFling and enableRotation are cleared while a card slides back. enableDrag is cleared
       * during a flip, and enableFocus stops layout measuring once the score card is shown.
       */
      private boolean     inDefinition = false, isAction_Down = false, isAction_Move = false, isImageButtonClicked = false, isTextClicked = false, enableFling = true,
                          enableRotation = true, enableFocus = true, isMenuPressed = false, isBackPressed = false, inScoreCard = false, enableDrag = true, isDefClicked =true;
      private String      mSelectedChapter = "", mImageOption_tag = "", mDefinitionNo = "";
      /**
       * mkeyTermArraySize is the key term count rounded down to a multiple of three, and
       * mPageCount is the number of rounds. mWidth and mHeight are the size of the touched card.
       * The frame and layout sizes captured in onWindowFocusChanged bound the area the drag copy
       * may move in.
       */
      private int         mClickedButton, mkeyTermArraySize, mPageCount, mHeight, mWidth, mFrameLeft, mFrameRight, mFrameHeight, mFrameWidth, mParentTop, mTitleTxtHt, mPageIndicatorLayoutHt, mDisplayHeight, mScoreLtHt;
      /**
       * Raw screen coordinates of the press and the release, truncated to int before storing. The
       * drag listener compares them to tell a tap from a drag.
       */
      private float       mDownPosX, mDownPosY, mUpPosX, mUpPosY;
      /**
       * Screen position of the touched card at press time, used as the target that the slide-back
       * animation returns the copy to.
       */
      private int[]       mLocationPool;
      private LinearLayout mDefinitionLayout_ll, mOuterLinear_ll;
      private FrameLayout mMovingLayout_fl;
      /**
       * mTouchedImg_iv is the card under the finger. mDragImg_iv is a bitmap copy of it, added to
       * the moving frame, that follows the finger while the original is hidden.
       */
      private ImageView   mTouchedImg_iv, mDragImg_iv;
      private PageStatus  mPageStatus;
      /**
       * Both rectangles are rebuilt for every shell tested on release. Rect.intersect also shrinks
       * mOptionRect to the overlap, so its value is only meaningful right after the test.
       */
      private Rect        mOptionRect, mDragRect;
      private View        view;
      private Animation        animation_to_middle, animation_from_middle;
      /**
       * Coordinates from the definition text view's fling listener. They are local to that view,
       * not raw screen positions.
       */
      private float       mNewx, mOldx, mOldy, mNewy;
      /**
       * mCorrectAnswers counts matches in the current round, from 0 to 3. mCurrentScore starts
       * each round at 100 and loses 10 per wrong drop. mActivePage is the highest round reached,
       * and mPosition is the index in mKeyTerm_al of the next round's first term. mPageNo is the
       * 1-based current round.
       */
      private int                mCorrectAnswers = 0, mCurrentScore = 100, mTotalScore = 0, mDefinitionPosition = 0, mActivePage = 0, mPosition = 0, mPageNo = 1, mBookType;
      private String             mDefinition;
      /**
       * All fetched key terms in shuffled order. It may include up to two terms beyond the last
       * full round, which can only appear as extra definitions.
       */
      private ArrayList<KeyTermEntity> mKeyTerm_al = new ArrayList<KeyTermEntity>();
      /**
       * The current round's four entries: three displayed terms plus one extra. After setup this
       * list is shuffled to match the card order.
       */
      private ArrayList<KeyTermEntity> mQuestions_al = new ArrayList<KeyTermEntity>();
      /**
       * One saved PageStatus per round, indexed by round number minus one, filled as rounds are
       * left and read back when they are revisited.
       */
      private ArrayList<PageStatus> mPageStatus_al = new ArrayList<PageStatus>();
      /**
       * Tracks the side of the flip. It is toggled when the from_middle half of a flip ends.
       */
      private boolean isBackOfCardShowing = true;
      /**
       * Request code passed with the Transulecent activity that onPause starts.
       */
      private static final int   REQUEST_CODE = 10;
      private static final String        TAG = "Memory Game";


      /** Called when the activity is first created. */
      @Override
      public void onCreate(Bundle savedInstanceState)
      {
            super.onCreate(savedInstanceState);
            // A window feature must be requested before setContentView, so this call has to stay
            // above it.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.memogame);
            // fetchKeyTerm sets mPageCount, which the following check relies on, so it must run
            // before setQuestionsTable.
            fetchKeyTerm();
            // Fewer than three key terms make no round, so the chooser is shown again.
            if(mPageCount == 0)
            {
                  Toast.makeText(this, "The selected chapters have too few key terms for a round.", Toast.LENGTH_SHORT).show();
                  finish();
                  return;
            }
            // Reached only when at least one full round of three terms exists, so setupKeyTerms
            // can always read indices 0 to 2.
            setQuestionsTable();
      }


      /**
       * Receives touches no child view consumed. It redraws the moving frame so the drag copy
       * repaints, and always consumes the event.
       */
      @Override
      public boolean onTouchEvent(MotionEvent event)
      {
            super.onTouchEvent(event);
            System.out.println("## Action touch event");
            mMovingLayout_fl.invalidate();
            return true;
      }


      /**
      * This function is used to initialize all the variables.
      */
      private void setQuestionsTable()
      {
            mPageIndicator_tv = (TextView) findViewById(R.id.pageIndicator_tv);
            // For example, with nine terms the first screen reads "Round: 1/3".
            mPageIndicator_tv.setText("Round: " + mPageNo + "/" + mPageCount);
            // With mPageNo at 1 this shows the left arrow disabled and the right arrow enabled.
            resetIndicators();
            mMovingLayout_fl = (FrameLayout) findViewById(R.id.movingLayout_fl);
            mKeyTerm1_tv = (TextView) findViewById(R.id.keyTerm1_tv);
            // The font is loaded from the app's assets separately for each text view that uses it.
            mKeyTerm1_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
            mKeyTerm1_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            mKeyTerm2_tv = (TextView) findViewById(R.id.keyTerm2_tv);
            mKeyTerm2_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
            mKeyTerm2_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            mKeyTerm3_tv = (TextView) findViewById(R.id.keyTerm3_tv);
            mKeyTerm3_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
            mKeyTerm3_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            mSelectOptions[0] = (ImageView) findViewById(R.id.ImageView1_btn);
            mSelectOptions[1] = (ImageView) findViewById(R.id.ImageView2_btn);
            mSelectOptions[2] = (ImageView) findViewById(R.id.ImageView3_btn);
            // All shells start empty so any of them can accept the first drop.
            for(int i = 0; i < 3; i++)
                  mSelectOptions[i].setTag(R.string.status, "empty");
            mDefs[0] = (ImageView) findViewById(R.id.def1_btn);
            mDefs[1] = (ImageView) findViewById(R.id.def2_btn);
            mDefs[2] = (ImageView) findViewById(R.id.def3_btn);
            mDefs[3] = (ImageView) findViewById(R.id.def4_btn);
            for(int i = 0; i < 4; i++)
            {
                  // The option tag is the card's fixed letter index. The drag listener parses it
                  // into mDefinitionPosition, and switchImage compares it as the strings "0" to
                  // "3".
                  mDefs[i].setTag(R.string.option, i);
                  // All four cards start draggable. The drag listener later detaches and
                  // reattaches this listener on the other cards.
                  mDefs[i].setOnTouchListener(dragListener);
            }
            // Builds the definition-side text views first, because getDefinition writes the letter
            // label into mDefinitionNo_tv.
            initializeCard();
            // mPosition is 0 here, so the first round shows terms 0, 1 and 2, and index 3 supplies
            // the extra definition.
            setupKeyTerms(mPosition);
            mCurrentScore_tv = (TextView) findViewById(R.id.currentscore_tv);
            // The label text differs slightly across the places that set it; the score value is
            // what later code updates.
            mCurrentScore_tv.setText(" Card Score : " + mCurrentScore);
            mTotalScore_tv = (TextView) findViewById(R.id.totalscore_tv);
            mTotalScore_tv.setText("Total Score :" + mTotalScore);
            mOuterLinear_ll = (LinearLayout) findViewById(R.id.linearOuter_ll);
            // The drag listener only starts a move on cards whose isClicked tag is "yes", so every
            // card is set to yes before play.
            for(int i = 0; i < 4; i++)
            {
                  mDefs[i].setTag(R.string.isClicked, "yes");
            }
            // Set click listeners for left and right buttons.
            ((Button) findViewById(R.id.memoleftarrow_iv)).setOnClickListener(leftArrowListener);
            ((Button) findViewById(R.id.memorightarrow_iv)).setOnClickListener(rightArrowListener);
      }


      /**
      * This function is used to fetch key terms list from DB.
      */
      private void fetchKeyTerm()
      {
            // The book type has to be read first because getChaptersFromSharedPreference chooses
            // its preference key from it.
            mBookType = getSharedPref();
            getChaptersFromSharedPreference();
            KeyTermDal keyTermDal = new KeyTermDal(this);
            // The selected chapter string and book type select the rows. The trailing 0 is passed
            // through unchanged.
            mKeyTerm_al = keyTermDal.getKeyTerm(this, mSelectedChapter, mBookType, 0);
            mkeyTermArraySize = mKeyTerm_al.size();
            // Drops the remainder so only whole rounds count. For example, 11 terms give 11 - 11 %
            // 3 = 9.
            mkeyTermArraySize = mkeyTermArraySize - mkeyTermArraySize % 3;
            // The whole list is shuffled, including the leftover terms past the rounded size. For
            // example, with 11 terms the third round uses indices 6 to 8, and index 9 becomes its
            // extra definition.
            Collections.shuffle(mKeyTerm_al);
            // For example, 9 / 3 = 3 rounds. Fewer than three terms give 0, which onCreate handles
            // by finishing.
            mPageCount = mkeyTermArraySize / 3;
      }


      /**
      * This function is used to get selected chapters information from shared preference.
      */
      private void getChaptersFromSharedPreference()
      {
            // When the book type matches neither constant, mSelectedChapter keeps its previous
            // value, which is "" on first use.
            SharedPreferences shrdPrefrnces = getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_GAME", 0);
            if(mBookType == Constant.MACRO)
                  mSelectedChapter = shrdPrefrnces.getString("SELECTED_CHAPTERS_MACRO", "");
            if(mBookType == Constant.MICRO)
                  mSelectedChapter = shrdPrefrnces.getString("SELECTED_CHAPTERS_MICRO", "");
      }


      /**
      * This function is used to get current type information from shared preference.
      */
      private int getSharedPref()
      {
            // The book type defaults to 1 when it was never stored.
            SharedPreferences shPrefs = getSharedPreferences("CURRENT_TYPE_FOR_APP", 0);
            return shPrefs.getInt("CURRENT_TYPE", 1);
      }


      /**
      * This function is used for mapping the key terms with its definitions.
      * 
      * @param pointer
      *            : This is used to specify array position of the key term and corresponding definition.
      */
      private void setupKeyTerms(int pointer)
      {
            // Every shell is reset to "blank", so selectedOptionClicked ignores it until a correct
            // drop writes a letter index into it.
            for(int i = 0; i < 3; i++)
                  mSelectOptions[i].setTag(R.string.option, "blank");
            mQuestions_al.clear();
            // Reads three consecutive terms and leaves mPosition at pointer + 3, the start of the
            // next round. nextRightPage relies on this, and leftArrowFun steps back by 6.
            mPosition = pointer;
            mQuestions_al.add(mKeyTerm_al.get(mPosition++));
            mQuestions_al.add(mKeyTerm_al.get(mPosition++));
            mQuestions_al.add(mKeyTerm_al.get(mPosition++));
            // The fourth entry is an extra definition: the term after this round, or index 0 when
            // the round ends the list. For example, with 9 terms and pointer 6, mPosition becomes
            // 9, which equals the size, so entry 0 is used.
            if(mKeyTerm_al.size() <= mPosition)
                  mQuestions_al.add(mKeyTerm_al.get(0));
            else
                  mQuestions_al.add(mKeyTerm_al.get(mPosition));

            // Assign tag(keyTerm_id) parameters to key terms and definitions from Key Term arrayList.
            mSelectOptions[0].setTag(R.string.keyTerm_id, mQuestions_al.get(0).getKeyTermId());
            // The three term labels follow the unshuffled order, so shell i and label i always
            // belong to the same term.
            mKeyTerm1_tv.setText(mQuestions_al.get(0).getKeyTerm());
            mSelectOptions[1].setTag(R.string.keyTerm_id, mQuestions_al.get(1).getKeyTermId());
            mKeyTerm2_tv.setText(mQuestions_al.get(1).getKeyTerm());
            mSelectOptions[2].setTag(R.string.keyTerm_id, mQuestions_al.get(2).getKeyTermId());
            mKeyTerm3_tv.setText(mQuestions_al.get(2).getKeyTerm());

            // Shuffling after the shells have their ids reorders the cards without breaking the
            // pairing, because matching is by id, not by position.
            Collections.shuffle(mQuestions_al);

            // Each card carries the id of the definition it shows. The extra entry's id matches no
            // shell, so that card can never be placed.
            for(int i = 0; i < 4; i++)
            {
                  mDefs[i].setTag(R.string.keyTerm_id, mQuestions_al.get(i).getKeyTermId());
            }
      }


      /**
      * This function shows the text of the selected key term as a toast.
      * 
      * @param view
      *            : This is used for set the toast message of corresponding key term.
      */
      public void showKeyTerm(View view)
      {
            // Expects the clicked view to be a TextView and shows its text in a short toast at the
            // bottom of the screen.
            TextView tv = (TextView) view;
            Toast toast = Toast.makeText(this, (String) tv.getText(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
      }


      /**
      * This function will set the score dialog and displays after completion of each round.
      */
      private void setScoreDialog()
      {
            // Shown when the third correct match completes a round.
            final Dialog gameAlertDialog = new Dialog(this);
            // Marked non-cancelable, so only the OK button closes it. The player still advances
            // with the right arrow.
            gameAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            gameAlertDialog.setContentView(R.layout.dialog);
            gameAlertDialog.setCancelable(false);
            // On the last round the message points to the score card, which nextRightPage opens
            // once mPageNo equals mPageCount.
            if(mPageNo == mPageCount)
                  ((TextView) gameAlertDialog.findViewById(R.id.dialogmsg_tv)).setText("Your score for this round is: " + mCurrentScore + ". \nYour total score is: " + mTotalScore
                              + ". \nPlease press Next button to view the score card.");
            else
                  ((TextView) gameAlertDialog.findViewById(R.id.dialogmsg_tv)).setText("Your score for this round is: " + mCurrentScore + ". \nYour total score is: " + mTotalScore
                              + ". \nPlease press Next button to advance the next round.");
            // Removes cancel button from dialog.
            ((LinearLayout) gameAlertDialog.findViewById(R.id.dialogbtn_ll)).removeView((Button) gameAlertDialog.findViewById(R.id.dialogcancel_btn));
            ((Button) gameAlertDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new View.OnClickListener()
            {
                  public void onClick(View v)
                  {
                        // Only dismisses the dialog. Moving to the next round is left to the
                        // arrows.
                        gameAlertDialog.dismiss();
                  }
            });

            gameAlertDialog.show();
      }


      /**
       * Created in a field initializer, so it is bound to the thread that constructs the activity.
       * DelayThread posts to it to change shell images from its background thread.
       */
      Handler handler = new Handler()
                      {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                  // A message with obj shows the red image for letter obj on shell
                                  // msg.what, and switchImage also marks that shell empty. An
                                  // empty message restores the plain shell image for index 0 to 2.
                                  if(msg.obj != null)
                                        switchImage(msg.what, msg.obj.toString(), false);
                                  else
                                        switch(msg.what)
                                        {
                                              case 0:
                                                    mSelectOptions[0].setImageResource(R.drawable.empty_shell);
                                                    break;
                                              case 1:
                                                    mSelectOptions[1].setImageResource(R.drawable.empty_shell);
                                                    break;
                                              case 2:
                                                    mSelectOptions[2].setImageResource(R.drawable.empty_shell);
                                                    break;
                                        }
                            }
                      };

      // Touch Event Listeners

      /**
      * This function is used to drag image and drop it on option value textView.
      */
      OnTouchListener dragListener = new OnTouchListener()
      {
            // Handles press, move and release on a definition card. A small release distance is
            // treated as a tap that flips the board, and any other release is a drop that is
            // tested against the shells.
            public boolean onTouch(View v, MotionEvent event)
            {
                  // Each tag is read on every event, so each card must carry isClicked, keyTerm_id
                  // and option tags before it is touched.
                  String isClicked = v.getTag(R.string.isClicked).toString();
                  // The card's definition id is kept in mClickedButton so that a tap can look up
                  // its text in getDefinition.
                  mClickedButton = (Integer) v.getTag(R.string.keyTerm_id);
                  mDefinitionPosition = Integer.parseInt(v.getTag(R.string.option).toString());
                  // While one card is touched the other three lose their listener, so only one
                  // card can move at a time. They regain it on a correct drop, when a slide-back
                  // animation ends, or when a flip ends.
                  switch(v.getId())
                  {
                        case R.id.def1_btn:
                              mDefs[1].setOnTouchListener(null);
                              mDefs[2].setOnTouchListener(null);
                              mDefs[3].setOnTouchListener(null);
                              break;
                        case R.id.def2_btn:
                              mDefs[0].setOnTouchListener(null);
                              mDefs[2].setOnTouchListener(null);
                              mDefs[3].setOnTouchListener(null);
                              break;
                        case R.id.def3_btn:
                              mDefs[0].setOnTouchListener(null);
                              mDefs[1].setOnTouchListener(null);
                              mDefs[3].setOnTouchListener(null);
                              break;
                        case R.id.def4_btn:
                              mDefs[0].setOnTouchListener(null);
                              mDefs[1].setOnTouchListener(null);
                              mDefs[2].setOnTouchListener(null);
                              break;
                  }
                  switch(event.getAction())
                  {
                        case MotionEvent.ACTION_DOWN:
                              // Integer truncation happens before storing, so the tap test
                              // compares whole pixels.
                              mDownPosX = (int) event.getRawX();
                              mDownPosY = (int) event.getRawY();
                              // Once the round is complete, a press does not arm a drag, and
                              // ACTION_MOVE then does nothing.
                              if(mCorrectAnswers == 3)
                                    isAction_Down = false;
                              else
                              {
                                    isAction_Down = true;
                                    mTouchedImg_iv = (ImageView) v;
                                    // The card's letter index as a string, "0" to "3". switchImage
                                    // later uses it to choose the green or red letter image.
                                    mImageOption_tag = mTouchedImg_iv.getTag(R.string.option).toString();
                                    mLocationPool = new int[2];
                                    // The card's screen position is saved as the point the
                                    // slide-back animation returns to.
                                    mTouchedImg_iv.getLocationOnScreen(mLocationPool);
                                    // The drawing cache must be enabled for getDrawingCache to
                                    // return the bitmap that the copy displays.
                                    mTouchedImg_iv.setDrawingCacheEnabled(true);
                                    mWidth = mTouchedImg_iv.getWidth();
                                    mHeight = mTouchedImg_iv.getHeight();
                                    Context context = getBaseContext();
                                    // The last touch's copy is taken out first, so only one stays in the frame.
                                    if(mDragImg_iv != null)
                                          mMovingLayout_fl.removeView(mDragImg_iv);
                                    // The copy starts hidden and only appears on the first move
                                    // that stays inside the allowed area.
                                    mDragImg_iv = new ImageView(context);
                                    mDragImg_iv.setImageBitmap(mTouchedImg_iv.getDrawingCache());
                                    mDragImg_iv.setVisibility(View.GONE);
                                    mMovingLayout_fl.addView(mDragImg_iv, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                              }
                              break;
                        case MotionEvent.ACTION_UP:
                              // The release position is truncated the same way as the press
                              // position, so both can be compared in the tap test.
                              mUpPosX = (int) event.getRawX();
                              mUpPosY = (int) event.getRawY();
                              // A release within 3 px of the press on both axes counts as a tap,
                              // not a drop.
                              if(Math.abs(mUpPosX - mDownPosX) <= 3 && Math.abs(mUpPosY - mDownPosY) <= 3)
                              {
                                	// A tap here leads to the flip branch below instead of the
                                	// drop test.
                                	isDefClicked = true;
                              }
                              // Only a release that followed a move inside the allowed area is
                              // tested as a drop.
                              if(isAction_Move && !isDefClicked)
                              {
                                    // noMatch stays true if no empty shell is hit, which sends the
                                    // copy back. isOptionRectMatched stops the loop after the
                                    // first empty shell that is hit.
                                    boolean noMatch = true, isOptionRectMatched = false;
                                    int[] selectOptionLocationPool = new int[2];
                                    for(int i = 0; i < 3; i++)
                                    {
                                          if(!isOptionRectMatched)
                                          {
                                                // The shell is assumed to be the same size as the
                                                // card, so mWidth and mHeight from the touched card
                                                // size the hit box.
                                                mSelectOptions[i].getLocationOnScreen(selectOptionLocationPool);
                                                // The shell's screen box, inset by 10 px on each
                                                // side and 2 px at top and bottom. For example, a
                                                // shell at (100, 400) with a 120 × 60 card gives
                                                // Rect(110, 402, 210, 458).
                                                mOptionRect = new Rect( (selectOptionLocationPool[0] + 10), (selectOptionLocationPool[1] + 2), 
                                                            (selectOptionLocationPool[0] + mWidth - 10), (selectOptionLocationPool[1] + mHeight - 2));

                                                // A zero-height band at the fingertip, shifted down
                                                // by half a card. The half-width is the integer
                                                // mWidth / (mWidth - 50). For example, width 120
                                                // gives 1, so a release at (150, 420) with height 60
                                                // gives Rect(149, 450, 151, 450).
                                                mDragRect = new Rect( (int) event.getRawX() - mWidth / (mWidth - 50), (int) event.getRawY() + mHeight / 2, 
                                                            (int) event.getRawX() + mWidth / (mWidth - 50), (int) event.getRawY() + mHeight / 2);
                                                // Logs the release point and both rectangles to
                                                // standard output for each shell tested.
                                                System.out.println("## X Cordinate " + event.getRawX() + " Y Cordinate " + event.getRawY());
                                                System.out.println("## Height of image " + mHeight + " Width of image " + mWidth);
                                                System.out.println("## Option Rectangle Dimension " + mOptionRect);
                                                System.out.println("## Drag Rectangle " + mDragRect);
                                                // Rect.intersect accepts the zero-height band when
                                                // its y lies strictly inside the shell's vertical
                                                // span. In the example, 402 < 450 < 458 succeeds.
                                                if(mOptionRect.intersect(mDragRect))
                                                {
                                                      // A filled shell is skipped even when hit, so a
                                                      // placed card is never replaced and the loop tries
                                                      // the next shell.
                                                      if(mSelectOptions[i].getTag(R.string.status).equals("empty"))
                                                      {
                                                            isOptionRectMatched = true;
                                                            // Right answer event
                                                            if(mSelectOptions[i].getTag(R.string.keyTerm_id).equals(mTouchedImg_iv.getTag(R.string.keyTerm_id)))
                                                            {
                                                                  // On a correct drop the other three cards get their
                                                                  // listener back. The dropped card keeps its listener
                                                                  // but is hidden by switchImage.
                                                                  switch(v.getId())
                                                                  {
                                                                        case R.id.def1_btn:
                                                                              mDefs[1].setOnTouchListener(dragListener);
                                                                              mDefs[2].setOnTouchListener(dragListener);
                                                                              mDefs[3].setOnTouchListener(dragListener);
                                                                              break;
                                                                        case R.id.def2_btn:
                                                                              mDefs[0].setOnTouchListener(dragListener);
                                                                              mDefs[2].setOnTouchListener(dragListener);
                                                                              mDefs[3].setOnTouchListener(dragListener);
                                                                              break;
                                                                        case R.id.def3_btn:
                                                                              mDefs[0].setOnTouchListener(dragListener);
                                                                              mDefs[1].setOnTouchListener(dragListener);
                                                                              mDefs[3].setOnTouchListener(dragListener);
                                                                              break;
                                                                        case R.id.def4_btn:
                                                                              mDefs[0].setOnTouchListener(dragListener);
                                                                              mDefs[1].setOnTouchListener(dragListener);
                                                                              mDefs[2].setOnTouchListener(dragListener);
                                                                              break;
                                                                  }
                                                                  // Counts this match. switchImage paints the green
                                                                  // letter, hides the card and marks the shell filled.
                                                                  mCorrectAnswers++;
                                                                  switchImage(i, mImageOption_tag, true);
                                                                  // Storing the letter index lets
                                                                  // selectedOptionClicked reopen this definition
                                                                  // later, and lets savePageState record the
                                                                  // placement.
                                                                  mSelectOptions[i].setTag(R.string.option, mImageOption_tag);
                                                                  mSelectOptions[i].setTag(R.string.status, "filled");
                                                                  // The copy is hidden at once on a correct drop.
                                                                  // There is no slide-back animation.
                                                                  mDragImg_iv.setVisibility(View.GONE);
                                                                  // Set total score if the user select
                                                                  // three correct answer
                                                                  if(mCorrectAnswers == 3)
                                                                  {
                                                                        // The total is updated before the dialog is built,
                                                                        // so the dialog shows the new total.
                                                                        setTotalScore();
                                                                        setScoreDialog();
                                                                        System.out.println("all 3 correct");
                                                                  }
                                                            }
                                                            else
                                                            {
                                                                  // Wrong answer event
                                                                  showAnimation(mLocationPool[0], (int) event.getRawX(), mLocationPool[1], (int) event.getRawY());
                                                                  // The score cannot drop below zero. From 100 it
                                                                  // falls 90, 80 and so on, down to 0 after ten wrong
                                                                  // drops, and stays there.
                                                                  if(mCurrentScore > 0)
                                                                        mCurrentScore -= 10;
                                                                  mCurrentScore_tv.setText(" Card Score :" + mCurrentScore);
                                                                  // The shell stays plain until DelayThread flashes
                                                                  // the red letter for 300 ms and then clears it
                                                                  // again.
                                                                  mSelectOptions[i].setImageResource(R.drawable.empty_shell);
                                                                  DelayThread dThread = new DelayThread(i, mImageOption_tag);
                                                                  dThread.start();
                                                            }
                                                            // Clearing the move flag makes a release without a
                                                            // new move count as a tap rather than another drop.
                                                            isAction_Move = false;
                                                            noMatch = false;
                                                      }
                                                }
                                          }
                                    }
                                    // A release over no empty shell slides the copy back to the
                                    // card's saved position.
                                    if(noMatch)
                                    {
                                          isAction_Move = false;
                                          showAnimation(mLocationPool[0], (int) event.getRawX(), mLocationPool[1], (int) event.getRawY());
                                    }
                              }
                              else
                                    if(isDefClicked && enableRotation)
                                    {
                                    	// Dragging stays off from the tap until the flip's
                                    	// DisplayView listener ends and turns it back on.
                                    	enableDrag = false;
                                    	// If the copy was showing, the original card is shown
                                    	// again so the board is intact when it flips back.
                                    	if(mDragImg_iv.getVisibility() == View.VISIBLE)
                                    	{
                                    		mDragImg_iv.setVisibility(View.GONE);
                                          	mTouchedImg_iv.setVisibility(View.VISIBLE);
	                                    }
                                          // These steps load the tapped card's definition, record
                                          // its letter label, and start the flip whose midpoint
                                          // SwapViews shows the definition side.
                                          isImageButtonClicked = true;
                                          mDefs[mDefinitionPosition].setTag(R.string.isClicked, "yes");
                                          getDefinition();
                                          applyRotation();
                                    }
                                    // After every release the next gesture counts as a tap unless
                                    // an ACTION_MOVE clears this flag.
                                    isDefClicked = true;
                              break;
                        case MotionEvent.ACTION_MOVE:
                              // Moves count only after an armed press and only when no flip is
                              // running.
                              if(isAction_Down && enableDrag)
                              {
                                    if(isClicked.equals("yes"))
                                    {
                                          // The first move marks the gesture as a drag, so the
                                          // release runs the drop test instead of the tap branch.
                                          isAction_Move = true;
                                          isDefClicked = false;
                                          // The copy's top edge (raw y minus half height) must lie
                                          // below the title and round indicator and above the
                                          // score bar, and its left edge must lie between the
                                          // frame's left and its right plus half a card. For
                                          // example, with parent top 0, title 50 and indicator 40,
                                          // the top edge must exceed 90.
                                          if((int) event.getRawY() - mHeight / 2 < mDisplayHeight - mScoreLtHt && (int) event.getRawY() - mHeight / 2 > (mParentTop + mTitleTxtHt + mPageIndicatorLayoutHt) && (int) event.getRawX() - mWidth / 2 > mFrameLeft
                                                      && (int) event.getRawX() - mWidth / 2 < (mFrameRight + mWidth / 2))
                                          {
                                          	mDragImg_iv.setVisibility(View.VISIBLE);
                                          	// The padding moves the copy inside the frame. Raw
                                          	// coordinates are converted to frame-relative ones by
                                          	// subtracting the frame's left edge and the heights
                                          	// above it, plus 8 px vertically.
                                          	mDragImg_iv.setPadding((int) event.getRawX() - mWidth / 2 - mMovingLayout_fl.getLeft(), (int) event.getRawY() - mHeight / 2
                                                            - (mParentTop + mTitleTxtHt + mPageIndicatorLayoutHt) - 8, 0, 0);
                                            mDragImg_iv.invalidate();
                                          // The original is hidden so that only the copy appears
                                          // to move.
                                          mTouchedImg_iv.setVisibility(View.INVISIBLE);
                                          }
                                          else
                                          {
                                                // Leaving the allowed area ends the drag. The copy
                                                // slides back, and clearing isAction_Down ignores
                                                // further moves until a new press.
                                                isAction_Move = false;
                                                showAnimation(mLocationPool[0], (int) event.getRawX(), mLocationPool[1], (int) event.getRawY());
                                                isAction_Down = false;
                                          }
                                    }
                                    else
                                    {
                                          isDefClicked = false;
                                    }
                              }
                              break;
                  }
                  // Returning true keeps this card receiving the rest of the gesture's events.
                  return true;
            }
      };

      /**
      * This function will be notify when animation will start or end.
      */
      AnimationListener animListener = new AnimationListener()
      {
            // When a slide-back ends, the card is restored, the copy hidden, all four cards made
            // draggable, and taps and arrow rounds allowed again.
            public void onAnimationEnd(Animation animation)
            {
                  mTouchedImg_iv.setVisibility(View.VISIBLE);
                  mDragImg_iv.setVisibility(View.GONE);
                  for(int i = 0; i < 4; i++)
                  {
                        mDefs[i].setOnTouchListener(dragListener);
                  }
                  enableFling = true;
                  enableRotation = true;
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            // While the copy slides back, every card loses its listener and rounds and flips are
            // blocked, so no second drag can start mid-animation.
            public void onAnimationStart(Animation animation)
            {
                  for(int i = 0; i < 4; i++)
                  {
                        mDefs[i].setOnTouchListener(null);
                  }
                  enableFling = false;
                  enableRotation = false;
            }

      };

      // Private Functions

      /**
      * This function moves the dragged image back to its start position.
      */
      private void showAnimation(int finalPositionX, int startpositionX, int finalPositionY, int startpositionY)
      {
            // Moves the copy from the release point back to the card's saved screen position, with
            // half a card added to each axis. For example, a card at x 40, a release at x 300 and
            // width 120 give dx = 40 - 300 + 60 = -200.
            int dx = finalPositionX - startpositionX + mWidth / 2;
            int dy = finalPositionY - startpositionY + mHeight / 2;
            Animation a = new TranslateAnimation(0.0F, dx, 0.0F, dy);
            a.setDuration(1000L);
            // The animation is initialised with the card's size and the frame's size as the
            // parent.
            a.initialize(mWidth, mHeight, mMovingLayout_fl.getWidth(), mMovingLayout_fl.getHeight());
            mDragImg_iv.startAnimation(a);
            // The listener is attached right after startAnimation. The animation only begins on
            // the next draw, so its start callback still runs.
            a.setAnimationListener(animListener);
      }

      /**
      * This function will switch image of option of key term.
      * 
      * @param selectedDefPosition
      *            : This is used for select position of a option image.
      * @param imageOption_tag
      *            : This contain the tag name of a option image.
      * @param isCorrect
      *            : This specifying the image is right or wrong.
      */
      private void switchImage(int selectedDefPosition, String imageOption_tag, boolean isCorrect)
      {
            // The correct-drop branch maps letters "0" to "3" to the green images, hides the card
            // with that index and marks the shell filled. Any other tag, such as "blank", changes
            // nothing, which setSavedPageState relies on when it restores shells that were never
            // filled.
            if(isCorrect == true)
            {
                  if(imageOption_tag.equals("0"))
                  {
                        mSelectOptions[selectedDefPosition].setImageResource(R.drawable.definition_a_g);
                        mDefs[0].setVisibility(View.INVISIBLE);
                        mSelectOptions[selectedDefPosition].setTag(R.string.status, "filled");
                  }
                  else
                        if(imageOption_tag.equals("1"))
                        {
                              mSelectOptions[selectedDefPosition].setImageResource(R.drawable.definition_b_g);
                              mDefs[1].setVisibility(View.INVISIBLE);
                              mSelectOptions[selectedDefPosition].setTag(R.string.status, "filled");
                        }
                        else
                              if(imageOption_tag.equals("2"))
                              {
                                    mSelectOptions[selectedDefPosition].setImageResource(R.drawable.definition_c_g);
                                    mDefs[2].setVisibility(View.INVISIBLE);
                                    mSelectOptions[selectedDefPosition].setTag(R.string.status, "filled");
                              }
                              else
                                    if(imageOption_tag.equals("3"))
                                    {
                                          mSelectOptions[selectedDefPosition].setImageResource(R.drawable.definition_d_g);
                                          mDefs[3].setVisibility(View.INVISIBLE);
                                          mSelectOptions[selectedDefPosition].setTag(R.string.status, "filled");
                                    }
            }
            else
            {
            	// The wrong-drop branch paints the red letter image but keeps the shell status
            	// empty, so the shell still accepts a later drop.
            	if(imageOption_tag.equals("0"))
                  	mSelectOptions[selectedDefPosition].setImageResource(R.drawable.definition_a_r);
                  else
	                  if(imageOption_tag.equals("1"))
	                        mSelectOptions[selectedDefPosition].setImageResource(R.drawable.definition_b_r);
	                  else
	                        if(imageOption_tag.equals("2"))
	                              mSelectOptions[selectedDefPosition].setImageResource(R.drawable.definition_c_r);
	                        else
	                              if(imageOption_tag.equals("3"))
	                                    mSelectOptions[selectedDefPosition].setImageResource(R.drawable.definition_d_r);
	            // This status is set even when the tag matches no letter.
	            mSelectOptions[selectedDefPosition].setTag(R.string.status, "empty");
            }
      }

      /**
      * This function will select the view when a definition option is clicked.
      * 
      * @param view
      *            : This is used for get tag key value according to the clicked definition option.
      */
      public void selectedOptionClicked(View view)
      {
            // Shells still marked "blank" ignore taps. A filled shell reopens the definition of
            // the card placed there.
            if(!view.getTag(R.string.option).equals("blank"))
            {
                  isImageButtonClicked = true;
                  // The shell's expected id equals the placed card's id, since only a correct drop
                  // fills a shell, so the lookup finds the right definition.
                  mClickedButton = (Integer) view.getTag(R.string.keyTerm_id);
                  String optionButtonTag = (String) view.getTag(R.string.option);
                  // The stored letter index becomes the current position, so the arrows continue
                  // from that card's letter.
                  mDefinitionPosition = Integer.parseInt(optionButtonTag);
                  getDefinition();
                  applyRotation();
            }
      }

      /**
      * This function is used to get definition of every key term.
      */
      public void getDefinition()
      {
            // From here the arrows step through definitions. SwapViews clears this flag when the
            // board flips back to the terms.
            inDefinition = true;
            // Linear search over the round's four entries by id. If nothing matches, the previous
            // definition and label stay unchanged.
            for(int index = 0; index < mQuestions_al.size(); index++)
            {
                  if(mQuestions_al.get(index).getKeyTermId() == mClickedButton)
                  {
                        mDefinition = mQuestions_al.get(index).getKeyTermDefinition();
                        // Sets the letter label and arrow images from mDefinitionPosition before
                        // the label view is updated.
                        assignDefinationNo();
                        mDefinitionNo_tv.setText(mDefinitionNo);
                        break;
                  }
            }
      }


      /**
      * This function is used to get definition number.
      */
      private void assignDefinationNo()
      {
            // Marks the current card as clicked, keeping it eligible for dragging.
            mDefs[mDefinitionPosition].setTag(R.string.isClicked, "yes");
            // The letter follows the card index: 0 is A through 3 is D.
            if(mDefinitionPosition == 0)
                  mDefinitionNo = "Definition A";
            else
                  if(mDefinitionPosition == 1)
                        mDefinitionNo = "Definition B";
                  else
                        if(mDefinitionPosition == 2)
                              mDefinitionNo = "Definition C";
                        else
                              if(mDefinitionPosition == 3)
                                    mDefinitionNo = "Definition D";
            // The arrows show as disabled at the ends: the left arrow at A and the right arrow at
            // D.
            if(mDefinitionPosition == 0)
            {
                  ((Button) findViewById(R.id.memoleftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
                  ((Button) findViewById(R.id.memorightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
            }
            else
                  if(mDefinitionPosition == 3)
                  {
                        ((Button) findViewById(R.id.memoleftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
                        ((Button) findViewById(R.id.memorightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
                  }
                  else
                  {
                        ((Button) findViewById(R.id.memoleftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
                        ((Button) findViewById(R.id.memorightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
                  }
      }


      /**
      * This function is used to apply the flip animation of the card.
      */
      private void applyRotation()
      {
            // Both halves of the flip are reloaded on every call. The first half is forced to 300
            // ms.
            animation_to_middle = AnimationUtils.loadAnimation(this, R.anim.to_middle);
            animation_from_middle = AnimationUtils.loadAnimation(this, R.anim.from_middle);
            animation_to_middle.setDuration(300);
            mMovingLayout_fl.setAnimation(animation_to_middle);
            mMovingLayout_fl.startAnimation(animation_to_middle);

            // DisplayNextView handles both halves at first. When the first half ends, SwapViews
            // runs and replaces the second half's listener with DisplayView.
            DisplayNextView displayNextView = new DisplayNextView();

            // The listeners are set after startAnimation. The first half only begins on the next
            // draw, so its callbacks still arrive.
            animation_to_middle.setAnimationListener(displayNextView);
            animation_from_middle.setAnimationListener(displayNextView);
      }


      /**
       * View sizes are only known after layout, so the drag bounds are captured on each focus
       * change rather than in onCreate.
       */
      @Override
      public void onWindowFocusChanged(boolean hasFocus)
      {
            super.onWindowFocusChanged(hasFocus);
            // After the score card replaces the layout, these views no longer exist, so measuring
            // stops.
            if(enableFocus)
            {
                  mFrameLeft = mMovingLayout_fl.getLeft();
                  mFrameRight = mMovingLayout_fl.getRight();
                  mFrameHeight = mMovingLayout_fl.getHeight();
                  mFrameWidth = mMovingLayout_fl.getWidth();
                  mParentTop = ((LinearLayout) findViewById(R.id.parentLinear_ll)).getTop();
                  mTitleTxtHt = ((TextView) findViewById(R.id.title_tv)).getHeight();
                  mPageIndicatorLayoutHt = ((RelativeLayout) findViewById(R.id.pageIndicatorLayout_ll)).getHeight();
                  DisplayMetrics metrics = new DisplayMetrics();  
                  getWindowManager().getDefaultDisplay().getMetrics(metrics);
                  // The display height, minus the score bar's height, gives the lowest point the
                  // drag copy may reach.
                  mDisplayHeight = metrics.heightPixels;
                  mScoreLtHt = ((RelativeLayout) findViewById(R.id.score_rl)).getHeight();
                  // Fixing the frame to its measured size keeps it from resizing when its content
                  // swaps between terms and definition.
                  mMovingLayout_fl.setLayoutParams(new LinearLayout.LayoutParams(mFrameWidth, mFrameHeight));
            }
      }


      /**
      * This function is used to reset Left and Right arrows image and status of clickable.
      */
      private void resetIndicators()
      {
            // Only round 1 shows the left arrow as disabled. The right arrow always shows as
            // enabled here, even on the last round, where it leads to the score card.
            if(mPageNo == 1)
            {
                  ((Button) findViewById(R.id.memoleftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
                  ((Button) findViewById(R.id.memorightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
            }
            else
            {
                  ((Button) findViewById(R.id.memoleftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
                  ((Button) findViewById(R.id.memorightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
            }
      }


      /**
      * This function is used to initialize the card.
      */
      private void initializeCard()
      {
            // The card's text views are rebuilt on every call. Removing the old children first
            // leaves exactly one label and one definition view.
            mDefinitionLayout_ll = (LinearLayout) findViewById(R.id.definitionLayout_ll);
            if(mDefinitionLayout_ll != null)
                  mDefinitionLayout_ll.removeAllViews();
            mDefinitionNo_tv = new TextView(this);
            mDefinitionNo_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
            mDefinitionNo_tv.setTextSize(20);
            mDefinitionNo_tv.setTextColor(Color.WHITE);
            mDefinitionNo_tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Shows the current letter label, which is "" before any card has been tapped.
            mDefinitionNo_tv.setText(mDefinitionNo);
            mDefinition_txt = new TextView(this);
            mDefinition_txt.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            mDefinition_txt.setTextColor(Color.WHITE);
            mDefinition_txt.setPadding(5, 5, 5, 5);
            mDefinition_txt.setTextSize(18);
            mDefinition_txt.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
            mDefinition_txt.setLineSpacing(8, 1);
            mDefinition_txt.setGravity(Gravity.CENTER_HORIZONTAL);
            mDefinitionLayout_ll.addView(mDefinitionNo_tv);
            mDefinitionLayout_ll.addView(mDefinition_txt);
            // The definition text scrolls when it is long. Its fling listener turns swipes into
            // arrow steps and a tap into a flip back.
            mDefinition_txt.setMovementMethod(new ScrollingMovementMethod());
            mDefinition_txt.setOnTouchListener(mOnFlingListener);
      }


      //------------------ Left Arrow Functionality----------------------------------

      View.OnClickListener leftArrowListener = new View.OnClickListener()
      {
            public void onClick(View v)
            {
                  // Arrow button clicks run the same logic as swipes on the definition text.
                  leftArrowFun();
            }
      };
      
      /**
      * This function will call on pressing arrows
      */ 
      public void leftArrowClicked(View view)
      {
            leftArrowFun();
      }
      
      public void rightArrowClicked(View view)
      {
          rightArrowFun();
      }
      
      private void leftArrowFun()
      {
            // While a definition is shown, the left arrow moves to the previous letter. Otherwise
            // it moves to the previous round.
            if(inDefinition)
            {
                  if(mDefinitionPosition > 0)
                  {
                        mDefinitionPosition--;
                        // The definition id is taken from the card at the new letter index, so
                        // stepping follows the shuffled card order.
                        mClickedButton = (Integer) mDefs[mDefinitionPosition].getTag(R.string.keyTerm_id);
                        getDefinition();
                        // The out animation is started, then the card is rebuilt with the new
                        // text, then the in animation is started on the same frame.
                        mMovingLayout_fl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
                        initializeCard();
                        mDefinition_txt.setText(mDefinition);
                        mMovingLayout_fl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
                  }
            }
            else
            {
                  // Nothing happens on round 1, or while a card is sliding back.
                  if(mPageNo <= 1 || !enableFling)
                        return;
                  // Records the highest round reached and saves this round before leaving, so it
                  // can be restored later.
                  checkCurrentPage();
                  savePageState();
                  mPageNo--;
                  resetIndicators();
                  // mPosition points at the next round's first term, so subtracting 6 gives the
                  // previous round's first term. For example, on round 3 of 9 terms it goes from 9
                  // to 3, and setupKeyTerms rereads terms 3 to 5.
                  mPosition -= 6;
                  mMovingLayout_fl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
                  setupKeyTerms(mPosition);
                  // setupKeyTerms reshuffled the cards. Restoring the saved state puts back the
                  // original card ids and placements.
                  setSavedPageState();
                  mMovingLayout_fl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
                  mPageIndicator_tv.setText("Round: " + mPageNo + "/" + mPageCount);
            }
      }

      //------------------ Right Arrow Functionality----------------------------------------

      View.OnClickListener rightArrowListener = new View.OnClickListener()
      {
            public void onClick(View v)
            {
                  rightArrowFun();
            }
      };


      private void rightArrowFun()
      {
            if(inDefinition)
            {
                  // In definition mode, steps to the next letter up to D, mirroring the left
                  // arrow.
                  if(mDefinitionPosition < 3)
                  {
                        mDefinitionPosition++;
                        mClickedButton = (Integer) mDefs[mDefinitionPosition].getTag(R.string.keyTerm_id);
                        getDefinition();
                        mMovingLayout_fl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
                        initializeCard();
                        mDefinition_txt.setText(mDefinition);
                        mMovingLayout_fl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
                  }
            }
            else
            {
                  // Leaving an unfinished round asks for confirmation first. A finished round
                  // moves on at once.
                  if(mCorrectAnswers < 3)
                        nextPageDialog();
                  else
                        nextRightPage();
            }
      }

      /**
      * This function is used to display alert message while move to the next page without finish current round.
      */
      private void nextPageDialog()
      {
            // Built from the shared dialog layout, with both OK and Cancel buttons kept.
            final Dialog nextPageDialog = new Dialog(MemoryGame.this);
            nextPageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nextPageDialog.setTitle("Continue");
            nextPageDialog.setContentView(R.layout.dialog);
            // Cancelable, so the back key closes it just as Cancel does.
            nextPageDialog.setCancelable(true);
            ((TextView) nextPageDialog.findViewById(R.id.dialogmsg_tv)).setText("Moving to the next page without finishing will result in losing this round's score. Do you want to continue?");
            ((Button) nextPageDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new View.OnClickListener()
            {
                  public void onClick(View v)
                  {
                        // Confirming moves on without adding this round's score. setTotalScore
                        // only runs when a round is completed.
                        nextRightPage();
                        nextPageDialog.cancel();
                  }
            });

            ((Button) nextPageDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new View.OnClickListener()
            {
                  public void onClick(View v)
                  {
                        nextPageDialog.cancel();
                  }
            });

            nextPageDialog.show();
      }


      /**
      * This function will check is there any other page available to display other wise score page.
      */
      private void nextRightPage()
      {
            // Before the last round, this moves forward. On the last round it opens the score
            // card.
            if(mPageNo < mPageCount)
            {
                  // Saving happens before mPageNo changes, so the state is stored under the round
                  // being left.
                  checkCurrentPage();
                  savePageState();
                  mPageNo = mPageNo + 1;
                  resetIndicators();
                  mMovingLayout_fl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
                  // mPosition already points at the next round's first term after the previous
                  // setupKeyTerms call.
                  setupKeyTerms(mPosition);
                  mMovingLayout_fl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
                  // The target round is new only if the round being left is the highest reached.
                  // For example, leaving round 2 with mActivePage 2 starts round 3 fresh. Leaving
                  // round 1 with mActivePage 3 restores the saved round 2.
                  if((mPageNo - 1) == mActivePage)
                        resetForNextLevel();
                  else
                        setSavedPageState();
                  mPageIndicator_tv.setText("Round: " + mPageNo + "/" + mPageCount);
            }
            else
                  setScoreCard();
      }


      /**
      * This function will set current page then increase the active page size.
      */
      private void checkCurrentPage()
      {
            // mActivePage only grows, so it holds the highest round number left so far.
            if(mActivePage < mPageNo)
                  mActivePage = mPageNo;
      }


      /**
      * This function will add current score to the total score.
      */
      private void setTotalScore()
      {
            // Adds the finished round's score, at most 100, to the total.
            mTotalScore += mCurrentScore;
            mTotalScore_tv.setText("Total Score :" + mTotalScore);
      }


      /**
      * This function will set scores in their indexes and save it to Scores.xml file
      */
      private void setScoreCard()
      {
            // Turning off measuring keeps onWindowFocusChanged from looking up views that the new
            // layout no longer has.
            enableFocus = false;
            SharedPreferences gameScore = getSharedPreferences("Scores", 0);
            // The best total is stored under this exact key. A new total replaces it only if it is
            // higher.
            int highestScore = gameScore.getInt("Heighest Score", 0);
            if(highestScore < mTotalScore)
            {
                  SharedPreferences.Editor scoreEditor = gameScore.edit();
                  scoreEditor.putInt("Heighest Score", mTotalScore);
                  scoreEditor.commit();
            }
            // The score card layout replaces the game board. The maximum score is rounds × 100.
            // Performance is an integer percentage: for example, 250 over 3 rounds gives 25000 /
            // 300 = 83 %. The best score shown is the value read before this save.
            setContentView(R.layout.scorecard);
            ((TextView) findViewById(R.id.yourScore_tv)).setText(String.valueOf(mTotalScore));
            ((TextView) findViewById(R.id.maxScore_tv)).setText(String.valueOf(mPageNo * 100));
            ((TextView) findViewById(R.id.performance_tv)).setText((mTotalScore * 100) / (mPageNo * 100) + " %");
            ((TextView) findViewById(R.id.heighestScore_tv)).setText(String.valueOf(highestScore));
            // From now on the back key offers to replay instead of to exit.
            inScoreCard = true;
      }


      /**
      * This function will save the page status which contain data for previous view.
      */
      private void savePageState()
      {
            // Fills the arrays returned by a new PageStatus's getters, then sets them back. Those
            // arrays must hold at least 3 and 4 elements.
            mPageStatus = new PageStatus();
            String[] selectedOptions = mPageStatus.getSelectedOption();
            int[] definitionList = mPageStatus.getDefinitionList();
            String[] clickedDefinitions = mPageStatus.getClickedDefinition();
            for(int i = 0; i < 3; i++)
            {
                  // Each shell's option tag is saved, either "blank" or the letter index placed
                  // there.
                  selectedOptions[i] = (String) mSelectOptions[i].getTag(R.string.option);
            }
            for(int i = 0; i < 4; i++)
            {
                  // The shuffled card ids are saved, so a revisited round keeps the same card
                  // order.
                  definitionList[i] = (Integer) mDefs[i].getTag(R.string.keyTerm_id);
                  clickedDefinitions[i] = mDefs[i].getTag(R.string.isClicked).toString();
            }
            mPageStatus.setDefinitionList(definitionList);
            mPageStatus.setSelectedOption(selectedOptions);
            mPageStatus.setClickedDefinition(clickedDefinitions);
            mPageStatus.setCorrectAnswers(mCorrectAnswers);
            mPageStatus.setCurrentScore(mCurrentScore);
            // An existing slot for this round is replaced. Otherwise the state is inserted at
            // index mPageNo - 1, which works because rounds are first saved in order. For example,
            // saving round 2 for the first time with one entry calls add(1, status).
            if(mPageStatus_al.size() >= mPageNo)
            {
                  mPageStatus_al.remove(mPageNo - 1);
                  mPageStatus_al.add(mPageNo - 1, mPageStatus);
            }
            else
                  mPageStatus_al.add(mPageNo - 1, mPageStatus);
      }


      /**
      * This function will restore the saved state of the current page.
      */
      private void setSavedPageState()
      {
            // The board is cleared before restoring. Every card is shown again and every shell is
            // emptied.
            for(int i = 0; i < 4; i++)
            {
                  mDefs[i].setVisibility(View.VISIBLE);
            }
            for(int i = 0; i < 3; i++)
            {
                  mSelectOptions[i].setImageResource(R.drawable.empty_shell);
                  mSelectOptions[i].setTag(R.string.status, "empty");
            }
            // The round must already have been saved, which holds because it is only called for
            // rounds left earlier.
            mPageStatus = mPageStatus_al.get(mPageNo - 1);
            String[] selectedOptions = mPageStatus.getSelectedOption();
            int[] definitionList = mPageStatus.getDefinitionList();
            String[] clickedDefinitions = mPageStatus.getClickedDefinition();
            mCorrectAnswers = mPageStatus.getCorrectAnswers();
            mCurrentScore = mPageStatus.getCurrentScore();
            mCurrentScore_tv.setText(" Card Score : " + mCurrentScore);
            for(int i = 0; i < 3; i++)
            {
                  mSelectOptions[i].setTag(R.string.option, selectedOptions[i]);
                  // Repainting with the correct flag shows green letters and hides the placed
                  // cards. "blank" entries leave the shell empty.
                  switchImage(i, selectedOptions[i], true);
            }
            for(int i = 0; i < 4; i++)
            {
                  mDefs[i].setTag(R.string.keyTerm_id, definitionList[i]);
                  mDefs[i].setTag(R.string.isClicked, clickedDefinitions[i]);
            }
            // An unfinished round can be dragged again. For a finished round the press handler
            // refuses drags anyway.
            if(mCorrectAnswers < 3)
                  isAction_Down = true;
      }


      /**
      * This function will be reset all the parameters of a game for the new page.
      */
      private void resetForNextLevel()
      {
            // A new round starts with full score, no matches, every card visible, and every shell
            // empty with its image removed.
            isAction_Down = true;
            mCorrectAnswers = 0;
            mCurrentScore = 100;
            mCurrentScore_tv.setText(" Card Score : " + mCurrentScore);
            for(int i = 0; i < 4; i++)
                  mDefs[i].setVisibility(View.VISIBLE);
            for(int i = 0; i < 3; i++)
            {
                  mSelectOptions[i].setImageResource(0);
                  mSelectOptions[i].setTag(R.string.status, "empty");
            }
            for(int i = 0; i < 4; i++)
            {
                  mDefs[i].setTag(R.string.isClicked, "yes");
            }
      }


      // Menu and Back key Functionality

      /**
      * This function is to create menu bar option at the bottom screen.
      */
      @Override
      public boolean onCreateOptionsMenu(Menu menu)
      {
            super.onCreateOptionsMenu(menu);
            // A single menu item with id 0, handled by onOptionsItemSelected.
            menu.add(0, 0, 0, "").setTitle("Menu").setIcon(R.drawable.ic_menu);
            setMenuBackground();
            return true;
      }


      private void setMenuBackground()
      {
            // Installs a view factory on the activity's inflater so the menu items can be restyled
            // as they are inflated.
            getLayoutInflater().setFactory(new Factory()
            {

                  @Override
                  public View onCreateView(String name, Context context, AttributeSet attrs)
                  {
                        // Only the framework's icon menu item view is intercepted. Returning null
                        // for every other name leaves normal inflation in place.
                        if(name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
                        {
                              try
                              { // Ask our inflater to create the view
                                    LayoutInflater f = getLayoutInflater();
                                    final View view = f.createView(name, null, attrs);
                                    /*
                                         * The text color is set in a posted runnable so it is applied after the menu item has been set up.
                                         */
                                    new Handler().post(new Runnable()
                                    {
                                          public void run()
                                          {
                                                ((TextView) view).setTextColor(Color.BLACK);
                                          }
                                    });
                                    return view;
                              }
                              catch(Exception e)
                              {
                                    e.printStackTrace();
                              }
                        }
                        return null;
                  }
            });
      }


      /**
      * This function will prepare the menu.
      */
      @Override
      public boolean onPrepareOptionsMenu(Menu menu)
      {
            super.onPrepareOptionsMenu(menu);
            return true;
      }


      /**
      * This function is to set custom activities for menu items.
      */
      @Override
      public boolean onOptionsItemSelected(MenuItem item)
      {
            // The flag is set before the dialog is shown, so the exit dialog goes to the menu
            // screen and onPause does not start the overlay.
            isMenuPressed = true;
            switch(item.getItemId())
            {
                  case 0:
                        gameAlertBox();
                        break;
            }
            return true;
      }


      /**
      * Shows the replay dialog on the score card, otherwise the exit dialog.
      */
      @Override
      public void onBackPressed()
      {
            // The flag is set first, but both dialogs clear it again, so only their exit buttons
            // keep onPause from starting the overlay.
            isBackPressed = true;
            if(inScoreCard)
                  scoreAlertBox();
            else
                  gameAlertBox();
      }


      /**
      * This function will show the alert dialog to get the score or rechoose.
      */
      private void scoreAlertBox()
      {
            // Cleared so that a pause while this dialog is open still starts the overlay. Both
            // buttons set it again before finishing.
            isBackPressed = false;
            final Dialog scorePageDialog = new Dialog(MemoryGame.this);
            scorePageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            scorePageDialog.setContentView(R.layout.dialog);
            scorePageDialog.setCancelable(true);
            ((TextView) scorePageDialog.findViewById(R.id.dialogmsg_tv)).setText("Do you want to replay the game?");
            ((Button) scorePageDialog.findViewById(R.id.dialogok_btn)).setText("Replay Chapters");
            ((Button) scorePageDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new View.OnClickListener()
            {
                  public void onClick(View v)
                  {
                        // A fresh MemoryGame instance is started, which reads preferences and
                        // reshuffles terms in its own onCreate.
                        getChaptersFromSharedPreference();
                        isBackPressed = true;
                        finish();
                        startActivity(new Intent(getApplicationContext(), MemoryGame.class));
                  }
            });

            ((Button) scorePageDialog.findViewById(R.id.dialogcancel_btn)).setText("Select Chapters");
            ((Button) scorePageDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new View.OnClickListener()
            {
                  public void onClick(View v)
                  {
                        isBackPressed = true;
                        // Finishing returns to the previous activity in the task, where chapters
                        // are chosen again.
                        finish();
                  }
            });

            scorePageDialog.show();
      }


      /**
      * This function will show the alert dialog to exit fro m the game.
      */
      private void gameAlertBox()
      {
            // Non-cancelable, so the back key cannot close it. Only OK or Cancel can.
            isBackPressed = false;
            final Dialog gameAlertDialog = new Dialog(MemoryGame.this);
            gameAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            gameAlertDialog.setContentView(R.layout.dialog);
            gameAlertDialog.setCancelable(false);
            ((TextView) gameAlertDialog.findViewById(R.id.dialogmsg_tv)).setText("Do you want to exit from the game?");
            ((Button) gameAlertDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new View.OnClickListener()
            {
                  public void onClick(View v)
                  {
                        // Opened from the menu, OK goes to MenuScreenRevised with
                        // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing
                        // instance of it in the task. isMenuPressed stays true, so the resulting
                        // pause starts no overlay.
                        if(isMenuPressed)
                        {
                              Intent i = new Intent(MemoryGame.this, MenuScreenRevised.class);
                              i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                              startActivity(i);
                        }
                        else
                        {
                              // Opened by the back key, OK marks the exit as a back press so
                              // onPause skips the overlay, then finishes.
                              isBackPressed = true;
                              finish();
                        }
                  }
            });

            ((Button) gameAlertDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new View.OnClickListener()
            {
                  public void onClick(View v)
                  {
                        // Cancelling clears the menu flag, so later pauses start the overlay
                        // again.
                        isMenuPressed = false;
                        gameAlertDialog.cancel();
                  }
            });
            gameAlertDialog.show();
      }


      // Transparent Activity Handling

      @Override
      protected void onPause()
      {
            super.onPause();
            // Any pause not caused by the back or menu exit paths starts Transulecent for a result
            // with REQUEST_CODE.
            if(!isBackPressed && !isMenuPressed)
            {
                  Intent myIntent = new Intent(getApplicationContext(), Transulecent.class);
                  startActivityForResult(myIntent, REQUEST_CODE);
            }
      }


      /**
      * This class shows the wrong-answer image briefly, then clears the option.
      */
      public class DelayThread extends Thread
      {

            /**
             * Carries the shell index and the letter tag for the two messages it sends to handler.
             */
            String mTag = "";
            int    index;

            public DelayThread(int index, String tag)
            {
                  this.index = index;
                  mTag = tag;
            }


            @Override
            public void run()
            {
                  // The red letter is sent first, then after a 300 ms sleep on this background
                  // thread an empty message clears the shell. For example, index 1 and tag "2"
                  // show the red C on the middle shell, then the empty shell.
                  Message msg = new Message();
                  msg.what = index;
                  msg.obj = mTag.toString();
                  handler.sendMessage(msg);
                  try
                  {
                        Thread.sleep(300);
                  }
                  catch(InterruptedException e)
                  {
                        e.printStackTrace();
                  }
                  // Sent even if the sleep is interrupted, so the shell is always reset.
                  handler.sendEmptyMessage(index);
            }

      }


      /**
      * This class swaps the views in the middle of the card flip animation.
      */
      private final class DisplayNextView implements AnimationListener
      {
            /**
             * Dragging is off for the whole flip. DisplayView turns it back on when the second
             * half ends.
             */
            public void onAnimationStart(Animation animation)
            {
                  enableDrag = false;
            }


            public void onAnimationEnd(Animation animation)
            {
                  // When the first half ends, the content swap is posted to the frame and the
                  // second half is started.
                  if(animation == animation_to_middle)
                  {
                        if(isBackOfCardShowing)
                        {
                              mMovingLayout_fl.post(new SwapViews());
                        }
                        else
                        {
                              mMovingLayout_fl.post(new SwapViews());
                        }
                        mMovingLayout_fl.clearAnimation();
                        mMovingLayout_fl.setAnimation(animation_from_middle);
                        mMovingLayout_fl.startAnimation(animation_from_middle);
                  }
                  else
                  {
                        // Toggled only if this listener is still attached to the second half when
                        // it ends. SwapViews replaces it with DisplayView.
                        isBackOfCardShowing = !isBackOfCardShowing;
                  }
            }

            public void onAnimationRepeat(Animation animation)
            {
            }
      }


      /**
      * This class re-enables dragging and flinging when the card flip animation ends.
      */
      private final class DisplayView implements AnimationListener
      {
            /**
             * Round navigation by arrows is blocked while the second half of the flip runs.
             */
            public void onAnimationStart(Animation animation)
            {
            	enableFling = false;
            }


            /**
             * When the flip ends, dragging, arrows and every card's listener are restored. This
             * undoes the detach done when a card was tapped.
             */
            public void onAnimationEnd(Animation animation)
            {
                  enableFling = true;
                  enableDrag = true;
                  for(int i = 0; i < 4; i++)
                  {
                        mDefs[i].setOnTouchListener(dragListener);
                  }
                  if(animation == animation_to_middle)
                  {
                        if(isBackOfCardShowing)
                        {
                              mMovingLayout_fl.post(new SwapViews());
                        }
                        else
                        {
                              mMovingLayout_fl.post(new SwapViews());
                        }
                        mMovingLayout_fl.clearAnimation();
                        mMovingLayout_fl.setAnimation(animation_from_middle);
                        mMovingLayout_fl.startAnimation(animation_from_middle);
                  }
                  else
                  {
                        // Flips the side flag when the second half ends.
                        isBackOfCardShowing = isBackOfCardShowing ? false : true;
                  }
            }

            public void onAnimationRepeat(Animation animation)
            {
            }
      }


      /**
      * This class used for the swaping the front side and back side of card definition.
      */
      private final class SwapViews implements Runnable
      {
            public SwapViews()
            {
            }

            public void run()
            {
                  // After a card tap, the definition side is shown at the outer layout's height,
                  // so the card keeps its size. The flag is cleared so the next flip does not
                  // repeat this.
                  if(isImageButtonClicked)
                  {
                        mDefinitionLayout_ll.requestFocus();
                        mDefinition_txt.requestFocus();
                        initializeCard();
                        mDefinition_txt.setText(mDefinition);
                        mDefinitionLayout_ll.setVisibility(View.VISIBLE);
                        mDefinitionLayout_ll.setMinimumHeight(mOuterLinear_ll.getHeight());
                        mOuterLinear_ll.setVisibility(View.GONE);
                        mMovingLayout_fl.setAnimation(animation_from_middle);
                        mMovingLayout_fl.startAnimation(animation_from_middle);
                        isImageButtonClicked = false;
                  }
                  else
                        if(isTextClicked)
                        {
                              inDefinition = false;
                              resetIndicators();
                              mOuterLinear_ll.setVisibility(View.VISIBLE);
                              mDefinitionLayout_ll.setVisibility(View.GONE);
                              mMovingLayout_fl.setAnimation(animation_from_middle);
                              mMovingLayout_fl.startAnimation(animation_from_middle);
                              isTextClicked = false;
                        }
                  // The second half is started again whatever the branch. Its duration is set to
                  // 300 ms after starting.
                  mMovingLayout_fl.setAnimation(animation_from_middle);
                  mMovingLayout_fl.startAnimation(animation_from_middle);
                  animation_from_middle.setDuration(300);

                  // The new listener means the end of this second half reenables dragging through
                  // DisplayView.
                  animation_from_middle.setAnimationListener(new DisplayView());
            }
      }


      // Fling Functionality

      /**
      * This function is used for identify the Fling gesture.
      * 
      */
      View.OnTouchListener mOnFlingListener = new View.OnTouchListener()
      {

            // Coordinates are relative to the definition text view. Returning false lets the text
            // view's own scrolling still handle the events.
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                  switch(motionEvent.getAction())
                  {
                        case MotionEvent.ACTION_DOWN:
                                mOldx = motionEvent.getX();
                                mOldy = motionEvent.getY();
                                break;
                        case MotionEvent.ACTION_UP:
                        {
                               mNewx = motionEvent.getX();
                               mNewy = motionEvent.getY();
                               // A swipe of more than 50 px to the right shows the previous
                               // definition, and more than 50 px to the left shows the next.
                               // leftArrowClicked and rightArrowClicked ignore their view
                               // argument.
                               if ((mNewx-mOldx)>50)
                               {
                                      leftArrowClicked(view);
                               }
                               if ((mOldx-mNewx)>50)
                               {
                                      rightArrowClicked(view);
                               }
							   // A release within 10 px horizontally and 5 px vertically of the
							   // press counts as a tap, which flips the board back to the key
							   // terms.
							   if(((mOldx-mNewx)>= -10 && (mOldx-mNewx) <= 10) && (Math.abs(mOldy-mNewy)<= 5))
								{
		                              isTextClicked = true;
		                              applyRotation();
		                        }
                  		}
                		break;
                  }
                  return false;
            }

      };
}
