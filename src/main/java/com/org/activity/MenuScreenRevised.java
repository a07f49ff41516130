/*
 * Main menu screen of the study app. It picks a portrait or landscape layout, titles the book as
 * Macro or Micro from saved preferences, and sends a tap on any menu icon or its label to the
 * matching activity. The info icon flips outerlayout in two animated halves to an about panel with
 * four tabs (publisher, app, credits, feedback), swapping which panel is visible at the midpoint.
 * State is shared through flip and mSelectedTab: SwapViews toggles flip, the tab methods set
 * mSelectedTab, and both are saved in onSaveInstanceState and restored in onCreate, while back
 * presses and the options menu read flip. setupUI must run before any tab method, because it
 * assigns the views those methods touch.
 */
package com.org.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuScreenRevised extends Activity implements
		View.OnClickListener {
	/**
	 * Options menu item ids; Menu.FIRST and Menu.FIRST + 1 stay distinct, so onOptionsItemSelected
	 * can tell Settings from Search.
	 */
	private static final int APP_SETTINGS = Menu.FIRST;
	private static final int APP_SEARCH = Menu.FIRST + 1;
	/**
	 * Both halves of the flip animation are reloaded on every applyRotation call. DisplayNextView
	 * compares against animation_to_middle by reference to know which half has ended.
	 */
	private Animation animation_to_middle;
	private Animation animation_from_middle;
	private Linkify.TransformFilter mentionFilter = null;
	private Pattern pattern;
	private Pattern patternFeedbackSurvey;
	private TextView aboutUsTitle;
	private TextView aboutMHEtv;
	private ScrollView aboutMheScroll;
	private ScrollView aboutAppScroll;
	private ScrollView aboutCreditScroll;
	private ScrollView aboutFeedbackScroll;
	private Button aboutMheBtn;
	private Button aboutAppBtn;
	private Button aboutCreditBtn;
	private Button aboutFeedbackBtn;
	private TextView aboutCredittv;
	private TextView feedbacktv;
	/**
	 * 0 while the menu side shows and 1 while the about side shows. Only SwapViews changes it, and
	 * onBackPressed, onPrepareOptionsMenu and onSaveInstanceState all read it.
	 */
	private int flip = 0;
	private LinearLayout outerlayout;
	private WebView appWebView;
	/**
	 * Starts at 1, so a fresh screen that is flipped shows the publisher tab. Each tab method
	 * overwrites it with its own number.
	 */
	private int mSelectedTab = 1;
	private boolean isBackOfCardShowing = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Orientation decides between two layouts, which must share the same view ids, since
		// everything below looks views up by id.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.potrait_menu_screen);
		} else {
			setContentView(R.layout.landscape_menu_screen);
		}
		
		// On a first launch savedInstanceState is null, so getInt throws. The catch leaves the
		// defaults flip = 0 and mSelectedTab = 1 in place, and the menu side shows.
		try{
			flip = savedInstanceState.getInt("flip");//	0 for false and 1 for true
			mSelectedTab = savedInstanceState.getInt("selectedtab");//1 for publisher, 2 for app, 3 for credits & 4 for feedback section
		}catch(Exception e){
			e.printStackTrace();
		}
		// Must come before the restore below, since mheListenerFun and the other tab methods use
		// fields that setupUI assigns through InitializeVariables.
		setupUI();

		// Restores the about side without animation after recreation, for example a rotation while
		// flipped, then reselects the saved tab. Any value other than 1 to 4 keeps the default
		// publisher tab set by OnClickListeners.
		if (flip == 1) {
			((LinearLayout) findViewById(R.id.menulayout_ll))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.aboutus_ll))
					.setVisibility(View.VISIBLE);
			if (mSelectedTab == 1) {
				mheListenerFun();
			}
			if (mSelectedTab == 2) {
				appListenerFun();
			}

			if (mSelectedTab == 3) {
				creditListenerFun();
			}

			if (mSelectedTab == 4) {
				feedbackListenerFun();
			}
		} else {
			((LinearLayout) findViewById(R.id.menulayout_ll))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.aboutus_ll))
					.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are stored as ints under the keys that onCreate reads back.
		outState.putInt("flip", this.flip);
		outState.putInt("selectedtab", this.mSelectedTab);
	}

	private void setupUI() {
		TextView lBooktitle_tv = (TextView) findViewById(R.id.selectbook_tv);
		// The title suffix comes from getBookType, so it reflects the preference as it stands when
		// the screen is built.
		lBooktitle_tv.setText("Schiller 13e "+ getBookType());
		((TextView) findViewById(R.id.tv_menu_cards)).setTypeface(Typeface
				.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
		((TextView) findViewById(R.id.tv_menu_graphs)).setTypeface(Typeface
				.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
		((TextView) findViewById(R.id.tv_menu_mathreview)).setTypeface(Typeface
				.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
		((TextView) findViewById(R.id.tv_menu_chaptersummary))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"OpenSans-Regular.ttf"));
		((TextView) findViewById(R.id.tv_menu_quiz)).setTypeface(Typeface
				.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
		((TextView) findViewById(R.id.tv_menu_games)).setTypeface(Typeface
				.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
		((TextView) findViewById(R.id.tv_menu_mistakes)).setTypeface(Typeface
				.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
		((TextView) findViewById(R.id.tv_menu_saved_items))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"OpenSans-Regular.ttf"));

		((TextView) findViewById(R.id.tv_menu_mgh_store)).setTypeface(Typeface
				.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));

		
		// Each menu entry has both an icon and a text label, and both are routed to this
		// activity's onClick. The switch there pairs them into one case each.
		findViewById(R.id.tv_menu_cards).setOnClickListener(this);
		findViewById(R.id.tv_menu_graphs).setOnClickListener(this);
		findViewById(R.id.tv_menu_mathreview).setOnClickListener(this);
		findViewById(R.id.tv_menu_chaptersummary).setOnClickListener(this);
		findViewById(R.id.tv_menu_quiz).setOnClickListener(this);
		findViewById(R.id.tv_menu_games).setOnClickListener(this);
		findViewById(R.id.tv_menu_mistakes).setOnClickListener(this);
		findViewById(R.id.tv_menu_saved_items).setOnClickListener(this);
		findViewById(R.id.tv_menu_mgh_store).setOnClickListener(this);
		// outerlayout is the view the flip animation runs on, so it must be assigned before
		// applyRotation can be called.
		outerlayout=(LinearLayout)findViewById(R.id.outermenu_ll);
		((LinearLayout) findViewById(R.id.aboutus_ll))
				.setVisibility(View.GONE);

		ImageView cardMenu_iv = (ImageView) findViewById(R.id.menu_cards);
		cardMenu_iv.setOnClickListener(this);

		ImageView graphMenu_iv = (ImageView) findViewById(R.id.menu_graphs);
		graphMenu_iv.setOnClickListener(this);

		ImageView mathMenu_iv = (ImageView) findViewById(R.id.menu_mathreview);
		mathMenu_iv.setOnClickListener(this);

		ImageView ChapSummaryMenu_iv = (ImageView) findViewById(R.id.menu_chaptersummary);
		ChapSummaryMenu_iv.setOnClickListener(this);

		ImageView quizMenu_iv = (ImageView) findViewById(R.id.menu_quiz);
		quizMenu_iv.setOnClickListener(this);

		ImageView gameMenu_iv = (ImageView) findViewById(R.id.menu_games);
		gameMenu_iv.setOnClickListener(this);

		ImageView mistakeMenu_iv = (ImageView) findViewById(R.id.menu_mistakes);
		mistakeMenu_iv.setOnClickListener(this);

		ImageView savedStudyMenu_iv = (ImageView) findViewById(R.id.menu_savedstudy);
		savedStudyMenu_iv.setOnClickListener(this);

		ImageView mghStoreMenu_iv = (ImageView) findViewById(R.id.menu_mghstore);
		mghStoreMenu_iv.setOnClickListener(this);

		ImageView info_iv = (ImageView) findViewById(R.id.info_iv);
		info_iv.setOnClickListener(this);

		// Runs before OnClickListeners, which uses the tab buttons and scroll views that
		// InitializeVariables looks up.
		InitializeVariables();
		OnClickListeners();

	}

	/**
	 * Dispatches by view id, where each icon id and label id fall through to the same target. Ids
	 * not listed, such as the tab buttons that have their own listeners, reach the empty default.
	 */
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.menu_cards:
		case R.id.tv_menu_cards:
			startActivity(new Intent(this, SelectChapterForFlashCard.class));
			break;
		case R.id.menu_graphs:
		case R.id.tv_menu_graphs:
			startActivity(new Intent(this, PickTopic.class));
			break;
		case R.id.menu_mathreview:
		case R.id.tv_menu_mathreview:
			Intent newIntent = new Intent(this, MathReviewTopic.class);
			newIntent.putExtra("topicSub", "Math");
			// "Math" goes both as an intent extra and into the static Constant.topicSub, so the
			// next screen can read either source.
			Constant.topicSub = "Math";
			startActivity(newIntent);
			break;
		case R.id.menu_chaptersummary:
		case R.id.tv_menu_chaptersummary:
			startActivity(new Intent(this, PickChaptersforSummaryList.class));
			break;
		case R.id.menu_quiz:
		case R.id.tv_menu_quiz:
			startActivity(new Intent(this, SelectQuizType.class));
			break;
		case R.id.menu_games:
		case R.id.tv_menu_games:
			startActivity(new Intent(this, selectChaptersForMemoGame.class));
			break;
		case R.id.menu_mistakes:
		case R.id.tv_menu_mistakes:
			startActivity(new Intent(this, MPChapterList.class));
			break;
		case R.id.menu_savedstudy:
		case R.id.tv_menu_saved_items:
			startActivity(new Intent(this, SavedStudyItem.class));
			break;

		case R.id.menu_mghstore:
		case R.id.tv_menu_mgh_store:
			startActivity(new Intent(this, InappBookSelection.class));
			break;

		// Either way a tap starts the flip. SwapViews reads flip to decide which side becomes
		// visible.
		case R.id.info_iv:
			if (flip == 0) {
				applyRotation();
			} else {
				applyRotation();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// On the menu side, back leaves as usual. On the about side it flips back to the menu
		// instead of finishing.
		if (flip == 0)
			super.onBackPressed();
		else {
			applyRotation();
		}
	}

	/**
	 * Reads CURRENT_TYPE from the private CURRENT_TYPE_FOR_APP preferences, defaulting to 0. Only
	 * a value equal to Constant.MACRO gives "Macro"; any other value, including a missing key,
	 * gives "Micro".
	 */
	private String getBookType() {
		SharedPreferences lprefs = getSharedPreferences("CURRENT_TYPE_FOR_APP",
				Context.MODE_PRIVATE);
		int bookType = lprefs.getInt("CURRENT_TYPE", 0);
		return bookType == Constant.MACRO ? "Macro" : "Micro";
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Items are added with an empty title that setTitle then replaces, and both sit in group 0
		// with order 0.
		menu.add(0, APP_SEARCH, 0, "")
				.setIcon(R.drawable.ic_menu_search)
				.setTitle("Search");
		menu.add(0, APP_SETTINGS, 0, "")
				.setIcon(R.drawable.ic_menu_settings)
				.setTitle("Settings");
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning false while flipped keeps the options menu from showing on the about side.
		return flip == 0;
	}

	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Settings opens MainScreen and finishes this screen, so back from there does not return
		// here. Search leaves this screen on the stack.
		case APP_SETTINGS:
			startActivity(new Intent(this, MainScreen.class));
			MenuScreenRevised.this.finish();
			return true;
		case APP_SEARCH:
			startActivity(new Intent(this, UniversalSearchListActivity.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Listener for the first half of the flip. Its constructor argument is not kept.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private DisplayNextView(int position) {
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// Only the end of the first half triggers the swap. Posting SwapViews to outerlayout
			// runs it on a later turn of the UI thread's message loop, after this callback
			// returns.
			if (animation == animation_to_middle) {
				if (isBackOfCardShowing) {
					outerlayout.post(new SwapViews(0));

				} else {
					outerlayout
							.post(new SwapViews(0));
				}

				// Clears the finished first half before starting the second half on the same view.
				outerlayout.clearAnimation();
				outerlayout.setAnimation(animation_from_middle);
				outerlayout.startAnimation(animation_from_middle);
				animation_from_middle.setDuration(300);
			} else {
				// For any other animation reported here, isBackOfCardShowing is inverted.
				// SwapViews does not read this flag.
				isBackOfCardShowing = !isBackOfCardShowing ? true : false;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Runs at the midpoint of a flip. It swaps the visibility of the two panels and toggles flip,
	 * so a second flip reverses the first.
	 */
	private final class SwapViews implements Runnable {
		public SwapViews(int position) {
		}

		public void run() {

			// When flip is 0, the menu is hidden and the about panel shown. When flip is 1, the
			// reverse happens.
			if (flip == 0) {

				outerlayout
						.setAnimation(animation_from_middle);
				outerlayout.startAnimation(animation_from_middle);
				((LinearLayout) findViewById(R.id.menulayout_ll))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.aboutus_ll))
						.setVisibility(View.VISIBLE);

			} else {
				outerlayout
						.setAnimation(animation_from_middle);
				outerlayout.startAnimation(animation_from_middle);
				((LinearLayout) findViewById(R.id.menulayout_ll))
						.setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.aboutus_ll))
						.setVisibility(View.GONE);
			}
			outerlayout.setAnimation(animation_from_middle);
			outerlayout.startAnimation(animation_from_middle);
			// Toggling comes last because the visibility choice above must see the value from
			// before the flip. For example, 0 shows the about panel and then becomes 1.
			if (flip == 0) {
				flip = flip + 1;
			} else {
				flip = 0;
			}
		}
	}

	/**
	 * Reloads both halves, sets the first half to 300 ms and starts it on outerlayout. The
	 * DisplayNextView listener then starts the swap when that half ends.
	 */
	private void applyRotation() {
		animation_to_middle = AnimationUtils.loadAnimation(this,
				R.anim.to_middle);
		animation_from_middle = AnimationUtils.loadAnimation(this,
				R.anim.from_middle);
		animation_to_middle.setDuration(300);
		outerlayout.setAnimation(animation_to_middle);
		outerlayout.startAnimation(animation_to_middle);
		animation_to_middle.setAnimationListener(new DisplayNextView(0));
	}

	/**
	 * Looks up the about panel's views and fills their content once: the tab buttons, the four
	 * scroll views, the app page in a WebView and three linkified text views.
	 */
	private void InitializeVariables() {
		aboutMheBtn = (Button) findViewById(R.id.mhe);
		aboutAppBtn = (Button) findViewById(R.id.app);
		aboutCreditBtn = (Button) findViewById(R.id.credit);
		aboutFeedbackBtn = (Button) findViewById(R.id.feedback);

		aboutMheScroll = (ScrollView) findViewById(R.id.mhescroll);

		aboutAppScroll = (ScrollView) findViewById(R.id.appscroll);
		aboutCreditScroll = (ScrollView) findViewById(R.id.creditscroll);
		aboutFeedbackScroll = (ScrollView) findViewById(R.id.feedbackscroll);
		
		// App description for the second tab

		appWebView = (WebView) findViewById(R.id.appWebView);
		// The app description is a bundled asset page. A transparent background lets the panel's
		// own background show through.
		appWebView.loadUrl("file:///android_asset/AboutSchillerApp.html");
		appWebView.setBackgroundColor(Color.TRANSPARENT);

		// One size is used both as the WebView default font size and as the text size of the three
		// TextViews below.
		int fontSize = 15;
		WebSettings websetting = appWebView.getSettings();
		websetting.setDefaultFontSize(fontSize);
		websetting
				.setFixedFontFamily("OpenSans-Regular.ttf");

		aboutUsTitle = (TextView) findViewById(R.id.aboutUsTitle_tv);
		aboutUsTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf"));
		aboutUsTitle.setLineSpacing(8, 1);

		aboutUsTitle.setText("Information About Acme Learning");
		// Each occurrence of the catalog address in the publisher text becomes a link. Because the
		// matched text already begins with the scheme string, the link points to that address.
		String url = "http://catalogs.example/home.do";
		pattern = Pattern
				.compile("http://catalogs.example/home.do");
		aboutMHEtv = (TextView) findViewById(R.id.aboutmhe);
		aboutMHEtv.setTextSize(fontSize);
		aboutMHEtv.setTypeface(null, Typeface.NORMAL);
		aboutMHEtv.setLineSpacing(8, 1);
		aboutMHEtv.setText(R.string.aboutMHE);
		// LinkMovementMethod is what makes the linked spans respond to taps in a plain TextView.
		aboutMHEtv.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(aboutMHEtv, pattern, url);

		aboutCredittv = (TextView) findViewById(R.id.info_credittv);
		aboutCredittv.setTypeface(null, Typeface.NORMAL);
		aboutCredittv.setTextSize(fontSize);
		aboutCredittv.setLineSpacing(8, 1);
		aboutCredittv.setText(R.string.aboutCredit);
		aboutCredittv.setMovementMethod(LinkMovementMethod.getInstance());

		feedbacktv = (TextView) findViewById(R.id.feedbacktv);
		feedbacktv.setTextSize(fontSize);
		feedbacktv.setTypeface(null, Typeface.NORMAL);
		feedbacktv.setLineSpacing(8, 1);
		feedbacktv.setText(R.string.aboutFeedback);
		feedbacktv.setMovementMethod(LinkMovementMethod.getInstance());
		patternFeedbackSurvey = Pattern.compile("survey");

		// Every "survey" match links to the feedback survey
		mentionFilter = new Linkify.TransformFilter() {
			public final String transformUrl(final Matcher match, String url) {
				return Constant.SCHILLER_SURVEY_LINK;
			}
		};
		// The empty scheme adds no prefix, and the null MatchFilter accepts every match. The
		// TransformFilter then replaces each matched word with Constant.SCHILLER_SURVEY_LINK.
		String url2 = "";
		Linkify.addLinks(feedbacktv, patternFeedbackSurvey, url2, null,
				mentionFilter);

	}

	/**
	 * Gives the publisher tab its selected text colour and attaches one listener per tab button.
	 * Tab backgrounds are left as the layout defines them until a tab method runs.
	 */
	private void OnClickListeners() {
		aboutMheBtn.setTextColor(Color.WHITE);
		aboutAppBtn.setTextColor(Color.BLACK);
		aboutCreditBtn.setTextColor(Color.BLACK);
		aboutFeedbackBtn.setTextColor(Color.BLACK);

		aboutMheBtn.setOnClickListener(mheOnClickListener);

		aboutAppBtn.setOnClickListener(appOnClickListener);
		aboutCreditBtn.setOnClickListener(creditOnClickListener);
		aboutFeedbackBtn.setOnClickListener(feedbackOnClickListener);

		// By default show the publisher section
		aboutMheScroll.setVisibility(View.VISIBLE);
		aboutAppScroll.setVisibility(View.GONE);
		aboutCreditScroll.setVisibility(View.GONE);
		aboutFeedbackScroll.setVisibility(View.GONE);
	}

	View.OnClickListener mheOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mheListenerFun();
		}
	};

	View.OnClickListener appOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			appListenerFun();
		}
	};

	View.OnClickListener creditOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			creditListenerFun();
		}
	};

	View.OnClickListener feedbackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			feedbackListenerFun();
		}
	};

	/**
	 * Each of the four tab methods applies the same pattern. It sets the panel title and
	 * mSelectedTab, gives its own button the _sel background and white text, resets the other
	 * buttons, and makes only its own scroll view visible.
	 */
	private void mheListenerFun() {
		aboutUsTitle.setText("Information About Acme Learning");
		mSelectedTab = 1;

		aboutMheBtn.setBackgroundResource(R.drawable.left_sel);
		aboutAppBtn.setBackgroundResource(R.drawable.middle);
		aboutCreditBtn.setBackgroundResource(R.drawable.middle);
		aboutFeedbackBtn.setBackgroundResource(R.drawable.right);
		aboutMheBtn.setTextColor(android.graphics.Color.WHITE);
		aboutAppBtn.setTextColor(android.graphics.Color.BLACK);
		aboutCreditBtn.setTextColor(android.graphics.Color.BLACK);
		aboutFeedbackBtn.setTextColor(android.graphics.Color.BLACK);

		aboutMheScroll.setVisibility(View.VISIBLE);
		aboutAppScroll.setVisibility(View.GONE);
		aboutCreditScroll.setVisibility(View.GONE);
		aboutFeedbackScroll.setVisibility(View.GONE);
	}

	/**
	 * Opens the catalog address through an ACTION_VIEW intent, so the system chooses the app that
	 * handles it.
	 */
	View.OnClickListener mheLinkOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse("http://catalogs.example/home.do");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	View.OnClickListener feedbackSiteLinkOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Selects tab 2, which shows the WebView page loaded in InitializeVariables.
	 */
	private void appListenerFun() {
		aboutUsTitle.setText("About App");
		mSelectedTab = 2;

		aboutMheBtn.setBackgroundResource(R.drawable.left);
		aboutAppBtn.setBackgroundResource(R.drawable.middle_sel);
		aboutCreditBtn.setBackgroundResource(R.drawable.middle);
		aboutFeedbackBtn.setBackgroundResource(R.drawable.right);
		aboutMheBtn.setTextColor(android.graphics.Color.BLACK);
		aboutAppBtn.setTextColor(android.graphics.Color.WHITE);
		aboutCreditBtn.setTextColor(android.graphics.Color.BLACK);
		aboutFeedbackBtn.setTextColor(android.graphics.Color.BLACK);

		aboutMheScroll.setVisibility(View.GONE);
		aboutAppScroll.setVisibility(View.VISIBLE);
		aboutCreditScroll.setVisibility(View.GONE);
		aboutFeedbackScroll.setVisibility(View.GONE);
	}

	/**
	 * Selects tab 3. The left button keeps its unselected left background and the right button its
	 * unselected right background.
	 */
	private void creditListenerFun() {
		aboutUsTitle.setText("Credits");
		mSelectedTab = 3;

		aboutMheBtn.setBackgroundResource(R.drawable.left);
		aboutAppBtn.setBackgroundResource(R.drawable.middle);
		aboutCreditBtn.setBackgroundResource(R.drawable.middle_sel);
		aboutFeedbackBtn.setBackgroundResource(R.drawable.right);
		aboutMheBtn.setTextColor(android.graphics.Color.BLACK);
		aboutAppBtn.setTextColor(android.graphics.Color.BLACK);
		aboutCreditBtn.setTextColor(android.graphics.Color.WHITE);
		aboutFeedbackBtn.setTextColor(android.graphics.Color.BLACK);

		aboutMheScroll.setVisibility(View.GONE);
		aboutAppScroll.setVisibility(View.GONE);
		aboutCreditScroll.setVisibility(View.VISIBLE);
		aboutFeedbackScroll.setVisibility(View.GONE);
	}

	/**
	 * Selects tab 4, the only case that uses the right_sel background.
	 */
	private void feedbackListenerFun() {
		aboutUsTitle.setText("Feedback");
		mSelectedTab = 4;

		aboutMheBtn.setBackgroundResource(R.drawable.left);
		aboutAppBtn.setBackgroundResource(R.drawable.middle);
		aboutCreditBtn.setBackgroundResource(R.drawable.middle);
		aboutFeedbackBtn.setBackgroundResource(R.drawable.right_sel);
		aboutMheBtn.setTextColor(android.graphics.Color.BLACK);
		aboutAppBtn.setTextColor(android.graphics.Color.BLACK);
		aboutCreditBtn.setTextColor(android.graphics.Color.BLACK);
		aboutFeedbackBtn.setTextColor(android.graphics.Color.WHITE);

		aboutMheScroll.setVisibility(View.GONE);
		aboutAppScroll.setVisibility(View.GONE);
		aboutCreditScroll.setVisibility(View.GONE);
		aboutFeedbackScroll.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onSearchRequested() {
		Toast.makeText(getApplicationContext(), "Search Activated",
				Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, UniversalSearchListActivity.class));
		return false;
	}

}
