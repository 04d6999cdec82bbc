// Part of the backend stand-in (BackendServer): one route of the app's server, served on loopback.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Backend stand-in part: {@code /packages/{appId}/{bundleId}/{file}} serves issue packages, XAR
 * archives ({@code .pkar}) built at start from this file's own small issue data, and plain files;
 * GET with or without a {@code Range: bytes=a-b} header, and HEAD. A paid bundle answers 402 unless
 * the catalog's purchase state lets the request have an issue holding it ({@link GraphQlRoute#grants}).
 */
public final class PackagesRoute implements BackendServer.Route {

    private static final Pattern PATH = Pattern.compile("packages/([^/]+)/([^/]+)/([^/]+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** A served file: the bundle's file name and bytes; paid bundles only to those the catalog grants them. */
    public static final class Bundle {
        public final String fileName;
        public final byte[] bytes;
        public final boolean paid;

        Bundle(String fileName, byte[] bytes, boolean paid) {
            this.fileName = fileName;
            this.bytes = bytes;
            this.paid = paid;
        }
    }

    /** The bundles served, by bundle id. */
    public static final Map<String, Bundle> BUNDLES = new LinkedHashMap<>();

    static {
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("pages.xml", "<index>"
                + "<content uuid=\"p1\" alias=\"cover\" targetURL=\"page-1.html\" targetUTI=\"public.html\" pageIndex=\"0\" pageNumber=\"1\"><title locale=\"en\">Cover</title></content>"
                + "<content uuid=\"p2\" alias=\"story\" targetURL=\"page-2.html\" targetUTI=\"public.html\" pageIndex=\"1\" pageNumber=\"2\"><title locale=\"en\">Story</title></content>"
                + "</index>");
        pages.put("TOC.xml", "<navigation type=\"toc\">"
                + "<node pageId=\"p1\" index=\"0\" targetURL=\"page-1.html\"><title locale=\"en\">Cover</title></node>"
                + "<node pageId=\"p2\" index=\"1\" targetURL=\"page-2.html\"><title locale=\"en\">Story</title></node>"
                + "</navigation>");
        pages.put("text.css", "body { font-family: serif; }");
        pages.put("page-1.html", "<html><body><h1>Demo issue</h1><img src=\"images/cover.png\"/></body></html>");
        pages.put("page-2.html", "<html><body><p>A short story.</p></body></html>");
        pages.put("images/cover.png", "PNG stand-in bytes of the cover image");
        BUNDLES.put("demo-issue-1-content", new Bundle("demo-issue-1.pkar", xar(pages, false), false));
        BUNDLES.put("demo-issue-1-cover", new Bundle("cover.png", "PNG stand-in bytes of the cover".getBytes(StandardCharsets.UTF_8), false));
        BUNDLES.put("paid-issue-1-content", new Bundle("paid-issue-1.pkar", xar(pages, false), true));
        BUNDLES.put("paid-issue-2-content", new Bundle("paid-issue-2.pkar", xar(pages, false), true));
        BUNDLES.put("broken-issue-3-content", new Bundle("broken-issue-3.pkar", xar(pages, true), false));
    }

    /** The catalog, whose purchase state decides who may have a paid bundle. */
    GraphQlRoute catalog;

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        Matcher matcher = PATH.matcher(request.path);
        if (!matcher.matches() || !("GET".equals(request.method) || "HEAD".equals(request.method))) {
            return false;
        }
        Bundle bundle = BUNDLES.get(matcher.group(2));
        if (bundle == null || !bundle.fileName.equals(matcher.group(3))) {
            request.respond(404, "application/json", "{\"errorCode\":404,\"errorMessage\":\"No such package\"}");
            return true;
        }
        if (bundle.paid && !catalog.grants(matcher.group(2), request.query)) {
            request.respond(402, "application/json", "{\"errorCode\":402,\"errorMessage\":\"Payment required\"}");
            return true;
        }
        byte[] bytes = bundle.bytes;
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        HttpExchange exchange = request.exchange;
        String range = request.header("Range");
        Matcher rangeMatcher = range == null ? null : RANGE.matcher(range);
        if (rangeMatcher != null && rangeMatcher.matches()) {
            from = Integer.parseInt(rangeMatcher.group(1));
            if (!rangeMatcher.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(rangeMatcher.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                request.respond(416, "text/plain", "");
                return true;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if ("HEAD".equals(request.method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return true;
        }
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, length);
        }
        return true;
    }

    /**
     * Builds a XAR archive of the given files (path to text): header, zlib table of contents with
     * a SHA1 checksum, heap. Files are stored zlib-compressed with SHA1 checksums, the CSS file
     * with MD5; with {@code corrupt} the first page's checksum in the table does not match.
     */
    static byte[] xar(Map<String, String> files, boolean corrupt) {
        try {
            ByteArrayOutputStream heap = new ByteArrayOutputStream();
            heap.write(new byte[20]);
            StringBuilder toc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xar><toc>"
                    + "<checksum style=\"sha1\"><offset>0</offset><size>20</size></checksum>");
            int id = 1;
            String openDirectory = null;
            for (Map.Entry<String, String> file : files.entrySet()) {
                String path = file.getKey();
                int slash = path.lastIndexOf('/');
                String directory = slash < 0 ? null : path.substring(0, slash);
                if (openDirectory != null && !openDirectory.equals(directory)) {
                    toc.append("</file>");
                    openDirectory = null;
                }
                if (directory != null && !directory.equals(openDirectory)) {
                    toc.append("<file id=\"").append(id++).append("\"><name>").append(directory)
                            .append("</name><type>directory</type>");
                    openDirectory = directory;
                }
                byte[] data = file.getValue().getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream compressed = new ByteArrayOutputStream();
                try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
                    out.write(data);
                }
                String style = path.endsWith(".css") ? "md5" : "sha1";
                String checksum = hex(MessageDigest.getInstance(style.equals("md5") ? "MD5" : "SHA-1").digest(data));
                if (corrupt && path.equals("page-1.html")) {
                    checksum = hex(MessageDigest.getInstance("SHA-1").digest(new byte[0]));
                }
                toc.append("<file id=\"").append(id++).append("\"><name>").append(path.substring(slash + 1))
                        .append("</name><type>file</type><data><length>").append(compressed.size())
                        .append("</length><offset>").append(heap.size()).append("</offset><size>").append(data.length)
                        .append("</size><encoding style=\"application/x-gzip\"/><extracted-checksum style=\"")
                        .append(style).append("\">").append(checksum).append("</extracted-checksum></data></file>");
                heap.write(compressed.toByteArray());
            }
            if (openDirectory != null) {
                toc.append("</file>");
            }
            byte[] tocBytes = toc.append("</toc></xar>").toString().getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream compressedToc = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(compressedToc, new Deflater(9))) {
                out.write(tocBytes);
            }
            byte[] heapBytes = heap.toByteArray();
            System.arraycopy(MessageDigest.getInstance("SHA-1").digest(compressedToc.toByteArray()), 0, heapBytes, 0, 20);
            ByteBuffer header = ByteBuffer.allocate(28);
            header.putInt(0x78617221).putShort((short) 28).putShort((short) 1)
                    .putLong(compressedToc.size()).putLong(tocBytes.length).putInt(1);
            ByteArrayOutputStream archive = new ByteArrayOutputStream();
            archive.write(header.array());
            archive.write(compressedToc.toByteArray());
            archive.write(heapBytes);
            return archive.toByteArray();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(String.format("%02x", b));
        }
        return result.toString();
    }
}
