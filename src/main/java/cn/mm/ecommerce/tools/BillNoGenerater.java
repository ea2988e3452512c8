/*
 * Produces transaction serial numbers from the clock through one lazily created instance.
 * generaterNextNumber joins a yyyyMMddHHmmss timestamp with a zero-padded counter shared by all
 * callers, and getInterBillNo builds a ten-character number from millisecond and nanosecond time.
 * Both use leftFill for padding.
 */
package cn.mm.ecommerce.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 生成交易流水号
 */
public class BillNoGenerater {
    private static final int MAXCOUNT = 999999;
    /**
     * 交易流水号长度
     */
    private final static int BILLO_LEN = 10;
    /**
     * A static counter shared by every caller; generaterNextNumber resets it to 0 when it reaches
     * MAXCOUNT, so the suffixes run from 0 to 999998.
     */
    private static int count = 0;
    private static BillNoGenerater billNoGenerater = null;

    /**
     * 取得BillNoGenerater的单例实现
     *
     * @return
     */
    public static BillNoGenerater getInstance() {
        if (null == billNoGenerater) {
            synchronized (BillNoGenerater.class) {
                if (null == billNoGenerater) {
                    billNoGenerater = new BillNoGenerater();
                }
            }
        }
        return billNoGenerater;
    }

    private BillNoGenerater() {
    }

    public synchronized String generaterNextNumber() {

        if (count == MAXCOUNT) {
            count = 0;
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The suffix width is the digit count of MAXCOUNT, which is six, so count 42 becomes
        // 000042 after the 14-digit timestamp.
        int length = Integer.toString(MAXCOUNT).length();
        String t = Integer.toString(count++);
        t = leftFill(t, length, "0");
        return now + t;
    }

    /**
     * 左补齐一个String
     *
     * @param number
     * @param length
     * @param fix
     * @return
     */
    public static String leftFill(String number, int length, String fix) {
        String t = number;

        if (length > 0) {
            if (t.getBytes().length < length) {
                if (fix == null || fix.equals("")) {
                    fix = "0";
                }
                String prefix = "";

                for (int i = 0; i < length; i++) {
                    prefix += fix;
                }

                // The prefix, made of length copies of fix, is cut to length minus the byte length
                // of number; for number 42, length 6 and fix 0 this gives 0000, and the result is
                // 000042.
                int prens = prefix.getBytes().length - t.getBytes().length;
                prefix = prefix.substring(0, prens);
                t = prefix + t;
            }
        }
        return t;
    }

    /**
     * 毫秒时间截取5位 + 纳秒时间截取，再补齐或截取为10位
     *
     * @return
     */
    public synchronized String getInterBillNo() {

        String currentTimeMillis = Long.toString(System.currentTimeMillis());
        String nanoTime = Long.toString(System.nanoTime());
        // Five digits from positions 3 to 7 of the millisecond string, followed by the nanosecond
        // string from position 5 onward.
        String interBillNo = currentTimeMillis.substring(3, 8) + nanoTime.substring(5);

        if (interBillNo.length() < BILLO_LEN) {
            interBillNo = leftFill(interBillNo, BILLO_LEN, "0");
        } else if (interBillNo.length() > BILLO_LEN) {
            // When the joined string is longer than ten characters, only its last ten are kept.
            interBillNo = interBillNo.substring(interBillNo.length() - BILLO_LEN);
            interBillNo = interBillNo.substring(0, BILLO_LEN);
        }
        return interBillNo;
    }

    public static void main(String[] args) {
        String generaterNextNumber = BillNoGenerater.getInstance().getInterBillNo();
        System.out.println(generaterNextNumber);
    }
}
