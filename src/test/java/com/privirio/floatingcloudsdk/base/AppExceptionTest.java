package com.privirio.floatingcloudsdk.base;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppExceptionTest {

    @Test
    public void handsTheCrashOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        final Object[] seen = new Object[2];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                seen[0] = t;
                seen[1] = e;
            }
        });
        try {
            Thread.UncaughtExceptionHandler handler = AppException.getAppExceptionHandler(RuntimeEnvironment.getApplication());
            Thread.setDefaultUncaughtExceptionHandler(handler);
            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertSame(Thread.currentThread(), seen[0]);
            assertSame(crash, seen[1]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
