/*
 * Calls the download listener each page sets on its WebView, as the WebView does when a link leads
 * to a file, and checks where the download went. Templates B and C start a viewer activity for the
 * URL. Template D starts DownloadService with the URL, file name and type, or shows a toast when
 * the type is unknown. The last test runs DownloadService itself against Robolectric's
 * DownloadManager shadow.
 */
package com.TaltaLix.TASM3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Downloads started in the pages' WebViews, and DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * Finds the WebView by its layout id and passes a fixed user agent and a content length of
	 * 100, which none of these checks depend on.
	 */
	private static void download(Activity page, String url, String contentDisposition, String mimetype) {
		WebView webView = page.findViewById(R.id.webView1);
		shadowOf(webView).getDownloadListener().onDownloadStart(url, "TestAgent", contentDisposition, mimetype, 100);
	}

	/** A response without a Content-Disposition header. */
	private static void download(Activity page, String url, String mimetype) {
		// Passes null as Content-Disposition, so the name must come from the URL or the MIME type.
		download(page, url, null, mimetype);
	}

	@Test
	public void templatesBAndCHandTheDownloadToAViewer() {
		Activity[] pages = { PagesTest.open(Custompage359710.class, null).get(), PagesTest.open(Custompage359727.class, null).get() };
		for (Activity page : pages) {
			download(page, "http://localhost/files/report.pdf", "application/pdf");
			// The viewer intent carries the download URL unchanged as its data.
			Intent viewer = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, viewer.getAction());
			assertEquals("http://localhost/files/report.pdf", viewer.getDataString());
		}
	}

	@Test
	public void templateDSendsKnownFilesToDownloadService() {
		Application app = RuntimeEnvironment.getApplication();
		Custompage359734 page = PagesTest.open(Custompage359734.class, null).get();

		// The upper-case MP3 extension is still recognised, and the file name keeps the URL's case
		// while the type arrives as music.
		download(page, "http://localhost/a/song.MP3", "application/octet-stream");
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(DownloadService.ACTION_DOWNLOAD_SINGLE, service.getAction());
		assertEquals("http://localhost/a/song.MP3", service.getStringExtra(DownloadService.ACTION_DOWNLOAD_SINGLE));
		assertEquals("song.MP3", service.getStringExtra(DownloadService.DOWNLOAD_SINGLE_FILENAME));
		assertEquals("music", service.getStringExtra(DownloadService.DOWNLOAD_SINGLE_TYPE));

		// Neither the extension nor the MIME type is known, so only a toast appears and no service
		// is started.
		download(page, "http://localhost/a/data.qqq", "application/x-qqq");
		assertEquals("Your download cannot start because your device doesn't recognize the file type.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void templateDNamesTheFileFromTheHeaderOrAddsTheTypesExtension() {
		Application app = RuntimeEnvironment.getApplication();
		Custompage359737 page = PagesTest.open(Custompage359737.class, null).get();

		// The quoted header name replaces the URL's last segment, get, and this download is typed
		// normal.
		download(page, "http://localhost/get?id=7", "attachment; filename=\"photo.JPG\"", "application/octet-stream");
		Intent named = shadowOf(app).getNextStartedService();
		assertEquals("photo.JPG", named.getStringExtra(DownloadService.DOWNLOAD_SINGLE_FILENAME));
		assertEquals("normal", named.getStringExtra(DownloadService.DOWNLOAD_SINGLE_TYPE));

		// The last segment, intro, has no extension, so the MIME type's extension is added: intro
		// plus mp4 gives intro.mp4, sent as video.
		download(page, "http://localhost/clips/intro", "video/mp4");
		Intent typed = shadowOf(app).getNextStartedService();
		assertEquals("intro.mp4", typed.getStringExtra(DownloadService.DOWNLOAD_SINGLE_FILENAME));
		assertEquals("video", typed.getStringExtra(DownloadService.DOWNLOAD_SINGLE_TYPE));
	}

	@Test
	public void downloadServiceSavesIntoTheFolderForItsType() {
		Intent intent = new Intent(DownloadService.ACTION_DOWNLOAD_SINGLE)
				.putExtra(DownloadService.ACTION_DOWNLOAD_SINGLE, "http://localhost/img/cat.png")
				.putExtra(DownloadService.DOWNLOAD_SINGLE_FILENAME, "cat.png")
				.putExtra(DownloadService.DOWNLOAD_SINGLE_TYPE, "image");
		// setupService creates the service and runs onCreate. onHandleIntent is then called
		// directly on the test thread rather than on the worker thread.
		DownloadService service = Robolectric.setupService(DownloadService.class);
		service.onHandleIntent(intent);

		ShadowDownloadManager downloads = shadowOf((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals("http://localhost/img/cat.png", request.getUri().toString());
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Type image selects the public Pictures directory, and the file name is joined to it.
		assertEquals(new File(pictures, "cat.png").getPath(), request.getDestination().getPath());
	}
}
