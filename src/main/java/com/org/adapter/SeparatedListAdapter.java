/*
 * Flattens several adapters into one list with a header row before each section. Each
 * position-based call goes through findSection, which walks the sections in order and turns a list
 * position into a section index and a row inside that section, with -1 for the header. View types
 * are numbered so that every header has type 0 and the types of each section follow in a block of
 * their own.
 */
package com.org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarolix.Schiller.R;

import java.util.ArrayList;

/**
 * List adapter that shows sections one after another, each as a header row followed by the rows
 * of its own adapter, in the order they were added. Header rows cannot be clicked.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;

	private Context context;
	/**
	 * mHeaders and mSections are parallel lists: the header at index i belongs to the adapter at
	 * index i.
	 */
	private ArrayList<String> mHeaders = new ArrayList<String>();
	private ArrayList<Adapter> mSections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	public void addSection(String header, Adapter adapter) {
		mHeaders.add(header);
		mSections.add(adapter);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter section : mSections) {
			// The + 1 counts the section's header; sections of 2 and 3 rows give 3 + 4 = 7
			// positions.
			count += section.getCount() + 1;
		}
		return count;
	}

	/** Returns the section holding the position, and turns position into the row within it (-1 for its header). */
	private int findSection(int[] position) {
		// The one-element array hands back the local row beside the returned section. With
		// sections of 2 and 3 rows, position 4 skips the first section's 3 positions, leaving 1,
		// which is below the second section's 4 and becomes row 0 of section 1; position 0 becomes
		// -1, the header of section 0.
		for (int i = 0; i < mSections.size(); i++) {
			int size = mSections.get(i).getCount() + 1;
			if (position[0] < size) {
				position[0]--;
				return i;
			}
			position[0] -= size;
		}
		return -1;
	}

	@Override
	public Object getItem(int position) {
		int[] row = { position };
		int section = findSection(row);
		return row[0] < 0 ? mHeaders.get(section) : mSections.get(section).getItem(row[0]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter section : mSections) {
			count += section.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] row = { position };
		int section = findSection(row);
		if (row[0] < 0) {
			return TYPE_HEADER;
		}
		// Offsets past the types of all earlier sections so that no two sections share a type; if
		// section 0 has 2 types, type 0 of section 1 becomes 1 + 2 + 0 = 3.
		int type = 1;
		for (int i = 0; i < section; i++) {
			type += mSections.get(i).getViewTypeCount();
		}
		return type + mSections.get(section).getItemViewType(row[0]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled for each row, which is how headers are kept from
		// being clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] row = { position };
		int section = findSection(row);
		if (row[0] >= 0) {
			// Rows are built by the section's own adapter with the local row index, not the list
			// position.
			return mSections.get(section).getView(row[0], convertView, parent);
		}
		View header = convertView;
		if (header == null) {
			// The header layout is inflated against the parent without being attached to it.
			header = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
		}
		((TextView) header.findViewById(R.id.list_header_title)).setText(mHeaders.get(section));
		return header;
	}
}
