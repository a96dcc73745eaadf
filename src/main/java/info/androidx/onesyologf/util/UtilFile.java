package info.androidx.onesyologf.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy, delete and existence checks by path.
 */
public class UtilFile {

	/** Copies what is left of in to out; closes neither. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int size;
		while ((size = in.read(buf)) >= 0) {
			out.write(buf, 0, size);
		}
	}

	/** Copies the file from to the path to, replacing it; false when it could not be copied. */
	public static boolean copyFile(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					copyStream(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.e("UtilFile", "copy " + from + " -> " + to, e);
			return false;
		}
	}

	/** Deletes the folder with everything in it; true when it is gone. */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		return dir.delete() || !dir.exists();
	}

	/** Deletes the file when it exists; true when it is gone. */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.delete() || !file.exists();
	}

	/** True when the file exists. */
	public static boolean existsFile(String path) {
		return new File(path).exists();
	}
}
