/*
 * Stand-in for ExoPlayer's OkHttp extension (extension-okhttp, not served here): the factory the
 * audio service builds, handing each request on to OkHttp. Only what the app calls is here.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(final Call.Factory callFactory, final String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(final HttpDataSource.RequestProperties defaultRequestProperties) {
        return new OkHttpDataSource(defaultRequestProperties);
    }

    /** One GET per open, with a Range header for a partial read. */
    private final class OkHttpDataSource extends BaseDataSource implements HttpDataSource {
        private final HttpDataSource.RequestProperties requestProperties = new HttpDataSource.RequestProperties();
        private DataSpec dataSpec;
        private Response response;
        private InputStream stream;

        OkHttpDataSource(final HttpDataSource.RequestProperties defaults) {
            super(true);
            requestProperties.set(defaults.getSnapshot());
        }

        @Override
        public long open(final DataSpec spec) throws HttpDataSourceException {
            dataSpec = spec;
            transferInitializing(spec);
            // No "Accept-Encoding: identity" header is added, so OkHttp may ask for gzip and unzip
            // it transparently; ExoPlayer's OkHttpDataSource sends identity unless the spec sets
            // FLAG_ALLOW_GZIP.
            final Request.Builder request = new Request.Builder().url(spec.uri.toString());
            if (userAgent != null) {
                request.header("User-Agent", userAgent);
            }
            for (Map.Entry<String, String> header : requestProperties.getSnapshot().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            for (Map.Entry<String, String> header : spec.httpRequestHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            if (spec.position != 0 || spec.length != C.LENGTH_UNSET) {
                final String end = spec.length == C.LENGTH_UNSET ? "" : String.valueOf(spec.position + spec.length - 1);
                request.header("Range", "bytes=" + spec.position + "-" + end);
            }
            try {
                response = callFactory.newCall(request.build()).execute();
            } catch (IOException e) {
                throw HttpDataSourceException.createForIOException(e, spec, HttpDataSourceException.TYPE_OPEN);
            }
            if (!response.isSuccessful()) {
                final int code = response.code();
                final String message = response.message();
                final Map<String, List<String>> headers = response.headers().toMultimap();
                response.close();
                response = null;
                throw new InvalidResponseCodeException(code, message, null, headers, spec, new byte[0]);
            }
            stream = response.body().byteStream();
            try {
                // One skip call must cover the whole offset, though InputStream.skip may skip
                // fewer bytes before the end; ExoPlayer's version keeps reading until all are
                // skipped.
                if (response.code() == 200 && spec.position != 0 && stream.skip(spec.position) != spec.position) {
                    throw new IOException("Could not skip to " + spec.position);
                }
            } catch (IOException e) {
                close();
                throw HttpDataSourceException.createForIOException(e, spec, HttpDataSourceException.TYPE_OPEN);
            }
            transferStarted(spec);
            final long contentLength = response.body().contentLength();
            // After a 200 response the skipped bytes are not subtracted: position 100 with
            // Content-Length 1000 reports 1000, where ExoPlayer's version reports 900 left to
            // read.
            return spec.length != C.LENGTH_UNSET ? spec.length : (contentLength < 0 ? C.LENGTH_UNSET : contentLength);
        }

        @Override
        public int read(final byte[] buffer, final int offset, final int length) throws HttpDataSourceException {
            if (length == 0) {
                return 0;
            }
            try {
                // Reads are not capped at spec.length; ExoPlayer's version stops there when a 200
                // response sends more.
                final int read = stream.read(buffer, offset, length);
                if (read == -1) {
                    return C.RESULT_END_OF_INPUT;
                }
                bytesTransferred(read);
                return read;
            } catch (IOException e) {
                throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_READ);
            }
        }

        @Override
        public Uri getUri() {
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public void close() {
            if (response != null) {
                response.close();
                response = null;
                stream = null;
                transferEnded();
            }
        }

        @Override
        public void setRequestProperty(final String name, final String value) {
            requestProperties.set(name, value);
        }

        @Override
        public void clearRequestProperty(final String name) {
            requestProperties.remove(name);
        }

        @Override
        public void clearAllRequestProperties() {
            requestProperties.clear();
        }

        @Override
        public int getResponseCode() {
            return response == null ? -1 : response.code();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return response == null ? Collections.emptyMap() : response.headers().toMultimap();
        }
    }
}
