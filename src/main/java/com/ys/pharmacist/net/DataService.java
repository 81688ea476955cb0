/*
 * Gives each screen a fire-and-forget way to call the server: a method wraps one JsonBean call in
 * an anonymous Request, starts it, and returns at once. Request.run catches any Exception the call
 * throws and replaces it with failed(), so such a call still ends in one message to the handler.
 * Calls run on separate threads, so two started together may answer in either order. The what code
 * is the only way a screen can tell the answers apart. All calls share one JsonBean.
 */
package com.ys.pharmacist.net;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs the screens' server calls off the main thread: each method runs its JsonBean call on a
 * new thread and sends the result to the handler as Message(what, result), so the screen handles
 * it on its own thread. The result is JsonBean's ResultObject (GetUpdata: the raw text).
 */
public class DataService {

	/**
	 * Shared by every thread this service starts, so JsonBean calls may run on it concurrently.
	 */
	private JsonBean bean = new JsonBean();

	/**
	 * One call on its own thread. Should the call throw, the handler still gets an answer:
	 * failed()'s value, a failed ResultObject by default.
	 */
	private static abstract class Request extends Thread {
		private final Handler handler;
		/**
		 * The code the screen chose; it comes back unchanged as msg.what, so the screen's switch
		 * can pick out this answer.
		 */
		private final int what;

		Request(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		/**
		 * Runs on the worker thread; its return value becomes msg.obj.
		 */
		protected abstract Object request();

		/**
		 * Builds a fresh ResultObject each time, with result false and the 273 network text in
		 * obj, so a screen handles a thrown exception like a failed reply.
		 */
		protected Object failed() {
			ResultObject ro = new ResultObject();
			ro.result = false;
			ro.obj = ErrorMessage.getErrorInfo(273);
			return ro;
		}

		@Override
		public void run() {
			Object result;
			try {
				result = request();
			} catch (Exception e) {
				e.printStackTrace();
				result = failed();
			}
			// obtainMessage puts what and result into the message, and sendMessage queues it for
			// the thread that owns the handler's looper, so the screen never touches its views
			// from the worker.
			handler.sendMessage(handler.obtainMessage(what, result));
		}
	}

	// 登录
	public void login(Context context, final Handler handler, final int what,
			final String tel, final String pwd, final HashMap<String, String> params) {
		// The parameters are final so the anonymous Request can capture them; tel, pwd and params
		// pass straight through to JsonBean.userLogin.
		new Request(handler, what) {
			protected Object request() {
				// params is shared with the worker thread, not copied, so changes the caller makes
				// after this method returns may or may not be seen by the request.
				return bean.userLogin(tel, pwd, params);
			}
		}.start();
	}

	// 注册
	public void registe(Context context, final Handler handler, final int what,
			final String tel, final String pwd, final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.registe(tel, pwd, params);
			}
		}.start();
	}

	// 完善资料
	public void SetPharmacistInformation(Context context, final Handler handler, final int what,
			final HashMap<String, String> params, final ArrayList<String> mPathList) {
		new Request(handler, what) {
			protected Object request() {
				return bean.SetPharmacistInformation(params, mPathList);
			}
		}.start();
	}

	// 修改用户信息
	public void SetPharmacist(Context context, final Handler handler, final int what,
			final HashMap<String, String> params, final ArrayList<String> mPathList) {
		new Request(handler, what) {
			protected Object request() {
				return bean.SetPharmacist(params, mPathList);
			}
		}.start();
	}

	// 发布帖子
	public void CreateRecipe(Context context, final Handler handler, final int what,
			final HashMap<String, String> params, final ArrayList<String> mPathList,
			final ArrayList<String> files) {
		new Request(handler, what) {
			protected Object request() {
				return bean.CreateRecipe(params, mPathList, files);
			}
		}.start();
	}

	// 修改帖子
	public void UpdateRecipe(Context context, final Handler handler, final int what,
			final HashMap<String, String> params, final ArrayList<String> mPathList,
			final ArrayList<String> files) {
		new Request(handler, what) {
			protected Object request() {
				return bean.UpdateRecipe(params, mPathList, files);
			}
		}.start();
	}

	// 添加评论
	public void AddComment(Context context, final Handler handler, final int what,
			final HashMap<String, String> params, final ArrayList<String> mPathList,
			final ArrayList<String> files) {
		new Request(handler, what) {
			protected Object request() {
				return bean.AddComment(params, mPathList, files);
			}
		}.start();
	}

	// 专题广场
	public void TopicSquare(final Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				// TopicSquare and GetDic are the only calls here that hand the Context on to
				// JsonBean, which is why only these two declare it final.
				return bean.TopicSquare(params, context);
			}
		}.start();
	}

	// 字典
	public void GetDic(final Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.GetDic(params, context);
			}
		}.start();
	}

	// 发送注册验证码
	public void SendCheckCode(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				// Each method differs only in which JsonBean call it makes; the threading, the
				// failure answer and the message delivery all come from Request.
				return bean.SendCheckCode(params);
			}
		}.start();
	}

	// 校验验证码
	public void CheckCheckCode(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.CheckCheckCode(params);
			}
		}.start();
	}

	// 发送找回密码验证码
	public void SendUpPwdCheckCode(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.SendUpPwdCheckCode(params);
			}
		}.start();
	}

	// 找回密码
	public void SetRetrievePwd(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.SetRetrievePwd(params);
			}
		}.start();
	}

	// 获取用户信息
	public void GetPharmacist(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.GetPharmacist(params);
			}
		}.start();
	}

	// 我关注的人
	public void GetMyFollowList(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.GetMyFollowList(params);
			}
		}.start();
	}

	// 关注我的人
	public void GetFollowMeList(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				// Delegates to GetMeFollowList on JsonBean; the method names differ between the
				// two layers.
				return bean.GetMeFollowList(params);
			}
		}.start();
	}

	// 加为好友
	public void AddFriend(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.AddFriend(params);
			}
		}.start();
	}

	// 我的好友
	public void GetMyFriend(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.GetMyFriend(params);
			}
		}.start();
	}

	// 帖子列表
	public void GetRecipeList(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.GetRecipeList(params);
			}
		}.start();
	}

	// 帖子详情
	public void GetRecipe(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.GetRecipe(params);
			}
		}.start();
	}

	// 收藏/取消收藏
	public void AddCollection(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.AddCollection(params);
			}
		}.start();
	}

	// 点赞/取消点赞
	public void AddPointPraise(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.AddPointPraise(params);
			}
		}.start();
	}

	// 关注/取消关注药师
	public void FollowPharmacist(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.FollowPharmacist(params);
			}
		}.start();
	}

	// 关注/取消关注讲坛
	public void FollowForum(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.FollowForum(params);
			}
		}.start();
	}

	// 意见反馈
	public void SetFeedback(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.SetFeedback(params);
			}
		}.start();
	}

	// 举报
	public void SetReport(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.SetReport(params);
			}
		}.start();
	}

	// 热门话题
	public void GetPharmacistHot(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.GetPharmacistHot(params);
			}
		}.start();
	}

	// 回复的话题
	public void GetReplyTheme(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.GetReplyTheme(params);
			}
		}.start();
	}

	// 公开/私有帖子
	public void SetThemeOpen(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				return bean.SetThemeOpen(params);
			}
		}.start();
	}

	// 删除帖子
	public void GetDelet(Context context, final Handler handler, final int what,
			final HashMap<String, String> params) {
		new Request(handler, what) {
			protected Object request() {
				// The screen-facing name GetDelet maps to JsonBean.Delete; a thrown exception
				// still yields the 273 text from failed(), like every other call here.
				return bean.Delete(params);
			}
		}.start();
	}

	// 版本文件：原样的文本，取不到时为 ""
	public void GetUpdata(Context context, final Handler handler, final int what,
			final String url) {
		new Request(handler, what) {
			// Overrides the default so the handler always gets a String: the version text, or ""
			// after an exception, which keeps msg.obj's type the same on both paths.
			protected Object failed() {
				return "";
			}

			protected Object request() {
				// Returns whatever JsonBean.Updata gives, unparsed; UpdateManager.checkUpdate can
				// parse it.
				return bean.Updata(url);
			}
		}.start();
	}
}
