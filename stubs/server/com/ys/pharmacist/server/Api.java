/*
 * Part of the replacement of the app's backend (see BackendServer): the API endpoints JsonBean
 * calls, each doing its work on the Store and answering in the shape JsonParse reads.
 */
package com.ys.pharmacist.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {

	private final Store store;
	private final Random random = new Random();

	Api(Store store) {
		this.store = store;
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("ErrorCode", 0);
		o.put("ErrorMessage", "");
		return o;
	}

	static JSONObject error(int code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("ErrorCode", code);
		o.put("ErrorMessage", message);
		return o;
	}

	/** Answers the API path (after "/api/"), in any case. Null when there is no such endpoint. */
	JSONObject call(String path, Request req) {
		if (req.get("Signature") != null
				&& !req.str("Signature").equals(Store.md5(req.str("Nonce") + req.str("Timestamp")))) {
			return error(1, "签名错误");
		}
		String uid = req.str("UID"), token = req.str("AccessToken");
		Store.User caller = store.user(uid);
		if (caller != null && !token.isEmpty() && !token.equals(caller.token)) {
			return error(2, "您的账号在另外一台设备上登录了！");
		}
		switch (path.toLowerCase(Locale.ROOT)) {
		case "pharmacist/login": return login(req);
		case "pharmacist/regist": return regist(req);
		case "pharmacist/sendcheckcode": return sendCode(req, false);
		case "pharmacist/senduppwdcheckcode": return sendCode(req, true);
		case "pharmacist/checkcheckcode": return checkCode(req);
		case "pharmacist/setretrievepwd": return setRetrievePwd(req);
		case "pharmacist/setpharmacistinformation": return setPharmacist(req, true);
		case "pharmacist/setpharmacist": return setPharmacist(req, false);
		case "pharmacist/getpharmacist": return getPharmacist(req);
		case "pharmacist/getmyfollowlist": return people(req, 0);
		case "pharmacist/getfollowmelist": return people(req, 1);
		case "pharmacist/getmyfriend": return people(req, 2);
		case "pharmacist/addfriend": return addFriend(req);
		case "forum/followpharmacist": return followPharmacist(req);
		case "forum/followforum": return followForum(req);
		case "forum/getrecipelist": return recipeList(req);
		case "forum/getrecipe": return getRecipe(req);
		case "forum/createrecipe": return saveRecipe(req, null);
		case "forum/updaterecipe": return updateRecipe(req);
		case "forum/addcomment": return addComment(req);
		case "forum/addfavorite": return toggle(req, false);
		case "forum/addpointpraise": return toggle(req, true);
		case "forum/topicsquare": return topicSquare();
		case "config/getdic": return getDic();
		case "forum/setfeedback": return feedback(req);
		case "forum/setreport": return report(req);
		case "forum/getpharmacisthot": return hot(req);
		case "forum/getreplytheme": return replyThemes(req);
		case "forum/getnewthemeinfo": return newThemeInfo(req);
		case "forum/setthemeopen": return setThemeOpen(req);
		case "forum/delrecipe": return deleteTheme(req);
		default: return null;
		}
	}

	// ---- accounts ----

	private JSONObject loginReply(Store.User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		JSONObject o = ok();
		o.put("UID", u.id);
		o.put("AccessToken", u.token);
		o.put("Pharmacist", store.pharmacist(u));
		o.put("ForumTypeList", store.forumList());
		return o;
	}

	private JSONObject login(Request req) {
		Store.User u = store.userByPhone(req.str("UserName"));
		if (u == null) {
			return error(1, "该手机号尚未注册");
		}
		if (!u.password.equalsIgnoreCase(req.str("Password"))) {
			return error(1, "密码错误");
		}
		return loginReply(u);
	}

	private JSONObject regist(Request req) {
		String tel = req.str("tel"), password = req.str("Password");
		if (!tel.matches("\\d{11}")) {
			return error(1, "手机号码格式不正确");
		}
		if (store.userByPhone(tel) != null) {
			return error(1, "该手机号已注册");
		}
		if (password.isEmpty()) {
			return error(1, "密码不能为空");
		}
		if (!store.checked.remove("0:" + tel)) {
			return error(1, "请先验证手机号");
		}
		return loginReply(store.addUser(tel, password));
	}

	private JSONObject sendCode(Request req, boolean reset) {
		String tel = req.str("tel");
		if (!tel.matches("\\d{11}")) {
			return error(1, "手机号码格式不正确");
		}
		boolean known = store.userByPhone(tel) != null;
		if (reset && !known) {
			return error(1, "该手机号尚未注册");
		}
		if (!reset && known) {
			return error(1, "该手机号已注册");
		}
		store.codes.put(tel, String.format("%06d", random.nextInt(1000000)));
		return ok();
	}

	private JSONObject checkCode(Request req) {
		String tel = req.str("tel"), code = store.codes.get(tel);
		if (code == null || !code.equals(req.str("checkcode"))) {
			return error(1, "验证码不正确");
		}
		store.checked.add(req.str("type") + ":" + tel);
		return ok();
	}

	private JSONObject setRetrievePwd(Request req) {
		String tel = req.str("tel");
		Store.User u = store.userByPhone(tel);
		if (u == null) {
			return error(1, "该手机号尚未注册");
		}
		if (req.str("Password").isEmpty()) {
			return error(1, "密码不能为空");
		}
		if (!store.checked.remove("1:" + tel)) {
			return error(1, "请先验证手机号");
		}
		u.password = req.str("Password");
		return ok();
	}

	/** The user a profile request is about: id (Id) or else the caller (UID). */
	private Store.User userOf(Request req) {
		for (String key : new String[] { "id", "UID" }) {
			if (!req.str(key).isEmpty()) {
				return store.user(req.str(key));
			}
		}
		return null;
	}

	/**
	 * SetPharmacist and SetPharmacistInformation: whatever profile fields are sent (Name - not
	 * TrueName, which every signed request carries as the caller's stored name -, Sex,
	 * PersonSignature, PharmacistNumber, HospitalName) and
	 * WorkExperienceItem[0].Id/HospitalName/DepartmentName/JobName/StartEndTime.
	 */
	private JSONObject setPharmacist(Request req, boolean information) {
		Store.User u = userOf(req);
		if (u == null) {
			return error(1, "用户不存在");
		}
		String name = req.opt("Name");
		if (name != null) {
			u.name = name;
		}
		if (req.opt("Sex") != null) {
			u.sex = req.opt("Sex");
		}
		if (req.get("PersonSignature") != null) {
			u.signature = req.str("PersonSignature");
		}
		if (req.get("PharmacistNumber") != null) {
			u.number = req.str("PharmacistNumber");
		}
		String hospital = req.opt("HospitalName");
		if (hospital != null) {
			u.hospitalName = hospital;
		}
		if (information && u.works.isEmpty() && hospital != null) {
			Store.Work w = new Store.Work();
			w.id = String.valueOf(store.newId());
			w.hospitalName = hospital;
			u.works.add(w);
		}
		String p = "WorkExperienceItem[0].";
		if (req.get(p + "Id") != null) {
			String id = req.str(p + "Id");
			Store.Work w = null;
			for (Store.Work x : u.works) {
				if (x.id.equals(id)) {
					w = x;
				}
			}
			if (w == null) {
				w = new Store.Work();
				w.id = id.isEmpty() ? String.valueOf(store.newId()) : id;
				u.works.add(w);
			}
			if (req.get(p + "HospitalName") != null) {
				w.hospitalName = req.str(p + "HospitalName");
			}
			if (req.get(p + "DepartmentName") != null) {
				w.departmentName = req.str(p + "DepartmentName");
			}
			if (req.get(p + "JobName") != null) {
				w.jobName = req.str(p + "JobName");
			}
			if (req.get(p + "StartEndTime") != null) {
				w.startEndTime = req.str(p + "StartEndTime");
			}
		}
		u.updated = new Date();
		return ok();
	}

	private JSONObject getPharmacist(Request req) {
		Store.User u = store.user(req.str("Id"));
		String name = req.str("PharmacistUserName");
		if (u == null && !name.isEmpty()) {
			u = store.userByPhone(name);
			for (Store.User x : store.users.values()) {
				if (u == null && x.name.equals(name)) {
					u = x;
				}
			}
		}
		if (u == null) {
			return error(1, "用户不存在");
		}
		Store.User viewer = store.user(req.str("UID"));
		JSONObject o = ok();
		o.put("Pharmacist", store.pharmacist(u));
		o.put("PharmacistAddition", store.addition(u));
		o.put("EducationExperience", new JSONArray());
		JSONArray works = new JSONArray();
		for (Store.Work w : u.works) {
			works.add(store.work(w));
		}
		o.put("WorkExperienceItem", works);
		o.put("IsFollow", String.valueOf(viewer != null && viewer.follows.contains(u.id)));
		o.put("IsFriend", String.valueOf(viewer != null && viewer.friends.contains(u.id)));
		return o;
	}

	/** kind 0: whom UserId follows; 1: who follows UserId; 2: UserId's friends. */
	private JSONObject people(Request req, int kind) {
		Store.User u = store.user(req.str("UserId"));
		if (u == null) {
			u = store.user(req.str("UID"));
		}
		if (u == null) {
			return error(1, "用户不存在");
		}
		List<Store.User> list = new ArrayList<Store.User>();
		for (Store.User x : store.users.values()) {
			boolean in = kind == 0 ? u.follows.contains(x.id)
					: kind == 1 ? x.follows.contains(u.id) : u.friends.contains(x.id);
			if (in) {
				list.add(x);
			}
		}
		JSONObject o = ok();
		JSONArray a = new JSONArray();
		for (Store.User x : page(list, req, o)) {
			a.add(store.person(x));
		}
		o.put("List", a);
		return o;
	}

	private JSONObject addFriend(Request req) {
		Store.User a = store.user(req.str("UserAId")), b = store.user(req.str("UserBId"));
		if (a == null || b == null || a == b) {
			return error(1, "用户不存在");
		}
		a.friends.add(b.id);
		b.friends.add(a.id);
		return ok();
	}

	private JSONObject followPharmacist(Request req) {
		Store.User a = store.user(req.str("IdA")), b = store.user(req.str("IdB"));
		if (a == null || b == null || a == b) {
			return error(1, "用户不存在");
		}
		if (req.str("type").equals("1")) {
			a.follows.remove(b.id);
		} else {
			a.follows.add(b.id);
		}
		return ok();
	}

	private JSONObject followForum(Request req) {
		Store.Forum f = store.forum(req.str("FollowForumTypeId"));
		Store.User u = store.user(req.str("Fan"));
		if (f == null || u == null) {
			return error(1, "讲坛不存在");
		}
		if (req.str("type").equals("1")) {
			f.fans.remove(u.id);
		} else {
			f.fans.add(u.id);
		}
		return ok();
	}

	// ---- posts ----

	private static boolean visible(Store.Theme t, String viewer) {
		return t.open || t.publisher.equals(viewer);
	}

	private <T> List<T> page(List<T> all, Request req, JSONObject reply) {
		int size = req.num("PageSize", 20);
		int index = req.num("PageIndex", 1);
		if (size < 1) {
			size = 20;
		}
		if (index < 1) {
			index = 1;
		}
		reply.put("CurrentPage", index);
		reply.put("TotalPages", Math.max(1, (all.size() + size - 1) / size));
		int from = (int) Math.min(all.size(), (long) (index - 1) * size);
		return all.subList(from, (int) Math.min(all.size(), (long) from + size));
	}

	private JSONObject themeList(List<Store.Theme> list, Request req) {
		JSONObject o = ok();
		JSONArray a = new JSONArray();
		for (Store.Theme t : page(list, req, o)) {
			a.add(store.listItem(t));
		}
		o.put("List", a);
		o.put("Total", list.size());
		return o;
	}

	private static boolean matches(Store.Theme t, String keyword) {
		StringBuilder sb = new StringBuilder();
		sb.append(t.title).append('\n').append(t.content).append('\n').append(t.tag).append('\n');
		for (String v : t.recipe.values()) {
			sb.append(v).append('\n');
		}
		for (Store.Drug d : t.drugs) {
			sb.append(d.name).append('\n');
		}
		return sb.toString().toLowerCase().contains(keyword.toLowerCase());
	}

	private List<Store.Theme> newestFirst() {
		List<Store.Theme> list = new ArrayList<Store.Theme>(store.themes);
		Collections.reverse(list);
		return list;
	}

	private JSONObject recipeList(Request req) {
		String viewer = req.str("UID"), forum = req.str("OwnForum"), isOpen = req.str("IsOpen");
		String release = req.str("ReleaseUserId"), favorite = req.str("FavoriteUserId");
		String search = req.str("Search");
		List<Store.Theme> list = new ArrayList<Store.Theme>();
		for (Store.Theme t : newestFirst()) {
			if (!visible(t, viewer)
					|| !forum.isEmpty() && !forum.equals(String.valueOf(t.forumId))
					|| !isOpen.isEmpty() && !isOpen.equals(t.open ? "1" : "0")
					|| !search.isEmpty() && !matches(t, search)) {
				continue;
			}
			boolean byRelease = t.publisher.equals(release), byFavorite = t.favorites.contains(favorite);
			if (!release.isEmpty() && !favorite.isEmpty() ? !byRelease && !byFavorite
					: !release.isEmpty() && !byRelease || !favorite.isEmpty() && !byFavorite) {
				continue;
			}
			list.add(t);
		}
		JSONObject o = themeList(list, req);
		Store.Forum f = store.forum(forum);
		o.put("AttentionCount", f == null ? 0 : f.fans.size());
		return o;
	}

	private List<Store.Theme> hotThemes() {
		List<Store.Theme> list = new ArrayList<Store.Theme>();
		for (Store.Theme t : newestFirst()) {
			if (t.open) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<Store.Theme>() {
			public int compare(Store.Theme a, Store.Theme b) {
				return heat(b) - heat(a); // stable: newest first among equals
			}
		});
		return list;
	}

	private static int heat(Store.Theme t) {
		return t.comments.size() + t.praises.size() + t.favorites.size();
	}

	private JSONObject hot(Request req) {
		return themeList(hotThemes(), req);
	}

	/** The posts that publisher has commented on, newest post first. */
	private JSONObject replyThemes(Request req) {
		String who = req.str("publisher");
		if (who.isEmpty()) {
			who = req.str("UID");
		}
		List<Store.Theme> list = new ArrayList<Store.Theme>();
		for (Store.Theme t : newestFirst()) {
			if (!visible(t, req.str("UID"))) {
				continue;
			}
			for (Store.Comment c : t.comments) {
				if (c.userId.equals(who)) {
					list.add(t);
					break;
				}
			}
		}
		return themeList(list, req);
	}

	private JSONObject getRecipe(Request req) {
		Store.Theme t = store.theme(req.str("Id"));
		String viewer = req.str("UID");
		if (t == null || !visible(t, viewer)) {
			return error(1, "该帖子不存在或未公开");
		}
		JSONObject o = ok();
		if (!req.str("IsGetRecipe").equalsIgnoreCase("false")) {
			o.put("Theme", store.themeObject(t));
			if (t.hasRecipe) {
				o.put("recipe", store.recipeObject(t));
			}
			JSONArray images = new JSONArray(), notes = new JSONArray(), drugs = new JSONArray();
			for (Store.Attachment a : t.images) {
				images.add(store.themeFile(t, a));
			}
			for (Store.Attachment a : t.notes) {
				notes.add(store.themeFile(t, a));
			}
			for (Store.Drug d : t.drugs) {
				drugs.add(store.drug(t, d));
			}
			o.put("ImageList", images);
			o.put("NoteList", notes);
			o.put("drugInformationList", drugs);
		}
		List<Store.Comment> comments = new ArrayList<Store.Comment>(t.comments);
		Collections.reverse(comments);
		if (req.str("IsGetComments").equalsIgnoreCase("false")) {
			comments.clear();
		}
		JSONArray list = new JSONArray();
		for (Store.Comment c : page(comments, req, o)) {
			list.add(store.comment(c));
		}
		o.put("CommentList", list);
		o.put("IsFavorite", String.valueOf(t.favorites.contains(viewer)));
		o.put("IsPraise", String.valueOf(t.praises.contains(viewer)));
		o.put("HeadImg", store.publisherHead(t));
		return o;
	}

	private static final String[][] RECIPE_FIELDS = { { "PatientName", "Name" }, { "Sex", "Sex" },
			{ "Age", "Age" }, { "CostType", "CostType" }, { "Dignose", "Dignose" },
			{ "RecipeContent", "RecipeContent" }, { "Remark", "Remark" },
			{ "DepartmentName", "DepartmentName" }, { "HospitalName", "HospitalName" },
			{ "DoctorName", "DoctorName" } };

	/** CreateRecipe (t null) and UpdateRecipe: the post's fields, recipe, drugs and files. */
	private JSONObject saveRecipe(Request req, Store.Theme t) {
		Store.User u = store.user(req.str("UID"));
		if (t == null && u == null) {
			return error(1, "请先登录");
		}
		if (t == null && req.str("Title").isEmpty()) {
			return error(1, "标题不能为空");
		}
		Store.Forum f = store.forum(req.str("OwnForum"));
		if (f == null && t != null) {
			f = store.forum(String.valueOf(t.forumId));
		}
		if (f == null && (req.str("ForumType").equals("1") || req.str("IsHavaRecipe").equals("true"))) {
			f = store.recipeForum();
		}
		if (f == null) {
			return error(1, "讲坛不存在");
		}
		boolean created = t == null;
		if (created) {
			t = new Store.Theme();
			t.id = store.newId();
			t.publisher = u.id;
			t.open = !req.str("isOpen").equals("0");
		}
		t.forumId = f.id;
		t.forumType = f.type;
		t.hasRecipe = f.type.equals("1") || req.str("IsHavaRecipe").equalsIgnoreCase("true");
		if (!req.str("Title").isEmpty()) {
			t.title = req.str("Title");
		}
		// a post's text (NewOtherPharmcistActivity) when it has no recipe
		String content = t.hasRecipe ? null : req.opt("RecipeContent");
		if (content != null || created) {
			t.content = content;
		}
		t.tag = req.opt("Tag");
		t.toUserId = req.opt("ToUserId");
		t.toUser = req.opt("ToUser");
		t.anonymous = req.str("IsNickName").equals("1");
		if (t.hasRecipe) {
			// an edit sends empty the sections it did not open (NewPharmcistActivity): those stay
			for (String[] field : RECIPE_FIELDS) {
				String v = req.opt(field[1]);
				if (v != null) {
					t.recipe.put(field[0], v);
				}
			}
			t.drugs.clear();
			for (int i = 0; req.get("drugInformationList[" + i + "].DrugName") != null; i++) {
				String p = "drugInformationList[" + i + "].";
				Store.Drug d = new Store.Drug();
				d.id = store.newId();
				d.name = req.str(p + "DrugName");
				d.frequency = req.str(p + "Frequency");
				d.usage = req.str(p + "Usage");
				d.specification = req.str(p + "Specification");
				t.drugs.add(d);
			}
		}
		for (String key : req.params.keySet()) {
			if (key.toLowerCase().startsWith("delthemeattachmentid")) {
				String id = req.str(key);
				removeAttachment(t.images, id);
				removeAttachment(t.notes, id);
			}
		}
		boolean newVoice = false;
		for (Request.Upload up : req.files) {
			Store.Attachment a = new Store.Attachment();
			a.id = store.newId();
			a.url = store.storeFile(up);
			if (Store.isVoice(up)) {
				if (!newVoice) {
					t.notes.clear(); // a new remark recording replaces the old one
					newVoice = true;
				}
				a.fileType = "1";
				a.duration = req.opt("RemarkFj.Duration");
				t.notes.add(a);
			} else {
				a.fileType = "0";
				t.images.add(a);
			}
		}
		t.updated = new Date();
		if (created) {
			store.themes.add(t);
		}
		return ok();
	}

	private static void removeAttachment(List<Store.Attachment> list, String id) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (String.valueOf(list.get(i).id).equals(id)) {
				list.remove(i);
			}
		}
	}

	/** The post a change is about, or null when it isn't there or isn't the caller's. */
	private Store.Theme own(Request req, String key) {
		Store.Theme t = store.theme(req.str(key));
		String caller = req.str("UID");
		return t == null || !caller.isEmpty() && !caller.equals(t.publisher) ? null : t;
	}

	private JSONObject updateRecipe(Request req) {
		Store.Theme t = own(req, "Id");
		return t == null ? error(1, "该帖子不存在或不是您发布的") : saveRecipe(req, t);
	}

	private JSONObject setThemeOpen(Request req) {
		Store.Theme t = own(req, "themeId");
		if (t == null) {
			return error(1, "该帖子不存在或不是您发布的");
		}
		t.open = req.str("IsOpen").equals("1");
		t.updated = new Date();
		return ok();
	}

	private JSONObject deleteTheme(Request req) {
		Store.Theme t = own(req, "ThemeId");
		if (t == null) {
			return error(1, "该帖子不存在或不是您发布的");
		}
		store.themes.remove(t);
		return ok();
	}

	private JSONObject addComment(Request req) {
		Store.Theme t = store.theme(req.str("Id"));
		String who = req.str("Publisher");
		Store.User u = store.user(who.isEmpty() ? req.str("UID") : who);
		if (t == null || !visible(t, req.str("UID"))) {
			return error(1, "该帖子不存在或未公开");
		}
		if (u == null) {
			return error(1, "请先登录");
		}
		if (req.str("Content").isEmpty() && req.files.isEmpty()) {
			return error(1, "回复内容不能为空");
		}
		Store.Comment c = new Store.Comment();
		c.id = store.newId();
		c.userId = u.id;
		c.userName = req.str("PublisherName");
		c.content = req.str("Content");
		c.fjType = req.opt("fjType");
		int i = 0;
		for (Request.Upload up : req.files) {
			Store.Attachment a = new Store.Attachment();
			a.id = store.newId();
			a.url = store.storeFile(up);
			a.fileType = Store.isVoice(up) ? "1" : "0";
			if (a.fileType.equals("1")) {
				a.duration = req.opt("fjList[" + i + "].Duration");
				if (a.duration == null) {
					a.duration = req.opt("fjList[0].Duration");
				}
			}
			c.files.add(a);
			i++;
		}
		t.comments.add(c);
		return ok();
	}

	/** AddFavorite and AddPointPraise: type "0" adds the user's mark, "1" takes it away. */
	private JSONObject toggle(Request req, boolean praise) {
		Store.Theme t = store.theme(req.str("ThemeId"));
		String who = req.str("userId");
		Store.User u = store.user(who.isEmpty() ? req.str("UID") : who);
		if (t == null || u == null) {
			return error(1, "该帖子不存在");
		}
		java.util.Set<String> marks = praise ? t.praises : t.favorites;
		if (req.str("type").equals("1")) {
			marks.remove(u.id);
		} else {
			marks.add(u.id);
		}
		return ok();
	}

	/** The forums. */
	private JSONObject topicSquare() {
		JSONObject o = ok();
		o.put("ForumTypeList", store.forumList());
		return o;
	}

	private JSONObject getDic() {
		JSONObject o = ok();
		JSONArray a = new JSONArray();
		for (int i = 0; i < store.costTypes.size(); i++) {
			a.add(store.costType(store.costTypes.get(i), i + 1));
		}
		o.put("CostType", a);
		return o;
	}

	private JSONObject feedback(Request req) {
		if (req.str("Content").isEmpty()) {
			return error(1, "反馈内容不能为空");
		}
		store.feedback.add(fields(req, "UserId", "Content"));
		return ok();
	}

	private JSONObject report(Request req) {
		if (req.str("UserIdB").isEmpty()) {
			return error(1, "举报对象不能为空");
		}
		store.reports.add(fields(req, "UserIdA", "UserIdAName", "UserIdB", "UserIdBName", "Content"));
		return ok();
	}

	private static Map<String, String> fields(Request req, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys) {
			m.put(k, req.str(k));
		}
		m.put("CreateTime", Store.date(new Date()));
		return m;
	}

	private static final Pattern INDEXED = Pattern.compile("(?i).*\\[(\\d+)\\]\\.(ForumId|LastThemeId)");

	/**
	 * For each forum the app names with the last theme id it has seen - as indexed fields
	 * (anything[i].ForumId, anything[i].LastThemeId) - how many public posts are newer and the
	 * newest id. Also the ids of the hot posts.
	 */
	private JSONObject newThemeInfo(Request req) {
		Map<Integer, Integer> last = new LinkedHashMap<Integer, Integer>();
		Map<String, String[]> indexed = new java.util.TreeMap<String, String[]>();
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			Matcher m = INDEXED.matcher(e.getKey());
			if (m.matches()) {
				String[] pair = indexed.get(m.group(1));
				if (pair == null) {
					indexed.put(m.group(1), pair = new String[2]);
				}
				pair[m.group(2).equalsIgnoreCase("ForumId") ? 0 : 1] = e.getValue();
			}
		}
		for (String[] pair : indexed.values()) {
			putLast(last, pair[0], pair[1]);
		}
		JSONObject o = ok();
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, Integer> e : last.entrySet()) {
			int unread = 0, latest = 0;
			for (Store.Theme t : store.themes) {
				if (t.forumId == e.getKey() && t.open) {
					latest = Math.max(latest, t.id);
					if (t.id > e.getValue()) {
						unread++;
					}
				}
			}
			JSONObject item = new JSONObject(true);
			item.put("ForumId", e.getKey());
			item.put("UnreadCount", unread);
			item.put("LatestThemeId", latest);
			list.add(item);
		}
		o.put("List", list);
		JSONArray hot = new JSONArray();
		for (Store.Theme t : hotThemes()) {
			if (hot.size() < 20) {
				hot.add(t.id);
			}
		}
		o.put("HotThemeIdList", hot);
		return o;
	}

	private static void putLast(Map<Integer, Integer> last, String forumId, String lastId) {
		try {
			if (forumId != null) {
				last.put(Integer.valueOf(forumId.trim()), lastId == null ? -1 : Integer.valueOf(lastId.trim()));
			}
		} catch (NumberFormatException e) {
			// not a forum id
		}
	}
}
