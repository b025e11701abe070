package app.xml;

import app.util.StringUtils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Static helpers over parsed elements. Lookups search direct children with exact name matches,
 * first match wins.
 */
public final class XmlValues {
    private XmlValues() {
        // Restricts instantiation.
    }

    /**
     * Recursively collects the names and non-blank values of the supplied XML element and its descendants, children
     * before their parent.
     * @param element The XML element from which to source the results.
     * @param names The vector from which to share the found XML names with external callers.
     * @param values The vector from which to share the found XML values with external callers.
     */
    private static void collectValues(XmlElement element, Vector names, Vector values) {
        // Handle children.
        {
            Vector children = element.getChildren();

            if ((children != null) && (children.size() > 0)) {
                for (int childIndex = 0; childIndex < children.size(); ++ childIndex) {
                    XmlElement child = (XmlElement) children.elementAt(childIndex);

                    collectValues(child, names, values);
                }
            }
        }

        // Handle the current element contents.
        {
            String name = element.getName();
            String value = element.getValue();

            if ((value != null) && (value.trim().length() > 0)) {
                names.addElement(name);
                values.addElement(value);
            }
        }
    }

    /**
     * Returns the names and values of the supplied XML element and its descendants.
     * @param element The element from which to determine the entries.
     * @return An array holding the names at index 0 and the matching values at index 1.
     */
    @SuppressWarnings("rawtypes")
    public static String[][] getEntries(XmlElement element) {
        Vector names = new Vector();
        Vector values = new Vector();

        collectValues(element, names, values);
        
        // Index i of result[0] pairs with index i of result[1]. Duplicate names are kept in order.
        String[][] result = new String[2][];
        
        result[0] = toArray(names);
        result[1] = toArray(values);
        
        return result;
    }

    /**
     * Returns the first matching value from the supplied XML element with the given name, interpreted as a boolean.
     * @param parent The parent element.
     * @param name The name of the value.
     * @return <CODE>false</CODE> if the value was not found or is empty, else whether it matches
     * {@link Boolean#toString()} of <CODE>true</CODE>.
     */
    public static boolean getBoolean(XmlElement parent, String name) {
        String stringValue = getValue(parent, name);
        
        if (StringUtils.isEmpty(stringValue)) {
            return false;
        }
        else {
            // Compared with "true", the string Boolean.TRUE gives.
            return StringUtils.equalsNullSafe(stringValue, Boolean.TRUE.toString());
        }
    }

    /**
     * A missing, empty or unparsable value gives 0.0.
     */
    public static double getDouble(XmlElement parent, String name) {
        String stringValue = getValue(parent, name);
        
        if (StringUtils.isEmpty(stringValue)) {
            return 0.0;
        }

        double result = 0.0;
        
        try {
            // Double.parseDouble ignores leading and trailing whitespace and accepts forms such as
            // "1e3".
            result = Double.parseDouble(stringValue);
        }
        catch (NumberFormatException err) {
            // ignore errors
        }
        
        return result;
    }

    /**
     * A missing, empty or unparsable value gives 0.0f.
     */
    public static float getFloat(XmlElement parent, String name) {
        String stringValue = getValue(parent, name);
        
        if (StringUtils.isEmpty(stringValue)) {
            return 0.0f;
        }

        float result = 0.0f;
        
        try {
            result = Float.parseFloat(stringValue);
        }
        catch (NumberFormatException err) {
            // ignore errors
        }
        
        return result;
    }

    /**
     * Returns the first matching value from the supplied XML element with the given name, interpreted as an integer.
     * @param parent The parent element.
     * @param name The name of the value.
     * @return The value represented as an <CODE>int</CODE>, or zero if the integer could not be parsed.
     */
    public static int getInt(XmlElement parent, String name) {
        return getIntOrDefault(parent, name, 0);
    }

    /**
     * Returns the first matching value from the supplied XML element with the given name, interpreted as an integer,
     * or the default value if the value cannot be parsed.
     * @param parent The parent element.
     * @param name The name of the value.
     * @param defaultValue The default value to return if the integer cannot be parsed.
     * @return The value represented as an <CODE>int</CODE>, or {@code defaultValue} if the integer could not be parsed.
     */
    public static int getIntOrDefault(XmlElement parent, String name, int defaultValue) {
        String stringValue = getValue(parent, name);
        
        if (StringUtils.isEmpty(stringValue)) {
            return defaultValue;
        }

        // A value that fails to parse, such as "12.5" or "3000000000", which is beyond int range,
        // returns the default.
        int result = defaultValue;
        
        try {
            result = Integer.parseInt(stringValue);
        }
        catch (NumberFormatException err) {
            // ignore errors
        }
        
        return result;
    }

    /**
     * Returns the first matching value from the supplied XML element with the given name, interpreted as a long.
     * @param parent The parent element.
     * @param name The name of the value.
     * @return The value represented as a <CODE>long</CODE>, or zero if the value cannot be parsed.
     */
    public static long getLong(XmlElement parent, String name) {
        String stringValue = getValue(parent, name);
        
        if (StringUtils.isEmpty(stringValue)) {
            return 0;
        }

        long result = 0;
        
        try {
            // Decimal forms such as "1e3" or "2.0" fail and give 0.
            result = Long.parseLong(stringValue);
        }
        catch (NumberFormatException err) {
            // ignore errors
        }
        
        return result;
    }

    /**
     * Returns the first child element with the given name.
     * @param parent The parent element.
     * @param name The name of the child element.
     * @return The child element, or <CODE>null</CODE> if no child element with the given name exists in the supplied
     * parent element.
     */
    public static XmlElement child(XmlElement parent, String name) {
        Vector children = parent.getChildren();
        Enumeration e = children.elements();
        
        while (e.hasMoreElements()) {
            XmlElement element = (XmlElement) e.nextElement();
            
            if (element.getName().equals(name)) {
                return element;
            }
        }
        
        return null;
    }

    /**
     * Returns the value of the first child element with the given name.
     * @param parent The parent element.
     * @param name The name of the value.
     * @return The value, or <CODE>null</CODE> if no matching value is found.
     */
    public static String getValue(XmlElement parent, String name) {
        return getValueByPath(parent, new String[]{name});
    }

    /**
     * Returns the first matching value from the supplied XML element with the given name, or the default value if no
     * matching value is found.
     * @param parent The parent element.
     * @param name The name of the value.
     * @param defaultValue The default value to return if no value with the given name exists.
     * @return The first value of the supplied XML element.
     */
    public static String getValueOrDefault(XmlElement parent, String name, String defaultValue) {
        String value = getValue(parent, name);

        return (value == null) ? defaultValue : value;
    }

    /**
     * Returns the first value reachable from the source element by the supplied relative path.
     * @param parent The top-most element from which to begin the search.
     * @param pathParts A relative path describing where the value lives in relation to the supplied element. For
     * example, a relative path <CODE>myChild/myOtherChild/myValue</CODE> would be represented in the array
     * <CODE>{"myChild", "myOtherChild", "myValue"}</CODE>.
     * @return The element's value, or <CODE>null</CODE> if no element could be found exactly as described by the
     * supplied {@code pathParts}.
     */
    public static String getValueByPath(XmlElement parent, String[] pathParts) {
        Vector children = parent.getChildren();
        Enumeration e = children.elements();
        
        while (e.hasMoreElements()) {
            XmlElement child = (XmlElement) e.nextElement();
            
            if (child.getName().equals(pathParts[0])) {
                if (pathParts.length == 1) {
                    return child.getValue();
                }
                else {
                    String[] shortenedPath = new String[pathParts.length - 1];
                    
                    System.arraycopy(pathParts, 1, shortenedPath, 0, shortenedPath.length);
                    
                    return getValueByPath(child, shortenedPath);
                }
            }
        }
        
        return null;
    }

    /**
     * Returns the first value reachable from the source element by the supplied relative path, or a default value if no
     * such value could be found.
     * @param parent The top-most element from which to begin the search.
     * @param path A relative path describing where the value lives in relation to the supplied element. For example, a
     * relative path <CODE>myChild/myOtherChild/myValue</CODE>.
     * @param defaultValue The default value to return if no such value exists.
     * @return The element's value, or the default value if no element could be found exactly as described by the
     * supplied {@code path}.
     */
    public static String getValueByPathOrDefault(XmlElement parent, String path, String defaultValue) {
        // A path such as "a/b/c" is split on '/' before the search.
        String[] pathParts = StringUtils.split(path, "/", true);
        String value = getValueByPath(parent, pathParts);
        
        return (value == null) ? defaultValue : value;
    }

    /**
     * Gets text between element tags
     * @param xml     XML text to search
     * @param tagName Tag name of element to find
     * @return String with the XML-encoded data between the opening and closing element tags, exclusive of the tags,
     * or <CODE>null</CODE> if they are not found.
     */
    public static String getElementText(String xml, String tagName) {
        // Matches only bare tags: "<id>" is found, but "<id x=\"1\">" is not. For
        // "<a><id>7</id></a>" and "id" the result is "7".
        String startTag = "<" + tagName + ">";
        String endTag = "</" + tagName + ">";
        
        return getBetween(xml, startTag, endTag);
    }

    public static String getBetween(String xml, String startTag, String endTag) {
        int startIndex = xml.indexOf(startTag);
        
        if (startIndex < 0) {
            return null;
        }

        // The end-tag search starts after the start tag, so an earlier end tag is ignored. Nested
        // tags of the same name stop at the first end tag.
        int endIndex = startIndex + startTag.length();
        endIndex = xml.indexOf(endTag, endIndex);

        if (endIndex < 0) {
            return null;
        }
        
        String result = null;
        
        try {
            result = xml.substring(startIndex + startTag.length(), endIndex);
        }
        catch (Throwable err) {
            // ignore errors
        }
        
        return result;
    }

    /**
     * Wraps {@code Vector.copyInto()}, returning an array copy of the full string vector.
     * @param vector The string vector to convert.
     * @return A string array representing the contents of the specified vector.
     */
    private static String[] toArray(Vector vector) {
        // Every element must be a String, or copyInto throws ArrayStoreException.
        String[] array = new String[vector.size()];
        vector.copyInto(array);
        
        return array;
    }
}
