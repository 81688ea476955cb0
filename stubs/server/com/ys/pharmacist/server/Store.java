/*
 * Part of the replacement of the app's backend (see BackendServer): its data, kept in memory -
 * accounts, forums, posts (themes) with their recipe, drugs, files and comments, follows,
 * friends, check codes, feedback and reports - and the JSON shapes JsonParse reads.
 */
package com.ys.pharmacist.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

	static class User {
		String id, phone, password, token;
		String name = "", sex, hospitalName, signature, number, headPhoto;
		Date registered = new Date(), updated = new Date();
		final List<Work> works = new ArrayList<Work>();
		final Set<String> follows = new LinkedHashSet<String>();
		final Set<String> friends = new LinkedHashSet<String>();
	}

	static class Work {
		String id, hospitalName, departmentName, jobName, startEndTime;
	}

	static class Forum {
		int id, sort;
		String type, name, desc;
		final Date created = new Date();
		final Set<String> fans = new LinkedHashSet<String>();
	}

	static class Drug {
		int id;
		String name, frequency, usage, specification;
	}

	/** An uploaded file: an image (FileType "0") or a voice recording (FileType "1"). */
	static class Attachment {
		int id;
		String url, fileType, duration;
		Date created = new Date();
	}

	static class Comment {
		int id;
		String userId, userName, content, fjType;
		Date created = new Date();
		final List<Attachment> files = new ArrayList<Attachment>();
	}

	/** A post; a recipe when hasRecipe (its fields in recipe, keyed as GetRecipe sends them). */
	static class Theme {
		int id, forumId;
		String forumType, publisher, title, content, tag, toUserId, toUser;
		boolean open, anonymous, hasRecipe;
		Date created = new Date(), updated = new Date();
		final Map<String, String> recipe = new LinkedHashMap<String, String>();
		final List<Drug> drugs = new ArrayList<Drug>();
		final List<Attachment> images = new ArrayList<Attachment>();
		final List<Attachment> notes = new ArrayList<Attachment>();
		final List<Comment> comments = new ArrayList<Comment>();
		final Set<String> praises = new LinkedHashSet<String>();
		final Set<String> favorites = new LinkedHashSet<String>();
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Forum> forums = new ArrayList<Forum>();
	final List<Theme> themes = new ArrayList<Theme>();
	/** The last code issued to each phone, and the phones whose code was checked, per purpose. */
	final Map<String, String> codes = new HashMap<String, String>();
	final Set<String> checked = new LinkedHashSet<String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	final List<String[]> costTypes = new ArrayList<String[]>();
	final Date started = new Date();
	private int nextId = 1;
	private int nextUserId = 10001;
	String base;

	Store() {
		forum(1, "1", "处方笔记", "记录与分享处方，药师自己的笔记本");
		forum(2, "2", "用药咨询", "患者用药问题的讨论");
		forum(3, "2", "药师交流", "药师之间的经验交流");
		String[] names = { "自费", "医保", "公费", "新农合" };
		for (int i = 0; i < names.length; i++) {
			costTypes.add(new String[] { String.valueOf(i + 1), names[i] });
		}
	}

	private void forum(int id, String type, String name, String desc) {
		Forum f = new Forum();
		f.id = id;
		f.sort = id;
		f.type = type;
		f.name = name;
		f.desc = desc;
		forums.add(f);
	}

	int newId() {
		return nextId++;
	}

	User addUser(String phone, String passwordHash) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.phone = phone;
		u.password = passwordHash;
		users.put(u.id, u);
		return u;
	}

	User user(String id) {
		return id == null ? null : users.get(id);
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	Forum forum(String id) {
		for (Forum f : forums) {
			if (String.valueOf(f.id).equals(id)) {
				return f;
			}
		}
		return null;
	}

	Forum recipeForum() {
		for (Forum f : forums) {
			if (f.type.equals("1")) {
				return f;
			}
		}
		return forums.get(0);
	}

	Theme theme(String id) {
		for (Theme t : themes) {
			if (String.valueOf(t.id).equals(id)) {
				return t;
			}
		}
		return null;
	}

	int fanCount(User u) {
		int n = 0;
		for (User other : users.values()) {
			if (other.follows.contains(u.id)) {
				n++;
			}
		}
		return n;
	}

	int openThemes(Forum f) {
		int n = 0;
		for (Theme t : themes) {
			if (t.forumId == f.id && t.open) {
				n++;
			}
		}
		return n;
	}

	String storeFile(Request.Upload up) {
		String ext = "";
		int dot = up.fileName.lastIndexOf('.');
		if (dot >= 0) {
			ext = up.fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
		}
		String name = "f" + newId() + ext;
		files.put(name, up.data);
		return base + "/files/" + name;
	}

	static boolean isVoice(Request.Upload up) {
		String field = up.field.toLowerCase();
		if (field.startsWith("voice")) {
			return true;
		}
		if (field.startsWith("image")) {
			return false;
		}
		String type = up.contentType.toLowerCase();
		return type.startsWith("audio/") || !(type.startsWith("image/")
				|| up.fileName.toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)$"));
	}

	// ---- the JSON shapes JsonParse reads ----

	static String date(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(d);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	JSONObject pharmacist(User u) {
		JSONObject o = new JSONObject(true);
		o.put("Id", u.id);
		o.put("UserName", u.phone);
		o.put("MobilePhone", u.phone);
		o.put("Password", u.password);
		o.put("TrueName", u.name);
		o.put("Sex", u.sex);
		o.put("Hospital", u.hospitalName);
		o.put("HospitalName", u.hospitalName);
		o.put("Titile", u.works.isEmpty() ? null : u.works.get(0).jobName);
		o.put("PersonSignature", u.signature);
		o.put("PharmacistNumber", u.number);
		o.put("HeadPhoto", u.headPhoto);
		o.put("AuthenticationStatus", "0");
		o.put("UserStatus", "0");
		o.put("DeleteStatus", "0");
		o.put("UpString", date(u.updated));
		o.put("RegistDate", date(u.registered));
		o.put("CreateTime", date(u.registered));
		o.put("FollowCount", u.follows.size());
		o.put("fanCount", fanCount(u));
		o.put("FirendCount", u.friends.size());
		return o;
	}

	JSONObject addition(User u) {
		JSONObject o = new JSONObject(true);
		o.put("PharmacistId", u.id);
		o.put("Birthday", null);
		o.put("CertificatePhoto", null);
		o.put("CertificateType", null);
		o.put("EducationHistory", null);
		o.put("WorkHistory", null);
		o.put("WorkPlace", u.hospitalName);
		o.put("Telphone", u.phone);
		o.put("CreateTime", date(u.registered));
		o.put("UpdateTime", date(u.updated));
		o.put("DeleteStatus", "0");
		return o;
	}

	JSONObject work(Work w) {
		JSONObject o = new JSONObject(true);
		o.put("Id", w.id);
		o.put("HospitalName", w.hospitalName);
		o.put("DepartmentName", w.departmentName);
		o.put("JobName", w.jobName);
		o.put("StartEndTime", w.startEndTime);
		return o;
	}

	/** A row of the follow, fan and friend lists. */
	JSONObject person(User u) {
		JSONObject o = new JSONObject(true);
		o.put("Id", u.id);
		o.put("Name", u.name);
		o.put("HeadImg", u.headPhoto);
		o.put("HospitalName", u.hospitalName);
		return o;
	}

	JSONObject forum(Forum f) {
		JSONObject o = new JSONObject(true);
		o.put("Id", f.id);
		o.put("_ForumType", f.type);
		o.put("ForumName", f.name);
		o.put("ForumDesc", f.desc);
		o.put("ForumLogo", null);
		o.put("Sort", f.sort);
		o.put("AttentionCount", f.fans.size());
		o.put("Total", openThemes(f));
		o.put("DeleteStatus", "0");
		o.put("CreateTime", date(f.created));
		o.put("UpdateTime", date(f.created));
		return o;
	}

	JSONArray forumList() {
		JSONArray a = new JSONArray();
		for (Forum f : forums) {
			a.add(forum(f));
		}
		return a;
	}

	String publisherName(Theme t) {
		if (t.anonymous) {
			return "匿名用户";
		}
		User u = user(t.publisher);
		return u == null ? "" : u.name;
	}

	String publisherHead(Theme t) {
		User u = user(t.publisher);
		return t.anonymous || u == null ? null : u.headPhoto;
	}

	/** The text a post shows: its content, or for a recipe its recipe content. */
	static String text(Theme t) {
		if (t.content != null && !t.content.isEmpty()) {
			return t.content;
		}
		String r = t.recipe.get("RecipeContent");
		return r == null ? "" : r;
	}

	/** A row of GetRecipeList, GetPharmacistHot and GetReplyTheme. */
	JSONObject listItem(Theme t) {
		JSONObject o = new JSONObject(true);
		o.put("ThemeId", t.id);
		o.put("title", t.title);
		o.put("Content", text(t));
		String plain = text(t).replaceAll("<[^>]*>", "").trim();
		o.put("Summary", plain.length() > 60 ? plain.substring(0, 60) + "…" : plain);
		o.put("Tag", t.tag);
		o.put("AddTime", date(t.created));
		o.put("CommentCount", t.comments.size());
		o.put("ShareCount", 0);
		o.put("UserId", t.publisher);
		o.put("UserName", publisherName(t));
		o.put("HeadImg", publisherHead(t));
		o.put("OwnForumId", t.forumId);
		o.put("ForumType", t.forumType);
		o.put("IsOpen", t.open ? "1" : "0");
		JSONArray images = new JSONArray();
		for (Attachment a : t.images) {
			images.add(a.url);
		}
		o.put("ImageList", images);
		return o;
	}

	JSONObject themeObject(Theme t) {
		JSONObject o = new JSONObject(true);
		o.put("Id", t.id);
		o.put("Title", t.title);
		o.put("ThemeContent", t.content != null ? t.content : t.recipe.get("RecipeContent"));
		o.put("Tag", t.tag);
		o.put("OwnForum", t.forumId);
		o.put("ForumType", t.forumType);
		o.put("Publisher", t.publisher);
		o.put("PublisherName", publisherName(t));
		o.put("IsNickName", t.anonymous ? "1" : "0");
		o.put("IsUserTo", t.toUserId != null ? "1" : "0");
		o.put("ToUserId", t.toUserId);
		o.put("ToUser", t.toUser);
		o.put("HaveAttachment", t.images.isEmpty() && t.notes.isEmpty() ? "0" : "1");
		o.put("CommentCount", t.comments.size());
		o.put("PraiseCount", t.praises.size());
		o.put("FavoriteCount", t.favorites.size());
		o.put("ShareCount", 0);
		o.put("IsOpen", t.open ? "1" : "0");
		o.put("DeleteStatus", "0");
		o.put("CreateTime", date(t.created));
		o.put("UpdateTime", date(t.updated));
		return o;
	}

	JSONObject recipeObject(Theme t) {
		JSONObject o = new JSONObject(true);
		o.putAll(t.recipe);
		o.put("ThemeId", t.id);
		o.put("Tag", t.tag);
		o.put("OwnDepartment", t.recipe.get("DepartmentName"));
		o.put("HaveRemarkAttachment", t.notes.isEmpty() ? "0" : "1");
		o.put("CommentCount", t.comments.size());
		o.put("ShareCount", 0);
		o.put("DeleteStatus", "0");
		o.put("CreateTime", date(t.created));
		o.put("UpdateTime", date(t.updated));
		return o;
	}

	JSONObject themeFile(Theme t, Attachment a) {
		JSONObject o = new JSONObject(true);
		o.put("Id", a.id);
		o.put("ThemeId", t.id);
		o.put("FilePath", a.url);
		o.put("FileType", a.fileType);
		o.put("Type", a.fileType);
		o.put("Duration", a.duration);
		o.put("DeleteStatus", "0");
		o.put("CreateTime", date(a.created));
		o.put("UpdateTime", date(a.created));
		return o;
	}

	JSONObject drug(Theme t, Drug d) {
		JSONObject o = new JSONObject(true);
		o.put("Id", d.id);
		o.put("ThemeId", t.id);
		o.put("DrugName", d.name);
		o.put("Frequency", d.frequency);
		o.put("Usage", d.usage);
		o.put("Specification", d.specification);
		return o;
	}

	JSONObject comment(Comment c) {
		JSONObject o = new JSONObject(true);
		o.put("Id", c.id);
		o.put("UserId", c.userId);
		User u = user(c.userId);
		o.put("UserName", u != null && !u.name.isEmpty() ? u.name : c.userName);
		o.put("HeadImage", u == null ? null : u.headPhoto);
		o.put("Content", c.content);
		o.put("AddTime", date(c.created));
		o.put("HaveAttachment", c.files.isEmpty() ? "0" : "1");
		JSONArray fj = new JSONArray();
		for (Attachment a : c.files) {
			JSONObject f = new JSONObject(true);
			f.put("Id", a.id);
			f.put("CommentId", c.id);
			f.put("FilePath", a.url);
			f.put("FileType", a.fileType);
			f.put("Duration", a.duration);
			f.put("DeleteStatus", "0");
			f.put("CreateTime", date(a.created));
			f.put("UpdateTime", date(a.created));
			fj.add(f);
		}
		o.put("FjList", fj);
		return o;
	}

	JSONObject costType(String[] c, int sort) {
		JSONObject o = new JSONObject(true);
		o.put("Id", sort);
		o.put("DictSheetCode", "CostType");
		o.put("DictDetailCode", c[0]);
		o.put("DictDetailName", c[1]);
		o.put("Sort", sort);
		o.put("DeleteStatus", "0");
		o.put("CreateTime", date(started));
		o.put("UpdateTime", date(started));
		return o;
	}
}
