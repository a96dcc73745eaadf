/*
 * Supplies the grid cells for the mark-usage screen: one ImageView per name in
 * SelectMarkAdapter.mThumbIds. Each cell shows the drawable of that name on a black background if
 * the name is in mHideImageList and on a white one otherwise. The list is filled once from
 * FuncApp.mNouseMark at construction and after that is changed directly by the activity.
 */
package info.androidx.onesyologf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class UseMarkAdapter extends BaseAdapter {
    private Context mContext;
    // 選択が行われているマークリスト
    public List<String> mHideImageList = new ArrayList<String>();

    /** 使用する・しないの背景カラー **/
    public static final String USE_COLOR = "#FFFFFF";
    public static final String NOUSE_COLOR = "#000000";

	public UseMarkAdapter(Context c) {
        mContext = c;
        // マークリストを作成する
    	String[] nouseMark = FuncApp.mNouseMark.split(",");
    	for(int i= 0;i < nouseMark.length;i++){
    		if(!nouseMark[i].equals("")){
		    	mHideImageList.add(nouseMark[i]);
    		}
    	}
    }

	public int getCount() {
		return SelectMarkAdapter.mThumbIds.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views keep their size and padding, so only new ones are set up; the image and
        // color below are reset for every position because a recycled view may have shown another
        // mark.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(60, 60));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(10, 10, 10, 10);
        } else {
            imageView = (ImageView) convertView;
        }

        // 非表示が選択されているマークか判断する
        boolean isHidden = false;
        for(String s : mHideImageList){
            if(s.equals(SelectMarkAdapter.mThumbIds[position])){
            	isHidden = true;
            	break;
            }
        }

        // 表示するマークにする
        imageView.setImageResource(mContext.getResources().getIdentifier(SelectMarkAdapter.mThumbIds[position], "drawable", mContext.getPackageName()));

        // 背景カラーの設定
        if(isHidden){
        	imageView.setBackgroundColor(Color.parseColor(NOUSE_COLOR));
        } else {
        	imageView.setBackgroundColor(Color.parseColor(USE_COLOR));
        }
        return imageView;
	}
}
