/*
 * Plays a chapter's audio summary in a VideoView and lets the user step between entries with
 * previous and next buttons. onCreate loads every entry from SummaryDal, filters them by the
 * purchase status and book type kept in shared preferences, finds the entry whose chapter id
 * matches the intent extra, then builds the UI and loads the intent's audio URL. A ProgressDialog
 * covers each load. onPrepared dismisses it and starts playback, and cancelling it stops playback.
 * mCurrentIndex is shared by both listeners, the page indicator and the title.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarolix.Schiller.R;
import com.org.db.SummaryDal;
import com.org.entity.AudioData;
import com.org.entity.Chapters;

import java.util.ArrayList;

/**
 * Implementing OnPreparedListener lets prepareVideo register this activity as the callback that
 * ends each loading dialog.
 */
public class AudioSummary extends Activity implements MediaPlayer.OnPreparedListener{

	/**
	 * Holds every entry from the database until setPurchasedData copies the allowed ones into
	 * mAudioDataList and clears this list.
	 */
	private ArrayList<AudioData> mAudioDataListTemp = new ArrayList<AudioData>();
	private ArrayList<AudioData> mAudioDataList = new ArrayList<AudioData>();
	/**
	 * mCurrentIndex is a zero-based index into mAudioDataList and stays 0 when no entry matches
	 * the requested chapter id.
	 */
	private int mCurrentIndex , size;
	private String mAudioUrl;
	private int mPurchasedStatus;
	private VideoView mVideoView;
	private TextView mPageIndicator, mAudoTitle;
	private Button mPrevAudio, mNextAudio;
	private int mChapterId;
	private ArrayList<Chapters> mChapters = new ArrayList<Chapters>();
	private ImageView mPlaybutton;
	private ProgressDialog mLoading;
	private boolean purchaseDialogFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_media_screen);
		
		// The order matters: the purchase status must be read before filtering, getCurrentPosition
		// searches the filtered list, setupUI reads mCurrentIndex, and setPageIndicator needs the
		// view that setupUI looks up.
		mAudioDataListTemp = getAudioData();
		getPuchasedStatus();
		setPurchasedData();
		getPrevActivityData();
		getCurrentPosition();
		setupUI();
		setPageIndicator();
		
		// Any exception from setting the path is printed and the screen stays open without
		// playback.
		try {
			mVideoView.setVideoPath(mAudioUrl);
			mVideoView.setMediaController(new MediaController(AudioSummary.this));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setPurchasedData() {
		// size bounds the loop over the full list; afterwards it is the number of entries kept,
		// which the page indicator shows.
		size = mAudioDataListTemp.size();
		for(int i = 0 ;i < size ;i++) {
			// Only the first three entries are kept when the status is 0, when the status is 1 and
			// the book type is 2, or when the status is 2 and the book type is 1. Every other
			// combination keeps them all. For example, status 1 with type 2 and five entries keeps
			// three, so the indicator reads "1/3".
			if( mPurchasedStatus == 0 || ((mPurchasedStatus == 1) && ( getBookType() == 2) ) || ((mPurchasedStatus == 2) && ( getBookType() == 1 )) ){
				if( i < 3) {
					mAudioDataList.add(mAudioDataListTemp.get(i));
					System.out.println("@@ not purchased");
				}
			} else {
				mAudioDataList.add(mAudioDataListTemp.get(i));
				System.out.println("@@ purchased");
			}
		}
		size = mAudioDataList.size();
		mAudioDataListTemp.clear();
	}
	
	/**
	 * Reads the same preference key as getSharedPref, defaulting to 1 when nothing is stored.
	 */
	private int getBookType() {
		return getSharedPreferences("CURRENT_TYPE_FOR_APP", 0).getInt("CURRENT_TYPE", 1);
	}
	
	private void setPageIndicator() {
		// The index is zero-based, so index 2 of 5 entries displays "3/5".
		mPageIndicator.setText((mCurrentIndex+1) + "/" + size);
	}
	
	private void getPrevActivityData() {
		mAudioUrl = getIntent().getStringExtra("AudioUrl");
		mChapterId = getIntent().getIntExtra("ChapterId", 0);
	}
	
	private ArrayList<AudioData> getAudioData() {
		// The previous and next listeners take the title from mChapters at mCurrentIndex, not from
		// mAudioDataList.
		mChapters = (ArrayList<Chapters>) getIntent().getSerializableExtra("ChapterList");
		return ( new SummaryDal(this) ).getAudioData(this, getSharedPref());
	}
	
	private void getCurrentPosition() {
		// A linear search that stops at the first matching chapter id, so with duplicates the
		// earliest entry wins.
		for(int i = 0 ;i < mAudioDataList.size() ; i++ ){
			int temp = mAudioDataList.get(i).getChapterId();
			if( temp == mChapterId){
				mCurrentIndex = i;
				break;
			}
		}
	}
	
	private void setupUI() {
		mPlaybutton = (ImageView) findViewById(R.id.playButton);
		mVideoView = (VideoView) findViewById(R.id.vv_player);
		mPageIndicator = (TextView) findViewById(R.id.pageIndicator_tv);
		mAudoTitle = (TextView) findViewById(R.id.mediaTitle_tv);
		// Needs a non-empty filtered list, because get throws IndexOutOfBoundsException otherwise.
		mAudoTitle.setText(mAudioDataList.get(mCurrentIndex).getAudioDesc());
		
		mPrevAudio = (Button) findViewById(R.id.prevsum_btn);
		mPrevAudio.setOnClickListener(previosListener);
		
		mNextAudio = (Button) findViewById(R.id.nextsum_btn);
		mNextAudio.setOnClickListener(nextListener);
		
		// With a single entry both checks hold, because index 0 is also the last index, so both
		// arrows start disabled.
		if( mCurrentIndex == 0 ){
			mPrevAudio.setEnabled(false);
			mPrevAudio.setBackgroundResource(R.drawable.arrow_left_disabled);
		}
		if( mCurrentIndex == mAudioDataList.size()-1 ) {
			mNextAudio.setEnabled(false);
			mNextAudio.setBackgroundResource(R.drawable.arrow_right_disabled);
		}
		
		mPlaybutton.setOnClickListener(playButtonListener);
		
		// Shows the loading dialog and registers the prepared callback before onCreate sets the
		// first path.
		prepareVideo();
	}
	
	View.OnClickListener playButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A cancelled load stopped playback and released the source, so it is set again.
			mVideoView.setVideoPath(mAudioDataList.get(mCurrentIndex).getAudioPath());
			prepareVideo();
		}
	};
	
	View.OnClickListener previosListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The previous button is disabled at index 0, so this listener does not move the index
			// below 0.
			mCurrentIndex = mCurrentIndex -1;
			if( mCurrentIndex == 0) {
				mPrevAudio.setEnabled(false);
				mPrevAudio.setBackgroundResource(R.drawable.arrow_left_disabled);
			}
			mNextAudio.setEnabled(true);
			mNextAudio.setBackgroundResource(R.drawable.arrow_right);
			
			// The dialog appears before the new path is set. The prepared listener registered once
			// in prepareVideo dismisses it when the new source is ready.
			showloading();
			
			mAudoTitle.setText(mChapters.get(mCurrentIndex).getmDescription());
			setPageIndicator();
			mVideoView.setVideoPath(mAudioDataList.get(mCurrentIndex).getAudioPath());
			
		}
	};
	
	View.OnClickListener nextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The next button is disabled at the last index, so this listener stays within
			// mAudioDataList.
			mCurrentIndex = mCurrentIndex +1;
			if( mCurrentIndex == mAudioDataList.size()-1 ) {
				mNextAudio.setEnabled(false);
				mNextAudio.setBackgroundResource(R.drawable.arrow_right_disabled);
			}
			mPrevAudio.setEnabled(true);
			mPrevAudio.setBackgroundResource(R.drawable.arrow_left);
			showloading();
			System.out.println("@@ next btn listener after loading");
			mAudoTitle.setText(mChapters.get(mCurrentIndex).getmDescription());
			setPageIndicator();
			mVideoView.setVideoPath(mAudioDataList.get(mCurrentIndex).getAudioPath());
		}
	};
	
	private void prepareVideo() {
		mVideoView.setOnPreparedListener(this);
		showloading();
	}
	/**
	 * Each call builds a new dialog and overwrites mLoading, so onPrepared checks and dismisses
	 * only the most recent one.
	 */
	private void showloading(){
		mLoading = new ProgressDialog(AudioSummary.this);
        mLoading.show();
        mLoading.setMessage("Loading Audio");
        // Cancelling the dialog, for example with the back key, stops playback and shows the play
        // button so the user can reload the source.
        mLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
        		mPlaybutton.setVisibility(View.VISIBLE);
        		mVideoView.stopPlayback();
			}
		});
        
        mLoading.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the key, so only the search key is swallowed and other
				// keys still reach the dialog.
				return (keyCode == KeyEvent.KEYCODE_SEARCH);
			}
		});
	}
	/**
	 * Builds a non-cancellable buy-now or buy-later dialog. It is shown only when
	 * purchaseDialogFlag is true, and the field starts false. Buy now opens InappBookSelection and
	 * finishes this activity.
	 */
	private void purchaseDialog() {
		final Dialog mContinueDialog = new Dialog(this);
		mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mContinueDialog.setContentView(R.layout.buynowlater);
    	mContinueDialog.setCancelable(false);
    	TextView mMessageTv  = (TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv);
    	mMessageTv.setText(R.string.marketDialog);
    	
    	LinearLayout mButtonsLayout = (LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll);
    	mButtonsLayout.setBackgroundColor(Color.GRAY);
    	Button mBuyLaterBtn, mByNowBtn;
    	mByNowBtn = (Button) mContinueDialog.findViewById(R.id.buynow_btn);
    	mBuyLaterBtn = (Button) mContinueDialog.findViewById(R.id.buylater_btn);
    	mByNowBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AudioSummary.this, InappBookSelection.class));
				mContinueDialog.dismiss();
				finish();
			}
		});
    	mBuyLaterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContinueDialog.dismiss();
			}
		});
        if(purchaseDialogFlag){
    	mContinueDialog.show();
        }
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts only while the loading dialog is still showing, so a source that
		// finishes preparing after the user cancelled does not play.
		if( mLoading != null && mLoading.isShowing()){
			mLoading.dismiss();
			mVideoView.start();
		}
		
		// A width or height of 0 means the source has no video track. In that case the play button
		// stays visible but disabled.
		int h = mp.getVideoHeight();
        int w = mp.getVideoWidth();
        if (h != 0 && w != 0) {
        	mPlaybutton.setVisibility(View.INVISIBLE);
        } else{
        	mPlaybutton.setVisibility(View.VISIBLE);
        	mPlaybutton.setEnabled(false);
        }
		
	}
	private int getSharedPref(){
        return getSharedPreferences("CURRENT_TYPE_FOR_APP", 0).getInt("CURRENT_TYPE", 1);
    }
	
	private int getPuchasedStatus() {
		// The status defaults to 0 when unset, which puts the list under the three-entry limit in
		// setPurchasedData.
		mPurchasedStatus = getSharedPreferences("Book_Purchased_Status", 0).getInt("CURRENT_PURCHASED_STATUS", 0);
		return mPurchasedStatus;
	}
}
