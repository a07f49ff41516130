/*
 * Shows the graph entries stored for the graph id passed in the launching intent, one at a time,
 * each as a picture with a scrolling description and a page indicator. onCreate loads the entry
 * list from GraphDal; onWindowFocusChanged then reads the image view's laid-out size and calls
 * setupUI, which must come after that because setGraphImage scales bitmaps to that size. Arrow
 * buttons and horizontal swipes on the description step mDescriptionPosition, mirrored into
 * Constant.pageNumber so the page survives recreation. The image listener pans and pinch-zooms
 * through the shared mMatrix, and a quick second tap opens a full-screen copy that a tap closes
 * again.
 */
package com.org.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.GraphDal;
import com.org.entity.GraphDetails;
import com.org.helper.MenuActivity;

import java.util.ArrayList;

public class ViewGraph extends MenuActivity {

	private static final String TAG = "View Graph";
	/**
	 * mMatrix is the live transform applied to the image after every touch event; mSavedMatrix is
	 * its snapshot at gesture start, so each move is recomputed from that snapshot rather than
	 * accumulated.
	 */
	private Matrix mMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	/**
	 * Switched between NONE, DRAG and ZOOM by the finger down and up events; ACTION_MOVE acts only
	 * in DRAG or ZOOM.
	 */
	private int mode = NONE;
	/**
	 * Upper zoom bound, set to 10 in init; mMinZoom below is set to 1.
	 */
	private float mMaxZoom;

	private float mMinZoom;
	/**
	 * start is where the first finger went down; mid is the pivot between two fingers for pinch
	 * zooming.
	 */
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the second finger went down; the current spacing divided by it gives the
	 * zoom ratio.
	 */
	private float mOldDist = 1f;
	private float mCurrentScale;// current scale factor
	/**
	 * Scratch buffer filled by Matrix.getValues and read with the MTRANS_X, MTRANS_Y and MSCALE_X
	 * indexes.
	 */
	private float[] mMatrixValues = new float[9];
	private GraphDal dbInstance;
	private ImageView mImageView_iv;
	private TextView mDescription_tv;
	private TextView mGraphTitle_tv;
	private TextView mPageIndicator_tv;
	/**
	 * Image view size captured in onWindowFocusChanged; it sizes the frame and the scaled bitmaps.
	 */
	private int mMinDisplayHeight;
	/**
	 * Bounds of the image view used to keep a panned image covering the view.
	 */
	private RectF mViewRect;
	private float mHeight = 0;// FullImage Height
	private float mCurrentHeight;// FullImage Height
	private float mWidth = 0;// FullImage Width
	private float mCurrentWidth;// FullImage Width
	private static float mScale;// Total zoom scale
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Index into mGraphDetails_al of the entry on screen, restored from Constant.pageNumber.
	 */
	private int mDescriptionPosition;
	private ArrayList<GraphDetails> mGraphDetails_al = new ArrayList<GraphDetails>();
	private String mGraphName;
	private int mGraphId;
	private LinearLayout mDescriptionLayout;
	/**
	 * Horizontal touch positions on the description at down and up, compared to detect a swipe.
	 */
	private float mNewx = 0, mOldx = 0;
	private LinearLayout mGraphLayout_ll;
	private String mGraphTitle = "";

	private int mMinDisplayWidth;
	private Bitmap mBitmap;
	/**
	 * Unscaled decoded picture, kept so full screen can rescale from the full-quality source
	 * rather than from mBitmap.
	 */
	private Bitmap mBitmapTemp;
	private DisplayMetrics mDisplay;
	/**
	 * 1 while the image frame is shown, 2 after a null location collapsed it, so the next real
	 * image restores the frame size.
	 */
	private int mImageAvailable = 1;
	/**
	 * Holds the image border frame hidden for a missing image; also passed to the arrow click
	 * methods, which do not use it.
	 */
	private View view;
	/**
	 * Static so full-screen mode outlives a recreated activity; onWindowFocusChanged reopens it.
	 */
	static boolean isFullScreen = false;
	private RelativeLayout mFullScreenLayout_rl;
	private ImageView mFullScreenView_iv;
	/**
	 * Time of every first-finger down on the image; ACTION_UP compares the last two entries to
	 * detect a double tap.
	 */
	private ArrayList<Long> mTime_al = new ArrayList<Long>();

	OnTouchListener mOntouchListenerView = new OnTouchListener() {

		@SuppressWarnings("static-access")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mImageView_iv = (ImageView) v;
			// MATRIX scale type is needed for setImageMatrix to affect drawing.
			mImageView_iv.setScaleType(ScaleType.MATRIX);

			// Masking strips the pointer index bits, so second-finger events match POINTER_DOWN
			// and POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// MotionEvent.ACTION_DOWN first finger down only
			case MotionEvent.ACTION_DOWN:
				mSavedMatrix.set(mMatrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				long lThisTime = System.currentTimeMillis();
				mTime_al.add(lThisTime);
				break;
			// MotionEvent.ACTION_UP first finger lifted; a quick second tap opens full screen
			case MotionEvent.ACTION_UP:
				// Compares this tap's down time with the previous one; under 500 ms counts as a
				// double tap. The 0 seeded by setupUI makes the first tap's gap huge, so it never
				// opens full screen.
				if ((mTime_al.get(mTime_al.size() - 1) - mTime_al.get(mTime_al
						.size() - 2)) < 500) {
					fullScreenImage();
				}
				break;
			// MotionEvent.ACTION_DOWN second finger down
			case MotionEvent.ACTION_POINTER_DOWN:
				mOldDist = spacing(event);
				// Spacings of 10 px or less are ignored so near-touching fingers don't give
				// erratic ratios.
				if (mOldDist > 10f) {
					mSavedMatrix.set(mMatrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			// MotionEvent.ACTION_UP second finger lifted
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			// MotionEvent.ACTION_MOVE first and second finger move
			case MotionEvent.ACTION_MOVE:

				// copy the matrix values for getting the current position and scale
				if (mode == DRAG) {
					// Restoring the gesture-start matrix makes the translation below relative to
					// where the finger went down.
					mMatrix.set(mSavedMatrix);
					mMatrix.getValues(mMatrixValues);
					float lCurrentY = mMatrixValues[mMatrix.MTRANS_Y];// Vertical
																		// shift
					float lCurrentX = mMatrixValues[mMatrix.MTRANS_X];// Horizontal
																		// shift
					float lCurrentScale = mMatrixValues[mMatrix.MSCALE_X];
					// At scale 1 the image fits the view exactly, so panning is refused and any
					// offset reset.
					if (lCurrentScale != 1) {

						// Scaled image size; mHeight and mWidth equal the view size set in init,
						// since the bitmap nearly fills the view.
						mCurrentHeight = mHeight * lCurrentScale;
						mCurrentWidth = mWidth * lCurrentScale;

						// distance moved since the finger went down
						float lTranslateX = event.getX() - start.x;
						float lTranslatey = event.getY() - start.y;

						// new position after the current image is being
						// drawn(X)
						float lNewPositionX = (lCurrentX + lTranslateX);

						// new position after the current image is being
						// drawn(Y)
						float lNewPositionY = (lCurrentY + lTranslatey);

						RectF lImgRect = new RectF(lNewPositionX,
								lNewPositionY, lNewPositionX + mCurrentWidth,
								lNewPositionY + mCurrentHeight);

						// check if the new image area is exceeding the
						// limits of the view area
						float lTop = Math.min(mViewRect.bottom
								- lImgRect.bottom, mViewRect.top - lImgRect.top);
						float lBottom = Math.max(mViewRect.bottom
								- lImgRect.bottom, mViewRect.top - lImgRect.top);// negative
						float lLeft = Math.min(mViewRect.left - lImgRect.left,
								mViewRect.right - lImgRect.right);
						float lRight = Math.max(mViewRect.left - lImgRect.left,
								mViewRect.right - lImgRect.right);// negative

						// Worked case, view 0..400 and image 800 tall: a new top of 50 gives gaps
						// -450 and -50, so -50 is added and the top snaps to 0; a new top of -500
						// gives 100 and 500, so 100 is added and the bottom lands on 400.
						if (lTop > 0) {
							lTranslatey = lTranslatey + lTop;
						}
						if (lBottom < 0) {
							lTranslatey = lTranslatey + lBottom;
						}
						if (lLeft > 0) {
							lTranslateX = lTranslateX + lLeft;
						}
						if (lRight < 0) {
							lTranslateX = lTranslateX + lRight;
						}

						// move the image within the limits
						mMatrix.postTranslate(lTranslateX, lTranslatey);

					} else {
						mMatrix.setTranslate(0, 0);
					}
				} else if (mode == ZOOM) {// pinch zooming
					float newDist = spacing(event);
					if (newDist > 10f) {
						mMatrix.set(mSavedMatrix);
						// Ratio of current to initial spacing, e.g. 200 px now over 100 px at
						// start gives 2, zooming in; below 1 zooms out.
						mScale = newDist / mOldDist;// setting the scaling
													// of the
						// matrix...if scale
						// > 1 means zoom in...if
						// scale < 1 means zoom
						// out
						mMatrix.getValues(mMatrixValues);
						mCurrentScale = mMatrixValues[mMatrix.MSCALE_X];
						// Keeps the total scale within limits: current scale 4 and ratio 3 would
						// give 12, so the ratio becomes 10/4 = 2.5.
						if (mScale * mCurrentScale > mMaxZoom) { // checking
																	// for
																	// Maximum
																	// Zoom
																	// Area
							mScale = mMaxZoom / mCurrentScale;
						} else if (mScale * mCurrentScale < mMinZoom) { // check
																		// for
																		// minimum
																		// zoom
																		// area
							defaultImageState();
						}

						// Scales about the finger midpoint; after a below-minimum reset mScale is
						// 1, so the image stays at its default state.
						mMatrix.postScale(mScale, mScale, mid.x, mid.y);
					}
				}
				break;
			}
			// Applied on every event, including down and up, so the view always shows mMatrix.
			mImageView_iv.setImageMatrix(mMatrix);
			// Returning true consumes the stream so later move and up events keep arriving.
			return true;
		}
	};

	/**
	 * Any touch on the description first resets the image zoom; a horizontal swipe of more than 50
	 * px pages, rightward to the previous entry and leftward to the next.
	 */
	OnTouchListener mOnTouchListenerDesc = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			defaultImageState();
			mImageView_iv.setImageMatrix(mMatrix);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mOldx = event.getX();
				break;
			}
			case MotionEvent.ACTION_UP: {
				mNewx = event.getX();
				if (mNewx - mOldx > 50) {
					leftArrowClicked(view);
				}
				if (mOldx - mNewx > 50) {
					rightArrowClicked(view);

				}
				break;
			}
			}
			// Returning false leaves the event to the text view, so its ScrollingMovementMethod
			// still scrolls.
			return false;
		}
	};

	View.OnClickListener leftArrowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			leftArrowFun();
		}
	};

	View.OnClickListener rightArrowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rightArrowFun();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_graph);
		dbInstance = new GraphDal(this);
		// View sizes are not known yet, so building the page is deferred to onWindowFocusChanged.
		fetchGraphDetails();
		mImageView_iv = (ImageView) findViewById(R.id.graphImage_iv);
		mDescription_tv = (TextView) findViewById(R.id.description_tv);
		mFullScreenView_iv = (ImageView) findViewById(R.id.fullScreenView_iv);
		mFullScreenLayout_rl = (RelativeLayout) findViewById(R.id.fullScreenLayout_rl);
	}

	/**
	 * fetchGraphDetails() method initialises and retrieves the values from the
	 * db based on the id of the graph selected
	 */
	private void fetchGraphDetails() {
		getDBInstance();
		Intent intent = getIntent();
		// Falls back to id 0 when the extra is absent.
		mGraphId = intent.getIntExtra("graphId", 0);
		mGraphTitle = intent.getStringExtra("TOPICNAME");
		mGraphDetails_al = dbInstance.getGraphDetails(ViewGraph.this, mGraphId);
		// Needs at least one entry; get on an empty list throws.
		mGraphName = mGraphDetails_al.get(mDescriptionPosition)
				.getmGraphDetailLocation();
	}

	private void getDBInstance() {
	}

	/**
	 * setupUI method initialises the listeners for all the components in
	 * graphview and assigns values to them
	 */
	public void setupUI(int descriptionPosition) {

		mDisplay = new DisplayMetrics();
		// Screen metrics size the full-screen bitmap.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
		resetIndicators();
		// Seed tap time so the first ACTION_UP finds two entries.
		mTime_al.add(0L);
		mGraphLayout_ll = (LinearLayout) findViewById(R.id.graphlayout_ll);
		int orientation = getResources().getConfiguration().orientation;
		// Both orientations give the frame the image view's size with 5 px margins.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mMinDisplayWidth, mMinDisplayHeight);
			lp.setMargins(5, 5, 5, 5);
			FrameLayout imageFrame_fl = (FrameLayout) findViewById(R.id.imageframe_fl);
			imageFrame_fl.setLayoutParams(lp);
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mMinDisplayWidth, mMinDisplayHeight);
			lp.setMargins(5, 5, 5, 5);
			FrameLayout imageFrame_fl = (FrameLayout) findViewById(R.id.imageframe_fl);
			imageFrame_fl.setLayoutParams(lp);
		}

		mGraphName = mGraphDetails_al.get(descriptionPosition)
				.getmGraphDetailLocation();
		mGraphTitle_tv = (TextView) findViewById(R.id.graphTitle_tv);
		mGraphTitle_tv.setText(mGraphTitle);
		setGraphImage(mGraphName);
		mPageIndicator_tv = (TextView) findViewById(R.id.pageIndicator_tv);
		mPageIndicator_tv.setText((descriptionPosition + 1) + "/"
				+ mGraphDetails_al.size());
		mDescription_tv = (TextView) findViewById(R.id.description_tv);
		// initializeCard replaces the description text view, so the text is set on the new one
		// afterwards.
		initializeCard();
		mDescription_tv.setText(mGraphDetails_al.get(descriptionPosition)
				.getmGraphDetailDesc());

		Button mLeftarrow_btn = (Button) findViewById(R.id.leftarrow_btn);
		mLeftarrow_btn.setOnClickListener(leftArrowListener);

		Button mRightarrow_btn = (Button) findViewById(R.id.rightarrow_btn);
		mRightarrow_btn.setOnClickListener(rightArrowListener);

		ImageView mFullScreenView_iv = (ImageView) findViewById(R.id.fullScreenView_iv);
		// A tap on the full-screen image returns to the normal page.
		mFullScreenView_iv.setOnClickListener(fullScreenView);
	}

	/**
	 * setGraphImage method sets the graph picture based on the selected graph
	 * 
	 * @param mImageLocation
	 *            This value from the db is based on the location of the image
	 */
	public void setGraphImage(String mImageLocation) {

		// A null location shows no picture: the no_image drawable is scaled to 1x1, the border
		// frame collapsed to 0x0 and hidden, and mImageAvailable set to 2.
		if (mImageLocation == null) {
			String fileName = "no_image";
			String[] tempName = fileName.split("\\.");
			int lGraphPath = ViewGraph.this.getResources().getIdentifier(
					"drawable/"

							+ tempName[0].toLowerCase()
									.replaceAll(" ", "")
									.replaceAll("-", "_").trim(), null,
					getPackageName());
			mImageView_iv = (ImageView) findViewById(R.id.graphImage_iv);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					0, 0);
			LinearLayout lImagebordeframe_ll = (LinearLayout) findViewById(R.id.imageborderframe_fl);
			lImagebordeframe_ll.setLayoutParams(lp);
			mBitmapTemp = BitmapFactory.decodeResource(getResources(),
					lGraphPath);
			mBitmap = Bitmap.createScaledBitmap(mBitmapTemp, 1, 1, true);
			mImageView_iv.setImageBitmap(mBitmap);
			mImageView_iv.setImageMatrix(mMatrix);
			view = findViewById(R.id.imageborderframe_fl);
			view.setVisibility(view.INVISIBLE);
			mImageAvailable = 2;

		} else {
			if (mImageAvailable == 2) {
				LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(
						mMinDisplayWidth + 30, mMinDisplayHeight + 30);
				LinearLayout lImagebordeframe_ll = (LinearLayout) findViewById(R.id.imageborderframe_fl);
				lImagebordeframe_ll.setLayoutParams(lpll);
				view.setVisibility(view.VISIBLE);
				mImageAvailable = 1;
			}

			// Resource name is the part before the first dot, lowercased, spaces removed and
			// hyphens turned into underscores, e.g. "Sales-Chart 1.png" becomes "sales_chart1".
			String[] lTempName = mImageLocation.split("\\.");
			int lGraphPath = ViewGraph.this.getResources().getIdentifier(
					"drawable/"

							+ lTempName[0].toLowerCase().replaceAll(" ", "")
									.replaceAll("-", "_").trim(), null,
					getPackageName());
			mImageView_iv = (ImageView) findViewById(R.id.graphImage_iv);
			mImageView_iv.setOnTouchListener(mOntouchListenerView);
			mBitmapTemp = BitmapFactory.decodeResource(getResources(),
					lGraphPath);
			// Bitmap is 10 px smaller than the view each way, e.g. a 300x200 view gives 290x190.
			mBitmap = Bitmap.createScaledBitmap(mBitmapTemp,
					mMinDisplayWidth - 10, mMinDisplayHeight - 10, true);
			mImageView_iv.setImageBitmap(mBitmap);
			mImageView_iv.setImageMatrix(mMatrix);
			// Refreshes zoom limits and the pan bounds for the new picture.
			init();
		}
	}

	/**
	 * 
	 * fullScreenImage method shows the graph in full screen when the user
	 * double taps the graph image
	 * 
	 */
	private void fullScreenImage() {

		// Arrows are greyed and disabled while full screen is shown, so paging cannot change the
		// image underneath.
		Button leftArrow = (Button) findViewById(R.id.leftarrow_btn);
		leftArrow.setBackgroundResource(R.drawable.arrow_left_disabled);
		Button rightArrow = (Button) findViewById(R.id.rightarrow_btn);
		rightArrow.setBackgroundResource(R.drawable.arrow_right_disabled);

		leftArrow = (Button) findViewById(R.id.leftarrow_btn);
		leftArrow.setEnabled(false);
		rightArrow = (Button) findViewById(R.id.rightarrow_btn);
		rightArrow.setEnabled(false);
		mGraphLayout_ll.setVisibility(View.GONE);
		mFullScreenLayout_rl.setVisibility(View.VISIBLE);
		// Rescaled from the unscaled source to the screen width and the screen height less twice
		// the title height, e.g. 480x800 with a 40 px title gives 480x720.
		Bitmap lBitmapTemp = Bitmap.createScaledBitmap(mBitmapTemp,
				mDisplay.widthPixels, mDisplay.heightPixels
						- (mGraphTitle_tv.getHeight() * 2), true);
		mFullScreenView_iv.setImageBitmap(lBitmapTemp);
		isFullScreen = true;
	}

	/**
	 * initializeCard sets the View to display the data related to the image
	 */
	private void initializeCard() {

		mDescriptionLayout = (LinearLayout) findViewById(R.id.descriptionlayout_ll);
		if (mDescriptionLayout != null) {
			// Old description view is dropped; a fresh one is built for each page, so the in
			// animation runs on new text.
			mDescriptionLayout.removeAllViews();
		}
		mDescription_tv = new TextView(ViewGraph.this);
		mDescription_tv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mDescription_tv.setTextColor(Color.BLACK);
		mDescription_tv.setPadding(5, 5, 5, 5);
		mDescription_tv.setTextSize(16);
		mDescription_tv.setMovementMethod(new ScrollingMovementMethod());
		mDescription_tv.setOnTouchListener(mOnTouchListenerDesc);
		// Font is loaded from assets on every call, once per page change.
		Typeface face = Typeface.createFromAsset(getAssets(),"OpenSans-Regular.ttf");
		mDescription_tv.setTypeface(face);
		mDescription_tv.setLineSpacing(8, 1);
		mDescriptionLayout.addView(mDescription_tv);
	}

	public void leftArrowClicked(View v) {
		leftArrowFun();
	}

	public void rightArrowClicked(View v) {
		rightArrowFun();
	}

	public void cancelFullScreen(View v) {

	}

	OnClickListener fullScreenView = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mGraphLayout_ll.setVisibility(View.VISIBLE);
			mFullScreenLayout_rl.setVisibility(View.GONE);
			isFullScreen = false;
			// Clearing the tap history stops the next single tap from pairing with taps made
			// before full screen.
			mTime_al.clear();
			mTime_al.add(0L);
			Button leftArrow = (Button) findViewById(R.id.leftarrow_btn);
			leftArrow.setEnabled(true);

			Button rightArrow = (Button) findViewById(R.id.rightarrow_btn);
			rightArrow.setEnabled(true);
			// Reapplies arrow images for the current position after full screen greyed both.
			resetIndicators();

		}
	};

	private void leftArrowFun() {
		// Stops at the first entry; the button stays clickable but does nothing there.
		if (mDescriptionPosition > 0) {
			mDescriptionPosition--;

			resetIndicators();
			// Stored so onWindowFocusChanged brings back this page.
			Constant.pageNumber = mDescriptionPosition;
			// The out animation starts on the old view just before initializeCard replaces it; the
			// in animation runs on the new view.
			mDescription_tv.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_right_out));

			initializeCard();
			mDescription_tv
					.setText(mGraphDetails_al.get(mDescriptionPosition)
							.getmGraphDetailDesc());

			setGraphImage(mGraphDetails_al.get(mDescriptionPosition)
					.getmGraphDetailLocation());
			mDescription_tv.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_right_in));

			mPageIndicator_tv.setText((mDescriptionPosition + 1) + "/"
					+ mGraphDetails_al.size());

		}
	}

	private void rightArrowFun() {
		// Stops at the last entry.
		if (mDescriptionPosition < (mGraphDetails_al.size() - 1)) {
			mDescriptionPosition++;

			resetIndicators();
			Constant.pageNumber = mDescriptionPosition;
			mDescription_tv.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_left_out));

			initializeCard();
			mDescription_tv
					.setText(mGraphDetails_al.get(mDescriptionPosition)
							.getmGraphDetailDesc());

			setGraphImage(mGraphDetails_al.get(mDescriptionPosition)
					.getmGraphDetailLocation());
			mDescription_tv.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_left_in));

			mPageIndicator_tv.setText((mDescriptionPosition + 1) + "/"
					+ mGraphDetails_al.size());

		}
	}

	/**
	 * Changes only the arrow images, not their enabled state; with a single entry position 0 takes
	 * the first branch, so the right arrow looks active.
	 */
	private void resetIndicators() {

		if (mDescriptionPosition == 0) {
			Button leftArrow = (Button) findViewById(R.id.leftarrow_btn);
			leftArrow.setBackgroundResource(R.drawable.arrow_left_disabled);
			Button rightArrow = (Button) findViewById(R.id.rightarrow_btn);
			rightArrow.setBackgroundResource(R.drawable.arrow_right);
		} else if (mDescriptionPosition == (mGraphDetails_al.size() - 1)) {
			Button rightArrow = (Button) findViewById(R.id.rightarrow_btn);
			rightArrow.setBackgroundResource(R.drawable.arrow_right_disabled);
			Button leftArrow = (Button) findViewById(R.id.leftarrow_btn);
			leftArrow.setBackgroundResource(R.drawable.arrow_left);
		} else {

			Button leftArrow = (Button) findViewById(R.id.leftarrow_btn);
			leftArrow.setBackgroundResource(R.drawable.arrow_left);

			Button rightArrow = (Button) findViewById(R.id.rightarrow_btn);
			rightArrow.setBackgroundResource(R.drawable.arrow_right);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on focus gain and loss alike; each call re-reads the laid-out size and rebuilds the
		// page from it.
		mMinDisplayHeight = mImageView_iv.getHeight();
		mMinDisplayWidth = mImageView_iv.getWidth();
		mDescriptionPosition = Constant.pageNumber;
		setupUI(mDescriptionPosition);
		init();
		// open the full screen image if user preesed before
		if (isFullScreen) {
			// Reopens full screen when the static flag survived recreation.
			fullScreenImage();
		}
	}

	// Code for zooming the whole image//

	// Initialisation of default values for zooming and panning
	private void init() {
		mMaxZoom = 10f;
		mMinZoom = 1.0f;
		// Zoom bounds use the view size because the bitmap is scaled to nearly that size.
		mHeight = mMinDisplayHeight;
		Drawable d = mImageView_iv.getDrawable();
		int iHeight = d.getIntrinsicHeight();
		mWidth = mMinDisplayWidth;
		Drawable d1 = mImageView_iv.getDrawable();
		int iWidth = d1.getIntrinsicWidth();
		// Pan bounds are the image view's own area at its current size.
		mViewRect = new RectF(0, 0, mImageView_iv.getWidth(),
				mImageView_iv.getHeight());
	}

	// sets image to the default state in the view
	private void defaultImageState() {
		// setTranslate replaces the whole matrix, dropping any scale and returning to identity.
		mMatrix.setTranslate(0, 0);
		mScale = 1.0f;
	}

	// Determine the space between the first two fingers
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance, e.g. fingers at (0,0) and (30,40) are 50 px apart.
		return FloatMath.sqrt(x * x + y * y);
	}

	// Calculate the mid point of the first two fingers
	private void midPoint(PointF point, MotionEvent event) {
		// Midpoint averages the two positions, e.g. (0,0) and (30,40) give (15,20).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

}
