/*
 * Builds and parses a 24-byte frame header and decodes hex-coded Unicode text. Both buildHeader
 * overloads store the body length plus 20 at bytes 0 to 3, low byte first, put the command byte at
 * index 4 and 2 at index 9; the three-argument form also stores a second length at bytes 20 to 23.
 * parseBodyLen and parseJsonLen read those two fields back in the same byte order, and
 * parseBodyLen subtracts the 20 that building added.
 */
package com.talledex.zjjk.cmd;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmdProtocol {

	/**
	 * 构建头信息
	 */
	public static byte[] buildHeader(byte cmd, int length) {
		byte[] header = new byte[24];

		// Example: length 100 gives 120, which is 0x78, so header[0] is 0x78 and bytes 1 to 3 stay
		// 0.
		int recvlen = length + 20;
		header[3] = (byte) (recvlen >>> 24 & 0xFF); // 低字节在前，高字节在后
		header[2] = (byte) (recvlen >>> 16 & 0xFF);
		header[1] = (byte) (recvlen >>> 8 & 0xFF);
		header[0] = (byte) (recvlen >>> 0 & 0xFF);

		header[4] = cmd;
		// Bytes not set here stay zero from array creation.
		header[9] = (byte) 2;
		return header;
	}

	// 带文件长度的头信息
	public static byte[] buildHeader(byte cmd, int length, int jpgLength) {
		byte[] header = new byte[24];

		int recvlen = length + 20;
		header[3] = (byte) (recvlen >>> 24 & 0xFF); // 低字节在前，高字节在后
		header[2] = (byte) (recvlen >>> 16 & 0xFF);
		header[1] = (byte) (recvlen >>> 8 & 0xFF);
		header[0] = (byte) (recvlen >>> 0 & 0xFF);

		// jpgLength is stored without the +20 offset, so parseJsonLen returns it unchanged.
		header[23] = (byte) (jpgLength >>> 24 & 0xFF); // 低字节在前，高字节在后
		header[22] = (byte) (jpgLength >>> 16 & 0xFF);
		header[21] = (byte) (jpgLength >>> 8 & 0xFF);
		header[20] = (byte) (jpgLength >>> 0 & 0xFF);

		header[4] = cmd;
		header[9] = (byte) 2;
		return header;
	}

	// 获取服务器返回信息里的data的内容的长度
	public static long parseBodyLen(byte[] header) {
		long len = 0;
		byte shift = 0;
		for (int i = 0; i < 4; i++) {
			// Byte i is weighted by 256 to the power i, so bytes 78 00 00 00 give 120 and a body
			// length of 100.
			len += ((header[i]) & 0xFF) << shift;
			shift += 8;
		}
		return len - 20;
	}

	// 获取头信息第20至23字节中记录的长度
	public static long parseJsonLen(byte[] header) {
		long len = 0;
		byte shift = 0;
		for (int i = 20; i < 24; i++) {
			len += ((header[i]) & 0xFF) << shift;
			shift += 8;
		}
		return len;
	}

	// 对unicode解码
	public static String unicodeToString(String str) {
		// Input is bare hex, four digits per character. Trailing digits past a multiple of 4 are
		// dropped, and so are non-hex groups: "0030003100320033" gives "0123".
		String result = "";
		int loop = str.length() / 4;
		for (int i = 0; i < loop; i++) {
			String temp = "\\u" + str.substring(i * 4, i * 4 + 4);
			Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
			Matcher m = p.matcher(temp);
			while (m.find()) {

				char ch = (char) Integer.parseInt(m.group(2), 16);
				temp = temp.replace(m.group(1), ch + "");
				result += temp;
			}
		}
		String result2 = result;
		loop = result.length() / 4;
		for (int i = 0; i < loop; i++) {
			String temp = "\\u" + result.substring(i * 4, i * 4 + 4);
			Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
			Matcher m = p.matcher(temp);
			while (m.find()) {

				char ch = (char) Integer.parseInt(m.group(2), 16);
				temp = temp.replace(m.group(1), ch + "");
				result2 += temp;
			}
		}
		return result;
	}
}
