// Stand-in for the Milatro map SDK's NPRenderingScheme: fill symbols by COLOR code. Read from
// <folder>/RenderingScheme.json: {"default": {"fill": "#E0E0E0", "outline": "#9E9E9E"},
//   "fills": {"3": {"fill": "#FFE0B2", "outline": "#FB8C00"}}}; a missing file gives grey only.
package cn.milatro.mapsdk;

import android.content.Context;
import android.graphics.Color;

import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.Symbol;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NPRenderingScheme {

    private final Map<Integer, Symbol> fillSymbols = new HashMap<Integer, Symbol>();
    private SimpleFillSymbol defaultFillSymbol = fill(new JSONObject());

    public NPRenderingScheme(Context context, String folder) {
        File file = new File(folder, "RenderingScheme.json");
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject scheme = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            defaultFillSymbol = fill(scheme.optJSONObject("default") != null ? scheme.getJSONObject("default") : new JSONObject());
            JSONObject fills = scheme.optJSONObject("fills");
            if (fills != null) {
                for (Iterator<String> it = fills.keys(); it.hasNext(); ) {
                    String code = it.next();
                    fillSymbols.put(Integer.valueOf(code), fill(fills.getJSONObject(code)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SimpleFillSymbol fill(JSONObject colours) {
        SimpleFillSymbol symbol = new SimpleFillSymbol(Color.parseColor(colours.optString("fill", "#E0E0E0")));
        symbol.setOutline(new SimpleLineSymbol(Color.parseColor(colours.optString("outline", "#9E9E9E")), 1));
        return symbol;
    }

    public Map<Integer, Symbol> getFillSymbolDictionary() {
        return fillSymbols;
    }

    public SimpleFillSymbol getDefaultFillSymbol() {
        return defaultFillSymbol;
    }
}
