package apiserver;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server (the real one can't be had): a small HTTP server on a free
 * localhost port, its state in memory.
 * GET /signup?device=D   the device's account: credit, SIP host and ports, inviteCredits, and its
 *                        token in a CALL-TOKEN header (written as is: com.sun.net.httpserver would
 *                        rewrite the name).
 * GET /price?country=R&number=N   {"code":20000,"points":price} from the longest prefix of region
 *                        R's rate table that N's national number under R's calling code starts
 *                        with, {"code":40400} when none does.
 * GET /rates?country=R   region R's rate table as [{"prefix":…,"price":…}].
 * Every region libphonenumber knows has a table: the given ones, else its calling code at
 * DEFAULT_PRICE.
 * While failing is set every request is answered 500 with a JSON error.
 * Subclasses may answer other requests by overriding handle.
 */
public class ApiServer
{
	public static final int DEFAULT_PRICE = 20;

	public int        credit = 1000;
	public String     sipHost = "127.0.0.1";
	public int        sipPort = 5060;
	public int        sipPortAlt = 5080;
	public JSONObject inviteCredits = new JSONObject();
	public boolean    failing;
	/** region → (international prefix → price per minute) */
	public final Map<String, Map<String, Integer>> rates = new HashMap<String, Map<String, Integer>>();

	private final Map<String, String> tokens = new HashMap<String, String>();
	private final ServerSocket socket;

	public static class Response
	{
		public final int status;
		public final String body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Response(int status, String body)
		{
			this.status = status;
			this.body = body;
		}
	}

	public ApiServer() throws IOException
	{
		rates.put("US", rateTable("1", 10));
		rates.put("CA", rateTable("1", 10));
		rates.put("GB", rateTable("44", 30, "447", 60));
		rates.put("DE", rateTable("49", 25));
		rates.put("CN", rateTable("86", 15));
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread() {
			public void run() {
				while (!socket.isClosed()) {
					try (Socket client = socket.accept()) {
						serve(client);
					} catch (Exception e) {
						// the socket was closed, or the client went away
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static Map<String, Integer> rateTable(Object... prefixAndPrice)
	{
		Map<String, Integer> table = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < prefixAndPrice.length; i += 2)
			table.put((String) prefixAndPrice[i], (Integer) prefixAndPrice[i + 1]);
		return table;
	}

	/** region's rate table; null for a region libphonenumber doesn't know */
	private Map<String, Integer> tableOf(String region)
	{
		if (rates.containsKey(region) || !PhoneNumberUtil.getInstance().getSupportedRegions().contains(region))
			return rates.get(region);
		return rateTable(String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(region)), DEFAULT_PRICE);
	}

	public String url()
	{
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	public void stop() throws IOException
	{
		socket.close();
	}

	private void serve(Socket client) throws Exception
	{
		InputStream in = new BufferedInputStream(client.getInputStream());
		String[] requestLine = readLine(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
			headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
		byte[] body = in.readNBytes(headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0);

		String target = requestLine[1];
		int q = target.indexOf('?');
		Map<String, String> query = new HashMap<String, String>();
		if (q >= 0)
			for (String pair : target.substring(q + 1).split("&"))
				if (pair.contains("="))
					query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		Response response = failing ? new Response(500, "{\"errorCode\":\"5000\",\"errorMessage\":\"server error\"}")
				: handle(requestLine[0], q >= 0 ? target.substring(0, q) : target, query, headers, new String(body, StandardCharsets.UTF_8));

		byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
		StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " X\r\n");
		head.append("Content-Type: application/json\r\nContent-Length: ").append(bytes.length).append("\r\nConnection: close\r\n");
		for (Map.Entry<String, String> header : response.headers.entrySet())
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		OutputStream out = client.getOutputStream();
		out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
		out.write(bytes);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException
	{
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0)
				throw new IOException("connection closed");
			if (c != '\r')
				line.append((char) c);
		}
		return line.toString();
	}

	/**
	 * Answers one request; headers come with lower-case names.
	 */
	protected synchronized Response handle(String method, String path, Map<String, String> query, Map<String, String> headers, String body) throws Exception
	{
		if (path.equals("/signup") && query.containsKey("device")) {
			if (!tokens.containsKey(query.get("device")))
				tokens.put(query.get("device"), UUID.randomUUID().toString());
			JSONObject account = new JSONObject().put("credit", credit).put("sipHost", sipHost)
					.put("sipPort", sipPort).put("sipPortAlt", sipPortAlt).put("inviteCredits", inviteCredits);
			Response response = new Response(200, account.toString());
			response.headers.put("CALL-TOKEN", tokens.get(query.get("device")));
			return response;
		}
		Map<String, Integer> regionRates = tableOf(query.get("country"));
		if (path.equals("/price") && regionRates != null) {
			JSONObject price = new JSONObject().put("code", 40400);
			try {
				Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(query.get("number"), query.get("country"));
				String international = "" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(query.get("country")) + number.getNationalNumber();
				String best = "";
				for (String prefix : regionRates.keySet())
					if (international.startsWith(prefix) && prefix.length() > best.length())
						best = prefix;
				if (!best.isEmpty())
					price.put("code", 20000).put("points", String.valueOf(regionRates.get(best)));
			} catch (Exception e) {
				// not a number: no rate
			}
			return new Response(200, price.toString());
		}
		if (path.equals("/rates") && regionRates != null) {
			JSONArray table = new JSONArray();
			for (Map.Entry<String, Integer> rate : regionRates.entrySet())
				table.put(new JSONObject().put("prefix", Integer.parseInt(rate.getKey())).put("price", String.valueOf(rate.getValue())));
			return new Response(200, table.toString());
		}
		return new Response(404, "{\"errorCode\":\"4040\",\"errorMessage\":\"not found\"}");
	}
}
