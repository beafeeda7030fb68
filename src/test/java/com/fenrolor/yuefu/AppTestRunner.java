package com.fenrolor.yuefu;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import yuefuserver.YuefuServer;

/**
 * Starts the replacement server (and resets it) inside the sandbox before Robolectric creates MyApplication, so
 * Constant reads the server's address when the app first touches it.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		Class<?> server = sandbox.bootstrappedClass(YuefuServer.class);
		// The sandbox's own copy of the server class is used, and reflection calls it, because the
		// app's classes see only that copy; start returns the instance that reset is called on.
		server.getMethod("reset").invoke(server.getMethod("start").invoke(null));
		// This call comes last, because Robolectric creates the application here and the
		// application must find the server already running.
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
