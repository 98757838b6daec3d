/*
 * Collects SearchWord entries, each a search term with play counts and a timestamp, into a list
 * that is created at construction and recreated on demand. Entries are built through the static
 * getSearchWord factory, filled in, and then appended with addItem. releaseResources runs the
 * BaseInfo step, then empties and drops the list. After that, getsearchkeyList returns null until
 * the next addItem.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class SearchInfo extends BaseInfo {
    private ArrayList<SearchWord> searchkeyList;

    public SearchInfo() {
        // The field has no initializer, so this check always passes and every new instance starts
        // with an empty list.
        if (searchkeyList == null) {
            searchkeyList = new ArrayList<SearchWord>();
        }
    }

    private void clear() {
        // Emptying before nulling also empties any list a caller got earlier from
        // getsearchkeyList, because the getter hands out this same object.
        if (searchkeyList != null && searchkeyList.size() > 0) {
            searchkeyList.clear();
        }
        searchkeyList = null;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        clear();
    }

    public ArrayList<SearchWord> getsearchkeyList() {
        return searchkeyList;
    }

    /**
     * This is static because SearchWord is a static nested class; the new word is not added to any
     * list until it is passed to addItem.
     */
    public static SearchWord getSearchWord() {
        return new SearchWord();
    }

    public void addItem(SearchWord searchkey) {
        if (searchkeyList == null) {
            searchkeyList = new ArrayList<SearchWord>();
        }
        searchkeyList.add(searchkey);
    }

    public static class SearchWord extends BaseInfo {
        public String id;
        public String search_word_name;
        public int search_word_playcount; //播放次数
        public long search_word_timestamp; //播放时间
        public int search_word_local_playcount; //播放次数
        
        
        public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
		
		@Override
        public void releaseResources() {
            super.releaseResources();
            // Only the name is dropped here; id, the counts and the timestamp keep their values.
            search_word_name = null;
        }

        public String getSearch_word_name() {
            return search_word_name;
        }

        public void setSearch_word_name(String search_word_name) {
            this.search_word_name = search_word_name;
        }

        public int getSearch_word_playcount() {
            return search_word_playcount;
        }

        public void setSearch_word_playcount(int search_word_playcount) {
            this.search_word_playcount = search_word_playcount;
        }

        public long getSearch_word_timestamp() {
            return search_word_timestamp;
        }

        public void setSearch_word_timestamp(long search_word_timestamp) {
            this.search_word_timestamp = search_word_timestamp;
        }

        public int getSearch_word_local_playcount() {
            return search_word_local_playcount;
        }

        public void setSearch_word_local_playcount(int search_word_local_playcount) {
            this.search_word_local_playcount = search_word_local_playcount;
        }

    }
}
