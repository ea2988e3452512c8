/*
 * Serializable response envelope: generic data plus a numeric code and message.
 */
package cn.mm.external.http;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
	private static final long serialVersionUID = 5213230387175987834L;

	public T data;
	public int code;
	public String msg;
}
