/*
 * Shows a grid of chapter tiles, each with a label, a number and either a ring or a selected icon.
 * Chapter numbers come from the list given at construction, and selection state comes from a
 * boolean array shared with the caller. setChecked flips an entry, and the next redraw of the grid
 * shows the new icon. For the micro book, stored numbers are shifted down by MACRO_CHAPTER_ENDING
 * so they read from 1.
 */
package com.org.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;

import java.util.ArrayList;

public class MyCardAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Integer> mMyCardChapter = new ArrayList<Integer>();
	private boolean[] mChapterClicked;
	private Holder mHolder = null;
	private int mBookType;

	/*Constructor*/
	public MyCardAdapter(Context context, ArrayList<Integer> mMyCardChapter, boolean[] ChaperClicked, int pBookType) {
		this.context = context;
		this.mMyCardChapter = mMyCardChapter;
		this.mChapterClicked = new boolean[mMyCardChapter.size()];
		// The caller's array itself is kept, so setChecked changes it in place; it needs at least
		// as many entries as the chapter list, because getView indexes it by position.
		this.mChapterClicked = ChaperClicked;
		this.mBookType = pBookType;
	}

	@Override
	public int getCount() {
		return mMyCardChapter.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Flips the selection at position and returns the new state; for example, false becomes true
	 * and true is returned.
	 */
	public boolean setChecked(int position) {
		mChapterClicked[position] = !mChapterClicked[position];
		return mChapterClicked[position];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View MyView = null;
		if (MyView == null) {
			// A new holder and view are made on each call; mHolder only carries them through this
			// call.
			mHolder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			MyView = inflater.inflate(R.layout.gridviewitemsforchapters, null);
		} 

		mHolder.iconText = (TextView) MyView.findViewById(R.id.icon_text);
		Typeface face = Typeface.createFromAsset(context.getAssets(), Constant.FONT_TYPE);
		mHolder.iconText.setTypeface(face,Typeface.BOLD);
		mHolder.iconText.setLineSpacing(8, 1f);
		// Micro chapters are numbered after the macro ones, so with MACRO_CHAPTER_ENDING at 21 a
		// stored 22 reads as Chapter 22 - 21 = 1.
		if(mBookType == Constant.MICRO)
		{
			mHolder.iconText.setText("Chapter "+(mMyCardChapter.get(position) - Constant.MACRO_CHAPTER_ENDING));
		}
		else
		{
			mHolder.iconText.setText("Chapter "+mMyCardChapter.get(position));
		}

		mHolder.imageview = (ImageView) MyView.findViewById(R.id.icon_image);

		mHolder.numbering = (TextView) MyView.findViewById(R.id.chapnumbering_tv);
		// Resource id 0 clears any background on the number view.
		mHolder.numbering.setBackgroundResource(0);
		if(mBookType == Constant.MICRO)
		{
			mHolder.numbering.setText(""+(mMyCardChapter.get(position) - Constant.MACRO_CHAPTER_ENDING));
		}
		else
		{
			mHolder.numbering.setText(String.valueOf(mMyCardChapter.get(position)));
		}

		// Unselected tiles show the ring, and selected ones show the selected-chapter icon.
		if(!mChapterClicked[position]) 
		{
			mHolder.imageview.setBackgroundResource(R.drawable.orange_ring);
		} 
		else 
		{
			mHolder.imageview.setBackgroundResource(R.drawable.chapter_icon_selected);
		}

		return MyView;
	}

}
