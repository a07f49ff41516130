/*
 * Shows one problem's solution as a series of steps, one step at a time, each with an image and
 * either the problem's short text (Math) or a per-step text card (other topics). onCreate reads
 * the problem id from the Intent and loads the steps through MathReviewDal. The views are wired
 * only in onWindowFocusChanged, which measures the image view, restores the step index from
 * Constant.pageNumber and calls setupUI. Arrow buttons and horizontal swipes on the text or image
 * all end in leftArrowFun or rightArrowFun, which move mDescriptionPosition, store it back in
 * Constant.pageNumber and refresh the image, arrows and page counter. The options menu locks the
 * orientation while it is open and opens MenuScreenRevised.
 */
package com.org.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.MathReviewDal;
import com.org.entity.ProblemStepsEntity;

import java.util.ArrayList;

public class ProblemSteps extends Activity{
	/**
	 * Item id of the single options menu entry, matched in onOptionsItemSelected.
	 */
	private static final int APP_MENU = Menu.FIRST;
	private static final String TAG = "Problem Steps";
	/**
	 * Problem id from the Intent extra "problemId"; it is 0 when the extra is absent and is passed
	 * unchanged to the step query.
	 */
	private int mProblemId ;
	private String mProblemShortDesc;
	private String mProblemImageName;
	/**
	 * 1 while the image border frame is shown, 2 after setProblemStepImage hid it for a step
	 * without an image; it lets the frame be made visible again only when it was hidden.
	 */
	private int mImageAvailableflag = 1;
	/**
	 * Measured size of the image view, read in getDimentions once the window has focus; it stays 0
	 * before that.
	 */
	private int mImageWidth;
	private int mImageHeight;
	private MathReviewDal dbInstance;
	/**
	 * Index of the shown step in mProblemSteps_al; the arrow methods keep it between 0 and size-1.
	 */
	private int mDescriptionPosition = 0;
	private TextView mPageIndicator;
	/**
	 * Target size for scaling step images: normally the image view's size, but for an Econ step
	 * without a description it keeps the previous step's value.
	 */
	private int minDisplayHeight;
	private int minDisplayWidth;
	private ArrayList<ProblemStepsEntity> mProblemSteps_al = new ArrayList<ProblemStepsEntity>();
	private TextView mDescription_tv,mDescriptionBasic_tv;
	private ImageView mImageView_iv;
	private FrameLayout mImageFrame_fl;
	private LinearLayout mDescriptionlayout_ll;
	/**
	 * Border frame around the step image, hidden and shown by setProblemStepImage; it is also
	 * passed as the argument the arrow click methods ignore.
	 */
	private View view ;
	private String mProblemTitle;
/*
 * Get the data from Intent 
 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The DAL must exist before fetchProblemSteps queries it. Views are not wired here but in
		// onWindowFocusChanged, after layout has given them a size.
		dbInstance =  new MathReviewDal(ProblemSteps.this);
		fetchProblemSteps();
		setContentView(R.layout.math_review_basic);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void fetchProblemSteps() {
		Intent intentValues = getIntent();
		mProblemId = intentValues.getIntExtra("problemId", 0);
		mProblemShortDesc = intentValues.getStringExtra("problemShortDesc");
		mProblemTitle = intentValues.getStringExtra("TOPICNAME");
		mProblemSteps_al = dbInstance.getProblemSteps(ProblemSteps.this,mProblemId);
	}
/*
 * Loads the activities into their respective text and images
 */
	public void setupUI(int descriptionPosition) {
		resetIndicators();
		mDescriptionBasic_tv = (TextView)findViewById(R.id.descriptionBasic_tv);
		// Math problems show the problem's short description in the fixed text view, and any other
		// topic gets the per-step card built by initializeCard.
		if(Constant.topicSub == "Math") {
			setProblemDescMath();
		} else {
			initializeCard();
		}
		((TextView)findViewById(R.id.mathrevietopic_tv)).setText(mProblemTitle);
		// The image comes from the argument's step, while initializeCard reads
		// mDescriptionPosition; onWindowFocusChanged passes the same value for both.
		mProblemImageName =  mProblemSteps_al.get(descriptionPosition).getmProblemStepLocation();
		setProblemStepImage(mProblemImageName);
		mPageIndicator = (TextView)findViewById(R.id.pageIndicator_tv);
		// Shown 1-based: index 2 in a list of 5 steps reads "3/5".
		mPageIndicator.setText((descriptionPosition+1)+"/"+mProblemSteps_al.size());
		mImageFrame_fl = (FrameLayout)findViewById(R.id.imageframe_fl);
		// Each set call replaces the previous listener, so the repeated setupUI calls from focus
		// changes do not stack handlers.
		mImageFrame_fl.setOnTouchListener(mOnTouchListenerImage);
		Button leftArrow = (Button)findViewById(R.id.leftarrow_btn);
		leftArrow.setOnClickListener(leftArrowListener);
		Button rightArrow = (Button)findViewById(R.id.rightarrow_btn);
		rightArrow.setOnClickListener(rightArrowListener);
	}

	/**
	 * Clears the layout first, so repeated calls replace the description view instead of adding
	 * another one. A new TextView is made each time, with the description of the current step, and
	 * the swipe listener is attached again.
	 */
	private void initializeCard() {
		mDescriptionlayout_ll = (LinearLayout)findViewById(R.id.descriptionlayout_ll);
		if(mDescriptionlayout_ll!=null) {
			mDescriptionlayout_ll.removeAllViews();
		}
		mDescription_tv = new TextView(ProblemSteps.this);
		mDescription_tv.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mDescription_tv.setTextColor(Color.BLACK);
		mDescription_tv.setPadding(5,5,5,5);
		mDescription_tv.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
		mDescription_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
		mDescription_tv.setLineSpacing(8, 1);
		mDescription_tv.setText(mProblemSteps_al.get(mDescriptionPosition).getmProblemStepDesc());
		mDescriptionlayout_ll.addView(mDescription_tv);
		mDescription_tv.setMovementMethod(new ScrollingMovementMethod());
		mDescription_tv.setOnTouchListener(mOnTouchListener);
	}

	/**
	 * Before the first layout both sizes are 0, which is why this runs from onWindowFocusChanged
	 * and not from onCreate.
	 */
	private void getDimentions() {
		mImageHeight = mImageView_iv.getHeight();
		mImageWidth = mImageView_iv.getWidth();
	}

	private void setProblemDescMath() {
		// The stored text uses "@#" for an apostrophe and the literal four characters \r\n for a
		// line break; for example it@#s\r\nok becomes "it's", a newline, then "ok".
		String lTempDesc =  mProblemShortDesc.replace("@#", "'").replace("\\r\\n", "\n");
		mDescriptionBasic_tv.setText(lTempDesc);
		mDescriptionBasic_tv.setTextSize(18);
		mDescriptionBasic_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));	
		mDescriptionBasic_tv.setLineSpacing(8, 1);		
	}
	/*Assigns the Images in the view.*/
	public void setProblemStepImage(String mProblemImageName) {
		// A missing or empty location means the step has no image, so the whole border frame is
		// hidden.
		if(mProblemImageName == null || mProblemImageName.length() == 0) {
			view.setVisibility(View.GONE);
			mImageAvailableflag = 2;
		}else {
			// Shows the frame again only when an earlier step without an image hid it.
			if(mImageAvailableflag == 2) {
				view.setVisibility(View.VISIBLE);
				mImageAvailableflag = 1;
			}
			// Only the part before the first dot is used, then turned into a resource name: "Graph
			// Step-1.png" becomes "graphstep_1", looked up as a drawable in this package.
			String[] tempName = mProblemImageName.split("\\.");
			int graphPath =  this.getResources().getIdentifier("drawable/"+ tempName[0].toLowerCase().replaceAll(" ", "").replaceAll("-", "_").trim(), null, getPackageName());
			// For an Econ step with no description, the previous target size is kept; every other
			// step is scaled to the image view's measured size.
			if(Constant.topicSub == "Econ" && mProblemSteps_al.get(mDescriptionPosition).getmProblemStepDesc() == null ) {
			}else{
				minDisplayHeight = mImageHeight ;
				minDisplayWidth = mImageWidth;
			}
			Bitmap bitmapTemp = BitmapFactory.decodeResource(getResources(), graphPath);
			// Scales to exactly minDisplayWidth by minDisplayHeight with filtering, whatever the
			// drawable's own aspect ratio.
			Bitmap bitmap = Bitmap.createScaledBitmap(bitmapTemp, minDisplayWidth, minDisplayHeight, true);
			mImageView_iv.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Ignores its argument and delegates, so a swipe and an arrow button run the same navigation.
	 */
	public void leftArrowClicked(View view) {
		leftArrowFun();
	}
	
	public void rightArrowClicked(View view) {
		rightArrowFun();
	}
	
	private void rightArrowFun() {
		// Does nothing on the last step, so the index never passes size-1.
		if(mDescriptionPosition < mProblemSteps_al.size()-1) {
			mDescriptionPosition++;
			resetIndicators();
			// Stored in the shared Constant.pageNumber because onWindowFocusChanged reloads the
			// index from there; without it a focus change would jump back to an earlier step.
			Constant.pageNumber = mDescriptionPosition;
			// Only Econ rebuilds the text card when moving to another step; other topics change
			// just the image.
			if(Constant.topicSub == "Econ") {
				mDescription_tv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
				initializeCard();
				mDescription_tv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
				mImageView_iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
				setProblemStepImage(mProblemSteps_al.get(mDescriptionPosition).getmProblemStepLocation());
				mImageView_iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
			} else {
				mImageView_iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
				setProblemStepImage(mProblemSteps_al.get(mDescriptionPosition).getmProblemStepLocation());
				mImageView_iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
			}
			mPageIndicator.setText((mDescriptionPosition+1)+"/"+mProblemSteps_al.size());
		}
	}
	
	private void leftArrowFun() {
		// Does nothing on the first step, so the index never drops below 0.
		if(mDescriptionPosition > 0) {	
			mDescriptionPosition--;
			resetIndicators();
			Constant.pageNumber = mDescriptionPosition;
			if(Constant.topicSub == "Econ") {
				mDescription_tv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
				initializeCard();
				mDescription_tv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
				mImageView_iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
				setProblemStepImage(mProblemSteps_al.get(mDescriptionPosition).getmProblemStepLocation());
				mImageView_iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
			} else {
				mImageView_iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
				setProblemStepImage(mProblemSteps_al.get(mDescriptionPosition).getmProblemStepLocation());
				mImageView_iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
			}
			mPageIndicator.setText((mDescriptionPosition+1)+"/"+mProblemSteps_al.size());
		}
	}
	
	private void resetIndicators() {
		// Arrow backgrounds depend only on the position: the left arrow is disabled at 0, the
		// right arrow at the last index, and both are enabled in between.
		if(mDescriptionPosition == 0) {
			Button leftArrow = (Button)findViewById(R.id.leftarrow_btn);
			leftArrow.setBackgroundResource(R.drawable.arrow_left_disabled);
			Button rightArrow = (Button)findViewById(R.id.rightarrow_btn);
			rightArrow.setBackgroundResource(R.drawable.arrow_right);
		} else if(mDescriptionPosition == mProblemSteps_al.size()-1) {
			Button rightArrow = (Button)findViewById(R.id.rightarrow_btn);
			rightArrow.setBackgroundResource(R.drawable.arrow_right_disabled);
			Button leftArrow = (Button)findViewById(R.id.leftarrow_btn);
			leftArrow.setBackgroundResource(R.drawable.arrow_left);
		} else {
			Button leftArrow = (Button)findViewById(R.id.leftarrow_btn);
			leftArrow.setBackgroundResource(R.drawable.arrow_left);
			Button rightArrow = (Button)findViewById(R.id.rightarrow_btn);
			rightArrow.setBackgroundResource(R.drawable.arrow_right);
		}
	}
	
	 @Override
     public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 // Runs on every focus change, including after the options menu closes, and rebuilds the
		 // whole step UI each time. setProblemStepImage needs these views and sizes, so setupUI
		 // can only run after they are set.
		 mImageView_iv = (ImageView)findViewById(R.id.graphImage_iv);
		 view = (View)findViewById(R.id.imageborderframe_fl);
		 getDimentions();		 
		 minDisplayHeight = mImageHeight;
	     minDisplayWidth = mImageWidth;
	     // The starting step is whatever Constant.pageNumber holds, not necessarily 0.
	     mDescriptionPosition = Constant.pageNumber;
	     setupUI(mDescriptionPosition);
	 }
	
	//Menu
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // One item with empty text; its icon and the title "Menu" are then set on the returned
        // MenuItem.
        menu.add(0, APP_MENU, 0, "").setIcon(R.drawable.ic_menu).setTitle("Menu");
        // Keeps the current orientation fixed while the menu is open; onOptionsMenuClosed gives
        // control back to the sensor.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
        setMenuBackground();
        return true;
    }
	 private void setMenuBackground(){
		    // The factory is asked about every view this inflater creates; it handles only the
		    // internal icon menu item class and returns null for the rest, so normal inflation
		    // goes on.
		    getLayoutInflater().setFactory( new Factory() {

		        public View onCreateView( String name, Context context,
		                AttributeSet attrs ) {

		            if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ) {
		                try { // Ask our inflater to create the view
		                    LayoutInflater f = getLayoutInflater();
		                    // The item view is created here, with no prefix, so a reference to it
		                    // is kept for setting the text color.
		                    final View view = f.createView( name, null, attrs );
		                    // The text color is applied once the item view has been set up
		                    new Handler().post( new Runnable() {
		                        public void run() {
		                                // sets the text color
		                                ((TextView)view).setTextColor(Color.BLACK);
		                        }
		                    } );
		                    return view;
		                }
		                catch ( Exception e ) {
		                    // On an exception the stack trace is printed and null is returned,
		                    // leaving the view to default inflation.
		                    e.printStackTrace();
		                }
		            }
		            return null;
		        }
		    } );
		}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);      
           
            return true;
    }

    
    // Return a Boolean value when any menu item is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean returnValue;
        switch (item.getItemId()) {
       
        case APP_MENU:
	                // With CLEAR_TOP, if MenuScreenRevised is already in the task, the activities
	                // above it, this one included, are closed instead of a new copy being stacked
	                // on top.
	                Intent intent = new Intent(this, MenuScreenRevised.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
	                startActivity(intent);
	                returnValue = true;
	                break;
        default:
        		// Any other item gets the default handling.
        		returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }
    
    @Override
    public void onOptionsMenuClosed(Menu menu) {
    	super.onOptionsMenuClosed(menu);
        //orientation follows the sensor again
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
	
	/** Builds a text description of a touch event; the result is not used */
	private void dumpEvent(MotionEvent event) {
		// Indexed by the masked action code: codes 0 to 6 name the standard actions, the last
		// three are placeholders.
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
				"POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();	
		int action = event.getAction();
		// The low byte holds the action; the upper bits carry the pointer index of multi-touch
		// actions.
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_MASK);
			sb.append(")" );
		}
		sb.append("[" );
		// Adds each pointer as its index, pointer id and integer x,y, with semicolons between
		// pointers.
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#" ).append(i);
			sb.append("(pid " ).append(event.getPointerId(i));
			sb.append(")=" ).append((int) event.getX(i));
			sb.append("," ).append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";" );
		}
		sb.append("]" );
	}

	/**
	 * Swipe handler on the description card: a horizontal drag of more than 50 pixels between DOWN
	 * and UP changes the step. Dragging right goes back and dragging left goes forward; for
	 * example, DOWN at x=300 and UP at x=200 gives 300-200=100>50, so the next step is shown.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			dumpEvent(event);
			// The action is compared without masking, so multi-pointer actions match neither case.
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{
				mOldx = event.getX();
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				mNewx = event.getX();
				if((mNewx - mOldx)>50)
				{
					leftArrowClicked(view);
				}
				if((mOldx - mNewx)>50)
				{
					rightArrowClicked(view);
				}
				break;
			}
			}
			mDescription_tv.setMovementMethod(new ScrollingMovementMethod());
			// Returning false lets the TextView handle the touch itself as well, so its text can
			// still scroll.
			return false;
		}
	};
	/**
	 * X positions of the last DOWN and UP, shared by both swipe listeners.
	 */
	private float mNewx = 0;
	private float mOldx = 0;

	/**
	 * Same swipe rule on the image frame, but it returns true, so the frame consumes the gesture
	 * and keeps getting the events that follow DOWN.
	 */
	View.OnTouchListener mOnTouchListenerImage = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			dumpEvent(event);
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{
				mOldx = event.getX();
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				mNewx = event.getX();
				if((mNewx - mOldx)>50)
				{
					leftArrowClicked(view);
				}
				if((mOldx - mNewx)>50)
				{
					rightArrowClicked(view);
				}
				break;
			}
			}
			return true;
		}
	};
	
	/**
	 * The buttons call the navigation methods directly; the clicked view is not used.
	 */
	View.OnClickListener leftArrowListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			leftArrowFun();
		}
	};
	
	View.OnClickListener rightArrowListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			rightArrowFun();
		}
	};
	
}
