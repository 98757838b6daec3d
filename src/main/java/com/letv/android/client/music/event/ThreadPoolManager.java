package com.letv.android.client.music.event;

import com.letv.android.client.music.util.LetvLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private ThreadPoolExecutor threadPool=new ThreadPoolExecutor(2,5,3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5));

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
            	task_.mainEntrance();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
