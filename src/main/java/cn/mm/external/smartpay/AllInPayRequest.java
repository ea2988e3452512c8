/*
 * Contract for an API request: method name, text parameters and a settable timestamp.
 */
package cn.mm.external.smartpay;

import java.util.Map;

public abstract interface AllInPayRequest
{
  public abstract String getApiMethodName();

  public abstract Map<String, String> getTextParams();

  public abstract Long getTimestamp();

  public abstract void setTimestamp(Long timestamp);
}
