/*
 * Drives the Home tab's city filter through the city list and the city search, and checks that
 * Home follows the choice. Each test opens the picker from Home's "全国" label, picks a province or
 * city, then waits for Home's list to settle at one row and show the chosen name. The first test
 * also jumps through the A-Z side bar and relaunches MainActivity to check that the choice is
 * kept. The second test submits pinyin queries with the IME search action, including one that
 * matches nothing.
 */
package com.obvitra.jobs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvitra.AppTest;
import com.obvitra.activity.CityListActivity;
import com.obvitra.activity.CitySearchActivity;
import com.obvitra.activity.MainActivity;
import com.obvitra.view.sortlistview.SideBar;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J3 and J4: the Home city is switched from the city list or found by the city search. */
public class CityTest extends AppTest {

	/** J3: a hot province, then an A-Z city reached through the side bar; the city outlives a restart. */
	@Test
	public void aChosenCityFiltersHomeAndIsKept() throws Exception {
		MainActivity main = home();
		// The list is found before leaving Home so that the same ListView can be checked after the
		// picker closes.
		ListView list = find(root(main), ListView.class);
		click(main, "全国");
		CityListActivity cities = next(CityListActivity.class);
		waitShown(cities, "● 热门省份", "内蒙古", "云南", "● 热门城市", "赤峰市", "阿克苏地区");
		click(cities, "云南");
		// Picking a hot province closes the list at once, so no back step is needed before
		// checking Home.
		assertTrue(cities.isFinishing());
		waitRows(list, 1);
		waitShown(main, "云南");

		click(main, "云南");
		cities = next(CityListActivity.class);
		ListView az = find(root(cities), ListView.class);
		// Waiting for the A-Z rows means the list is filled before the side bar is touched.
		waitRows(az, 13);
		SideBar bar = find(root(cities), SideBar.class);
		// y is the centre of the third of 27 equal bands of the bar: on a 540-pixel bar, 540 × 2.5
		// / 27 = 50, inside the band from 40 to 60. The test expects that band to be "C".
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, bar.getHeight() * 2.5f / 27, 0));
		waitShown(cities, "C", "赤峰市");
		// After the jump, the first visible row must be the one two rows past the header rows.
		assertEquals(az.getHeaderViewsCount() + 2, az.getFirstVisiblePosition());
		click(cities, "赤峰市");
		waitRows(list, 1);
		waitShown(main, "赤峰市");

		// A fresh MainActivity shows whether the city outlives the first activity.
		MainActivity again = launch(MainActivity.class);
		waitRows(find(root(again), ListView.class), 1);
		waitShown(again, "赤峰市");
	}

	/** J4: a name without a match, then a province's 全省 chip. */
	@Test
	public void aSearchedProvinceFiltersHome() throws Exception {
		MainActivity main = home();
		ListView list = find(root(main), ListView.class);
		click(main, "全国");
		CityListActivity cities = next(CityListActivity.class);
		click(cities, "输入城市名或拼音查询");
		final CitySearchActivity search = next(CitySearchActivity.class);
		final EditText field = find(root(search), EditText.class);
		field.setText("yunnan");
		// Each poll submits the query again, so a submission made before any results can show is
		// retried until 普洱市 appears.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
				return texts(root(search)).contains("普洱市");
			}
		});
		field.setText("xyz");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A query with no match still shows the province heading, with both "no match" texts.
		waitShown(search, "省份 : ", "无匹配省份", "无匹配城市");
		field.setText("yunnan");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitShown(search, "云南", "全省", "普洱市");
		click(search, "全省");
		// Tapping 全省 finishes both the search and the city list, so Home is on top again.
		assertTrue(search.isFinishing() && cities.isFinishing());
		waitRows(list, 1);
		waitShown(main, "云南");
	}
}
