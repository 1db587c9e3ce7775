/*
 * Stream-to-file copying and filename helpers: writeToFile buffers the input and copies it in 8 KB
 * chunks through copyStream, while sanitize and sanitizeName keep only letters, digits and a few
 * punctuation marks.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	/**
	 * Copies until end of stream and returns the byte count; neither stream is closed.
	 */
	public static int copyStream(final OutputStream out, final InputStream in) throws IOException {
		final byte[] buf = new byte[8192];
		int total = 0;
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
			total += len;
		}
		return total;
	}

	public static String sanitize(final String name, final char replacementChar) {
		String sanitizedName;
		if (isSafe(name)) {
			sanitizedName = name;
		} else {
			final StringBuilder sb = new StringBuilder();
			for (char ch : name.toCharArray()) {
				if (!isSafeChar(ch)) {
					ch = replacementChar;
				}
				// A replacement of '*' is dropped, so sanitizeName removes unsafe characters:
				// "a/b.mp3" becomes "ab.mp3".
				if (ch != '*') {
					sb.append(ch);
				}
			}
			sanitizedName = sb.toString();
		}
		return sanitizedName;
	}

	public static void writeToFile(final InputStream source, final File file) throws IOException {
		final InputStream in = source instanceof ByteArrayInputStream ? source
				: new BufferedInputStream(source);
		// Only the output is closed here; the caller keeps the input.
		final OutputStream fos = new FileOutputStream(file);
		try {
			copyStream(fos, in);
		} finally {
			fos.close();
		}
	}

	private static boolean isSafeChar(final char c) {
		switch (c) {
		case '.':
		case '~':
		case '+':
		case '\'':
		case '-':
		case '_':
		case ' ':
			return true;
		default:
			return Character.isLetterOrDigit(c);
		}
	}

	public static String extension(final String filename) {
		if (filename != null) {
			final int dot = filename.lastIndexOf('.');
			// The dot must be neither first nor last: "a.mp3" gives "mp3", while ".mp3" and "a."
			// give an empty string.
			if (dot > 0 && dot < filename.length() - 1)
				return filename.substring(dot + 1);
		}
		return "";
	}

	public static String sanitizeName(final String name) {
		return sanitize(name, '*');
	}

	public static boolean isSafe(final String s) {
		for (int len = s.length(), i = 0; i < len; ++i) {
			if (!isSafeChar(s.charAt(i)))
				return false;
		}
		return true;
	}
}
