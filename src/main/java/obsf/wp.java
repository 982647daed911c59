package obsf;

import org.codehaus.jackson.type.TypeReference;

/**
 * A type token: an anonymous subclass, such as {@code new wp<Map<String, String>>() {}}, keeps its
 * full generic type for the JSON reader.
 */
public abstract class wp<T> extends TypeReference<T> {
}
