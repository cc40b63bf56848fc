package app.http;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The server device's HTTP layer over NanoHTTPD: a request read through IHTTPSession and a response
 * with the handlers' status names. ResponseException is NanoHTTPD's own.
 */
public abstract class HttpProtocol extends NanoHTTPD {

    protected HttpProtocol(int port) {
        super(port);
    }

    public static class HttpRequest {
        private final IHTTPSession session;
        private final String query;
        private Map<String, String> body;

        /**
         * NanoHTTPD keeps the last query string on a kept-alive connection, so it is taken only
         * when this request's URI carried parameters.
         */
        public HttpRequest(IHTTPSession session) {
            this.session = session;
            this.query = session.getParameters().isEmpty() ? null : session.getQueryParameterString();
        }

        /**
         * Puts the request body into params (a raw body under "postData"). The body is read once;
         * later calls give the same values.
         */
        public void getParams(Map<String, String> params) throws IOException, ResponseException {
            if (body == null) {
                Map<String, String> parsed = new HashMap<>();
                session.parseBody(parsed);
                body = parsed;
            }
            params.putAll(body);
        }

        public String getUri() {
            return session.getUri();
        }

        public String getQuery() {
            return query;
        }

        public InputStream getInputStream() {
            return session.getInputStream();
        }

        /**
         * Segment of the path split on "/", upper case: in /api/OrderAPI/PostOrder index 2 is
         * "ORDERAPI" and 3 is "POSTORDER". A missing segment gives "".
         */
        public String getPathSegment(int index) {
            String uri = session.getUri();
            if (uri == null) return "";
            String[] segments = uri.split("/");
            if (index < 0 || index >= segments.length) return "";
            return segments[index].toUpperCase(Locale.ROOT);
        }
    }

    public static class HttpResponse extends Response {

        public enum HttpStatus implements Response.IStatus {
            ACCEPTED(Status.ACCEPTED),
            NO_CONTENT(Status.NO_CONTENT),
            PARTIAL_CONTENT(Status.PARTIAL_CONTENT),
            BAD_REQUEST(Status.BAD_REQUEST),
            NOT_FOUND(Status.NOT_FOUND),
            METHOD_NOT_ALLOWED(Status.METHOD_NOT_ALLOWED),
            INTERNAL_ERROR(Status.INTERNAL_ERROR);

            private final Status status;

            HttpStatus(Status status) {
                this.status = status;
            }

            @Override
            public String getDescription() {
                return status.getDescription();
            }

            @Override
            public int getRequestStatus() {
                return status.getRequestStatus();
            }
        }

        /** Stream body of unknown length, sent chunked. */
        public HttpResponse(HttpStatus status, String mimeType, InputStream data) {
            super(status, mimeType, data, -1);
        }

        /** Text body in UTF-8; a 204 carries no body. */
        public HttpResponse(HttpStatus status, String mimeType, String text) {
            this(status, new ContentType(mimeType).tryUTF8().getContentTypeHeader(),
                    (text == null || status == HttpStatus.NO_CONTENT) ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
        }

        private HttpResponse(HttpStatus status, String mimeType, byte[] bytes) {
            super(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
        }

        /**
         * A cached JSON answer, stamped with the time it was cached.
         */
        public static HttpResponse create(String response, Long cacheTime) {
            HttpResponse cached = new HttpResponse(HttpStatus.ACCEPTED, "application/json", response);
            cached.addHeader("Timestamp", String.valueOf(cacheTime));
            return cached;
        }
    }
}
