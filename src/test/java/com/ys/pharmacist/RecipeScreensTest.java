/*
 * Robolectric tests for the recipe screens: the pharmacist tab and its filter screen, keyword
 * search with history, posting a new recipe with pictures and drawing, editing from the detail,
 * and the detail screen itself. Other users' actions are sent to the test backend as hand-built
 * multipart calls, and the tests check the backend's stored posts after the app acts. Screens are
 * chained through next() and back(). next() keeps the child's intent in the shared field opened,
 * and back() hands the child's result to its opener, so a back() must follow its own next().
 * Chosen pictures live in Bimp's static path list, which is cleared after every test.
 */
package com.ys.pharmacist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ys.pharmacist.entity.DetailRecipe;
import com.ys.pharmacist.fragment.PharmacistFragment;
import com.ys.pharmacist.manager.HistoryManager;
import com.ys.pharmacist.net.JsonParse;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.server.BackendServer;
import com.ys.pharmacist.util.Bimp;
import com.ys.pharmacist.util.MD51;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

/** J10 pharmacist tab and PharmacistTypeActivity, J11 search, J12 new recipe, J13 edit, J15 recipe detail. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {

	private BackendServer server;
	/**
	 * The intent of the screen next() built last; back() needs it so receiveResult can match the
	 * result to its request.
	 */
	private Intent opened;

	@Before
	public void startBackend() {
		server = TestBackend.server();
	}

	@After
	public void clearPictures() {
		Bimp.init(); // static: the chosen pictures must not reach other tests
	}

	/** What another user's app does: a call to the replacement's API (with a picture when given), which must succeed. */
	private static void api(String path, byte[] picture, String... fields) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().base() + "/api/" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
			try (OutputStream out = c.getOutputStream()) {
				for (int i = 0; i < fields.length; i += 2) {
					out.write(("--xx\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
							+ fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
				if (picture != null) {
					out.write(("--xx\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p.png\"\r\n"
							+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					out.write(picture);
					out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
				out.write("--xx--\r\n".getBytes(StandardCharsets.UTF_8));
			}
			String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(reply, 0, JSON.parseObject(reply).getIntValue("ErrorCode"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A recipe of that user, posted as their app would (more fields when given); its id. */
	private String recipe(String user, String title, boolean open, String... more) {
		// The fixed fields mark the post as a recipe in forum type 1; extra pairs are appended
		// after them.
		List<String> f = new ArrayList<String>(Arrays.asList("UID", user, "Title", title, "ForumType", "1",
				"IsHavaRecipe", "true", "isOpen", open ? "1" : "0"));
		f.addAll(Arrays.asList(more));
		api("forum/CreateRecipe", null, f.toArray(new String[0]));
		// The id is found by title, so titles must be unique across tests (the tests append the
		// user id); an unknown title gives a NullPointerException here.
		return theme(title).getString("Id");
	}

	/** The replacement's post with that title, or null. */
	private JSONObject theme(String title) {
		// A linear scan that returns the first post with that exact title.
		for (Object o : server.themes()) {
			if (title.equals(((JSONObject) o).getString("Title"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private String recipeForum() {
		for (Object o : server.forums()) {
			// Matches the forum type "1" that recipe() posts under; if no such forum exists, this
			// is an assertion failure rather than a null.
			if ("1".equals(((JSONObject) o).getString("_ForumType"))) {
				return ((JSONObject) o).getString("Id");
			}
		}
		throw new AssertionError("no recipe forum");
	}

	/** Main with the pharmacist tab shown (cost types loaded); the tab's view. */
	private static View pharmacistTab(MainActivity main) {
		// The tab is opened only after the cost types are in the application singleton, so screens
		// that show them have a list to read.
		TestBackend.await(() -> !ExitApplication.getInstance().getCostTypes().isEmpty());
		main.findViewById(R.id.message_layout).performClick();
		TestBackend.await(() -> true);
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof PharmacistFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no pharmacist tab");
	}

	private static ListAdapter inner(ListView list) {
		ListAdapter a = list.getAdapter();
		// The list shows header and footer rows around its adapter; unwrapping makes counts and
		// positions cover only the data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The rows of a recipe list (PharmacistAdapter), rendered. */
	private static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < inner(list).getCount(); i++) {
			// Each row is rendered fresh, with no view to reuse, so a row's state comes only from
			// its data item.
			rows.add(inner(list).getView(i, null, list));
		}
		return rows;
	}

	private static List<String> titles(ListView list) {
		List<String> t = new ArrayList<String>();
		for (View row : rows(list)) {
			t.add(((TextView) row.findViewById(R.id.tv_titles)).getText().toString());
		}
		return t;
	}

	private static void awaitTitles(final ListView list, String... expected) {
		// Compared as sets, so order does not matter and duplicate titles collapse into one.
		final HashSet<String> want = new HashSet<String>(Arrays.asList(expected));
		TestBackend.await(() -> new HashSet<String>(titles(list)).equals(want));
	}

	/** The screen `from` started last: its intent, checked to be of that class. */
	private static Intent started(Activity from, Class<?> type) {
		Intent intent = TestBackend.nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the screen that `from` just started, with the intent it was started with. */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		// Overwrites opened, so the back() for this child must come before the next next() call.
		opened = started(from, type);
		return Robolectric.buildActivity(type, opened).setup().get();
	}

	/** Hands the finished child's result back to the screen that started it. */
	private void back(Activity from, Activity child) {
		// The child must already be finishing; the code and intent it set are then delivered to
		// the opener.
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(opened, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static EditText editTextIn(View v) {
		// A depth-first search that returns the first EditText found, or null when the tree has
		// none.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editTextIn(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** Confirms the app's CustomDialog that is showing. */
	private static void confirm() {
		// The latest dialog must be the app's own layout with a positiveButton id; otherwise
		// findViewById returns null and the click throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	private static void awaitToast(final String text) {
		TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void popupItem(Activity from, int anchor, int id) {
		// The anchor click shows a popup window; its item is found in the latest popup the
		// application recorded.
		from.findViewById(anchor).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static <T extends Activity> T start(Class<T> type, Intent extras) {
		// The extras are copied into an explicit intent for the screen, as if another screen had
		// started it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** PharmacistDetailActivity as the recipe lists start it, loaded. */
	private static PharmacistDetailActivity openDetail(String id, String userId) {
		// The empty name, the "null" head image, the empty image list and cfp false mimic what the
		// recipe lists pass. The wait ends once the screen's detailRecipe field has been filled by
		// its load.
		final PharmacistDetailActivity detail = start(PharmacistDetailActivity.class, new Intent().putExtra("id", id)
				.putExtra("userId", userId).putExtra("name", "").putExtra("headimg", "null")
				.putStringArrayListExtra("image", new ArrayList<String>()).putExtra("cfp", false));
		TestBackend.await(() -> detail.detailRecipe != null);
		return detail;
	}

	// ---- J10 ----

	@Test
	public void pharmacistTabListsMineAndFavouritesAndOpensDetailNewSearchAndFilters() {
		String phone = TestBackend.newPhone();
		String me = TestBackend.login(phone, "secret1", "王药师");
		String other = server.addUser(TestBackend.newPhone(), "secret2", "李药师");
		// Four posts: the tab must list both of mine and the favourited one, but not the other
		// user's unfavourited one.
		String mine = recipe(me, "我的公开处方", true);
		recipe(me, "我的私密处方", false);
		String liked = recipe(other, "收藏的处方", true);
		recipe(other, "别人的处方", true);
		api("forum/AddFavorite", null, "ThemeId", liked, "userId", me, "type", "0");

		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = shown.get();
		View tab = pharmacistTab(main);
		ListView list = (ListView) tab.findViewById(R.id.lv_pharmacist);
		awaitTitles(list, "我的公开处方", "我的私密处方", "收藏的处方");
		list.performItemClick(null, 1 + titles(list).indexOf("我的公开处方"), 0); // after XListView's header
		assertEquals(mine, started(main, PharmacistDetailActivity.class).getStringExtra("id"));

		tab.findViewById(R.id.btn_new).performClick();
		// The tab's "new" button starts the post screen with isEdit 1; the edit from a detail uses
		// 2.
		assertEquals(1, started(main, NewPharmcistActivity.class).getIntExtra("isEdit", 0));
		tab.findViewById(R.id.select_ph).performClick();
		assertEquals(recipeForum(), started(main, HistoryActivity.class).getStringExtra("OwnForum"));
		// The "private" popup item starts the filter screen with type 1 and the recipe forum's id.
		popupItem(main, R.id.btn_select, R.id.my_private);
		Intent filter = started(main, PharmacistTypeActivity.class);
		assertEquals(1, filter.getIntExtra("type", -1));
		assertEquals(recipeForum(), filter.getStringExtra("OwnForum"));

		// a search that finds nothing shows its panel; tapping the title clears it and shows the list
		TestBackend.settle(); // onStart's reload is answered first
		((TextView) tab.findViewById(R.id.select_ph)).setText("没有这个处方");
		tab.findViewById(R.id.tv_select).performClick();
		TestBackend.await(() -> tab.findViewById(R.id.no_search).getVisibility() == View.VISIBLE);
		tab.findViewById(R.id.tv_title).performClick();
		awaitTitles(list, "我的公开处方", "我的私密处方", "收藏的处方");
		assertEquals(View.VISIBLE, list.getVisibility());

		// an error reply (logged in elsewhere) that comes after Main has closed is dropped
		api("pharmacist/Login", null, "UserName", phone, "Password", MD51.getMD51("secret1"));
		tab.findViewById(R.id.tv_title).performClick();
		// Main is torn down while that refresh is still pending; settle then lets the reply
		// arrive, and the test passes as long as nothing throws.
		shown.pause().stop().destroy();
		TestBackend.settle();
	}

	@Test
	public void typeScreenFiltersMakesPublicAndDropsAFavourite() {
		final String me = TestBackend.login(TestBackend.newPhone(), "secret1", "赵药师");
		String other = server.addUser(TestBackend.newPhone(), "secret2", "孙药师");
		recipe(me, "公开的-" + me, true);
		recipe(me, "私密的-" + me, false);
		String liked = recipe(other, "收藏的-" + me, true);
		api("forum/AddFavorite", null, "ThemeId", liked, "userId", me, "type", "0");

		// Type 1 shows only my private recipe; making it public updates the backend, the row's
		// label, and the all-of-mine list of type 0.
		ListView list = (ListView) typeScreen(1).findViewById(R.id.lv_pharmacist);
		awaitTitles(list, "私密的-" + me);
		rows(list).get(0).findViewById(R.id.btn_authority).performClick();
		confirm();
		TestBackend.await(() -> "1".equals(theme("私密的-" + me).getString("IsOpen")));
		assertEquals("已公开", ((TextView) rows(list).get(0).findViewById(R.id.tv_authority)).getText().toString());
		awaitTitles((ListView) typeScreen(0).findViewById(R.id.lv_pharmacist), "公开的-" + me, "私密的-" + me);

		// Type 2 lists favourites; dropping one removes me from the post's Favorites and leaves
		// the list empty.
		list = (ListView) typeScreen(2).findViewById(R.id.lv_pharmacist);
		awaitTitles(list, "收藏的-" + me);
		rows(list).get(0).findViewById(R.id.btn_Collection).performClick();
		confirm();
		TestBackend.await(() -> theme("收藏的-" + me).getJSONArray("Favorites").isEmpty());
		assertEquals(0, inner(list).getCount());
	}

	/** PharmacistTypeActivity as the tab's pop menu starts it. */
	private PharmacistTypeActivity typeScreen(int type) {
		// The type is 0 for all of mine, 1 for private and 2 for favourites, as the tests check.
		return start(PharmacistTypeActivity.class, new Intent().putExtra("type", type).putExtra("OwnForum", recipeForum()));
	}

	// ---- J11 ----

	@Test
	public void searchFindsByKeywordKeepsAndClearsHistory() {
		String me = TestBackend.login(TestBackend.newPhone(), "secret1", "周药师");
		recipe(me, "阿莫西林的用法-" + me, true);
		recipe(me, "布洛芬止痛-" + me, true);
		Intent extras = new Intent().putExtra("OwnForum", recipeForum());
		HistoryActivity search = start(HistoryActivity.class, extras);
		// A one-character keyword is refused with a toast and sent nowhere; "阿莫西林" has four
		// characters and is searched.
		type(search, R.id.select_ph, "阿");
		search.findViewById(R.id.tv_select).performClick();
		assertEquals("请至少输入2个字", ShadowToast.getTextOfLatestToast());
		type(search, R.id.select_ph, "阿莫西林");
		search.findViewById(R.id.tv_select).performClick();
		awaitTitles((ListView) search.findViewById(R.id.lv_pharmacist), "阿莫西林的用法-" + me);
		HistoryManager history = HistoryManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("阿莫西林", history.gethistoryList().get(0).getContent());
		search.findViewById(R.id.tv_select).performClick(); // 搜索 again: kept once
		TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // its results are in
		// Searching the same keyword twice keeps a single history entry.
		assertEquals(1, history.gethistoryList().size());

		ListView kept = (ListView) start(HistoryActivity.class, extras).findViewById(R.id.lv_history);
		assertEquals(1, inner(kept).getCount());
		// With one history row at position 0, the outer adapter's position 1 is its footer, which
		// holds the clear button.
		kept.getAdapter().getView(1, null, kept).findViewById(R.id.clean_history).performClick(); // its footer
		assertEquals(0, history.gethistoryList().size());
		assertEquals(0, inner(kept).getCount());
	}

	// ---- J12 ----

	@Test
	public void newRecipeWithPatientRemarkDiagnosisDrugsTagsAndFriendIsPosted() {
		String me = TestBackend.login(TestBackend.newPhone(), "secret1", "吴药师");
		String friend = server.addUser(TestBackend.newPhone(), "secret2", "郑药师");
		api("pharmacist/AddFriend", null, "UserAId", me, "UserBId", friend, "Type", "0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pharmacistTab(main).findViewById(R.id.btn_new).performClick();
		final NewPharmcistActivity post = next(main, NewPharmcistActivity.class);
		String title = "新处方-" + me;
		type(post, R.id.et_add_title, title);
		View tags = post.findViewById(R.id.add_tags);
		// The tag box takes its text from the EditText inside it, and each click on the box adds
		// that text as a tag; two clicks give "感冒,儿童".
		editTextIn(tags).setText("感冒");
		tags.performClick();
		editTextIn(tags).setText("儿童");
		tags.performClick();

		post.findViewById(R.id.lly_patient).performClick();
		NewRecipeDetailActivity patient = next(post, NewRecipeDetailActivity.class);
		// Saving an empty patient form still finishes the screen, but the post screen's done mark
		// stays empty.
		patient.findViewById(R.id.btn_save).performClick(); // left blank: not marked done
		back(post, patient);
		assertEquals("", text(post, R.id.hisperfect));
		post.findViewById(R.id.lly_patient).performClick();
		patient = next(post, NewRecipeDetailActivity.class);
		type(patient, R.id.userName, "张小明");
		type(patient, R.id.age, "6");
		patient.findViewById(R.id.rbn_woman).performClick();
		patient.findViewById(R.id.rly_costtype).performClick();
		AlertDialog costs = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the cost-type list is chosen; the backend must later store that type's
		// DictDetailCode.
		shadowOf(costs).clickOnItem(1);
		costs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work, so the dialog's choice is applied before the form is
		// saved.
		shadowOf(Looper.getMainLooper()).idle();
		patient.findViewById(R.id.btn_save).performClick();
		back(post, patient);
		post.findViewById(R.id.lly_patient).performClick(); // reopened: the cost type stays chosen
		patient = next(post, NewRecipeDetailActivity.class);
		// Only the age changes on reopening; the name, sex and cost type carried in must survive,
		// giving age 7 and sex "1" below.
		type(patient, R.id.age, "7");
		patient.findViewById(R.id.btn_save).performClick();
		back(post, patient);

		post.findViewById(R.id.lly_Remarks).performClick();
		NewRecipeDetailActivity remark = next(post, NewRecipeDetailActivity.class);
		type(remark, R.id.remarks, "饭后服用");
		remark.findViewById(R.id.btn_save).performClick();
		back(post, remark);
		post.findViewById(R.id.lly_Remarks).performClick(); // reopened: the remark comes back (extra "remake")
		remark = next(post, NewRecipeDetailActivity.class);
		assertEquals("饭后服用", text(remark, R.id.remarks));
		remark.findViewById(R.id.btn_save).performClick();
		back(post, remark);

		post.findViewById(R.id.lly_diagnosis).performClick();
		NewRecipeDetailActivity diagnosis = next(post, NewRecipeDetailActivity.class);
		type(diagnosis, R.id.dignoses, "上呼吸道感染");
		diagnosis.findViewById(R.id.btn_save).performClick();
		back(post, diagnosis);

		post.findViewById(R.id.lly_drug).performClick();
		NewRecipeDetailActivity drugs = next(post, NewRecipeDetailActivity.class);
		type(drugs, R.id.drug_name, "阿莫西林颗粒");
		type(drugs, R.id.drug_specification, "0.125g");
		type(drugs, R.id.drug_frequency, "3");
		type(drugs, R.id.drug_amount, "1袋");
		drugs.findViewById(R.id.btn_save).performClick();
		back(post, drugs);

		post.findViewById(R.id.iv_at).performClick();
		AtFirendActivity at = next(post, AtFirendActivity.class);
		final ListView friends = (ListView) at.findViewById(R.id.atList);
		// The friend list loads asynchronously; the one friend added above is the only row.
		TestBackend.await(() -> friends.getAdapter().getCount() == 1);
		friends.performItemClick(null, 0, 0);
		back(post, at);

		post.findViewById(R.id.activity_selectimg_send).performClick();
		TestBackend.await(() -> post.isFinishing());
		// Choosing a friend prefixes the saved title with "@", the friend's name and a space, and
		// sets ToUserId.
		JSONObject saved = theme("@郑药师 " + title);
		assertEquals(friend, saved.getString("ToUserId"));
		assertEquals("感冒,儿童", saved.getString("Tag"));
		// A recipe posted from the tab's button is stored private, since the button starts the
		// post screen with isOpen false.
		assertEquals("0", saved.getString("IsOpen"));
		JSONObject r = saved.getJSONObject("recipe");
		assertEquals(Arrays.asList("张小明", "7", "1", ExitApplication.getInstance().getCostTypes().get(1).getDictDetailCode(),
				"上呼吸道感染", "饭后服用"), Arrays.asList(r.getString("PatientName"), r.getString("Age"), r.getString("Sex"),
				r.getString("CostType"), r.getString("Dignose"), r.getString("Remark")));
		assertEquals("阿莫西林颗粒", saved.getJSONArray("drugInformationList").getJSONObject(0).getString("DrugName"));
	}

	/** NewPharmcistActivity as the pharmacist tab's "new" button starts it. */
	private ActivityController<NewPharmcistActivity> newRecipe() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPharmcistActivity.class).putExtra("forumtype",
				recipeForum()).putExtra("_forumtype", "1").putExtra("isEdit", 1).putExtra("isOpen", false);
		return Robolectric.buildActivity(NewPharmcistActivity.class, intent).setup();
	}

	/** Pictures of these sizes (width, height, ...) put in the device's album, later ones newer; their paths. */
	private static List<String> album(int... sizes) throws IOException {
		// Registers the fake media provider, so inserts return real rows and a DATA path for each.
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < sizes.length; i += 2) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".png");
			v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			// DATE_MODIFIED rises by index (1000, 1002, ...), so later pictures are newer.
			v.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 + i);
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
			try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				paths.add(c.getString(0));
			}
			File file = new File(paths.get(paths.size() - 1)); // where the album keeps it
			file.getParentFile().mkdirs();
			// A real PNG of the asked size is written at the provider's path, so the app can
			// decode it.
			ImageIO.write(new BufferedImage(sizes[i], sizes[i + 1], BufferedImage.TYPE_INT_RGB), "png", file);
		}
		return paths;
	}

	/** The bitmap a grid of the post screen shows in that cell. */
	private static Bitmap cell(GridView grid, int position) {
		// The cell is rendered fresh; a cell whose image is not a BitmapDrawable fails the cast.
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.item_grida_image)).getDrawable()).getBitmap();
	}

	@Test
	public void picturesChosenFromTheAlbumJoinTheGrid() throws IOException {
		// Two pictures: 30x20, then a newer 20x30.
		List<String> pictures = album(30, 20, 20, 30);
		ActivityController<NewPharmcistActivity> screen = newRecipe();
		NewPharmcistActivity post = screen.get();
		final GridView grid = (GridView) post.findViewById(R.id.noScrollgridview);
		// With nothing chosen, the grid holds only the add cell at position 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // the add cell
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		TestPicActivity pick = next(post, TestPicActivity.class);
		// The post screen is paused and stopped like a screen in the background; the later restart
		// and resume make it reload from Bimp.paths.
		screen.pause().stop();
		GridView shown = (GridView) pick.findViewById(R.id.gridview);
		assertEquals(2, shown.getAdapter().getCount());
		// Position 0 is the newest, so the 20x30 picture, pictures.get(1), is the one chosen.
		shown.performItemClick(null, 0, 0); // the newest first
		pick.findViewById(R.id.btn_ok).performClick();
		assertEquals(Arrays.asList(pictures.get(1)), Bimp.paths);
		back(post, pick);
		Bimp.paths.add(0, "/gone.jpeg"); // can't be read: dropped, the rest still load
		screen.restart().resume();
		// Two cells: the one readable picture plus the add cell, after the unreadable path has
		// been dropped from Bimp.paths.
		TestBackend.await(() -> grid.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList(pictures.get(1)), Bimp.paths);
		assertEquals(Arrays.asList(20, 30), Arrays.asList(cell(grid, 0).getWidth(), cell(grid, 0).getHeight()));
	}

	@Test
	public void theAlbumAddsNoMoreThanNinePicturesInAll() throws IOException {
		album(10, 10, 10, 10);
		// Eight pictures are already chosen, so of the two album picks only the first fits; the
		// second gives the limit toast and the total stays 9.
		Bimp.paths.addAll(Collections.nCopies(8, "/chosen.jpeg"));
		TestPicActivity pick = start(TestPicActivity.class, new Intent());
		GridView shown = (GridView) pick.findViewById(R.id.gridview);
		shown.performItemClick(null, 0, 0);
		shown.performItemClick(null, 1, 1);
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		pick.findViewById(R.id.btn_ok).performClick();
		assertEquals(9, Bimp.paths.size());
	}

	private static void touch(View v, int action, float x, float y) {
		// The down time and event time are the same moment, and metaState is 0.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static boolean red(int argb) {
		// Takes the red, green and blue bytes of an ARGB int; strong red with weak green and blue
		// counts as red.
		return (argb >> 16 & 0xff) > 200 && (argb >> 8 & 0xff) < 80 && (argb & 0xff) < 80;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the stroke must reach the pixels
	public void drawingOnAChosenPictureSavesOverItAndCancelReturnsNothing() throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawn.png");
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", file); // black
		ActivityController<NewPharmcistActivity> screen = newRecipe();
		NewPharmcistActivity post = screen.get();
		Bimp.paths.add(file.getPath()); // as the camera or the album leave it
		// The lifecycle round trip makes the grid reload from Bimp.paths: one picture plus the add
		// cell.
		screen.pause().stop().restart().resume();
		final GridView grid = (GridView) post.findViewById(R.id.noScrollgridview);
		TestBackend.await(() -> grid.getAdapter().getCount() == 2);

		grid.performItemClick(null, 0, 0);
		DrawPhotoActivity draw = next(post, DrawPhotoActivity.class);
		// The drawing screen gets the file path, the picture's grid position 0, and type 1.
		assertEquals(Arrays.asList(file.getPath(), 0, 1), Arrays.asList(opened.getStringExtra("filepath"),
				opened.getIntExtra("position", -1), opened.getIntExtra("type", -1)));
		View canvas = draw.findViewById(R.id.draw_photo_view);
		float y = canvas.getHeight() / 2f;
		// One stroke across the middle row, from 10% to 90% of the width, crosses the picture's
		// centre at (30, 30).
		touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() * 0.1f, y);
		touch(canvas, MotionEvent.ACTION_MOVE, canvas.getWidth() * 0.9f, y);
		touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth() * 0.9f, y);
		draw.findViewById(R.id.draw_ok_text).performClick();
		// Confirming sets result code 1006, with newPath being the same file, now overwritten with
		// the stroke.
		assertEquals(1006, shadowOf(draw).getResultCode());
		Intent result = shadowOf(draw).getResultIntent();
		assertEquals(file.getPath(), result.getStringExtra("newPath"));
		assertEquals(0, result.getIntExtra("position", -1));
		assertTrue(red(ImageIO.read(file).getRGB(30, 30))); // under the stroke, in the file itself
		back(post, draw);
		// After the result is handed back, the grid cell shows the redrawn file.
		assertTrue(red(cell(grid, 0).getPixel(30, 30)));

		grid.performItemClick(null, 0, 0);
		draw = next(post, DrawPhotoActivity.class);
		// Cancel finishes with RESULT_CANCELED and no intent, so nothing changes on the post
		// screen.
		draw.findViewById(R.id.draw_photo_cancel).performClick();
		assertTrue(draw.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(draw).getResultCode());
		assertNull(shadowOf(draw).getResultIntent());

		Bimp.paths.addAll(Collections.nCopies(8, file.getPath())); // nine: the add cell hides
		screen.pause().stop().restart().resume();
		// Nine pictures and the add cell make ten entries, with the add cell hidden.
		TestBackend.await(() -> grid.getAdapter().getCount() == 10);
		View add = grid.getAdapter().getView(9, null, grid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete).performClick(); // eight: it shows again
		// The hidden add cell's view is reused for position 8, the add cell once a picture is
		// gone; its image must be made visible again, not left hidden.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(8, add, grid).findViewById(R.id.item_grida_image).getVisibility());
	}

	// ---- J13 ----

	@Test
	public void editFromTheDetailUpdatesTheRecipe() throws IOException {
		String me = TestBackend.login(TestBackend.newPhone(), "secret1", "冯药师");
		// The recipe is posted with a patient, a diagnosis, a remark and cost type "2".
		String id = recipe(me, "旧标题-" + me, true, "Name", "陈大爷", "Sex", "0", "Age", "70", "Dignose", "高血压",
				"Remark", "监测血压", "CostType", "2");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// Each UpdateRecipe call with a picture adds one, giving two; the second call also sets
		// the tag and the drug.
		api("forum/UpdateRecipe", png.toByteArray(), "Id", id); // two pictures
		api("forum/UpdateRecipe", png.toByteArray(), "Id", id, "Tag", "慢病", "drugInformationList[0].DrugName", "氨氯地平",
				"drugInformationList[0].Specification", "5mg", "drugInformationList[0].Frequency", "1",
				"drugInformationList[0].Usage", "1片");
		JSONArray oldPictures = theme("旧标题-" + me).getJSONArray("ImageList");
		PharmacistDetailActivity detail = openDetail(id, me);
		detail.findViewById(R.id.header_edit).performClick();
		final NewPharmcistActivity edit = next(detail, NewPharmcistActivity.class);
		assertEquals(2, opened.getIntExtra("isEdit", 0));
		assertEquals("旧标题-" + me, text(edit, R.id.et_add_title));
		type(edit, R.id.et_add_title, "新标题-" + me);
		final GridView grid = (GridView) edit.findViewById(R.id.noScrollgridview);
		// Three cells: the two pictures plus the add cell.
		TestBackend.await(() -> grid.getAdapter().getCount() == 3);
		for (int i = 0; i < 2; i++) { // both pictures redrawn (the drawing screen hands back their own paths)
			grid.performItemClick(null, i, 0);
			// The drawing screen is not built. Its result, code 1006 with the same path, is handed
			// back directly, and each picture is marked as redrawn.
			shadowOf(edit).receiveResult(started(edit, DrawPhotoActivity.class), 1006,
					new Intent().putExtra("newPath", Bimp.paths.get(i)).putExtra("position", i));
		}

		edit.findViewById(R.id.lly_patient).performClick(); // the cost types come while it is open
		final NewRecipeDetailActivity patient = next(edit, NewRecipeDetailActivity.class);
		// The patient screen shows cost type "2" by name only once the cost types arrive, which
		// happens while it is open.
		TestBackend.await(() -> text(patient, R.id.costType).equals("医保"));
		patient.findViewById(R.id.rly_costtype).performClick();
		assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		// The four-item list is dismissed without a choice, so the cost type carried in must be
		// saved unchanged.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		patient.findViewById(R.id.btn_save).performClick();
		assertEquals("2", shadowOf(patient).getResultIntent().getStringExtra("costType")); // kept
		back(edit, patient);

		edit.findViewById(R.id.lly_drug).performClick();
		Intent noDrugList = started(edit, NewRecipeDetailActivity.class);
		// Without the drugList extra, saving must still finish the screen; its result is never
		// handed back.
		noDrugList.removeExtra("drugList");
		NewRecipeDetailActivity drugs = Robolectric.buildActivity(NewRecipeDetailActivity.class, noDrugList).setup().get();
		drugs.findViewById(R.id.btn_save).performClick();
		assertTrue(drugs.isFinishing());

		edit.findViewById(R.id.lly_diagnosis).performClick();
		NewRecipeDetailActivity diagnosis = next(edit, NewRecipeDetailActivity.class);
		assertEquals("高血压", text(diagnosis, R.id.dignoses));
		type(diagnosis, R.id.dignoses, "原发性高血压");
		diagnosis.findViewById(R.id.btn_save).performClick();
		back(edit, diagnosis);

		edit.findViewById(R.id.activity_selectimg_send).performClick();
		TestBackend.await(() -> edit.isFinishing());
		JSONObject saved = theme("新标题-" + me);
		assertEquals(id, saved.getString("Id"));
		assertEquals("慢病", saved.getString("Tag"));
		JSONObject r = saved.getJSONObject("recipe");
		assertEquals(Arrays.asList("原发性高血压", "陈大爷", "监测血压"),
				Arrays.asList(r.getString("Dignose"), r.getString("PatientName"), r.getString("Remark")));
		assertEquals("氨氯地平", saved.getJSONArray("drugInformationList").getJSONObject(0).getString("DrugName"));
		// Both pictures were redrawn, so none of the old image entries is kept and both are
		// uploaded again.
		assertTrue(Collections.disjoint(oldPictures, saved.getJSONArray("ImageList"))); // both redrawn: neither old one stays
	}

	// ---- J15 ----

	@Test
	public void detailShowsRecipePicturesCommentsAndTakesPraiseFavouriteReplyReport() throws IOException {
		String me = TestBackend.login(TestBackend.newPhone(), "secret1", "褚药师");
		String author = server.addUser(TestBackend.newPhone(), "secret2", "卫药师");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		String title = "详情处方-" + me;
		// The author posts with one picture and three drugs; the viewer is another user, so the
		// edit button stays hidden.
		api("forum/CreateRecipe", png.toByteArray(), "UID", author, "Title", title, "ForumType", "1",
				"IsHavaRecipe", "true", "isOpen", "1", "Dignose", "胃炎", "Remark", "忌辛辣", "drugInformationList[0].DrugName",
				"奥美拉唑", "drugInformationList[1].DrugName", "铝碳酸镁", "drugInformationList[2].DrugName", "枸橼酸铋钾");
		String id = theme(title).getString("Id");
		// Twenty-one comments: the first page shows 20, and the footer loads the 21st.
		for (int i = 1; i <= 21; i++) {
			api("forum/AddComment", null, "Id", id, "Publisher", author, "Content", "评论" + i);
		}
		PharmacistDetailActivity detail = openDetail(id, author);
		assertEquals(Arrays.asList(title, "胃炎", "忌辛辣"), Arrays.asList(text(detail, R.id.header_stuate),
				text(detail, R.id.header_diagnosis), text(detail, R.id.Remarks)));
		assertEquals(View.GONE, detail.findViewById(R.id.header_edit).getVisibility());
		ListView drugs = (ListView) detail.findViewById(R.id.hzmessage); // inside the list's header: every drug's row shows
		// The drug list sits inside the header, so it is measured at exactly 480 wide with free
		// height; then each of the three drugs gets a laid-out row.
		drugs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		drugs.layout(0, 0, 480, drugs.getMeasuredHeight());
		assertEquals(3, drugs.getChildCount());
		GridView pictures = (GridView) detail.findViewById(R.id.gridView);
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 0, 0);
		// Tapping the picture opens the full-size screen with that image's stored URL.
		assertEquals(theme(title).getJSONArray("ImageList").getString(0),
				started(detail, ImageFullActivity.class).getStringExtra("url"));

		final ListView lv = (ListView) detail.findViewById(R.id.lv);
		assertEquals(20, inner(lv).getCount());
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0); // the second header row: no crash
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // footer: more comments
		TestBackend.await(() -> inner(lv).getCount() == 21);

		View voiceSend = detail.findViewById(R.id.tv_send1);
		assertNotNull(shadowOf(voiceSend).getOnClickListener());
		voiceSend.performClick();
		// The voice panel's send button has a listener; with nothing recorded, it gives the
		// empty-reply toast.
		assertEquals("回复的内容为空", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.zan).performClick();
		awaitToast("点赞成功");
		assertTrue(theme(title).getJSONArray("Praises").contains(me));
		detail.findViewById(R.id.collect).performClick();
		awaitToast("收藏成功");
		assertTrue(theme(title).getJSONArray("Favorites").contains(me));

		// Every media source reports 2500 ms, so the recorded clip counts as a 2 s one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
		detail.findViewById(R.id.iv_voice).performClick(); // a 2 s clip, dropped with the voice panel
		View mic = detail.findViewById(R.id.vioce_m);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Hiding the panel drops the clip, so the reply below must go out as text only, with
		// fjType "-1".
		detail.findViewById(R.id.hidekey).performClick();
		detail.findViewById(R.id.et_reply).performClick();
		type(detail, R.id.et_reply, "同意这个用法");
		detail.findViewById(R.id.tv_send).performClick();
		awaitToast("回复成功");
		JSONArray comments = server.comments(id);
		// The backend holds the 21 earlier comments plus this reply at index 21.
		assertEquals(22, comments.size());
		assertEquals(Arrays.asList("同意这个用法", me, "-1"), Arrays.asList(comments.getJSONObject(21).getString("Content"),
				comments.getJSONObject(21).getString("UserId"), comments.getJSONObject(21).getString("fjType"))); // text only: no clip, no picture

		popupItem(detail, R.id.Navigation, R.id.report_ly);
		awaitToast("举报成功！");
		// The report is the last one the backend recorded, and its content is the post's title.
		assertEquals(title, server.reports().get(server.reports().size() - 1).get("Content"));

		// a comment sent without its attachment list is read with none
		DetailRecipe read = (DetailRecipe) ((ResultObject) JsonParse.parseGetRecipe("{\"ErrorCode\":0,\"CurrentPage\":1,"
				+ "\"TotalPages\":1,\"CommentList\":[{\"Content\":\"文字回复\"}]}")).obj;
		assertEquals(0, read.getCommentItems().get(0).getFjList().size());
	}

	@Test
	public void ownRecipeIsDeletedFromItsDetail() {
		String me = TestBackend.login(TestBackend.newPhone(), "secret1", "蒋药师");
		// The post is my own and private; the delete popup item, once confirmed, removes it from
		// the backend and finishes the detail.
		final PharmacistDetailActivity detail = openDetail(recipe(me, "要删除的-" + me, false), me);
		popupItem(detail, R.id.Navigation, R.id.delete_ly);
		confirm();
		TestBackend.await(() -> detail.isFinishing());
		assertNull(theme("要删除的-" + me));
	}
}
