/*
 * Activity subclass that builds sample local data. Each helper loops ten times, asking its
 * container for an item, filling every field with fixed placeholder text and appending it. It then
 * returns the container holding ten entries with identical content.
 */
package com.letv.android.client.music.model;

import android.app.Activity;

public class testdb extends Activity {

	private MyLocalMusic putLocalMusic() {
		MyLocalMusic mMusic = new MyLocalMusic();
		MyLocalMusic.MyLocalMusicItem mMusicItem;
		for (int i = 0; i < 10; i++) {
			mMusicItem = mMusic.getMyLocalMusicItem();
			mMusicItem.setStrActor("表演者名称");
			mMusicItem.setStrActorID("表演者ID");
			mMusicItem.setStrIconURL("图片URL");
			mMusicItem.setStrListID("列表ID");
			mMusicItem.setStrTitle("标题");
			mMusicItem.setStrVDetail("详情");
			mMusicItem.setStrVideoID("视频ID");
			mMusic.addItem(mMusicItem);
		}
		return mMusic;
	}

	private MyLocalList putLocalList() {
		MyLocalList mList = new MyLocalList();
		MyLocalList.MyLocalListItem mListItem;
		for (int i = 0; i < 10; i++) {
			mListItem = mList.getMyLocalListItem();
			mListItem.setStrListID("ListID");
			mListItem.setStrListName("List名称");
			mList.addItem(mListItem);
		}
		return mList;
	}
}
