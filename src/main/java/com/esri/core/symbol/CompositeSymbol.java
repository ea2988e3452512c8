package com.esri.core.symbol;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.internal.util.SymbolParserHolder;

import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;

/**
 * Container for a collection of symbols.
 */
public class CompositeSymbol implements Symbol
{
	private static final long serialVersionUID = 1L;

	/**
	 * Symbols added through add or setSymbols are stored as copies; the JSON constructor stores
	 * the parsed symbols directly.
	 */
	private List<Symbol> symbols;

	/**
	 * Initializes a new instance of the CompositeSymbol class.
	 */
	public CompositeSymbol()
	{
		this.symbols = new LinkedList<Symbol>();
	}

	/**
	 * Initializes a new instance of the CompositeSymbol class.
	 * 
	 * @param collection
	 *            A collection of symbols.
	 */
	public CompositeSymbol(List<Symbol> collection)
	{
		// Goes through setSymbols so every element is null-checked and copied.
		this.setSymbols(collection);
	}

	/**
	 * Creates a composite symbol from its JSON representation.
	 * 
	 * @param jsonNode
	 */
	public CompositeSymbol(JsonNode jsonNode)
	{
		if (jsonNode == null)
		{
			throw new NullPointerException("Input symbol cannot be null.");
		}
		this.symbols = new LinkedList<Symbol>();
		// A missing "symbols" field gives null here, so the loop throws NullPointerException,
		// wrapped in RuntimeException; a non-array value fails this cast outside the try.
		ArrayNode symbolNodes = (ArrayNode) jsonNode.get("symbols");

		try {
			for (int i = 0; i < symbolNodes.size(); i++)
			{
				String json = symbolNodes.get(i).toString();
				Symbol symbol = SymbolParserHolder.parseSymbol(JsonHelper.createParser(json));
				this.symbols.add(symbol);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Adds a copy of a symbol to the composite. Adding the composite to
	 * itself throws an exception.
	 * 
	 * @param symbol
	 *            A symbol to add.
	 */
	public void add(Symbol symbol)
	{
		if (symbol == null)
		{
			throw new NullPointerException("Input symbol cannot be null.");
		}
		// CompositeSymbol does not override equals, so this is an identity check and only rejects
		// adding this exact instance.
		if (this.equals(symbol))
		{
			throw new RuntimeException("Cannot add composite symbol to itself.");
		}
		try {
			// Stores what copy() returns rather than the caller's instance; checked exceptions
			// from copy are wrapped.
			this.symbols.add(symbol.copy());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes all symbols from the collection.
	 */
	public void removeAll()
	{
		this.symbols.clear();
	}

	/**
	 * A list of symbols.
	 * 
	 * @return List<Symbol>
	 */
	public List<Symbol> getSymbols()
	{
		// A new list each call, so callers cannot change the internal list; the symbol objects are
		// shared.
		return new LinkedList<Symbol>(symbols);
	}

	/**
	 * A list of symbols.
	 * 
	 * @param symbols
	 *            The collection of symbols, which cannot be null.
	 */
	public void setSymbols(List<Symbol> symbols)
	{
		if (symbols == null)
		{
			throw new NullPointerException("Input symbols cannot be null.");
		}
		// The old list is dropped before the loop, so a null element partway through leaves only
		// the elements before it.
		this.symbols = new LinkedList<Symbol>();
		for (Symbol s : symbols)
		{
			if (s == null)
			{
				throw new NullPointerException("Input symbol cannot be null.");
			}
			this.add(s);
		}
	}

	@Override
	public String toJson() throws Exception
	{

		StringWriter writer = new StringWriter();

		JsonGenerator jsonGenerator = JsonHelper.createGenerator(writer);

		jsonGenerator.writeStartObject();

		// Write symbol type
		jsonGenerator.writeStringField("type", "esriCS");

		jsonGenerator.writeArrayFieldStart("symbols");
		for (Symbol s : this.symbols)
		{
			// Each child's JSON is inserted raw, without checks, so it must be one complete JSON
			// value.
			jsonGenerator.writeRawValue(s.toJson());
		}

		jsonGenerator.writeEndArray();

		jsonGenerator.writeEndObject();
		jsonGenerator.close();

		return writer.toString();
	}

    @Override
    public Symbol copy() throws Exception {
        // Passes through setSymbols, so every child is copied again.
        return new CompositeSymbol(this.symbols);
    }
}
