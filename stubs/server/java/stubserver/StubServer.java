// Stand-in for the app's backends (airport site web services, real-time flights feed, parking and
// security affluence services, store SOAP API): a small HTTP server on this machine that computes
// every answer from the request and the JSON data files of stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths (production; the same under /recette, /recette1 or /recette2 for the test environments):
 * /site/ws/villes, /site/ws/recherche/type/D/ville/ORY/date/yyMMdd/offset/0/data, /site/ws/alertes,
 * /site/aeroport/a-propos, POST /site/api/set/push-subscribe, GET /vols/temps-reel,
 * POST /affluence/parkings, POST /affluence/pif, POST /store/api/soap (see Store),
 * /store/media/qr/ID.png, /store/passes/NAME; any other GET gets a plain page.
 */
public class StubServer {

	private static final Pattern ENV_PREFIX = Pattern.compile("^/(recette[12]?)(/.*)$");
	private static final DateTimeFormatter ISO_SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final File dataDir = new File(System.getProperty("stub.data", "stubs/server/data"));
	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Store store = new Store(this);

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer(port);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port);
		System.out.println("StubServer: http://localhost:" + port + "/ (data: " + new File(System.getProperty("stub.data", "stubs/server/data")).getAbsolutePath() + ")");
	}

	/** Reads a data file on each request, so edits show at once. */
	JsonElement data(String name) throws IOException {
		try (Reader reader = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String env = "production";
			String prefix = "";
			Matcher m = ENV_PREFIX.matcher(path);
			if (m.matches()) {
				env = "recette";
				prefix = "/" + m.group(1);
				path = m.group(2);
			}
			String root = "http://" + ex.getRequestHeaders().getFirst("Host") + prefix;
			String method = ex.getRequestMethod();

			if (path.equals("/site/ws/villes")) {
				sendJson(ex, 200, cities());
			} else if (path.startsWith("/site/ws/recherche/")) {
				sendJson(ex, 200, search(path.substring("/site/ws/recherche/".length())));
			} else if (path.equals("/site/ws/alertes")) {
				sendJson(ex, 200, alerts(root + "/site"));
			} else if (path.equals("/site/aeroport/a-propos")) {
				send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(dataDir, "about.html").toPath()));
			} else if (path.equals("/site/api/set/push-subscribe") && method.equals("POST")) {
				sendJson(ex, 200, subscribe(ex));
			} else if (path.equals("/vols/temps-reel")) {
				if (checkToken(ex, env, "vols_temps_reel"))
					sendJson(ex, 200, realTimeFlights());
			} else if (path.equals("/affluence/parkings") && method.equals("POST")) {
				if (checkToken(ex, env, "affluence"))
					sendJson(ex, 200, parkingAffluence());
			} else if (path.equals("/affluence/pif") && method.equals("POST")) {
				if (checkToken(ex, env, "affluence"))
					sendJson(ex, 200, securityWaits());
			} else if (path.equals("/store/api/soap") && method.equals("POST")) {
				store.soap(ex, root + "/store");
			} else if (path.startsWith("/store/media/qr/")) {
				store.qrImage(ex, path.substring("/store/media/qr/".length()));
			} else if (path.startsWith("/store/passes/")) {
				store.passFile(ex, path.substring("/store/passes/".length()));
			} else {
				plainPage(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---- HTTP helpers

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
		send(ex, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	static String readBody(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0; )
				buffer.write(chunk, 0, n);
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * The token must come as "Authorization: Bearer <token>" with the environment's token; else 401.
	 */
	private boolean checkToken(HttpExchange ex, String env, String service) throws IOException {
		String expected = data("tokens.json").getAsJsonObject().getAsJsonObject(env).get(service).getAsString();
		if (("Bearer " + expected).equals(ex.getRequestHeaders().getFirst("Authorization")))
			return true;
		JsonObject error = new JsonObject();
		error.addProperty("error", "invalid or missing token");
		sendJson(ex, 401, error);
		return false;
	}

	private void plainPage(HttpExchange ex, String path) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.escape(path) + "</title></head>"
				+ "<body><h1>" + Store.escape(path) + "</h1><p>Page du serveur de substitution local.</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- Airport site web services

	private Map<String, String> airportNames() throws IOException {
		Map<String, String> names = new LinkedHashMap<>();
		for (JsonElement city : data("cities.json").getAsJsonArray())
			names.put(city.getAsJsonObject().get("code").getAsString(), city.getAsJsonObject().get("name").getAsString());
		return names;
	}

	private JsonObject cities() throws IOException {
		List<Map.Entry<String, String>> entries = new ArrayList<>(airportNames().entrySet());
		entries.sort(Map.Entry.comparingByValue());
		JsonArray result = new JsonArray();
		for (Map.Entry<String, String> entry : entries) {
			JsonObject city = new JsonObject();
			city.addProperty("airport_name", entry.getValue());
			city.addProperty("airport_code", entry.getKey());
			result.add(city);
		}
		JsonObject cities = new JsonObject();
		cities.add("result", result);
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "OK");
		answer.add("cities", cities);
		return answer;
	}

	/** params: "type/D/ville/ORY/date/yyMMdd/offset/0/data", read as key/value pairs. */
	private JsonObject search(String params) throws IOException {
		Map<String, String> query = new LinkedHashMap<>();
		String[] parts = params.split("/");
		for (int i = 0; i + 1 < parts.length; i += 2)
			query.put(parts[i], parts[i + 1]);
		JsonObject answer = new JsonObject();
		String type = query.get("type");
		LocalDate date;
		try {
			date = LocalDate.parse(query.get("date"), DateTimeFormatter.ofPattern("yyMMdd"));
		} catch (Exception e) {
			date = null;
		}
		if (!("D".equals(type) || "A".equals(type)) || date == null || query.get("ville") == null) {
			answer.addProperty("status", "ERROR");
			answer.addProperty("message", "type (D|A), ville and date (yyMMdd) are required");
			return answer;
		}
		int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
		JsonObject flights = data("flights.json").getAsJsonObject();
		Map<String, String> names = airportNames();
		JsonArray result = new JsonArray();
		int index = 0;
		for (JsonElement element : flights.getAsJsonArray(type.equals("D") ? "departures" : "arrivals")) {
			JsonObject flight = element.getAsJsonObject();
			if (!flight.get("airport").getAsString().equals(query.get("ville")) || !runsOn(flight, date) || index++ < offset)
				continue;
			JsonObject found = new JsonObject();
			found.addProperty("aeroport", names.get(flight.get("airport").getAsString()));
			found.addProperty("aeroportCode", flight.get("airport").getAsString());
			found.addProperty("compagnie", flights.getAsJsonObject("companies").get(flight.get("company").getAsString()).getAsString());
			found.addProperty("date", date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
			found.addProperty("heure", LocalTime.parse(flight.get("time").getAsString()).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
			found.addProperty("numVol", flight.get("company").getAsString() + flight.get("number").getAsString());
			found.addProperty("terminal", flight.get("hall").getAsString());
			found.addProperty("type", type);
			result.add(found);
		}
		JsonObject search = new JsonObject();
		search.add("result", result);
		answer.addProperty("status", "OK");
		answer.add("search", search);
		return answer;
	}

	private static boolean runsOn(JsonObject flight, LocalDate date) {
		if (!flight.has("days"))
			return true;
		for (JsonElement day : flight.getAsJsonArray("days"))
			if (day.getAsInt() == date.getDayOfWeek().getValue())
				return true;
		return false;
	}

	/** Alerts in force today; relative links are made absolute on the site base. */
	private JsonObject alerts(String siteBase) throws IOException {
		LocalDate today = LocalDate.now();
		JsonArray list = new JsonArray();
		for (JsonElement element : data("alerts.json").getAsJsonArray()) {
			JsonObject alert = element.getAsJsonObject();
			if (today.isBefore(LocalDate.parse(alert.get("debut").getAsString())) || today.isAfter(LocalDate.parse(alert.get("fin").getAsString())))
				continue;
			String link = alert.get("lien").getAsString();
			JsonObject out = new JsonObject();
			out.addProperty("titre", alert.get("titre").getAsString());
			out.addProperty("contenu", alert.get("contenu").getAsString());
			out.addProperty("lien", link.startsWith("/") ? siteBase + link : link);
			list.add(out);
		}
		JsonObject answer = new JsonObject();
		answer.add("alertes", list);
		return answer;
	}

	/** The token comes as "token=<value>" in the Authorization header and the form body, or not at all. */
	private JsonObject subscribe(HttpExchange ex) throws IOException {
		String body = readBody(ex);
		String header = ex.getRequestHeaders().getFirst("Authorization");
		String form = header != null ? header : body;
		String token = form.startsWith("token=") ? form.substring("token=".length()) : null;
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "OK");
		answer.addProperty("subscribed", token != null && store.customerOfToken(token) != null);
		return answer;
	}

	// ---- Real-time flights feed

	/** Every scheduled occurrence between now - hours_before and now + hours_after, by time. */
	private JsonObject realTimeFlights() throws IOException {
		JsonObject flights = data("flights.json").getAsJsonObject();
		JsonObject window = flights.getAsJsonObject("window");
		LocalDateTime now = LocalDateTime.now().withNano(0);
		LocalDateTime from = now.minusHours(window.get("hours_before").getAsLong());
		LocalDateTime to = now.plusHours(window.get("hours_after").getAsLong());
		Map<String, String> names = airportNames();

		JsonObject site = new JsonObject();
		site.addProperty("Type", "VolsTempsReel");
		for (String sens : new String[] {"A", "D"}) {
			List<JsonObject> vols = new ArrayList<>();
			for (JsonElement element : flights.getAsJsonArray(sens.equals("D") ? "departures" : "arrivals")) {
				JsonObject flight = element.getAsJsonObject();
				for (int day = -1; day <= 1; day++) {
					LocalDate date = now.toLocalDate().plusDays(day);
					LocalDateTime time = LocalDateTime.of(date, LocalTime.parse(flight.get("time").getAsString()));
					if (!runsOn(flight, date) || time.isBefore(from) || time.isAfter(to))
						continue;
					String company = flight.get("company").getAsString();
					JsonObject status = status(flights.getAsJsonObject("statuses"), sens, flight, time, now);
					JsonObject vol = new JsonObject();
					vol.addProperty("Id", company + flight.get("number").getAsString() + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE));
					vol.addProperty("NumVol", flight.get("number").getAsString());
					vol.addProperty("Compagnie_IATA", company);
					vol.addProperty("Compagnie_nom_commercial", flights.getAsJsonObject("companies").get(company).getAsString());
					vol.addProperty(sens.equals("D") ? "DateHeure_Depart" : "DateHeure_Arrivee", time.format(ISO_SECONDS));
					vol.addProperty(sens.equals("D") ? "Destination" : "Provenance", names.get(flight.get("airport").getAsString()));
					vol.addProperty("Statut_Vol_FR", status.get("fr").getAsString());
					vol.addProperty("Statut_Vol_EN", status.get("en").getAsString());
					vol.addProperty("Terminal", "Terminal " + flight.get("hall").getAsString());
					vols.add(vol);
				}
			}
			vols.sort(Comparator.comparing(vol -> vol.get(sens.equals("D") ? "DateHeure_Depart" : "DateHeure_Arrivee").getAsString()));
			JsonArray list = new JsonArray();
			vols.forEach(list::add);
			JsonObject group = new JsonObject();
			group.add("Vol", list);
			site.add(sens.equals("D") ? "Departures" : "Arrivals", group);
		}
		JsonObject answer = new JsonObject();
		answer.add("SiteVitrine", site);
		return answer;
	}

	/** Phase from the minutes elapsed since the (delayed) time; delayed or cancelled flights say so. */
	private static JsonObject status(JsonObject statuses, String sens, JsonObject flight, LocalDateTime time, LocalDateTime now) {
		if (flight.has("cancelled") && flight.get("cancelled").getAsBoolean())
			return statuses.getAsJsonObject("cancelled");
		int delay = flight.has("delay") ? flight.get("delay").getAsInt() : 0;
		long elapsed = Duration.between(time.plusMinutes(delay), now).toMinutes();
		JsonArray phases = statuses.getAsJsonArray(sens);
		for (int i = 0; i < phases.size(); i++) {
			JsonObject phase = phases.get(i).getAsJsonObject();
			if (!phase.has("until") || elapsed < phase.get("until").getAsLong())
				return i == 0 && delay > 0 ? statuses.getAsJsonObject("delayed") : phase;
		}
		return phases.get(phases.size() - 1).getAsJsonObject();
	}

	// ---- Affluence services

	/** Value of a 24-entry hourly curve at the current time, linear between hours. */
	private static double atNow(JsonArray byHour) {
		LocalTime now = LocalTime.now();
		double hour = now.getHour() + now.getMinute() / 60.0;
		int h = (int) hour;
		double a = byHour.get(h).getAsDouble();
		double b = byHour.get((h + 1) % 24).getAsDouble();
		return a + (b - a) * (hour - h);
	}

	private JsonObject parkingAffluence() throws IOException {
		JsonObject data = data("parking_affluence.json").getAsJsonObject();
		double occupancy = atNow(data.getAsJsonArray("occupancy_by_hour"));
		JsonArray list = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("parkings")) {
			JsonObject parking = element.getAsJsonObject();
			double used = Math.min(1.0, occupancy * parking.get("load").getAsDouble());
			int hourly = parking.get("places_horaire").getAsInt();
			int booking = parking.get("places_resa").getAsInt();
			int usedHourly = (int) Math.round(hourly * used);
			int freeBooking = booking - (int) Math.round(booking * used);
			JsonObject out = new JsonObject();
			out.addProperty("code", parking.get("code").getAsString());
			out.addProperty("nb_place_rest", hourly - usedHourly + freeBooking);
			out.addProperty("nb_place_rest_horaire", hourly - usedHourly);
			out.addProperty("nb_place_util_horaire", usedHourly);
			out.addProperty("nb_place_rest_resa", freeBooking);
			list.add(out);
		}
		JsonObject reponse = new JsonObject();
		reponse.add("affluenceParkings", list);
		JsonObject answer = new JsonObject();
		answer.add("reponse", reponse);
		return answer;
	}

	private JsonObject securityWaits() throws IOException {
		JsonObject data = data("security_waits.json").getAsJsonObject();
		double passengers = atNow(data.getAsJsonArray("passengers_by_hour"));
		JsonArray list = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("halls")) {
			JsonObject hall = element.getAsJsonObject();
			int capacity = hall.get("lanes").getAsInt() * hall.get("per_lane_hour").getAsInt();
			double demand = hall.get("share").getAsDouble() * passengers;
			JsonObject debit = new JsonObject();
			debit.addProperty("quantite", capacity);
			debit.addProperty("unite", data.get("unit").getAsString());
			debit.addProperty("temps", 60);
			JsonObject out = new JsonObject();
			out.addProperty("code", hall.get("code").getAsString());
			out.addProperty("libelle", hall.get("libelle").getAsString());
			out.addProperty("tps_attente", Math.round(data.get("minutes_at_capacity").getAsDouble() * demand / capacity));
			out.add("debit", debit);
			out.add("terminal", hall.get("terminal"));
			list.add(out);
		}
		JsonObject answer = new JsonObject();
		answer.add("reponse", list);
		return answer;
	}
}
