package com.talledex.zjjk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * 把输入流写到dir+fileName，失败时删掉写了一半的文件并返回null
	 */
	public File write2SDFromInput(String dir, String fileName, InputStream in) {
		File file = new File(dir + fileName);
		try {
			new File(dir).mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
			return file;
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}
}
