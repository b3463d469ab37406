/*
 * Stand-in for the android-wheel library's AbstractWheelTextAdapter (not served by any registry):
 * a text-only item adapter for the stand-in WheelView. The app's TextAdapter extends it.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one one-line, centred TextView per item from getItemText. Subclasses supply the
 * texts and the item count.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Default text size, in sp like TextView.setTextSize(float). */
	public static final int DEFAULT_TEXT_SIZE = 18;
	/** Default text colour. */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

	protected Context context;
	/** Item text size in sp. A float so that subclasses may store a scaled size. */
	protected float textSize = DEFAULT_TEXT_SIZE;
	protected int textColor = DEFAULT_TEXT_COLOR;

	private List<DataSetObserver> observers;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** The text of item index. */
	protected abstract CharSequence getItemText(int index);

	/** Sets the item text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = getTextView(convertView);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		view.setText("");
		return view;
	}

	/** Reuses convertView when it is a TextView, otherwise makes a new one; then styles it. */
	private TextView getTextView(View convertView) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		configureTextView(view);
		return view;
	}

	/** Applies the colour, size and layout of an item text. */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		// One line by maxLines, not setSingleLine: a single-line TextView scrolls its centred text
		// into view only while attached, and the wheel draws its items detached.
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/** Tells the attached wheels that the items changed, so they redraw. */
	protected void notifyDataChangedEvent() {
		if (observers != null) {
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
				observer.onChanged();
			}
		}
	}
}
