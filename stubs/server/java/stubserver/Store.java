// Stand-in for the app's backends: the store's SOAP API (session login, customer login, access
// titles, wallet passes, parking offers) and the QR images and pass files it links to, computed
// from stubs/server/data (accounts.json, titles.json, parking_offers.json). Wire format:
// SOAP 1.1 (records = <item><key/><value/></item> lists).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

class Store {

	private static final String ENVELOPE = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:ns1=\"%s\"><SOAP-ENV:Body>%s</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	private static final DateTimeFormatter SOAP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** A title record has 101 pairs; the app reads these positions, the others are blank fields. */
	private static final int TITLE_FIELDS = 101;

	private final StubServer server;
	private final SecureRandom random = new SecureRandom();
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final Map<String, String> customerTokens = new ConcurrentHashMap<>();

	Store(StubServer server) {
		this.server = server;
	}

	private static class Fault extends Exception {
		final String code;

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	String customerOfToken(String token) {
		return customerTokens.get(token);
	}

	// ---- SOAP endpoint

	void soap(HttpExchange ex, String storeBase) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(StubServer.readBody(ex).getBytes(StandardCharsets.UTF_8)));
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element call = body == null ? null : firstChild(body, null);
		if (call == null) {
			reply(ex, 500, "", fault("Client", "Requête SOAP illisible"));
			return;
		}
		Map<String, String> params = new LinkedHashMap<>();
		List<String> args = new ArrayList<>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			if (n.getLocalName().equals("args")) {
				for (Node item = n.getFirstChild(); item != null; item = item.getNextSibling())
					if (item instanceof Element)
						args.add(item.getTextContent());
			} else {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String method = call.getLocalName();
		String namespace = call.getNamespaceURI();
		try {
			Object result;
			if (method.equals("login"))
				result = login(params.get("username"), params.get("apiKey"));
			else if (method.equals("call"))
				result = call(params.get("sessionId"), params.get("resourcePath"), args, storeBase);
			else
				throw new Fault("Client", "Méthode inconnue : " + method);
			reply(ex, 200, namespace, "<ns1:" + method + "Response>" + xml("return", result) + "</ns1:" + method + "Response>");
		} catch (Fault f) {
			reply(ex, 500, namespace, fault(f.code, f.getMessage()));
		}
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static void reply(HttpExchange ex, int code, String namespace, String body) throws IOException {
		String envelope = String.format(ENVELOPE, escape(namespace), body);
		StubServer.send(ex, code, "text/xml;charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	private static String fault(String code, String message) {
		return "<SOAP-ENV:Fault><faultcode>" + escape(code) + "</faultcode><faultstring>" + escape(message) + "</faultstring></SOAP-ENV:Fault>";
	}

	/** String -> text, Map -> record of key/value pairs, List of Maps -> array of records, null -> nil. */
	@SuppressWarnings("unchecked")
	private static String xml(String name, Object value) {
		if (value == null)
			return "<" + name + " xsi:nil=\"true\"/>";
		if (value instanceof Map)
			return "<" + name + ">" + pairs((Map<String, Object>) value) + "</" + name + ">";
		if (value instanceof List) {
			List<Map<String, Object>> records = (List<Map<String, Object>>) value;
			StringBuilder sb = new StringBuilder("<" + name + " SOAP-ENC:arrayType=\"ns1:Map[" + records.size() + "]\" xsi:type=\"SOAP-ENC:Array\">");
			for (Map<String, Object> record : records)
				sb.append("<item>").append(pairs(record)).append("</item>");
			return sb.append("</").append(name).append(">").toString();
		}
		return "<" + name + ">" + escape(value.toString()) + "</" + name + ">";
	}

	private static String pairs(Map<String, Object> record) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> pair : record.entrySet())
			sb.append("<item><key>").append(escape(pair.getKey())).append("</key>").append(xml("value", pair.getValue())).append("</item>");
		return sb.toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- Methods and resources

	private String login(String username, String apiKey) throws Exception {
		for (JsonElement element : server.data("accounts.json").getAsJsonObject().getAsJsonArray("api_users")) {
			JsonObject user = element.getAsJsonObject();
			if (user.get("username").getAsString().equals(username) && user.get("api_key").getAsString().equals(apiKey)) {
				String session = newId();
				sessions.add(session);
				return session;
			}
		}
		throw new Fault("2", "Accès refusé : utilisateur API ou clé invalide");
	}

	private Object call(String session, String resource, List<String> args, String storeBase) throws Exception {
		if (session == null || !sessions.contains(session))
			throw new Fault("5", "Session expirée, reconnectez-vous");
		if ("client.login".equals(resource))
			return customerLogin(arg(args, 0), arg(args, 1));
		if ("titres.liste".equals(resource)) {
			JsonObject customer = checkCustomer(arg(args, 0), arg(args, 1));
			List<Map<String, Object>> records = new ArrayList<>();
			for (JsonElement title : titlesOf(customer))
				records.add(titleRecord(customer, title.getAsJsonObject(), storeBase));
			return records;
		}
		if ("titres.pass".equals(resource)) {
			JsonObject customer = checkCustomer(arg(args, 0), arg(args, 1));
			JsonObject title = findTitle(customer, arg(args, 2), arg(args, 3));
			if (title == null)
				throw new Fault("102", "Titre introuvable");
			Map<String, Object> record = new LinkedHashMap<>();
			record.put("status", "ok");
			record.put("filename", "pass-" + title.get("order_id").getAsString() + "-" + title.get("item_id").getAsString() + ".pkpass");
			record.put("data", Base64.getEncoder().encodeToString(passZip(customer, title)));
			return record;
		}
		if ("parking.offres".equals(resource))
			return parkingOffers(args, storeBase);
		throw new Fault("3", "Ressource inconnue : " + resource);
	}

	private static String arg(List<String> args, int index) {
		return index < args.size() ? args.get(index) : "";
	}

	private String newId() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** Record: 0 status, 1 token, 2 email, 3 customer id, 4 first name, 5 last name. */
	private Map<String, Object> customerLogin(String login, String password) throws Exception {
		for (JsonElement element : server.data("accounts.json").getAsJsonObject().getAsJsonArray("customers")) {
			JsonObject customer = element.getAsJsonObject();
			if (customer.get("login").getAsString().equalsIgnoreCase(login) && customer.get("password").getAsString().equals(password)) {
				String token = newId();
				customerTokens.put(token, customer.get("id").getAsString());
				Map<String, Object> record = new LinkedHashMap<>();
				record.put("status", "ok");
				record.put("token", token);
				record.put("email", customer.get("login").getAsString());
				record.put("customer_id", customer.get("id").getAsString());
				record.put("firstname", customer.get("firstname").getAsString());
				record.put("lastname", customer.get("lastname").getAsString());
				return record;
			}
		}
		throw new Fault("101", "Identifiant ou mot de passe invalide");
	}

	private JsonObject checkCustomer(String customerId, String token) throws Exception {
		if (customerId == null || !customerId.equals(customerTokens.get(token)))
			throw new Fault("100", "Jeton client invalide");
		for (JsonElement element : server.data("accounts.json").getAsJsonObject().getAsJsonArray("customers"))
			if (element.getAsJsonObject().get("id").getAsString().equals(customerId))
				return element.getAsJsonObject();
		throw new Fault("100", "Client inconnu");
	}

	private Iterable<JsonElement> titlesOf(JsonObject customer) throws IOException {
		JsonElement titles = server.data("titles.json").getAsJsonObject().get(customer.get("id").getAsString());
		return titles == null ? new ArrayList<>() : titles.getAsJsonArray();
	}

	private JsonObject findTitle(JsonObject customer, String orderId, String itemId) throws IOException {
		for (JsonElement element : titlesOf(customer)) {
			JsonObject title = element.getAsJsonObject();
			if (title.get("order_id").getAsString().equals(orderId) && title.get("item_id").getAsString().equals(itemId))
				return title;
		}
		return null;
	}

	private static String name(JsonObject customer, JsonObject title, String titleKey, String customerKey) {
		return title.has(titleKey) ? title.get(titleKey).getAsString() : customer.get(customerKey).getAsString();
	}

	private static String code(JsonObject customer, JsonObject title) {
		return "AMP-" + customer.get("id").getAsString() + "-" + title.get("order_id").getAsString() + "-" + title.get("item_id").getAsString();
	}

	private static String startDate(JsonObject title) {
		return LocalDate.now().plusDays(title.get("start_days").getAsLong()).atStartOfDay().format(SOAP_DATE);
	}

	private static String endDate(JsonObject title) {
		return LocalDate.now().plusDays(title.get("end_days").getAsLong()).atTime(23, 59, 59).format(SOAP_DATE);
	}

	private static Map<String, Object> titleRecord(JsonObject customer, JsonObject title, String storeBase) {
		String[] keys = new String[TITLE_FIELDS];
		String[] values = new String[TITLE_FIELDS];
		for (int i = 0; i < TITLE_FIELDS; i++) {
			keys[i] = "champ_" + i;
			values[i] = "";
		}
		keys[0] = "titre_id";      values[0] = title.get("id").getAsString();
		keys[1] = "item_id";       values[1] = title.get("item_id").getAsString();
		keys[2] = "order_id";      values[2] = title.get("order_id").getAsString();
		keys[3] = "customer_id";   values[3] = customer.get("id").getAsString();
		keys[4] = "email";         values[4] = customer.get("login").getAsString();
		keys[14] = "libelle";      values[14] = title.get("label").getAsString();
		keys[93] = "type";         values[93] = title.get("type").getAsString();
		keys[94] = "date_debut";   values[94] = startDate(title);
		keys[95] = "date_fin";     values[95] = endDate(title);
		keys[96] = "lien_qrcode";  values[96] = storeBase + "/media/qr/" + title.get("id").getAsString() + ".png";
		keys[97] = "code";         values[97] = code(customer, title);
		keys[99] = "nom";          values[99] = name(customer, title, "last_name", "lastname");
		keys[100] = "prenom";      values[100] = name(customer, title, "first_name", "firstname");
		Map<String, Object> record = new LinkedHashMap<>();
		for (int i = 0; i < TITLE_FIELDS; i++)
			record.put(keys[i], values[i]);
		return record;
	}

	// ---- QR image and pass file

	/** A 21x21 module code image: three finder squares, the other modules from a hash of the text. */
	private static byte[] codeImage(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		int modules = 21, scale = 6, margin = 4;
		int size = (modules + 2 * margin) * scale;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				image.setRGB(x, y, 0xffffff);
		for (int my = 0; my < modules; my++) {
			for (int mx = 0; mx < modules; mx++) {
				boolean dark;
				int fx = mx < 7 ? mx : mx - 14, fy = my < 7 ? my : my - 14;
				if ((mx < 7 || mx >= 14) && (my < 7 || my >= 14) && !(mx >= 14 && my >= 14)) {
					int ring = Math.max(Math.abs(fx - 3), Math.abs(fy - 3));
					dark = ring != 2;
				} else if (mx < 8 && my < 8 || mx > 12 && my < 8 || mx < 8 && my > 12) {
					dark = false;
				} else {
					// Only the three finder squares follow the QR layout. There are no timing
					// patterns or format bits, and the data modules hold hash bits rather than the
					// encoded text, so a standard QR reader will not decode this image back to the
					// text the way it would a real QR code.
					int bit = (my * modules + mx) % 256;
					dark = (hash[bit / 8] >> (bit % 8) & 1) == 1;
				}
				if (dark)
					for (int y = 0; y < scale; y++)
						for (int x = 0; x < scale; x++)
							image.setRGB((mx + margin) * scale + x, (my + margin) * scale + y, 0);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	void qrImage(HttpExchange ex, String file) throws Exception {
		for (JsonElement element : server.data("accounts.json").getAsJsonObject().getAsJsonArray("customers")) {
			JsonObject customer = element.getAsJsonObject();
			for (JsonElement title : titlesOf(customer)) {
				if ((title.getAsJsonObject().get("id").getAsString() + ".png").equals(file)) {
					StubServer.send(ex, 200, "image/png", codeImage(code(customer, title.getAsJsonObject())));
					return;
				}
			}
		}
		StubServer.send(ex, 404, "text/plain", "unknown title".getBytes(StandardCharsets.UTF_8));
	}

	/** A zip holding pass.json (the title) and code.png. */
	private byte[] passZip(JsonObject customer, JsonObject title) throws Exception {
		JsonObject barcode = new JsonObject();
		barcode.addProperty("format", "QR");
		barcode.addProperty("message", code(customer, title));
		JsonObject pass = new JsonObject();
		pass.addProperty("serialNumber", title.get("id").getAsString());
		pass.addProperty("description", title.get("label").getAsString());
		pass.addProperty("type", title.get("type").getAsString());
		pass.addProperty("orderId", title.get("order_id").getAsString());
		pass.addProperty("holder", name(customer, title, "first_name", "firstname") + " " + name(customer, title, "last_name", "lastname"));
		pass.addProperty("validFrom", startDate(title));
		pass.addProperty("validUntil", endDate(title));
		pass.add("barcode", barcode);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The archive holds only these two entries and has no manifest.json or signature. An Apple
		// Wallet .pkpass package needs both of those files, so Wallet would not accept this file
		// as a signed pass.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("pass.json"));
			zip.write(server.gson.toJson(pass).getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("code.png"));
			zip.write(codeImage(code(customer, title)));
		}
		return bytes.toByteArray();
	}

	/** Serves "pass-<order>-<item>.pkpass" again, rebuilt from the data. */
	void passFile(HttpExchange ex, String file) throws Exception {
		String[] parts = file.replace(".pkpass", "").split("-");
		if (parts.length == 3) {
			for (JsonElement element : server.data("accounts.json").getAsJsonObject().getAsJsonArray("customers")) {
				JsonObject title = findTitle(element.getAsJsonObject(), parts[1], parts[2]);
				if (title != null) {
					StubServer.send(ex, 200, "application/zip", passZip(element.getAsJsonObject(), title));
					return;
				}
			}
		}
		StubServer.send(ex, 404, "text/plain", "unknown pass".getBytes(StandardCharsets.UTF_8));
	}

	// ---- Parking offers

	/**
	 * args: entry date (dd/MM/yy), entry time (HH:mm), exit date, exit time, "true". Record: 0 status
	 * or "errors" pair, 1 "parkings" pair whose value is the array of offers.
	 */
	private Map<String, Object> parkingOffers(List<String> args, String storeBase) throws Exception {
		JsonObject data = server.data("parking_offers.json").getAsJsonObject();
		JsonObject messages = data.getAsJsonObject("messages");
		LocalDateTime entry = parseStay(arg(args, 0), arg(args, 1));
		LocalDateTime exit = parseStay(arg(args, 2), arg(args, 3));
		String error = null;
		if (entry == null || exit == null)
			error = "bad_dates";
		else if (!exit.isAfter(entry))
			error = "exit_before_entry";
		else if (entry.isBefore(LocalDateTime.now()))
			error = "entry_in_past";

		Map<String, Object> result = new LinkedHashMap<>();
		List<Map<String, Object>> offers = new ArrayList<>();
		if (error != null) {
			// Each error as [message,code].
			result.put("errors", "[" + messages.get(error).getAsString() + "," + error + "]");
			result.put("parkings", offers);
			return result;
		}
		long minutes = Duration.between(entry, exit).toMinutes();
		long hours = (minutes + 59) / 60;
		long days = (hours + 23) / 24;
		for (JsonElement element : data.getAsJsonArray("parkings")) {
			JsonObject p = element.getAsJsonObject();
			double base = hours <= 24 ? Math.min(hours * p.get("hour").getAsDouble(), p.get("first_day").getAsDouble())
					: p.get("first_day").getAsDouble() + (days - 1) * p.get("next_day").getAsDouble();
			int discount = p.get("online_discount").getAsInt();
			double price = Math.round(base * (100 - discount)) / 100.0;

			String offerError = null;
			if (p.get("parking_disponible").getAsString().equals("0"))
				offerError = messages.get("unavailable").getAsString();
			else if (minutes < p.get("min_hours").getAsLong() * 60)
				offerError = String.format(messages.get("too_short").getAsString(), p.get("min_hours").getAsString());
			else if (days > p.get("max_days").getAsLong())
				offerError = String.format(messages.get("too_long").getAsString(), p.get("max_days").getAsString());
			else if (entry.isBefore(LocalDateTime.now().plusHours(p.get("notice_hours").getAsLong())))
				offerError = String.format(messages.get("notice").getAsString(), p.get("notice_hours").getAsString());

			Map<String, Object> parking = new LinkedHashMap<>();
			for (String key : new String[] {"id_oss_parking", "nom", "acces_navette", "type_parking", "description", "tps_acces_hall1_2",
					"tps_acces_hall3_4", "tps_acces_mp2", "taille_parking", "product_id_magento", "reservable_en_ligne", "parking_disponible"})
				parking.put(key, p.get(key).getAsString());
			parking.put("small_image", "");
			parking.put("fixed_amount_label", discount > 0 ? String.format(messages.get("discount_label").getAsString(), discount) : "");

			Map<String, Object> offer = new LinkedHashMap<>();
			offer.put("parking", parking);
			offer.put("prix_base", String.format(Locale.ROOT, "%.2f", base));
			offer.put("prix", String.format(Locale.ROOT, "%.2f", price));
			if (offerError != null) {
				Map<String, Object> errors = new LinkedHashMap<>();
				errors.put("message", offerError);
				offer.put("erreurs", errors);
			} else {
				offer.put("erreurs", "");
			}
			offer.put("url_reservation", storeBase + "/parking/reservation/");
			offer.put("jeton", newId().substring(0, 16));
			offers.add(offer);
		}
		result.put("status", "ok");
		result.put("parkings", offers);
		return result;
	}

	private static LocalDateTime parseStay(String date, String time) {
		try {
			String pattern = date.length() > 8 ? "dd/MM/yyyy HH:mm" : "dd/MM/yy HH:mm";
			return LocalDateTime.parse(date + " " + time, DateTimeFormatter.ofPattern(pattern));
		} catch (Exception e) {
			return null;
		}
	}
}
