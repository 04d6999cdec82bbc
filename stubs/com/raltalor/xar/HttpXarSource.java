// Part of the small XAR reader stand-in (the XAR library is not served here).
package com.raltalor.xar;

import com.raltalor.xar.toc.model.ChecksumAlgorithm;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the in-house XAR reader library: a XAR archive read over HTTP with range requests.
 * The format: a big-endian header ("xar!", header size, version, compressed and uncompressed
 * length of the table of contents, checksum algorithm 0/1/2 = none/SHA1/MD5), then the
 * zlib-compressed XML table of contents, then the heap. The table of contents' own checksum (over
 * its compressed bytes) lies in the heap where its {@code <checksum>} element says; each file's
 * {@code <data>} names offset and length in the heap, encoding and extracted checksum.
 */
public class HttpXarSource implements XarSource {

    private static final int MAGIC = 0x78617221;

    private final String url;
    private final OkHttpClient client;
    private List<XarEntry> entries;

    public HttpXarSource(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    @Override
    public synchronized List<XarEntry> getEntries() throws XarException {
        if (entries == null) {
            try {
                entries = Collections.unmodifiableList(readTableOfContents());
            } catch (XarException e) {
                throw e;
            } catch (Exception e) {
                throw new XarException("Could not read table of contents of " + url, e);
            }
        }
        return entries;
    }

    private List<XarEntry> readTableOfContents() throws Exception {
        ByteBuffer header = ByteBuffer.wrap(readRange(0, 28));
        if (header.getInt() != MAGIC) {
            throw new XarException("Not a XAR archive: " + url);
        }
        int headerSize = header.getShort() & 0xffff;
        header.getShort();
        long tocLength = header.getLong();
        long tocSize = header.getLong();
        ChecksumAlgorithm tocAlgorithm = algorithm(header.getInt());
        byte[] compressedToc = readRange(headerSize, tocLength);
        long heap = headerSize + tocLength;
        Element toc = firstChild(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(inflate(compressedToc, tocSize))).getDocumentElement(), "toc");
        if (toc == null) {
            throw new XarException("No table of contents in " + url);
        }
        Element tocChecksum = firstChild(toc, "checksum");
        if (tocAlgorithm != ChecksumAlgorithm.NONE && tocChecksum != null) {
            byte[] stored = readRange(heap + number(tocChecksum, "offset"), number(tocChecksum, "size"));
            if (!Arrays.equals(stored, digest(tocAlgorithm).digest(compressedToc))) {
                throw new XarException("Checksum of the table of contents does not match in " + url);
            }
        }
        List<XarEntry> result = new ArrayList<>();
        addFiles(toc, "", heap, result);
        return result;
    }

    private void addFiles(Element parent, String path, long heap, List<XarEntry> result) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element) || !"file".equals(node.getNodeName())) {
                continue;
            }
            Element file = (Element) node;
            String name = path + text(file, "name");
            if ("directory".equals(text(file, "type"))) {
                result.add(new XarEntry(this, name, true, 0, 0, 0, false, null, ChecksumAlgorithm.NONE));
                addFiles(file, name + "/", heap, result);
                continue;
            }
            Element data = firstChild(file, "data");
            if (data == null) {
                result.add(new XarEntry(this, name, false, 0, heap, 0, false, null, ChecksumAlgorithm.NONE));
                continue;
            }
            Element encoding = firstChild(data, "encoding");
            Element checksum = firstChild(data, "extracted-checksum");
            result.add(new XarEntry(this, name, false, number(data, "size"), heap + number(data, "offset"),
                    number(data, "length"),
                    encoding != null && encoding.getAttribute("style").endsWith("x-gzip"),
                    checksum == null ? null : checksum.getTextContent().trim().toLowerCase(),
                    checksum == null ? ChecksumAlgorithm.NONE : algorithm(checksum.getAttribute("style"))));
        }
    }

    /** The bytes [offset, offset + length) of the archive, answered by a range request. */
    InputStream openRange(long offset, long length) throws IOException {
        if (length == 0) {
            return new ByteArrayInputStream(new byte[0]);
        }
        Request request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=" + offset + "-" + (offset + length - 1))
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response);
        }
        ResponseBody body = response.body();
        InputStream in = body.byteStream();
        if (response.code() != 206 && in.skip(offset) != offset) {
            body.close();
            throw new XarException("Archive shorter than expected: " + url);
        }
        return new FilterInputStream(in) {
            private long left = length;

            @Override
            public int read() throws IOException {
                if (left <= 0) {
                    return -1;
                }
                int b = super.read();
                if (b >= 0) {
                    left--;
                }
                return b;
            }

            @Override
            public int read(byte[] buffer, int off, int len) throws IOException {
                if (left <= 0) {
                    return -1;
                }
                int n = super.read(buffer, off, (int) Math.min(len, left));
                if (n > 0) {
                    left -= n;
                }
                return n;
            }
        };
    }

    private byte[] readRange(long offset, long length) throws IOException {
        try (InputStream in = openRange(offset, length)) {
            byte[] bytes = new byte[(int) length];
            int read = 0;
            while (read < length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    throw new XarException("Archive shorter than expected: " + url);
                }
                read += n;
            }
            return bytes;
        } catch (HttpException e) {
            throw new XarException("Could not read " + url, e);
        }
    }

    private static byte[] inflate(byte[] compressed, long size) throws XarException {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        byte[] result = new byte[(int) size];
        try {
            int n = 0;
            while (n < result.length && !inflater.finished()) {
                int inflated = inflater.inflate(result, n, result.length - n);
                if (inflated == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                n += inflated;
            }
            if (n != result.length) {
                throw new XarException("Table of contents has " + n + " bytes, expected " + size);
            }
            return result;
        } catch (DataFormatException e) {
            throw new XarException("Table of contents is not zlib data", e);
        } finally {
            inflater.end();
        }
    }

    private static MessageDigest digest(ChecksumAlgorithm algorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm == ChecksumAlgorithm.SHA1 ? "SHA-1" : "MD5");
    }

    private static ChecksumAlgorithm algorithm(int id) throws XarException {
        switch (id) {
            case 0:
                return ChecksumAlgorithm.NONE;
            case 1:
                return ChecksumAlgorithm.SHA1;
            case 2:
                return ChecksumAlgorithm.MD5;
            default:
                throw new XarException("Unsupported checksum algorithm " + id);
        }
    }

    private static ChecksumAlgorithm algorithm(String style) {
        if ("sha1".equalsIgnoreCase(style)) {
            return ChecksumAlgorithm.SHA1;
        }
        return "md5".equalsIgnoreCase(style) ? ChecksumAlgorithm.MD5 : ChecksumAlgorithm.NONE;
    }

    private static Element firstChild(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element child = firstChild(parent, name);
        return child == null ? "" : child.getTextContent().trim();
    }

    private static long number(Element parent, String name) {
        String text = text(parent, name);
        return text.isEmpty() ? 0 : Long.parseLong(text);
    }
}
