/*
 * Receives task outcomes; the three status constants are the values AbstractTask passes to
 * onCompletion: 1 for success, 0 for cancellation and -1 for error.
 */
package com.esri.core.internal.tasks;

public interface TaskListener<V>{
	public static final short ON_CANCEL = 0;
	public static final short ON_OK     = 1;
	public static final short ON_ERROR  = -1;
	void onError(Throwable error);
	void onCompletion(short status, V result);
}
