package com.beltavio.android.commons.util;

import java.util.concurrent.CountDownLatch;

/**
 * A one-shot latch: the first of done, fail or test releases await, and later calls only overwrite
 * the recorded failure.
 */
public class AsyncTest {

    public CountDownLatch latch;
    public AssertionError fail;

    public AsyncTest() {
        latch = new CountDownLatch(1);
        fail = null;
    }

    /**
     * blocks until {@link #done()} is called, then rethrows a recorded failure
     */
    public void await() throws InterruptedException {
        latch.await();
        if (fail != null) {
            throw fail;
        }
    }

    /**
     * end the test.
     */
    public void done() {
        latch.countDown();
    }

    /**
     * fail the test.
     */
    public void fail() {
        fail("");
    }

    public void fail(String s) {
        fail = new AssertionError(s);
        done();
    }

    /**
     * resets the latch if you want to run multiple parts in your test in sequence.
     */
    public void reset() {
        // The recorded failure is not cleared, so a failure from an earlier part is still thrown
        // by the next await.
        latch = new CountDownLatch(1);
    }

    /**
     * call this method with code you want to run in your test
     */
    public void test(Test test) {
        // Only AssertionError is recorded. Other exceptions propagate, but finally still releases
        // the latch.
        try {
            test.test();
        } catch (AssertionError e) {
            fail = e;
        } finally {
            done();
        }
    }

    public abstract static class Test {
        abstract public void test() throws AssertionError;
    }
}
