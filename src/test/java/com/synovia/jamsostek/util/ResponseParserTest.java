/*
 * Unit tests that fix how ResponseParser splits a two-digit code from its message, including the
 * empty, code-only and no-colon cases.
 */
package com.synovia.jamsostek.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResponseParserTest {

    @Test
    public void parseMessageSplitsTheCodeFromTheMessage() {
        assertEquals("OK|1", ResponseParser.parseMessage("00:OK|1"));
        assertEquals("Sukses", ResponseParser.parseMessage("98:"));
        assertEquals("99", ResponseParser.parseMessage("99"));
        assertEquals("Invalid Response", ResponseParser.parseMessage(""));
    }

    @Test
    public void stripCodeKeepsAnEmptyMessageEmpty() {
        // Unlike parseMessage, which gives "Sukses" for "98:", stripCode returns an empty message
        // as it is.
        assertEquals("", ResponseParser.stripCode("00:"));
        assertEquals("50|x", ResponseParser.stripCode("50:50|x"));
        assertEquals("Invalid Response", ResponseParser.stripCode(""));
    }
}
