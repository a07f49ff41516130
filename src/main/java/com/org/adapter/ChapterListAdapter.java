/*
 * Renders chapter rows for a list, greying out rows past the sample limit when the reader has no
 * access to the current book. getView inflates a new row on each call and fills in the chapter
 * number and description from the shared list, using the given typeface. It picks the row's look
 * from the purchase status and book type passed to the constructor. Those values are fixed at
 * construction, so a changed status needs a new adapter.
 */
package com.org.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.entity.Chapters;

import java.util.List;

public class ChapterListAdapter extends ArrayAdapter<Chapters> {

	Typeface font;
	List<Chapters> myList;
	private LayoutInflater mInflater;
	private int mPurchasedStatus, mBookType;

	/**
	 * myList is the same list handed to ArrayAdapter, so getView indexes it directly by position;
	 * pBookType and pPurchasedStatus take the Constant book type and buying status codes.
	 */
	public ChapterListAdapter(Context context, int textViewResourceId, List<Chapters> objects, Typeface font, int pBookType, int pPurchasedStatus) {
		super(context, textViewResourceId, objects);
		this.mInflater = LayoutInflater.from(context);
		this.myList = objects;
		this.font = font;
		this.mBookType = pBookType;
		this.mPurchasedStatus = pPurchasedStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// A new row is inflated on every call, so the grey text set in the locked branch never
		// carries into another row, and the other branches need not reset the colour.
		convertView = mInflater.inflate(R.layout.chapterlist, null);

		holder = new Holder();

		holder.chapListRow_ll = (LinearLayout) convertView.findViewById(R.id.chaplistrow_ll);
		holder.tv = (TextView) convertView.findViewById(R.id.chapterlist_tv);
		holder.chapNo = (TextView) convertView.findViewById(R.id.chapno_tv);

		// Full access unless the status is trial or a purchase of the other book; for example
		// MACRO_PURCHASED with a MICRO book falls through to the checks below.
		if(mPurchasedStatus != Constant.TRAIL && (mPurchasedStatus != Constant.MACRO_PURCHASED || mBookType != Constant.MICRO) && ((mPurchasedStatus != Constant.MICRO_PURCHASED || mBookType != Constant.MACRO)))

		{
			holder.chapListRow_ll.setBackgroundResource(R.drawable.chapter_topic_row_bg);
			String name = myList.get(position).getmDescription();
			holder.chapNo.setText(myList.get(position).getmChapterNo() + ".");
			holder.tv.setText(name);
			holder.tv.setTypeface(font);
			holder.tv.setLineSpacing(8, 1);
			holder.chapNo.setTypeface(font);	
			holder.chapNo.setLineSpacing(8, 1);
		}
		else if(position > (Constant.MACRO_TRIAL_CHAPTERS_LIMIT - 1))
		{
			// Without access, positions above MACRO_TRIAL_CHAPTERS_LIMIT - 1 (3 - 1 = 2) are
			// locked: rows 0 to 2 stay normal, and row 3 onward gets the disabled background and
			// grey text.
			holder.chapListRow_ll.setBackgroundResource(R.drawable.chapter_topic_row_bg_disabled);
			String name = myList.get(position).getmDescription();
			holder.chapNo.setText(myList.get(position).getmChapterNo() + ".");
			holder.tv.setText(name);
			holder.tv.setTypeface(font);
			holder.tv.setLineSpacing(8, 1);
			holder.chapNo.setTypeface(font);	
			holder.chapNo.setLineSpacing(8, 1);
			holder.tv.setTextColor(Color.GRAY);
			holder.chapNo.setTextColor(Color.GRAY);
		}
		else
		{
			holder.chapListRow_ll.setBackgroundResource(R.drawable.chapter_topic_row_bg);
			String name = myList.get(position).getmDescription();
			holder.chapNo.setText(myList.get(position).getmChapterNo() + ".");
			holder.tv.setText(name);
			holder.tv.setTypeface(font);
			holder.tv.setLineSpacing(8, 1);
			holder.chapNo.setTypeface(font);	
			holder.chapNo.setLineSpacing(8, 1);
		}
		return convertView;
	}

	class Holder 
	{
		TextView tv, chapNo;
		LinearLayout chapListRow_ll;
	}
}
