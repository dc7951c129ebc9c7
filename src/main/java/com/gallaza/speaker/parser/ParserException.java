package com.gallaza.speaker.parser;

/**
 * Thrown when a content file cannot be parsed.
 */
public class ParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
