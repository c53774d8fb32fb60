package com.talledex.zjjk.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Part of the stand-in for the app's backend server: its HTTP side on 127.0.0.1. It serves the
 * daily picture (/daily/yyyyMMdd.png, a solid-colour PNG whose colour follows the date), the
 * per-user report pages (/report/tcm and /report/appraise, ?imei=...) and, for any path ending in
 * .mp4, placeholder video bytes - also for absolute-URI requests sent to it as an HTTP proxy.
 * Further routes are added by path prefix.
 */
public class StandInHttp {

	public static final String DAILY_PREFIX = "/daily/";
	public static final String REPORT_PREFIX = "/report/";

	private final StandInServer server;
	private final int configuredPort;
	private final Map<String, HttpHandler> routes = new LinkedHashMap<String, HttpHandler>();
	private HttpServer http;
	private ExecutorService pool;

	StandInHttp(StandInServer server, int port) {
		this.server = server;
		this.configuredPort = port;
		addRoute(DAILY_PREFIX, this::daily);
		addRoute(REPORT_PREFIX, this::report);
	}

	public synchronized void addRoute(String prefix, HttpHandler handler) {
		routes.put(prefix, handler);
	}

	/** The bound port while running, else the configured one. */
	public synchronized int port() {
		return http != null ? http.getAddress().getPort() : configuredPort;
	}

	synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST),
				configuredPort), 0);
		h.createContext("/", this::dispatch);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		h.setExecutor(pool);
		h.start();
		http = h;
	}

	synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
			pool.shutdownNow();
			pool = null;
		}
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			HttpHandler target = null;
			synchronized (this) {
				for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
					if (path != null && path.startsWith(e.getKey())) {
						target = e.getValue();
					}
				}
			}
			if (target != null) {
				target.handle(ex);
			} else if (path != null && path.endsWith(".mp4")) {
				send(ex, 200, "video/mp4", placeholderVideo(path));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Sends a whole response; a HEAD request gets the headers only. */
	public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** The value of name in the query of the request, or "" when absent. */
	public static String query(HttpExchange ex, String name) throws UnsupportedEncodingException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				if (URLDecoder.decode(key, "UTF-8").equals(name)) {
					return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return "";
	}

	private void daily(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(DAILY_PREFIX.length());
		long day;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setLenient(false);
			if (!name.matches("\\d{8}\\.png")) {
				throw new ParseException(name, 0);
			}
			day = TimeUnit.MILLISECONDS.toDays(f.parse(name.substring(0, 8)).getTime() + 12 * 3600000L);
		} catch (ParseException e) {
			send(ex, 404, "text/plain; charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// hue walks 47 degrees a day, so neighbouring days look different
		int[] rgb = hsvToRgb((day * 47) % 360, 0.55, 0.85);
		send(ex, 200, "image/png", solidPng(320, 160, rgb[0], rgb[1], rgb[2]));
	}

	private void report(HttpExchange ex) throws IOException {
		String kind = ex.getRequestURI().getPath().substring(REPORT_PREFIX.length());
		String imei = query(ex, "imei");
		String title;
		String text;
		if (!kind.equals("tcm") && !kind.equals("appraise")) {
			send(ex, 404, "text/plain; charset=utf-8", "no such report".getBytes(StandardCharsets.UTF_8));
			return;
		}
		synchronized (server) {
			User u = server.findUser(imei);
			title = kind.equals("tcm") ? "中医体质报告" : "健康评估报告";
			if (u == null || !u.registered) {
				text = "没有该用户。 Unknown user.";
			} else {
				String report = SurveyCommands.report(u, kind.equals("tcm"));
				text = (u.nickname.isEmpty() ? "" : u.nickname + "：")
						+ (report != null ? report : "还没有答卷，完成问卷后这里会显示报告。 No answers yet.");
			}
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
				+ "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(text)
				+ "</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A minimal MP4: an ftyp box, then a free box holding the path and filler up to 8 KB. */
	static byte[] placeholderVideo(String path) {
		byte[] b = new byte[8192];
		int at = 0;
		at = box(b, at, 24, "ftyp");
		at = ascii(b, at, "isom");
		at += 4; // minor version 0
		at = ascii(b, at, "isom");
		at = ascii(b, at, "mp41");
		at = box(b, at, b.length - at, "free");
		byte[] name = path.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(name, 0, b, at, Math.min(name.length, b.length - at));
		return b;
	}

	private static int box(byte[] b, int at, int size, String type) {
		putInt(b, at, size);
		return ascii(b, at + 4, type);
	}

	private static int ascii(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
		return at + s.length();
	}

	static int[] hsvToRgb(double hue, double sat, double val) {
		double c = val * sat;
		double x = c * (1 - Math.abs((hue / 60) % 2 - 1));
		double m = val - c;
		double[] p;
		if (hue < 60) {
			p = new double[] { c, x, 0 };
		} else if (hue < 120) {
			p = new double[] { x, c, 0 };
		} else if (hue < 180) {
			p = new double[] { 0, c, x };
		} else if (hue < 240) {
			p = new double[] { 0, x, c };
		} else if (hue < 300) {
			p = new double[] { x, 0, c };
		} else {
			p = new double[] { c, 0, x };
		}
		return new int[] { (int) Math.round((p[0] + m) * 255), (int) Math.round((p[1] + m) * 255),
				(int) Math.round((p[2] + m) * 255) };
	}

	/** A width x height PNG of one RGB colour (8-bit truecolour, no interlace). */
	static byte[] solidPng(int width, int height, int r, int g, int b) {
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0, at = 0; y < height; y++) {
			raw[at++] = 0; // filter: none
			for (int x = 0; x < width; x++) {
				raw[at++] = (byte) r;
				raw[at++] = (byte) g;
				raw[at++] = (byte) b;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		d.end();

		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, width);
		putInt(ihdr, 4, height);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type: RGB
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' }, 0, 8);
		chunk(png, "IHDR", ihdr);
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] head = new byte[8];
		putInt(head, 0, data.length);
		ascii(head, 4, type);
		CRC32 crc = new CRC32();
		crc.update(head, 4, 4);
		crc.update(data, 0, data.length);
		byte[] tail = new byte[4];
		putInt(tail, 0, (int) crc.getValue());
		out.write(head, 0, 8);
		out.write(data, 0, data.length);
		out.write(tail, 0, 4);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}
