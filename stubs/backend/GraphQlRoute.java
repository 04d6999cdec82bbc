// Part of the backend stand-in (BackendServer): one route of the app's server, served on loopback.
package backend;

import backend.GraphQlExecutor.Node;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Part of the backend stand-in: {@code POST graphql}, the catalog's GraphQL endpoint. It answers
 * the app's 13 operations (picked by operationName from the document) from {@link CatalogData},
 * computing each answer from the request's variables, and keeps the server's purchase state:
 * Google Play orders it can verify, the purchases of each device and account, and the entitlement
 * tokens it accepts. A request whose entitlement token it does not accept gets its data as for a
 * visitor plus an {@code INVALID_ENTITLEMENT_TOKEN} error.
 */
public final class GraphQlRoute implements BackendServer.Route {

    public final CatalogData data = new CatalogData();
    /** Entitlement tokens the server accepts, with the publications each one opens. */
    public final Map<String, Set<String>> entitlementTokens = new ConcurrentHashMap<>();
    /** The entitlement service: a login's current refresh token is accepted too (premium opens all). */
    EntitlementRoute entitlement;
    /** Account access tokens the server knows, with their account id. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Google Play orders: purchase token to product id, as Google would confirm them. */
    public final Map<String, String> playOrders = new ConcurrentHashMap<>();
    /** Products bought on each device (device id to product ids), from verified receipts. */
    public final Map<String, Set<String>> devicePurchases = new ConcurrentHashMap<>();
    /** Issues unlocked on each device by a consumed publication product. */
    public final Map<String, Set<String>> deviceUnlocks = new ConcurrentHashMap<>();
    /** Products assigned to each account (account id to product ids). */
    public final Map<String, Set<String>> accountPurchases = new ConcurrentHashMap<>();
    /** Which account a device's product is assigned to ("device|product" to account id). */
    private final Map<String, String> assignments = new ConcurrentHashMap<>();

    private final Gson gson = new GsonBuilder().serializeNulls().create();

    /** Records a Google Play order the server will accept a receipt for (the test's own purchase). */
    public void recordPlayOrder(String purchaseToken, String productId) {
        playOrders.put(purchaseToken, productId);
    }

    /**
     * Whether a package request may have a bundle: an issue holding it is free or held by the
     * request's viewer, from what the app sends (its device id; a receipt by provider type: the
     * account token, the entitlement token or the comma-joined subscription codes).
     */
    @SuppressWarnings("unchecked")
    boolean grants(String bundleId, Map<String, String> query) {
        Map<String, Object> auth = new LinkedHashMap<>();
        String receipt = query.getOrDefault("receipt", "");
        switch (query.getOrDefault("providerType", "")) {
            case "account":
                auth.put("accountAccessToken", receipt);
                break;
            case "entitlement":
                auth.put("accessToken", receipt);
                break;
            case "subscriptionCode":
                auth.put("subscriptionCodes", Arrays.asList(receipt.split(",")));
                break;
            default:
        }
        Map<String, Object> variables = new LinkedHashMap<>();
        variables.put("deviceInfo", Collections.singletonMap("deviceId", query.get("deviceId")));
        variables.put("authorization", auth);
        Viewer viewer = new Viewer(variables, new ArrayList<>());
        for (Map<String, Object> issue : data.issues.values()) {
            for (Map<String, Object> bundle : (List<Map<String, Object>>) issue.get("contentBundles")) {
                if (bundleId.equals(bundle.get("id")) && Boolean.TRUE.equals(issueView(issue, viewer).get("purchased"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        if (!request.path.equals("graphql") || !request.method.equals("POST")) {
            return false;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Object> errors = new ArrayList<>();
        try {
            Map<String, Object> body = gson.fromJson(request.bodyText(), new TypeToken<Map<String, Object>>() { }.getType());
            @SuppressWarnings("unchecked")
            Map<String, Object> variables = (Map<String, Object>) body.get("variables");
            GraphQlExecutor executor = new GraphQlExecutor((String) body.get("query"), (String) body.get("operationName"), variables);
            Viewer viewer = new Viewer(variables, errors);
            answer.put("data", executor.execute(executor.kind.equals("mutation") ? mutations(viewer) : query(viewer)));
        } catch (RuntimeException e) {
            errors.add(error(String.valueOf(e.getMessage()), null));
        }
        if (!errors.isEmpty()) {
            answer.put("errors", errors);
        }
        request.respond(200, "application/json", gson.toJson(answer));
        return true;
    }

    private static Map<String, Object> error(String message, String code) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("message", message);
        if (code != null) {
            error.put("extensions", Collections.singletonMap("code", code));
        }
        return error;
    }

    /** Who asks: the device, and the entitlement, codes and account the request carries. */
    private final class Viewer {
        final String deviceId;
        final Set<String> entitled = new LinkedHashSet<>();
        final Set<String> codePublications = new LinkedHashSet<>();
        final String accountId;

        @SuppressWarnings("unchecked")
        Viewer(Map<String, Object> variables, List<Object> errors) {
            Map<String, Object> vars = variables == null ? new LinkedHashMap<>() : variables;
            Map<String, Object> device = (Map<String, Object>) vars.get("deviceInfo");
            deviceId = device == null ? "" : String.valueOf(device.get("deviceId"));
            Map<String, Object> auth = (Map<String, Object>) vars.get("authorization");
            if (auth == null) {
                auth = new LinkedHashMap<>();
            }
            String token = (String) auth.get("accessToken");
            if (token != null && !token.isEmpty()) {
                Set<String> publications = entitlementTokens.get(token);
                List<String> roles = publications != null || entitlement == null ? null : entitlement.rolesOf(token);
                if (roles != null) {
                    publications = roles.contains("ROLE_PREMIUM") ? data.publications.keySet() : Collections.emptySet();
                }
                if (publications == null) {
                    errors.add(error("The entitlement token is invalid or has expired", "INVALID_ENTITLEMENT_TOKEN"));
                } else {
                    entitled.addAll(publications);
                }
            }
            List<Object> codes = (List<Object>) auth.get("subscriptionCodes");
            if (codes != null) {
                for (Object code : codes) {
                    String publication = data.subscriptionCodes.get(String.valueOf(code));
                    if (publication != null) {
                        codePublications.add(publication);
                    }
                }
            }
            String accountToken = (String) auth.get("accountAccessToken");
            accountId = accountToken == null ? null : accounts.get(accountToken);
        }

        Set<String> products() {
            return devicePurchases.getOrDefault(deviceId, Collections.emptySet());
        }

        Set<String> accountProducts() {
            return accountId == null ? Collections.emptySet() : accountPurchases.getOrDefault(accountId, Collections.emptySet());
        }

        /** The purchase options through which this viewer owns the issue. */
        @SuppressWarnings("unchecked")
        List<String> purchasedBy(Map<String, Object> issue) {
            List<String> by = new ArrayList<>();
            String publicationId = (String) issue.get("publicationId");
            String productId = (String) issue.get("productId");
            if (productId != null && products().contains(productId)) {
                by.add("APP_STORE_PURCHASE");
            }
            for (Map<String, Object> s : data.subscriptions.values()) {
                if (((List<String>) s.get("publicationIds")).contains(publicationId)) {
                    if (products().contains(s.get("productId")) && !by.contains("APP_STORE_SUBSCRIPTION")) {
                        by.add("APP_STORE_SUBSCRIPTION");
                    }
                    if (accountProducts().contains(s.get("productId")) && !by.contains("ACCOUNT")) {
                        by.add("ACCOUNT");
                    }
                }
            }
            if (entitled.contains(publicationId)) {
                by.add("ENTITLEMENT");
            }
            if (codePublications.contains(publicationId)) {
                by.add("SUBSCRIPTION_CODE");
            }
            if (deviceUnlocks.getOrDefault(deviceId, Collections.emptySet()).contains(issue.get("id"))) {
                by.add("PUBLICATION_PRODUCT");
            }
            if (productId != null && accountProducts().contains(productId) && !by.contains("ACCOUNT")) {
                by.add("ACCOUNT");
            }
            return by;
        }
    }

    // --- views of the data as this viewer sees it ---

    private Map<String, Object> issueView(Map<String, Object> issue, Viewer viewer) {
        Map<String, Object> view = new LinkedHashMap<>(issue);
        List<String> by = viewer.purchasedBy(issue);
        view.put("purchasedBy", by);
        // an issue not for sale is free: the viewer holds it without a purchase
        view.put("purchased", !by.isEmpty() || !Boolean.TRUE.equals(issue.get("purchasable")));
        return view;
    }

    private List<Map<String, Object>> issueViews(Viewer viewer, Function<Map<String, Object>, Boolean> scope) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> issue : data.issues.values()) {
            if (scope.apply(issue)) {
                list.add(issueView(issue, viewer));
            }
        }
        return list;
    }

    private Map<String, Object> publicationView(Map<String, Object> publication, Viewer viewer) {
        Map<String, Object> view = new LinkedHashMap<>(publication);
        List<Map<String, Object>> issues = issueViews(viewer, i -> i.get("publicationId").equals(publication.get("id")));
        view.put("issues", issues);
        String latest = null;
        for (Map<String, Object> issue : issues) {
            String date = (String) issue.get("publicationDate");
            if (latest == null || date.compareTo(latest) > 0) {
                latest = date;
                view.put("currentIssueId", issue.get("id"));
            }
        }
        view.put("currentIssuePublicationDate", latest);
        return view;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> categoryView(Map<String, Object> category, Viewer viewer) {
        Map<String, Object> view = new LinkedHashMap<>(category);
        view.put("issues", issueViews(viewer, i -> ((List<String>) i.get("categories")).contains(category.get("id"))));
        return view;
    }

    // --- the GraphQL objects ---

    private Node query(Viewer viewer) {
        return new Node("Query").resolver("catalog", args -> catalog(viewer));
    }

    @SuppressWarnings("unchecked")
    private Node catalog(Viewer viewer) {
        Node catalog = new Node("Catalog");
        catalog.resolver("activePurchases", args -> {
            Set<String> active = new LinkedHashSet<>();
            for (Map<String, Object> issue : data.issues.values()) {
                active.addAll(viewer.purchasedBy(issue));
            }
            return new ArrayList<>(active);
        });
        catalog.resolver("issuesConnection", args ->
                issuesConnection("CatalogIssuesConnection", issueViews(viewer, i -> true), args, viewer));
        catalog.resolver("publicationsConnection", args -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> p : data.publications.values()) {
                Map<String, Object> view = publicationView(p, viewer);
                if (CatalogData.matches((Map<String, Object>) args.get("filter"), view)) {
                    items.add(view);
                }
            }
            CatalogData.sort(items, args.get("sort"));
            return connection("CatalogPublicationsConnection", items, args, p -> publicationNode(p, viewer));
        });
        catalog.resolver("categoriesConnection", args -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> c : data.categories.values()) {
                Map<String, Object> view = categoryView(c, viewer);
                if (CatalogData.matches((Map<String, Object>) args.get("filter"), view)) {
                    items.add(view);
                }
            }
            CatalogData.sort(items, args.get("sort"));
            return connection("CatalogCategoriesConnection", items, args, c -> categoryNode(c, viewer));
        });
        catalog.resolver("subscriptionsConnection", args -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> s : data.subscriptions.values()) {
                Map<String, Object> view = subscriptionView(s, viewer);
                if (CatalogData.matches((Map<String, Object>) args.get("filter"), view)) {
                    items.add(view);
                }
            }
            return connection("CatalogAppSubscriptionsConnection", items, args, s -> subscriptionNode(s, viewer));
        });
        catalog.resolver("publicationProductsConnection", args -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> p : data.publicationProducts.values()) {
                Map<String, Object> view = new LinkedHashMap<>(p);
                view.put("purchased", viewer.products().contains(p.get("productId")));
                if (CatalogData.matches((Map<String, Object>) args.get("filter"), view)) {
                    items.add(view);
                }
            }
            return connection("CatalogPublicationProductsConnection", items, args, p -> publicationProductNode(p, args, viewer));
        });
        catalog.resolver("issueSearchConnection", args -> search(args, viewer));
        return catalog;
    }

    @SuppressWarnings("unchecked")
    private Node issuesConnection(String typename, List<Map<String, Object>> issues, Map<String, Object> args, Viewer viewer) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> issue : issues) {
            if (CatalogData.matches((Map<String, Object>) args.get("filter"), issue)) {
                items.add(issue);
            }
        }
        CatalogData.sort(items, args.get("sort"));
        return connection(typename, items, args, this::issueNode);
    }

    /** A page of a connection: first/after paging, cursors, page info and total count. */
    private <T> Node connection(String typename, List<T> items, Map<String, Object> args, Function<T, Node> node) {
        int start = Math.min(CatalogData.start(args.get("after")), items.size());
        Object first = args.get("first");
        int end = first == null ? items.size() : Math.min(items.size(), start + ((Number) first).intValue());
        List<Node> edges = new ArrayList<>();
        for (int i = start; i < end; i++) {
            edges.add(new Node(typename.replace("Connection", "Edge"))
                    .put("cursor", String.valueOf(i + 1))
                    .put("node", node.apply(items.get(i))));
        }
        return new Node(typename)
                .put("edges", edges)
                .put("totalCount", items.size())
                .put("pageInfo", new Node("PageInfo").put("hasNextPage", end < items.size()));
    }

    private static List<Node> pairs(String typename, Object map, String keyName, String valueName) {
        List<Node> list = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) map).entrySet()) {
            list.add(new Node(typename).put(keyName, e.getKey()).put(valueName, e.getValue()));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Node> contents(String typename, Object list) {
        List<Node> nodes = new ArrayList<>();
        for (Map<String, Object> c : (List<Map<String, Object>>) list) {
            nodes.add(new Node(typename).put("id", c.get("id")).put("url", c.get("url")).put("contentLength", c.get("contentLength")));
        }
        return nodes;
    }

    @SuppressWarnings("unchecked")
    private Node issueNode(Map<String, Object> issue) {
        Node node = new Node("Issue");
        for (String key : new String[]{"id", "version", "name", "description", "index", "alias", "externalIssueId", "type",
                "publicationDate", "comingSoon", "contentLength", "numberOfPages", "forceContentPageShareEnabled",
                "contentShareIconDisabled", "deleteOnLogout", "publicationId", "purchasable", "productId", "hasContent"}) {
            node.put(key, issue.get(key));
        }
        node.put("properties", pairs("Property", issue.get("properties"), "key", "value"));
        node.put("thumbnails", pairs("Thumbnail", issue.get("thumbnails"), "kind", "url"));
        node.put("categories", issue.get("categories"));
        node.put("tags", issue.get("tags"));
        node.put("purchaseData", new Node("IssuePurchaseData")
                .put("purchased", issue.get("purchased"))
                .put("purchasedBy", issue.get("purchasedBy")));
        node.put("contentBundles", contents("ContentBundle", issue.get("contentBundles")));
        node.put("assets", contents("Asset", issue.get("assets")));
        Map<String, Object> preview = (Map<String, Object>) issue.get("preview");
        node.put("preview", preview == null ? null : new Node("PreviewIssue")
                .put("id", preview.get("id"))
                .put("version", preview.get("version"))
                .put("contentLength", preview.get("contentLength"))
                .put("numberOfPages", preview.get("numberOfPages"))
                .put("contentBundles", contents("ContentBundle", preview.get("contentBundles")))
                .put("assets", contents("Asset", preview.get("assets"))));
        Map<String, Object> publication = (Map<String, Object>) issue.get("publication");
        node.put("publication", new Node("Publication")
                .put("id", publication.get("id"))
                .put("name", publication.get("name"))
                .put("type", publication.get("type"))
                .put("properties", pairs("Property", publication.get("properties"), "key", "value"))
                .put("tocSettings", new Node("TocSettings")
                        .put("pageLabelsEnabled", publication.get("tocPageLabelsEnabled"))
                        .put("style", publication.get("tocStyle"))));
        return node;
    }

    @SuppressWarnings("unchecked")
    private Node publicationNode(Map<String, Object> publication, Viewer viewer) {
        Node node = new Node("Publication");
        for (String key : new String[]{"id", "name", "description", "type", "index", "language", "currentIssueId",
                "printSubscriptionEnabled", "freeConsumable"}) {
            node.put(key, publication.get(key));
        }
        node.put("thumbnails", pairs("Thumbnail", publication.get("thumbnails"), "kind", "url"));
        node.put("properties", pairs("Property", publication.get("properties"), "key", "value"));
        node.resolver("issuesConnection", args -> issuesConnection("PublicationIssuesConnection",
                (List<Map<String, Object>>) publication.get("issues"), args, viewer));
        return node;
    }

    @SuppressWarnings("unchecked")
    private Node categoryNode(Map<String, Object> category, Viewer viewer) {
        return new Node("Category")
                .put("id", category.get("id"))
                .put("name", category.get("name"))
                .put("parentId", category.get("parentId"))
                .put("thumbnails", pairs("Thumbnail", category.get("thumbnails"), "kind", "url"))
                .put("properties", pairs("Property", category.get("properties"), "key", "value"))
                .resolver("issuesConnection", args -> issuesConnection("CategoryIssuesConnection",
                        (List<Map<String, Object>>) category.get("issues"), args, viewer));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> subscriptionView(Map<String, Object> subscription, Viewer viewer) {
        Map<String, Object> view = new LinkedHashMap<>(subscription);
        view.put("purchased", viewer.products().contains(subscription.get("productId"))
                || viewer.accountProducts().contains(subscription.get("productId")));
        List<Map<String, Object>> publications = new ArrayList<>();
        for (String id : (List<String>) subscription.get("publicationIds")) {
            publications.add(publicationView(data.publications.get(id), viewer));
        }
        view.put("publication", publications);
        return view;
    }

    @SuppressWarnings("unchecked")
    private Node subscriptionNode(Map<String, Object> subscription, Viewer viewer) {
        Node node = new Node("AppSubscription");
        for (String key : new String[]{"id", "name", "description", "type", "duration", "hidden", "productId", "purchased"}) {
            node.put(key, subscription.get(key));
        }
        boolean purchased = Boolean.TRUE.equals(subscription.get("purchased"));
        node.put("additionalUnlocks", new Node("AppSubscriptionAdditionalBackIssueUnlocks").put("count", 3).put("unit", "MONTH"));
        node.put("eligibilityInfo", new Node("EligibilityInfo")
                .put("trial", !purchased).put("introductoryPricing", !purchased).put("discountOffers", false));
        node.put("currentReceiptInfo", !purchased ? null : new Node("CurrentReceiptInfo")
                .put("isTrialPeriod", false).put("isIntroOfferPeriod", false)
                .put("expirationDate", "2099-12-31T23:59:59Z").put("autoResumeDate", null).put("autoRenewing", true));
        node.put("historicReceiptInfo", new Node("HistoricReceiptInfo")
                .put("hadPurchased", purchased).put("hadTrial", false).put("hadIntroductoryPricing", false));
        node.put("thumbnails", pairs("Thumbnail", subscription.get("thumbnails"), "kind", "url"));
        node.put("properties", pairs("Property", subscription.get("properties"), "key", "value"));
        List<Node> publications = new ArrayList<>();
        for (String id : (List<String>) subscription.get("publicationIds")) {
            publications.add(new Node("PublicationSubscription")
                    .put("id", subscription.get("id") + ":" + id)
                    .put("publication", new Node("Publication").put("id", id))
                    .put("unlocksAllContentDuringPeriod", true));
        }
        node.put("publicationSubscriptions", publications);
        return node;
    }

    @SuppressWarnings("unchecked")
    private Node publicationProductNode(Map<String, Object> product, Map<String, Object> args, Viewer viewer) {
        Node node = new Node("PublicationProduct");
        for (String key : new String[]{"id", "name", "description", "type", "hidden", "productId", "purchased",
                "orderIndex", "includesLatestIssue"}) {
            node.put(key, product.get(key));
        }
        node.put("thumbnails", pairs("Thumbnail", product.get("thumbnails"), "kind", "url"));
        node.put("properties", pairs("Property", product.get("properties"), "key", "value"));
        Object max = args.get("maxUnlockableIssues");
        List<Node> publications = new ArrayList<>();
        for (String id : (List<String>) product.get("publicationIds")) {
            List<Map<String, Object>> unlockable = new ArrayList<>();
            for (Map<String, Object> issue : issueViews(viewer, i -> i.get("publicationId").equals(id))) {
                if (!Boolean.TRUE.equals(issue.get("purchased"))
                        && CatalogData.matches((Map<String, Object>) args.get("unlockableIssuesFilter"), issue)) {
                    unlockable.add(issue);
                }
            }
            List<Node> issues = new ArrayList<>();
            for (Map<String, Object> issue : unlockable.subList(0, max == null ? unlockable.size()
                    : Math.min(unlockable.size(), ((Number) max).intValue()))) {
                issues.add(new Node("Issue")
                        .put("id", issue.get("id")).put("name", issue.get("name"))
                        .put("publicationDate", issue.get("publicationDate")).put("productId", issue.get("productId"))
                        .put("publicationId", issue.get("publicationId"))
                        .put("thumbnails", pairs("Thumbnail", issue.get("thumbnails"), "kind", "url")));
            }
            publications.add(new Node("PublicationProductPublication")
                    .put("id", product.get("id") + ":" + id)
                    .put("publication", new Node("Publication").put("id", id))
                    .put("totalCount", unlockable.size())
                    .put("unlockableIssues", issues));
        }
        node.put("publications", publications);
        return node;
    }

    /** Full-text search over the issues' pages: each result is an issue with its matching pages. */
    @SuppressWarnings("unchecked")
    private Node search(Map<String, Object> args, Viewer viewer) {
        String[] terms = String.valueOf(args.get("phrase")).toLowerCase(Locale.ROOT).trim().split("\\s+");
        boolean findAll = Boolean.TRUE.equals(args.get("findAll"));
        boolean fuzzy = Boolean.TRUE.equals(args.get("fuzzy"));
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> issue : issueViews(viewer, i -> true)) {
            if (!CatalogData.matches((Map<String, Object>) args.get("issueFilter"), issue)) {
                continue;
            }
            List<String> pages = (List<String>) issue.get("pages");
            List<int[]> hits = new ArrayList<>();
            Set<String> found = new LinkedHashSet<>();
            for (int p = 0; p < pages.size(); p++) {
                int count = 0;
                for (String term : terms) {
                    if (contains(pages.get(p), term, fuzzy)) {
                        found.add(term);
                        count++;
                    }
                }
                if (count > 0) {
                    hits.add(new int[]{p, count});
                }
            }
            if (hits.isEmpty() || (findAll && found.size() < terms.length)) {
                continue;
            }
            if (Boolean.TRUE.equals(args.get("sortPages"))) {
                hits.sort((a, b) -> b[1] - a[1]);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("issue", issue);
            result.put("hits", hits);
            result.put("score", found.size());
            results.add(result);
        }
        if ("PUB_DATE_DESC".equals(args.get("sortBy"))) {
            results.sort((a, b) -> ((String) ((Map<String, Object>) b.get("issue")).get("publicationDate"))
                    .compareTo((String) ((Map<String, Object>) a.get("issue")).get("publicationDate")));
        } else {
            results.sort((a, b) -> (Integer) b.get("score") - (Integer) a.get("score"));
        }
        return connection("CatalogIssueSearchResultsConnection", results, args, result -> {
            Map<String, Object> issue = (Map<String, Object>) result.get("issue");
            List<String> pages = (List<String>) issue.get("pages");
            List<Node> pageHits = new ArrayList<>();
            for (int[] hit : (List<int[]>) result.get("hits")) {
                pageHits.add(new Node("PageHit")
                        .put("excerpt", pages.get(hit[0]))
                        .put("pageIndex", hit[0])
                        .put("pageLabel", String.valueOf(hit[0] + 1))
                        .put("pageNumber", hit[0] + 1)
                        .put("pageTitle", issue.get("name") + ", page " + (hit[0] + 1))
                        .put("elementAlias", null));
            }
            Map<String, Object> all = new LinkedHashMap<>();
            return new Node("IssueSearchResult")
                    .put("issue", issueNode(issue))
                    .put("pagesConnection", connection("IssueSearchResultPageHitsConnection", pageHits, all, n -> n));
        });
    }

    private static boolean contains(String text, String term, boolean fuzzy) {
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.contains(term)) {
            return true;
        }
        if (fuzzy && term.length() > 3) {
            for (String word : lower.split("\\W+")) {
                if (word.startsWith(term.substring(0, term.length() - 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    // --- mutations ---

    @SuppressWarnings("unchecked")
    private Node mutations(Viewer viewer) {
        Node root = new Node("Mutation");
        root.resolver("googlePlayReceipts", args -> {
            List<Node> receipts = new ArrayList<>();
            boolean hasErrors = false;
            Map<String, Object> consume = (Map<String, Object>) args.get("consumeOptions");
            for (Map<String, Object> receipt : (List<Map<String, Object>>) args.get("receipts")) {
                String token = String.valueOf(receipt.get("purchaseToken"));
                // A receipt counts as valid here only when its token was first recorded through
                // recordPlayOrder with the same product id; no call goes to Google Play, whose
                // purchase verification is what confirms a real purchase token.
                boolean valid = receipt.get("productId") != null && receipt.get("productId").equals(playOrders.get(token));
                if (valid) {
                    devicePurchases.computeIfAbsent(viewer.deviceId, k -> ConcurrentHashMap.newKeySet()).add((String) receipt.get("productId"));
                    if (consume != null && consume.get("issueIds") != null) {
                        deviceUnlocks.computeIfAbsent(viewer.deviceId, k -> ConcurrentHashMap.newKeySet())
                                .addAll((List<String>) consume.get("issueIds"));
                    }
                }
                hasErrors |= !valid;
                receipts.add(new Node("ValidatedGooglePlayReceipt").put("purchaseTokenHash", sha256(token)).put("success", valid));
            }
            return new Node("GooglePlayReceiptsResult").put("hasErrors", hasErrors).put("receipts", receipts);
        });
        root.resolver("subscriptionCodes", args -> {
            List<Node> codes = new ArrayList<>();
            for (Object code : (List<Object>) args.get("codes")) {
                codes.add(new Node("SubscriptionCodeResult").put("code", code).put("valid", data.subscriptionCodes.containsKey(code)));
            }
            return new Node("SubscriptionCodesResult").put("codes", codes);
        });
        root.resolver("assignLocalPurchases", args -> assign(viewer, (String) args.get("accountAccessToken"),
                String.valueOf(args.get("assignmentMode"))));
        return root;
    }

    /**
     * Assigns the device's purchases to the account: UNASSIGNED takes only purchases no account
     * holds, ASSIGN fails when another account holds one, REASSIGN moves them all.
     */
    private Node assign(Viewer viewer, String accountToken, String mode) {
        Node result = new Node("AssignLocalPurchasesResult");
        String accountId = accountToken == null ? null : accounts.get(accountToken);
        if (accountId == null) {
            return result.put("success", false).put("errorCode", "INVALID_ACCOUNT_TOKEN")
                    .put("errorMessage", "Unknown account token");
        }
        List<String> products = new ArrayList<>(viewer.products());
        if (mode.equals("ASSIGN")) {
            for (String product : products) {
                String holder = assignments.get(viewer.deviceId + "|" + product);
                if (holder != null && !holder.equals(accountId)) {
                    return result.put("success", false).put("errorCode", "UNKNOWN")
                            .put("errorMessage", "Purchase " + product + " belongs to another account");
                }
            }
        }
        for (String product : products) {
            String key = viewer.deviceId + "|" + product;
            String holder = assignments.get(key);
            if (holder != null && !holder.equals(accountId) && mode.equals("UNASSIGNED")) {
                continue;
            }
            if (holder != null) {
                accountPurchases.getOrDefault(holder, new LinkedHashSet<>()).remove(product);
            }
            assignments.put(key, accountId);
            accountPurchases.computeIfAbsent(accountId, k -> ConcurrentHashMap.newKeySet()).add(product);
        }
        return result.put("success", true).put("errorCode", null).put("errorMessage", null);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
