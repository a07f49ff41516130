/*
 * Groups the label, number and icon views of one chapter tile that MyCardAdapter fills in.
 */
package com.org.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	TextView iconText, numbering;
	ImageView imageview;

}
