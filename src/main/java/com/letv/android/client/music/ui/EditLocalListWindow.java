/*
 * Menu for one local list, identified by the listid and listname extras: rename it, delete it,
 * empty it, make a new list, or close. clickEvent either forwards to RenameLocalList or
 * CreateNewLocalList and finishes, or sets up a confirm dialog and shows it with an id that marks
 * the action. dialogAction later reads that dialog's type and id back and runs the matching
 * DBManager call on a positive answer. Any case it does not handle goes on to the base class.
 */
package com.letv.android.client.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.util.DBManager;

public class EditLocalListWindow extends BaseActivity implements
		View.OnClickListener {
	private TextView edit_local_list_txt_rename;
	private TextView edit_local_list_txt_deletelist;
	private TextView edit_local_list_txt_cleanall;
	private TextView edit_local_list_txt_newlist;
	private TextView edit_local_list_txt_close;
	private TextView edit_local_list_txt_title;
	
	/**
	 * Key of the list in the database, used by the delete and clean calls and passed to the rename
	 * screen.
	 */
	private String listID;
	private String listName;
	private Bundle mBundle;

	@Override
	protected void release() {
		super.release();
		edit_local_list_txt_cleanall = null;
		edit_local_list_txt_close = null;
		edit_local_list_txt_deletelist = null;
		edit_local_list_txt_newlist = null;
		edit_local_list_txt_rename = null;
		edit_local_list_txt_title = null;
		mBundle = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_local_list);
		initFrame();
	}

	private void initFrame() {
		edit_local_list_txt_title = (TextView) findViewById(R.id.edit_local_list_txt_title);
		edit_local_list_txt_rename = (TextView) findViewById(R.id.edit_local_list_txt_rename);
		edit_local_list_txt_deletelist = (TextView) findViewById(R.id.edit_local_list_txt_deletelist);
		edit_local_list_txt_cleanall = (TextView) findViewById(R.id.edit_local_list_txt_cleanall);
		edit_local_list_txt_newlist = (TextView) findViewById(R.id.edit_local_list_txt_newlist);
		edit_local_list_txt_close = (TextView) findViewById(R.id.edit_local_list_txt_close);
		edit_local_list_txt_rename.setOnClickListener(this);
		edit_local_list_txt_deletelist.setOnClickListener(this);
		edit_local_list_txt_cleanall.setOnClickListener(this);
		edit_local_list_txt_newlist.setOnClickListener(this);
		edit_local_list_txt_close.setOnClickListener(this);
		mBundle = getIntent().getExtras();
		listID = mBundle.getString("listid");
		listName = mBundle.getString("listname");
		// Long names are cut for the header: "My Favourite Songs" has 18 characters, so it shows
		// as "My Favou..."; names of 8 characters or fewer show in full.
		if(listName.length() > 8) {
			edit_local_list_txt_title.setText(listName.substring(0,8) + "...");
		} else {
			edit_local_list_txt_title.setText(listName);
		}
	}

	@Override
	public void dialogAction(int type, Object obj) {
		// These equal the Android DialogInterface positive and negative button constants; type is
		// compared against them.
		final int positiveid = -1;
		final int negativeid = -2;
		if (andialog != null) {
			int getType = andialog.getType();
			if (getType == AnDialog.DIALOG_DETERMINE) {
				int id = andialog.getId();
				// SECONDDIALOG marks the delete-list confirmation set up in clickEvent; on yes the
				// list is deleted by listID and the window closes.
				if (id == AnDialog.SECONDDIALOG) {
					if (type == positiveid) {
						// yes delete this list from db
						DBManager manager = new DBManager(
								getApplicationContext());
						manager.deleteLocalList(listID);
						finish();
						return;
					}else if (type == negativeid) {
						// no action for cancel
						return;
					}
				} else if (id == AnDialog.ONEDIALOG) {
					// ONEDIALOG marks the clean-all confirmation; on yes cleanAllInList runs on
					// the same listID and the window closes.
					if (type == positiveid) {
						// yes clean my list in db
						DBManager manager = new DBManager(
								this);
						manager.cleanAllInList(listID);
						finish();
						return;
					}else if (type == negativeid) {
						// no action for cancel
						return;
					}
				}
			} else if (getType == AnDialog.DIALOG_MESSAGE) {
				// selector dialogs are ignored here
				return;
			}
		}
		// Reached when there is no dialog, or for a DIALOG_DETERMINE with another id or another
		// button value.
		super.dialogAction(type, obj);
	}
	
	@Override
	public void clickEvent(View v) {
		super.clickEvent(v);
		switch (v.getId()) {
		case R.id.edit_local_list_txt_rename:
			Intent rename = new Intent(EditLocalListWindow.this,
					RenameLocalList.class);
			rename.putExtra("listid", listID);
			rename.putExtra("listname", listName);
			startActivity(rename);
			BaseActivity.overridePendingTransition(EditLocalListWindow.this);
			finish();
			break;
		case R.id.edit_local_list_txt_deletelist:
			// Dialog texts are set before showDialog; the id passed with it is what dialogAction
			// later uses to choose delete over clean.
			setDialogValue(
					getString(R.string.dialog_title),
					getString(R.string.edit_local_list_tipdelete),
					getString(R.string.sure), getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
			break;
		case R.id.edit_local_list_txt_cleanall:
			setDialogValue(
					getString(R.string.dialog_title),
					getString(R.string.edit_local_list_tipclean),
					getString(R.string.sure), getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.ONEDIALOG);
			break;
		case R.id.edit_local_list_txt_newlist:
			Intent newlist = new Intent(EditLocalListWindow.this,
					CreateNewLocalList.class);
			// addnewlist makes CreateNewLocalList skip reading song extras and only create an
			// empty list, so no song fields are sent.
			newlist.putExtra("addnewlist", true);
			startActivity(newlist);
			BaseActivity.overridePendingTransition(EditLocalListWindow.this);
			finish();
			break;
		case R.id.edit_local_list_txt_close:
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
