package com.talledex.zjjk.standin;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend server: software update. 0x23 tells whether the held
 * package (version 1.3) is newer than the client's "ver"; 0x24 sends it. The held package is
 * placeholder bytes (64 KB, made in memory from its version), named HealthSensor.apk.
 */
public class SoftwareCommands {

	public static final String APK_NAME = "HealthSensor.apk";
	public static final int APK_SIZE = 64 * 1024;
	/** Version "main.sub" of the held package. */
	public static final String APK_VERSION = "1.3";

	private byte[] apk;

	public static void addTo(StandInServer server) {
		final SoftwareCommands c = new SoftwareCommands();
		server.register(0x23, c::version);
		server.register(0x24, c::download);
	}

	/** 0x23: flag 1 with mainversion/subversion/instruction only when the held version is newer. */
	JSONObject version(User u, JSONObject req) throws Exception {
		if (req.optInt("ptype", 1) != 1) {
			return StandInServer.fail("没有该类型的软件");
		}
		int[] held = parse(APK_VERSION);
		int[] client = parse(req.optString("ver", ""));
		boolean newer = held[0] > client[0] || held[0] == client[0] && held[1] > client[1];
		if (!newer) {
			return StandInServer.fail("已是最新版本");
		}
		JSONObject r = StandInServer.ok("有新版本");
		r.put("mainversion", held[0]);
		r.put("subversion", held[1]);
		r.put("instruction", "发现新版本 V" + held[0] + "." + held[1] + "<br><tab>" + APK_NAME + "，"
				+ APK_SIZE / 1024 + " KB<br>确定要更新吗？");
		return r;
	}

	/** 0x24: the held package after {"flag":1} (put by the dispatch). */
	JSONObject download(User u, JSONObject req) throws Exception {
		if (req.optInt("ptype", 1) != 1) {
			return StandInServer.fail("没有该类型的软件");
		}
		return new StandInServer.FileReply(apk());
	}

	/** "main.sub" as {main, sub}; text that does not parse counts as 0.0. */
	static int[] parse(String version) {
		String[] parts = version.trim().split("\\.");
		int[] v = new int[2];
		try {
			v[0] = Integer.parseInt(parts[0]);
			v[1] = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		} catch (NumberFormatException e) {
			return new int[2];
		}
		return v;
	}

	/** Placeholder package bytes: a text line naming the version, then bytes seeded by it. */
	private byte[] apk() {
		if (apk == null) {
			apk = new byte[APK_SIZE];
			new Random(APK_VERSION.hashCode()).nextBytes(apk);
			byte[] head = ("placeholder " + APK_NAME + " version " + APK_VERSION + "\n")
					.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(head, 0, apk, 0, head.length);
		}
		return apk;
	}
}
