/*
 * Caches the child views of a list row by resource id so findViewById runs once per found id per
 * row. getViewHolder stores the holder as the row's tag and returns that same holder on later
 * calls for the row.
 */
package com.lanlatro.quanquan.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.quanquan.ui.animation.BookView;

public class ViewHolder {
	private SparseArray<View> views;
	private View view;

	/**
	 * The row's tag must be absent or a ViewHolder, otherwise the cast throws.
	 */
	public static ViewHolder getViewHolder(View convertView) {
		ViewHolder vh = (ViewHolder) convertView.getTag();
		if (vh == null) {
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		return vh;
	}

	private ViewHolder(View convertView) {
		this.view = convertView;
		this.views = new SparseArray<View>();
		convertView.setTag(views);
	}

	/**
	 * A null lookup is also stored, but a stored null reads as not cached, so a missing id is
	 * searched again on every call.
	 */
	public <T extends View> T get(int resId) {
		View vi = views.get(resId);
		if (vi == null) {
			vi = this.view.findViewById(resId);
			views.put(resId, vi);
		}
		return (T) vi;
	}

	public View getConvertView() {
		return this.view;
	}

	public TextView getTextView(int resId) {
		return get(resId);
	}
    public LinearLayout getLinearLayout(int resId) {
        return get(resId);
    }
    public RelativeLayout getRelativeLayout(int resId) {
		return get(resId);
	}
	public Button getButton(int resId) {
		return get(resId);
	}

	public CheckBox getCheckBox(int resId) {
		return get(resId);
	}

	public ImageView getImageView(int resId) {
		return get(resId);
	}
	public BookView getBookView(int resId) {
		return get(resId);
	}
	/**
	 * 设置TextView
	 *
	 * @param resId
	 * @param text
	 */
	public void setTextView(int resId, CharSequence text) {
		getTextView(resId).setText(text);
	}
	/**
	 * Searches the given view directly, bypassing this holder's cache.
	 */
	public <T extends View> T getView(View view,int resId) {
		return view.findViewById(resId);
	}
}
