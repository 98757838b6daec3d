/*
 * Drives paging for a list screen: it binds the activity's book button and page-number list,
 * inflates a footer holding previous and next buttons, and keeps the current page index and the
 * page count. Footer clicks, number-list taps and go() move the index within 0..count-1. Each time
 * the index actually changes, the registered callback is called and the number list collapses.
 * setListView must be given the data list before setPageCount, because setPageCount attaches or
 * removes the footer on it and rebuilds the number adapter.
 */
package com.letv.android.client.music.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.R;

public class PageNumberNavigator {

    private Button btnBook;
    private Button btnNext;
    private Button btnPrev;
    private ListView lvNumbers;
    private ListView lvDatas;
    private Activity gActivity;
    private LayoutInflater gInflater;

    private int gPageCount;
    private int gPageIndex;
    private View gFooterView;
    private ActionOne<Integer> gPageIndexChangedAction;
    // 是否显示book
    private boolean mBookVisibility = true;

    /**
     * The activity's content view must already contain both navigator ids, because init looks them
     * up at once.
     */
    public PageNumberNavigator(Activity activity) {
        gActivity = activity;
        gInflater = LayoutInflater.from(activity);
        init();
    }

    public void release() {
        gActivity = null;
        gFooterView = null;
        btnBook = null;
        btnNext = null;
        btnPrev = null;
        lvNumbers = null;
        lvDatas = null;
        gInflater = null;
        gPageIndexChangedAction = null;
    }

    private void init() {
        btnBook = (Button) gActivity.findViewById(R.id.c_page_navigator_btnBook);
        lvNumbers = (ListView) gActivity.findViewById(R.id.c_page_navigator_lvNumbers);
        // The footer is inflated before any listener is attached, so btnPrev and btnNext exist
        // when their click handlers are set.
        createFooterView();

        btnBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnBook_click();
            }
        });

        // The tapped row position is used directly as the zero-based page index.
        lvNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lvNumbers_selectionChanged(position);
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnPrev_click();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnNext_click();
            }
        });
    }

    private void createFooterView() {
        gFooterView = gInflater.inflate(R.layout.listbottom, null);
        btnPrev = (Button) gFooterView.findViewById(R.id.listbottom_button_pre);
        btnNext = (Button) gFooterView.findViewById(R.id.listbottom_button_next);
    }

    public void setOnPageIndexChanged(ActionOne<Integer> pageIndexChangedAction) {
        gPageIndexChangedAction = pageIndexChangedAction;
    }

    /**
     * Unlike hiddenBook, this leaves mBookVisibility set, so a later setPageCount with more than
     * one page shows the book button again.
     */
    public void hiddenNumbers() {
        if (lvNumbers != null) {
            lvNumbers.setVisibility(View.GONE);
        }
        showNumberOrBook(false);
    }

    /**
     * At page 0 the index stays put, so no callback fires and a toast is shown instead.
     */
    public void prev() {
        int oldIndex = gPageIndex;
        if (gPageIndex > 0) {
            gPageIndex--;
        }
        if (oldIndex != gPageIndex) {
            lvNumbers.setSelection(gPageIndex);
            onPageIndexChanged();
        } else {
            if (gActivity != null) {
                Toast toast = Toast.makeText(gActivity, gActivity.getString(R.string.videoactivity_listprenull),
                        500);
                toast.show();
            }
        }
    }

    /**
     * The upper bound is count-1: with 5 pages and index 4, the index stays and the toast is
     * shown.
     */
    public void next() {
        int oldIndex = gPageIndex;
        if (gPageIndex < gPageCount - 1) {
            gPageIndex++;
        }
        if (oldIndex != gPageIndex) {
            onPageIndexChanged();
            lvNumbers.setSelection(gPageIndex);
        } else {
            if (gActivity != null) {
                Toast toast = Toast.makeText(gActivity, gActivity.getString(R.string.videoactivity_listnextnull),
                        500);
                toast.show();
            }
        }
    }

    /**
     * Clamps silently, with no toast: with 5 pages, go(9) gives 4 and go(-2) gives 0. With 0
     * pages, the index first becomes -1 and is then raised to 0. The callback fires only when the
     * clamped index differs from the old one.
     */
    public void go(int pageIndex) {
        int oldIndex = gPageIndex;
        gPageIndex = pageIndex;
        if (gPageIndex > gPageCount - 1) {
            gPageIndex = gPageCount - 1;
        }
        if (gPageIndex < 0) {
            gPageIndex = 0;
        }
        if (oldIndex != gPageIndex) {
            onPageIndexChanged();
            lvNumbers.setSelection(gPageIndex);
        }
    }

    public void setListView(ListView listView) {
        lvDatas = listView;
    }

    public void hiddenBook() {
        mBookVisibility = false;
        lvNumbers.setVisibility(View.GONE);
        btnBook.setVisibility(View.GONE);
    }

    /**
     * With one page or none, the book button and footer are hidden. With more pages, the book
     * button shows unless hiddenBook ran, and the footer is added. The current index is not reset
     * here.
     */
    public void setPageCount(Integer pageCount) {
        gPageCount = pageCount;
        if (gPageCount <= 1) {
            btnBook.setVisibility(View.GONE);
            lvNumbers.setVisibility(View.GONE);
            // The footer-count checks keep the footer from being added twice or removed when
            // absent.
            if (lvDatas.getFooterViewsCount() > 0) {
                lvDatas.removeFooterView(gFooterView);
            }
        } else {
            if (mBookVisibility) {
                btnBook.setVisibility(View.VISIBLE);
            }
            if (lvDatas.getFooterViewsCount() == 0) {
                lvDatas.addFooterView(gFooterView);
            }
        }
        // Every page-count change ends with the number list collapsed and a fresh adapter sized to
        // the new count.
        lvNumbers.setVisibility(View.GONE);
        showNumberOrBook(false);
        bindListView();
    }

    public Integer getPageCount() {
        return gPageCount;
    }

    /**
     * Sets the index without clamping or firing the callback, and is ignored while the page count
     * is 0.
     */
    public void setPageIndex(Integer pageIndex) {
        if (gPageCount != 0) {
            gPageIndex = pageIndex;
            lvNumbers.setSelection(pageIndex);
        }
    }

    public Integer getPageIndex() {
        return gPageIndex;
    }

    private void bindListView() {
        PageNumberAdapter adapter = new PageNumberAdapter(gPageCount);
        lvNumbers.setAdapter(adapter);
    }

    /**
     * Toggles the number list. Opening it scrolls to the current page and shows "page/count" on
     * the button, e.g. index 2 of 7 shows "3/7".
     */
    private void btnBook_click() {
        if (lvNumbers.getVisibility() == View.VISIBLE) {
            lvNumbers.setVisibility(View.GONE);
            showNumberOrBook(false);
        } else {
            lvNumbers.setVisibility(View.VISIBLE);
            lvNumbers.setSelection(gPageIndex);
            showNumberOrBook(true);
        }
    }

    private void btnPrev_click() {
        prev();
    }

    private void btnNext_click() {
        next();
    }

    /**
     * No bounds check is needed because adapter positions already run 0..count-1.
     */
    private void lvNumbers_selectionChanged(Integer pageIndex) {
        if (gPageIndex != pageIndex) {
            gPageIndex = pageIndex;
            onPageIndexChanged();
        }
    }

    /**
     * The callback gets the new index before the panel closes. The panel closes after every
     * change, however the change came about.
     */
    private void onPageIndexChanged() {
        if (gPageIndexChangedAction != null) {
            gPageIndexChangedAction.call(gPageIndex);
        }
        lvNumbers.setVisibility(View.GONE);
        showNumberOrBook(false);
    }

    /** 显示数字或者书本 */
    private void showNumberOrBook(boolean isNumber) {
        if (isNumber) {
            btnBook.setText(String.format("%s/%s", gPageIndex + 1, gPageCount));
            btnBook.setBackgroundResource(R.drawable.book);
        } else {
            btnBook.setText("");
            btnBook.setBackgroundResource(R.drawable.book_unfocus);
        }
    }

    /**
     * Builds one row per page. Its count is copied when the adapter is built, so setPageCount
     * replaces the adapter rather than updating it.
     */
    class PageNumberAdapter extends BaseAdapter {

        int gPageCount;
        View downView;
        int gDownPosition;

        public PageNumberAdapter(int pageCount) {
            gPageCount = pageCount;
        }

        @Override
        public int getCount() {
            return gPageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the background below is set on every call to avoid a reused
            // row keeping a stale highlight.
            if (convertView == null) {
                convertView = gInflater.inflate(R.layout.t_page_navigator_item, null);

            }
            TextView tvNumber = (TextView) convertView.findViewById(R.id.t_page_navigator_item_tvNumber);
            tvNumber.setText(String.valueOf(position + 1));
            // This reads the navigator's current index when the row is drawn, so the highlighted
            // row follows the current page.
            if (position == gPageIndex) {
                convertView.setBackgroundResource(R.drawable.page_number_navigator_item_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.page_number_navigator_item);
            }
            return convertView;
        }
    }
}
