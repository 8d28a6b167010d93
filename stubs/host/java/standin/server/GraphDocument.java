// Stand-in for the app's server, which can't be had here: reads the GraphQL documents the app
// posts (operations, variables, aliases, arguments, fragments) so the stand-in can answer by the
// root fields they name and return only the fields they select.
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed GraphQL document: its operations and fragments.
 */
final class GraphDocument {
    /** One operation: "query" or "mutation", its name (may be null) and its root selections. */
    static final class Operation {
        final String type;
        final String name;
        final List<Selection> selections;

        Operation(String type, String name, List<Selection> selections) {
            this.type = type;
            this.name = name;
            this.selections = selections;
        }
    }

    /**
     * A field (name, alias, arguments, sub-selections), a fragment spread (fragment set) or an
     * inline fragment (typeCondition and selections, no name).
     */
    static final class Selection {
        String name;
        String alias;
        Map<String, Object> arguments = new LinkedHashMap<>();
        List<Selection> selections;
        String fragment;
        String typeCondition;

        String responseKey() {
            return alias != null ? alias : name;
        }
    }

    /** A variable reference inside an argument value. */
    static final class Variable {
        final String name;

        Variable(String name) {
            this.name = name;
        }
    }

    private static final class Fragment {
        final String typeCondition;
        final List<Selection> selections;

        Fragment(String typeCondition, List<Selection> selections) {
            this.typeCondition = typeCondition;
            this.selections = selections;
        }
    }

    final List<Operation> operations = new ArrayList<>();
    private final Map<String, Fragment> fragments = new LinkedHashMap<>();

    private final String text;
    private int pos;

    private GraphDocument(String text) {
        this.text = text;
    }

    static GraphDocument parse(String text) {
        GraphDocument document = new GraphDocument(text);
        document.parseDocument();
        return document;
    }

    /**
     * The operation named operationName, or the only one when no name is given.
     */
    Operation operation(String operationName) {
        for (Operation operation : operations) {
            if (operationName == null ? operations.size() == 1 : operationName.equals(operation.name)) {
                return operation;
            }
        }
        throw new IllegalArgumentException(operationName == null
                ? "The document holds several operations and no operationName was given."
                : "Unknown operation '" + operationName + "'.");
    }

    /**
     * Evaluates an argument value against the request's variables into org.json values.
     */
    static Object resolve(Object value, JSONObject variables) throws JSONException {
        if (value instanceof Variable) {
            String name = ((Variable) value).name;
            return variables == null || variables.isNull(name) ? JSONObject.NULL : variables.get(name);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) array.put(resolve(item, variables));
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put((String) entry.getKey(), resolve(entry.getValue(), variables));
            }
            return object;
        }
        return value;
    }

    /**
     * Keeps from a resolved value only what the selections ask for, under their response keys.
     * Objects are JSONObjects (a "__typename" entry decides which typed fragments apply), lists
     * are JSONArrays.
     */
    Object project(Object value, List<Selection> selections) throws JSONException {
        if (value == null || value == JSONObject.NULL || selections == null) {
            return value == null ? JSONObject.NULL : value;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JSONArray result = new JSONArray();
            for (int i = 0; i < source.length(); i++) result.put(project(source.get(i), selections));
            return result;
        }
        JSONObject source = (JSONObject) value;
        JSONObject result = new JSONObject();
        projectInto(source, selections, result);
        return result;
    }

    private void projectInto(JSONObject source, List<Selection> selections, JSONObject result) throws JSONException {
        String typeName = source.optString("__typename", null);
        for (Selection selection : selections) {
            if (selection.name == null) {
                Fragment fragment = selection.fragment != null ? fragments.get(selection.fragment)
                        : new Fragment(selection.typeCondition, selection.selections);
                if (fragment == null) throw new IllegalArgumentException("Unknown fragment '" + selection.fragment + "'.");
                // With no "__typename" in the value, every typed fragment is applied, whatever its
                // type condition; a GraphQL server checks the condition against the object's
                // actual type.
                if (fragment.typeCondition == null || typeName == null || fragment.typeCondition.equals(typeName)) {
                    projectInto(source, fragment.selections, result);
                }
                continue;
            }
            Object fieldValue = source.isNull(selection.name) ? JSONObject.NULL : source.get(selection.name);
            result.put(selection.responseKey(), project(fieldValue, selection.selections));
        }
    }

    // ---- parser ----

    private void parseDocument() {
        skipIgnored();
        while (pos < text.length()) {
            if (peek('{')) {
                operations.add(new Operation("query", null, parseSelectionSet()));
            } else {
                String keyword = parseName();
                if ("fragment".equals(keyword)) {
                    String name = parseName();
                    expectName("on");
                    String typeCondition = parseName();
                    skipDirectives();
                    fragments.put(name, new Fragment(typeCondition, parseSelectionSet()));
                } else if ("query".equals(keyword) || "mutation".equals(keyword) || "subscription".equals(keyword)) {
                    String name = isNameStart() ? parseName() : null;
                    if (peek('(')) skipVariableDefinitions();
                    skipDirectives();
                    operations.add(new Operation(keyword, name, parseSelectionSet()));
                } else {
                    throw error("Unexpected '" + keyword + "'");
                }
            }
            skipIgnored();
        }
    }

    private List<Selection> parseSelectionSet() {
        expect('{');
        List<Selection> selections = new ArrayList<>();
        while (!peek('}')) {
            Selection selection = new Selection();
            if (peekSpread()) {
                pos += 3;
                skipIgnored();
                if (isNameStart()) {
                    String name = parseName();
                    if ("on".equals(name)) {
                        selection.typeCondition = parseName();
                        skipDirectives();
                        selection.selections = parseSelectionSet();
                    } else {
                        selection.fragment = name;
                        skipDirectives();
                    }
                } else {
                    skipDirectives();
                    selection.selections = parseSelectionSet();
                }
            } else {
                String name = parseName();
                if (peek(':')) {
                    expect(':');
                    selection.alias = name;
                    name = parseName();
                }
                selection.name = name;
                if (peek('(')) {
                    expect('(');
                    while (!peek(')')) {
                        String argument = parseName();
                        expect(':');
                        selection.arguments.put(argument, parseValue());
                    }
                    expect(')');
                }
                skipDirectives();
                if (peek('{')) selection.selections = parseSelectionSet();
            }
            selections.add(selection);
        }
        expect('}');
        return selections;
    }

    private Object parseValue() {
        char c = current();
        if (c == '$') {
            pos++;
            return new Variable(parseName());
        }
        if (c == '"') return parseString();
        if (c == '[') {
            expect('[');
            List<Object> list = new ArrayList<>();
            while (!peek(']')) list.add(parseValue());
            expect(']');
            return list;
        }
        if (c == '{') {
            expect('{');
            Map<String, Object> object = new LinkedHashMap<>();
            while (!peek('}')) {
                String key = parseName();
                expect(':');
                object.put(key, parseValue());
            }
            expect('}');
            return object;
        }
        if (c == '-' || Character.isDigit(c)) {
            int start = pos;
            while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0) pos++;
            String number = text.substring(start, pos);
            skipIgnored();
            if (number.contains(".") || number.contains("e") || number.contains("E")) return Double.parseDouble(number);
            long n = Long.parseLong(number);
            return n == (int) n ? (Object) (int) n : (Object) n;
        }
        String name = parseName();
        switch (name) {
            case "true": return Boolean.TRUE;
            case "false": return Boolean.FALSE;
            case "null": return JSONObject.NULL;
            default: return name;
        }
    }

    private String parseString() {
        pos++;
        StringBuilder builder = new StringBuilder();
        while (true) {
            if (pos >= text.length()) throw error("Unterminated string");
            char c = text.charAt(pos++);
            if (c == '"') break;
            if (c == '\\') {
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': builder.append('\n'); break;
                    case 't': builder.append('\t'); break;
                    case 'r': builder.append('\r'); break;
                    case 'b': builder.append('\b'); break;
                    case 'f': builder.append('\f'); break;
                    case 'u': builder.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                    default: builder.append(e);
                }
            } else {
                builder.append(c);
            }
        }
        skipIgnored();
        return builder.toString();
    }

    /**
     * Variable definitions are skipped whole, default values included, so a variable the request
     * leaves out resolves to null in resolve; a GraphQL server following the spec would use the
     * declared default instead.
     */
    private void skipVariableDefinitions() {
        expect('(');
        int depth = 1;
        while (depth > 0) {
            if (pos >= text.length()) throw error("Unterminated variable definitions");
            char c = text.charAt(pos);
            if (c == '"') {
                parseString();
                continue;
            }
            if (c == '(') depth++;
            if (c == ')') depth--;
            pos++;
        }
        skipIgnored();
    }

    private void skipDirectives() {
        while (peek('@')) {
            pos++;
            parseName();
            if (peek('(')) skipVariableDefinitions();
        }
    }

    private String parseName() {
        if (!isNameStart()) throw error("Name expected");
        int start = pos;
        while (isNamePart(pos)) pos++;
        String name = text.substring(start, pos);
        skipIgnored();
        return name;
    }

    private void expectName(String name) {
        if (!name.equals(parseName())) throw error("'" + name + "' expected");
    }

    private boolean isNameStart() {
        return pos < text.length() && (Character.isLetter(text.charAt(pos)) || text.charAt(pos) == '_');
    }

    private boolean isNamePart(int at) {
        return at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || text.charAt(at) == '_');
    }

    private boolean peekSpread() {
        return text.startsWith("...", pos);
    }

    private char current() {
        if (pos >= text.length()) throw error("Unexpected end of document");
        return text.charAt(pos);
    }

    private boolean peek(char c) {
        return current() == c;
    }

    private void expect(char c) {
        if (current() != c) throw error("'" + c + "' expected");
        pos++;
        skipIgnored();
    }

    /** Skips white space, commas and comments, which carry no meaning in GraphQL. */
    private void skipIgnored() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '#') {
                while (pos < text.length() && text.charAt(pos) != '\n') pos++;
            } else if (Character.isWhitespace(c) || c == ',' || c == '\uFEFF') {
                pos++;
            } else {
                break;
            }
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(String.format("Syntax error at %d: %s.", pos, message));
    }
}
