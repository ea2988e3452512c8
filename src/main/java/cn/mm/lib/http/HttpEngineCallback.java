package cn.mm.lib.http;

/**
 * The callback of http request .
 * 
 */
public interface HttpEngineCallback<T extends HttpInvokeItem> {
	/**
	 * Called when a request is successfully done.
	 */
	public void handleSuccess(T invokeItem, boolean fromCache);

	/**
	 * Called when a request is failed.
	 */
	public void handleFailure(T invokeItem, boolean fromCache);
}
