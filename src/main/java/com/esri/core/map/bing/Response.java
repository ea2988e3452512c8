package com.esri.core.map.bing;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Response class
 */
public class Response<V extends Result>
{

  /**
   * Gathers every resources array from all resource sets into one flat list.
   */
  private List<V> results;

  private String authenticationResultCode;

  private URL brandLogoUri;

  private String copyright;

  private int statusCode;

  private String statusDescription;

  private String traceId;

  /**
   * Stays -1 until setOutSR is called. Each Result.fromJson receives it, so it must be set before
   * fromJson to have any effect.
   */
  private int outSR = -1;
  /**
   * Created by reflection once per resource, so V needs an accessible no-argument constructor.
   */
  private Class<V> resultClass;

  public Response(Class<V> resultClass)
  {
    this.resultClass = resultClass;
  }

  /**
   * The status code of the authentication results.
   */
  public String getAuthenticationResultCode()
  {
    return authenticationResultCode;
  }

  /**
   * The URI of a graphic that contains logo information about the Bing Maps
   * service provider.
   */
  public URL getBrandLogoUri()
  {
    return brandLogoUri;
  }

  /**
   * A message that identifies the copyright owner for the returned data.
   */
  public String getCopyright()
  {
    return copyright;
  }

  /**
   * The status code, which indicates whether the request was successful.
   */
  public int getStatusCode()
  {
    return statusCode;
  }

  /**
   * The status description.
   */
  public String getStatusDescription()
  {
    return statusDescription;
  }

  /**
   * A unique identifying string for the request.
   */
  public String getTraceId()
  {
    return traceId;
  }

  /**
   * An array of Result objects which specify the results of the request.
   */
  public List<V> getResults()
  {
    return results;
  }


  public int getOutSR()
  {
    return outSR;
  }

  public void setOutSR(int outSR)
  {
    this.outSR = outSR;
  }

  /**
   * Fills this instance in place. Throws EsriServiceException if the parser is not at the start of
   * an object.
   */
  public void fromJson(JsonParser jsonParser) throws Exception
  {
    if (!JsonHelper.isObjectStart(jsonParser))
    {
      throw new EsriServiceException("This response cannot be parsed.");
    }

    while (jsonParser.nextToken() != JsonToken.END_OBJECT)
    {
      String name = jsonParser.getCurrentName();
      jsonParser.nextToken();

      if ("authenticationResultCode".equals(name))
      {
        authenticationResultCode = jsonParser.getText();
      }
      else if ("brandLogoUri".equals(name))
      {
        // A malformed URI string makes fromJson throw MalformedURLException.
        brandLogoUri = new URL(jsonParser.getText());
      }
      else if ("copyright".equals(name))
      {
        copyright = jsonParser.getText();
      }
      else if ("statusCode".equals(name))
      {
        statusCode = jsonParser.getIntValue();
      }
      else if ("statusDescription".equals(name))
      {
        statusDescription = jsonParser.getText();
      }
      else if ("traceId".equals(name))
      {
        traceId = jsonParser.getText();
      }
      else if ("resourceSets".equals(name))
      {
        results = new ArrayList<V>();
        // Every resourceSets element is an object. This nextToken lands on its START_OBJECT, and
        // the inner loop walks its fields.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY)
        {
          while (jsonParser.nextToken() != JsonToken.END_OBJECT)
          {
            String subName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            if ("resources".equals(subName))
            {
              while (jsonParser.nextToken() != JsonToken.END_ARRAY)
              {
                // Each resource begins at the token just read. Result.fromJson must leave the
                // parser on that resource's END_OBJECT, or the array loop loses its place.
                V result = resultClass.newInstance();
                result.fromJson(jsonParser, outSR);
                results.add(result);
              }
            }
            else
            {
              jsonParser.skipChildren();
            }
          }
        }
      }
      else
      {
        jsonParser.skipChildren();
      }
    }
  }

}
