package jlu.ccst.app;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import org.junit.Test;

public class MainTabTest extends AppTestBase {

	@Test
	public void radioButtonsSwitchTabsAndTheUsersRecordsArrive() {
		MainTabActivity tabs = logIn("admin", "123456");
		String[][] buttons = { { "2", "weibo" }, { "3", "Search" }, { "4", "More" }, { "0", "info" } };
		int[] ids = { R.id.radio_button2, R.id.radio_button3, R.id.radio_button4, R.id.radio_button0 };
		for (int i = 0; i < ids.length; i++) {
			((RadioButton) tabs.findViewById(ids[i])).performClick();
			assertEquals(buttons[i][1], tabs.getTabHost().getCurrentTabTag());
		}
		assertEquals("吉林大学 计算机", MainTabActivity.contentsinfo);
		assertEquals("新闻,论坛", MainTabActivity.limitsinfo);
		assertEquals("101", MainTabActivity.seqnoinfo);
		assertEquals("张明", MainTabActivity.userNameinfo);
		assertEquals("admin", MainTabActivity.userCodeinfo);
		assertEquals("主任", MainTabActivity.positioninfo);
		assertEquals("zhangming@mail.example", MainTabActivity.emailinfo);
	}
}
