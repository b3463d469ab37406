/*
 * Stand-in for the android-wheel library's WheelViewAdapter (not served by any registry):
 * the item source of the stand-in WheelView, as the app's popups use it.
 */
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a WheelView.
 */
public interface WheelViewAdapter {

	/** Number of items on the wheel. */
	int getItemsCount();

	/**
	 * The view for one item; convertView is a view this adapter returned before and may be
	 * reused. Returns null for an index outside the items.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/** The view drawn in the rows above the first and below the last item. */
	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
