package com.ys.pharmacist.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.ys.pharmacist.ExitApplication;
import com.ys.pharmacist.PrivateMsgActivity;
import com.ys.pharmacist.entity.ForumUnreadInfoRequest;
import com.ys.pharmacist.entity.PharmacistFollowItem;
import com.ys.pharmacist.entity.PushMessage;
import com.ys.pharmacist.entity.SortModel;
import com.ys.pharmacist.service.TopicService;
import com.ys.pharmacist.util.PinyinComparator1;
import com.ys.pharmacist.util.PinyinUtils;
import com.ys.pharmacist.util.im.CharacterParser;
import com.ys.pharmacist.util.im.PinyinComparator2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of the managers and helpers the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
	private final Context app = RuntimeEnvironment.getApplication();

	// ---- ForumManager ----

	@Test
	public void forumRecordsAreOnePerForumInForumOrder() {
		ForumManager forums = ForumManager.getInstance(app);
		forums.saveIMMessage(record(3));
		forums.saveIMMessage(record(1));
		forums.upadataUnReadStatic("3", 2, 1, 17);
		ArrayList<ForumUnreadInfoRequest> list = forums.getForumList();
		assertEquals(2, list.size());
		assertEquals(Arrays.asList(1, -1, 0, 0), fields(list.get(0)));
		assertEquals(Arrays.asList(3, 17, 2, 1), fields(list.get(1)));
	}

	// ---- NoticeManager ----

	@Test
	public void noticesAreKeptNewestFirstUnreadUntilMarkedRead() {
		NoticeManager notices = NoticeManager.getInstance(app);
		notices.setNoticeMessage(notice("甲"));
		notices.setNoticeMessage(notice("乙"));
		ArrayList<PushMessage> list = notices.getNoticeList();
		assertEquals("乙", list.get(0).getMessageContent());
		assertEquals("甲", list.get(1).getMessageContent());
		assertEquals(1, list.get(0).getStatus());
		assertEquals(1, list.get(1).getStatus());
		notices.setAllRead();
		for (PushMessage m : notices.getNoticeList()) {
			assertEquals(0, m.getStatus());
		}
	}

	// ---- HistoryManager ----

	@Test
	public void searchHistoryIsKeptNewestFirstUntilCleared() {
		HistoryManager history = HistoryManager.getInstance(app);
		history.saveHistoryMessage("阿莫西林");
		history.saveHistoryMessage("布洛芬");
		assertEquals("布洛芬", history.gethistoryList().get(0).getContent());
		assertEquals("阿莫西林", history.gethistoryList().get(1).getContent());
		history.delAll();
		assertEquals(0, history.gethistoryList().size());
	}

	// ---- UpdateManager (the installed versionCode is 10) ----

	@Test
	public void onlyANewerVersionIsAnUpdate() {
		UpdateManager update = new UpdateManager(app, false, false);
		assertFalse(update.checkUpdate(versionFile(9)));
		assertFalse(update.checkUpdate(versionFile(10)));
		assertTrue(update.checkUpdate(versionFile(11)));
	}

	// ---- pinyin letters and sorting ----

	@Test
	public void namesGetTheUpperCaseFirstLetterOfTheirPinyin() {
		assertEquals("zhangsanabc", CharacterParser.getInstance().getSelling("张三abc"));
		assertEquals("Z", PinyinUtils.getInstance().getAlpha("张三"));
		assertEquals("A", PinyinUtils.getInstance().getAlpha("abc"));
		assertEquals("#", PinyinUtils.getInstance().getAlpha("123"));
		assertEquals("#", PinyinUtils.getInstance().getAlpha(""));
	}

	@Test
	public void sortingPutsAtFirstThenLettersThenHash() {
		List<SortModel> contacts = new ArrayList<SortModel>();
		for (String letter : new String[] { "#", "L", "@", "A" }) {
			SortModel m = new SortModel();
			m.setSortLetters(letter);
			contacts.add(m);
		}
		Collections.sort(contacts, new PinyinComparator1());
		List<String> letters = new ArrayList<String>();
		for (SortModel m : contacts) {
			letters.add(m.getSortLetters());
		}
		assertEquals(Arrays.asList("@", "A", "L", "#"), letters);

		List<PharmacistFollowItem> follows = new ArrayList<PharmacistFollowItem>();
		for (String name : new String[] { "#", "Wang", "@", "Li" }) {
			PharmacistFollowItem f = new PharmacistFollowItem();
			f.setName(name);
			follows.add(f);
		}
		Collections.sort(follows, new PinyinComparator2());
		List<String> names = new ArrayList<String>();
		for (PharmacistFollowItem f : follows) {
			names.add(f.getName());
		}
		assertEquals(Arrays.asList("@", "Li", "Wang", "#"), names);
	}

	// ---- ExitApplication ----

	@Test
	public void exitFinishesEveryRegisteredScreen() {
		Activity a = Robolectric.buildActivity(PrivateMsgActivity.class).setup().get();
		Activity b = Robolectric.buildActivity(PrivateMsgActivity.class).setup().get();
		ExitApplication.getInstance().exit();
		assertTrue(a.isFinishing());
		assertTrue(b.isFinishing());
	}

	@Test
	public void exit1AlsoStopsThePollingService() {
		Activity a = Robolectric.buildActivity(PrivateMsgActivity.class).setup().get();
		ExitApplication.getInstance().exit1();
		assertTrue(a.isFinishing());
		assertEquals(TopicService.class.getName(),
				shadowOf(ExitApplication.getInstance()).getNextStoppedService().getComponent().getClassName());
	}

	// ---- helpers ----

	private static ForumUnreadInfoRequest record(int forumId) {
		ForumUnreadInfoRequest r = new ForumUnreadInfoRequest();
		r.setForumId(forumId);
		r.setLastThemeId(-1);
		return r;
	}

	private static List<Integer> fields(ForumUnreadInfoRequest r) {
		return Arrays.asList(r.getForumId(), r.getLastThemeId(), r.getUnReadCount(), r.getStatus());
	}

	private static PushMessage notice(String content) {
		PushMessage m = new PushMessage();
		m.setMessageContent(content);
		m.setMessageType(1);
		m.setStatus(1);
		return m;
	}

	private static String versionFile(int version) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><version>" + version
				+ "</version><name>pharmacist</name><url>http://127.0.0.1/apk/pharmacist.apk</url></update>";
	}
}
