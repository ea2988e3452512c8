/*
 * Hands out view ids from a shared counter that stays in 1..0xFFFFFF and wraps back to 1.
 */
package cn.mm.external.bar.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);


    public static int generateViewId() {

        for (; ; ) {

            final int result = sNextGeneratedId.get();
            // Keep generated IDs within the low 24 bits.
            int newValue = result + 1;

            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.

            // If another thread moved the counter since the read, the swap fails and the loop
            // retries, so no two callers get the same id.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {

                return result;
            }
        }
    }
}
