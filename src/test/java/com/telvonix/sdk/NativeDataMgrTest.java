/*
 * Checks the NativeDataMgr pool through its shared instance, which must start empty in each test.
 * data() makes distinct fake ads, and show() repeats the three calls that one display of an ad
 * makes. The tests assert the order in which getData hands out entries, that a second add of the
 * same ad is ignored, that the pool keeps at most twenty entries by dropping the oldest, and that
 * delData removes an entry.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import org.junit.Test;

import java.lang.reflect.Proxy;

/**
 * The pool rules that the native ads rest on.
 */
public class NativeDataMgrTest extends AdTestBase {
    /**
     * Counts the fakes made so far, so each one gets its own id: data-0, data-1, and so on.
     */
    private int made;

    /**
     * Every method of the proxy returns the id string, which lets the second test recognise a pool
     * entry by its id.
     */
    private INativeAdvanceData data() {
        String id = "data-" + made++;
        return (INativeAdvanceData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INativeAdvanceData.class}, (proxy, method, args) -> id);
    }

    /**
     * Picks with getData, records the pick as the last one shown, then flags it as shown, which is
     * the step order a real display follows here.
     */
    private NativeDataMgr.NativeData show(NativeDataMgr pool) {
        NativeDataMgr.NativeData shown = pool.getData("");
        pool.setLastData(shown);
        pool.changeDataShowState(shown);
        return shown;
    }

    @Test
    public void unshownComeFirstThenTheLeastRecentlyShown() {
        NativeDataMgr pool = NativeDataMgr.getInstance();
        // An empty pool answers getData with null.
        assertNull(pool.getData(""));
        INativeAdvanceData a = data();
        INativeAdvanceData b = data();
        pool.addData(a);
        pool.addData(b);
        // Trace: a and b are both unshown, so a comes first, then b. Once both are shown, a was
        // shown longest ago, so a comes again.
        assertSame(a, show(pool).data);
        assertSame(b, show(pool).data);
        assertSame(a, show(pool).data);
        INativeAdvanceData c = data();
        pool.addData(c);
        // The new c is unshown, so it beats both. Then b comes next, because it was shown before
        // the latest showing of a.
        assertSame(c, show(pool).data);
        assertSame(b, show(pool).data);
    }

    @Test
    public void addsEachDataOnceKeepsTwentyAndForgetsDeleted() {
        NativeDataMgr pool = NativeDataMgr.getInstance();
        INativeAdvanceData first = data();
        pool.addData(first);
        // Adding the same object a second time still leaves one entry.
        pool.addData(first);
        assertEquals(1, pool.getSize());
        // Twenty more fakes, data-1 to data-20, bring the adds to 21. The pool stays at 20 by
        // dropping data-0, so data-1 becomes the oldest.
        for (int i = 0; i < 20; i++) {
            pool.addData(data());
        }
        assertEquals(20, pool.getSize());
        NativeDataMgr.NativeData oldest = pool.getData("");
        assertEquals("data-1", oldest.id);
        // After the delete, the size falls to 19 and the next oldest entry, data-2, is handed out.
        pool.delData(oldest);
        assertEquals(19, pool.getSize());
        assertEquals("data-2", pool.getData("").id);
    }
}
