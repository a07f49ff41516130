/*
 * Shows the chapters that have saved summaries and opens SavedSummaryDisplay for the tapped
 * chapter. On every resume it reads the book type and purchase status from shared preferences,
 * loads the chapter list through SummaryDal, and builds a fresh adapter. The book type must be
 * read before the chapter query, because the query uses it. The last tapped row is kept so the
 * list scrolls back to it after returning from the display screen, and an empty list makes the
 * screen back out.
 */
package com.org.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarolix.Schiller.R;
import com.org.adapter.ChapterListAdapter;
import com.org.db.SummaryDal;
import com.org.entity.Chapters;
import com.org.helper.MenuActivity;

import java.util.ArrayList;

public class SelectChaptersForSavedSummary extends MenuActivity {

    private ListView mChapterSelect;
    /**
     * Position of the last tapped row. It starts at 0 and is passed with top to
     * setSelectionFromTop on the next resume.
     */
    private int index;
    private int top;
    private Intent intent;
    private int mBookType;
    private ArrayList<Chapters> mChapters_ArrayList;
    private int mPurchasedStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chapterlistforsummary);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mBookType is set here first because getSavedSummaryChapter passes it to the query.
        mBookType = getSharedPref();
        getSavedSummaryChapter();
        getPuchasedStatus();
        setupUI();
    }

    private void setupUI() {
        mChapterSelect = (ListView) findViewById(R.id.chapterlistsummary_lv);
        // The top offset is read from the first visible row before the new adapter clears the
        // rows. Before the first layout there is no row, so the offset is 0.
        View v = mChapterSelect.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();

        mChapterSelect
                .setAdapter(new ChapterListAdapter(
                        SelectChaptersForSavedSummary.this,
                        R.layout.chapterlistforsummary,
                        mChapters_ArrayList, Typeface.createFromAsset(
                        getAssets(), "OpenSans-Regular.ttf"),
                        mBookType, mPurchasedStatus));
        // With no saved chapters the screen backs out, but the intent and click listener below are
        // still set up.
        if (mChapters_ArrayList.size() == 0)
            onBackPressed();
        intent = new Intent(SelectChaptersForSavedSummary.this,
                SavedSummaryDisplay.class);

        mChapterSelect.setOnItemClickListener(mOnItemClickListener);
        // Restore the previously clicked position in the list
        mChapterSelect.setSelectionFromTop(index, top);
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Stored so the next onResume scrolls the rebuilt list back to this row.
            index = position;
            intent.putExtra("ChapterId",
                    mChapters_ArrayList.get(position).getmChapterId());
            intent.putExtra("Description",
                    mChapters_ArrayList.get(position).getmDescription());
            intent.putExtra("ChapterNo",
                    mChapters_ArrayList.get(position).getmChapterNo());
            startActivity(intent);
        }
    };

    private int getSharedPref() {
        SharedPreferences sp;
        int mUserCurrentType;
        sp = getSharedPreferences("CURRENT_TYPE_FOR_APP", MODE_PRIVATE);
        // Falls back to type 1 when no type has been stored.
        mUserCurrentType = sp.getInt("CURRENT_TYPE", 1);
        return mUserCurrentType;
    }

    private void getPuchasedStatus() {
        SharedPreferences lBoShared_Pref = this.getSharedPreferences(
                "Book_Purchased_Status", MODE_PRIVATE);
        // Falls back to 0 when no purchase status has been stored.
        mPurchasedStatus = lBoShared_Pref.getInt("CURRENT_PURCHASED_STATUS", 0);
    }

    private void getSavedSummaryChapter() {
        // The chapter string from the launching intent is passed unchanged to SummaryDal along
        // with the current book type.
        String lSavedSummaryChapters = getIntent().getStringExtra(
                "Saved KeyTerm Chapters");
        mChapters_ArrayList = new SummaryDal(SelectChaptersForSavedSummary.this)
                .getSavedSummaryList(getApplicationContext(), mBookType,
                        lSavedSummaryChapters);
    }

}
