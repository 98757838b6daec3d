/*
 * Runs queued Task objects on one shared executor. addTask wraps each task in a Runnable whose run
 * calls mainEntrance, so listener callbacks happen on a pool thread, not on the caller's thread.
 */
package com.letv.android.client.music.event;

import com.letv.android.client.music.util.LetvLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	// The queue has no bound, so no task is turned away; the pool keeps to its two core threads.
	private ThreadPoolExecutor threadPool=new ThreadPoolExecutor(2,5,3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static ThreadPoolManager getInstance(){
        if(instance==null) instance=new ThreadPoolManager();
        return instance;
    } 

    public void addTask(Task task){
    	try {
    		 threadPool.execute(new MyThread(task));
        	}
        catch (RejectedExecutionException re) {
           LetvLog.e("Display", "mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
        }
    }

    class MyThread implements Runnable {

        private Task task_;

        public MyThread(Task task) {
            task_=task;
        }

        public  void run() {
            try {
            	// mainEntrance already catches handler and onSuccessed exceptions, so only an
            	// exception thrown from onFailured reaches this catch.
            	task_.mainEntrance();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
