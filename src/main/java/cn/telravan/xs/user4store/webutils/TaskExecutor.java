/*
 * Posts a task to the main thread after a delay, from any thread.
 */
package cn.telravan.xs.user4store.webutils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上延时执行任务
 */
public class TaskExecutor {

	public static void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
		// The task runs no sooner than delayMillis, once the main looper reaches it.
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}
}
