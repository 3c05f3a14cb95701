/*
 * Uploads one file plus form fields as a multipart/form-data POST on a background thread, and
 * reports progress and the outcome to a listener. uploadFile checks that the file exists, then
 * toUploadFile writes each field part, the file part's header, the file bytes in 1 KB chunks and
 * the closing boundary, and reads the reply. The listener gets initUpload with the file size,
 * onUploadProcess after every chunk, and finally onUploadDone with a result code, so it must be
 * set before uploading. The shared instance and the last upload's duration live in static fields.
 */
package com.obvitra.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件(multipart/form-data)
 */
public class UploadUtil {
	public static final int UPLOAD_SUCCESS_CODE = 1;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;
	/**
	 * A random UUID fixed for the life of the process, used both in the Content-Type header and
	 * between the parts.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String LINE_END = "\r\n";
	private static UploadUtil uploadUtil;
	/**
	 * Seconds the last upload took, up to its response code; written by the upload thread.
	 */
	private static int requestTime = 0;
	private OnUploadProcessListener onUploadProcessListener;

	public static UploadUtil getInstance() {
		if (null == uploadUtil) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(String filePath, final String fileKey, final String RequestURL,
			final Map<String, String> param) {
		final File file = new File(filePath);
		// A missing file is reported on the caller's thread with code 2, and no request is made.
		if (!file.exists()) {
			onUploadProcessListener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		// The network work runs on a new thread, so every callback except the missing-file one
		// arrives off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, RequestURL, param);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String RequestURL, Map<String, String> param) {
		long requestStart = System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(RequestURL).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			// Each field becomes one part: for userid=7 that is --BOUNDARY and CRLF, a
			// Content-Disposition line naming userid, a blank line, then 7 and CRLF.
			for (Map.Entry<String, String> entry : param.entrySet()) {
				sb.append("--").append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
						.append(LINE_END).append(LINE_END);
				sb.append(entry.getValue()).append(LINE_END);
			}
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			// Headers and field values are encoded as UTF-8, so non-ASCII names and values go out
			// as UTF-8 bytes.
			dos.write(sb.toString().getBytes("UTF-8"));

			// The file length is cast to int, and this first callback comes before any file bytes
			// are sent.
			onUploadProcessListener.initUpload((int) file.length());
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len = 0;
			int curLen = 0;
			// curLen is the running total, so a 2500-byte file reports 1024, 2048 and then 2500.
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				onUploadProcessListener.onUploadProcess(curLen);
			}
			is.close();
			// The leading CRLF ends the file's bytes, and the --BOUNDARY-- delimiter closes the
			// body.
			dos.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			dos.flush();

			int res = conn.getResponseCode();
			// Whole seconds, measured once the response code arrives, so sending time and the
			// server's wait count but reading the body does not; 2600 ms becomes 2.
			requestTime = (int) ((System.currentTimeMillis() - requestStart) / 1000);
			// Only 200 counts as success, and its body, read fully and decoded as UTF-8, becomes
			// the message; any other status gives code 3 with the status in the text.
			if (res == 200) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while ((len = input.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				input.close();
				onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE, out.toString("UTF-8"));
			} else {
				onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
			}
		} catch (IOException e) {
			// Connection and stream failures also give code 3, with the exception's message.
			onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		}
	}

	/** 上一次上传用的秒数 */
	public static int getRequestTime() {
		return requestTime;
	}

	public static interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
