package com.obvitra.jobs;

import android.widget.ListView;

import com.obvitra.AppTest;
import com.obvitra.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** J1: the app opens on the Home tab, which lists the products the server sent. */
public class HomeTest extends AppTest {

	@Test
	public void homeListsTheServersProducts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = find(root(main), ListView.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		list.setSelection(list.getHeaderViewsCount());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(root(main)).contains("赤峰敖汉旗小米 2.5kg");
			}
		});
		String screen = texts(root(main)).toString();
		assertTrue(screen, screen.contains("全国") && screen.contains("已售：126份") && screen.contains("29.90/份"));
	}
}
