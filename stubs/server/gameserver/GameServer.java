/*
 * Stand-in for the game's server, which can't be had: the TCP server that answers consent,
 * purchases, charge logs and presents (the protocol of NetworkMgr and Network), and the web page
 * that records push registrations. Every answer is worked out from what it receives. It stands for
 * billing too, so purchases stay unpaid unless a test's own call says otherwise.
 * Alone: java stubs/server/gameserver/GameServer.java [port [webPort]]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

	public static final String GAME_ID = "00139";
	private static final int HEADER = 0x50;
	private static final int BLACKLISTED = 0x63;
	private static final int AGREEMENT = 101;
	private static final int BUY_OR_LOG = 2;
	private static final int PRESENTS = 114;
	private static final Charset EUC_KR = Charset.forName("EUC-KR");

	private final int port;
	private final int webPort;
	private ServerSocket server;
	private Thread acceptor;
	private HttpServer web;

	private final Set<String> blacklist = ConcurrentHashMap.newKeySet();
	private final Set<String> agreed = ConcurrentHashMap.newKeySet();
	private final Map<String, List<Integer>> presents = new ConcurrentHashMap<>();
	private final List<String> purchases = new CopyOnWriteArrayList<>();
	private final List<String> logs = new CopyOnWriteArrayList<>();
	private final Map<String, List<String>> tokens = new ConcurrentHashMap<>();
	private volatile boolean paid = false;

	public GameServer(int port, int webPort) {
		this.port = port;
		this.webPort = webPort;
	}

	public void start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this::accept, "game-server");
		acceptor.setDaemon(true);
		acceptor.start();
		web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), webPort), 0);
		web.createContext("/programs/Android/c2dm/c2dm_ID_in.php", this::register);
		web.start();
	}

	/** Returns once the ports are free again. */
	public void stop() throws IOException, InterruptedException {
		server.close();
		acceptor.join();
		web.stop(0);
	}

	public void blacklist(String phone) {
		blacklist.add(phone);
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void addPresent(String phone, int bucks) {
		presents.computeIfAbsent(phone, p -> new CopyOnWriteArrayList<>()).add(bucks);
	}

	public Set<String> agreedPhones() {
		return agreed;
	}

	/** "item charge PID SKU" of each paid purchase. */
	public List<String> purchases() {
		return purchases;
	}

	/** "number charge item" of each charge log. */
	public List<String> logs() {
		return logs;
	}

	public List<String> tokens(String gameId) {
		return tokens.getOrDefault(gameId, new ArrayList<>());
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				new Thread(() -> serve(client), "game-server-client").start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** One request per connection: the 27-byte head, the body, then the answer. */
	private void serve(Socket client) {
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			byte[] head = new byte[27];
			in.readFully(head);
			if (!new String(head, 0, 12, StandardCharsets.US_ASCII).equals("ACMNETCONADM")) {
				return;
			}
			String phone = new String(head, 12, 10, StandardCharsets.US_ASCII);
			byte[] body = new byte[le(head, 22).getInt() - 1];
			in.readFully(body);
			OutputStream out = c.getOutputStream();
			out.write(answer(phone, body));
			out.flush();
		} catch (IOException | RuntimeException e) {
			System.err.println("game server: " + e);
		}
	}

	private byte[] answer(String phone, byte[] body) {
		int kind = body.length > 0 ? body[0] & 0xFF : -1;
		if (kind == AGREEMENT && body.length >= 56) {
			if (blacklist.contains(phone)) {
				return reply(BLACKLISTED, 0);
			}
			if (!text(body, 51, 5, StandardCharsets.US_ASCII).equals(GAME_ID)) {
				return reply(HEADER, 0);
			}
			return reply(HEADER, agreed.add(phone) ? 1 : 2);
		}
		if (kind == BUY_OR_LOG && body.length >= 69) {
			ByteBuffer ints = le(body, 1);
			int first = ints.getInt();
			int charge = ints.getInt();
			if (charge == 0) {
				logs.add(first + " " + text(body, 9, 20, StandardCharsets.US_ASCII) + " " + text(body, 29, 40, EUC_KR));
				return reply(HEADER, 1);
			}
			if (!paid) {
				return reply(HEADER, 0);
			}
			purchases.add(first + " " + charge + " " + text(body, 9, 20, StandardCharsets.US_ASCII)
					+ " " + text(body, 29, 40, StandardCharsets.US_ASCII));
			return reply(HEADER, 1);
		}
		if (kind == PRESENTS) {
			List<Integer> queued = presents.remove(phone);
			int count = queued == null ? 0 : queued.size();
			ByteBuffer out = ByteBuffer.allocate(4 + 1 + 8 + 8 * count).order(ByteOrder.LITTLE_ENDIAN);
			out.putInt(1 + 8 + 8 * count).put((byte) HEADER).putLong(count);
			for (int i = 0; i < count; i++) {
				out.putLong(queued.get(i));
			}
			return out.array();
		}
		return reply(HEADER, 0);
	}

	/** 4 bytes length of the rest (little-endian), header, result. */
	private static byte[] reply(int header, int result) {
		return ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putInt(2)
				.put((byte) header).put((byte) result).array();
	}

	private static ByteBuffer le(byte[] data, int offset) {
		return ByteBuffer.wrap(data, offset, data.length - offset).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The text of a zero-padded field. */
	private static String text(byte[] data, int offset, int length, Charset charset) {
		int end = offset;
		while (end < offset + length && data[end] != 0) {
			end++;
		}
		return new String(data, offset, end - offset, charset);
	}

	private void register(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String token = query.get("tokenid");
		byte[] answer;
		if (token == null || token.isEmpty()) {
			answer = "no tokenid".getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(400, answer.length);
		} else {
			tokens.computeIfAbsent(String.valueOf(query.get("gameid")), g -> new CopyOnWriteArrayList<>()).add(token);
			answer = "OK".getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, answer.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 11011;
		int webPort = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
		new GameServer(port, webPort).start();
		System.out.println("game server on 127.0.0.1:" + port + ", web on 127.0.0.1:" + webPort);
	}
}
