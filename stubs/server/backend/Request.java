// Stands in for the app's PHP backend: the request side of it, i.e. what PHP gives a script in
// $_GET/$_POST (form fields, "key[]" arrays), $_FILES (multipart file parts) and php://input (JSON).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One parsed request: query string, form fields, multipart parts or a JSON body. */
class Request {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** A file part of a multipart body. */
    static class FilePart {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        FilePart(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;
    private final Map<String, List<String>> fields = new HashMap<String, List<String>>();
    private final Map<String, FilePart> files = new HashMap<String, FilePart>();
    private JsonElement json;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, boundaryOf(type));
        } else if (lower.startsWith("application/json")) {
            String text = new String(body, UTF8).trim();
            if (text.length() > 0) {
                json = new JsonParser().parse(text);
            }
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, UTF8));
        }
    }

    /** The first value of a field, or "" when it was not sent. */
    String get(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    boolean has(String name) {
        return fields.containsKey(name);
    }

    /** Every value sent under name (a PHP "name[]" array), empty values left out. */
    List<String> all(String name) {
        List<String> out = new ArrayList<String>();
        List<String> values = fields.get(name);
        if (values != null) {
            for (String v : values) {
                if (v.trim().length() > 0) {
                    out.add(v.trim());
                }
            }
        }
        return out;
    }

    /** The first file part, whatever its field name. */
    FilePart file() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    FilePart file(String name) {
        return files.get(name);
    }

    JsonElement json() {
        return json;
    }

    private void add(String name, String value) {
        List<String> values = fields.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            fields.put(name, values);
        }
        values.add(value);
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            add(name, value);
        }
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return unquote(b);
            }
        }
        return "";
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(UTF8), headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = null;
            String fileName = null;
            String partType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lowerLine = line.toLowerCase(Locale.ROOT);
                if (lowerLine.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lowerLine.startsWith("content-type:")) {
                    partType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new FilePart(fileName, partType, content));
                } else {
                    add(name, textPart(new String(content, UTF8)));
                }
            }
            pos = next + 2;
        }
    }

    /** A text part may come plain or as a JSON string (Gson's converter): one pair of quotes goes. */
    private static String textPart(String text) {
        String t = text.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            try {
                return new JsonParser().parse(t).getAsString();
            } catch (RuntimeException e) {
                return t.substring(1, t.length() - 1);
            }
        }
        return text;
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(attr)) {
                return unquote(p.substring(eq + 1).trim());
            }
        }
        return null;
    }

    private static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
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
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
