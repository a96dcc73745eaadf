package info.androidx.onesyologf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 分類の選択肢を横に並べるギャラリー（レイアウトXMLで使用）
 * The centred (selected) cell is the chosen choice.
 */
public class GalleryBunrui extends Gallery {

	public GalleryBunrui(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The chosen choice, or null when no choices are set. */
	@Override
	public String getSelectedItem() {
		return (String) super.getSelectedItem();
	}
}
