package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvezo.app.host.splash.GuideAndReloadPluginsActivity;
import com.lanvezo.app.host.splash.StartActivity;
import com.lanvezo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void startServer() {
        StubServer.start(18080);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void firstLaunchOpensGuide() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GuideAndReloadPluginsActivity.class.getName(), next.getComponent().getClassName());
        GuideAndReloadPluginsActivity guide = Robolectric.buildActivity(GuideAndReloadPluginsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
