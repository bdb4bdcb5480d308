/*
 * Checks the text CommentedJsonWriter produces: a // line above the key it was added for, keys in
 * insertion order with two-space indent, and {} for an object with no keys.
 */
package com.evsarex.pixelsanticheat;

import com.evsarex.pixelsanticheat.config.CommentedJsonWriter;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CommentedJsonWriterTest {
    @Test
    void writesACommentLineAboveEachCommentedKey() throws IOException {
        StringWriter out = new StringWriter();
        new CommentedJsonWriter()
                .addComment("Kick", "Whether to kick")
                .addProperty("Kick", true)
                .addProperty("Name", "x")
                .write(out);
        // Line separators are turned into \n so the expectation holds on any platform; this output
        // ends at the closing brace, while the empty object is followed by a separator.
        assertEquals("{\n  // Whether to kick\n  \"Kick\": true,\n  \"Name\": \"x\"\n}", out.toString().replace(System.lineSeparator(), "\n"));

        StringWriter empty = new StringWriter();
        new CommentedJsonWriter().write(empty);
        assertEquals("{}" + System.lineSeparator(), empty.toString());
    }
}
