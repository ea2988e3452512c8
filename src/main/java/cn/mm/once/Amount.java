/*
 * Factory methods that build CountChecker conditions, each an anonymous class capturing a fixed
 * threshold to compare against the actual run count.
 */
package cn.mm.once;

/**
 * 描述: 次数判断条件
 */
public class Amount {

    public static CountChecker exactly(final int numberOfTimes) {
        return new CountChecker() {
            @Override public boolean check(int count) {
                return numberOfTimes == count;
            }
        };
    }

    /**
     * Comparisons are strict: moreThan(3) accepts 4 but rejects 3, and lessThan(3) accepts 2 but
     * rejects 3.
     */
    public static CountChecker moreThan(final int numberOfTimes) {
        return new CountChecker() {
            @Override public boolean check(int count) {
                return count > numberOfTimes;
            }
        };
    }

    public static CountChecker lessThan(final int numberOfTimes) {
        return new CountChecker() {
            @Override public boolean check(int count) {
                return count < numberOfTimes;
            }
        };
    }
}
