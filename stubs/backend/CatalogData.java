// Part of the backend stand-in (BackendServer): the GraphQL catalog's own small data.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: the GraphQL route's own small catalog (publications, issues with
 * previews and searchable pages, categories, subscriptions, publication products, subscription
 * codes) with the filter, sort and paging rules the catalog inputs describe. Entities are plain
 * maps of their GraphQL attributes, so the filters are evaluated field by field. Tests may change
 * the data (put or remove issues) to see the app follow.
 */
public final class CatalogData {

    public final Map<String, Map<String, Object>> publications = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> issues = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> subscriptions = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> publicationProducts = new LinkedHashMap<>();
    /** Subscription code to the publication it opens; none of its own, a test puts them in. */
    public final Map<String, String> subscriptionCodes = new LinkedHashMap<>();

    CatalogData() {
        publication("pub-daily", "The Daily Ledger", "KIOSK", 0, "en", true);
        publication("pub-outdoor", "Outdoor Monthly", "KIOSK", 1, "en", false);
        publication("pub-stories", "Stories", "CHANNEL", 2, "de", false);
        category("cat-news", "News", null);
        category("cat-nature", "Nature", null);
        category("cat-hiking", "Hiking", "cat-nature");
        issue("iss-daily-1", "pub-daily", 1, "Ledger Monday", "2024-03-04T05:00:00Z", "ISSUE", true, "com.example.daily.1",
                Arrays.asList("cat-news"), Arrays.asList("politics"),
                "Parliament debates the harbour budget", "Weather: rain over the harbour", "Local football results");
        issue("iss-daily-2", "pub-daily", 2, "Ledger Tuesday", "2024-03-05T05:00:00Z", "ISSUE", true, "com.example.daily.2",
                Arrays.asList("cat-news"), Arrays.asList("economy"),
                "Markets rise after the harbour deal", "Opinion: a budget for the city", "Crossword");
        issue("iss-outdoor-1", "pub-outdoor", 1, "Alpine Trails", "2024-02-01T08:00:00Z", "ISSUE", true, "com.example.outdoor.1",
                Arrays.asList("cat-nature", "cat-hiking"), Arrays.asList("mountains", "trails"),
                "Ten alpine trails for spring", "Packing list for a hut tour", "Maps and trail markers");
        issue("iss-outdoor-2", "pub-outdoor", 2, "Coastal Walks", "2024-03-01T08:00:00Z", "ISSUE", true, "com.example.outdoor.2",
                Arrays.asList("cat-nature"), Arrays.asList("coast"),
                "Cliffs and beaches: coastal walks", "Birds of the harbour coast");
        issue("iss-stories-1", "pub-stories", 1, "A Short Story", "2024-01-15T10:00:00Z", "ARTICLE", false, null,
                Arrays.asList(), Arrays.asList("fiction"),
                "Once upon a time in a small harbour town");
        // Alpine Trails' and Coastal Walks' files are paid bundles and the demo cover that
        // PackagesRoute serves; Coastal Walks' download is removed when its user logs out.
        Map<String, Object> trails = issues.get("iss-outdoor-1");
        trails.put("contentBundles", served("paid-issue-1-content"));
        trails.put("assets", served("demo-issue-1-cover"));
        trails.put("contentLength", String.valueOf(sum(trails)));
        Map<String, Object> coast = issues.get("iss-outdoor-2");
        coast.put("contentBundles", served("paid-issue-2-content"));
        coast.put("assets", served("demo-issue-1-cover"));
        coast.put("contentLength", String.valueOf(sum(coast)));
        coast.put("deleteOnLogout", true);
        // The free story is served the demo issue's files, so it can be read without a purchase.
        Map<String, Object> story = issues.get("iss-stories-1");
        story.put("contentBundles", served("demo-issue-1-content"));
        story.put("assets", served("demo-issue-1-cover"));
        story.put("contentLength", String.valueOf(sum(story)));
        preview("iss-daily-2", 1, 2);
        preview("iss-outdoor-1", 1, 1);
        subscription("sub-outdoor-year", "Outdoor Monthly, one year", "com.example.outdoor.year", "P1Y", "pub-outdoor");
        subscription("sub-all-month", "All titles, one month", "com.example.all.month", "P1M", "pub-daily", "pub-outdoor");
        Map<String, Object> product = entity(publicationProducts, "pp-back-issues");
        product.put("name", "Back issues of the Ledger");
        product.put("description", "Unlocks back issues of The Daily Ledger");
        product.put("type", "BACK_ISSUE_COMPLETION");
        product.put("hidden", false);
        product.put("productId", "com.example.daily.backissues");
        product.put("orderIndex", 0);
        product.put("includesLatestIssue", false);
        product.put("publicationIds", Arrays.asList("pub-daily"));
        product.put("thumbnails", thumbnails("pp-back-issues"));
        product.put("properties", new LinkedHashMap<>());
    }

    private static Map<String, Object> entity(Map<String, Map<String, Object>> table, String id) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        table.put(id, e);
        return e;
    }

    static Map<String, String> thumbnails(String id) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("small", "https://images.invalid/" + id + "/small.jpg");
        t.put("large", "https://images.invalid/" + id + "/large.jpg");
        return t;
    }

    private void publication(String id, String name, String type, int index, String language, boolean labels) {
        Map<String, Object> p = entity(publications, id);
        p.put("name", name);
        p.put("description", name + " as a digital edition");
        p.put("type", type);
        p.put("index", index);
        p.put("language", language);
        p.put("printSubscriptionEnabled", false);
        p.put("freeConsumable", type.equals("CHANNEL"));
        p.put("thumbnails", thumbnails(id));
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("color", index == 0 ? "blue" : "green");
        p.put("properties", properties);
        p.put("tocPageLabelsEnabled", labels);
        p.put("tocStyle", labels ? "LARGE" : "SMALL");
    }

    private void category(String id, String name, String parentId) {
        Map<String, Object> c = entity(categories, id);
        c.put("name", name);
        c.put("parentId", parentId);
        c.put("thumbnails", thumbnails(id));
        c.put("properties", new LinkedHashMap<>());
    }

    private void subscription(String id, String name, String productId, String duration, String... publicationIds) {
        Map<String, Object> s = entity(subscriptions, id);
        s.put("name", name);
        s.put("description", name);
        s.put("type", "AUTO_RENEWABLE");
        s.put("duration", duration);
        s.put("hidden", false);
        s.put("productId", productId);
        s.put("publicationIds", Arrays.asList(publicationIds));
        s.put("thumbnails", thumbnails(id));
        s.put("properties", new LinkedHashMap<>());
    }

    /** Puts (adds or replaces) an issue; its pages are the searchable text, one string a page. */
    public Map<String, Object> issue(String id, String publicationId, int index, String name, String publicationDate,
                                     String type, boolean purchasable, String productId, List<String> categoryIds,
                                     List<String> tags, String... pages) {
        Map<String, Object> i = entity(issues, id);
        i.put("version", 1);
        i.put("name", name);
        i.put("description", name + " (" + publications.get(publicationId).get("name") + ")");
        i.put("index", index);
        i.put("alias", id.replace("iss-", ""));
        i.put("externalIssueId", "ext-" + id);
        i.put("type", type);
        i.put("publicationDate", publicationDate);
        i.put("comingSoon", false);
        i.put("numberOfPages", pages.length);
        i.put("forceContentPageShareEnabled", false);
        i.put("contentShareIconDisabled", false);
        i.put("deleteOnLogout", false);
        i.put("publicationId", publicationId);
        i.put("publication", publications.get(publicationId));
        i.put("purchasable", purchasable);
        i.put("productId", productId);
        i.put("hasContent", true);
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("edition", String.valueOf(index));
        i.put("properties", properties);
        i.put("thumbnails", thumbnails(id));
        i.put("categories", new ArrayList<>(categoryIds));
        i.put("tags", new ArrayList<>(tags));
        i.put("pages", Arrays.asList(pages));
        i.put("contentBundles", contents(id, "bundle", pages.length));
        i.put("assets", contents(id, "asset", 1));
        i.put("contentLength", String.valueOf(sum(i)));
        return i;
    }

    /** Gives an issue a preview of the given version and number of pages. */
    public void preview(String issueId, int version, int pages) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", issueId + "-preview");
        p.put("version", version);
        p.put("numberOfPages", pages);
        p.put("contentBundles", contents(issueId + "-preview", "bundle", pages));
        p.put("assets", contents(issueId + "-preview", "asset", 1));
        p.put("contentLength", String.valueOf(sum(p)));
        issues.get(issueId).put("preview", p);
    }

    private static List<Map<String, Object>> contents(String id, String kind, int count) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int n = 1; n <= count; n++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", id + "-" + kind + "-" + n);
            c.put("url", "packages/" + id + "/" + kind + "-" + n + ".pkar");
            c.put("contentLength", String.valueOf(1000L * n + id.length()));
            list.add(c);
        }
        return list;
    }

    /** The served bundle (PackagesRoute.BUNDLES) as an issue's only content of its kind. */
    private static List<Map<String, Object>> served(String bundleId) {
        PackagesRoute.Bundle bundle = PackagesRoute.BUNDLES.get(bundleId);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", bundleId);
        c.put("url", "packages/" + bundleId + "/" + bundle.fileName);
        c.put("contentLength", String.valueOf(bundle.bytes.length));
        return Arrays.asList(c);
    }

    @SuppressWarnings("unchecked")
    private static long sum(Map<String, Object> e) {
        long total = 0;
        for (String key : new String[]{"contentBundles", "assets"}) {
            for (Map<String, Object> c : (List<Map<String, Object>>) e.get(key)) {
                total += Long.parseLong((String) c.get("contentLength"));
            }
        }
        return total;
    }

    // --- filters, sorting and paging ---

    /** Evaluates an input filter (IssueFilter, PublicationFilter, CategoryFilter, ...) on an entity. */
    @SuppressWarnings("unchecked")
    static boolean matches(Map<String, Object> filter, Map<String, Object> item) {
        if (filter == null) {
            return true;
        }
        for (Map.Entry<String, Object> e : filter.entrySet()) {
            Object cond = e.getValue();
            if (cond == null) {
                continue;
            }
            boolean ok;
            if (e.getKey().equals("AND")) {
                ok = true;
                for (Object f : (List<Object>) cond) {
                    ok &= matches((Map<String, Object>) f, item);
                }
            } else if (e.getKey().equals("OR")) {
                List<Object> any = (List<Object>) cond;
                ok = any.isEmpty();
                for (Object f : any) {
                    ok |= matches((Map<String, Object>) f, item);
                }
            } else {
                String key = e.getKey().equals("parentCategoryId") ? "parentId" : e.getKey();
                ok = condition((Map<String, Object>) cond, item.get(key));
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean condition(Map<String, Object> cond, Object attr) {
        boolean negated = Boolean.TRUE.equals(cond.get("negated"));
        boolean result;
        if (cond.containsKey("key")) {
            Map<String, String> map = attr == null ? new LinkedHashMap<>() : (Map<String, String>) attr;
            result = compare((String) cond.get("operation"), map.get(cond.get("key")), cond.get("value"));
        } else if (cond.containsKey("content") || cond.containsKey("size")) {
            List<Object> list = attr == null ? new ArrayList<>() : (List<Object>) attr;
            result = true;
            Map<String, Object> content = (Map<String, Object>) cond.get("content");
            if (content != null) {
                Map<String, Object> element = (Map<String, Object>) content.get("value");
                boolean only = "CONTAINS_ONLY".equals(content.get("operation"));
                int hits = 0;
                for (Object item : list) {
                    boolean hit = item instanceof Map ? matches(element, (Map<String, Object>) item) : condition(element, item);
                    hits += hit ? 1 : 0;
                }
                result = only ? hits == list.size() && !list.isEmpty() : hits > 0;
            }
            if (cond.get("size") != null) {
                result &= condition((Map<String, Object>) cond.get("size"), list.size());
            }
        } else if (attr instanceof Map) {
            result = matches(cond, (Map<String, Object>) attr);
        } else if (attr instanceof List) {
            result = false;
            for (Object item : (List<Object>) attr) {
                result |= item instanceof Map && matches(cond, (Map<String, Object>) item);
            }
        } else {
            result = compare((String) cond.get("operation"), attr, cond.get("value"));
        }
        return negated != result;
    }

    private static boolean compare(String operation, Object actual, Object expected) {
        String op = operation == null ? "EQUAL" : operation;
        if (op.equals("EXISTS")) {
            return actual != null;
        }
        if (actual == null) {
            return expected == null;
        }
        if (actual instanceof Number && expected instanceof Number) {
            int c = Double.compare(((Number) actual).doubleValue(), ((Number) expected).doubleValue());
            return op.equals("GREATER_THAN") ? c > 0 : op.equals("LESS_THAN") ? c < 0 : c == 0;
        }
        String a = String.valueOf(actual);
        String b = String.valueOf(expected);
        switch (op) {
            case "CONTAINS":
                return a.toLowerCase(Locale.ROOT).contains(b.toLowerCase(Locale.ROOT));
            case "STARTS_WITH":
                return a.startsWith(b);
            case "GREATER_THAN":
                return a.compareTo(b) > 0;
            case "LESS_THAN":
                return a.compareTo(b) < 0;
            default:
                return a.equals(b);
        }
    }

    /** Sorts by a list of comparators ({index: {direction}}, {property: {key, ...}}, ...); stable. */
    @SuppressWarnings("unchecked")
    static void sort(List<Map<String, Object>> items, Object comparators) {
        if (!(comparators instanceof List)) {
            return;
        }
        Comparator<Map<String, Object>> order = (x, y) -> 0;
        for (Object c : (List<Object>) comparators) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) c).entrySet()) {
                Map<String, Object> spec = (Map<String, Object>) e.getValue();
                if (spec == null) {
                    continue;
                }
                String key = e.getKey();
                Comparator<Map<String, Object>> one = Comparator.comparing(item -> sortValue(item, key, spec),
                        Comparator.nullsLast(Comparator.naturalOrder()));
                order = order.thenComparing("DESC".equals(spec.get("direction")) ? one.reversed() : one);
            }
        }
        items.sort(order);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable sortValue(Map<String, Object> item, String key, Map<String, Object> spec) {
        if (key.equals("property")) {
            String v = ((Map<String, String>) item.get("properties")).get(spec.get("key"));
            return v != null && "INT".equals(spec.get("valueType")) ? (Comparable) Integer.valueOf(v) : v;
        }
        if (key.equals("currentIssuePublicationDate")) {
            return (Comparable) item.get("currentIssuePublicationDate");
        }
        return (Comparable) item.get(key);
    }

    /** The page of items after the cursor: cursors are the 1-based positions of the items. */
    static int start(Object after) {
        try {
            return after == null ? 0 : Integer.parseInt(String.valueOf(after));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
