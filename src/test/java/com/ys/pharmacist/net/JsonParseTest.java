/*
 * Feeds fixed reply strings straight to JsonParse's static parsers, with no network, and checks
 * the ResultObject each returns: its result flag, its ErrorCode, and obj holding either the built
 * entity or an error text.
 */
package com.ys.pharmacist.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ys.pharmacist.entity.ListRecipeItem;
import com.ys.pharmacist.entity.LoginInfo;

import org.junit.Test;

/** The rules of JsonParse that every screen relies on. */
public class JsonParseTest {

	@Test
	public void successBuildsTheEntityAndAbsentFieldsReadNull() {
		ResultObject ro = (ResultObject) JsonParse.parseUserLogin("{\"ErrorCode\":0,\"UID\":\"u1\","
				+ "\"AccessToken\":\"t1\",\"Pharmacist\":{\"Id\":7,\"UserName\":\"13800000000\"},"
				+ "\"ForumTypeList\":[{\"Id\":3,\"_ForumType\":\"1\",\"ForumName\":\"处方\"}]}");
		assertTrue(ro.result);
		LoginInfo info = (LoginInfo) ro.obj;
		assertEquals("t1", info.getAccessToken());
		// The numeric Id 7 comes back as the string "7".
		assertEquals("7", info.getPharmacist().getId());
		// A field the reply leaves out reads as the four-letter string "null", not a Java null;
		// Content of the list item below behaves the same.
		assertEquals("null", info.getPharmacist().getTrueName());
		assertEquals("处方", info.getForumType().get(0).getForumName());

		ResultObject list = (ResultObject) JsonParse.parseRecipeList("{\"ErrorCode\":0,\"List\":[{\"ThemeId\":5,"
				+ "\"title\":\"t\"}],\"CurrentPage\":1,\"TotalPages\":2}");
		ListRecipeItem items = (ListRecipeItem) list.obj;
		assertEquals("5", items.getRecipeItems().get(0).getThemeId());
		assertEquals("null", items.getRecipeItems().get(0).getContent());
		assertEquals(2, items.getPage().getTotalPages());
	}

	@Test
	public void errorsReportTheServersMessageExceptLoginsCode2() {
		ResultObject ro = (ResultObject) JsonParse.parseSendCheckCode("{\"ErrorCode\":5,\"ErrorMessage\":\"手机号已注册\"}");
		assertFalse(ro.result);
		assertEquals(5, ro.ErrorCode);
		assertEquals("手机号已注册", ro.obj);

		// For parseUserLogin an ErrorCode of 2 gives result false but ErrorCode 0 and an empty
		// obj, dropping the server's message; parseRegiste, below, keeps the 2.
		ResultObject elsewhere = (ResultObject) JsonParse.parseUserLogin("{\"ErrorCode\":2,\"ErrorMessage\":\"x\"}");
		assertFalse(elsewhere.result);
		assertEquals(0, elsewhere.ErrorCode);
		assertEquals("", elsewhere.obj);

		ResultObject register = (ResultObject) JsonParse.parseRegiste("{\"ErrorCode\":2,\"ErrorMessage\":\"x\"}");
		assertEquals(2, register.ErrorCode);
	}

	@Test
	public void aBodyThatIsNotJsonFailsWithTheNetworkText() {
		// Neither an HTML body nor JSON lacking ErrorCode counts as a reply: both fail with the
		// text of ErrorMessage.getErrorInfo(273).
		for (String body : new String[] {"<html>502</html>", "{\"List\":[]}"}) {
			ResultObject ro = (ResultObject) JsonParse.parseRecipeList(body);
			assertFalse(ro.result);
			assertEquals(ErrorMessage.getErrorInfo(273), ro.obj);
		}
	}
}
