package info.androidx.onesyologf;

/**
 * 月の写真一覧（TodoMonthListActivityから起動）。BookListActivityと同じ画面
 */
public class BookViewActivity extends BookListActivity {
}
