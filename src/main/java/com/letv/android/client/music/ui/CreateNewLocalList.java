/*
 * Asks for a list name and writes to the local database through DBManager, in one of two modes
 * chosen by the addnewlist extra. initFrame reads that flag and, only when it is false, caches the
 * ten song fields from the extras. onClick trims the typed name and rejects an empty one. It then
 * either creates an empty list, or creates or reuses the named list and inserts the cached song
 * into it; every path that touches the database ends with finish.
 */
package com.letv.android.client.music.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.letv.android.client.music.R;
import com.letv.android.client.music.util.DBManager;

public class CreateNewLocalList extends Activity implements View.OnClickListener {
	private EditText createnewlocallist_edt_listname;
	private Button createnewlocallist_btn_ok;
	private Button createnewlocallist_btn_cancle;
	/**
	 * Last toast shown by setMyToast; it starts as a blank Toast so the first cancel() call has an
	 * object.
	 */
	private Toast mToast;

	/**
	 * True when opened only to make an empty list; the song fields below then stay null and are
	 * never written.
	 */
	private boolean addNewList;
	private String videoid;
	private String title;
	private String actor;
	private String actorid;
	private String iconurl;
	private String vdetail;
	private String story;
	private String playurl;
	private String downurl;
	private String size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createnewlocallist);
		initFrame();
	}

	private void initFrame() {
		createnewlocallist_edt_listname = (EditText) findViewById(R.id.createnewlocallist_edt_listname);
		createnewlocallist_btn_ok = (Button) findViewById(R.id.createnewlocallist_btn_ok);
		createnewlocallist_btn_cancle = (Button) findViewById(R.id.createnewlocallist_btn_cancle);
		mToast = new Toast(this);
		createnewlocallist_btn_ok.setOnClickListener(this);
		createnewlocallist_btn_cancle.setOnClickListener(this);
		Bundle mBundle = getIntent().getExtras();
		addNewList = mBundle.getBoolean("addnewlist", false);
		if (!addNewList) {
			videoid = mBundle.getString("videoid");
			title = mBundle.getString("title");
			actor = mBundle.getString("actor");
			actorid = mBundle.getString("actorid");
			iconurl = mBundle.getString("iconurl");
			vdetail = mBundle.getString("vdetail");
			story = mBundle.getString("story");
			playurl = mBundle.getString("playurl");
			downurl = mBundle.getString("downurl");
			size = mBundle.getString("size");
		}
	}

	/**
	 * Cancels the previous toast before showing the new one, so quick repeats replace the message
	 * rather than queue behind it.
	 */
	private void setMyToast(String Text, int Duration) {
		mToast.cancel();
		mToast = Toast.makeText(CreateNewLocalList.this, Text,
				Duration);
		mToast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createnewlocallist_btn_ok:
			String listname = createnewlocallist_edt_listname.getText()
					.toString().trim();
			// trim() runs first, so a name of only spaces counts as empty; the activity stays open
			// for another try.
			if((listname == null) || "".equals(listname)) {
		    	Toast.makeText(CreateNewLocalList.this, getString(R.string.createnewlocallist_list_null), Toast.LENGTH_SHORT).show();
				break;
			}
			DBManager manager = new DBManager(getApplicationContext());
			if (addNewList) {
				// In empty-list mode a duplicate name creates nothing: the user sees the toast and
				// the window closes.
				if (manager.hasThisListName(listname)) {
					setMyToast(getString(R.string.createnewlocallist_hasthislist), Toast.LENGTH_SHORT);
					finish();
					break;
				}
				manager.insertMainMylistData(listname);
				setMyToast(getString(R.string.createnewlocallist_addnewlist_success), Toast.LENGTH_SHORT);
				finish();
			} else {
				// In song mode a duplicate name is not an error: the toast still says the list
				// exists, but the song goes into that existing list, found by name.
				if (manager.hasThisListName(listname)) {
					setMyToast(getString(R.string.createnewlocallist_hasthislist), Toast.LENGTH_SHORT);
					String listID = manager.getListNameID(listname);
					manager.insertMylistData(listID, videoid, title, actor,
							actorid, iconurl, vdetail, story, playurl,
							downurl, size);
					finish();
					break;
				}
				// The list row is written first because its id is read back by name and used as
				// the key for the song row.
				manager.insertMainMylistData(listname);
				String listID = manager.getListNameID(listname);
				manager.insertMylistData(listID, videoid, title, actor, actorid,
						iconurl, vdetail, story, playurl, downurl, size);
				finish();
			}
			break;
		case R.id.createnewlocallist_btn_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
