/*
 * Collects top-level properties into a JsonObject and comments keyed by property name, then writes
 * Gson's pretty-printed JSON with a "  // comment" line placed above each line whose key has a
 * comment. Comments for names that were never added are never written. The `//` lines make the
 * output non-standard JSON; JsonConfig.read skips such lines when reading it back.
 */
package com.evsarex.pixelsanticheat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommentedJsonWriter {
    private final Map<String, String> comments = new LinkedHashMap<>();
    private final JsonObject jsonObject = new JsonObject();
    private final Gson gson = new GsonBuilder()
        .setPrettyPrinting()
        .create();
    
    /**
     * A second comment for the same name replaces the first.
     */
    public CommentedJsonWriter addComment(String propertyName, String comment) {
        comments.put(propertyName, comment);
        return this;
    }
    
    /**
     * Re-adding a name replaces its value.
     */
    public CommentedJsonWriter addProperty(String propertyName, JsonElement value) {
        jsonObject.add(propertyName, value);
        return this;
    }
    
    public CommentedJsonWriter addProperty(String propertyName, String value) {
        jsonObject.addProperty(propertyName, value);
        return this;
    }
    
    public CommentedJsonWriter addProperty(String propertyName, Number value) {
        jsonObject.addProperty(propertyName, value);
        return this;
    }
    
    public CommentedJsonWriter addProperty(String propertyName, Boolean value) {
        jsonObject.addProperty(propertyName, value);
        return this;
    }
    

    /**
     * Gson puts "{" on the first line and "}" on the last, so only the lines in between are
     * checked for keys.
     */
    public void write(Writer writer) throws IOException {
        BufferedWriter bufferedWriter = new BufferedWriter(writer);
        
        String jsonString = gson.toJson(jsonObject);
        String[] lines = jsonString.split("\n");
        
        bufferedWriter.write(lines[0]);
        bufferedWriter.newLine();
        
        for (int i = 1; i < lines.length - 1; i++) {
            String line = lines[i];
            
            if (line.trim().startsWith("\"")) {
                // For `  "enabled": true,` the split gives ["", "enabled", ": true,"], so index 1
                // is the key. Nested keys and string array elements also start with a quote, so
                // they get a comment too when one uses that text.
                String propertyName = line.trim().split("\"")[1];
                if (comments.containsKey(propertyName)) {
                    bufferedWriter.write("  // " + comments.get(propertyName));
                    bufferedWriter.newLine();
                }
            }
            
            bufferedWriter.write(line);
            bufferedWriter.newLine();
        }

        // An empty object prints as the single line "{}", so lines.length is 1 and only lines[0]
        // is written.
        if (lines.length > 1) {
            bufferedWriter.write(lines[lines.length - 1]);
        }
        
        // Only flushes; the caller still owns and closes the writer.
        bufferedWriter.flush();
    }
}
