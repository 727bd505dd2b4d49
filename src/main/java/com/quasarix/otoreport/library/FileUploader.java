/*
 * upload gathers the 16 request fields, then starts one thread that sends the files one after
 * another through send. Each file goes in a separate request, and its answer is kept at the file's
 * index. When all files have been sent, the thread posts onResponse with those answers to the main
 * thread; an empty array of files gives an empty array of answers. The first IOException stops the
 * remaining files and posts onError instead. Inside send, every change in the whole-number percent
 * of the current file is posted as onProgress with the file's zero-based index.
 */
package com.quasarix.otoreport.library;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Multipart uploads to the app's server: one POST per file with all the fields, off the main
 * thread; the listener hears on the main thread.
 */
public class FileUploader {

    public interface UploadListener {
        void onResponse(String[] responses);

        void onProgress(int currentFile, int percent, int totalFiles);

        void onError();
    }

    public void upload(String url, String action, String idMember, String key, String regId, String cellId, String lac,
                       String mcc, String netCode, String caseFoto, String inputValue, String appName, String appVersion,
                       String appType, String version1, String version2, String version3, String fileField, File[] files,
                       UploadListener listener) {
        // The keys are the field names the server reads. LinkedHashMap keeps this insertion order,
        // so every request lists the parts in the same order.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("D0001", action);
        fields.put("1001", idMember);
        fields.put("1011", key);
        fields.put("1111", regId);
        fields.put("2020", cellId);
        fields.put("2121", lac);
        fields.put("2222", mcc);
        fields.put("1212", netCode);
        fields.put("0101", caseFoto);
        fields.put("0110", inputValue);
        fields.put("N1001", appName);
        fields.put("N1002", appVersion);
        fields.put("N1003", appType);
        fields.put("V1001", version1);
        fields.put("V1002", version2);
        fields.put("V1003", version3);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Slot i receives the answer to files[i], whatever each answer holds.
            String[] responses = new String[files.length];
            try {
                for (int i = 0; i < files.length; i++) {
                    responses[i] = send(url, fields, fileField, files[i], i, files.length, listener, main);
                }
                main.post(() -> listener.onResponse(responses));
            } catch (IOException e) {
                main.post(listener::onError);
            }
        }).start();
    }

    private String send(String url, Map<String, String> fields, String fileField, File file, int index, int total,
                        UploadListener listener, Handler main) throws IOException {
        // nanoTime makes each request's boundary different from the previous one.
        String boundary = "otoreport" + System.nanoTime();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Chunked streaming sends the body as it is written, so the file isn't buffered in memory
        // and its length needn't be known beforehand.
        conn.setChunkedStreamingMode(8192);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field.getKey())
                        .append("\"\r\n\r\n").append(field.getValue() == null ? "" : field.getValue()).append("\r\n");
            }
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
                    .append("\"; filename=\"").append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            // The floor of 1 prevents division by zero; an empty file reads no bytes, so it
            // reports no progress at all.
            long length = Math.max(file.length(), 1);
            long sent = 0;
            int shown = -1;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                sent += n;
                // For a 20000-byte file read in 8192-byte blocks, the running totals 8192, 16384
                // and 20000 give 40, 81 and 100, and each is posted once.
                int percent = (int) (sent * 100 / length);
                if (percent != shown) {
                    shown = percent;
                    // percent is a fresh local on each pass, so each posted lambda keeps its own
                    // value.
                    main.post(() -> listener.onProgress(index, percent, total));
                }
            }
            // The leading CRLF ends the file's bytes, and the trailing "--" closes the multipart
            // body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The status is read only after the body stream is closed. A status other than 200 throws,
        // which ends the whole batch through upload's catch.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("upload answered " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            return ApiClient.readAll(in);
        }
    }
}
