/*
 * Replacement of the app's backend (the pharmacist forum server), which can't be had here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) with its data in memory:
 * the app's API (what JsonBean calls) under /api (routed without regard to case), the update file
 * /AndroidAPK_VerSion.xml with its apk, the post template and the agreement and disclaimer
 * pages under /html, and the uploaded files under /files. Tests and the start run it in-process.
 */
package com.ys.pharmacist.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Binds a JDK HttpServer to the loopback address, with one root handler, serve, that picks the
 * reply by path on a pool of daemon threads; the port is only known after binding, so store.base
 * is set from base() before http.start. Every Api.call, file lookup and test accessor holds the
 * Store's monitor, so the Store is the one piece of shared state and requests run against it one
 * at a time. An API path for which Api.call returns null gets 404 with Api.error(1, ...), and any
 * throwable gets 500 with its text. apkVersion is volatile and read on each request, so
 * setApkVersion changes both the update XML and the zipped apk from the next fetch on.
 */
public class BackendServer {

	private final HttpServer http;
	private final ExecutorService executor;
	private final Store store = new Store();
	private final Api api = new Api(store);
	private volatile int apkVersion = 10;

	/** Starts the server on 127.0.0.1 at port (0: a free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("backend can't start on port " + port, e);
		}
	}

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		store.base = base();
		http.start();
	}

	/** The web base, e.g. "http://127.0.0.1:34567" (Constant.IP is this + "/", Constant.URL this + "/api"). */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The last check code issued to that phone, or null. */
	public String checkCode(String tel) {
		synchronized (store) {
			return store.codes.get(tel);
		}
	}

	/** The versionCode the update file offers (10, the installed one, by default). */
	public void setApkVersion(int v) {
		apkVersion = v;
	}

	/** Registers an account directly (password in clear, kept as its MD5 like the app sends it); its id. */
	public String addUser(String phone, String password, String name) {
		synchronized (store) {
			Store.User u = store.addUser(phone, Store.md5(password));
			u.name = name == null ? "" : name;
			return u.id;
		}
	}

	/**
	 * The account with that phone as GetPharmacist shows it (Id, TrueName, HospitalName, Password
	 * - the MD5 hash -, Sex, PersonSignature, PharmacistNumber, HeadPhoto, ...), plus
	 * WorkExperienceItem and the ids in Follows and Friends; null when there is none.
	 */
	public JSONObject user(String phone) {
		synchronized (store) {
			Store.User u = store.userByPhone(phone);
			if (u == null) {
				return null;
			}
			JSONObject o = store.pharmacist(u);
			JSONArray works = new JSONArray();
			for (Store.Work w : u.works) {
				works.add(store.work(w));
			}
			o.put("WorkExperienceItem", works);
			o.put("Follows", new JSONArray(new ArrayList<Object>(u.follows)));
			o.put("Friends", new JSONArray(new ArrayList<Object>(u.friends)));
			return o;
		}
	}

	/**
	 * Every post, oldest first, as GetRecipe shows it: the Theme fields (Id, Title, OwnForum,
	 * Publisher, IsOpen, PraiseCount, FavoriteCount, ...) plus recipe, drugInformationList,
	 * ImageList (file urls), and the user ids in Praises and Favorites.
	 */
	public JSONArray themes() {
		synchronized (store) {
			JSONArray a = new JSONArray();
			for (Store.Theme t : store.themes) {
				JSONObject o = store.themeObject(t);
				if (t.hasRecipe) {
					o.put("recipe", store.recipeObject(t));
				}
				JSONArray drugs = new JSONArray(), images = new JSONArray();
				for (Store.Drug d : t.drugs) {
					drugs.add(store.drug(t, d));
				}
				for (Store.Attachment f : t.images) {
					images.add(f.url);
				}
				o.put("drugInformationList", drugs);
				o.put("ImageList", images);
				o.put("Praises", new JSONArray(new ArrayList<Object>(t.praises)));
				o.put("Favorites", new JSONArray(new ArrayList<Object>(t.favorites)));
				a.add(o);
			}
			return a;
		}
	}

	/** The comments of a post, oldest first (UserId, UserName, Content, FjList of files, fjType as sent); null if no such post. */
	public JSONArray comments(String themeId) {
		synchronized (store) {
			Store.Theme t = store.theme(themeId);
			if (t == null) {
				return null;
			}
			JSONArray a = new JSONArray();
			for (Store.Comment c : t.comments) {
				JSONObject o = store.comment(c);
				o.put("fjType", c.fjType);
				a.add(o);
			}
			return a;
		}
	}

	/** The forums as login sends them, each with the user ids of its followers in Fans. */
	public JSONArray forums() {
		synchronized (store) {
			JSONArray a = new JSONArray();
			for (Store.Forum f : store.forums) {
				JSONObject o = store.forum(f);
				o.put("Fans", new JSONArray(new ArrayList<Object>(f.fans)));
				a.add(o);
			}
			return a;
		}
	}

	/** Feedback received: UserId, Content, CreateTime. */
	public List<Map<String, String>> feedback() {
		synchronized (store) {
			return new ArrayList<Map<String, String>>(store.feedback);
		}
	}

	/** Reports received: UserIdA, UserIdAName, UserIdB, UserIdBName, Content, CreateTime. */
	public List<Map<String, String>> reports() {
		synchronized (store) {
			return new ArrayList<Map<String, String>>(store.reports);
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase(Locale.ROOT);
			if (lower.startsWith("/api/")) {
				Request req = Request.read(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
				JSONObject reply;
				synchronized (store) {
					reply = api.call(path.substring(5), req);
				}
				int status = 200;
				if (reply == null) {
					status = 404;
					reply = Api.error(1, "没有这个接口: " + path);
				}
				send(ex, status, "application/json; charset=utf-8", reply.toJSONString());
			} else if (lower.equals("/androidapk_version.xml")) {
				send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
						+ "<update>\n\t<version>" + apkVersion + "</version>\n\t<name>pharmacist</name>\n"
						+ "\t<url>" + base() + "/apk/pharmacist.apk</url>\n</update>\n");
			} else if (lower.equals("/apk/pharmacist.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (lower.equals("/html/themetemplate.html")) {
				send(ex, 200, "text/html; charset=utf-8", TEMPLATE);
			} else if (lower.equals("/html/agreement.html")) {
				send(ex, 200, "text/html; charset=utf-8", page("用户协议", AGREEMENT));
			} else if (lower.equals("/html/disclaimer.html")) {
				send(ex, 200, "text/html; charset=utf-8", page("免责声明", DISCLAIMER));
			} else if (lower.startsWith("/files/")) {
				String name = path.substring(7);
				byte[] data;
				synchronized (store) {
					data = store.files.get(name);
					if (data == null && name.startsWith("r")) {
						data = store.files.get(name.substring(1)); // the thumbnail the lists ask for
					}
				}
				if (data == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found");
				} else {
					send(ex, 200, contentType(name), data);
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t));
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".amr")) {
			return "audio/amr";
		}
		if (n.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		return "application/octet-stream";
	}

	/** The apk the update file points at: a zip holding the version it stands for. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(String.valueOf(apkVersion).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + title + "</title></head>\n<body style=\"padding:12px;font-size:15px;line-height:1.6\">"
				+ "<h3 style=\"text-align:center\">" + title + "</h3>\n" + body + "\n</body></html>\n";
	}

	private static final String AGREEMENT = "<p>欢迎使用药师助手。注册即表示您同意本协议。</p>"
			+ "<p>一、本应用仅向执业药师及相关医药从业人员提供处方笔记、讲坛交流等服务。</p>"
			+ "<p>二、您应保证注册信息真实，妥善保管账号和密码，账号下的一切行为由您负责。</p>"
			+ "<p>三、您发布的内容不得含有违法信息，不得泄露患者隐私；处方中的患者信息请做匿名处理。</p>"
			+ "<p>四、对违反本协议的内容，我们有权删除并视情节限制或终止账号的使用。</p>"
			+ "<p>五、我们依法保护您的个人信息，未经您同意不会向第三方提供。</p>";

	private static final String DISCLAIMER = "<p>本应用中的处方、用药建议及讨论内容均由用户发布，仅供专业人员交流参考，"
			+ "不构成诊断或治疗意见。</p><p>用户应根据患者的具体情况独立作出专业判断，因采用本应用内容所产生的后果，"
			+ "本应用不承担责任。</p><p>用户发布的内容如侵犯他人权益，由发布者承担相应责任。</p>";

	/** The post template: PharmacistInteractActivity fills {{Title}} and {{ThemeContent}}. */
	private static final String TEMPLATE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>{{Title}}</title>\n"
			+ "<style>body{margin:0;padding:10px 12px;font-size:16px;line-height:1.6;color:#333;word-wrap:break-word}\n"
			+ "h1{font-size:19px;margin:0 0 10px}.content{white-space:pre-wrap}.content img{max-width:100%}</style>\n"
			+ "</head><body>\n<h1>{{Title}}</h1>\n<div class=\"content\">{{ThemeContent}}</div>\n<script>\n"
			+ "(function(){var imgs=document.querySelectorAll('.content img'),urls=[];\n"
			+ "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);}\n"
			+ "for(var j=0;j<imgs.length;j++){(function(k){imgs[k].onclick=function(){\n"
			+ "if(window.ys){window.ys.loadImage(String(k),urls.join(','));}};})(j);}})();\n"
			+ "</script>\n</body></html>\n";
}
