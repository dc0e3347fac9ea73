package app.support.text.util;

/**
 * Small StringBuilder helpers for log lines and toString().
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    /** Appends value, the closing quote and the next field's label. */
    public static StringBuilder appendField(StringBuilder builder, Object value, char quote, String next) {
        return builder.append(value).append(quote).append(next);
    }

    /** Appends the last value, its closing quote and the end mark, and returns the text. */
    public static String appendFinal(StringBuilder builder, Object value, char quote, char end) {
        return builder.append(value).append(quote).append(end).toString();
    }
}
