/*
 * Menu for one song in a local list, built from song extras: view its intro, delete it, add it to
 * another list, or close. initFrame copies the extras into fields and shows a shortened "title -
 * actor" header. clickEvent forwards those fields to MusicIntroWindow or AddMusicToList, or asks
 * for delete confirmation. dialogAction then removes the song by rid when the SECONDDIALOG
 * confirmation is answered yes, and shows a toast before finishing.
 */
package com.letv.android.client.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.util.DBManager;

public class EditLocalMusicWindow extends BaseActivity implements
		View.OnClickListener {
	private TextView edit_local_music_txt_title;
	private TextView edit_local_music_txt_intro;
	private TextView edit_local_music_txt_delete;
	private TextView edit_local_music_txt_addto;
	private TextView edit_local_music_txt_close;
	/**
	 * Identifier passed to deleteARowMusic; the other string fields are only shown or forwarded to
	 * other screens.
	 */
	private String rid;
	private String title;
	private String actor;
	private String actorid;
	private String intro;
	private String videoid;
	private String iconurl;
	private String story;
	private String playurl;
	private String downurl;
	private String size;
	private Toast mToast;

	@Override
	protected void release() {
		super.release();
		edit_local_music_txt_addto = null;
		edit_local_music_txt_close = null;
		edit_local_music_txt_delete = null;
		edit_local_music_txt_intro = null;
		edit_local_music_txt_title = null;
		mToast = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_local_music);
		initFrame();
	}

	private void initFrame() {
		edit_local_music_txt_title = (TextView) findViewById(R.id.edit_local_music_txt_title);
		edit_local_music_txt_intro = (TextView) findViewById(R.id.edit_local_music_txt_intro);
		edit_local_music_txt_delete = (TextView) findViewById(R.id.edit_local_music_txt_delete);
		edit_local_music_txt_addto = (TextView) findViewById(R.id.edit_local_music_txt_addto);
		edit_local_music_txt_close = (TextView) findViewById(R.id.edit_local_music_txt_close);
		edit_local_music_txt_intro.setOnClickListener(this);
		edit_local_music_txt_delete.setOnClickListener(this);
		edit_local_music_txt_addto.setOnClickListener(this);
		edit_local_music_txt_close.setOnClickListener(this);
		mToast = new Toast(this);
		Bundle mBundle = getIntent().getExtras();
		actor = mBundle.getString("actor");
		actorid = mBundle.getString("actorid");
		iconurl = mBundle.getString("iconurl");
		rid = mBundle.getString("rid");
		title = mBundle.getString("title");
		intro = mBundle.getString("intro");
		videoid = mBundle.getString("videoid");
		story = mBundle.getString("story");
		playurl = mBundle.getString("playurl");
		downurl = mBundle.getString("downurl");
		size = mBundle.getString("size");
		// Header example: title "Hello" and actor "Adele" give "Hello - Adele" (13 characters),
		// which is cut to the first 8 plus dots: "Hello - ...".
		String txt_title = title + " - " + actor;
		if(txt_title.length() > 8) {
			txt_title = txt_title.substring(0, 8) + "...";
		}
		edit_local_music_txt_title.setText(txt_title);
	}

	/**
	 * Cancels the toast held in mToast before showing a new one; initFrame creates mToast so the
	 * first cancel has an object.
	 */
	private void setMyToast(String Text, int Duration) {
		mToast.cancel();
		mToast = Toast.makeText(EditLocalMusicWindow.this, Text,
				Duration);
		mToast.show();
	}

	@Override
	public void dialogAction(int type, Object obj) {
		// Equal to the Android DialogInterface positive and negative button constants; type is
		// compared against them.
		final int positiveid = -1;
		final int negativeid = -2;
		if (andialog != null) {
			int getType = andialog.getType();
			if (getType == AnDialog.DIALOG_DETERMINE) {
				int id = andialog.getId();
				// Only the delete confirmation is handled here. A DIALOG_DETERMINE with any other
				// id, or with another button value, goes on to the base class.
				if (id == AnDialog.SECONDDIALOG) {
					if (type == positiveid) {
						// yes delete this song from db
						DBManager mDbManager = new DBManager(
								getApplicationContext());
						mDbManager.deleteARowMusic(rid);
						// The toast is shown before finish so the message still appears after this
						// window closes.
						setMyToast(getString(R.string.edit_local_music_deletemusicsuccess), Toast.LENGTH_SHORT);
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
		super.dialogAction(type, obj);
	}
	
	@Override
	public void clickEvent(View v) {
		super.clickEvent(v);
		switch (v.getId()) {
		case R.id.edit_local_music_txt_intro:
			Intent introIntent = new Intent(EditLocalMusicWindow.this,
					MusicIntroWindow.class);
			introIntent.putExtra("title", title);
			introIntent.putExtra("actor", actor);
			introIntent.putExtra("intro", intro);
			startActivity(introIntent);
			BaseActivity.overridePendingTransition(EditLocalMusicWindow.this);
			finish();
			break;
		case R.id.edit_local_music_txt_delete:
			setDialogValue(
					getString(R.string.dialog_title),
					getString(R.string.edit_local_music_tipdelete),
					getString(R.string.sure), getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
			break;
		case R.id.edit_local_music_txt_addto:
			Intent addintolist = new Intent(EditLocalMusicWindow.this,
					AddMusicToList.class);
			// AddMusicToList reads this int back and forwards it to ShowList; the extras are read
			// again here because initFrame keeps its bundle only as a local variable.
			addintolist.putExtra(CURRENT_VALUE,
					getIntent().getExtras().getInt(CURRENT_VALUE));
			addintolist.putExtra("videoid", videoid);
			addintolist.putExtra("title", title);
			addintolist.putExtra("actor", actor);
			addintolist.putExtra("actorid", actorid);
			addintolist.putExtra("iconurl", iconurl);
			// The intro goes under the vdetail key, the name AddMusicToList and CreateNewLocalList
			// use for the same text.
			addintolist.putExtra("vdetail", intro);
			addintolist.putExtra("story", story);
			addintolist.putExtra("playurl", playurl);
			addintolist.putExtra("downurl", downurl);
			addintolist.putExtra("size", size);
			startActivity(addintolist);
			BaseActivity.overridePendingTransition(EditLocalMusicWindow.this);
			finish();
			break;
		case R.id.edit_local_music_txt_close:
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
