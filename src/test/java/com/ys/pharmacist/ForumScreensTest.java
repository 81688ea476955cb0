/*
 * Robolectric tests for the forum screens. They create posts through the app's JsonBean, open the
 * board, post, detail and picture viewer screens with the extras the app passes, and then check
 * both the views and the records in TestBackend. Helpers read lists through their adapters, with
 * XListView's header and footer stripped, and simulate pull-to-refresh by dispatching touch
 * events. Every account logs in through loginAndPickForum, and titles carry the user's id so that
 * posts from other tests cannot match.
 */
package com.ys.pharmacist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.net.JsonBean;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.view.PicGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/** J9 forum board, J14 new post in another forum, J16 post detail, J17 picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {

	@Before
	public void startBackend() {
		// The returned server is ignored; the call only makes sure the backend exists before each
		// test.
		TestBackend.server();
	}

	/** Logs a new account in; the first forum of the login that is not the recipe forum. */
	private static ForumType loginAndPickForum(String name) {
		// Logging in fills the application's forum types, which are scanned in order; any forum
		// whose type is "1" is skipped.
		TestBackend.login(TestBackend.newPhone(), "secret9", name);
		for (ForumType f : ExitApplication.getInstance().getForumTypes()) {
			if (!f.get_ForumType().equals("1")) {
				return f;
			}
		}
		// Fails the test when every forum has type "1".
		throw new AssertionError("no forum other than the recipe forum");
	}

	/** Posts as the logged-in user through the app's net layer (with pictures when given); the post's id. */
	private static String post(String forumId, String title, String text, ArrayList<String> pictures) {
		// The post's id is looked up by title afterwards, so each title must be unique across the
		// backend.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("Title", title);
		p.put("RecipeContent", text);
		p.put("IsHavaRecipe", "false");
		p.put("OwnForum", forumId);
		p.put("ForumType", "2");
		p.put("isOpen", "1");
		ResultObject ro = (ResultObject) new JsonBean().CreateRecipe(p, pictures, new ArrayList<String>());
		assertTrue(ro.result);
		return theme(title).getString("Id");
	}

	/** The replacement's post with that title, or null. */
	private static JSONObject theme(String title) {
		JSONArray themes = TestBackend.server().themes();
		// A linear search in which the first match wins, so a duplicate title would return the
		// earlier post.
		for (int i = 0; i < themes.size(); i++) {
			if (title.equals(themes.getJSONObject(i).getString("Title"))) {
				return themes.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Counts posts stored in the forum whose IsOpen is "1".
	 */
	private static int openPostsIn(String forumId) {
		int n = 0;
		JSONArray themes = TestBackend.server().themes();
		for (int i = 0; i < themes.size(); i++) {
			JSONObject t = themes.getJSONObject(i);
			if (forumId.equals(t.getString("OwnForum")) && "1".equals(t.getString("IsOpen"))) {
				n++;
			}
		}
		return n;
	}

	private static ListAdapter inner(ListView list) {
		// ListView wraps an adapter in a HeaderViewListAdapter when it has header or footer rows.
		// The wrapped adapter counts only the posts.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The text of view id in the list's row i (not counting headers), as its adapter draws it. */
	private static String row(ListView list, int i, int id) {
		// A fresh row is built with no convertView, so the text read is what getView sets now.
		return ((TextView) inner(list).getView(i, null, list).findViewById(id)).getText().toString();
	}

	private static MedicationAskActivity openBoard(ForumType forum) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationAskActivity.class);
		// ForumType goes in as an object extra, so it must be Serializable or Parcelable.
		intent.putExtra("forumType", forum);
		return Robolectric.buildActivity(MedicationAskActivity.class, intent).setup().get();
	}

	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		// A down at y 10, moves at 40, 240, 440 and 640, then an up at 640. After the 1.8 divide
		// and truncation each step adds 16, 111, 111 and 111 px, about 349 px in all. That must
		// exceed the header content height for the release to start a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 640; y += 200) {
			// Event times rise with y, so the moves arrive in order.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 640, 0));
	}

	@Test
	public void forumBoardListsRefreshesPagesFollowsSearchesAndOpens() {
		final ForumType forum = loginAndPickForum("王药师");
		final String me = GetSharedPreferences.getId();
		// 21 posts, one more than the 20 rows of a page, so the load-more has something to add.
		for (int i = 0; i < 21; i++) {
			post(forum.getId(), "板块帖" + i + "-" + me, "内容" + i, new ArrayList<String>());
		}
		final MedicationAskActivity board = openBoard(forum);
		final ListView list = (ListView) board.findViewById(R.id.lv_column);
		final ListAdapter rows = inner(list);
		// The first page holds 20 rows with the newest first, so post 20 is row 0.
		TestBackend.await(() -> rows.getCount() == 20);
		assertEquals(forum.getForumName(), ((TextView) board.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("板块帖20-" + me, row(list, 0, R.id.tv_titles));

		// more: the next page is added below
		final int all = openPostsIn(forum.getId());
		board.findViewById(R.id.xlistview_footer_content).performClick();
		TestBackend.await(() -> rows.getCount() == Math.min(40, all));

		// refresh: a post made meanwhile comes first
		post(forum.getId(), "刷新帖-" + me, "新内容", new ArrayList<String>());
		pullDown(list);
		// After the refresh the list is back to one page of 20, with the post made meanwhile on
		// top.
		TestBackend.await(() -> rows.getCount() == 20 && row(list, 0, R.id.tv_titles).equals("刷新帖-" + me));

		// follow the forum
		board.findViewById(R.id.tv_follow).performClick();
		TestBackend.await(() -> "关注板块成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray forums = TestBackend.server().forums();
		// Exactly one forum may list this user among its fans, and it must be this forum.
		int followed = 0;
		for (int i = 0; i < forums.size(); i++) {
			if (forums.getJSONObject(i).getJSONArray("Fans").contains(me)) {
				assertEquals(forum.getId(), forums.getJSONObject(i).getString("Id"));
				followed++;
			}
		}
		assertEquals(1, followed);

		// search opens the search screen, which finds the post
		board.findViewById(R.id.btn_delete).performClick();
		// The search is started for a result, which the board later receives below.
		Intent search = shadowOf(board).getNextStartedActivityForResult().intent;
		assertEquals(HistoryActivity.class.getName(), search.getComponent().getClassName());
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, search).setup().get();
		((EditText) history.findViewById(R.id.select_ph)).setText("刷新帖-" + me);
		history.findViewById(R.id.tv_select).performClick();
		final ListAdapter found = inner((ListView) history.findViewById(R.id.lv_pharmacist));
		TestBackend.await(() -> found.getCount() == 1);
		// back with the search's result code: the reloaded list shows, not the no-result panel
		final int[] changed = {0};
		rows.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changed[0]++;
			}
		});
		// Delivers the result as if the search screen had finished. After the reload the list
		// frame must be visible and the no-result panel gone.
		shadowOf(board).receiveResult(search, 1069, null);
		TestBackend.await(() -> changed[0] > 0);
		assertEquals(View.VISIBLE, board.findViewById(R.id.frame).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.no_search).getVisibility());

		// new post opens the post screen with the forum's extras
		board.findViewById(R.id.iv_new).performClick();
		Intent create = shadowOf(board).getNextStartedActivity();
		assertEquals(NewOtherPharmcistActivity.class.getName(), create.getComponent().getClassName());
		// The create screen must receive the forum id, the forum's type and isEdit 1 as extras.
		assertEquals(forum.getId(), create.getStringExtra("forumtype"));
		assertEquals(forum.get_ForumType(), create.getStringExtra("_forumtype"));
		assertEquals(1, create.getIntExtra("isEdit", 0));

		// a row opens the post (row 0 is XListView's header)
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(board).getNextStartedActivity();
		assertEquals(PharmacistInteractActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(theme("刷新帖-" + me).getString("Id"), open.getStringExtra("id"));
		// The started detail screen carries the post's id, its author and its text.
		assertEquals(me, open.getStringExtra("userId"));
		assertEquals("新内容", open.getStringExtra("tvContext"));

		// a post with no text draws its row without telling the list to redraw again
		post(forum.getId(), "无文帖-" + me, "", new ArrayList<String>());
		pullDown(list);
		TestBackend.await(() -> row(list, 0, R.id.tv_titles).equals("无文帖-" + me));
		// The counter is cleared and one row is built. Drawing a row for a post with empty text
		// must not fire a change notification.
		changed[0] = 0;
		row(list, 0, R.id.tv_titles);
		assertEquals(0, changed[0]);
	}

	@Test
	public void newPostInAnotherForumIsPostedAndListed() {
		// Goes from the board's new-post button to the post screen with the intent the board
		// built, posts, and then checks the stored post and the board after the result.
		ForumType forum = loginAndPickForum("赵药师");
		final MedicationAskActivity board = openBoard(forum);
		board.findViewById(R.id.iv_new).performClick();
		Intent intent = shadowOf(board).getNextStartedActivity();
		final NewOtherPharmcistActivity screen = Robolectric.buildActivity(NewOtherPharmcistActivity.class, intent).setup().get();
		String title = "新帖-" + GetSharedPreferences.getId();
		((EditText) screen.findViewById(R.id.et_add_title)).setText(title);
		((EditText) screen.findViewById(R.id.share_content)).setText("饭后服用是否影响药效？");
		screen.findViewById(R.id.activity_selectimg_send).performClick();
		// The screen finishes with RESULT_OK once the post is stored.
		TestBackend.await(() -> screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		JSONObject posted = theme(title);
		assertEquals(forum.getId(), posted.getString("OwnForum"));
		assertEquals("饭后服用是否影响药效？", posted.getString("ThemeContent"));
		assertEquals(GetSharedPreferences.getId(), posted.getString("Publisher"));

		// Handing the same intent back as the result makes the board reload, with the new post
		// first.
		shadowOf(board).receiveResult(intent, Activity.RESULT_OK, null);
		final ListView list = (ListView) board.findViewById(R.id.lv_column);
		final String t = title;
		TestBackend.await(() -> inner(list).getCount() > 0 && row(list, 0, R.id.tv_titles).equals(t));
	}

	@Test
	public void emptyTitleIsRefused() {
		// The extras are given by hand, as the board would pass them, and only the content is
		// filled.
		NewOtherPharmcistActivity screen = Robolectric.buildActivity(NewOtherPharmcistActivity.class,
				new Intent().putExtra("forumtype", "2").putExtra("_forumtype", "2").putExtra("isEdit", 1)).setup().get();
		((EditText) screen.findViewById(R.id.share_content)).setText("只有内容");
		screen.findViewById(R.id.activity_selectimg_send).performClick();
		// The toast shows at once and the screen stays open.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** Opens a post the way the board's rows do. */
	private static PharmacistInteractActivity openPost(String themeId, String userId, String text) {
		// These are the extras a board row click gives: id, author and text. "headimg" is the text
		// "null" and the picture list is empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PharmacistInteractActivity.class);
		intent.putExtra("id", themeId);
		intent.putExtra("userId", userId);
		intent.putExtra("name", "");
		intent.putExtra("headimg", "null");
		intent.putExtra("tvContext", text);
		intent.putStringArrayListExtra("image", new ArrayList<String>());
		return Robolectric.buildActivity(PharmacistInteractActivity.class, intent).setup().get();
	}

	private static View popupItem(PharmacistInteractActivity detail, int id) {
		// The Navigation button opens a popup, and the application's latest popup window is the
		// one just opened.
		detail.findViewById(R.id.Navigation).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	@Test
	public void postDetailShowsTemplateCommentsAndTakesPraiseFavouriteReplyReport() throws Exception {
		ForumType forum = loginAndPickForum("钱药师");
		final String author = GetSharedPreferences.getId();
		final String title = "详情帖-" + author;
		File picture = File.createTempFile("pic", ".png");
		// An 8 by 8 all-black PNG serves as the post's one picture.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
		final String id = post(forum.getId(), title, "阿莫西林的皮试问题", new ArrayList<String>(Arrays.asList(picture.getPath())));
		HashMap<String, String> c = new HashMap<String, String>();
		c.put("Id", id);
		c.put("Title", title);
		c.put("Publisher", author);
		c.put("PublisherName", "钱药师");
		c.put("Content", "先来一条回复");
		// A fjType of "-1" matches what the detail screen stores for a text-only reply, as checked
		// further down.
		c.put("fjType", "-1");
		assertTrue(((ResultObject) new JsonBean().AddComment(c, new ArrayList<String>(), new ArrayList<String>())).result);

		// A second account reads the post, so the praise, favourite and report come from someone
		// other than the author.
		loginAndPickForum("孙药师");
		final String me = GetSharedPreferences.getId();
		final PharmacistInteractActivity detail = openPost(id, author, "阿莫西林的皮试问题");
		final WebView web = (WebView) detail.findViewById(R.id.head_content);
		// The wait ends once the WebView has been given HTML. That HTML must hold the title in an
		// h1 and the post's text, and no "{{" may remain.
		TestBackend.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h1>" + title + "</h1>"));
		assertTrue(html.contains("阿莫西林的皮试问题"));
		assertFalse(html.contains("{{"));
		final ListView lv = (ListView) detail.findViewById(R.id.lv);
		final ListAdapter comments = inner(lv);
		assertEquals(1, comments.getCount());
		assertEquals("先来一条回复", row(lv, 0, R.id.reply_content));
		// a picture in the post's text opens the viewer on it; the grid keeps its own pictures
		((PharmacistInteractActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("ys")).loadImage("0", "http://h/a.png");
		// loadImage is called as the page's script would call it, through the interface registered
		// as "ys". The viewer then receives only that one URL.
		assertEquals(Arrays.asList("http://h/a.png"), TestBackend.nextStarted(detail).getStringArrayListExtra("images"));
		((GridView) detail.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// The grid's item 0 opens the viewer on the post's stored picture list.
		assertEquals(theme(title).getJSONArray("ImageList"), TestBackend.nextStarted(detail).getStringArrayListExtra("images"));

		detail.findViewById(R.id.zan).performClick();
		TestBackend.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.collect).performClick();
		TestBackend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject t = theme(title);
		// Both lists in the stored post must contain this user.
		assertTrue(t.getJSONArray("Praises").contains(me));
		assertTrue(t.getJSONArray("Favorites").contains(me));

		((EditText) detail.findViewById(R.id.et_reply)).setText("需要皮试");
		detail.findViewById(R.id.tv_send).performClick();
		// The new reply comes first in the list but is stored second, after the author's earlier
		// reply.
		TestBackend.await(() -> comments.getCount() == 2);
		assertEquals("需要皮试", row(lv, 0, R.id.reply_content));
		JSONArray stored = TestBackend.server().comments(id);
		assertEquals("需要皮试", stored.getJSONObject(1).getString("Content"));
		assertEquals(me, stored.getJSONObject(1).getString("UserId"));
		assertEquals("-1", stored.getJSONObject(1).getString("fjType")); // text only, though the post has a picture

		// Counted before reporting, so the new report is the one at that index afterwards.
		int reports = TestBackend.server().reports().size();
		popupItem(detail, R.id.report_ly).performClick();
		TestBackend.await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<java.util.Map<String, String>> all = TestBackend.server().reports();
		assertEquals(reports + 1, all.size());
		// UserIdA is the reporter and UserIdB is the post's author.
		assertEquals(me, all.get(reports).get("UserIdA"));
		assertEquals(author, all.get(reports).get("UserIdB"));

		// a post without text shows its title; send on a post not loaded (here it never is) is ignored
		final WebView bare = (WebView) openPost(post(forum.getId(), "无内容-" + me, "", new ArrayList<String>()), me, "")
				.findViewById(R.id.head_content);
		TestBackend.await(() -> shadowOf(bare).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(bare).getLastLoadDataWithBaseURL().data.contains("<h1>无内容-" + me + "</h1>"));
		// The id "none" matches no post, so the screen shows the not-found toast. The send click
		// that follows must not throw.
		PharmacistInteractActivity gone = openPost("none", author, "");
		TestBackend.await(() -> "该帖子不存在或未公开".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) gone.findViewById(R.id.et_reply)).setText("早了");
		gone.findViewById(R.id.tv_send).performClick();
	}

	@Test
	public void ownPostIsDeletedFromItsDetail() {
		ForumType forum = loginAndPickForum("李药师");
		String me = GetSharedPreferences.getId();
		String title = "删帖-" + me;
		String id = post(forum.getId(), title, "将被删除", new ArrayList<String>());
		final PharmacistInteractActivity detail = openPost(id, me, "将被删除");
		// Delete asks for confirmation, and the positive button of the latest dialog confirms it.
		popupItem(detail, R.id.delete_ly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		TestBackend.await(() -> detail.isFinishing());
		// After the screen finishes, no stored post has the title.
		assertEquals(null, theme(title));
	}

	@Test
	public void pictureViewerShowsTheChosenPictureOfTheList() throws Exception {
		ForumType forum = loginAndPickForum("周药师");
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			File f = File.createTempFile("pic", ".png");
			// Widths 40 and 41 tell the two pictures apart once they are decoded.
			ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", f);
			files.add(f.getPath());
		}
		String title = "图帖-" + GetSharedPreferences.getId();
		post(forum.getId(), title, "两张图", files);
		ArrayList<String> urls = new ArrayList<String>();
		for (Object u : theme(title).getJSONArray("ImageList")) {
			urls.add((String) u);
		}
		assertEquals(2, urls.size());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFullActivity.class);
		// Index 1 and the second URL select the second picture, so the counter then reads 2 of 2.
		intent.putExtra("id", 1);
		intent.putStringArrayListExtra("images", urls);
		intent.putExtra("url", urls.get(1));
		ImageFullActivity viewer = Robolectric.buildActivity(ImageFullActivity.class, intent).setup().get();
		final TextView counter = (TextView) viewer.findViewById(R.id.tv_title);
		final PicGallery gallery = (PicGallery) viewer.findViewById(R.id.pic_gallery);
		TestBackend.await(() -> "图片2/2".equals(counter.getText().toString()));
		assertEquals(1, gallery.getSelectedItemPosition());
		final ImageView shown = (ImageView) gallery.getSelectedView().findViewById(R.id.gallery_image);
		// The picture loads after the screen is set up, and the wait ends once a bitmap drawable
		// is set.
		TestBackend.await(() -> shown.getDrawable() instanceof BitmapDrawable);
		assertEquals(41, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth()); // the second picture
		viewer.findViewById(R.id.btn_back).performClick();
		assertTrue(viewer.isFinishing());
	}
}
