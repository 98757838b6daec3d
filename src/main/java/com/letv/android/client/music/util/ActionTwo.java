package com.letv.android.client.music.util;

/**
 * 双参数回调接口
 * 
 * @param <T>
 * @param <T1>
 */
public interface ActionTwo<T, T1> {
	/**
	 * Callback taking two arguments of types T and T1.
	 */
	public void call(T t, T1 t1);
}
