/*
 * Shows a search screen with an editable query box and an expandable list of two groups: stored
 * search history and recommended keywords. On each resume the history is reloaded from DBManager
 * with a clear-button sentinel row appended, and the recommended list is requested from the task
 * manager once. Its reply arrives in updateUIAction, which adds the second group and builds the
 * adapter. Submitting typed text or tapping a row goes through toSearchView, which records the
 * word in the database, capped at five entries, and opens SearchResultActivity.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.SearchInfo;
import com.letv.android.client.music.model.SearchInfo.SearchWord;
import com.letv.android.client.music.util.DBManager;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements TextWatcher {
    /**
     * Tab value passed back to the tab widget and forwarded to the result screen; it starts as the
     * inherited RECOMMAND and onCreate may replace it from the launching intent.
     */
    private int SEARCH = RECOMMAND;

    private Button searchactivity_button_back;
    private ImageView searchactivity_imgView_cleardata_search;
    private EditText searchactivity_edit;
    private Button searchactivity_button_search_go;

    /**
     * Group titles; index 0 is history and index 1 is recommendations, and m_childrenArray must
     * use the same order so group positions line up.
     */
    private ArrayList<String> parentArray;
    /**
     * One child list per group, shared by reference with the adapter and the child click listener,
     * so replacing slot 0 in onResume is seen by both.
     */
    private ArrayList<ArrayList<SearchWord>> m_childrenArray;

    private DBManager dbmgr = null;
    ArrayList<SearchWord> recommendKeyWords;
    ArrayList<SearchWord> historyKeyWords;
    private ExpandableAdapter adapter;
    private ExpandableListView expandableListView;

    

    @Override
    protected void release() {
        // Runs the base teardown first, then empties the lists and drops every view and helper
        // reference. The activity cannot be used after this without running onCreate again.
        super.release();
        searchactivity_button_back =null;
        searchactivity_imgView_cleardata_search = null;
        searchactivity_edit = null;
        searchactivity_button_search_go = null;
        if(parentArray!=null){
            parentArray.clear();
            parentArray =null;
        }
        if(m_childrenArray!=null){
            m_childrenArray.clear();
            m_childrenArray = null;
        }
        if(recommendKeyWords!=null){
            recommendKeyWords.clear();
            recommendKeyWords = null;
        }
        if(historyKeyWords!=null){
            historyKeyWords.clear();
            historyKeyWords = null;
        }
        adapter = null;
        expandableListView = null;
        dbmgr = null;
    }



	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchactivity);
        ObjectParcelable parcelable = getParcelableIntent();
        if(parcelable!=null){
            // Expects the parcel map to hold an Integer under CURRENT_VALUE; unboxing a missing
            // entry into the int field would throw.
            SEARCH = (Integer)parcelable.map.get(CURRENT_VALUE);
            setTabWidgetFocusAttr(SEARCH);
        }
        searchactivity_button_back = (Button)findViewById(R.id.searchactivity_button_back);
        searchactivity_button_search_go = (Button)findViewById(R.id.searchactivity_button_search_go);
        searchactivity_edit = (EditText)findViewById(R.id.searchactivity_edit);
        searchactivity_imgView_cleardata_search = (ImageView)findViewById(R.id.searchactivity_imgView_cleardata_search);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Clicks on the edit box, back, go and clear controls all go to this activity and are
        // handled in clickEvent by view id.
        searchactivity_edit.setSelected(false);
        searchactivity_button_back.setOnClickListener(this);
        searchactivity_button_search_go.setOnClickListener(this);
        searchactivity_edit.setOnClickListener(this);
        searchactivity_edit.addTextChangedListener(this);
        searchactivity_imgView_cleardata_search.setOnClickListener(this);

        dbmgr = new DBManager(getApplicationContext());

        // Only the group titles are built here; the child lists are filled in onResume and
        // updateUIAction.
        parentArray = new ArrayList<String>();
        m_childrenArray = new ArrayList<ArrayList<SearchWord>>();
        parentArray.add(getString(R.string.searchhistory));   //searchhistory
        parentArray.add(getString(R.string.searchrecommand));  //searchrecommand

    }
    
    @Override
    public void onResume() {
        super.onResume();
        setTabWidgetFocus(SEARCH);
        // Reloaded on every resume so words searched from this screen show up after returning from
        // the result screen.
        historyKeyWords = dbmgr.findAllSearchWords();
        // last history row hosts the clear button
        SearchWord deleteBtnRow = SearchInfo.getSearchWord();
        // The name is only a marker; getChildView draws the last child of group 0 as the clear
        // button whatever its text.
        deleteBtnRow.setSearch_word_name("deleteBtnRow");
        historyKeyWords.add(deleteBtnRow);
        // The first resume appends the history as group 0; later resumes replace it in place so
        // the recommendation group at index 1 stays where it is.
        if(m_childrenArray.size()==0){
            m_childrenArray.add(historyKeyWords);
        }else{
            m_childrenArray.set(0, historyKeyWords);
        }
        // Fewer than two groups means no recommendation reply has arrived yet, so the request is
        // sent; a resume while it is still pending sends it again.
        if(m_childrenArray.size()<2){
            showConnectionDialog(getString(R.string.conn_waitting));
            LetvTaskManager.getInstance().dogetSearchmessageTask(this);
        }
        // The adapter only exists once updateUIAction has run, so on the first resume the new
        // history is shown when that reply builds the adapter.
        if(adapter!=null){
        	adapter.notifyDataSetChanged();
        }
    }

    /*
	 * UI线程回调方法
	 */
	@Override
	public void updateUIAction(Message msg) throws Exception {
        // Both cases append the recommendation list as group 1 and then build a fresh adapter over
        // the shared list.
        super.updateUIAction(msg);
		switch (msg.what) {
		case LetvTaskMark.RESPONSE_ERROR:
			// On a failed request an empty recommendation group is added, so the list still shows
			// both headers and the request is not repeated on the next resume.
			recommendKeyWords = new ArrayList<SearchWord>();
			m_childrenArray.add(recommendKeyWords);
			adapter = new ExpandableAdapter(SearchActivity.this,
	                m_childrenArray);
			setExpandable();
			break;
		case LetvTaskMark.SEARCH_KEY: 
            SearchInfo si = (SearchInfo)msg.obj;
            recommendKeyWords = si.getsearchkeyList();
            m_childrenArray.add(recommendKeyWords);
            adapter = new ExpandableAdapter(SearchActivity.this,m_childrenArray);
            setExpandable();
			break;
		default:
			break;
		}
	}
    @Override
    public void clickEvent(View view) {
        super.clickEvent(view);
        switch (view.getId()) {
        case R.id.searchactivity_button_back:
            finish();
            break;
        case R.id.searchactivity_edit:
            searchactivity_imgView_cleardata_search.setVisibility(View.VISIBLE);
            break;
        // Clearing the text also hides the icon; onTextChanged only ever makes it visible, so this
        // click is where it is hidden again.
        case R.id.searchactivity_imgView_cleardata_search:
            searchactivity_edit.setText("");
            searchactivity_imgView_cleardata_search.setVisibility(View.GONE);
            break;
        case R.id.searchactivity_button_search_go:
            try {
                SearchWord sw = null;
                String search_val = searchactivity_edit.getText().toString();
                // An empty query is ignored and nothing is stored or launched.
                if (search_val.length() != 0) {
                    sw = SearchInfo.getSearchWord();
                    sw.setSearch_word_name(search_val);
                    toSearchView(sw);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    private void setExpandable() {
        // Groups are expanded right after the adapter is set, so both sections start open.
        expandableListView.setAdapter(adapter);
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
        // A zero-width bounds range leaves no room for the default group indicator; getGroupView
        // draws its own arrow image instead.
        expandableListView.setIndicatorBounds(0, 0);
        expandableListView.setOnChildClickListener(new SearchRowChildListClickListener(m_childrenArray));
        expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long childPosition) {
                // Returning false lets the list handle the tap, so tapping a header still toggles
                // its group.
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        expandableListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        adapter.notifyDataSetChanged();
    }

    public class ExpandableAdapter extends BaseExpandableListAdapter {

        private ArrayList<ArrayList<SearchWord>> childrenArray;
        LayoutInflater inflater = null;
        Context context = null;
        /**
         * Keeps the caller's list, not a copy, so later changes to m_childrenArray show after
         * notifyDataSetChanged.
         */
        public ExpandableAdapter(Context context, ArrayList<ArrayList<SearchWord>> childrenArray){
            this.context = context;
            inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            this.childrenArray = childrenArray;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childrenArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childrenArray.get(groupPosition).size();
        }

        TextView videoTitle;// 音乐名称
        TextView videoTimeLengthOrCount;;//播放量或者时长
        TextView downloadState; //下载状态
        TextView downloadProgress;//下载进度
        TextView downloadFile;
        ImageView image;//图片
        ImageView download_play;
        ProgressBar progressBar;
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so the extra
            // views added for the clear row below cannot pile up across recycled rows.
            View view = inflater.inflate(R.layout.searchword_row, null);
            TextView searchWordText = (TextView) view.findViewById(R.id.searchWordText);
            searchWordText.setText(((SearchWord) getChild(groupPosition, childPosition)).search_word_name);
            LinearLayout rl = (LinearLayout)view.findViewById(R.id.searchword_row);
            ImageView arrowicon = (ImageView) view.findViewById(R.id.arrowicon);
            // last row of the history group shows the clear button instead of a word
            if (groupPosition == 0 && childPosition == getChildrenCount(0) - 1) {
                View temp = inflater.inflate(R.layout.search_keyword_clear_button, null);
                Button btnDelete = (Button) temp.findViewById(R.id.search_keyword_clear_btnClear);
                searchWordText.setVisibility(View.GONE);
                arrowicon.setVisibility(View.GONE);
                // An invisible view with weight 1 fills the free width so the button added after
                // it sits at the row's far end.
                TextView invisibleView = new TextView(context);
                LayoutParams rllp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                rllp2.weight = 1;
                invisibleView.setLayoutParams(rllp2);
                invisibleView.setVisibility(View.INVISIBLE);
                rl.addView(invisibleView);
                rl.addView(temp);
                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the oldest stored word from the database, then trims the
                        // in-memory list so the row count drops without a reload.
                        SearchWord sw = dbmgr.findOldestSearchWord();
                        dbmgr.delete_SearchWord(sw);
                        ArrayList<SearchWord> historyKeywords = childrenArray.get(0);
                        // Size above one means at least one word besides the sentinel. Example:
                        // [a, b, c, sentinel] has size 4, so index 2 (c) is removed and the
                        // sentinel stays last.
                        if(historyKeywords.size()>1){
                            historyKeywords.remove(historyKeywords.size()-2);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            return view;
            
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parentArray.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Group count comes from the titles, always two, so the adapter is only built after
            // updateUIAction has added the second child list.
            return parentArray.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.groupview, null);
            }
            // A null title hides the header instead of drawing it.
            if (getGroup(groupPosition) == null) {
                view.setVisibility(View.GONE);
            } else {
                TextView title = (TextView) view.findViewById(R.id.TextViewTitle);
                title.setText(getGroup(groupPosition).toString());
                ImageView image = (ImageView) view.findViewById(R.id.tubiao);
                // Swaps the arrow image to match the expanded state, since the built-in indicator
                // is hidden in setExpandable.
                if (isExpanded)
                    image.setBackgroundResource(R.drawable.list_indecator_button_down);
                else
                    image.setBackgroundResource(R.drawable.list_indecator_button);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    protected class SearchRowChildListClickListener implements OnChildClickListener {
        /**
         * Replaced by the constructor argument, so the list that matters is the one shared with
         * the adapter.
         */
        ArrayList<ArrayList<SearchWord>> childrens = new ArrayList<ArrayList<SearchWord>>();

        public SearchRowChildListClickListener(ArrayList<ArrayList<SearchWord>> childrens) {
            this.childrens = childrens;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            try {
                // Copies only the word name into a new SearchWord, so toSearchView stamps and
                // stores that copy, not the object held in the list.
                SearchWord data = SearchInfo.getSearchWord();
                data.setSearch_word_name(childrens.get(groupPosition).get(childPosition).search_word_name);
                toSearchView(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false leaves the click unconsumed after the result screen has been
            // started.
            return false;
        }
    }
   
    private void toSearchView(SearchWord searchkey) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the focused view to close the soft keyboard before leaving the
        // screen.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The current time is set before the lookup so the update or insert stores when the word
        // was last searched.
        searchkey.search_word_timestamp = System.currentTimeMillis();
        if (dbmgr.hasRecordBySearchWord(searchkey)) {
            dbmgr.update_SearchWord_timestamp(searchkey);
        } else {
            // keep at most five stored search words
            if (dbmgr.getAllSearchWordCount() > 4) {
                SearchWord sw = dbmgr.findOldestSearchWord();
                dbmgr.delete_SearchWord(sw);
            }
            dbmgr.insertSearchWord(searchkey);
        }
        ObjectParcelable parcelable = new ObjectParcelable();
        parcelable.map.put(SearchResultActivity.SEARCH_KEY_NAME, searchkey.search_word_name);
        // Forwards the tab value so the result screen can mark the same tab.
        parcelable.map.put(CURRENT_VALUE, SEARCH);
        startActivity(SearchResultActivity.class, parcelable);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the clear icon once there is text; an empty edit box leaves its visibility
        // unchanged.
        if (s != null && !"".equals(s.toString())) {
            searchactivity_imgView_cleardata_search.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
