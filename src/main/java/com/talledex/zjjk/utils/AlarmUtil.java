/*
 * Groups static helpers for alarms: repeat-day labels, a time offset, releasing media objects,
 * vibration, zipping a recording into one entry and unzipping it, and simple file checks. The zip
 * helpers swallow every exception and signal failure only through their return value.
 */
package com.talledex.zjjk.utils;

import android.app.Activity;
import android.app.Service;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Vibrator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * @Description 闹钟工具类
 */
public class AlarmUtil {

	public static final String[] repeats;
	static {
		// The index is the digit code: 0 is every day, 1 to 7 are Sunday to Saturday, and 8 is
		// once.
		repeats = new String[] { "每天", "周日", "周一", "周二", "周三", "周四", "周五",
				"周六", "一次" };
	}

	/**
	 * 获得延时时间
	 * 
	 * @param delay
	 *            秒
	 * @return 当前时间+delay秒
	 */
	public static Calendar getTimeAfterInSecs(int delay) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, delay);
		return cal;
	}

	/**
	 * @description 关闭媒体播放
	 * @param mp
	 */
	public static void killMediaPlayer(MediaPlayer mp) {
		if (mp != null) {
			try {
				mp.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @description 关闭媒体录制
	 * @param mp
	 */
	public static void killMediaRecorder(MediaRecorder mp) {
		if (mp != null) {
			try {
				mp.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @param str字符串
	 * @return 转换格式如：16->周日周五
	 */
	public static String transformToWeek(String str) {
		String repeat = new String(str);
		for (int i = 0; i < repeats.length; i++) {
			// Each digit is swapped for its label, so 16 becomes Sunday then Friday; labels
			// contain no digits, so later passes never touch earlier replacements.
			repeat = repeat.replace(String.valueOf(i), repeats[i]);
		}
		return repeat;

	}

	public static void setRepeatSelected(String[] indexes,
			boolean[] checkedBool, String[] weeks, String[] checkedName,
			String[] checkedNum) {
		for (int i = 0; i < indexes.length; i++) {
			int index = Integer.parseInt(indexes[i]);
			// Code 8 (once) is skipped, so the arrays need only indexes 0 to 7; a non-numeric
			// entry throws NumberFormatException.
			if (index == 8)
				continue;
			checkedBool[index] = true;
			checkedName[index] = weeks[index];
			checkedNum[index] = String.valueOf(index);
		}
	}

	/**
	 * 振动多少毫秒
	 * 
	 * @param activity
	 * @param milliseconds
	 */
	public static void vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 设定振动模式
	 * 
	 * @param activity
	 * @param pattern
	 *            振动形式
	 * @param isRepeat
	 * 
	 */
	public static void vibrate(Activity activity, long[] pattern,
			boolean isRepeat) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Service.VIBRATOR_SERVICE);
		// Android repeats the pattern from index 1 when asked, or plays it once with -1.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static String compressionSingleFile(String filePath) {
		String rc = null;
		ZipOutputStream os = null;
		InputStream is = null;
		// The archive goes to AppUtil.RECORDING_PATH, named audio plus the current milliseconds,
		// with a single entry audio.3gpp; the full path is returned, or null on any failure.
		String fileName = "audio" + System.currentTimeMillis() + ".zip";
		try {
			os = new ZipOutputStream(new FileOutputStream(
					AppUtil.RECORDING_PATH + fileName));
			ZipEntry zipEntry = new ZipEntry("audio.3gpp");
			os.setComment("audioFile");
			os.putNextEntry(zipEntry);
			is = new FileInputStream(filePath);
			while (true) {
				int data = is.read();
				if (data == -1)
					break;
				os.write(data);
			}
			os.flush();
			rc = AppUtil.RECORDING_PATH + fileName;
		} catch (Exception e) {
		} finally {
			try {
				// is is still null if opening the output failed, and the resulting exception is
				// caught.
				is.close();
			} catch (Exception e2) {
			}
			try {
				os.close();
			} catch (Exception e2) {

			}
		}
		return rc;
	}

	public static boolean extractFile(String zipFileName, String uncompressedfileName) {
		boolean rc = false;
		ZipInputStream zipinputstream = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			File file = new File(zipFileName);
			ZipFile zipFile = new ZipFile(file);
			zipinputstream = new ZipInputStream(new FileInputStream(file));
			ZipEntry zipentry;
			while ((zipentry = zipinputstream.getNextEntry()) != null) {
				// Every entry is written to the same output file, so with several entries the last
				// one's bytes remain.
				File unzip = new File(uncompressedfileName);
				// A name with no parent directory gives null here; the exception is caught and the
				// method returns false.
				if (!unzip.getParentFile().exists())
					unzip.getParentFile().mkdirs();
				os = new FileOutputStream(unzip);
				is = zipFile.getInputStream(zipentry);
				while (true) {
					int data = is.read();
					if (data == -1)
						break;
					os.write(data);
				}
			}
			// Reached only when every entry copied without an exception.
			rc = true;
		} catch (Exception e) {
		} finally {
			try {
				zipinputstream.close();
			} catch (Exception e2) {
			}
			// A stream never opened is null here, like zipinputstream above.
			try {
				os.close();
			} catch (Exception e) {
			}
			try {
				is.close();
			} catch (Exception e) {

			}
		}
		return rc;
	}

	public static boolean delFile(String filePath) {
		boolean isOk = false;
		File file = new File(filePath);
		// Returns false both when the file is absent and when deletion fails.
		if (file.exists())
			isOk = file.delete();
		return isOk;
	}

	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
}
