package com.talledex.zjjk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用线程池，shutdown后再取时重新创建
 */
public class ThreadPool {

	private static ExecutorService defaultPool;
	private static ExecutorService singlePool;

	public static synchronized ExecutorService getDefaultThreadPool() {
		if (defaultPool == null || defaultPool.isShutdown()) {
			defaultPool = Executors.newFixedThreadPool(4);
		}
		return defaultPool;
	}

	/**
	 * 单线程，上传运动数据的命令依次执行
	 */
	public static synchronized ExecutorService getSinglePoolForCmd03() {
		if (singlePool == null || singlePool.isShutdown()) {
			singlePool = Executors.newSingleThreadExecutor();
		}
		return singlePool;
	}

	public static synchronized void shutdown() {
		if (defaultPool != null) {
			defaultPool.shutdown();
		}
		if (singlePool != null) {
			singlePool.shutdown();
		}
	}
}
