package jlu.ccst.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeOpensLoginAndFinishes() {
		assertTrue(openLogin().findViewById(R.id.loginButton).isShown());
	}
}
