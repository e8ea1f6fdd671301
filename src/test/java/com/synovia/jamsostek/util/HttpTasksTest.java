/*
 * Robolectric tests of the two HTTP task classes called synchronously through fetch. A failed
 * request becomes the "89:" connection error string in ProgressHttpTask and "error" in
 * CallbackHttpTask, which handleResult then passes to the listener's onError.
 */
package com.synovia.jamsostek.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synovia.jamsostek.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {
    /**
     * Port 55032 is one that no gateway in these tests listens on, so the request cannot connect.
     */
    static final String NOTHING_LISTENS = "http://mobile-gateway.example:55032/request?type=ANDROID&id=&data=00";

    @Test
    public void progressTaskTurnsFailuresIntoConnectionErrors() {
        ProgressHttpTask task = new ProgressHttpTask(AppTestSupport.app(), 2000);
        assertEquals("89:Error koneksi, mohon periksa jaringan/koneksi data Anda", task.fetch(NOTHING_LISTENS));
        assertTrue(task.isFinished());
        // A gateway is started so that this second request reaches a server, but at an unknown
        // path. That must give the same connection error as no server at all.
        AppTestSupport.freshGateway();
        assertEquals("89:Error koneksi, mohon periksa jaringan/koneksi data Anda",
                new ProgressHttpTask(AppTestSupport.app()).fetch("https://mobile-gateway.example:55031/no-such-page"));
    }

    @Test
    public void callbackTaskReportsFailuresToItsListener() {
        CallbackHttpTask task = new CallbackHttpTask(AppTestSupport.app());
        final String[] reported = new String[1];
        task.setShowProgress(false);
        task.setListener(new ResponseListener() {
            public void onSuccess(String response) { reported[0] = "success"; }
            public void onError(String response) { reported[0] = "error"; }
        });
        // fetch returns only "error"; the listener is not called until handleResult gets that
        // value.
        String result = task.fetch(NOTHING_LISTENS);
        assertEquals("error", result);
        assertTrue(task.isFinished());
        task.handleResult(result);
        assertEquals("error", reported[0]);
    }
}
