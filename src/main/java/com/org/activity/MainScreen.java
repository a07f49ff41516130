/*
 * Start screen where the user picks one of two book types, stores that choice in shared
 * preferences and moves on to MenuScreenRevised. onCreate lays out the main container vertically
 * in portrait and horizontally otherwise. onConfigurationChanged repeats that choice when the
 * orientation changes while the activity stays alive. When the activity is launched with the
 * BuyNowflag extra set, setupUI first shows a purchase prompt. Each path that starts another
 * activity also calls finish(), so this screen does not stay on the back stack.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolix.Schiller.R;

/**
 * This class is used as the main screen for the application. Book selection is made here.
 */
public class MainScreen extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainscreen);

		// Any orientation other than portrait, including an undefined one, gets the horizontal
		// layout and the landscape separator.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			((LinearLayout)findViewById(R.id.mainscreen_ll)).setOrientation(LinearLayout.VERTICAL);
			((ImageView)findViewById(R.id.seperator_iv)).setBackgroundResource(R.drawable.separator);
		} 
		else 
		{
			((LinearLayout)findViewById(R.id.mainscreen_ll)).setOrientation(LinearLayout.HORIZONTAL);
			((ImageView)findViewById(R.id.seperator_iv)).setBackgroundResource(R.drawable.separatorland);
		}
		
		setupUI();
	}
	
	/**
	 * Initializing each UI elements i.e Buttons and images
	 */
	private void setupUI()
	{
		ImageView mMicroselect_btn,mMacroselect_btn,fb_iv;
		
		mMicroselect_btn = (ImageView)findViewById(R.id.microselect_btn);
		mMacroselect_btn = (ImageView)findViewById(R.id.macroselect_btn);
		fb_iv = (ImageView)findViewById(R.id.fb_iv);
		fb_iv.setOnClickListener(fbClickListener);
		// The extra defaults to false, so a plain launch shows no purchase prompt.
		if(getIntent().getBooleanExtra("BuyNowflag", false))
		{
			final Dialog mContinueDialog = new Dialog(MainScreen.this);
			mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mContinueDialog.setContentView(R.layout.buynowlater);
			// Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons
			// must be pressed.
			mContinueDialog.setCancelable(false);
			((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("Do you want to buy Microeconomics and/or Macroeconomics?");
			((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);	
			
			((Button) mContinueDialog.findViewById(R.id.buynow_btn)).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainScreen.this,InappBookSelection.class));
					// Finishing here means that leaving the purchase screen does not return to
					// this one.
					MainScreen.this.finish();
					mContinueDialog.dismiss();
				}
			});
		
			((Button) mContinueDialog.findViewById(R.id.buylater_btn)).setOnClickListener(new OnClickListener(){
		
				@Override
				public void onClick(View v) {
					mContinueDialog.dismiss();
					}
				});
			mContinueDialog.show();
		}
		// This view stores type 2 and the macroselect_btn view below stores type 1; MPChapterList
		// reads the value back with a default of 1.
		mMicroselect_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setBookType(2);
			}
		});
		
		mMacroselect_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				setBookType(1);
			}
		});
		
	}
	
	
	/**
	 * Saving the book type MACRO/MICRO which has been selected by the user using Shared Preference class
	 * @param booktype Value has been set as 1 or 2
	 */
	private void setBookType(int booktype) {

		SharedPreferences mSharedPrefforType = this.getSharedPreferences("CURRENT_TYPE_FOR_APP", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = mSharedPrefforType.edit();
		prefEditor.putInt("CURRENT_TYPE", booktype);
		// commit writes synchronously, so the type is saved before the next screen is started.
		prefEditor.commit();

		startActivity(new Intent(this, MenuScreenRevised.class));
		MainScreen.this.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Unlike onCreate, an orientation that is neither landscape nor portrait leaves the
		// current layout unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			((LinearLayout)findViewById(R.id.mainscreen_ll)).setOrientation(LinearLayout.HORIZONTAL);
			((ImageView)findViewById(R.id.seperator_iv)).setBackgroundResource(R.drawable.separatorland);
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			((LinearLayout)findViewById(R.id.mainscreen_ll)).setOrientation(LinearLayout.VERTICAL);
			((ImageView)findViewById(R.id.seperator_iv)).setBackgroundResource(R.drawable.separator);
		}
	}
	
	OnClickListener fbClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Passes isLauncedForFb as true to GameInstructionActivity and finishes this screen,
			// as the book buttons do.
			startActivity(new Intent(MainScreen.this, GameInstructionActivity.class).putExtra("isLauncedForFb", true));
			MainScreen.this.finish();
		}
	};
	
}
