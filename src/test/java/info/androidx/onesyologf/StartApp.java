package info.androidx.onesyologf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the real MainActivity under Robolectric as a launcher
 * would, prints what its screen shows and writes a screenshot to target/screen.png.
 * Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// As the host: the app's own data folder, which a device gives every app.
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		StringBuilder out = new StringBuilder();
		out.append(text(a, R.id.txtyear)).append(' ').append(text(a, R.id.txtmonth)).append('\n');
		int[] titles = {R.id.caltitle01, R.id.caltitle02, R.id.caltitle03, R.id.caltitle04,
				R.id.caltitle05, R.id.caltitle06, R.id.caltitle07};
		for (int id : titles) {
			out.append(String.format("%-6s", text(a, id)));
		}
		out.append('\n');
		View cal = a.findViewById(R.id.calender1);
		for (int r = 0; r < 6; r++) {
			for (int c = 1; c <= 7; c++) {
				int id = a.getResources().getIdentifier("cell" + r + c, "id", a.getPackageName());
				out.append(String.format("%-6s", ((TextView) cal.findViewById(id).findViewById(R.id.calday)).getText()));
			}
			out.append('\n');
		}
		out.append(text(a, R.id.txttodotitle)).append("  [").append(text(a, R.id.txttodaysum)).append("]\n");
		ListView list = (ListView) a.findViewById(R.id.ListView01);
		for (int i = 0; i < list.getCount(); i++) {
			// the row as the list shows it: title and content (a daily row's content is HTML)
			View row = list.getAdapter().getView(i, null, list);
			out.append(" - ").append(shown(row, R.id.TextviewTitle)).append("  ")
					.append(shown(row, R.id.TextviewContents)).append('\n');
		}
		out.append(list.getCount()).append(" entries\n");
		System.out.println(out);

		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target/screen.png");
		try (FileOutputStream fo = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** A row's text as shown: "" when hidden, pictures left out. */
	private static String shown(View row, int id) {
		TextView t = (TextView) row.findViewById(id);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString().replace("\uFFFC", "").trim().replace("\n", " / ") : "";
	}

	private static String text(MainActivity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}
}
