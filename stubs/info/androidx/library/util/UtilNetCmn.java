// Stands in for the maker's outside library (info.androidx.library.util.UtilNetCmn), which is not served.
// Written from its callers in MainActivity: the backup zip of the app folder for the cloud or mail.
package info.androidx.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UtilNetCmn {

	/**
	 * Refreshes the database copy appdir + dbname + "-BEF", zips the folder appdir as appname/ into
	 * zipdir + appname + ".zip" and offers that zip with ACTION_SEND.
	 * packagename is the app's package; a file Uri needs no provider, so it is not used here.
	 */
	public static void netbackupCmn(Activity act, String dbname, String zipdir, String appdir,
			String appname, String packagename) {
		try {
			copyFile(act.getDatabasePath(dbname), new File(appdir + dbname + "-BEF"));
			File zip = zipFolder(zipdir, appdir, appname);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/zip");
			intent.putExtra(Intent.EXTRA_SUBJECT, zip.getName());
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
			act.startActivity(intent);
		} catch (Exception e) {
			Log.e("UtilNetCmn", "netbackup", e);
			Toast.makeText(act, "Backup failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rewrites zipdir + appname + ".zip" from the folder appdir when the zip is missing or older than
	 * the database. The database copy in the folder is left as it is (on a reinstall it is the one
	 * to recover from).
	 */
	public static void mustBackupCmn(Activity act, String dbname, String zipdir, String appdir,
			String appname, String packagename) {
		File db = act.getDatabasePath(dbname);
		File zip = new File(zipdir + appname + ".zip");
		if (db.exists() && (!zip.exists() || zip.lastModified() < db.lastModified())) {
			try {
				zipFolder(zipdir, appdir, appname);
			} catch (IOException e) {
				Log.e("UtilNetCmn", "mustBackup", e);
			}
		}
	}

	private static File zipFolder(String zipdir, String appdir, String appname) throws IOException {
		File zip = new File(zipdir + appname + ".zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			addEntries(out, new File(appdir), appname + "/");
		} finally {
			out.close();
		}
		return zip;
	}

	private static void addEntries(ZipOutputStream out, File dir, String prefix) throws IOException {
		out.putNextEntry(new ZipEntry(prefix));
		out.closeEntry();
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addEntries(out, file, prefix + file.getName() + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(prefix + file.getName()));
			InputStream in = new FileInputStream(file);
			try {
				copyStream(in, out);
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}

	static void copyFile(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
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
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int size;
		while ((size = in.read(buf)) >= 0) {
			out.write(buf, 0, size);
		}
	}
}
