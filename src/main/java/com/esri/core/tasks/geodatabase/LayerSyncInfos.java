/*
 * Holds an ordered list of per-layer sync settings and writes it as a JSON array in two forms.
 * toJson writes every entry. toJsonForRest, used inside this package, skips entries whose
 * direction is NONE, so a request only names layers that take part in the sync. fromJson builds a
 * list by reading entries until the array closes, each one through LayerSyncInfo.fromJson.
 */
package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LayerSyncInfos extends ArrayList<LayerSyncInfo>
		{
		    private static final long serialVersionUID = 1L;

		    public String toJson()
		            throws IOException
		    {
		        return toJsonInternal(false);
		    }

		    public static LayerSyncInfos fromJson(JsonParser json)
		            throws Exception
		    {
		        LayerSyncInfos layerSyncInfos = new LayerSyncInfos();
		        // Expects the parser to sit on the array start. Each turn advances to the next
		        // element's first token and hands it to LayerSyncInfo.fromJson, so an empty array
		        // yields an empty list.
		        while (json.nextToken() != JsonToken.END_ARRAY)
		        {
		            layerSyncInfos.add(LayerSyncInfo.fromJson(json));
		        }
		        return layerSyncInfos;
		    }

		    String toJsonForRest()
		            throws JsonGenerationException, IOException
		    {
		        return toJsonInternal(true);
		    }

		    /**
		     * With directionConsidered true, NONE entries are left out. For example, three layers
		     * of which one is NONE produce a two-element array.
		     */
		    private String toJsonInternal(boolean directionConsidered)
		            throws JsonGenerationException, IOException
		    {
		        StringWriter sw = new StringWriter();
		        JsonGenerator json = null;
		        try
		        {
		            json = JsonHelper.createGenerator(sw);
		            json.writeStartArray();

		            for (LayerSyncInfo layerSyncInfo : this)
		            {
		                if (directionConsidered)
		                {
		                    if (layerSyncInfo.getSyncDirection() == SyncDirection.NONE)
		                        continue;
		                }
		                layerSyncInfo.toJson(json);
		            }
		            json.writeEndArray();
		        }
		        finally
		        {
		            if (json != null)
		            {
		                try
		                {
		                    // Closing flushes the generator into sw before the string is read
		                    // below. A close failure is only printed, not rethrown.
		                    json.close();
		                }
		                catch (IOException e)
		                {
		                    e.printStackTrace();
		                }
		            }
		        }
		        return sw.toString();
		    }
		}
