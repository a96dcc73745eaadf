package info.androidx.onesyologf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIPファイルの確認と展開
 */
public class UtilZip {

	/**
	 * Which of the two top folders the zip holds: name1 if any entry lies in it, else name2 if any
	 * entry lies in that one, else "".
	 */
	public static String unzipCheckFile(String zip, String name1, String name2) throws IOException {
		boolean has1 = false;
		boolean has2 = false;
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(name1 + "/")) {
					has1 = true;
				} else if (name.startsWith(name2 + "/")) {
					has2 = true;
				}
			}
		} finally {
			zipFile.close();
		}
		if (has1) {
			return name1;
		}
		if (has2) {
			return name2;
		}
		return "";
	}

	/**
	 * Extracts every entry of the zip under the folder, making the sub folders.
	 */
	public static void unzipFile(String zip, String folder) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					UtilFile.copyStream(in, out);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
