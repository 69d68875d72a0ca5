/*
 * Gives each subclass test a running server on port 18080 with its data reset and an empty local
 * database, and stops the server after the test.
 */
package com.lanvezo.app;

import com.lanvezo.app.database.BestvDao;
import com.lanvezo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests against the server stand-in: each test starts with the server's data file
 * and an empty store.
 */
public abstract class ServerTest {
    @Before
    public void startServer() {
        StubServer.start(18080);
        StubServer.reset();
        BestvDao.getInstance().resetTables();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }
}
