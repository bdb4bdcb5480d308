package com.evsarex.pixelsanticheat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsarex.pixelsanticheat.PixelsAntiCheat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to handle JSON configuration files with comments.
 * Allows writing JSON files with added comments for each property.
 */
public class JsonConfig {
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .create();
    
    /**
     * Captures a quoted key followed by a colon, so string elements of arrays never match. A key
     * containing an escaped quote is not matched either.
     */
    private static final Pattern PROPERTY_PATTERN = Pattern.compile("\\s*\"([^\"]+)\"\\s*:");
    
    private final Map<String, String> comments = new LinkedHashMap<>();
    private final JsonObject jsonObject = new JsonObject();
    
    /**
     * Adds a comment for a specific property.
     * The comment will be displayed above the property in the JSON file.
     * 
     * @param propertyName The name of the property
     * @param comment The comment to add
     * @return The JsonConfig instance for chaining
     */
    public JsonConfig addComment(String propertyName, String comment) {
        comments.put(propertyName, comment);
        return this;
    }
    
    /**
     * Adds a property to the JSON configuration.
     * 
     * @param propertyName The name of the property
     * @param value The value of the property
     * @return The JsonConfig instance for chaining
     */
    public JsonConfig addProperty(String propertyName, JsonElement value) {
        jsonObject.add(propertyName, value);
        return this;
    }
    
    /**
     * Adds a string property to the JSON configuration.
     * 
     * @param propertyName The name of the property
     * @param value The string value of the property
     * @return The JsonConfig instance for chaining
     */
    public JsonConfig addProperty(String propertyName, String value) {
        jsonObject.addProperty(propertyName, value);
        return this;
    }
    
    /**
     * Adds a number property to the JSON configuration.
     * 
     * @param propertyName The name of the property
     * @param value The number value of the property
     * @return The JsonConfig instance for chaining
     */
    public JsonConfig addProperty(String propertyName, Number value) {
        jsonObject.addProperty(propertyName, value);
        return this;
    }
    
    /**
     * Adds a boolean property to the JSON configuration.
     * 
     * @param propertyName The name of the property
     * @param value The boolean value of the property
     * @return The JsonConfig instance for chaining
     */
    public JsonConfig addProperty(String propertyName, Boolean value) {
        jsonObject.addProperty(propertyName, value);
        return this;
    }
    
    /**
     * Writes the configuration to a file with comments.
     * 
     * @param path The path to write the file to
     * @throws IOException If an I/O error occurs
     */
    public void write(Path path) throws IOException {
        // Creates the file or truncates an existing one, and writes it as UTF-8.
        try (BufferedWriter writer = Files.newBufferedWriter(path)) {
            // Convert the JSON object to a string
            String jsonString = GSON.toJson(jsonObject);
            
            // Split the JSON into lines
            String[] lines = jsonString.split("\n");
            
            // Write the opening brace
            writer.write(lines[0]);
            writer.newLine();
            
            // Write each property with its comment (except for braces)
            for (int i = 1; i < lines.length - 1; i++) {
                String line = lines[i];
                // find() also matches indented keys of nested objects. A comment registered under
                // a name is therefore written above every key with that name.
                Matcher matcher = PROPERTY_PATTERN.matcher(line);
                
                if (matcher.find()) {
                    String propertyName = matcher.group(1);
                    
                    // If there's a comment for this property, write it
                    if (comments.containsKey(propertyName)) {
                        // Comments are always indented two spaces, whatever the depth of the
                        // property. A comment must stay on one line, or read() will keep its
                        // second line and fail to parse.
                        writer.write("  // " + comments.get(propertyName));
                        writer.newLine();
                    }
                }
                
                // Write the property
                writer.write(line);
                writer.newLine();
            }
            
            // Write the closing brace
            if (lines.length > 1) {
                writer.write(lines[lines.length - 1]);
            }
            writer.flush();
        }
    }
    
    /**
     * Reads a JSON file while ignoring comments.
     * 
     * @param path The path to the file to read
     * @return The JsonObject containing the parsed JSON
     * @throws IOException If an I/O error occurs
     */
    public static JsonObject read(Path path) throws IOException {
        // Only whole lines whose trimmed text starts with "//" are removed before parsing.
        List<String> lines = new ArrayList<>();
        
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Ignore lines that start with // (comments)
                if (!line.trim().startsWith("//")) {
                    lines.add(line);
                }
            }
        }
        
        // Join the lines back into a string and parse as JSON
        String jsonString = String.join("\n", lines);
        // An empty file, or one holding only comment lines, parses to JsonNull. getAsJsonObject
        // then throws IllegalStateException, as it does for any non-object root.
        return JsonParser.parseString(jsonString).getAsJsonObject();
    }
    
    /**
     * Validates if a JSON configuration file contains parsing errors.
     * 
     * @param path The path to the file to validate
     * @return true if the file has valid JSON, false otherwise
     */
    public static boolean validate(Path path) {
        // Catches every exception, so a missing file, a syntax error or a non-object root all
        // return false. Only the message is logged, not the stack trace.
        try {
            // The parsed result is discarded, so validating and then reading parses the file
            // twice.
            read(path);
            return true;
        } catch (Exception e) {
            PixelsAntiCheat.LOG.error("Error validating JSON file: {}", e.getMessage());
            return false;
        }
    }
}
