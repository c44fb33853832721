/*
 * Base for response parsers; the default parse ignores its input and returns null.
 */
package com.telmenex.base.http.parser;

import java.lang.reflect.Type;

public abstract class ResponseParser {
    public Object parse(String content, Type type) {
        return null;
    }
}
