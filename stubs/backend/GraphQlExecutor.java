// Part of the backend stand-in (BackendServer): answers the catalog's GraphQL operations.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: a small GraphQL executor for the documents the app sends. It
 * parses an operation with its fragments, variables, arguments, aliases and @include/@skip, and
 * walks the selections over {@link Node}s, so every answer has exactly the shape (response names,
 * __typename) the document asks for.
 */
final class GraphQlExecutor {

    /** An object of the stand-in's data: a type name, plain fields and fields computed from arguments. */
    static final class Node {
        interface Resolver {
            Object resolve(Map<String, Object> args);
        }

        final String typename;
        final Map<String, Object> fields = new LinkedHashMap<>();
        final Map<String, Resolver> resolvers = new LinkedHashMap<>();

        Node(String typename) {
            this.typename = typename;
        }

        Node put(String name, Object value) {
            fields.put(name, value);
            return this;
        }

        Node resolver(String name, Resolver resolver) {
            resolvers.put(name, resolver);
            return this;
        }

        Object get(String name) {
            return fields.get(name);
        }

        Object field(String name, Map<String, Object> args) {
            Resolver resolver = resolvers.get(name);
            if (resolver != null) {
                return resolver.resolve(args);
            }
            if (!fields.containsKey(name)) {
                throw new IllegalArgumentException("Cannot query field \"" + name + "\" on type \"" + typename + "\"");
            }
            return fields.get(name);
        }
    }

    private static final class Field {
        String alias;
        String name;
        Map<String, Object> args = new LinkedHashMap<>();
        List<Object> directives = new ArrayList<>();
        List<Object> selections;
    }

    private static final class Spread {
        String fragment;
        List<Object> directives = new ArrayList<>();
    }

    private static final class Variable {
        final String name;

        Variable(String name) {
            this.name = name;
        }
    }

    /** The kind of the executed operation: "query" or "mutation". */
    final String kind;
    private final List<Object> selections;
    private final Map<String, List<Object>> fragments = new LinkedHashMap<>();
    private final Map<String, Object> variables;
    private final String text;
    private int pos;

    GraphQlExecutor(String document, String operationName, Map<String, Object> variables) {
        this.text = document;
        this.variables = variables == null ? new LinkedHashMap<>() : variables;
        String foundKind = null;
        List<Object> found = null;
        while (skip() < text.length()) {
            // A document that opens with a bare selection set fails here, because a keyword name
            // is always read first. GraphQL allows that query shorthand.
            String keyword = name();
            if (keyword.equals("fragment")) {
                String fragmentName = name();
                // The type condition is read and dropped, so a fragment's fields are always
                // collected, whatever the object's type. GraphQL applies a fragment only to an
                // object of the matching type.
                name(); // on
                name(); // type condition
                fragments.put(fragmentName, selectionSet());
            } else {
                String opName = peek('{') ? null : name();
                if (peek('(')) {
                    // Variable definitions are skipped whole, so their default values are never
                    // used. GraphQL takes a variable's default when the request gives no value for
                    // it.
                    skipBalanced('(', ')');
                }
                List<Object> set = selectionSet();
                // When operationName names no operation in the document, or several operations
                // come without one, the first operation runs here. GraphQL answers with an error
                // in both cases.
                if (found == null || (operationName != null && operationName.equals(opName))) {
                    found = set;
                    foundKind = keyword;
                }
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("No operation in the document");
        }
        this.kind = foundKind;
        this.selections = found;
    }

    /** Executes the operation on the root object and returns the "data" value. */
    Map<String, Object> execute(Node root) {
        return object(selections, root);
    }

    private Map<String, Object> object(List<Object> set, Node node) {
        Map<String, Object> out = new LinkedHashMap<>();
        collect(set, node, out);
        return out;
    }

    private void collect(List<Object> set, Node node, Map<String, Object> out) {
        for (Object selection : set) {
            if (selection instanceof Spread) {
                Spread spread = (Spread) selection;
                if (included(spread.directives)) {
                    List<Object> fragment = fragments.get(spread.fragment);
                    if (fragment == null) {
                        throw new IllegalArgumentException("Unknown fragment " + spread.fragment);
                    }
                    collect(fragment, node, out);
                }
                continue;
            }
            Field field = (Field) selection;
            if (!included(field.directives)) {
                continue;
            }
            String key = field.alias != null ? field.alias : field.name;
            Object value = field.name.equals("__typename") ? node.typename : node.field(field.name, resolve(field.args));
            // A response key selected twice keeps only the later field's value. GraphQL merges the
            // sub-selections of fields that share a response key.
            out.put(key, field.selections == null ? value : shape(field.selections, value));
        }
    }

    private Object shape(List<Object> set, Object value) {
        if (value instanceof Node) {
            return object(set, (Node) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(shape(set, item));
            }
            return list;
        }
        return value;
    }

    private boolean included(List<Object> directives) {
        for (Object d : directives) {
            Field directive = (Field) d;
            Object condition = resolve(directive.args).get("if");
            if (directive.name.equals("include") && !Boolean.TRUE.equals(condition)) {
                return false;
            }
            if (directive.name.equals("skip") && Boolean.TRUE.equals(condition)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> resolve(Map<String, Object> args) {
        return (Map<String, Object>) value(args);
    }

    /** Replaces variables by their values; an unset variable is left out of an input object. */
    private Object value(Object literal) {
        if (literal instanceof Variable) {
            return variables.get(((Variable) literal).name);
        }
        if (literal instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) literal).entrySet()) {
                Object v = e.getValue();
                if (!(v instanceof Variable) || variables.containsKey(((Variable) v).name)) {
                    out.put((String) e.getKey(), value(v));
                }
            }
            return out;
        }
        if (literal instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<?>) literal) {
                out.add(value(v));
            }
            return out;
        }
        return literal;
    }

    // --- parser ---

    private List<Object> selectionSet() {
        expect('{');
        List<Object> set = new ArrayList<>();
        while (!peek('}')) {
            // An inline fragment ("... on Type {") is read here as a spread of a fragment named
            // "on", so it fails as an unknown fragment. GraphQL accepts inline fragments.
            if (text.startsWith("...", skip())) {
                pos += 3;
                Spread spread = new Spread();
                spread.fragment = name();
                spread.directives = directives();
                set.add(spread);
                continue;
            }
            Field field = new Field();
            field.name = name();
            if (peek(':')) {
                pos++;
                field.alias = field.name;
                field.name = name();
            }
            if (peek('(')) {
                field.args = arguments();
            }
            field.directives = directives();
            if (peek('{')) {
                field.selections = selectionSet();
            }
            set.add(field);
        }
        expect('}');
        return set;
    }

    private List<Object> directives() {
        List<Object> list = new ArrayList<>();
        while (peek('@')) {
            pos++;
            Field directive = new Field();
            directive.name = name();
            if (peek('(')) {
                directive.args = arguments();
            }
            list.add(directive);
        }
        return list;
    }

    private Map<String, Object> arguments() {
        expect('(');
        Map<String, Object> args = new LinkedHashMap<>();
        while (!peek(')')) {
            String argName = name();
            expect(':');
            args.put(argName, literal());
        }
        expect(')');
        return args;
    }

    private Object literal() {
        char c = text.charAt(skip());
        if (c == '$') {
            pos++;
            return new Variable(name());
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (!peek(']')) {
                list.add(literal());
            }
            pos++;
            return list;
        }
        if (c == '{') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (!peek('}')) {
                String key = name();
                expect(':');
                map.put(key, literal());
            }
            pos++;
            return map;
        }
        if (c == '"') {
            // The string ends at the next quote and is taken as written: escape sequences are not
            // decoded and block strings are not read, unlike in GraphQL.
            int end = text.indexOf('"', pos + 1);
            String s = text.substring(pos + 1, end);
            pos = end + 1;
            return s;
        }
        // Only a minus sign, digits and dots are read, so a number with an exponent such as 1e3
        // does not parse as GraphQL defines it.
        if (c == '-' || Character.isDigit(c)) {
            int start = pos++;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            String number = text.substring(start, pos);
            return number.contains(".") ? (Object) Double.valueOf(number) : (Object) Integer.valueOf(number);
        }
        String word = name();
        switch (word) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
                return word; // an enum value
        }
    }

    private String name() {
        int start = skip();
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("Syntax error at " + pos + " in the document");
        }
        return text.substring(start, pos);
    }

    private void skipBalanced(char open, char close) {
        int depth = 0;
        do {
            char c = text.charAt(pos++);
            if (c == open) {
                depth++;
            } else if (c == close) {
                depth--;
            }
        } while (depth > 0);
    }

    private boolean peek(char c) {
        return skip() < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) {
        if (!peek(c)) {
            throw new IllegalArgumentException("Expected '" + c + "' at " + pos + " in the document");
        }
        pos++;
    }

    /** Skips white space, commas and comments; returns the new position. */
    private int skip() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '#') {
                while (pos < text.length() && text.charAt(pos) != '\n') {
                    pos++;
                }
            } else if (Character.isWhitespace(c) || c == ',') {
                pos++;
            } else {
                break;
            }
        }
        return pos;
    }
}
