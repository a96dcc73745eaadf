package info.androidx.onesyologf.db;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

public class TodoDao extends BaseDao<Todo> {

	public static final String[] COLUMNS = { "_id", "title", "content", "hiduke", "jikanfrom", "jikanto", "icon",
			"idbunrui", "idosirase", "idpet", "kazu", "value", "priority", "checkm", "checka", "rhiduke", "rjikan",
			"sports", "backid" };

	public TodoDao(Context context) {
		super(context, "todo", COLUMNS);
	}

	@Override
	protected String[] toRow(Todo entity) {
		return entity.toRow();
	}

	@Override
	protected Todo fromRow(String[] row) {
		return Todo.fromRow(row);
	}

	@Override
	protected Todo newEntity() {
		return new Todo();
	}

	/**
	 * 条件に合う記録を日付ごとにまとめる。1日1件の Dayevent（並びは orderBy の順）で、weight にその日の
	 * 数値の kazu の合計、height にその日の件数を入れる（グラフの合計・回数）。
	 */
	public List<Dayevent> listKazuGroupDayevent(String where, String[] args, String orderBy) {
		// LinkedHashMap keeps the dates in first-seen order, so the result follows orderBy.
		Map<String, Dayevent> days = new LinkedHashMap<String, Dayevent>();
		Map<String, BigDecimal> sums = new HashMap<String, BigDecimal>();
		for (Todo todo : list(where, args, orderBy)) {
			String hiduke = todo.getHiduke();
			Dayevent day = days.get(hiduke);
			if (day == null) {
				day = new Dayevent();
				day.setHiduke(hiduke);
				// The day's idpet comes from its first record.
				day.setIdpet(todo.getIdpet());
				day.setHeight("0");
				days.put(hiduke, day);
				sums.put(hiduke, BigDecimal.ZERO);
			}
			day.setHeight(String.valueOf(Integer.parseInt(day.getHeight()) + 1));
			try {
				// Sums are exact decimals. A blank or non-numeric kazu still counts in height but
				// adds nothing, e.g. "1.5", "x", "2" give height 3 and weight 3.5.
				sums.put(hiduke, sums.get(hiduke).add(new BigDecimal(todo.getKazu().trim())));
			} catch (NumberFormatException e) {
				// 数値でない数量は合計に入れない
			}
		}
		for (Dayevent day : days.values()) {
			// stripTrailingZeros turns "4.00" into "4", and toPlainString keeps 10 from showing as
			// "1E+1". A day with no numeric kazu gets "0".
			day.setWeight(sums.get(day.getHiduke()).stripTrailingZeros().toPlainString());
		}
		return new ArrayList<Dayevent>(days.values());
	}
}
