/*
 * Lists the math review topics for the subject passed in the topicSub extra. Tapping a topic opens
 * either a problem list or the steps of its single problem. onCreate only creates the database
 * helper. Every onResume resets Constant.pageNumber, reloads the topics, rereads the purchase
 * status and then rebuilds the list, in that order because the adapter reads mTopics and
 * mPurchasedStatus. The click listener and the inner adapter apply the same lock rule: a topic is
 * locked when the status is 0 and its free flag is 0.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.MathReviewDal;
import com.org.entity.ProblemsEntity;
import com.org.entity.Topics;

import java.util.ArrayList;

/**
 * Maths Topic Selection 
 * Displaying the all the Macro/MicroEconomics topics
 */

public class MathReviewTopic extends Activity {

	private ArrayList<Topics> mTopics = new ArrayList<Topics>();
	/**
	 * Problems of the most recently tapped topic, replaced on every click.
	 */
	private ArrayList<ProblemsEntity> mProblem_al = new ArrayList<ProblemsEntity>();
	private MathReviewDal dbInstance;
	/**
	 * Last tapped row position, starting at 0; setupUI uses it to restore the scroll.
	 */
	private int index;
	private int top;
	private ListView mTopicList;
	private int mPurchasedStatus;
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pick_topic);
		// The list is not built here; onResume, which always follows onCreate, does the loading
		// and setup.
		dbInstance = new MathReviewDal(this);
	}

	/**
	 * Getting the purchasing status of the book using shared preference class
	 */
	private void getPuchasedStatus()
	{
		SharedPreferences getPurchasedStatusPref = getSharedPreferences("Book_Purchased_Status", Context.MODE_PRIVATE);
		// Defaults to 0 when nothing is stored, which locks every topic whose free flag is 0.
		mPurchasedStatus = getPurchasedStatusPref.getInt("CURRENT_PURCHASED_STATUS", 0);
	}

	protected void onResume() {
		
		super.onResume();
	    // Reset to 0 each time this screen comes to the front, before any problem screen can be
	    // opened from it.
	    Constant.pageNumber = 0;
	    fetchTopics();
	    getPuchasedStatus();
		setupUI();
	}

	/**
	 * Getting the math review topics of the selected subject to display
	 */
	private void fetchTopics() 
	{
		String lTopicSub = getIntent().getStringExtra("topicSub");
		// The fixed 2 is passed to getTopics together with the subject from the topicSub extra; a
		// missing extra passes null.
		mTopics = dbInstance.getTopics(this, 2,lTopicSub);
	}

	/**
	 * Initializing each of the UI elements of this class
	 */
	private void setupUI() {

		((TextView)findViewById(R.id.graphReview_tv)).setText("Math Review");
		mTopicList = (ListView) findViewById(R.id.topicList_lv);
		// A new adapter is built on every resume, so the rows reflect the topics and status just
		// loaded.
		MyAdapter mAdapter = new MyAdapter(getBaseContext());

		mTopicList.setAdapter(mAdapter);

		mTopicList.setOnItemClickListener(mOnItemClickListener);

		View v = mTopicList.getChildAt(0);
		// top is the offset of the first child view, or 0 when there is none; setSelectionFromTop
		// places row index at that offset.
		top = (v == null) ? 0 : v.getTop();

		mTopicList.setSelectionFromTop(index, top);
	}

	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			index = position;
			
			// The problem list is fetched before the lock check because its size decides which
			// screen or message follows.
			mProblem_al = dbInstance.getProblemList(MathReviewTopic.this, mTopics.get(position).getmTopicId());
			
			// More than one problem leads to PickProblems; otherwise the topic's first problem
			// opens directly in ProblemSteps, skipping the problem list.
			if(mProblem_al.size() > 1)
			{
				// Any nonzero status unlocks every topic; with status 0, only rows whose free flag
				// is nonzero open.
				if(mPurchasedStatus == 0 && mTopics.get(position).getmTopicFree() == 0)
				{
					final Dialog mContinueDialog = new Dialog(MathReviewTopic.this);
					mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mContinueDialog.setContentView(R.layout.buynowlater);
					mContinueDialog.setCancelable(false);
					((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText(R.string.marketDialog);
					((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);	
					
					((Button) mContinueDialog.findViewById(R.id.buynow_btn)).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							startActivity(new Intent(MathReviewTopic.this,InappBookSelection.class));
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
				else
				{
					// Passes the topic id, and the topic description as TOPICNAME.
					Intent newIntent = new Intent(getApplicationContext(),PickProblems.class);
					newIntent.putExtra("topicId", mTopics.get(position).getmTopicId());
					newIntent.putExtra("TOPICNAME", mTopics.get(position).getmDescription());
					startActivity(newIntent);
				}
				
			}
			else
			{
				if(mPurchasedStatus == 0 && mTopics.get(position).getmTopicFree() == 0)
				{
					// A locked topic with a single problem gets a short toast rather than the
					// purchase dialog offered for topics with several problems.
					Toast.makeText(MathReviewTopic.this, "Data is Locked", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent newIntent = new Intent(getApplicationContext(),ProblemSteps.class);
					// Reuses the list fetched above; the problem id, its short description and the
					// topic name travel as extras.
					newIntent.putExtra("problemId", mProblem_al.get(0).getmProblemId());
					newIntent.putExtra("problemShortDesc", mProblem_al.get(0).getmProblemShortDesc());
					newIntent.putExtra("TOPICNAME", mTopics.get(position).getmDescription());
					startActivity(newIntent);
				}
			}
		}
	};

	/**
	 * Custom adapter for populating the listview in this class
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {

			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			// The row count follows mTopics, which onResume replaces before building this adapter.
			return mTopics.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the Topics object; the click listener indexes
			// mTopics directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.holder_graphtopic,
						null);

				holder = new ViewHolder();
				holder.graphtopics_tv = (TextView) convertView
						.findViewById(R.id.graphtopics_tv);
				holder.topicNo_tv = (TextView) convertView
						.findViewById(R.id.topicNo_tv);
				holder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.topic_rl);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Same lock test as the click listener, so a grey row is exactly a row that shows the
			// dialog or toast when tapped.
			if(mPurchasedStatus == 0 && mTopics.get(position).getmTopicFree() == 0)
			{	
				// Only the background resource and the text colour differ from the unlocked branch
				// below.
				holder.relativelayout.setBackgroundResource(R.drawable.chapter_topic_row_bg_disabled);
				holder.topicNo_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
				// Adds 8 pixels of extra spacing, with multiplier 1, between the lines of a
				// wrapped row.
				holder.topicNo_tv.setLineSpacing(8, 1);
				holder.graphtopics_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));	
				holder.graphtopics_tv.setLineSpacing(8, 1);
				// Numbers rows from 1; for example, position 0 shows as "1. ".
				holder.topicNo_tv.setText((position + 1) + ". ");
				holder.graphtopics_tv.setText(mTopics.get(position)
						.getmDescription());
				// Grey text marks locked rows. The unlocked branch sets it back to black, since
				// a recycled row may have been a locked one.
				holder.topicNo_tv.setTextColor(Color.GRAY);
				holder.graphtopics_tv.setTextColor(Color.GRAY);
			}
			else
			{
				holder.relativelayout.setBackgroundResource(R.drawable.chapter_topic_row_bg);
				holder.topicNo_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
				holder.topicNo_tv.setLineSpacing(8, 1);
				holder.graphtopics_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));	
				holder.graphtopics_tv.setLineSpacing(8, 1);
				holder.topicNo_tv.setText((position + 1) + ". ");
				holder.graphtopics_tv.setText(mTopics.get(position)
						.getmDescription());
				holder.topicNo_tv.setTextColor(Color.BLACK);
				holder.graphtopics_tv.setTextColor(Color.BLACK);
			}
			return convertView;
		}

		/**
		 * Holds a row's two text views and its background layout, stored as the row view's tag.
		 */
		class ViewHolder {
			TextView graphtopics_tv, topicNo_tv;
			RelativeLayout relativelayout;
			
	
		}
	}
}
