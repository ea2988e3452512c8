package com.quavatec.android.client.command;

import com.quavatec.android.client.model.LockVersion;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 锁指令: one frame between the app and a Sciener lock, built to send or parsed from a reply.
 * <pre>
 * V2S and later (protocol type 5):
 *   7F 5A | type | version | scene | organization(2) | sub_organization(2) | command | encrypt | len | data | crc
 * V2 (protocol type 3):
 *   7F 5A | type | command | encrypt | len | data | crc
 * </pre>
 * encrypt is 0xAA when data is AES/CBC encrypted with the lock's key, else 0. crc is a CRC-8
 * (polynomial 0x07) of every byte before it. A reply carries command 'T' (0x19 for the AES key),
 * its data the answered command, 1 for success or 0, then the result or the error code.
 */
public class Command {

	public static final byte ENCRYPT_AES = (byte) 0xAA;
	/** setData's type for AES/CBC encrypted data. */
	public static final int ENCRYPT_TYPE_AES = 2;
	private static final byte V2_PROTOCOL_TYPE = 3;

	public byte protocol_type;
	private byte sub_version;
	private byte scene;
	private byte[] organization;
	private byte[] sub_organization;
	private byte command;
	private byte encrypt;
	private byte[] data = new byte[0];
	private boolean valid = true;

	/** A V2 command (the lock type is V2's, LOCK_VERSION_V2). */
	public Command(byte lockType) {
		protocol_type = V2_PROTOCOL_TYPE;
	}

	public Command(LockVersion lockVersion) {
		protocol_type = lockVersion.getProtocol_type();
		sub_version = lockVersion.getProtocol_version();
		scene = lockVersion.getScene();
		organization = shortToBytes(lockVersion.getGroup_id());
		sub_organization = shortToBytes(lockVersion.getOrg_id());
	}

	/** Parses a received frame; a frame that is cut short or fails its crc gives no data. */
	public Command(byte[] frame) {
		boolean isNew = frame.length > 2 && frame[2] >= 5;
		int header = isNew ? 12 : 6;
		if (frame.length < header + 1 || frame[0] != 0x7F || frame[1] != 0x5A) {
			valid = false;
			return;
		}
		protocol_type = frame[2];
		if (isNew) {
			sub_version = frame[3];
			scene = frame[4];
			organization = Arrays.copyOfRange(frame, 5, 7);
			sub_organization = Arrays.copyOfRange(frame, 7, 9);
		}
		command = frame[header - 3];
		encrypt = frame[header - 2];
		int len = frame[header - 1] & 0xFF;
		if (frame.length < header + len + 1 || crc(frame, header + len) != frame[header + len]) {
			valid = false;
			return;
		}
		data = Arrays.copyOfRange(frame, header, header + len);
	}

	public void setCommand(byte command) {
		this.command = command;
	}

	public byte getCommand() {
		return command;
	}

	public void setData(byte[] data) {
		this.data = data;
		encrypt = 0;
	}

	/** Sets data encrypted with the lock's AES key and iv (type ENCRYPT_TYPE_AES). */
	public void setData(int encryptType, byte[] data, byte[] key, byte[] iv) {
		if (encryptType != ENCRYPT_TYPE_AES) {
			setData(data);
			return;
		}
		this.data = aes(Cipher.ENCRYPT_MODE, data, key, iv);
		encrypt = ENCRYPT_AES;
	}

	/** The data as it came; null for a broken frame. */
	public byte[] getData() {
		return valid ? data : null;
	}

	/** The data decrypted with the lock's AES key and iv; null for a broken frame or a wrong key. */
	public byte[] getData(byte[] key, byte[] iv) {
		if (!valid || encrypt != ENCRYPT_AES) {
			return getData();
		}
		try {
			return aes(Cipher.DECRYPT_MODE, data, key, iv);
		} catch (IllegalStateException e) {
			return null;
		}
	}

	public byte[] buildCommand() {
		boolean isNew = protocol_type >= 5;
		int header = isNew ? 12 : 6;
		byte[] frame = new byte[header + data.length + 1];
		frame[0] = 0x7F;
		frame[1] = 0x5A;
		frame[2] = protocol_type;
		if (isNew) {
			frame[3] = sub_version;
			frame[4] = scene;
			System.arraycopy(organization, 0, frame, 5, 2);
			System.arraycopy(sub_organization, 0, frame, 7, 2);
		}
		frame[header - 3] = command;
		frame[header - 2] = encrypt;
		frame[header - 1] = (byte) data.length;
		System.arraycopy(data, 0, frame, header, data.length);
		frame[frame.length - 1] = crc(frame, frame.length - 1);
		return frame;
	}

	public byte getSub_version() {
		return sub_version;
	}

	public byte getScene() {
		return scene;
	}

	public byte[] getOrganization() {
		return organization;
	}

	public byte[] getSub_organization() {
		return sub_organization;
	}

	private static byte crc(byte[] bytes, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= bytes[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
			}
		}
		return (byte) crc;
	}

	private static byte[] shortToBytes(short value) {
		return new byte[]{(byte) (value >> 8), (byte) value};
	}

	/** AES/CBC/PKCS5Padding; a wrong key or broken data throws IllegalStateException. */
	private static byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
