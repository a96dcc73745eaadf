package info.androidx.onesyologf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class TodoMonthListAdapter extends BaseExpandableListAdapter
{

    /**
     * Parallel lists: children.get(i) holds the rows under groups.get(i), and every count and
     * lookup indexes both with the same position, so the two lists must stay the same length.
     */
    private ArrayList<String> groups;
    private ArrayList<ArrayList<Todo>> children;
    private Context context;

    private int mviewWidth = 0;
    private int mviewHeight = 0;

    private Calendar mTmpcal = Calendar.getInstance();
    private BitmapFactory.Options mOpts = new BitmapFactory.Options();

    private CodeDao mCodeDao;
    private BunruiDao mBunruiDao;
    private OsiraseDao mOsiraseDao;

    /**
     * Loaded once in the constructor and scanned in a linear search for every child row, so rows
     * added to the database later are not found until a new adapter is built.
     */
    public List<Code> mCodeAllList;
    public List<Bunrui> mBunruiAllList;

    private boolean mBolAllorOne;

    /**
     * The context is cast to Activity to reach the window manager, so passing any other kind of
     * Context throws ClassCastException here.
     */
    public TodoMonthListAdapter(Context context, ArrayList<String> groups,
                                ArrayList<ArrayList<Todo>> children, boolean allorone) {
        this.context = context;
        this.groups = groups;
        this.children = children;

        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        mviewWidth = display.getWidth();
        mviewHeight = display.getHeight();

        mCodeDao = new CodeDao(context);
        mBunruiDao = new BunruiDao(context);
        mOsiraseDao = new OsiraseDao(context);

        mCodeAllList = mCodeDao.list(null, null, "nocode");
        mBunruiAllList = mBunruiDao.list(null, null, "nosort");

        mBolAllorOne = allorone;

        mOpts.inSampleSize = 2;
        mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        Todo mTodo = (Todo) getChild(groupPosition, childPosition);

        // Rows are recycled, so each view below has its visibility and content set on every path;
        // otherwise a reused row could keep state left from another child.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandrow2, null);
        }

        TextView mText_select = (TextView) convertView.findViewById(R.id.text_select);
        if (mBolAllorOne) {

            mText_select.setVisibility(View.VISIBLE);
        } else {
            mText_select.setVisibility(View.GONE);
        }
        if (mBolAllorOne) {
            Code mCode = new Code();
            for (Code getCode : mCodeAllList) {
                if (getCode.getNocode() == mTodo.getIdpet()) {
                    mCode = getCode;
                    break;
                }
            }
            mText_select.setText(mCode.getName());
            if (childPosition > 0) {
                Todo getTodoBefore = (Todo) getChild(groupPosition, childPosition - 1);
                if (Objects.equals(getTodoBefore.getIdpet(), mTodo.getIdpet())) {
                    mText_select.setVisibility(View.GONE);
                }
            }
        }

        TextView title = (TextView) convertView.findViewById(R.id.TextviewTitle);
        TextView contents = (TextView) convertView.findViewById(R.id.TextviewContents);

        title.setText(mTodo.getTitle());
        // スケジュール内容
        String content = mTodo.getContent() + mTodo.getJikanFrom() + mTodo.getJikanTo() + mTodo.getKazu() + mTodo.getValue();
        // The five fields are joined only to test whether all of them are empty; in that case the
        // contents line is hidden.
        if (content.equals("")) {
            contents.setVisibility(View.GONE);
        } else {
            contents.setVisibility(View.VISIBLE);
            // Rows with a negative rowid render their content as HTML through FuncApp.changeHtml,
            // and their icon is also hidden further below.
            if (mTodo.getRowid() < 0) {
                contents.setText(info.androidx.onesyologf.FuncApp.changeHtml(context, mTodo.getContent()));


            } else {
                // Builds the summary in the order from, " - " to, value, count with unit, and
                // first content line. For example, from "08:00", to "09:00", empty value, count
                // "2" and content "walk\nslow" give "08:00 - 09:00 2" plus the unit and then "
                // walk".
                content = "";
                if (!mTodo.getJikanFrom().equals("")) {
                    content += mTodo.getJikanFrom();
                }
                if (!mTodo.getJikanTo().equals("")) {
                    content += " - " + mTodo.getJikanTo();
                }
                if (!mTodo.getValue().equals("")) {
                    content += " " + mTodo.getValue();
                }
                if (!mTodo.getKazu().equals("")) {
                    Bunrui mBunrui = new Bunrui();
                    for (Bunrui getBunrui : mBunruiAllList) {
                        if (getBunrui.getNocode() == mTodo.getIdbunrui()) {
                            mBunrui = getBunrui;
                            break;
                        }
                    }
                    content += " " + mTodo.getKazu() + mBunrui.getTani();
                }
                // Only the first line of multi-line content is shown, which keeps the row to a
                // single summary.
                String[] contentLines = mTodo.getContent().split("\n");
                if (contentLines.length > 0) {
                    content += " " + contentLines[0];
                } else {
                    content += " " + mTodo.getContent();
                }
                contents.setText(content);
            }
        }

        // 完了
        final ImageView imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
        // The mark appears only when checkm is exactly "Y"; resource id 0 clears the background.
        if (mTodo.getCheckm().equals("Y")) {
            imgCheck.setBackgroundResource(R.drawable.check_on);
        } else {
            imgCheck.setBackgroundResource(0);
        }

        // アイコン
        final ImageView imgDot = (ImageView) convertView.findViewById(R.id.imgDot);
        if (mTodo.getRowid() < 0) {
            imgDot.setVisibility(View.GONE);
        } else {
            imgDot.setVisibility(View.VISIBLE);
            // An empty icon name with an idosirase above 0 shows the alarm drawable. Any other
            // case looks up a drawable in this package by the icon name.
            if (mTodo.getIcon().equals("")) {
                if (mTodo.getIdosirase() > 0) {
                    imgDot.setBackgroundResource(R.drawable.alarm);
                } else {
                    imgDot.setBackgroundResource(context.getResources().getIdentifier(mTodo.getIcon() , "drawable",  context.getPackageName()));
                }
            } else {
                imgDot.setBackgroundResource(context.getResources().getIdentifier(mTodo.getIcon() , "drawable",  context.getPackageName()));
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String group = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandrow1, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.textgroup);
        // Expects a four-digit year at characters 0 to 3, the month at 5 and 6, and the day at 8
        // and 9. Any other shape makes parseInt or substring throw. mTmpcal is reused as the
        // target calendar.
        mTmpcal = UtilString.toCalendar(Integer.parseInt(group.substring(0,4)),Integer.parseInt(group.substring(5,7)),Integer.parseInt(group.substring(8,10)),mTmpcal);
        int intWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so intWeek - 1 indexes WEEKNAME
        // from 0 to 6, and the switch colours case 0 as Sunday and case 6 as Saturday.
        text.setText(group + "(" + context.getText(ConstApp.WEEKNAME[intWeek - 1]) + ")");
        switch (intWeek - 1) {
            case 0:
                text.setTextColor(FuncApp.mFontSunColor);
                break;
            case 6:
                text.setTextColor(FuncApp.mFontSatColor);
                break;
            default:
                text.setTextColor(FuncApp.mFont_WeekTitleColor);
                break;
        }
        return convertView;
    }

    //HTMLからImageタグを探し、Drawableにセットする処理が始まる
    private CharSequence changeHtml(String inputString){
        // Converts HTML to styled text. Each img src is resolved as the name of a drawable in this
        // package and drawn at its intrinsic size.
        final String mInputString = inputString;

        CharSequence mCharSequence = Html.fromHtml(mInputString, new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                int id;

                id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                Drawable d = context.getResources().getDrawable(id);

                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null);
        return (mCharSequence);
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so a child id is unique only within its group.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
