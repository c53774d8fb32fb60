/*
 * Fetches URLs over HttpURLConnection, either reading the response as text or saving it to a file
 * through FileUtil. Each request overwrites the url field, so it holds only the most recent
 * address.
 */
package com.talledex.zjjk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoDownload {
	private URL url = null;

	/**
	 * Lines are appended without their line breaks, since readLine strips them. Any failure stops
	 * reading and returns the text gathered so far, which may be empty.
	 */
	public String download(String video_url) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(video_url);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (Exception e) {
			}
		}
		return sb.toString();
	}

	/**
	 * 下载资源文件
	 * 
	 * @param uriPath
	 * @param saveSdPath
	 * @param fileName
	 * @return -1:文件下不成功;0:下载失败;1:下载完成2:文件已经存在,无需下载
	 */
	public int downFile(String uriPath, String saveSdPath, String fileName) {
		int resultStatus = 1;
		InputStream inputStream = null;
		try {
			FileUtil fileUtil = new FileUtil();
			if (AlarmUtil.fileExists(saveSdPath + fileName)) {
				resultStatus = 2;
				return resultStatus;
			}else{
				inputStream = getInputStreamFromUrl(uriPath);
				File resultFile = fileUtil.write2SDFromInput(saveSdPath, fileName, inputStream);
				if (resultFile == null) {
					resultStatus = -1;
					return resultStatus;
				}
			}
		} catch (Exception e) {
			// Any exception while opening or writing, including a malformed URL, yields 0. The
			// finally block closes the stream on every exit.
			resultStatus = 0;
		} finally {
			try {
				inputStream.close();
			} catch (Exception e2) {
			}
		}
		return resultStatus;
	}

	/**
	 * 根据url获取输入流
	 * 
	 * @param urlPath
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public InputStream getInputStreamFromUrl(String urlPath) throws MalformedURLException, IOException {
		// The connection is never disconnected here; the caller owns the returned stream and must
		// close it, as downFile does.
		url = new URL(urlPath);
		HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
		return urlCon.getInputStream();
	}
}
