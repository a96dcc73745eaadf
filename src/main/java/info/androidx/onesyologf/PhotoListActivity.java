/*
 * Lists the photos of one date on BookListActivity's list screen, with the date as its header.
 */
package info.androidx.onesyologf;

import info.androidx.onesyologf.db.Photo;
import info.androidx.onesyologf.db.PhotoDao;

import java.util.List;

/**
 * 指定日（KEY_HIDUKE）の写真一覧
 */
public class PhotoListActivity extends BookListActivity {

	@Override
	protected String getHeader() {
		return mHiduke;
	}

	@Override
	protected List<Photo> query(PhotoDao dao, String petWhere, List<String> args) {
		// The date goes first so that it binds to the hiduke placeholder ahead of the arguments
		// that belong to petWhere.
		args.add(0, mHiduke);
		return dao.list("hiduke = ?" + petWhere, args.toArray(new String[0]), "hiduke desc,jikana desc,_id desc");
	}
}
