/*
 * Checks the version-update dialogs that MainActivity opens, using openMain, dialogWith and
 * stopPortal inherited from MainScreens. With storage unmounted, or with the portal stopped after
 * the dialog shows, tapping update opens a download dialog that closes again. Ignoring a version
 * saves it and keeps the next automatic check from showing a dialog. With the portal's version
 * data rewritten to forced, the dialog cannot be cancelled and the downloaded file, not matching
 * this app, is deleted instead of installed. dialogShown turns dialogWith into a condition for
 * Ui.waitFor.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Process;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.util.SharedPerferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The update check that MainActivity starts 2 s after it opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest extends MainScreens {

	@Before
	public void setUp() throws Exception {
		// Starts from false; the ignore test relies on the check setting it back to true once it
		// has run.
		ObnorioApplication.showUpdate = false;
		ObnorioApplication.isCompel = "0";
	}

	private static Callable<Boolean> dialogShown(final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// dialogWith gives null until a shown dialog contains a view with this id.
				return dialogWith(id) != null;
			}
		};
	}

	/** The version's log, one line per "#" part. */
	private static void assertLog(Dialog dialog, int id) {
		LinearLayout log = (LinearLayout) dialog.findViewById(id);
		// The log is split on "#" into three lines; line two is checked by text.
		assertEquals(3, log.getChildCount());
		assertEquals("2.优化登录体验", ((TextView) log.getChildAt(1)).getText().toString());
	}

	/** Taps 立即更新 on the update dialog; the download dialog that shows then closes. */
	private static void downloadDialogCloses(Dialog update) throws Exception {
		update.findViewById(R.id.uv_dialog_ok).performClick();
		// The download dialog is recognised by its progress text view.
		final Dialog download = dialogWith(R.id.progressText);
		assertTrue(download.isShowing());
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !download.isShowing();
			}
		}));
	}

	@Test
	public void withNoStorageMountedTheDownloadDialogCloses() throws Exception {
		// With no mounted storage there is nowhere to save the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		openMain();
		assertTrue(Ui.waitFor(dialogShown(R.id.uv_versioname)));
		downloadDialogCloses(dialogWith(R.id.uv_versioname));
	}

	@Test
	public void aDownloadThatFailsClosesItsDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openMain();
		assertTrue(Ui.waitFor(dialogShown(R.id.uv_versioname)));
		// Stopped only after the update dialog shows, so the check succeeded and only the download
		// fails.
		int port = stopPortal();
		try {
			downloadDialogCloses(dialogWith(R.id.uv_versioname));
		} finally {
			PortalServer.start(port);
		}
	}

	@Test
	public void anIgnoredVersionKeepsTheNextCheckQuiet() throws Exception {
		MainActivity main = openMain();
		assertTrue(Ui.waitFor(dialogShown(R.id.uv_versioname)));
		Dialog dialog = dialogWith(R.id.uv_versioname);
		assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.uv_versioname)).getText().toString());
		assertLog(dialog, R.id.uvlog);
		dialog.findViewById(R.id.ignoreLayout).performClick();
		Host.idleUntil(Host.never(), 100);
		// The ignore box shows its selected drawable after the tap.
		assertEquals(R.drawable.icon_check_select,
				shadowOf(dialog.findViewById(R.id.ignore_check).getBackground()).getCreatedFromResId());
		dialog.findViewById(R.id.uv_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling with the box ticked stores the ignored version name.
		assertEquals("1.1.0", SharedPerferencesUtil.getConfig(main, "config_version", "filepath_version"));

		// 下次打开应用时的自动检查不再提示
		ObnorioApplication.showUpdate = false;
		// Counts the dialogs shown so far; an unchanged count after the second check means it
		// showed none.
		int shown = ShadowDialog.getShownDialogs().size();
		openMain();
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ObnorioApplication.showUpdate;
			}
		}));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aForcedUpdateDownloadsAndDeletesAFileThatIsNotThisApp() throws Exception {
		// 门户的版本数据改为强制更新
		File data = Files.createTempDirectory("portal").toFile();
		for (File file : new File("stubs/portal").listFiles()) {
			if (file.isFile()) {
				Files.copy(file.toPath(), new File(data, file.getName()).toPath());
			}
		}
		String version = new String(Files.readAllBytes(new File(data, "version.json").toPath()), "UTF-8");
		// The replace needs the exact text "isCompel": "0"; with other spacing nothing changes and
		// no forced dialog appears.
		Files.write(new File(data, "version.json").toPath(), version.replace("\"isCompel\": \"0\"", "\"isCompel\": \"1\"").getBytes("UTF-8"));
		// The property is set only around Host.resetPortal, so the new portal loads the copy, and
		// the copy is deleted afterwards.
		System.setProperty("obnorio.portal.data", data.getPath());
		try {
			Host.resetPortal();
		} finally {
			System.clearProperty("obnorio.portal.data");
			for (File file : data.listFiles()) {
				file.delete();
			}
			data.delete();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		openMain();
		assertTrue(Ui.waitFor(dialogShown(R.id.uv_versioname_must)));
		Dialog dialog = dialogWith(R.id.uv_versioname_must);
		// A forced update cannot be dismissed with back or an outside tap.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.uv_versioname_must)).getText().toString());
		assertLog(dialog, R.id.uvlog_must);
		dialog.findViewById(R.id.uvbutton_must).performClick();
		Dialog download = dialogWith(R.id.progressText);
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "文件下载完成,正在安装更新".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(((TextView) download.findViewById(R.id.progressText)).getText().toString().matches("\\d+%"));
		// At least 99 allows for integer rounding of the last progress step.
		assertTrue(((ProgressBar) download.findViewById(R.id.progressBar)).getProgress() >= 99);
		assertFalse(download.isShowing());
		// 下载的文件不是本应用（包名和签名不符）：删除，不安装
		File apk = new File(Environment.getExternalStorageDirectory(), "download/updateversion.apk");
		assertTrue(apk.getParentFile().isDirectory());
		assertFalse(apk.exists());
		// Nothing is started within 300 ms, so no installer is opened, and the process is not
		// killed.
		assertNull(Host.nextStarted(300));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
