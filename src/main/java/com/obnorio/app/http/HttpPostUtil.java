/*
 * Builds the whole multipart body in memory: one part per text field, then one file part per
 * pictures entry, then the closing boundary. It then posts the body using Communicator's
 * connection and cookie helpers.
 */
package com.obnorio.app.http;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传（银行卡修改的证明图片），cookie处理与Communicator相同。
 */
public class HttpPostUtil {

	/**
	 * @param params   文本字段
	 * @param files    与pictures对应的文件（pictures里已有路径）
	 * @param pictures 字段名 -> 文件路径，逐个作为文件上传
	 * @param pics     字段名 -> 图片；该字段的文件是空的占位文件时，上传这张图片（JPEG）
	 * @return 应答正文
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files,
			Map<String, String> pictures, Map<String, Bitmap> pics) throws Exception {
		// A random 32-hex-digit suffix makes it unlikely that the boundary occurs inside a file's
		// bytes.
		String boundary = "----obnorio" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
				// Each value must be non-null, since getBytes is called on it directly.
				body.write(entry.getValue().getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		if (pictures != null) {
			for (Map.Entry<String, String> entry : pictures.entrySet()) {
				String name = entry.getKey();
				File file = new File(entry.getValue());
				Bitmap bitmap = pics == null ? null : pics.get(name);
				byte[] data;
				String type;
				// File.length() is also 0 for a path that doesn't exist, so a missing file with a
				// bitmap in pics still uploads that bitmap. Without a bitmap, FileInputStream
				// throws for a missing file.
				if (bitmap != null && file.length() == 0) {
					// 占位文件：上传图库返回的图片
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					data = bos.toByteArray();
					type = "image/jpeg";
				} else {
					data = Communicator.readAll(new FileInputStream(file));
					// Guessed from the extension, so "card.png" gives image/png; unknown
					// extensions fall back to application/octet-stream.
					type = URLConnection.guessContentTypeFromName(file.getName());
					if (type == null) {
						type = "application/octet-stream";
					}
				}
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type
						+ "\r\n\r\n").getBytes("UTF-8"));
				body.write(data);
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The boundary followed by two dashes marks the end of the body.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));

		HttpURLConnection conn = Communicator.openPost(url);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		return new String(Communicator.readBody(conn), "UTF-8");
	}

}
