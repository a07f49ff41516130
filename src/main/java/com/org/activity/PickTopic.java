/*
 * Shows a list of topics loaded through GraphDal and sends a tapped topic to PickGraph, to
 * ViewGraph or to a buy-now/buy-later dialog. Each onResume reloads the topics and the stored
 * purchase flag, builds a new adapter and scrolls back to the last tapped row. The click listener
 * and MyAdapter share mTopics and mPurchasedStatus and use the same lock test: a stored status of
 * 0 together with a topic free flag of 0 locks that topic.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.GraphDal;
import com.org.entity.Graphs;
import com.org.entity.Topics;

import java.util.ArrayList;

public class PickTopic extends Activity{
	private GraphDal dbInstance;
	private ArrayList<Topics> mTopics = new ArrayList<Topics>();
	private ArrayList<Graphs> mGraphs = new ArrayList<Graphs>();
	private ListView mTopicList;
	/**
	 * index is the last tapped row, and setupUI scrolls back to it; top is the pixel offset used
	 * for that scroll; mPurchasedStatus is read from preferences on each resume.
	 */
	private int index,top,mPurchasedStatus;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pick_topic);
		// Runs before the first onResume, so fetchTopics can rely on dbInstance already being set.
		dbInstance=new GraphDal(this);
	}
	private void getPuchasedStatus() {
		// Mode 0 is Context.MODE_PRIVATE, and a missing key reads as 0, so until a status is
		// stored every topic with free flag 0 shows as locked.
		SharedPreferences app_preferences=getSharedPreferences("Book_Purchased_Status", 0);
		mPurchasedStatus=app_preferences.getInt("CURRENT_PURCHASED_STATUS",0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the shared page counter each time this screen comes back to the foreground.
		Constant.pageNumber=0;
		// Topics and purchase status must be loaded before setupUI, because the new adapter reads
		// both as soon as it is attached; reading them here means a change made in another screen
		// shows up on return.
		fetchTopics();
		getPuchasedStatus();
		setupUI();
	}
	public void fetchTopics(){
		// Replaces the field with a new list, which MyAdapter then reads through getCount and
		// getView.
		mTopics=dbInstance.getTopics(this, 1);
	}
	public void setupUI(){
		ViewGraph.isFullScreen=false;
		mTopicList=(ListView)findViewById(R.id.topicList_lv);
		// A new adapter is built on every resume, so rows reflect the freshly loaded topics and
		// the current purchase status.
		ListAdapter listAdapter=new MyAdapter(getBaseContext());
		mTopicList.setAdapter(listAdapter);
		mTopicList.setOnItemClickListener(mOnItemClickListener);
		// Right after a new adapter is set, the list may have no child views yet; top then falls
		// back to 0, so returning after a tap on row 7 puts row 7 at the top edge of the list.
		View v = mTopicList.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();
        mTopicList.setSelectionFromTop(index, top);
	}
	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			index=position;
			// The graphs for the tapped topic are looked up on every tap and kept in mGraphs so
			// the branches below can use them.
			mGraphs=dbInstance.getGraphList(PickTopic.this,mTopics.get(position).getmTopicId());
			// More than one graph opens the PickGraph chooser; otherwise the else branch opens the
			// first entry of mGraphs directly in ViewGraph.
			if(mGraphs.size()>1){
				// Same lock test that greys the row in getView, so a greyed row always leads to
				// the purchase dialog rather than the content.
				if(mPurchasedStatus==0&&mTopics.get(position).getmTopicFree()==0)
				{
					final Dialog mContinueDialog=new Dialog(PickTopic.this);
					mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mContinueDialog.setContentView(R.layout.buynowlater);
					// With cancelling turned off, Back and outside touches do nothing, so only the
					// two buttons close the dialog.
					mContinueDialog.setCancelable(false);
					TextView mMsgText=(TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv);
					mMsgText.setText(R.string.marketDialog);
					LinearLayout mDialogButtonLL=(LinearLayout)mContinueDialog.findViewById(R.id.dialogbtn_ll);
					mDialogButtonLL.setBackgroundColor(Color.GRAY);
					Button mBuyNowButton=(Button)mContinueDialog.findViewById(R.id.buynow_btn);
					Button mBuyLater=(Button)mContinueDialog.findViewById(R.id.buylater_btn);
					mBuyNowButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the purchase screen; when the user returns, onResume reads the
							// stored status again, which can unlock rows.
							Intent mInappBook=new Intent(PickTopic.this,InappBookSelection.class);
							startActivity(mInappBook);
							mContinueDialog.dismiss();
						}
					});
					mBuyLater.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mContinueDialog.dismiss();
						}
					});
					mContinueDialog.show();
				}
				else
				{
					// Passes the topic id and its description so the next screen knows which topic
					// was chosen.
					Intent newIntent=new Intent(getApplicationContext(),PickGraph.class);
					newIntent.putExtra("topicId", mTopics.get(position).getmTopicId());
					newIntent.putExtra("TOPICNAME", mTopics.get(position).getmDescription());
					startActivity(newIntent);
				}
			}
			else{
				// Repeats the locked-topic dialog for the branch that has at most one graph.
				if(mPurchasedStatus==0&&mTopics.get(position).getmTopicFree()==0)
				{
					final Dialog mContinueDialog=new Dialog(PickTopic.this);
					mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mContinueDialog.setContentView(R.layout.buynowlater);
					mContinueDialog.setCancelable(false);
					TextView mMsgText=(TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv);
					mMsgText.setText(R.string.marketDialog);
					LinearLayout mDialogButtonLL=(LinearLayout)mContinueDialog.findViewById(R.id.dialogbtn_ll);
					mDialogButtonLL.setBackgroundColor(Color.GRAY);
					Button mBuyNowButton=(Button)mContinueDialog.findViewById(R.id.buynow_btn);
					Button mBuyLater=(Button)mContinueDialog.findViewById(R.id.buylater_btn);
					mBuyNowButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent mInappBook=new Intent(PickTopic.this,InappBookSelection.class);
							startActivity(mInappBook);
							mContinueDialog.dismiss();
						}
					});
					mBuyLater.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mContinueDialog.dismiss();
						}
					});
					mContinueDialog.show();
				}
				else
				{
					// Sends the id of the first graph in place of a topic id, since this topic is
					// opened without a graph chooser.
					Intent newIntent=new Intent(getApplicationContext(),ViewGraph.class);
					newIntent.putExtra("graphId", mGraphs.get(0).getmGraphId());
					newIntent.putExtra("TOPICNAME", mTopics.get(position).getmDescription());
					startActivity(newIntent);
				}
			}
		}
	};
	class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public MyAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			// Reads the outer field on every call, so the row count follows whatever list
			// fetchTopics last stored.
			return mTopics.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the Topics entry; callers index
			// mTopics directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Layouts are inflated only when the list has no recycled row to hand back; the
			// ViewHolder kept in the tag saves repeating findViewById for recycled rows.
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.holder_graphtopic, null);
				viewHolder = new ViewHolder();
				viewHolder.graphtopics_tv = (TextView) convertView.findViewById(R.id.graphtopics_tv);
				viewHolder.topicNo_tv=(TextView)convertView.findViewById(R.id.topicNo_tv);
				viewHolder.relativelayout=(RelativeLayout)convertView.findViewById(R.id.topic_rl);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Locked topics are greyed out until the book is purchased
			if(mPurchasedStatus==0&&mTopics.get(position).getmTopicFree()==0) {
				// Every property is set in both branches, so a recycled row never keeps the grey
				// or black styling of the row it showed before.
				viewHolder.relativelayout.setBackgroundResource(R.drawable.chapter_topic_row_bg_disabled);
				viewHolder.topicNo_tv.setTypeface(Typeface.createFromAsset(PickTopic.this.getAssets(),"OpenSans-Regular.ttf"));
		        viewHolder.topicNo_tv.setLineSpacing(8,1.0f);
		        viewHolder.graphtopics_tv.setTypeface(Typeface.createFromAsset(PickTopic.this.getAssets(),"OpenSans-Regular.ttf"));
		        viewHolder.graphtopics_tv.setLineSpacing(8,1.0f);
			    // Numbering starts at 1: position 0 shows "1. ".
			    viewHolder.topicNo_tv.setText((position+1)+". ");
			    viewHolder.graphtopics_tv.setText(mTopics.get(position).getmDescription());
			    viewHolder.topicNo_tv.setTextColor(Color.GRAY);
			    viewHolder.graphtopics_tv.setTextColor(Color.GRAY);
			}
			else {
				// Unlocked rows use the normal background and black text, and the setup otherwise
				// matches the locked branch.
				viewHolder.relativelayout.setBackgroundResource(R.drawable.chapter_topic_row_bg);
				viewHolder.topicNo_tv.setTypeface(Typeface.createFromAsset(PickTopic.this.getAssets(),"OpenSans-Regular.ttf"));
		        viewHolder.topicNo_tv.setLineSpacing(8,1.0f);
		        viewHolder.graphtopics_tv.setTypeface(Typeface.createFromAsset(PickTopic.this.getAssets(),"OpenSans-Regular.ttf"));
		        viewHolder.graphtopics_tv.setLineSpacing(8,1.0f);
			    viewHolder.topicNo_tv.setText((position+1)+". ");
			    viewHolder.graphtopics_tv.setText(mTopics.get(position).getmDescription());
			    viewHolder.topicNo_tv.setTextColor(Color.BLACK);
			    viewHolder.graphtopics_tv.setTextColor(Color.BLACK);
			}
		    return convertView;
		}
		class ViewHolder{
			/**
			 * Views looked up once per inflated row and reused each time getView rebinds that row.
			 */
			TextView graphtopics_tv,topicNo_tv;
			RelativeLayout relativelayout;
		}
	}
}
