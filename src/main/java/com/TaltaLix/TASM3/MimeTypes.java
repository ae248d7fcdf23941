package com.TaltaLix.TASM3;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File types as the device knows them, through the framework's MimeTypeMap.
 */
public class MimeTypes {
	private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

	/**
	 * True when the device knows the type of the URL's file and it is not a web page, which stays
	 * in the WebView.
	 */
	public static boolean isKnownMimeType(String url) {
		String type = typeOf(Uri.parse(url).getLastPathSegment());
		return type != null && !type.equals("text/html") && !type.equals("application/xhtml+xml");
	}

	/**
	 * The file name from the Content-Disposition header, else the URL's last path segment, with
	 * the MIME type's extension added when the device doesn't know the name's own. Null when it
	 * knows neither.
	 */
	public static String guessFileName(String url, String contentDisposition, String mimetype) {
		String name = Uri.parse(url).getLastPathSegment();
		Matcher matcher = FILENAME.matcher(contentDisposition == null ? "" : contentDisposition);
		if (matcher.find()) {
			name = matcher.group(1).trim();
		}
		if (name == null || typeOf(name) != null) {
			return name;
		}
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
		return extension == null ? null : name + "." + extension;
	}

	private static String typeOf(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
	}
}
