package com.org.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.org.db.GraphDal;
import com.org.entity.Graphs;

import java.util.ArrayList;

/**
 * 
 *<code><pre>
 * CLASS:
 *  This class presents the user with the option to choose multiple type of related Graphs
 *  for a particular topic 
 *  
 * RESPONSIBILITIES: 
 *  
 *  -- Shows to the user the list of all possible Graphs for a particular topic 
 *  
 * COLABORATORS:
 *  ViewGraph (Activity)
 *  
 * </code></pre>
 * 
 */


public class PickGraph extends Activity {
	
	/*
	 * Auxiliary references
	 */	
	private int mTopicId;
	private String graphReviewTitle;
    private ArrayList<Graphs> mGraphs = new ArrayList<Graphs>();
    
    private GraphDal dbInstance;
    
    /*
     * View components
     */
    private ListView mGraphList;

    
	/**LIFECYCLE 0**/
    /**
     * Loads the graphs of the topic and builds the screen
     * 
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* to hide title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pick_graph);    		
    	
    	/* Setting up db instance */
    	dbInstance = new GraphDal(this);    	
    	
    	fetchGraphs();    	
    	
    	setupUI();
        
	}
		
	@Override
    protected void onResume() {
    	super.onResume();
    	
    	/* Re-initialized the Page Number and the full-screen flag */
		Constant.pageNumber = 0;
		ViewGraph.isFullScreen = false;
    }


	/**NAVIGATION FUNCTION 1**/
	/**
	 * This method gets the graphs of the topic from the database
	 * 
	 */
	private void fetchGraphs() {
    	Intent intent = getIntent();
    	
    	// When no topicId extra is given, it defaults to 0.
    	mTopicId = intent.getIntExtra("topicId", 0);
    	
    	graphReviewTitle = intent.getStringExtra("TOPICNAME");
    	
		// The graph list is loaded once in onCreate. The adapter reads mGraphs directly, so
		// swapping this list afterwards would require notifyDataSetChanged.
		mGraphs = dbInstance.getGraphList(PickGraph.this, mTopicId);
	}
	
	/**LIFECYCLE 1**/
	/**
	 * This method implements the user interface and handler regarding the graph activity
	 * 
	 * 
	 */
    private void setupUI() {
    	TextView graphTitle_tv = (TextView) findViewById(R.id.graphTitle_tv);
    	graphTitle_tv.setText(graphReviewTitle);
    	
		mGraphList = (ListView) findViewById(R.id.graphList_lv);
		
		ListAdapter listAdapter = new MyAdapter(getBaseContext());
		
		mGraphList.setAdapter(listAdapter);
		
		mGraphList.setOnItemClickListener(mOnItemClickListener);
    }
	
	/**NAVIGATION PROCEDURE 2**/
    /**
     * this method handles on itemclick listener in the list view
     * 
     */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
				
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent newIntent = new Intent( getApplicationContext(), ViewGraph.class );
			
			// The adapter's getItem returns the position, not the Graphs object, so the data is
			// taken from mGraphs by position. TOPICNAME is set to the graph description, and that
			// becomes the title on the next screen.
			newIntent.putExtra("graphId", mGraphs.get(position).getmGraphId());
			
			newIntent.putExtra("TOPICNAME", mGraphs.get(position).getmGraphDesc());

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
			return mGraphs.size();
		}

		/**
		 * This returns the position itself. Callers must index mGraphs to get the Graphs object.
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
				convertView = mInflater.inflate(R.layout.holder_graphlist, null);
				holder = new ViewHolder();
				holder.graphDesc = (TextView) convertView.findViewById(R.id.graphDesc_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The typeface is loaded from assets on each bind, including for recycled rows. The
			// tag holds the ViewHolder that was created when the row was first inflated.
			holder.graphDesc.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
			holder.graphDesc.setLineSpacing(8.0f, 1.0f);
			holder.graphDesc.setText(mGraphs.get(position).getmGraphDesc());
			return convertView;
		}

		class ViewHolder {
			TextView graphDesc;
		}

	}	
	
}
