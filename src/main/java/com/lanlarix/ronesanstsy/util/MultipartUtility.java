package com.lanlarix.ronesanstsy.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: add the fields, then finish() sends them and returns the response's lines.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    /**
     * The boundary must not appear inside any part; it is built from the current time.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream opens the connection, so every header must already be set.
        outputStream = connection.getOutputStream();
        // autoFlush is on, and each field is also flushed as soon as it is written.
        writer = new PrintWriter(new java.io.OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value == null ? "" : value).append(LINE_FEED);
        writer.flush();
    }

    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        // The closing boundary ends with "--"; the server needs it to know the last part is done.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer finishes the request body before the response is read.
        writer.close();
        try {
            int status = connection.getResponseCode();
            // getInputStream throws for statuses of 400 and above, so the error stream is read
            // instead.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("Server returned status: " + status);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
            }
            // An empty body counts as a failure even with status 200.
            if (response.isEmpty()) {
                throw new IOException("Server returned status: " + status);
            }
        } finally {
            // The connection is released whether reading succeeds or throws.
            connection.disconnect();
        }
        return response;
    }
}
