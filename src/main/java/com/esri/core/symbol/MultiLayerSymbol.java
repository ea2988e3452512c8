package com.esri.core.symbol;

import org.codehaus.jackson.JsonNode;

/**
 * A generic symbol for CIM based symbols. It holds the JSON payload of the
 * symbol as a string.
 */
public class MultiLayerSymbol implements Symbol {

  private static final long serialVersionUID = 1L;
  /**
   * The raw JSON payload; null after the no-argument constructor or a null node.
   */
  private String json;

  /**
   * The prefix of the type value of multi-layer symbols in JSON.
   */
  public static String TYPE_PREFIX = "CIM";

  /**
   * Initializes a new instance of the MultiLayerSymbol class.
   */
  public MultiLayerSymbol() {
  }

  public MultiLayerSymbol(JsonNode jsonNode) {
    if (jsonNode != null) {
      // Stores the node's serialized text without checking its content.
      this.json = jsonNode.toString();
    }
  }
  
  /**
   * Initializes a new instance of the MultiLayerSymbol class.
   * @param json A string containing a representation of the symbol in JSON.
   */
  public MultiLayerSymbol(String json) {
    this.json = json;
  }
  
  @Override
  public String toJson() throws Exception {
    // Returned as stored, so this can be null.
    return this.json;
  }
  
  @Override
  public MultiLayerSymbol copy() throws Exception {
      // Strings are immutable, so the copy shares no mutable state with this symbol.
      return new MultiLayerSymbol(this.toJson());
  }
}
