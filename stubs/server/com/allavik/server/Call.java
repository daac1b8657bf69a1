/* Stands in for the app's backend (see Backend): one parsed request. */
package com.allavik.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Form fields (url-encoded body, query string or multipart text parts), multipart file parts,
 * the path parameter of a "/{}" route, and the caller's session when the route needs one.
 */
final class Call {

    /** A business error: answered as HTTP 200 with this code in the envelope. */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    final String pathParam;
    final String authorization;
    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();
    State.Session session;
    State.Account account;

    private Call(String pathParam, String authorization) {
        this.pathParam = pathParam;
        this.authorization = authorization;
    }

    static Call read(HttpExchange exchange, String pathParam) throws IOException {
        Call call = new Call(pathParam, exchange.getRequestHeaders().getFirst("Authorization"));
        call.parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            call.parseForm(new String(body, StandardCharsets.ISO_8859_1));
        } else if (type != null && type.startsWith("multipart/")) {
            String boundary = parameter(type, "boundary");
            if (boundary != null) {
                call.parseMultipart(body, boundary);
            }
        }
        return call;
    }

    /** The field's value, or null when absent. */
    String field(String name) {
        return fields.get(name);
    }

    /** The field's value; absent or empty is INVALID_INPUT_ERROR (8). */
    String required(String name) throws ApiError {
        String value = fields.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(State.INVALID_INPUT);
        }
        return value;
    }

    int requiredInt(String name) throws ApiError {
        try {
            return Integer.parseInt(required(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(State.INVALID_INPUT);
        }
    }

    Part file(String name) {
        return files.get(name);
    }

    private void parseForm(String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int end = indexOf(body, next, start);
            int split = indexOf(body, headerEnd, start);
            if (end < 0 || split < 0 || split > end) {
                break;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = new byte[end - split - headerEnd.length];
            System.arraycopy(body, split + headerEnd.length, content, 0, content.length);
            String disposition = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line;
                }
            }
            if (disposition != null) {
                String name = parameter(disposition, "name");
                String filename = parameter(disposition, "filename");
                if (name != null && filename != null) {
                    files.put(name, new Part(filename, content));
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = end + 2;
        }
    }

    /** A header parameter such as boundary=..., name="...". */
    private static String parameter(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String value = p.substring(key.length() + 1);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
