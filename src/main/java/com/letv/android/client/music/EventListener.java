package com.letv.android.client.music;

import android.os.Message;

/**
 * 事件监听器
 */
public interface EventListener
{
	/**
	 * 更新UI界面
	 * @param msg 更新消息包
	 */
	public void updateUIAction(Message msg)throws Exception;
	
	/**
	 * dialog对话框监听器，用户可以自定义监听器
	 * @param iItemType item类型
	 * @param view view视图自定义需要
	 */
	public void dialogAction(int iItemType,Object view);
	
	/**
	 * 显示dialog对话框
	 * @param iType 对话框
	 * @param iPage 页数
	 */
	public void showDialog(int iType,int iPage);
	
	/**
	 * 线程结束返回的消息包
	 * @param action 行为
	 * @param object object
	 */
	public void onSuccessed(int action, Object object)throws Exception;

	/**
	 * Counterpart of onSuccessed for the same action code. params carries extra failure details
	 * and may hold zero values.
	 */
	public void onFailured(int action,Object object,Object... params);
}
