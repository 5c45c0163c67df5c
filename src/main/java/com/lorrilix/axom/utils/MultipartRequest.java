/*
 * Builds the whole multipart body in memory on each getBody call: one text part per param, then
 * the file's bytes as part "file", then the closing boundary. getBodyContentType and getBody share
 * one boundary string, so the header and the body agree. When headers is null, Volley's default
 * headers are sent. Replies are decoded with the charset the response declares.
 */
package com.lorrilix.axom.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POST of a multipart/form-data body: each param as a form field and the file as part "file",
 * with the given headers. The reply body reaches the listener as a String.
 */
public class MultipartRequest extends Request<String> {

    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> mListener;
    private final File mFile;
    private final HashMap<String, String> mParams;
    private final Map<String, String> mHeaders;
    /**
     * Fixed once per request from the creation time. It must not occur inside any field value or
     * the file, or the server would split the body there.
     */
    private final String mBoundary = "----AxomBoundary" + System.currentTimeMillis();

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            File file, HashMap<String, String> params, Map<String, String> headers) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFile = file;
        mParams = params;
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    write(out, "--" + mBoundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            if (mFile != null) {
                String type = URLConnection.guessContentTypeFromName(mFile.getName());
                write(out, "--" + mBoundary + LINE_END
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + mFile.getName() + "\"" + LINE_END
                        + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END + LINE_END);
                // Copies the file 8 KB at a time, so the whole file ends up in memory. The finally
                // block closes the stream even when a read fails.
                InputStream in = new FileInputStream(mFile);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // Ends the file content before the closing delimiter. Without it, the boundary
                // would run on from the last file byte.
                write(out, LINE_END);
            }
            // The trailing "--" marks the last boundary. It is written even with no params and no
            // file, leaving a body of just this line.
            write(out, "--" + mBoundary + "--" + LINE_END);
        } catch (IOException e) {
            // Volley lets getBody throw only AuthFailureError, so an unreadable file is reported
            // wrapped in one.
            throw new AuthFailureError("Cannot read " + mFile, e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // Encodes part headers and values as UTF-8, matching the charset each text part declares.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // An unsupported charset name falls back to the platform default rather than failing
            // the request.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        // parseCacheHeaders lets Volley's cache follow the reply's cache headers.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener, a successful reply is simply dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
