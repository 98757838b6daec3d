/*
 * Base type whose empty releaseResources hook subclasses override to drop references.
 */
package com.letv.android.client.music.model;

public class BaseInfo
{
    /**
     * 默认构造函数
     */
    public BaseInfo()
    {
    }
    
	/**
	 * 释放内存
	 */
	public void releaseResources()
	{}
	
}
