/*
 * Runs tests with Robolectric while keeping a single TestServer for all of them.
 */
package com.platform.dai;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.TestServer;

/** Robolectric with the stand-in server started first and shared by every sandbox. */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Calling baseUrl creates TestServer.SERVER before any test sandbox starts.
        TestServer.SERVER.baseUrl();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in stubs.server are loaded outside Robolectric's instrumenting class loader, so
        // every sandbox shares one static SERVER instead of getting its own copy.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                .build();
    }
}
