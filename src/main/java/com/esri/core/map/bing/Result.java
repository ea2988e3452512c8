/*
 * Lets Response fill each parsed resource from the parser, passing outSR along.
 */
package com.esri.core.map.bing;

import org.codehaus.jackson.JsonParser;

/**
 * Result interface
 */
public interface Result
{
  void fromJson(JsonParser jsonParser, int outSR) throws Exception;
}
