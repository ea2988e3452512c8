/*
 * Simple AllInPayRequest holding a timestamp, a method name and a parameter map, all given at
 * construction. getTextParams returns that same map reference, so later changes made by the caller
 * show through. Only the timestamp has a setter.
 */
package cn.mm.external.smartpay;

import java.util.Map;

public class CommonRequest
  implements AllInPayRequest
{
  private Long timestamp;
  private String methodName;
  private Map<String, String> textParams;

  public CommonRequest(Long timestamp, String methodName, Map<String, String> textParams)
  {
    this.timestamp = timestamp;
    this.methodName = methodName;
    this.textParams = textParams;
  }

  public String getApiMethodName()
  {
    return this.methodName;
  }

  public Map<String, String> getTextParams()
  {
    return this.textParams;
  }

  public Long getTimestamp()
  {
    return this.timestamp;
  }

  public void setTimestamp(Long timestamp)
  {
    this.timestamp = timestamp;
  }
}
