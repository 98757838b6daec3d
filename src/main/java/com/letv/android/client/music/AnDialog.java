/*
 * Builds and holds one Android dialog for a BaseActivity, with the kind chosen by an integer type.
 * A caller sets the type through the constructor or setType_, fills in the title, message, icon,
 * button labels and page numbers with the setters or setDialogValue, then calls createDialog and
 * show. close dismisses the dialog and drops the reference. Each builder method reads those shared
 * fields when it runs, so the values must be set before createDialog. Clicks go back through the
 * activity's dialogAction with a button code or list position, except the login dialog's cancel
 * button, which only closes it.
 */
package com.letv.android.client.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义dialog类
 */
public class AnDialog
{

	private int iid;
	/**
	 * Matched against the DIALOG_ constants in createDialog; any other value makes createDialog
	 * return null.
	 */
	private int itype;
	private int iicon = 0;
	private String strtitle;
	private String strmessage;
	private String strbuttontext1;
	private String strbuttontext2;
	/**
	 * Read by PagesChannelDialog: its one-argument constructor copies it as the page count, and
	 * its init copies currentPageNum into index.
	 */
	private int totalPageNum;
	private int currentPageNum;
	
	/**
	 * The dialog last built by createDialog; close sets it back to null, after which show does
	 * nothing until createDialog runs again.
	 */
	private Dialog dialog = null;
 
	public static final int DIALOG_CONNECTION = 200;

	public static final int DIALOG_DETERMINE = 201;

	public static final int DIALOG_MESSAGE = 202;
	
	public static final int DIALOG_UPDATE = 203;

	public static final int DIALOG_PAGE_CHANNEL = 204;
	
	public static final int DIALOG_WEIBO_LOGIN = 205;
	
	public static final int DIALOG_WEIBO_Send = 206;
	
	public static final int ONEDIALOG = 301;

	public static final int SECONDDIALOG = 302;
	
	public static final int THREEDIALOG = 303;
	
	public static final int FOURDIALOG = 304;
	
	/**
	 * Filled by ShowUpdateDialog with the inflated update layout, so callers can reach its views
	 * through getUpdatelinear.
	 */
	private LinearLayout updatelinear;

	//可在不同的listener中获取Activity状态
	private BaseActivity activity_;

	
	public AnDialog(){}
	
	/**
	 * 默认构造函数
	 * @param activity			activity事件监听器
	 * @param type				dialog类型
	 */
	public AnDialog(BaseActivity activity,int type)
	{
		activity_ = activity;
		itype = type;
	}

	public int getId()
	{
		return iid;
	}

	public void setId(int id)
	{
		this.iid = id;
	}

	public int getType(){
		return itype;
	}
	
	public void setType_(int type) {
		this.itype = type;
	}

	public int getIcon()
	{
		return iicon;
	}

	public void setIcon(int icon)
	{
		this.iicon = icon;
	}

	public String getButtontext1()
	{
		return strbuttontext1;
	}

	public void setButtontext1(String buttontext1)
	{
		this.strbuttontext1 = buttontext1;
	}
	
	public String getButtontext2()
	{
		return strbuttontext2;
	}

	public void setButtontext2(String buttontext2)
	{
		this.strbuttontext2 = buttontext2;
	}
	
	public String getTitle()
	{
		return strtitle;
	}

	public void setTitle(String title)
	{
		this.strtitle = title;
	}
	public String getMessage()
	{
		return strmessage;
	}

	public void setMessage(String message)
	{
		this.strmessage = message;
	}
	public int getTotalPageNum() {
		return totalPageNum;
	}
	
	public int getCurrentPageNum() {
		return currentPageNum;
	}
	
	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}
	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}
	public LinearLayout getUpdatelinear() {
		return updatelinear;
	}
	public void setUpdatelinear(LinearLayout updatelinear) {
		this.updatelinear = updatelinear;
	}
	public BaseActivity getActivity_() {
		return activity_;
	}

	public Dialog getDialog()
	{
		return dialog;
	}

	public void setDialog(Dialog dialog)
	{
		this.dialog = dialog;
	}

	public void setActivity_(BaseActivity activity)
	{
		activity_ = activity;
	}
	
	/**
	 * Only displays an already built dialog and never calls createDialog, so calling it before
	 * createDialog has no effect.
	 */
	public void show()
	{
		if (dialog != null)
		{
			dialog.show();
		}
	}

	public void close()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 * 给dialog各种参数赋值
	 * @param _title					对话框标题
	 * @param _message					对话框内容
	 * @param _icon						对话框图标
	 * @param _buttontext1				确定按钮
	 * @param _buttontext2				取消按钮
	 * @param _totalPages				总页数
	 * @param _currentPage				当前页数
	 */
	public void setDialogValue(String _title,
							   String _message,
							   int _icon,
							   String _buttontext1,
							   String _buttontext2,
							   int _totalPages,
							   int _currentPage)
	{
		strtitle = _title;
		strmessage = _message;
		iicon = _icon;
		strbuttontext1 = _buttontext1;
		strbuttontext2 = _buttontext2;
		strtitle = _title;
		totalPageNum = _totalPages;
		currentPageNum = _currentPage;
	}
	
	/**
	 * Each call builds a new dialog from the current fields and overwrites the stored reference
	 * without dismissing a dialog stored earlier.
	 */
	public Dialog createDialog()
	{
		switch (itype)
		{
		case DIALOG_DETERMINE://确定取消按钮，需要activity实现dialogAction方法
			dialog = ShowDetermineDialog();
			break;

		case DIALOG_CONNECTION://进度条
			dialog = ShowConnectionDialog();
			break;
			
		case DIALOG_MESSAGE://消息对话框
			dialog = ShowMessageDialog();
			break;
			
		case DIALOG_UPDATE://版本更新
			dialog = ShowUpdateDialog();
			break;
			
		case DIALOG_PAGE_CHANNEL://频道页面
			dialog = ShowPagesChannelDialog();
			break;
		
		case DIALOG_WEIBO_LOGIN://微博登陆
			dialog = ShowWeiBoLoginDialog();
			break;
			
		case DIALOG_WEIBO_Send://微博分享
			dialog = ShowWeiBoSendDialog();
			break;
			
		// An unrecognised type also clears the stored dialog, so a later show or close does
		// nothing.
		default:
			dialog = null;
			break;
		}
 
		return dialog;

	}

	private Dialog ShowDetermineDialog()
	{
		dialog = new AlertDialog.Builder(activity_).setIcon(iicon).setTitle(strtitle).setMessage(strmessage).setPositiveButton(strbuttontext1, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// cancel, unlike dismiss, also fires any cancel listener; whichButton here is
				// DialogInterface.BUTTON_POSITIVE (-1), and the negative button below sends
				// BUTTON_NEGATIVE (-2).
				dialog.cancel();
				activity_.dialogAction(whichButton, null);
			}
		}).setNegativeButton(strbuttontext2, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				activity_.dialogAction(whichButton, null);
			}
		}).create();
		return dialog;
	}

	private Dialog ShowMessageDialog()
	{
		dialog = new AlertDialog.Builder(activity_).setIcon(iicon).setTitle(strtitle).setMessage(strmessage).setPositiveButton(strbuttontext1, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Here the activity is told before the dialog closes, the reverse of the determine
				// dialog's order.
				activity_.dialogAction(whichButton, null);
				dialog.dismiss();
			}
		}).create();
		return dialog;
	}

	private Dialog ShowConnectionDialog()
	{
		// ProgressDialog.show builds and displays an indeterminate spinner at once, and
		// setCancelable(true) lets the back key close it.
		dialog = ProgressDialog.show(activity_, strtitle, strmessage, true);
		dialog.setCancelable(true);
		return dialog;
	}

	private Dialog ShowUpdateDialog(){
		updatelinear =(LinearLayout) activity_.getLayoutInflater().inflate(R.layout.updatedialog, null);
		// Builder.show() displays the dialog right away, so it is already visible when
		// createDialog returns; the buttons are wired afterwards on the inflated view.
		dialog = new AlertDialog.Builder(activity_)
										.setView(updatelinear)
										.show();
		// btnCancle reports BUTTON_POSITIVE and btnExit reports BUTTON_NEGATIVE, the same codes an
		// alert's positive and negative buttons send, so dialogAction can treat both layouts
		// alike.
		Button btnCancle =(Button) updatelinear.findViewById(R.id.btnCancle);
		Button btnExit =(Button) updatelinear.findViewById(R.id.btnExit);
		btnCancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both listeners read the dialog field when clicked, not when built, so they act
				// on whatever dialog the field holds then.
				dialog.cancel();
				activity_.dialogAction(DialogInterface.BUTTON_POSITIVE, null);
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
				activity_.dialogAction(DialogInterface.BUTTON_NEGATIVE, null);
			}
		});
		return dialog;
	}
	
	private Dialog ShowWeiBoSendDialog(){
		// The inflated view is passed to dialogAction so the activity can read what the user
		// entered in it; builder buttons close the dialog themselves after their listener returns.
		final View dialogEditWeiboView = View.inflate(activity_, R.layout.dialog_playing_weibo, null);
		// Kept in a local rather than the field; createDialog stores the returned dialog.
		Dialog senddialog = new AlertDialog.Builder(activity_).setIcon(R.drawable.dialog_icon).setTitle(strtitle).setView(dialogEditWeiboView).setPositiveButton(strbuttontext1, new DialogInterface.OnClickListener()
																																																												 {

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						//分享判断
						activity_.dialogAction(DialogInterface.BUTTON_POSITIVE, dialogEditWeiboView);

					}
																												 }).setNegativeButton(strbuttontext2, new DialogInterface.OnClickListener()
																																											 {

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						//取消
						activity_.dialogAction(DialogInterface.BUTTON_NEGATIVE, dialogEditWeiboView);
					}
																														}).create();
		return senddialog;
	}
	/**
	 * 微博登陆对话框
	 * @return
	 */
	private Dialog ShowWeiBoLoginDialog()
	{
		// The positive button reports BUTTON_POSITIVE with the form view, and the negative one
		// only cancels without telling the activity.
		final View dialogWeiboView = View.inflate(activity_, R.layout.dialog_login_weibo, null);
		final AlertDialog logindialog = new AlertDialog.Builder(activity_)
																				.setIcon(R.drawable.dialog_icon)
																				.setTitle(R.string.loginWeibo)
																				.setView(dialogWeiboView)
																				.setPositiveButton(R.string.login, new DialogInterface.OnClickListener()
																																				{

																									@Override
																									public void onClick(DialogInterface dialog, int which) 
																									{
																										activity_.dialogAction(DialogInterface.BUTTON_POSITIVE, dialogWeiboView);
																									}
																																				})
																																				.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener()
																																																	{

																										@Override
																										public void onClick(DialogInterface dialog, int which) {
																											dialog.cancel();
																										}
																																					})
																																					.create();
		// The neutral button is added after create() and reports BUTTON_NEUTRAL (-3) with the same
		// view, giving the activity three separate codes for this dialog.
		logindialog.setButton3(activity_.getString(R.string.register),
										new DialogInterface.OnClickListener()
														{
															@Override
															public void onClick(DialogInterface dialog, int which) 
															{
																activity_.dialogAction(DialogInterface.BUTTON_NEUTRAL, dialogWeiboView);
															}
														});
		return logindialog;
	}


	@SuppressWarnings("unused")
	public class PagesChannelDialog extends Dialog implements GestureDetector.OnGestureListener,AdapterView.OnItemClickListener {

		private ListView listViewPageNumbers = null;
		private TextView txtAllPages = null;
		private View pageView = null;
		@SuppressWarnings("unused")
		private int LAYOUT_NUMBER = 0;
		private Context context;
		private int iTotalPages;
		private int index = 0;
		
		/**
		 * 显示手势识别器
		 */
		private GestureDetector detector;
		
		public PagesChannelDialog(Context context) {
			super(context,R.style.dialog);
			this.context = context;
			// The page count is copied here, so later changes to totalPageNum do not reach a
			// dialog already constructed.
			this.iTotalPages = totalPageNum;
		}
		
		public PagesChannelDialog(Context context,int _iTotalPages){
			super(context,R.style.dialog);
			this.context = context;
			this.iTotalPages = _iTotalPages;
		}
		
		protected void onCreate(Bundle savedInstanceState) {
			// The content view and its child lookups must come before init, which writes into
			// txtAllPages and listViewPageNumbers.
			pageView = getLayoutInflater().inflate(R.layout.pageturn, null);
			setContentView(pageView);
			detector = new GestureDetector(this);
			listViewPageNumbers = (ListView) pageView.findViewById(R.id.listViewPageNumbers);
			txtAllPages = (TextView) pageView.findViewById(R.id.txtAllPages);
			
			init();
			super.onCreate(savedInstanceState);
		}
		
		private void init(){
			// Fewer than ten pages puts tabs around the number: 7 becomes the first string, a tab,
			// 7, a tab, then the second string; 12 is joined with no tabs.
			txtAllPages.setText(iTotalPages<10 ? 
					context.getString(R.string.dialog_gong)+"\t"+iTotalPages+"\t"+context.getString(R.string.dialog_ye):
					context.getString(R.string.dialog_gong)+iTotalPages+context.getString(R.string.dialog_ye));
			// index starts at the current page but is only replaced on a click; it is not used to
			// preselect a row.
			index = currentPageNum;
			LAYOUT_NUMBER = iTotalPages;

			List<String> list = new ArrayList<String>();
			// Labels run from 1 to LAYOUT_NUMBER, so 5 pages gives "1" to "5", and zero or a
			// negative count gives an empty list.
			for (Integer i = 1; i <= LAYOUT_NUMBER; i++) {
				list.add(i.toString());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>
											(context,R.layout.dialog_page_number_item, R.id.pageNumberItem_textNumber ,list);
			listViewPageNumbers.setAdapter(adapter);
			
			listViewPageNumbers.setOnItemClickListener(this);
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev)
		{
		    return super.dispatchTouchEvent(ev);
		}
		
		public boolean onTouchEvent(MotionEvent event) {
			// Touches not consumed by child views go to the gesture detector, but every callback
			// below returns false or does nothing, so no gesture changes the dialog.
			return detector.onTouchEvent(event);
		}


		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}


		@Override
		public void onLongPress(MotionEvent e) {
	
		}


		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}


		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows are zero-based while labels start at 1: tapping "3" sends dialogAction(2,
			// null).
			index = position;
			activity_.dialogAction(index, null);
			dismiss();
		}
		
		/**
		 * Sums each row's height measured with unspecified specs, then adds one divider between
		 * each pair of rows: three 40 px rows with 1 px dividers give 122; a missing adapter gives
		 * 0.
		 */
		private int getListViewHeight(ListView listView) {  
			ListAdapter listAdapter = listView.getAdapter();  
	        if (listAdapter == null) {  
	            return 0;  
	        }  
	        int totalHeight = 0;  
	        for (int i = 0; i < listAdapter.getCount(); i++) {  
	            View listItem = listAdapter.getView(i, null, listView);  
	            listItem.measure(0, 0);  
	            totalHeight += listItem.getMeasuredHeight();  
	        }  
	        totalHeight += listView.getDividerHeight()  
	                * (listAdapter.getCount() - 1);  
	        
	    return totalHeight; 
	}
	
	}
	private Dialog ShowPagesChannelDialog() {
		// The one-argument constructor is used, so the page count comes from totalPageNum as it
		// stands now.
		dialog = new PagesChannelDialog(activity_);
		WindowManager.LayoutParams wlps = dialog.getWindow().getAttributes();
		// An alpha of 0.8 makes the whole dialog window 80% opaque; the Dialog constructor has
		// already created the window, so its attributes can be changed before it is shown.
		wlps.alpha = 0.8f;
		dialog.getWindow().setAttributes(wlps);
		return dialog;
	}
}
