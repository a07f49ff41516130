/*
 * Shows one book's detail page with a single buy button and drives an in-app billing purchase for
 * it. The book comes from the "SelectedBook" extra, and a purchase status integer kept in shared
 * preferences decides whether the button shows a price or a disabled "Purchased" state. Billing
 * setup runs first, then an inventory query whose matches are only logged. A button click launches
 * the purchase flow; the billing result comes back through onActivityResult to the helper and then
 * to onIabPurchaseFinished, which writes the new status and runs UpdateUI to refresh the button.
 * The helper is disposed in onDestroy.
 */
package com.org.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.inappv3.Constant;
import com.org.inappv3.IabHelper;
import com.org.inappv3.IabHelper.OnIabPurchaseFinishedListener;
import com.org.inappv3.IabHelper.QueryInventoryFinishedListener;
import com.org.inappv3.IabResult;
import com.org.inappv3.Inventory;
import com.org.inappv3.Purchase;

import java.util.Locale;

public class InAppBookDetail extends Activity implements OnClickListener,  QueryInventoryFinishedListener , OnIabPurchaseFinishedListener {
	/**
	 * All three button fields refer to the same view, but setupUI assigns only the one for the
	 * selected book, so the others stay null and onClick's reference test picks the matching SKU.
	 */
	private Button buyMacroVersionBtn;
	private Button buyMicroVersionBtn;
	private Button buyFullVersionBtn;
	private IabHelper mHelper;
	/**
	 * Holds "Macro", "Micro" or "FullBook" as sent by the selection screen; setupUI treats
	 * anything other than the first two as the full book.
	 */
	String mPurchasedBook="";
	/**
	 * Read once in onCreate and not refreshed after a purchase; setPurchaseStatus builds the new
	 * value from this cached one, while UpdateUI re-reads the preference.
	 */
	private int mPurchasedStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inappbookdet);
		mPurchasedBook=getIntent().getStringExtra("SelectedBook");
		mPurchasedStatus=getPuchasedStatus();
		// The UI is built from the stored status before billing starts, so the button reflects
		// past purchases even if setup fails.
		setupUI();			
		String base64EncodedPublicKey = Constant.ENCODED_PUBLIC_KEY;
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		System.out.println("## IAB Helper object created");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				System.out.println("## IAB Setup Finished");

				if (!result.isSuccess()) {
					System.out.println("## Problem in IAB Setup "+result);

					createDialog(R.string.cannot_connect_title, "Sorry In App Billing isn't available on your device.");
					return;
				}

				// onDestroy may have disposed and cleared the helper while setup was still
				// running.
				if (mHelper == null) return;
				System.out.println("## Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(InAppBookDetail.this);

			}		
		});	
	}
	private void setupUI(){
		ImageView lBookcover=(ImageView) findViewById(R.id.book_type_iv);
		TextView  lBookType=(TextView) findViewById(R.id.book_type_tv);
		WebView mBookDesc=(WebView)findViewById(R.id.wv_description);
		// Each single book counts as owned for its own status or for 3 and 4; for example Macro
		// shows Purchased for 1, 3 or 4 but still shows its price for 2.
		if(mPurchasedBook.compareTo("Macro")==0){			
			buyMacroVersionBtn=(Button) findViewById(R.id.book_price_btn);
			lBookcover.setImageResource(R.drawable.macrocover);	
			if(mPurchasedStatus == 1 || mPurchasedStatus == 3 || mPurchasedStatus == 4){
				buyMacroVersionBtn.setText(" Purchased ");
				buyMacroVersionBtn.setBackgroundColor(Color.GREEN);
				buyMacroVersionBtn.setEnabled(false);
			}else{
				buyMacroVersionBtn.setText("$5.99");
				buyMacroVersionBtn.setEnabled(true);
			}
			lBookType.setText("The Macro Economy Today,Schiller 13e");
			mBookDesc.loadUrl("file:///android_asset/inAppMacro.html");
			buyMacroVersionBtn.setOnClickListener(this);
		}else if(mPurchasedBook.compareTo("Micro")==0){
			buyMicroVersionBtn=(Button) findViewById(R.id.book_price_btn);
			lBookcover.setImageResource(R.drawable.microcover);
			if(mPurchasedStatus == 2 || mPurchasedStatus == 3 || mPurchasedStatus == 4){
				buyMicroVersionBtn.setText(" Purchased ");
				buyMicroVersionBtn.setBackgroundColor(Color.GREEN);
				buyMicroVersionBtn.setEnabled(false);
			}else{
				buyMicroVersionBtn.setText("$5.99");
				buyMicroVersionBtn.setEnabled(true);
			}			
			lBookType.setText("The Micro Economy Today,Schiller 13e"); 
			mBookDesc.loadUrl("file:///android_asset/inAppMicro.html");
			buyMicroVersionBtn.setOnClickListener(this);
		}
		else{
			buyFullVersionBtn=(Button) findViewById(R.id.book_price_btn);
			lBookcover.setImageResource(R.drawable.fullcover);
			if(mPurchasedStatus == 3 || mPurchasedStatus == 4){
				buyFullVersionBtn.setText(" Purchased ");
				buyFullVersionBtn.setBackgroundColor(Color.GREEN);
				buyFullVersionBtn.setEnabled(false);
			}else{
				buyFullVersionBtn.setText("$11.99");
				buyFullVersionBtn.setEnabled(true);
			}			
			lBookType.setText("The Micro and Macro Economy Today , Schiller 13e");
			mBookDesc.loadUrl("file:///android_asset/inAppBoth.html");
			buyFullVersionBtn.setOnClickListener(this);

		}	
		mBookDesc.setBackgroundColor(Color.TRANSPARENT);
	}
	private int getPuchasedStatus(){
		// Mode 0 keeps the file private to the app; a missing key yields 0, which no branch treats
		// as owned.
		SharedPreferences mPurchase=getSharedPreferences("Book_Purchased_Status", 0);
		int lBookPurchaseStatus=mPurchase.getInt("CURRENT_PURCHASED_STATUS",0);
		return lBookPurchaseStatus;
	}
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		if (result.isFailure()) {
			System.out.println("## Failed to query inventory: " + result);
			System.out.println("## Failed to query inventory Response is : " + result.getResponse());
			return;
		}
		else {
			System.out.println("## Query Inventory Successfully");

			// Matches here are only logged and the stored status is not changed. A purchase counts
			// only if its developer payload equals, ignoring case, the one passed to
			// launchPurchaseFlow for that SKU.
			Purchase Macro_Purchase = inventory.getPurchase("com.mcgrawhill.studyecon.schiller.micro");
			if (Macro_Purchase != null && Macro_Purchase.getDeveloperPayload().compareToIgnoreCase("MICRO_BOOK")==0) {
				System.out.println("## Query Inventory Finished Listener Micro Result : " + result.toString());
				System.out.println("## Query Inventory Finished Listener Micro : " + inventory.getPurchase("com.mcgrawhill.studyecon.schiller.micro"));	
			}
			Purchase Micro_Purchase  = inventory.getPurchase("com.mcgrawhill.studyecon.schiller.macro");
			if (Micro_Purchase != null && Micro_Purchase.getDeveloperPayload().compareToIgnoreCase("MACRO_BOOK")==0) {
				System.out.println("## Query Inventory Finished Listener Macro : " + inventory.getPurchase("com.mcgrawhill.studyecon.schiller.macro"));	
			}
			Purchase FullBook_Purchase = inventory.getPurchase("com.mcgrawhill.studyecon.schiller.combined");
			if (FullBook_Purchase != null && FullBook_Purchase.getDeveloperPayload().compareToIgnoreCase("FULL_BOOK")==0) {
				System.out.println("## Query Inventory Finished Listener Full Book : " + inventory.getPurchase("com.mcgrawhill.studyecon.schiller.combined"));		
			}			

		}

	}

	@Override
	public void onClick(View view) {
		if (view == buyMacroVersionBtn) {
			System.out.println("## OnClick Macro");

			 // The last argument is the developer payload that onQueryInventoryFinished later
			 // compares; the request code comes back through onActivityResult, where it is handed
			 // to handleActivityResult.
			 mHelper.launchPurchaseFlow(this, "com.mcgrawhill.studyecon.schiller.macro", Constant.RC_REQUEST,
			   this,"MACRO_BOOK");

		}
		else if (view == buyMicroVersionBtn) {
			System.out.println("## OnClick Micro");

			 mHelper.launchPurchaseFlow(this, "com.mcgrawhill.studyecon.schiller.micro", Constant.RC_REQUEST,
			   this,"MICRO_BOOK");

		}
		else if (view == buyFullVersionBtn) {
			System.out.println("## OnClick Full");

			 mHelper.launchPurchaseFlow(this, "com.mcgrawhill.studyecon.schiller.combined", Constant.RC_REQUEST,
			   this,"FULL_BOOK");

		}

	}

	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchaseInfo) {
		System.out.println("## Purchase finished: " + result + ", purchase: " + purchaseInfo);
		if (result.isFailure()) {
			System.out.println("## Error in Purchasing "+result);
			System.out.println("## Error in Purchasing Result Response "+result.getResponse());
			System.out.println("## Result Message "+result.getMessage());


			// Response 7: item already owned
			if(result.getResponse()==7){
				System.out.println("## Purchase SKU "+result.getMessage());
				System.out.println("## Constant Macro verison Id com.mcgrawhill.studyecon.schiller.macro");
				// An already-owned item is recorded like a new purchase; the result -1 equals
				// RESULT_OK, and the 0 on the other failure path equals RESULT_CANCELED.
				setPurchaseStatus();
				new UpdateUI().execute();
				setResult(-1);
			}
			else{	
				System.out.println("## Error in Purchasing In any version");
				setResult(0);
			}
			return;
		}
		else if (purchaseInfo.getSku().equals("com.mcgrawhill.studyecon.schiller.macro")) {

			// The status written depends on mPurchasedBook, not on the SKU; a successful purchase
			// with any SKU other than these three leaves the status and the button unchanged.
			setPurchaseStatus();
			new UpdateUI().execute();
		}
		else if (purchaseInfo.getSku().equals("com.mcgrawhill.studyecon.schiller.micro")) {

			setPurchaseStatus();
			new UpdateUI().execute();
		}
		else if (purchaseInfo.getSku().equals("com.mcgrawhill.studyecon.schiller.combined")) {

			setPurchaseStatus();
			new UpdateUI().execute();
		}
	}
	/**
	 * Reads the stored status off the main thread and passes a code to onProgressUpdate, which
	 * runs on the UI thread: 0 for Macro, 1 for Micro, 2 for the full book. For example, book
	 * "Micro" with stored 4 gives 1, while book "FullBook" with stored 1 publishes nothing and the
	 * button keeps its price.
	 */
	private class UpdateUI extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {

			if(mPurchasedBook.compareTo("Macro") == 0 && (getPuchasedStatus() == 1 || getPuchasedStatus() == 3 || getPuchasedStatus() == 4)){
				publishProgress(0);
			}
			else if(mPurchasedBook.compareTo("Micro") == 0 && (getPuchasedStatus() == 2 || getPuchasedStatus() == 3 || getPuchasedStatus()==4)){
				publishProgress(1);	
			}
			else if(getPuchasedStatus() == 3 || getPuchasedStatus() == 4){
				publishProgress(2);
			}
			return null;

		}	
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(values[0] == 0){
				buyMacroVersionBtn=(Button) findViewById(R.id.book_price_btn);
				buyMacroVersionBtn.setBackgroundColor(Color.GREEN);
				buyMacroVersionBtn.setText(" Purchased ");
				buyMacroVersionBtn.setEnabled(false);
			}
			else if(values[0] == 1){
				buyMicroVersionBtn=(Button) findViewById(R.id.book_price_btn);
				buyMicroVersionBtn.setBackgroundColor(Color.GREEN);
				buyMicroVersionBtn.setText(" Purchased ");
				buyMicroVersionBtn.setEnabled(false);
			}
			else if(values[0] == 2){
				buyFullVersionBtn=(Button) findViewById(R.id.book_price_btn);
				buyFullVersionBtn.setBackgroundColor(Color.GREEN);
				buyFullVersionBtn.setText(" Purchased ");
				buyFullVersionBtn.setEnabled(false);
			}	
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("## Helper Destroyed");
		// Clearing the field lets the setup callback and onActivityResult see that the helper is
		// gone.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("## onActivityResult("+requestCode+","+resultCode+","+data);
		// After onDestroy the helper is null, so a late result is neither handled by it nor passed
		// to super.
		if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			System.out.println("## onActivityResult handled by IABUtil.");
		}
	}	
	// Status values: 1 macro, 2 micro, 3 full book, 4 both single books
	private void setPurchaseStatus(){
		System.out.println("## Inside setPurchase Status");
		System.out.println("## Current Purchase Status in setPurchase Method"+mPurchasedStatus);										
		// Buying a single book while the stored status is 1 or 2 moves it to 4; otherwise that
		// book's own value is written, and the full book always writes 3. For example, status 2
		// and then buying Macro writes 4, while status 0 writes 1; an unmatched book name writes
		// nothing.
		SharedPreferences mSharedPrefforType=getSharedPreferences("Book_Purchased_Status", 0);
		SharedPreferences.Editor prefEditor=mSharedPrefforType.edit();
		if(mPurchasedBook.compareTo("Macro") == 0){	
			if(mPurchasedStatus == 1 || mPurchasedStatus == 2){
				System.out.println("SEcond Book Purchased Macro");
				prefEditor.putInt("CURRENT_PURCHASED_STATUS", 4);
			}else{
				prefEditor.putInt("CURRENT_PURCHASED_STATUS", 1);
			}
		}
		else if(mPurchasedBook.compareTo("Micro") == 0){
			if((mPurchasedStatus == 1 || mPurchasedStatus == 2)){
				System.out.println("SEcond Book Purchased Micro");

				prefEditor.putInt("CURRENT_PURCHASED_STATUS", 4);
			}else{
				prefEditor.putInt("CURRENT_PURCHASED_STATUS", 2);
			}
		}
		else if(mPurchasedBook.compareTo("FullBook") == 0){										
			prefEditor.putInt("CURRENT_PURCHASED_STATUS", 3);										 										
		}																
		// commit writes synchronously, so the UpdateUI started right after sees the new value.
		prefEditor.commit();
	}

	/**
	 * With a default locale of en_US, "%lang%" becomes "en" and "%region%" becomes "us"; strings
	 * without either marker come back unchanged.
	 */
	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase(locale));
			str = str.replace("%region%", locale.getCountry().toLowerCase(locale));
		}
		return str;
	}
	/**
	 * lTitle is a string resource id. The dialog cannot be cancelled, so the user must press a
	 * button, and both end this screen; the second button is relabelled and opens the help URL
	 * first.
	 */
	private void createDialog(int lTitle,String lMessage){
		System.out.println("## Inside Create Dialod Title is "+lTitle+" Message "+lMessage);

		final String helpUrl=replaceLanguageAndRegion(getString(R.string.help_url));
		final Uri helpUri=Uri.parse(helpUrl);
		final Dialog mContinueDialog=new Dialog(this);
		mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContinueDialog.setContentView(R.layout.dialog);
		System.out.println("## Inside Create Dialod Title is "+lTitle+" Message "+lMessage);

		mContinueDialog.setCancelable(false);
		((TextView)mContinueDialog.findViewById(R.id.dialoghead_tv)).setText(lTitle);
		((TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText(lMessage);
		((LinearLayout)mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
		((Button)mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				finish();			
			}
		});	
		((Button)mContinueDialog.findViewById(R.id.dialogcancel_btn)).setText("learnmore");
		((Button)mContinueDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContinueDialog.dismiss();
				Intent intent=new Intent(Intent.ACTION_VIEW,helpUri);
				startActivity(intent);
				finish();
			}
		});									
		mContinueDialog.show();	
	}
	/**
	 * Logs the message and shows it in a plain alert whose single OK button only closes it.
	 */
	void complain(String message) {
		System.out.println("**** InApp Purchase Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		System.out.println("Showing alert dialog: " + message);
		bld.create().show();
	}
}
