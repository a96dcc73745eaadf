package info.androidx.onesyologf;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import java.util.List;

public class TodoListAdapter extends ArrayAdapter<Todo> {
    private LayoutInflater inflater;
    private List<Todo> items;
    public static final String KEY_ROWID = "KEY_ROWID";
    public static final int ACTIVITY_EDIT = 0;

    private int mviewWidth = 0;
    private int mviewHeight = 0;

    private TodoDao mMemoDao;
    private CodeDao mCodeDao;
    private BunruiDao mBunruiDao;
    /**
     * Loaded once in the constructor. getView searches it linearly by nocode to find the name
     * shown for a row's idpet.
     */
    public List<Code> mCodeAllList;
    /**
     * Loaded once in the constructor. getView searches it by nocode to find the unit appended
     * after a row's quantity.
     */
    public List<Bunrui> mBunruiAllList;
    /**
     * When true, rows show the owning Code's name; when false, that label is hidden on every row.
     */
    private boolean mBolAllorOne;
    private Context mcontext;

    public TodoListAdapter(Context context, int textViewResourceId, List<Todo> items, boolean bolAllorOne) {
        super(context, textViewResourceId, items);


        this.mcontext = context;

        // 画面サイズを取得
        Activity activity = (Activity) context;
        // The cast above requires the context to be an Activity; any other Context throws
        // ClassCastException.
        Display disp = activity.getWindowManager().getDefaultDisplay();
        mviewWidth = disp.getWidth();
        mviewHeight = disp.getHeight();

        mMemoDao = new TodoDao(context);
        mCodeDao = new CodeDao(context);
        mBunruiDao = new BunruiDao(context);
        mCodeAllList = mCodeDao.list(null, null, "nocode");
        mBunruiAllList = mBunruiDao.list(null, null, "nosort");
        mBolAllorOne = bolAllorOne;
        // The overrides below read this same list rather than going through ArrayAdapter's
        // accessors.
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.todolist_row, null);
        }

        TextView textPet = (TextView) view.findViewById(R.id.text_select);
        ImageView imgDot = (ImageView) view.findViewById(R.id.imgDot);
        // Reset first, because a recycled row may have had the label hidden by the repeated-owner
        // check.
        textPet.setVisibility(View.VISIBLE);
        final Todo todo = items.get(position);
        if (todo != null) {

            if (mBolAllorOne) {
                textPet.setVisibility(View.VISIBLE);
            } else {
               textPet.setVisibility(View.GONE);
            }
            if(mBolAllorOne) {
                Code codeEntity = new Code();
                for (Code codeEntity2 : mCodeAllList) {
                    if (codeEntity2.getNocode() == todo.getIdpet()) {
                        codeEntity = codeEntity2;
                        break;
                    }
                }
                textPet.setText(codeEntity.getName());
                if(position > 0) {//最初の行ではなかったら
                    // Only the first of consecutive rows with the same idpet keeps the name; for
                    // idpets 3, 3, 5 the label shows on rows 0 and 2.
                    if( items.get(position - 1).getIdpet() == todo.getIdpet() ){
                        textPet.setVisibility(View.GONE);
                    }
                }
            }
            //drawable
            if (todo.getSports().equals("U")) {
                // Rows with sports "U" get no dot image at all.
                imgDot.setVisibility(View.GONE);

            } else {
                imgDot.setVisibility(View.VISIBLE);
                // An empty icon name falls back to one of two built-in drawables, chosen by
                // whether idosirase is positive. Otherwise the icon string is looked up by name as
                // a drawable in this package.
                if(todo.getIcon().equals("")) {

                    if(todo.getIdosirase() > 0){
                        //アラームつき
                        imgDot.setBackgroundResource(R.drawable.repeatcalendar);
                    }else{
                        imgDot.setBackgroundResource(R.drawable.alarm);
                    }

                }else{
                   // getIdentifier returns 0 when no drawable has that name, and a resource id of
                   // 0 removes the background.
                   imgDot.setBackgroundResource(mcontext.getResources().getIdentifier(todo.getIcon(), "drawable", mcontext.getPackageName()));
                }
            }

            ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            if (todo.getCheckm().equals("Y")) {
                imgCheck.setImageResource(R.drawable.checkmark_on);
            } else {
                // Resource id 0 clears the image, so a recycled row does not keep an old check
                // mark.
                imgCheck.setImageResource(0);
            }
            TextView textviewTitle = (TextView) view.findViewById(R.id.TextviewTitle);
            textviewTitle.setVisibility(View.VISIBLE);

            textviewTitle.setText(todo.getTitle());

            TextView textContents = (TextView) view.findViewById(R.id.TextviewContents);
            StringBuilder sb = new StringBuilder();
            sb.append(todo.getContent()).append(todo.getJikanFrom()).append(todo.getJikanTo()).append(todo.getKazu()).append(todo.getValue());
            // The joined text is empty only when all five fields are empty, and then the contents
            // line is blanked.
            if(sb.toString().equals("")){
                textContents.setText("");

            }else {
                // For jikanFrom 09:00, jikanTo 10:00, value 5, kazu 2 with unit kg and content
                // "a\nb", the result is "09:00 - 10:00 5 2kg a".
                String strDisp = "";
                if (!todo.getJikanFrom().equals("")) {
                    strDisp = strDisp + todo.getJikanFrom();
                }
                if (!todo.getJikanTo().equals("")) {
                    strDisp = strDisp + " - " + todo.getJikanTo();
                }
                if (!todo.getValue().equals("")) {
                    strDisp = strDisp + " " + todo.getValue();
                }


                if (!todo.getKazu().equals("")) {
                    //分類情報をセット
                    Bunrui bunruiEntity = new Bunrui();
                    for (Bunrui bunruiEntity2 : mBunruiAllList) {
                        if (bunruiEntity2.getNocode() == todo.getIdbunrui()) {
                            bunruiEntity = bunruiEntity2;
                            break;
                        }
                    }


                    strDisp = strDisp + " " + todo.getKazu() + bunruiEntity.getTani();
                }


                //表示
                textContents.setVisibility(View.VISIBLE);
                String[] strtemp;
                strtemp = todo.getContent().split("\n");
                // Only the first line of the content is appended. Content made only of line
                // breaks, such as "\n", splits to an empty array because split drops trailing
                // empty strings, so the else branch appends it whole.
                if (strtemp.length > 0) {
                    strDisp = strDisp + " " + strtemp[0];

                } else {
                    strDisp = strDisp + " " + todo.getContent();
                }
                textContents.setText(strDisp);


            }


            //デイリーの場合-------------------

            if (todo.getSports().equals("U")) {
                if (!todo.getContent().equals("")) {
                    // For "U" rows, the summary built above is replaced by the HTML-converted
                    // content, and the title is hidden when it is blank.
                    textContents.setText(FuncApp.changeHtml(mcontext,todo.getContent()));
                    if (textviewTitle.getText().toString().trim().equals("")) {
                        textviewTitle.setVisibility(View.GONE);
                    }
                }
            }




        }

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getPosition(Todo item) {
        for (int i = 0; i < items.size(); i++) {
            Long rowid = items.get(i).getRowid();
            // Two null rowids count as equal. The method returns -1 when no item matches.
            if (rowid == null ? item.getRowid() == null : rowid.equals(item.getRowid())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void remove(Todo object) {
        for (int i = 0; i < items.size() ; i++) {
            Long rowid = items.get(i).getRowid();
            if (rowid == null ? object.getRowid() == null : rowid.equals(object.getRowid())) {
                // Only the first match is removed, and the view is not refreshed here; the list
                // updates only after notifyDataSetChanged.
                items.remove(i);
                break;
            }
        }
    }

    @Override
    public Todo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows without a rowid report -1 as their id.
        if(items.get(position).getRowid() == null){
            return -1;
        }else {
            return items.get(position).getRowid();
        }
    }
}
