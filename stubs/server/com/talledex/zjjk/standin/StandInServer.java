package com.talledex.zjjk.standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (not available anywhere). It speaks the app's wire
 * protocol on 127.0.0.1: one command per TCP connection, a 24-byte header and a UTF-8 JSON body in
 * each direction, then the connection closes. Header: bytes 0-3 little-endian body length + 20,
 * byte 4 the command code (echoed in the reply), byte 9 = 2, bytes 20-23 little-endian length of a
 * file that follows the JSON body (0 when there is none).
 *
 * Users are kept in memory, keyed by the "imei" every request carries, for as long as the server
 * runs. Commands are served by {@link Handler}s registered per code; a code with no handler gets
 * {"flag":0,"msg":"unsupported"}. An embedded HTTP side ({@link StandInHttp}) serves pictures,
 * report pages and placeholder videos.
 */
public class StandInServer {

	public static final int DEFAULT_TEXT_PORT = 8800;
	public static final int DEFAULT_BINARY_PORT = 8801;
	public static final int DEFAULT_HTTP_PORT = 8802;
	public static final String HOST = "127.0.0.1";

	/** Serves one command. user is the record of the request's imei (created on first contact). */
	public interface Handler {
		JSONObject handle(User user, JSONObject req) throws Exception;
	}

	/** A reply whose JSON body is followed by a file (header bytes 20-23 give its length). */
	public static class FileReply extends JSONObject {
		public final byte[] file;

		public FileReply(byte[] file) {
			this.file = file;
		}
	}

	private final int[] tcpPorts;
	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final StandInHttp http;
	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private final List<Thread> acceptors = new ArrayList<Thread>();
	private volatile ExecutorService workers;

	public StandInServer() {
		this(DEFAULT_TEXT_PORT, DEFAULT_BINARY_PORT, DEFAULT_HTTP_PORT);
	}

	public StandInServer(int textPort, int binaryPort, int httpPort) {
		tcpPorts = new int[] { textPort, binaryPort };
		http = new StandInHttp(this, httpPort);
		UserCommands.addTo(this);
		SoftwareCommands.addTo(this);
		ForumCommands.addTo(this);
		VipCommands.addTo(this);
		SurveyCommands.addTo(this);
		MenuCommands.addTo(this);
		LevelCommands.addTo(this);
		SportCommands.addTo(this);
	}

	/** Adds or replaces the handler of a command code. */
	public synchronized void register(int code, Handler handler) {
		handlers.put(code & 0xFF, handler);
	}

	/** Adds an HTTP route: every path starting with prefix goes to handler. */
	public void addHttpRoute(String prefix, com.sun.net.httpserver.HttpHandler handler) {
		http.addRoute(prefix, handler);
	}

	/** Base URL of the HTTP side, without a trailing slash, e.g. http://127.0.0.1:8802 */
	public String httpBase() {
		return "http://" + HOST + ":" + http.port();
	}

	/** The user record of imei, created on first use. Call with the server's lock held. */
	public synchronized User user(String imei) {
		User u = users.get(imei);
		if (u == null) {
			u = new User(imei);
			users.put(imei, u);
		}
		return u;
	}

	/** The user with that imei, or null. */
	public synchronized User findUser(String imei) {
		return users.get(imei);
	}

	/** A snapshot of all user records. */
	public synchronized List<User> allUsers() {
		return new ArrayList<User>(users.values());
	}

	/** Current time in ms; every handler takes "now" from here. */
	public long now() {
		return System.currentTimeMillis();
	}

	/** The local day of time as yyyyMMdd, the form the app sends and stores days in. */
	public static String day(long time) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
	}

	public synchronized void start() throws IOException {
		if (workers != null) {
			return;
		}
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-worker");
			t.setDaemon(true);
			return t;
		});
		try {
			for (int port : tcpPorts) {
				ServerSocket ss = new ServerSocket();
				ss.setReuseAddress(true);
				ss.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
				sockets.add(ss);
				Thread t = new Thread(() -> acceptLoop(ss), "standin-accept-" + port);
				t.setDaemon(true);
				t.start();
				acceptors.add(t);
			}
			http.start();
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	public synchronized void stop() {
		for (ServerSocket ss : sockets) {
			try {
				ss.close();
			} catch (IOException e) {
				// already closed
			}
		}
		sockets.clear();
		// a socket closed while a thread waits in accept() is released only when that thread
		// leaves it; wait for that so the ports can be bound again at once
		for (Thread t : acceptors) {
			try {
				t.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		acceptors.clear();
		http.stop();
		if (workers != null) {
			workers.shutdownNow();
			workers = null;
		}
	}

	private void acceptLoop(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				final Socket s = ss.accept();
				ExecutorService w = workers;
				if (w == null) {
					s.close();
					return;
				}
				w.execute(() -> serve(s));
			} catch (SocketException e) {
				return; // closed by stop()
			} catch (Exception e) {
				System.out.println("standin: accept failed: " + e);
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			byte[] header = readFully(in, 24);
			int code = header[4] & 0xFF;
			long bodyLen = readLE(header, 0) - 20;
			long fileLen = readLE(header, 20);
			if (bodyLen < 0 || bodyLen > 16 * 1024 * 1024 || fileLen > 64 * 1024 * 1024) {
				throw new IOException("bad header");
			}
			String body = new String(readFully(in, (int) bodyLen), StandardCharsets.UTF_8);
			readFully(in, (int) fileLen); // no command takes an upload; drain it
			JSONObject reply = dispatch(code, body);
			byte[] file = reply instanceof FileReply ? ((FileReply) reply).file : new byte[0];
			byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
			OutputStream out = s.getOutputStream();
			out.write(header(code, json.length, file.length));
			out.write(json);
			out.write(file);
			out.flush();
			System.out.println(String.format("standin 0x%02X flag=%d%s", code, reply.optInt("flag"),
					reply.optInt("flag") == 1 ? "" : " " + reply.optString("msg")));
		} catch (Exception e) {
			System.out.println("standin: connection failed: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/** Runs the handler of code on the JSON text body; never throws. */
	JSONObject dispatch(int code, String body) {
		JSONObject req;
		try {
			req = new JSONObject(body);
		} catch (Exception e) {
			return fail("bad request: body is not JSON");
		}
		synchronized (this) {
			Handler h = handlers.get(code);
			if (h == null) {
				return fail("unsupported");
			}
			try {
				JSONObject reply = h.handle(user(req.optString("imei", "")), req);
				if (!reply.has("flag")) {
					reply.put("flag", 1);
				}
				if (!reply.has("msg")) {
					reply.put("msg", reply.optInt("flag") == 1 ? "ok" : "failed");
				}
				return reply;
			} catch (Exception e) {
				return fail("server error: " + e);
			}
		}
	}

	/** {"flag":1,"msg":msg} */
	public static JSONObject ok(String msg) {
		try {
			return new JSONObject().put("flag", 1).put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"flag":0,"msg":msg} */
	public static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("flag", 0).put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] header(int code, int bodyLen, int fileLen) {
		byte[] h = new byte[24];
		writeLE(h, 0, bodyLen + 20);
		h[4] = (byte) code;
		h[9] = 2;
		writeLE(h, 20, fileLen);
		return h;
	}

	static void writeLE(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >>> (8 * i));
		}
	}

	static long readLE(byte[] b, int at) {
		long v = 0;
		for (int i = 0; i < 4; i++) {
			v |= (long) (b[at + i] & 0xFF) << (8 * i);
		}
		return v;
	}

	static byte[] readFully(InputStream in, int n) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(n, 65536));
		byte[] chunk = new byte[8192];
		while (n > 0) {
			int r = in.read(chunk, 0, Math.min(chunk.length, n));
			if (r < 0) {
				throw new EOFException("connection closed early");
			}
			buf.write(chunk, 0, r);
			n -= r;
		}
		return buf.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		server.start();
		System.out.println("stand-in server listening on " + HOST + ":" + DEFAULT_TEXT_PORT + " and "
				+ DEFAULT_BINARY_PORT + ", HTTP " + server.httpBase());
		Thread.currentThread().join();
	}
}
