package jlu.ccst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static KeywordActivity openKeywords(SettingActivity settings) {
		settings.findViewById(R.id.keylayout1).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(KeywordActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(KeywordActivity.class, intent).setup().get();
	}

	@Test
	public void moreTabShowsTheUsersInfoAndOpensTheKeywords() {
		SettingActivity settings = openTab(logIn("admin", "123456"), "More", SettingActivity.class);
		assertEquals("张明", text(settings, R.id.uname));
		assertEquals("admin", text(settings, R.id.info));
		assertEquals("主任", text(settings, R.id.position));
		assertEquals("舆情分析", text(settings, R.id.job));
		assertEquals("0431-85160001", text(settings, R.id.phone));
		assertEquals("13900000001", text(settings, R.id.mobileno));
		assertEquals("zhangming@mail.example", text(settings, R.id.email));
		assertEquals("0431-001", text(settings, R.id.intelNo));
		assertEquals("zhangming@msn.example", text(settings, R.id.msn));
		openKeywords(settings);
	}

	@Test
	public void keywordsAreRefusedWhenEmptyAndChangedForTheSearch() throws Exception {
		MainTabActivity tabs = logIn("admin", "123456");
		KeywordActivity keywords = openKeywords(openTab(tabs, "More", SettingActivity.class));
		EditText keyword = (EditText) keywords.findViewById(R.id.keyword1);
		EditText limit = (EditText) keywords.findViewById(R.id.limitEdit);
		assertEquals("吉林大学 计算机", keyword.getText().toString());
		assertEquals("新闻,论坛", limit.getText().toString());

		keyword.setText(" ");
		assertToast("您没有输入关键字！", () -> keywords.findViewById(R.id.submit).performClick());
		keyword.setText("长春");
		limit.setText("");
		assertToast("您没有输入限制范围！", () -> keywords.findViewById(R.id.submit).performClick());
		limit.setText("新闻");
		whileServiceDown(() -> assertToast("修改失败", () -> keywords.findViewById(R.id.submit).performClick()));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(keywords.isFinishing());
		assertToast("修改成功", () -> keywords.findViewById(R.id.submit).performClick());
		assertTrue(keywords.isFinishing());

		openTab(openTab(tabs, "Search", MainSearch.class), "search", SearchActivity.class);
		waitUntil(() -> SearchActivity.tostsearch != null);
		assertEquals(4, SearchActivity.tostsearch.size());
		for (HashMap<String, Object> item : SearchActivity.tostsearch) {
			assertEquals("关键字:长春", item.get("searchkey"));
		}
		KeywordActivity again = openKeywords(openTab(tabs, "More", SettingActivity.class));
		assertEquals("长春", ((EditText) again.findViewById(R.id.keyword1)).getText().toString());
		withText(again, "返回").performClick();
		assertTrue(again.isFinishing());
	}

	private static RegisterActivity openRegister(LoginActivity login) {
		withText(login, "注册").performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	private static void fill(RegisterActivity register, String code, String passwd, String passwd2) {
		((EditText) register.findViewById(R.id.useridregister)).setText(code);
		((EditText) register.findViewById(R.id.userpasswordregister)).setText(passwd);
		((EditText) register.findViewById(R.id.userpasswordregister2)).setText(passwd2);
		((EditText) register.findViewById(R.id.unameregister)).setText("赵新");
	}

	@Test
	public void registrationCreatesAnAccountWithoutBalance() throws Exception {
		LoginActivity login = openLogin();
		RegisterActivity register = openRegister(login);
		fill(register, "", "abc", "abc");
		assertToast("请输入用户名", () -> register.findViewById(R.id.usersubmitregister).performClick());
		fill(register, "newuser", "abc", "abd");
		assertToast("两次输入的密码不一致", () -> register.findViewById(R.id.usersubmitregister).performClick());
		fill(register, "admin", "abc", "abc");
		assertToast("注册失败", () -> register.findViewById(R.id.usersubmitregister).performClick());
		fill(register, "newuser", "abc", "abc");
		whileServiceDown(() -> assertToast("注册失败", () -> register.findViewById(R.id.usersubmitregister).performClick()));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertToast("注册成功", () -> register.findViewById(R.id.usersubmitregister).performClick());
		assertTrue(register.isFinishing());

		assertToast("用户名密码错误", () -> typeAndLogin(login, "newuser", "abd"));
		assertToast("用户余额不足", () -> typeAndLogin(login, "newuser", "abc"));
	}
}
