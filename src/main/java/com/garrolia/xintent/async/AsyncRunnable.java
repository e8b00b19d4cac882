/*
 * A task step run by an Async, which must be bound through init before next, error or either
 * getResultData is called, since all of them read the async field. onCallback passes a callback
 * value on as the data for the next stage.
 */
package com.garrolia.xintent.async;

import android.support.annotation.Nullable;

import com.garrolia.xintent.interfaces.Callback;

/** 异步任务 */
public abstract class AsyncRunnable<CALLBACK> implements Runnable,Callback<CALLBACK> {

	private Async async;
	
	void init(Async async){
		this.async = async;
	}

	/** 通知{@link Async}进入下一个阶段 */
	protected void next(@Nullable Object data){
		async.next(data);
	}

	@Override
	public void onCallback(CALLBACK data) {
		next(data);
	}

	/** 通知{@link Async}出错，不进入下一阶段 */
	protected void error(@Nullable Object data){
		async.error(data);
	}

	protected Object getResultData(int index){
		return index < async.datas.size() ? async.datas.get(index) : null;
	}

	protected <T> T getResultData(Class<T> tclass){
		// Scans earlier results in list order and returns the first one that is an instance of
		// tclass, or null when none matches.
		for (Object result : async.datas) {
			if (tclass.isInstance(result)){
				return tclass.cast(result);
			}
		}
		return null;
	}
}
