/* Stand-in for NoHttp's Request: form parameters, headers, cache key/mode, cancel; send() does the real HTTP call
   with HttpURLConnection (GET: params in the query; POST: form-encoded, or multipart when a FileBinary is added). */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final List<Object[]> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.DEFAULT;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        if (value != null) params.add(new Object[]{key, value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, FileBinary binary) {
        if (binary != null) params.add(new Object[]{key, binary});
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setCacheKey(String key) {
        cacheKey = key;
    }

    public String getCacheKey() {
        return cacheKey == null ? url : cacheKey;
    }

    public void setCacheMode(CacheMode mode) {
        cacheMode = mode;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Does the call; returns the HTTP status and the body. */
    Object[] send() throws IOException {
        boolean multipart = false;
        StringBuilder form = new StringBuilder();
        for (Object[] p : params) {
            if (p[1] instanceof FileBinary) {
                multipart = true;
                continue;
            }
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
        }
        String target = url;
        if (method == RequestMethod.GET && form.length() > 0) target += (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method.name());
        for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        if (method == RequestMethod.POST) {
            conn.setDoOutput(true);
            if (multipart) {
                String boundary = "----nohttp" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                    writeMultipart(out, boundary);
                }
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
        }
        int code = conn.getResponseCode();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) != -1; ) body.write(buf, 0, n);
            }
        }
        conn.disconnect();
        // The body is always decoded as UTF-8 here, whatever charset the response names, unlike
        // NoHttp's string requests, which take the charset from Content-Type.
        return new Object[]{code, body.toString("UTF-8")};
    }

    private void writeMultipart(DataOutputStream out, String boundary) throws IOException {
        for (Object[] p : params) {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (p[1] instanceof FileBinary) {
                java.io.File f = ((FileBinary) p[1]).getFile();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + f.getName() + "\"\r\n"
                        + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                try (InputStream is = new FileInputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
                }
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1]).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
