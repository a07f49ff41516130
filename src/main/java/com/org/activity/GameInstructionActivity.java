/*
 * Shows an instruction page in a web view and picks which local HTML asset to load from the first
 * true boolean extra in the launch intent. One launch mode instead loads a remote page with
 * JavaScript on, hides the title text and covers loading with a progress dialog. Pressing back on
 * that dialog dismisses it, leaves the screen and raises a counter so the dialog is not shown
 * again on later page starts. On back, two of the launch modes open a follow-up screen.
 */
package com.org.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarolix.Schiller.R;

public class GameInstructionActivity extends Activity {
	/**
	 * Starts at 1 and is raised only when back is pressed on the progress dialog; onPageStarted
	 * shows the dialog only while it is still 1, so pages started after the user backs out do not
	 * bring it back.
	 */
	private int count = 1; 
	/**
	 * Created only in the remote-page branch, so it stays null for every asset launch; onDestroy
	 * checks for that before dismissing.
	 */
	private ProgressDialog mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.game_instructions);
		WebView instructions_wv = (WebView) this.findViewById(R.id.instructions_wv);
	
		// Transparent so the layout's own background shows through behind the page.
		instructions_wv.setBackgroundColor(Color.TRANSPARENT);	
		// Extras are tested in this order and the first true one wins; if none is set, nothing is
		// loaded and the view stays empty.
		if(getIntent().getBooleanExtra("LAUNCHED_FOR_QUIZ", false)) {
			instructions_wv.loadUrl("file:///android_asset/quizInstructions.html");

		}else if(getIntent().getBooleanExtra("LAUNCHED_FOR_GAME", false)) {

			instructions_wv.loadUrl("file:///android_asset/gameInstructions.html");
		}
		else if(getIntent().getBooleanExtra("LAUNCHED_FOR_SAVEDITEM", false)) {

			instructions_wv.loadUrl("file:///android_asset/SavedInstructionsall.html");
		}
		else if(getIntent().getBooleanExtra("isLauncedForFb", false)) {
			
			TextView  instruction_tv   =  (TextView)findViewById(R.id.gameinstructions_title_tv);
			
			mProgressBar  =  new ProgressDialog(this);
			
			mProgressBar.setTitle("");
			
			mProgressBar.setMessage("Loading...");
			
			mProgressBar.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Acting only on ACTION_DOWN keeps one back press from being handled twice,
					// once for the down event and once for the up event.
					if(event.getAction() == KeyEvent.ACTION_DOWN) {
		                switch ( keyCode ) {
		                case KeyEvent.KEYCODE_BACK:		                    
		                	mProgressBar.dismiss();
		                	// Goes through this class's onBackPressed, so the follow-up screen for
		                	// this launch mode is started as well.
		                	onBackPressed(); 
		                	count++;
		                    return true;
		                }
		               
		            }
					return false;
				}
			});	 
			
			instructions_wv.setWebViewClient(new WebViewClient() {
				
				@Override 
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					if(!(mProgressBar.isShowing()) && count == 1) {
						mProgressBar.show();
					}					
				} 
				
				@Override
				public void onPageFinished(WebView view, String url) {			
					if(mProgressBar.isShowing())
					mProgressBar.dismiss();
				}
			});
			
			instruction_tv.setVisibility(View.GONE);
			
			// JavaScript is enabled only for the remote page; the local asset pages load without
			// it.
			instructions_wv.getSettings().setJavaScriptEnabled(true);
			instructions_wv.loadUrl("https://www.facebook.com/exampleapp");
			
		}
		else if(getIntent().getBooleanExtra("LAUNCHED_FOR_CARD", false)) {
			instructions_wv.loadUrl("file:///android_asset/FlashCardInstruction.html");
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The page may still be loading when the screen goes, with its progress dialog up.
		if(mProgressBar != null)
			mProgressBar.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Runs after super has closed this screen; the next screen depends on the same extra that
		// chose the page, while quiz, game and card launches just return to the previous screen.
		if(this.getIntent().getBooleanExtra("LAUNCHED_FOR_SAVEDITEM", false)) {
			startActivity(new Intent(GameInstructionActivity.this, SavedStudyItem.class)); 
		}
		else if(this.getIntent().getBooleanExtra("isLauncedForFb", false)) { 
			startActivity(new Intent(GameInstructionActivity.this, MainScreen.class));
		}
	}

}
