/*
 * Exercises MainActivity's update check at start-up and its back-key exit, against the test
 * server. The update tests publish a version with server.publish before launching. They then find
 * the shown PGYUpDateAlert among Robolectric's shown dialogs. They follow its download through the
 * dialog's texts, the progress log and the next started intent. The @After hook publishes version
 * 1 again, so that a newer version from one test does not carry over into the next. The back test
 * sends full key presses and uses real sleeps to step past the two-second window.
 */
package com.obvitra.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.obvitra.AppTest;
import com.obvitra.activity.MainActivity;
import com.obvitra.alert.PGYUpDateAlert;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start's update check (J43) and leaving the app with the back key (J45). */
public class MainTest extends AppTest {

	@After
	public void unpublish() {
		// Version 1 with an empty note and no file is what every test starts from.
		server.publish(1, "", null);
	}

	/** J43: a newer version is offered with its note; 立即更新 downloads it and opens the installer. */
	@Test
	public void updateToANewerVersion() throws Exception {
		// The build's resources archive is the published file, so its length can be checked
		// against what the app saves.
		File apk = new File("target/resources.ap_");
		server.publish(2, "修复了一些问题", apk);
		launch(MainActivity.class);
		final Dialog alert = shownDialog();
		// The message argument prints every text in the dialog when the note is missing.
		assertTrue(texts(alert.getWindow().getDecorView()).toString(), texts(alert.getWindow().getDecorView()).contains("修复了一些问题"));
		findText(alert.getWindow().getDecorView(), "立即更新").performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return findText(alert.getWindow().getDecorView(), "文件下载成功，点击安装！") != null;
			}
		});
		List<ShadowLog.LogItem> progress = ShadowLog.getLogsForTag("onResponseProgress");
		// The last progress entry must report the whole file: for a 1000-byte file it reads
		// "bytesRead=1000,contentLength=1000,done=true".
		assertEquals("bytesRead=" + apk.length() + ",contentLength=" + apk.length() + ",done=true", progress.get(progress.size() - 1).msg);
		// The install step shows up as the next activity intent the application started.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Equal lengths show that the saved file is the whole published file.
		assertEquals(apk.length(), new File(install.getData().getPath()).length());
	}

	/** J43: a download that is not this app's package ends in the retry text, no installer. */
	@Test
	public void aForeignDownloadIsNotInstalled() throws Exception {
		File other = new File("target/not-an-app.apk");
		// A short text file downloads without error but is not a package of this app.
		Files.write(other.toPath(), "not an app".getBytes(StandardCharsets.UTF_8));
		server.publish(2, "新版本", other);
		launch(MainActivity.class);
		final Dialog alert = shownDialog();
		findText(alert.getWindow().getDecorView(), "立即更新").performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return findText(alert.getWindow().getDecorView(), "下载文件缺失，点击重试！") != null;
			}
		});
		// No intent was started, so no installer opened.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** J43: with no newer version the start shows nothing. */
	@Test
	public void noNewerVersionShowsNothing() throws Exception {
		server.publish(1, "旧版本", new File("target/resources.ap_"));
		launch(MainActivity.class);
		// The sleep gives the check time to answer, and idling the main looper then runs any
		// posted UI work, so a late dialog would still be found.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(updateAlert());
	}

	/** J45: back once warns, a second press within two seconds closes the app, a later one warns again. */
	@Test
	public void backTwiceLeaves() throws Exception {
		MainActivity main = launch(MainActivity.class);
		back(main);
		assertEquals("再按一次退出程序", toast());
		// 2.1 seconds is past the two-second window, so the next press warns again instead of
		// closing.
		Thread.sleep(2100);
		back(main);
		assertFalse(main.isFinishing());
		// Two toasts: the first warning and the one shown after the window lapsed.
		assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(MainActivity main) {
		// Down and up are both sent, as a real press would send them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static Dialog shownDialog() throws Exception {
		// Polls until the alert is showing, then hands it back.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return updateAlert() != null;
			}
		});
		return updateAlert();
	}

	private static Dialog updateAlert() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also lists dialogs that were shown and later dismissed, so only one
			// still showing counts.
			if (d instanceof PGYUpDateAlert && d.isShowing()) {
				return d;
			}
		}
		return null;
	}
}
