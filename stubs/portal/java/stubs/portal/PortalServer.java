/*
 * Stand-in for the app store's portal servers, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that answers the JSON portal (/appstore3/<name>4json, /appstorelog/<name>4json)
 * and the older version's XML portal (/service/appstore/storeapi/<name>) from the catalogue of
 * stubs/portal/catalogue.json and from what was posted, serves the APKs
 * that the build makes with aapt (with HTTP Range), and plain one-colour placeholder images.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=stubs.portal.PortalServer -Dexec.classpathScope=test
 */
package stubs.portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PortalServer implements HttpHandler {
	public static final int DEFAULT_PORT = 18090;

	private final JSONObject catalogue;
	private final File apkDir;
	private final HttpServer server;
	private final String base;
	private final AtomicInteger callid = new AtomicInteger();
	/** Reports (6), channel reports (18) and the XML portal's reports, each with its request. */
	public final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
	/** Remarks posted with command 7. */
	public final List<JSONObject> remarks = new CopyOnWriteArrayList<JSONObject>();
	/** When above 0, APK bytes are sent at about this rate, so a download can be paused midway. */
	public volatile int apkBytesPerSecond;
	/** The user's favourites on the XML portal: app id to the time it was added. */
	public final Map<String, String> favorites = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** The path of every request served, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public PortalServer(int port, File catalogueFile, File apkDir) throws IOException {
		catalogue = JSON.parseObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8));
		this.apkDir = apkDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		for (Object appid : listOrEmpty(catalogue.getJSONArray("favorites"))) {
			favorites.put(String.valueOf(appid), "2026-12-01 20:00:00");
		}
	}

	/** The catalogue and APKs of this checkout, on the port of res/raw/common. */
	public static PortalServer standard() throws IOException {
		return new PortalServer(DEFAULT_PORT, new File("stubs/portal/catalogue.json"), new File("target/portal/apk"));
	}

	public PortalServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public JSONObject catalogue() {
		return catalogue;
	}

	public static void main(String[] args) throws Exception {
		PortalServer portal = standard().start();
		System.out.println("Portal replacement on " + portal.base + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		try {
			if (path.startsWith("/apk/")) {
				serveApk(exchange, new File(apkDir, path.substring(5)));
			} else if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", image(path.substring(5)));
			} else if (path.startsWith("/service/appstore/storeapi/") && !"HEAD".equals(exchange.getRequestMethod())) {
				Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(exchange.getRequestBody());
				String answer = xmlAnswer(path.substring(path.lastIndexOf('/') + 1), request);
				send(exchange, answer == null ? 404 : 200, "application/xml; charset=UTF-8",
						(answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("4json") && !"HEAD".equals(exchange.getRequestMethod())) {
				String name = path.substring(path.lastIndexOf('/') + 1, path.length() - "4json".length());
				byte[] body = readAll(exchange.getRequestBody());
				JSONObject request = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
				JSONObject answer = answer(name, request);
				int status = answer == null ? 404 : 200;
				if (answer == null) {
					answer = envelope("9999");
					answer.put("note", "unknown command " + name);
				}
				send(exchange, status, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, path.endsWith("4json") ? 200 : 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException | ParserConfigurationException | SAXException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject envelope(String state) {
		JSONObject answer = new JSONObject(true);
		answer.put("callid", String.valueOf(callid.incrementAndGet()));
		answer.put("servertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		answer.put("state", state);
		answer.put("note", "ok");
		answer.put("apiversion", "3.0");
		return answer;
	}

	/** The answer to one JSON command, or null for a command it does not know. */
	JSONObject answer(String name, JSONObject request) {
		JSONObject answer = envelope("0000");
		if (name.equals("getmenu")) {
			answer.put("menu_uptime", catalogue.getString("menu_uptime"));
			answer.put("menuinfo", catalogue.getJSONArray("menus"));
		} else if (name.equals("getblock")) {
			answer.put("block", listOrEmpty(catalogue.getJSONObject("templates").getJSONArray(request.getString("tmpid"))));
		} else if (name.equals("getdata")) {
			JSONArray data = new JSONArray();
			for (Object item : listOrEmpty(catalogue.getJSONObject("data").getJSONArray(request.getString("menuid")))) {
				JSONObject tile = new JSONObject((JSONObject) item);
				tile.put("b_url", base + "/img/tile-" + tile.getString("dataid") + ".png");
				tile.put("m_url", base + "/img/middle-" + tile.getString("dataid") + ".png");
				tile.put("t_url", base + "/img/top-" + tile.getString("dataid") + ".png");
				data.add(tile);
			}
			answer.put("data", data);
		} else if (name.equals("getbyclassid")) {
			JSONObject param = objectOrEmpty(request.getJSONObject("appclass"));
			JSONObject cls = findClass(param.getLongValue("classid"));
			List<JSONObject> apps = appsOfClass(cls);
			JSONObject appclass = new JSONObject();
			appclass.put("classid", param.getLongValue("classid"));
			appclass.put("title", cls == null ? "" : cls.getString("title"));
			appclass.put("icon", base + "/img/class-" + param.getLongValue("classid") + ".png");
			appclass.put("b_url", base + "/img/background-" + param.getLongValue("classid") + ".png");
			appclass.put("m_url", base + "/img/left-" + param.getLongValue("classid") + ".png");
			appclass.put("t_url", base + "/img/right-" + param.getLongValue("classid") + ".png");
			appclass.put("appcount", apps.size());
			appclass.put("app", page(apps, param.getInteger("start"), param.getInteger("count")));
			answer.put("appclass", appclass);
			JSONObject partnerParam = objectOrEmpty(request.getJSONObject("partnerclass"));
			JSONObject partnerclass = new JSONObject();
			partnerclass.put("start", partnerParam.getInteger("start"));
			partnerclass.put("count", partnerParam.getInteger("count"));
			partnerclass.put("partnerdata", page(partnerData(cls), partnerParam.getInteger("start"), partnerParam.getInteger("count")));
			answer.put("partnerclass", partnerclass);
		} else if (name.equals("getappdetail")) {
			JSONObject app = findApp(request.getString("appid"), request.getString("apkpkgname"));
			if (app == null) {
				answer.put("state", "8001");
				answer.put("note", "no such app");
			} else {
				answer.put("app", app);
			}
		} else if (name.equals("getremdapp")) {
			JSONObject param = objectOrEmpty(request.getJSONObject("remdclass"));
			JSONObject app = findApp(param.getString("appid"), param.getString("apkpkgname"));
			String appid = app == null ? null : app.getString("appid");
			List<JSONObject> others = new ArrayList<JSONObject>();
			for (JSONObject other : apps()) {
				if (!other.getString("appid").equals(appid) && other.getLongValue("classid") != 0
						&& (app == null || app.getString("category").equals(other.getString("category")))) {
					others.add(other);
				}
			}
			if (others.isEmpty()) {
				for (JSONObject other : apps()) {
					if (!other.getString("appid").equals(appid) && other.getLongValue("classid") != 0) {
						others.add(other);
					}
				}
			}
			answer.put("remdclass", appList(others, param.getInteger("start"), param.getInteger("count")));
		} else if (name.equals("appreport") || name.equals("active")) {
			JSONObject report = new JSONObject();
			report.put("command", name);
			report.put("request", request);
			reports.add(report);
		} else if (name.equals("remarkapp")) {
			JSONObject remark = new JSONObject(objectOrEmpty(request.getJSONObject("remark")));
			if (remark.getString("content") == null || remark.getString("content").trim().isEmpty()) {
				answer.put("state", "9999");
				answer.put("note", "an empty remark");
				return answer;
			}
			remark.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			remarks.add(0, remark);
		} else if (name.equals("getremarks")) {
			JSONObject param = objectOrEmpty(request.getJSONObject("remarklist"));
			JSONObject app = findApp(param.getString("appid"), param.getString("apkpkgname"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject remark : remarks) {
				if (app != null && (app.getString("appid").equals(remark.getString("appid"))
						|| app.getString("apkpkgname").equals(remark.getString("apkpkgname")))) {
					list.add(remark);
				}
			}
			for (Object remark : catalogue.getJSONArray("remarks")) {
				if (app != null && app.getString("appid").equals(((JSONObject) remark).getString("appid"))) {
					list.add((JSONObject) remark);
				}
			}
			JSONObject remarklist = new JSONObject();
			remarklist.put("remark", page(list, param.getInteger("start"), param.getInteger("count")));
			answer.put("remarklist", remarklist);
		} else if (name.equals("upgradeapp") || name.equals("sysupgrade")) {
			JSONArray newer = new JSONArray();
			JSONArray installed = name.equals("upgradeapp") ? listOrEmpty(request.getJSONArray("app")) : new JSONArray();
			if (name.equals("sysupgrade")) {
				JSONObject self = new JSONObject();
				self.put("apkpkgname", "com.lorvirel.appstore");
				self.put("apkvercode", request.getString("upgradever"));
				installed.add(self);
			}
			for (Object item : installed) {
				JSONObject posted = (JSONObject) item;
				JSONObject app = findApp(null, posted.getString("apkpkgname"));
				if (app != null && app.getIntValue("apkvercode") > posted.getIntValue("apkvercode")) {
					newer.add(app);
				}
			}
			answer.put("app", newer);
		} else if (name.equals("searchapp")) {
			JSONObject param = objectOrEmpty(request.getJSONObject("appclass"));
			String title = param.getString("title") == null ? "" : param.getString("title").toLowerCase();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject app : apps()) {
				if (app.getLongValue("classid") != 0 && app.getString("title").toLowerCase().contains(title)) {
					found.add(app);
				}
			}
			answer.put("appclass", appList(found, param.getInteger("start"), param.getInteger("count")));
		} else if (name.equals("gethotwords")) {
			JSONObject param = objectOrEmpty(request.getJSONObject("wordclass"));
			List<JSONObject> words = new ArrayList<JSONObject>();
			for (Object word : catalogue.getJSONArray("hotwords")) {
				JSONObject item = new JSONObject();
				item.put("name", word);
				words.add(item);
			}
			JSONObject wordclass = new JSONObject();
			wordclass.put("start", param.getInteger("start"));
			wordclass.put("count", param.getInteger("count"));
			wordclass.put("wordcount", words.size());
			wordclass.put("word", page(words, param.getInteger("start"), param.getInteger("count")));
			answer.put("wordclass", wordclass);
		} else if (name.equals("control")) {
			JSONObject control = catalogue.getJSONObject("control");
			answer.put("mustinstall", controlApps(control.getJSONArray("mustinstall")));
			answer.put("mustuninstall", controlApps(control.getJSONArray("mustuninstall")));
		} else if (name.equals("gethelp")) {
			answer.put("app", catalogue.getJSONArray("help"));
		} else if (name.equals("getpartnerinfo")) {
			List<JSONObject> data = partnerData(findClass(request.getLongValue("classid")));
			if (!data.isEmpty()) {
				answer.put("partnerdata", data.get(0));
			}
		} else if (name.equals("getchrank")) {
			int topx = request.getInteger("topx") == null ? 5 : request.getIntValue("topx");
			JSONArray ranking = new JSONArray();
			for (Object item : catalogue.getJSONArray("classes")) {
				JSONObject cls = (JSONObject) item;
				if (ranking.size() < 4 && cls.getLongValue("classid") < 20) {
					List<JSONObject> apps = ranked(appsOfClass(cls));
					JSONObject rank = new JSONObject();
					rank.put("classid", cls.getLongValue("classid"));
					rank.put("title", cls.getString("title"));
					rank.put("icon", base + "/img/class-" + cls.getLongValue("classid") + ".png");
					rank.put("appcount", apps.size());
					rank.put("app", page(apps, 1, topx));
					ranking.add(rank);
				}
			}
			answer.put("appclass", ranking);
		} else if (name.equals("getsearchremd")) {
			JSONObject param = objectOrEmpty(request.getJSONObject("remdclass"));
			answer.put("remdclass", appList(essence(apps()), param.getInteger("start"), param.getInteger("count")));
		} else if (name.equals("getparam")) {
			answer.putAll(catalogue.getJSONObject("params"));
		} else if (name.equals("createorder") || name.equals("getorder")) {
			JSONObject order = new JSONObject();
			order.put("serialno", request.getString("serialno") != null ? request.getString("serialno")
					: "order-" + request.getString("appid"));
			answer.put("order", order);
		} else if (!name.equals("getstartup")) {
			return null;
		}
		return answer;
	}

	/** The answer to one XML command (protocol notes §7), compact, or null for one it does not know. */
	String xmlAnswer(String name, Document request) {
		StringBuilder body = new StringBuilder();
		Integer start = number(request, "start");
		Integer count = number(request, "count");
		List<JSONObject> listed = new ArrayList<JSONObject>();
		for (JSONObject app : apps()) {
			if (app.getLongValue("classid") != 0) {
				listed.add(app);
			}
		}
		if (name.equals("homPageInterface")) {
			List<String> banners = new ArrayList<String>();
			for (JSONObject app : essence(listed)) {
				banners.add(tag("title", app.getString("title")) + tag("appOrClassid", app.getString("appid"))
						+ tag("type", "0") + tag("spreadicon", base + "/img/banner-" + app.getString("appid") + ".png"));
			}
			for (JSONObject cls : classes(false)) {
				banners.add(tag("title", cls.getString("title")) + tag("appOrClassid", cls.getString("classid"))
						+ tag("type", "1") + tag("spreadicon", base + "/img/banner-class-" + cls.getString("classid") + ".png"));
			}
			Integer classesStart = number(request.getElementsByTagName("appClasses").item(0), "start");
			Integer classesCount = number(request.getElementsByTagName("appClasses").item(0), "count");
			body.append("<largeImage>").append(tag("imagecount", String.valueOf(banners.size())));
			for (String banner : page(banners, number(request.getElementsByTagName("largeImage").item(0), "start"),
					number(request.getElementsByTagName("largeImage").item(0), "count"))) {
				body.append("<item>").append(banner).append("</item>");
			}
			body.append("</largeImage>");
			body.append("<essenceClass>").append(xmlApps(essence(listed), classesStart, classesCount)).append("</essenceClass>");
			body.append("<rankClass>").append(xmlApps(ranked(listed), classesStart, classesCount)).append("</rankClass>");
			body.append("<newClass>").append(xmlApps(newest(listed), classesStart, classesCount)).append("</newClass>");
		} else if (name.equals("appclassessInterface")) {
			for (JSONObject cls : classes(false)) {
				body.append("<appClass>").append(xmlClass(cls, "icon")).append("</appClass>");
			}
			for (JSONObject cls : classes(true)) {
				body.append("<specialTopicClass>").append(xmlClass(cls, "spreadicon")).append("</specialTopicClass>");
			}
		} else if (name.equals("appInterface")) {
			String classid = text(request, "classid");
			body.append(tag("classid", classid)).append(xmlApps(appsOfClass(findClass(Long.parseLong(classid))), start, count));
		} else if (name.equals("essenceInterface")) {
			body.append(xmlApps(essence(listed), start, count));
		} else if (name.equals("rankInterface")) {
			body.append(xmlApps(ranked(listed), start, count));
		} else if (name.equals("newInterface")) {
			body.append(xmlApps(newest(listed), start, count));
		} else if (name.equals("specialTopicInterface")) {
			List<JSONObject> topics = classes(true);
			body.append(tag("classcount", String.valueOf(topics.size())));
			for (JSONObject cls : page(topics, start, count)) {
				body.append("<appClass>").append(xmlClass(cls, "icon")).append("</appClass>");
			}
		} else if (name.equals("favoriteInterface")) {
			String appid = text(request, "appid");
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			if ("DELETE".equals(text(request, "operate"))) {
				favorites.remove(appid);
			} else if (findApp(appid, null) != null) {
				favorites.put(appid, time);
			}
			body.append(tag("appid", appid));
		} else if (name.equals("getFavoriteInfos")) {
			List<JSONObject> apps = new ArrayList<JSONObject>();
			for (Map.Entry<String, String> favorite : new ArrayList<Map.Entry<String, String>>(favorites.entrySet())) {
				JSONObject app = findApp(favorite.getKey(), null);
				app.put("iscollect", "1");
				app.put("collecttime", favorite.getValue());
				apps.add(app);
			}
			// The store asks for count 0: all of them.
			body.append(xmlApps(apps, start, count != null && count == 0 ? null : count));
		} else if (name.equals("getUserRemarkInfos")) {
			List<JSONObject> list = new ArrayList<JSONObject>(remarks);
			for (Object remark : catalogue.getJSONArray("remarks")) {
				list.add((JSONObject) remark);
			}
			body.append(tag("remarkCount", String.valueOf(list.size())));
			for (JSONObject remark : page(list, start, count)) {
				JSONObject app = findApp(remark.getString("appid"), remark.getString("apkpkgname"));
				body.append("<remark>").append(tag("huanid", "user")).append(tag("nickname", remark.getString("nickname")))
						.append(tag("commentLevel", remark.getString("level"))).append(tag("commentDate", remark.getString("time")))
						.append(tag("comment", remark.getString("content"))).append(tag("avgLevel", app.getString("level")))
						.append(xmlApp(app)).append("</remark>");
			}
		} else if (name.equals("appUpgradeInterface")) {
			NodeList posted = request.getElementsByTagName("app");
			for (int i = 0; i < posted.getLength(); i++) {
				JSONObject app = findApp(null, text(posted.item(i), "apkpkgname"));
				Integer code = number(posted.item(i), "apkvercode");
				if (app != null && code != null && app.getIntValue("apkvercode") > code) {
					body.append(xmlApp(app));
				}
			}
		} else if (name.equals("appreport") || name.equals("orderrel")) {
			JSONObject report = new JSONObject();
			report.put("command", name);
			JSONObject operate = new JSONObject();
			for (String field : new String[] { "appid", "operatetype", "result" }) {
				operate.put(field, text(request, field));
			}
			JSONObject posted = new JSONObject();
			posted.put("operate", operate);
			report.put("request", posted);
			reports.add(report);
		} else {
			return null;
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT>" + tag("state", "0000") + tag("note", "ok")
				+ tag("callid", String.valueOf(callid.incrementAndGet()))
				+ tag("servertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + body + "</ROOT>";
	}

	/** The catalogue's classes (ids below 20) or its special topics. */
	private List<JSONObject> classes(boolean topics) {
		List<JSONObject> classes = new ArrayList<JSONObject>();
		for (Object item : catalogue.getJSONArray("classes")) {
			if ((((JSONObject) item).getLongValue("classid") >= 20) == topics) {
				classes.add((JSONObject) item);
			}
		}
		return classes;
	}

	private String xmlClass(JSONObject cls, String iconTag) {
		String classid = cls.getString("classid");
		return tag("title", cls.getString("title")) + tag("classid", classid)
				+ tag(iconTag, base + "/img/class-" + classid + ".png")
				+ tag("desci", appsOfClass(cls).size() + " apps");
	}

	private String xmlApps(List<JSONObject> apps, Integer start, Integer count) {
		StringBuilder xml = new StringBuilder(tag("appcount", String.valueOf(apps.size())));
		for (JSONObject app : page(apps, start, count)) {
			xml.append(xmlApp(app));
		}
		return xml.toString();
	}

	/** One app in the XML portal's tags; paystatus is 1 when paid. */
	private static String xmlApp(JSONObject app) {
		StringBuilder xml = new StringBuilder("<app>");
		String[][] tags = { { "appid", "appid" }, { "title", "title" }, { "developername", "developername" },
				{ "apptype", "category" }, { "category", "category" }, { "downloadcnt", "downloadcnt" },
				{ "onlinetime", "onlinetime" }, { "ver", "apkvername" }, { "size", "size" }, { "level", "level" },
				{ "fileurl", "fileurl" }, { "apkpkgname", "apkpkgname" }, { "apkvername", "apkvername" },
				{ "apkvercode", "apkvercode" }, { "versionlog", "versionlog" }, { "icon", "icon" }, { "midicon", "icon" },
				{ "apppic", "apppic" }, { "charge", "charge" }, { "chargeType", "chargetype" }, { "desci", "description" },
				{ "iscollect", "iscollect" }, { "collecttime", "collecttime" } };
		for (String[] pair : tags) {
			if (app.get(pair[1]) != null) {
				xml.append(tag(pair[0], app.getString(pair[1])));
			}
		}
		xml.append(tag("upgradetype", "100")).append(tag("paystatus", "Y".equals(app.getString("paystatus")) ? "1" : "0"));
		return xml.append("</app>").toString();
	}

	/** The recommended apps. */
	private static List<JSONObject> essence(List<JSONObject> apps) {
		List<JSONObject> essence = new ArrayList<JSONObject>();
		for (JSONObject app : apps) {
			if (app.getIntValue("isremd") > 0) {
				essence.add(app);
			}
		}
		return essence;
	}

	/** The apps, most downloaded first. */
	private static List<JSONObject> ranked(List<JSONObject> apps) {
		List<JSONObject> ranked = new ArrayList<JSONObject>(apps);
		Collections.sort(ranked, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.getIntValue("downloadcnt") - a.getIntValue("downloadcnt");
			}
		});
		return ranked;
	}

	private static List<JSONObject> newest(List<JSONObject> apps) {
		List<JSONObject> newest = new ArrayList<JSONObject>(apps);
		Collections.sort(newest, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("onlinetime").compareTo(a.getString("onlinetime"));
			}
		});
		return newest;
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + (value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				+ "</" + name + ">";
	}

	/** The text of the first element of this name under the node, or null. */
	private static String text(Node node, String name) {
		NodeList found = node instanceof Document ? ((Document) node).getElementsByTagName(name)
				: node == null ? null : ((Element) node).getElementsByTagName(name);
		return found == null || found.getLength() == 0 ? null : found.item(0).getTextContent().trim();
	}

	private static Integer number(Node node, String name) {
		String text = text(node, name);
		return text == null || !text.matches("-?\\d+") ? null : Integer.valueOf(text);
	}

	private List<JSONObject> apps() {
		List<JSONObject> apps = new ArrayList<JSONObject>();
		for (Object app : catalogue.getJSONArray("apps")) {
			apps.add(withUrls((JSONObject) app));
		}
		return apps;
	}

	/** A copy of the app with its icon, pictures and APK on this server. */
	private JSONObject withUrls(JSONObject app) {
		JSONObject copy = new JSONObject(true);
		copy.putAll(app);
		copy.remove("classid");
		copy.put("icon", base + "/img/icon-" + app.getString("appid") + ".png");
		copy.put("apppic", base + "/img/picture-" + app.getString("appid") + "-1.png;" + base + "/img/picture-"
				+ app.getString("appid") + "-2.png");
		copy.put("fileurl", base + "/apk/" + app.getString("apkpkgname") + ".apk");
		copy.put("classid", app.getLongValue("classid"));
		return copy;
	}

	private JSONObject findApp(String appid, String packageName) {
		for (JSONObject app : apps()) {
			if ((appid != null && !appid.isEmpty() && appid.equals(app.getString("appid")))
					|| (packageName != null && packageName.equals(app.getString("apkpkgname")))) {
				return app;
			}
		}
		return null;
	}

	private JSONObject findClass(long classid) {
		for (Object item : catalogue.getJSONArray("classes")) {
			if (((JSONObject) item).getLongValue("classid") == classid) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	/** The apps a class names, or else the apps whose classid is the class's. */
	private List<JSONObject> appsOfClass(JSONObject cls) {
		List<JSONObject> apps = new ArrayList<JSONObject>();
		if (cls == null) {
			return apps;
		}
		JSONArray named = cls.getJSONArray("apps");
		for (JSONObject app : apps()) {
			if (named != null ? named.contains(app.getString("appid"))
					: app.getLongValue("classid") == cls.getLongValue("classid")) {
				apps.add(app);
			}
		}
		return apps;
	}

	private List<JSONObject> partnerData(JSONObject cls) {
		List<JSONObject> data = new ArrayList<JSONObject>();
		if (cls == null || cls.getString("partner") == null) {
			return data;
		}
		int i = 0;
		for (Object item : catalogue.getJSONObject("partners").getJSONArray(cls.getString("partner"))) {
			JSONObject partner = new JSONObject((JSONObject) item);
			partner.put("url", base + "/img/partner-" + cls.getString("partner") + "-" + (++i) + ".png");
			data.add(partner);
		}
		return data;
	}

	private JSONObject controlApps(JSONArray ids) {
		JSONArray apps = new JSONArray();
		for (Object id : listOrEmpty(ids)) {
			JSONObject app = findApp(String.valueOf(id), String.valueOf(id));
			if (app != null) {
				apps.add(app);
			}
		}
		JSONObject control = new JSONObject();
		control.put("app", apps);
		return control;
	}

	private static JSONObject appList(List<JSONObject> apps, Integer start, Integer count) {
		JSONObject list = new JSONObject();
		list.put("appcount", apps.size());
		list.put("app", page(apps, start, count));
		return list;
	}

	/** Items start..start+count-1 of the list, counting from 1; all of them when no page is asked. */
	static <T> List<T> page(List<T> items, Integer start, Integer count) {
		int from = start == null ? 0 : Math.max(0, start - 1);
		int to = count == null ? items.size() : Math.min(items.size(), from + count);
		return from >= to ? new ArrayList<T>() : new ArrayList<T>(items.subList(from, to));
	}

	private static JSONArray listOrEmpty(JSONArray list) {
		return list == null ? new JSONArray() : list;
	}

	private static JSONObject objectOrEmpty(JSONObject object) {
		return object == null ? new JSONObject() : object;
	}

	/** A file with a Content-Length, answering a Range with 206 and exactly the bytes asked for. */
	private void serveApk(HttpExchange exchange, File apk) throws IOException {
		if (!apk.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		long length = apk.length();
		long from = 0;
		long to = length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", -1);
			from = Long.parseLong(bounds[0].trim());
			if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(bounds[1].trim()));
			}
			if (from > to) {
				exchange.getResponseHeaders().add("Content-Range", "bytes */" + length);
				send(exchange, 416, "text/plain", new byte[0]);
				return;
			}
			exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		byte[] body = new byte[(int) (to - from + 1)];
		RandomAccessFile file = new RandomAccessFile(apk, "r");
		try {
			file.seek(from);
			file.readFully(body);
		} finally {
			file.close();
		}
		exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
		if (apkBytesPerSecond <= 0 || range == null) {
			send(exchange, range == null ? 200 : 206, "application/vnd.android.package-archive", body);
			return;
		}
		exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(206, body.length);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int at = 0; at < body.length; at += 4096) {
				out.write(body, at, Math.min(4096, body.length - at));
				out.flush();
				Thread.sleep(4096 * 1000L / apkBytesPerSecond);
			}
		} catch (InterruptedException | IOException e) {
			// The client went away, as a paused download does.
		}
		exchange.close();
	}

	/** A small image of one colour, picked from its name. */
	private static byte[] image(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.75f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
