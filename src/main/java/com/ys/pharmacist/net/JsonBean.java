/*
 * Wraps each server endpoint of the pharmacist app in one method that signs the caller's
 * parameters, posts them and hands the raw reply text to the matching JsonParse method.
 * getSignature adds a random nonce, the current time, an MD5 signature and fixed version fields.
 * getUserSignature does the same and also copies the stored login session from
 * GetSharedPreferences into the map, so those endpoints only work after the session has been
 * saved. Plain form posts go through the shared JsonRequest instance, while uploads with file
 * paths go through the static JsonRequest.postWithFiles or postWithMedia. Every endpoint method
 * returns whatever object its parser builds, typed as Object.
 */
package com.ys.pharmacist.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ys.pharmacist.R;
import com.ys.pharmacist.comm.Constant;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.MD51;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsonBean {

	/**
	 * One request helper shared by every instance method of this object; httpPost and httpGet go
	 * through it, while multipart uploads use static JsonRequest methods instead.
	 */
	private JsonRequest req = new JsonRequest();

	/**
	 * Puts the phone number and password into the caller's map unchanged, signs it without session
	 * fields (none exist before login) and posts to /pharmacist/Login.
	 */
	public Object userLogin(String tel, String pwd,
			HashMap<String, String> params) {
		params.put("UserName", tel);
		params.put("Password", pwd);
		// The cast holds because getSignature returns the very map it was given, which here is a
		// HashMap; the caller's map is therefore also mutated.
		HashMap<String, String> params1 = (HashMap<String, String>) getSignature(params);
		String str = req.httpPost(Constant.URL + "/pharmacist/Login",
				params1);
		// The reply string goes straight to the parser; any null or error text from httpPost is
		// left for parseUserLogin to handle.
		Object obj=JsonParse.parseUserLogin(str);
		return obj;
	}

	
	/**
	 * Looks up this package's own PackageInfo; if the lookup fails, it returns the localized
	 * version_unknown string instead of throwing.
	 */
	public String getVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return context.getString(R.string.version_unknown);
		}
	}

	/**
	 * Adds Nonce, Timestamp, Signature, ApiVersion, AppVersion and AppType to the given map in
	 * place and returns that same map. Any existing entries with these keys are overwritten, so
	 * calling it twice on one map re-signs it with a fresh nonce and time.
	 */
	public Map<String, String> getSignature(Map<String, String> params) {
		long timestamp = System.currentTimeMillis();
		// Math.random() is in [0,1), so the nonce is a four-digit number from 1000 to 9999; e.g.
		// 0.5 gives 4500 + 1000 = 5500.
		int nonce = (int) (Math.random() * 9000) + 1000;
		params.put("Nonce", String.valueOf(nonce));
		params.put("Timestamp", String.valueOf(timestamp));
		// The signature is computed only from the nonce and timestamp, not from the other
		// parameters, so both must be sent unchanged alongside it.
		String s = MD51.getMD5(nonce, timestamp);
		// [Timestamp][Signature][ApiVersion][AppVersion][AppType]
		params.put("Signature", s);
		// Version and app-type values are fixed strings, not read from getVersion or the package.
		params.put("ApiVersion", "1");
		params.put("AppVersion", "10");
		params.put("AppType", "0");
		return params;
	}

	
	/**
	 * Builds a GET URL by appending the timestamp, the signature and the same three fixed values
	 * directly after "?", with no key names or separators; the nonce is hashed into the signature
	 * but not appended.
	 */
	public String getUrl(String url) {
		long timestamp = System.currentTimeMillis();
		int nonce = (int) (Math.random() * 9000) + 1000;
		String s = MD51.getMD5(nonce, timestamp);
		StringBuilder ur = new StringBuilder();
		ur.append(url).append("?").append(timestamp).append(s).append("1")
				.append("10").append("0");
		return ur.toString();
	}
	
	
	/**
	 * Signs the map like getSignature, then adds the login session read from GetSharedPreferences;
	 * used by every endpoint that acts for the signed-in pharmacist.
	 */
	public Map<String, String> getUserSignature(Map<String, String> params) {
		long timestamp = System.currentTimeMillis();
		int nonce = (int) (Math.random() * 9000) + 1000;
		params.put("Nonce", String.valueOf(nonce));
		params.put("Timestamp", String.valueOf(timestamp));
		String s = MD51.getMD5(nonce, timestamp);
		// [Timestamp][Signature][ApiVersion][AppVersion][AppType]
		params.put("Signature", s);
		// UserType is sent only on session-signed requests; getSignature never adds it.
		params.put("UserType", "1");
		params.put("ApiVersion", "1");
		params.put("AppVersion", "10");
		params.put("AppType", "0");	
		// "AccessToken", "UID", "UserName" (, "TrueName")

		params.put("AccessToken", GetSharedPreferences.GetAccessToken());
		// These are read fresh on every call, so a session saved or cleared between calls is
		// picked up by the next request.
		params.put("UID", GetSharedPreferences.GetUID());
		params.put("UserName", GetSharedPreferences.GetUserName());
		params.put("TrueName", GetSharedPreferences.GetTrueName());
		return params;
	}
	
	
	
	// 注册
	public Object registe(String tel,String pwd, HashMap<String, String> params){
		// Registration sends the phone under the key "tel" (login uses "UserName") and passes the
		// password through MD51.getMD51 before signing, whereas userLogin sends it as given.
		params.put("tel", tel);
		params.put("Password", MD51.getMD51(pwd));
		HashMap<String, String> params1 = (HashMap<String, String>) getSignature(params);
		String str = req.httpPost(Constant.URL + "/pharmacist/Regist",
				params1);

		Object obj=JsonParse.parseRegiste(str);
		return obj;
	}
	
	
	// 发送验证码 
		public Object SendCheckCode(HashMap<String, String> params){
			// Signed without session fields, so it can be called before login; the caller must
			// already have put the target fields into params.
			HashMap<String, String> params1 = (HashMap<String, String>) getSignature(params);
			String str = req.httpPost(Constant.URL + "/pharmacist/SendCheckCode",
					params1);

			Object obj=JsonParse.parseSendCheckCode(str);
			return obj;

		}
		
		// 效验验证码 
				public Object CheckCheckCode(HashMap<String, String> params){
					HashMap<String, String> params1 = (HashMap<String, String>) getSignature(params);
					String str = req.httpPost(Constant.URL + "/pharmacist/CheckCheckCode",
							params1);

					Object obj=JsonParse.parseCheckCheckCode(str);
					return obj;

				}
		
	
	// 完善资料 
	public Object SetPharmacistInformation(HashMap<String, String> params,
			ArrayList<String> mPathList) {
			// Signs with the session, then sends the fields together with the file paths in
			// mPathList as one multipart upload rather than a plain form post.
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			
			String str = JsonRequest.postWithFiles(Constant.URL
				+ "/pharmacist/SetPharmacistInformation", params1, mPathList);

			Object obj=JsonParse.parseSetPharmacistInformation(str);
			return obj;

	}
	
	
	// 获取用户信息
		public Object GetPharmacist(HashMap<String, String> params) {
			// Fetches the signed-in pharmacist's profile; any query fields beyond the session come
			// from params.
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			String str = req.httpPost(Constant.URL + "/pharmacist/GetPharmacist", params1);
			
			Object obj=JsonParse.parseGetPharmacist(str);
			return obj;
		}
		
		// 修改用户信息
		public Object SetPharmacist(HashMap<String, String> params,
				ArrayList<String> mPathList) {
				// Same multipart flow as SetPharmacistInformation but against
				// /pharmacist/SetPharmacist with its own parser.
				HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
				String str = JsonRequest.postWithFiles(Constant.URL
					+ "/pharmacist/SetPharmacist", params1, mPathList);
				Object obj=JsonParse.parseSetPharmacist(str);
				return obj;

		}
	
		// 我正在关注的人
		public Object GetMyFollowList(HashMap<String, String> params) {
			// Lists the pharmacists the signed-in user follows.
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			String str = req.httpPost(Constant.URL + "/pharmacist/GetMyFollowList", params1);
			
			Object obj=JsonParse.parseGetMyFollowList(str);
			return obj;
		}
		

		
		// 关注我的人
		public Object GetMeFollowList(HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// The endpoint path is GetFollowMeList, and the reply goes to parseMeFollowList, not
			// parseGetMyFollowList.
			String str = req.httpPost(Constant.URL + "/pharmacist/GetFollowMeList", params1);
			
			Object obj= JsonParse.parseMeFollowList(str);
			return obj;
		}
		
		
		// 加为好友
		public Object AddFriend(HashMap<String, String> params) {
			// Sends a friend request; the target is whatever the caller put into params.
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			String str = req.httpPost(Constant.URL + "/pharmacist/AddFriend", params1);
			
			Object obj=JsonParse.parseAddFriend(str);
			return obj;
		}
		
		
		
		// 获取帖子列表
		public Object GetRecipeList(HashMap<String, String> params) {
			// Paging and filter fields for the forum list come from the caller's params.
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			String str = req.httpPost(Constant.URL + "/forum/GetRecipeList", params1);
			// Logs the whole raw reply at info level under the tag "Tag" before parsing.
			Log.i("Tag", str);
			
			Object obj=JsonParse.parseRecipeList(str);
			   
			return obj;
		}
		
		
		// 获取帖子详情
		public Object GetRecipe(HashMap<String, String> params) {
			// Fetches one forum post; the post id comes from params.
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			String str = req.httpPost(Constant.URL + "/forum/GetRecipe", params1);
			
			Object obj=JsonParse.parseGetRecipe(str);
			   
			return obj;
		}
		
		
		// 发布帖子
		public Object CreateRecipe(HashMap<String, String> params,
				ArrayList<String> mPathList,ArrayList<String> files) {
				// Both path lists are forwarded unchanged to postWithMedia, which builds the
				// multipart body.
				HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);
				String str = JsonRequest.postWithMedia(Constant.URL
					+ "/forum/CreateRecipe", params1, mPathList,files);
				Object obj=JsonParse.parseCreateRecipe(str);
				return obj;

		}
		
		// 修改帖子
		public Object UpdateRecipe(HashMap<String, String> params,
				ArrayList<String> mPathList,ArrayList<String> files) {
				// Same media upload as CreateRecipe against UpdateRecipe.
				HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);
				String str = JsonRequest.postWithMedia(Constant.URL
					+ "/forum/UpdateRecipe", params1, mPathList,files);
				Object obj=JsonParse.parseUpdateRecipe(str);
				return obj;

		}
		
		
		
		// 添加评论
		public Object AddComment(HashMap<String, String> params,ArrayList<String> mPathList,ArrayList<String> files) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Comments can carry media, so this uses postWithMedia rather than httpPost.
			String str = JsonRequest.postWithMedia(Constant.URL + "/forum/AddComment", params1,mPathList,files);
			
			Object obj=JsonParse.parseAddComment(str);
			   
			return obj;
		}
		
		
		// 添加分享
		public Object AddShare(HashMap<String, String> params) {
			// Records a share of a post.
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			String str = req.httpPost(Constant.URL + "/forum/AddShare", params1);
			
			Object obj=JsonParse.parseAddShare(str);
			   
			return obj;
		}
		
		// 添加收藏
		public Object AddCollection(HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// The endpoint is named AddFavorite even though the method and parser say collection.
			String str = req.httpPost(Constant.URL + "/forum/AddFavorite", params1);
			
			Object obj=JsonParse.parseAddCollection(str);
			   
			return obj;
		}
		
		// 点赞
		public Object AddPointPraise(HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Records a like on a post.
			String str = req.httpPost(Constant.URL + "/forum/AddPointPraise", params1);
			
			Object obj=JsonParse.parseAddPointPraise(str);
			   
			return obj;
		}
		
		// 关注/取消关注
				public Object FollowPharmacist(HashMap<String, String> params) {
					HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
					// A single endpoint both follows and unfollows; which one happens depends on
					// the fields in params.
					String str = req.httpPost(Constant.URL + "/forum/FollowPharmacist", params1);
					
					Object obj=JsonParse.parseFollowPharmacist(str);
					   
					return obj;
				}
				
	
		// 关注/取消关注讲坛
		public Object FollowForum(HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Follows or unfollows a forum rather than a pharmacist, again chosen by params.
			String str = req.httpPost(Constant.URL + "/forum/FollowForum", params1);
			
			Object obj=JsonParse.parseFollowForum(str);
			   
			return obj;
		}
			
	
		// 专题广场
		public Object TopicSquare(HashMap<String, String> params,Context context) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Only params is sent; the context argument does not reach the request.
			String str = req.httpPost(Constant.URL + "/forum/TopicSquare", params1);
			
			Object obj=JsonParse.parseTopicSquare(str);
			   
			return obj;
		}

		//设置密码
		public Object SetPwd(HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Password change for a signed-in user, signed with session fields; compare
			// SetRetrievePwd, which sends none.
			String str = req.httpPost(Constant.URL + "/Pharmacist/SetPwd", params1);
			
			Object obj=JsonParse.parseSetPwd(str);
			   
			return obj;
		}
		
		
		//分类
		public Object GetDic(HashMap<String, String> params,Context context) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Fetches category data from the Config service.
			String str = req.httpPost(Constant.URL + "/Config/GetDic", params1);
			
			Object obj=JsonParse.parseGetDic(str);
			   
			return obj;
		}
		
		//意见反馈
		public Object SetFeedback(HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Feedback reply is parsed by parseFeedback, which SetReport, SetThemeOpen and
			// DeleteMessage also reuse.
			String str = req.httpPost(Constant.URL + "/FORUM/SetFeedback", params1);
			
			Object obj=JsonParse.parseFeedback(str);
			   
			return obj;
		}
		
		//热门话题
		public Object GetPharmacistHot(HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Fetches hot-topic data from the forum service.
			String str = req.httpPost(Constant.URL + "/FORUM/GetPharmacistHot", params1);
			
			Object obj=JsonParse.parseGetPharmacistHot(str);
			   
			return obj;
		}
		
		//新鲜资讯
		public Object GetNewThemeInfo(HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Fetches the newest information items from the forum service.
			String str = req.httpPost(Constant.URL + "/FORUM/GetNewThemeInfo", params1);
			
			Object obj=JsonParse.parseGetNewThemeInfo(str);
			   
			return obj;
		}
		
		//精华回复
		public Object GetReplyTheme (HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			String str = req.httpPost(Constant.URL + "/FORUM/GetReplyTheme", params1);
			
			// Reuses the hot-topic parser, so the result has the same shape as GetPharmacistHot.
			Object obj=JsonParse.parseGetPharmacistHot(str);
			   
			return obj;
		}
		//举报
		public Object SetReport (HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// A report reply shares parseFeedback's result shape.
			String str = req.httpPost(Constant.URL + "/FORUM/SetReport", params1);
			
			Object obj=JsonParse.parseFeedback(str);
			   
			return obj;
		}
		//我的好友
		public Object GetMyFriend (HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Fetches the signed-in user's friend list.
			String str = req.httpPost(Constant.URL + "/Pharmacist/GetMyFriend", params1);
			
			Object obj= JsonParse.parseGetMyFriend(str);
			   
			return obj;
		}
		// 发送修改密码验证码 
		public Object SendUpPwdCheckCode(HashMap<String, String> params){
			// Signed without session fields, so it works for a user who is not logged in; the
			// reply is read with parseSetPwd.
			HashMap<String, String> params1 = (HashMap<String, String>) getSignature(params);
			String str = req.httpPost(Constant.URL + "/Pharmacist/SendUpPwdCheckCode",
					params1);

			Object obj=JsonParse.parseSetPwd(str);
			return obj;

		}
		
		// 找回密码
		public Object SetRetrievePwd(HashMap<String, String> params){
			// Password recovery, also unauthenticated; the phone, code and new password must
			// already be in params.
			HashMap<String, String> params1 = (HashMap<String, String>) getSignature(params);
			String str = req.httpPost(Constant.URL + "/Pharmacist/SetRetrievePwd",
					params1);

			Object obj=JsonParse.parseSetPwd(str);
			return obj;

		}
		
		// 删除/开放帖子
		public Object SetThemeOpen (HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// One endpoint both deletes and opens a post, depending on params.
			String str = req.httpPost(Constant.URL + "/FORUM/SetThemeOpen", params1);
			
			Object obj=JsonParse.parseFeedback(str);
			   
			return obj;
		}
		
		// 删除消息
		public Object DeleteMessage (HashMap<String, String> params) {
			HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
			// Deletes a message; the reply is parsed by parseFeedback.
			String str = req.httpPost(Constant.URL + "/Message/DeleteMessage", params1);
			
			Object obj=JsonParse.parseFeedback(str);
			   
			return obj;
		}
		
		// 删除帖子
				public Object Delete (HashMap<String, String> params) {
					HashMap<String, String> params1 = (HashMap<String, String>) getUserSignature(params);	
					// Posts to DelRecipe and parses with parseDelete, unlike SetThemeOpen's shared
					// feedback parser.
					String str = req.httpPost(Constant.URL + "/FORUM/DelRecipe", params1);
					
					Object obj=JsonParse.parseDelete(str);
					   
					return obj;
				}
			
				// 更新
		public String Updata(String url) {
			// Uses Constant.IP rather than Constant.URL, sends no signature and returns the raw
			// reply text without parsing.
			String str = req.httpGet(Constant.IP + url);
			return str;
		}

		
}
