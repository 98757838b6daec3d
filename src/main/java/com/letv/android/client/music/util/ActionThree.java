package com.letv.android.client.music.util;

/**
 * 三参数回调接口
 * 
 * @param <T>
 * @param <T1>
 * @param <T2>
 */
public interface ActionThree<T, T1, T2> {
	/**
	 * Callback taking three arguments of types T, T1, T2.
	 */
	public void call(T t, T1 t1, T2 t2);
}
