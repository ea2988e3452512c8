// Stand-in for a Sciener door lock (a BLE device, the vendor's firmware): in range after putInRange,
// it advertises itself to the app's scans, takes the app's framed commands on fff2 and answers on
// fff4. It checks an eKey's validity period ('U'), sends a random challenge and opens on the right
// answer to it ('G'); V3 and V4 locks talk AES. Other commands go unanswered.
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.quavatec.android.client.command.Command;
import com.quavatec.android.client.command.CommandUtils;
import com.quavatec.android.client.model.LockVersion;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ScienerLock extends GattDevice {

    private static final String SERVICE = "00001910-0000-1000-8000-00805f9b34fb";
    private static final String WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    private static final Map<String, ScienerLock> IN_RANGE = new HashMap<>();
    private static Thread advertiser;

    private final LockVersion version;
    private final long unlockKey;
    private final byte[] aesKey;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final SecureRandom random = new SecureRandom();
    private BluetoothGattCharacteristic notify;
    private long challenge = -1;
    private int opens;

    private ScienerLock(String mac, String lockVersion, String unlockKey, String aesKey) {
        super(mac);
        String[] v = lockVersion.split("\\.");
        version = new LockVersion(Byte.parseByte(v[0]), Byte.parseByte(v[1]), (byte) 1, (short) 1, (short) 1);
        this.unlockKey = Long.parseLong(unlockKey);
        this.aesKey = new byte[16];
        String[] parts = aesKey == null ? new String[0] : aesKey.split(",");
        for (int i = 0; i < parts.length && i < 16; i++) {
            this.aesKey[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
        }
    }

    /**
     * Puts a lock in range (and switches the phone's Bluetooth on). mac as Android writes it
     * ("A1:B2:C3:D4:E5:F6"), lockVersion as a key names it ("5.4.1.1.1"; 5.1 to 5.4 answer),
     * unlockKey the 10-digit secret its keys hold (BeaconKey.lockKey), aesKey its AES key as a key
     * holds it (BeaconKey.aseKey, 16 hex bytes "2e,7f,...").
     */
    public static synchronized void putInRange(String mac, String lockVersion, String unlockKey, String aesKey) {
        IN_RANGE.put(mac, new ScienerLock(mac, lockVersion, unlockKey, aesKey));
        if (advertiser == null) {
            advertiser = new Thread(ScienerLock::advertise, "sciener-lock-advertiser");
            advertiser.setDaemon(true);
            advertiser.start();
        }
    }

    public static synchronized void takeOutOfRange(String mac) {
        ScienerLock lock = IN_RANGE.remove(mac);
        if (lock != null) {
            lock.takeOutOfRange();
        }
    }

    public static synchronized void clear() {
        for (ScienerLock lock : IN_RANGE.values()) {
            lock.takeOutOfRange();
        }
        IN_RANGE.clear();
    }

    /** How often the lock in range has opened; -1 when none is. */
    public static synchronized int opens(String mac) {
        ScienerLock lock = IN_RANGE.get(mac);
        return lock == null ? -1 : lock.opens;
    }

    /** Every 100 ms each lock in range shows up in every scan running, as its adverts do. */
    private static void advertise() {
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            ScienerLock[] locks;
            synchronized (ScienerLock.class) {
                locks = IN_RANGE.values().toArray(new ScienerLock[0]);
            }
            if (locks.length == 0) {
                continue;
            }
            try {
                for (BluetoothAdapter.LeScanCallback scan : Radio.scans()) {
                    for (ScienerLock lock : locks) {
                        byte[] record = lock.scanRecord();
                        MAIN.post(() -> scan.onLeScan(lock.device, -60, record));
                    }
                }
            } catch (RuntimeException e) {
                // the host is between runs (a test ending); the next advertisement goes out
            }
        }
    }

    /** Flags, then the maker's data (protocol at +6, version +7, scene +9, state +10, battery
     * +11, the address reversed at +14), then the name. */
    private byte[] scanRecord() {
        byte[] record = new byte[62];
        byte[] head = {2, 0x01, 0x06, 20, (byte) 0xFF, 0, 0, 0, 0, version.getProtocol_type(),
                version.getProtocol_version(), 0, version.getScene(), 0, 100, 0, 0};
        System.arraycopy(head, 0, record, 0, head.length);
        String[] mac = device.getAddress().split(":");
        for (int i = 0; i < 6; i++) {
            record[head.length + i] = (byte) Integer.parseInt(mac[5 - i], 16);
        }
        byte[] name = ("LOCK_" + mac[4] + mac[5]).getBytes();
        record[24] = (byte) (name.length + 1);
        record[25] = 0x09;
        System.arraycopy(name, 0, record, 26, name.length);
        return record;
    }

    @Override
    BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        notify = characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCCD),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return service;
    }

    /** Commands come in 20-byte writes; one ends with \r\n. */
    @Override
    void written(BluetoothGattCharacteristic characteristic, byte[] value) {
        received.write(value, 0, value.length);
        byte[] all = received.toByteArray();
        if (all.length >= 2 && all[all.length - 2] == 0x0D && all[all.length - 1] == 0x0A) {
            received.reset();
            byte[] reply = answer(new Command(Arrays.copyOf(all, all.length - 2)));
            if (reply != null) {
                notifyApp(notify, reply);
            }
        }
    }

    private boolean encrypted() {
        return version.getProtocol_version() >= 3;
    }

    /** The reply frame with its \r\n, or null for what this lock doesn't answer. */
    private byte[] answer(Command request) {
        byte[] data = encrypted() ? request.getData(aesKey, aesKey) : request.getData();
        if (data == null || version.getProtocol_type() != 5) {
            return null;
        }
        byte command = request.getCommand();
        switch (command) {
            case 'U':
                long now = Long.parseLong(new SimpleDateFormat("yyMMddHHmm", Locale.US).format(new Date()));
                if (data.length < 10 || now < period(data, 0) || now > period(data, 5)) {
                    return reply(command, false, (byte) 0x0E);
                }
                return challenge(command);
            case 'G':
                long given = data.length < 4 ? -1 : ((data[0] & 0xFFL) << 24) | ((data[1] & 0xFF) << 16)
                        | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                if (challenge < 0 || given != Long.parseLong(CommandUtils.getUnlockPassword(challenge, unlockKey))) {
                    return reply(command, false, (byte) 0x08);
                }
                challenge = -1;
                synchronized (ScienerLock.class) {
                    opens++;
                }
                return reply(command, true, (byte) 0);
            default:
                return null;
        }
    }

    /** yyMMddHHmm from five bytes of the period. */
    private static long period(byte[] data, int from) {
        long value = 0;
        for (int i = from; i < from + 5; i++) {
            value = value * 100 + data[i];
        }
        return value;
    }

    /** A random challenge the key holder answers in its 'G'. */
    private byte[] challenge(byte command) {
        challenge = random.nextInt(Integer.MAX_VALUE);
        byte[] c = {(byte) (challenge >> 24), (byte) (challenge >> 16), (byte) (challenge >> 8), (byte) challenge};
        return reply(command, true, c);
    }

    private byte[] reply(byte command, boolean success, byte... result) {
        byte[] data = new byte[2 + result.length];
        data[0] = command;
        data[1] = (byte) (success ? 1 : 0);
        System.arraycopy(result, 0, data, 2, result.length);
        Command reply = new Command(version);
        reply.setCommand((byte) 'T');
        if (encrypted()) {
            reply.setData(Command.ENCRYPT_TYPE_AES, data, aesKey, aesKey);
        } else {
            reply.setData(data);
        }
        byte[] frame = reply.buildCommand();
        byte[] withEnd = Arrays.copyOf(frame, frame.length + 2);
        withEnd[frame.length] = 0x0D;
        withEnd[frame.length + 1] = 0x0A;
        return withEnd;
    }
}
