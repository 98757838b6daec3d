/*
 * Renames a local list by reusing the create-list layout with a rename title and reading the list
 * id from the launching intent's "listid" extra. On OK, a non-empty name is written through
 * DBManager, a success toast is shown and the screen finishes; cancel just finishes.
 */
package com.letv.android.client.music.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.R;
import com.letv.android.client.music.util.DBManager;

public class RenameLocalList extends Activity implements View.OnClickListener {

	private EditText createnewlocallist_edt_listname;
	private Button createnewlocallist_btn_ok;
	private Button createnewlocallist_btn_cancle;
	private TextView createnewlocallist_txt_title;
	private Toast mToast;
	private String listID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createnewlocallist);
		initFrame();
	}

	private void initFrame() {
		createnewlocallist_txt_title = (TextView) findViewById(R.id.createnewlocallist_txt_title);
		createnewlocallist_edt_listname = (EditText) findViewById(R.id.createnewlocallist_edt_listname);
		createnewlocallist_btn_ok = (Button) findViewById(R.id.createnewlocallist_btn_ok);
		createnewlocallist_btn_cancle = (Button) findViewById(R.id.createnewlocallist_btn_cancle);
		createnewlocallist_txt_title.setText(getString(R.string.createnewlocallist_rename_local));
		// A blank Toast gives setMyToast something to cancel on its first call.
		mToast = new Toast(RenameLocalList.this);
		createnewlocallist_btn_ok.setOnClickListener(this);
		createnewlocallist_btn_cancle.setOnClickListener(this);
		// The launching intent must carry extras with "listid"; the id is read once here and used
		// by the rename on OK.
		listID = this.getIntent().getExtras().getString("listid");
	}

	private void setMyToast(String Text, int Duration) {
		// Cancelling the previous toast first makes repeated messages replace each other instead
		// of queueing.
		mToast.cancel();
		mToast = Toast.makeText(RenameLocalList.this, Text, Duration);
		mToast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createnewlocallist_btn_ok:
			String listName = createnewlocallist_edt_listname.getText()
					.toString();
			// Only an exactly empty name is refused; a name made of spaces is passed to the
			// database as typed.
			if (listName.equals("")) {
				setMyToast(
						getString(R.string.createnewlocallist_name_cant_null),
						Toast.LENGTH_SHORT);
				break;
			} else {
				DBManager db = new DBManager(getApplicationContext());
				db.renameLocalListName(listName, listID);
				setMyToast(
						getString(R.string.createnewlocallist_rename_local_success),
						Toast.LENGTH_SHORT);
				// The success toast stays visible after finish, because a toast is not tied to the
				// activity's window.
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

	/**
	 * These lifecycle overrides only call through to Activity.
	 */
	protected void onStart() {
		super.onStart();

	}

	protected void onResume() {
		super.onResume();

	}

	;

	@Override
	protected void onPause() {
		super.onPause();

	}

	;

	@Override
	protected void onStop() {
		super.onStop();

	}

	;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	;
}
