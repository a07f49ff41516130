package com.org.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.MathReviewDal;
import com.org.entity.ProblemsEntity;

import java.util.ArrayList;

/**
 * 
 *<code><pre>
 * CLASS:
 *  This class presents the user with the option to choose multiple type of related mathreview problems
 *  for a particular topic 
 *  
 * RESPONSIBILITIES: 
 *  
 *  -- Shows to the user the list of all possible problems for a particular topic 
 *  
 * </code></pre>
 * 
 */

public class PickProblems extends Activity {
	
	/*
	 * Auxiliary references
	 */	
	private int mTopicId;
	private String mathReviewTitle;
    private ArrayList<ProblemsEntity> mProblem_al = new ArrayList<ProblemsEntity>();
    
    /* Reference to the data interface */
    private MathReviewDal dbInstance;
    
    /*
     * View components
     */
	private ListView mProblemList_lv;

	/**LIFECYCLE 0**/
    /**
     * Loads the problems of the topic and builds the screen
     * 
     */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		/* to hide title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pick_problem);    		
    	
    	/* Setting up db instance */
    	dbInstance = new MathReviewDal(this);    	
    	
    	fetchProblems();    	
    	
    	setupUI();
        
	}
		
	@Override
    protected void onResume() {
    	super.onResume();
    	
    	/* Re-initialized the Page Number */
		Constant.pageNumber = 0;
    }


	/**NAVIGATION FUNCTION 1**/
	/**
	 * This method gets the problems of the topic from the database
	 * 
	 */
    private void fetchProblems() {
    	Intent intent = getIntent();
    	
    	// When no topicId extra is given, it defaults to 0.
    	mTopicId = intent.getIntExtra("topicId", 0);
    	
    	mathReviewTitle = intent.getStringExtra("TOPICNAME");
    	
		// The problems are loaded once in onCreate. MyAdapter reads mProblem_al directly, and
		// getCount depends on it.
		mProblem_al = dbInstance.getProblemList(PickProblems.this, mTopicId);
	}
	

	/**LIFECYCLE 1**/
	/**
	 * This method implements the user interface and handler regarding the problem activity
	 * 
	 * 
	 */
    private void setupUI() {
    	TextView mathReviewTitle_tv = (TextView) findViewById(R.id.mathReviewTitle_tv);
    	mathReviewTitle_tv.setText(mathReviewTitle);
    	
		mProblemList_lv = (ListView) findViewById(R.id.problemList_lv);
		
		ListAdapter listAdapter = new MyAdapter(getBaseContext());
		
		mProblemList_lv.setAdapter(listAdapter);
		
		mProblemList_lv.setOnItemClickListener(mOnItemClickListener);
    }

	/**NAVIGATION PROCEDURE 2**/
    /**
     * this method handles on itemclick listener in the list view
     * 
     */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
				
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent newIntent = new Intent( getApplicationContext(), ProblemSteps.class );
			
			newIntent.putExtra("problemId", mProblem_al.get(position).getmProblemId());
			
			newIntent.putExtra("problemShortDesc", mProblem_al.get(position).getmProblemShortDesc());
			
			// The next screen's TOPICNAME is the problem title, so it matches the text shown in
			// the tapped row.
			newIntent.putExtra("TOPICNAME", mProblem_al.get(position).getmProblemTitle());
			
			startActivity( newIntent );			
		}
	};
	
	/*
	 * View class
	 */
	class MyAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public MyAdapter( Context context ) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mProblem_al.size();
		}

		/**
		 * This returns the position, not the ProblemsEntity. Data comes from mProblem_al by
		 * position.
		 */
		public Object getItem( int position ) {
			return position;
		}

		public long getItemId( int position ) {
			return position;
		}

		public View getView( int position, View convertView, ViewGroup parent ) {
			ViewHolder holder;
			if( convertView == null ) {
				convertView = mInflater.inflate(R.layout.holder_problemlist, null);
				holder = new ViewHolder();
				holder.problemTitle_tv = (TextView) convertView.findViewById(R.id.problemTitle_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The size, typeface and spacing are set again on every bind, so recycled rows look
			// the same as newly inflated ones. The size is 18 density-independent pixels.
			holder.problemTitle_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			
			holder.problemTitle_tv.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
			
			holder.problemTitle_tv.setLineSpacing(8.0f, 1.0f);
			
			holder.problemTitle_tv.setText(mProblem_al.get(position).getmProblemTitle());
			
			return convertView;
		}

		class ViewHolder {
			TextView problemTitle_tv;
		}

	}	
	
}
