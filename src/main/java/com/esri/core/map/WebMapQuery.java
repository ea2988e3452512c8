package com.esri.core.map;

import com.esri.core.internal.util.JsonHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents a query.
 */
public class WebMapQuery
{
  String displayField;
  String name;
  List<Hashtable<String, Object>> parameters; // array of parameter objects
  String url;
  List<String> visibleFields;
  String whereClause;

  @Override
  public String toString()
  {
    // Each list is cut to its first 10 entries so the string stays bounded. subList gives a view,
    // so nothing is copied.
    return "WebMapQuery [displayField=" + displayField + ", name=" + name + ", parameters="
        + (parameters != null ? parameters.subList(0, Math.min(parameters.size(), 10)) : null) + ", url=" + url
        + ", visibleFields=" +
        (visibleFields != null ? visibleFields.subList(0, Math.min(visibleFields.size(), 10)) : null)
        + ", whereClause=" + whereClause + "]";
  }

  /**
   * Returns display field name
   *
   * @return display field
   */
  public String getDisplayField()
  {
    return displayField;
  }

  /**
   * Returns the name of the query
   *
   * @return name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the parameters
   *
   * @return parameters
   */
  public List<Hashtable<String, Object>> getParameters()
  {
    return parameters;
  }

  /**
   * Returns the url
   *
   * @return url
   */
  public String getUrl()
  {
    return url;
  }

  /**
   * Returns the visible fields
   *
   * @return visibleFields
   */
  public List<String> getVisibleFields()
  {
    return visibleFields;
  }

  /**
   * Returns the query's 'where' clause
   *
   * @return whereClause
   */
  public String getWhereClause()
  {
    return whereClause;
  }

  /**
   * Returns null unless the parser is on START_OBJECT. Fields whose keys are missing stay null.
   */
  public static WebMapQuery fromJson(JsonParser jsonParser) throws Exception
  {
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
    {
      return null;
    }

    WebMapQuery wmq = new WebMapQuery();
    while (jsonParser.nextToken() != JsonToken.END_OBJECT)
    {
      String name = jsonParser.getCurrentName();
      jsonParser.nextToken();
      if ("displayField".equals(name))
      {
        wmq.displayField = jsonParser.getText();
      }
      else if ("name".equals(name))
      {
        wmq.name = jsonParser.getText();
      }
      else if ("parameters".equals(name))
      {
        // The value must be an array: tokens are read until END_ARRAY, and each element reaches
        // JsonHelper.parseObject on its start token. An empty array gives an empty list, not null.
        wmq.parameters = new ArrayList<Hashtable<String, Object>>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY)
        {
          Hashtable<String, Object> parameter = new Hashtable<String, Object>();
          JsonHelper.parseObject(jsonParser, parameter);
          wmq.parameters.add(parameter);
        }
      }
      else if ("url".equals(name))
      {
        wmq.url = jsonParser.getText();
      }
      else if ("visibleFields".equals(name))
      {
        wmq.visibleFields = new ArrayList<String>();
        // Each array element is read as text. An empty array gives an empty, non-null list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY)
        {
          wmq.visibleFields.add(jsonParser.getText());
        }
      }
      else if ("whereClause".equals(name))
      {
        wmq.whereClause = jsonParser.getText();
      }
      else
      {
        // Unknown keys are skipped with their nested content so the loop stays on field names.
        jsonParser.skipChildren();
      }
    }

    return wmq;
  }
  
  /**
   * Constant. Name of the parameter in "parameters" field.
   */
  public final static String PARAM_FIELD="field";
  
  /**
   * Constant. Name of the parameter in "parameters" field.
   */
  public final static String PARAM_HELPTIP="helpTip";
  
  /**
   * Constant. Name of the parameter in "parameters" field.
   */
  public final static String PARAM_PROMPT="prompt";
  
  /**
   * Constant. Name of the parameter in "parameters" field.
   */
  public final static String PARAM_DEFAULTVALUE="defaultValue";
  
  /**
   * Constant. Name of the parameter in "parameters" field.
   */
  public final static String PARAM_OPERATOR="operator";
}
