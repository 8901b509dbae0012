/*
 * Serializes a syntax-highlighting color map response for Gson as a JSON object that maps each
 * token id, as a string key, to an object with "r", "g" and "b" integers. The map's keys are read
 * by reflection and sorted before the output is built, and each color's channels are also read
 * reflectively by getter name, falling back to 0.
 */
package com.mathworks.matlabserver.jsonconverter.impl.syntaxhighlighting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingColorMapResponseMessageDO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SyntaxHighlightingColorMapConverter implements JsonSerializer<SyntaxHighlightingColorMapResponseMessageDO>
{
    @Override
    public JsonElement serialize(SyntaxHighlightingColorMapResponseMessageDO message, Type type, JsonSerializationContext context)
    {
        final JsonObject jsonMap = new JsonObject();

        final List<Integer> tokenIds = getTokenIds(message);

        // Sorting numerically fixes the output key order, so token 2 is added before token 10
        // whatever order the map iterates in.
        Collections.sort(tokenIds);

        for (Integer tokenId : tokenIds)
        {
            // The color is held as a plain Object, so its channel getters are resolved at run time
            // rather than through a compiled type.
            final Object color = message.getColorMap().get(tokenId);
            final JsonObject jsonColor = new JsonObject();
            jsonColor.addProperty("r", getColorByMethodName(color, "getRed"));
            jsonColor.addProperty("g", getColorByMethodName(color, "getGreen"));
            jsonColor.addProperty("b", getColorByMethodName(color, "getBlue"));

            // JSON object keys are strings, so token id 7 becomes the key "7".
            jsonMap.add(String.valueOf(tokenId), jsonColor);
        }

        return jsonMap;
    }

    /**
     * Calls getColorMap and then keySet by reflection and copies the keys into a new list, so the
     * later sort never reorders the map's own key set; any reflective failure returns null instead
     * of throwing.
     */
    private static List<Integer> getTokenIds(SyntaxHighlightingColorMapResponseMessageDO message)
    {
        try
        {
            final Object colorMap = message.getClass().getMethod("getColorMap").invoke(message);

            @SuppressWarnings("unchecked")
            final Set<Integer> keySet = (Set<Integer>) colorMap.getClass().getMethod("keySet").invoke(colorMap);

            return new ArrayList<Integer>(keySet);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Invokes a public no-argument getter by name and unboxes its Integer result; a null object, a
     * missing method or a non-Integer return value is caught and gives 0.
     */
    private static int getColorByMethodName(Object obj, String methodName)
    {
        try
        {
            return (Integer) obj.getClass().getMethod(methodName).invoke(obj);
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
