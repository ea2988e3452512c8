package tools;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peldetec.goldpalace.utils.KeysDaoUtils;
import com.quavatec.android.client.openapi.ScienerAPI;
import com.quavatec.android.client.openapi.ScienerCallBack;
import com.quavatec.android.client.service.ScienerBLEService;

/**
 * 科技侠开锁: opens a Sciener lock (models sciener and Geacon_kjx) with the user's eKey through
 * ScienerAPI. ScienerBLEService scans; when the key's lock shows up it connects, has the lock check
 * the key's validity period and answers its challenge with the key's unlock key. Any error the lock
 * reports fails the unlocking.
 */
public class ScienerUnlocker extends Unlocker implements ScienerCallBack {

    /** The validity period sent for a permanent key, as yyMMddHHmm. */
    private static final String PERMANENT_START = "0001010000";
    private static final String PERMANENT_END = "9912312359";

    private final ScienerAPI mApi;
    private BeaconKey mKey;
    private boolean mConnecting;

    public ScienerUnlocker(Context context, OnUnLockingListener listener) {
        super(context, listener);
        mApi = new ScienerAPI(context, this);
    }

    @Override
    public void open(BeaconKey key) {
        mKey = key;
        String version = key == null ? null : key.getLockVersion();
        // V3 and V4 locks talk AES only.
        if (version == null || TextUtils.isEmpty(key.getLockMac()) || TextUtils.isEmpty(key.getLockKey())
                || ((version.startsWith("5.3") || version.startsWith("5.4")) && aesKey(key.getAseKey()) == null)) {
            fail();
            return;
        }
        mApi.setUp(mContext);
    }

    /** Opens with the stored key of this lock. */
    @Override
    public void open(String lockMac) {
        String mac = macAddress(lockMac);
        for (BeaconKey key : KeysDaoUtils.getAllKeys(mContext)) {
            if (mac != null && mac.equals(macAddress(key.getLockMac()))) {
                open(key);
                return;
            }
        }
        fail();
    }

    /** Stopping the service stops its scans too. */
    @Override
    protected void release(Context context) {
        mApi.disconnect(null);
        context.stopService(new Intent(context, ScienerBLEService.class));
    }

    @Override
    public void foundDeviceCallBack(BluetoothDevice device, int signal) {
        if (isDone() || mConnecting || mKey == null || !macAddress(mKey.getLockMac()).equals(macAddress(device.getAddress()))) {
            return;
        }
        mConnecting = true;
        mApi.stopBleScan();
        mApi.connect(device);
    }

    @Override
    public void connectCallBack(BluetoothDevice device) {
        if (isDone()) {
            return;
        }
        byte[] aes = aesKey(mKey.getAseKey());
        boolean permanent = mKey.getAuthorizedType() != null && mKey.getAuthorizedType() == 1;
        String start = lockTime(mKey.getStartDate());
        String end = lockTime(mKey.getEndDate());
        if (permanent || start == null || end == null) {
            start = PERMANENT_START;
            end = PERMANENT_END;
        }
        mApi.unlockEKey(mKey.getLockVersion(), mKey.getLockKey(), start, end, 0, aes, aes);
    }

    @Override
    public void unlockSuccessCallBack(BluetoothDevice device, int lockTime) {
        succeed();
    }

    @Override
    public void errorCallBack(int errorCode) {
        fail();
    }

    /** The link dropped before the lock answered: the service scans again and it reconnects. */
    @Override
    public void disconnectCallBack() {
        mConnecting = false;
    }

    /** "2e,7f,..." (the AES key's bytes in hex) to the 16 bytes; null when there are not 16. */
    static byte[] aesKey(String aseKey) {
        if (TextUtils.isEmpty(aseKey)) {
            return null;
        }
        String[] parts = aseKey.split(",");
        if (parts.length != 16) {
            return null;
        }
        byte[] key = new byte[16];
        try {
            for (int i = 0; i < 16; i++) {
                key[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return key;
    }

    /** "2017-03-05 08:30:00" (or 201703050830, 1703050830) to the lock's 1703050830; else null. */
    static String lockTime(String date) {
        String digits = date == null ? "" : date.replaceAll("\\D", "");
        if (digits.length() >= 12) {
            return digits.substring(2, 12);
        }
        return digits.length() == 10 ? digits : null;
    }

    @Override
    public void addAdminSuccessCallBack(String lockName, BluetoothDevice device, String adminPassword, String managePassword, byte[] lockFlagPos, byte[] aesKeyStr) {
    }

    @Override
    public void synPwdSuccessCallBack(BluetoothDevice device, String passwords) {
    }

    @Override
    public void synPwdProgressCallBack(int progress) {
    }

    @Override
    public void setNormalUserPasswordSuccessCallBack() {
    }

    @Override
    public void clearNormalUserPasswordSuccessCallBack() {
    }

    @Override
    public void readNormalUserPasswordSuccessCallBack(String passwordCount) {
    }

    @Override
    public void setDeletePasswordSuccessCallBack(String pwd) {
    }

    @Override
    public void removeSingleNormalUserPasswordSuccessCallBack() {
    }

    @Override
    public void setAdminKeyboardPasswordSuccessCallBack(BluetoothDevice device, String password) {
    }

    @Override
    public void calibationTimeSuccessCallBack() {
    }

    @Override
    public void getLockVersionCallBack(int protocolType) {
    }
}
