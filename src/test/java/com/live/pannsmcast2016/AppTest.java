package com.live.pannsmcast2016;

import android.app.Application;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/** A test in a new process (Harness.newProcess) that stops the backend it started, if any. */
public abstract class AppTest {

	protected Application app;
	protected BackendServer backend;

	@Before
	public void setUp() throws Exception {
		app = Harness.newProcess();
	}

	@After
	public void tearDown() {
		if (backend != null) backend.stop();
	}
}
