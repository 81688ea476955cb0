package com.ys.pharmacist.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.ys.pharmacist.TestBackend;
import com.ys.pharmacist.entity.ListRecipeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** The answers the screens rely on, through DataService and JsonBean against the running replacement. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	private final DataService dataService = new DataService();
	private final Context context = RuntimeEnvironment.getApplication();
	private Object answer;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answer = msg.obj;
		}
	};

	@Before
	public void startBackend() {
		TestBackend.server();
	}

	/** The ResultObject of the call just started, as the screen's handler gets it. */
	private ResultObject result() {
		TestBackend.await(() -> answer != null);
		ResultObject ro = (ResultObject) answer;
		answer = null;
		return ro;
	}

	private static HashMap<String, String> params(String... keyValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	@Test
	public void aWrongPasswordFailsWithTheServersMessage() {
		String phone = TestBackend.newPhone();
		TestBackend.server().addUser(phone, "right1", "张三");
		dataService.login(context, handler, 1, phone, "wrong1", params());
		ResultObject ro = result();
		assertFalse(ro.result);
		assertEquals("密码错误", ro.obj);
	}

	@Test
	public void aWrongCheckCodeFails() {
		String phone = TestBackend.newPhone();
		dataService.SendCheckCode(context, handler, 2, params("tel", phone));
		assertTrue(result().result);
		String wrong = String.format("%06d", (Integer.parseInt(TestBackend.server().checkCode(phone)) + 1) % 1000000);
		dataService.CheckCheckCode(context, handler, 3, params("tel", phone, "checkcode", wrong, "type", "0"));
		ResultObject ro = result();
		assertFalse(ro.result);
		assertEquals("验证码不正确", ro.obj);
	}

	@Test
	public void anOlderAccessTokenAfterASecondLoginGetsErrorCode2() {
		String phone = TestBackend.newPhone();
		String id = TestBackend.login(phone, "secret3", "王五");
		dataService.GetPharmacist(context, handler, 4, params("Id", id));
		assertTrue(result().result);
		// the same account logs in on another device; this one still sends its older token
		dataService.login(context, handler, 1, phone, "secret3", params());
		assertTrue(result().result);
		dataService.GetPharmacist(context, handler, 4, params("Id", id));
		ResultObject ro = result();
		assertFalse(ro.result);
		assertEquals(2, ro.ErrorCode);
	}

	@Test
	public void pagingEndsAtTotalPages() {
		String phone = TestBackend.newPhone();
		String id = TestBackend.login(phone, "secret4", "钱七");
		String recipeForum = null;
		for (Object f : TestBackend.server().forums()) {
			if ("1".equals(((JSONObject) f).getString("_ForumType"))) {
				recipeForum = ((JSONObject) f).getString("Id");
			}
		}
		for (int i = 1; i <= 5; i++) {
			dataService.CreateRecipe(context, handler, 0, params("Title", "处方" + i, "RecipeContent", "内容" + i,
					"IsHavaRecipe", "true", "OwnForum", recipeForum, "ForumType", "1", "isOpen", "1"),
					new ArrayList<String>(), new ArrayList<String>());
			assertTrue(result().result);
		}
		int[] sizes = { 2, 2, 1, 0 };
		for (int page = 1; page <= 4; page++) {
			dataService.GetRecipeList(context, handler, 0, params("PageIndex", String.valueOf(page), "PageSize", "2",
					"ReleaseUserId", id));
			ResultObject ro = result();
			assertTrue(ro.result);
			ListRecipeItem list = (ListRecipeItem) ro.obj;
			assertEquals(3, list.getPage().getTotalPages());
			assertEquals(page, list.getPage().getCurrentPage());
			assertEquals(sizes[page - 1], list.getRecipeItems().size());
		}
	}
}
