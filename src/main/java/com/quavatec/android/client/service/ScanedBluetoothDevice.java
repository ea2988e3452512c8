/*
 * Decodes a BLE advertising payload given to the constructor into readable fields. The payload is
 * walked as length/type/data structures. A manufacturer-specific structure gives the protocol
 * bytes, scene, two flag bits, a battery byte and a 6-byte MAC formatted by Tools.getMacString. A
 * complete-local-name structure gives completeName. group_id and org_id are never filled by
 * parsing, and the setters let callers overwrite any field.
 */
package com.quavatec.android.client.service;

import java.io.Serializable;
import java.util.Arrays;

public class ScanedBluetoothDevice implements Serializable {

	/**
	 * Standard GAP advertising data type codes; initial acts only on 0xFF and 0x09.
	 */
	public static final byte GAP_ADTYPE_FLAGS = (byte) 0x01;
	public static final byte GAP_ADTYPE_16BIT_MORE = (byte) 0x02;
	public static final byte GAP_ADTYPE_16BIT_COMPLETE = (byte) 0x03;
	public static final byte GAP_ADTYPE_32BIT_MORE = (byte) 0x04;
	public static final byte GAP_ADTYPE_32BIT_COMPLETE = (byte) 0x05;
	public static final byte GAP_ADTYPE_128BIT_MORE = (byte) 0x06;
	public static final byte GAP_ADTYPE_128BIT_COMPLETE = (byte) 0x07;
	public static final byte GAP_ADTYPE_LOCAL_NAME_SHORT = (byte) 0x08;
	public static final byte GAP_ADTYPE_LOCAL_NAME_COMPLETE = (byte) 0x09;
	public static final byte GAP_ADTYPE_POWER_LEVEL = (byte) 0x0A;
	public static final byte GAP_ADTYPE_OOB_CLASS_OF_DEVICE = (byte) 0x0D;
	public static final byte GAP_ADTYPE_OOB_SIMPLE_PAIRING_HASHC = (byte) 0x0E;
	public static final byte GAP_ADTYPE_OOB_SIMPLE_PAIRING_RANDR = (byte) 0x0F;
	public static final byte GAP_ADTYPE_SM_TK = (byte) 0x10;
	public static final byte GAP_ADTYPE_SM_OOB_FLAG = (byte) 0x11;
	public static final byte GAP_ADTYPE_SLAVE_CONN_INTERVAL_RANGE = (byte) 0x12;
	public static final byte GAP_ADTYPE_SIGNED_DATA = (byte) 0x13;
	public static final byte GAP_ADTYPE_SERVICES_LIST_16BIT = (byte) 0x14;
	public static final byte GAP_ADTYPE_SERVICES_LIST_128BIT = (byte) 0x15;
	public static final byte GAP_ADTYPE_SERVICE_DATA = (byte) 0x16;
	public static final byte GAP_ADTYPE_MANUFACTURER_SPECIFIC = (byte) 0xFF;
	
	/**
	 * Null unless a manufacturer-specific structure of at least 20 bytes was found.
	 */
	private String address;
	
	private String completeName;
	
	private byte protocol_type;
	
	private byte protocol_version;
	
	private byte scene;
	
	/**
	 * Stays 0 unless setGroup_id is called; that setter takes a byte and widens it to short.
	 */
	private short group_id;
	
	private short org_id;
	
	private boolean isUnlock;
	
	private boolean adminExist;
	
	private byte batteryVolumn;

	/**
	 * scanRecord must be non-null and is assigned before initial, which reads the field.
	 */
	public ScanedBluetoothDevice(byte[] scanRecord) {
		this.scanRecord = scanRecord;
		initial();
	}
	
	/**
	 * Example payload 02 01 06 05 09 41 42 43 44 00. At i=0, length 2 and type 0x01 are ignored,
	 * and i becomes 3. At i=3, length 5 and type 0x09 give the name "ABCD" from bytes 5..8, and i
	 * becomes 9. The zero at 9 then ends the loop.
	 */
	private void initial() {
		byte adLength;
		byte adType;
		// 每个广播数据段：1字节长度 + 1字节类型 + 数据
		for (int i = 0; i < scanRecord.length; i += adLength + 1) {  
            adLength = scanRecord[i];  
            //判断是否到达有效数据末尾,adLength不为0代表没有达到末尾
            if(adLength <= 0) break;  
            //数据段超出广播数据范围时停止解析
            if(i + adLength >= scanRecord.length) break;
            adType = scanRecord[i + 1]; 
            switch (adType) {
			case GAP_ADTYPE_MANUFACTURER_SPECIFIC:
				// Offsets up to i+19 are read no matter what adLength says; a shorter tail leaves
				// the fields at their defaults, and this break leaves only the switch, not the
				// loop.
				if (i + 20 > scanRecord.length) {
					break;
				}
				protocol_type = scanRecord[i + 6];
				protocol_version = scanRecord[i + 7];
				scene = scanRecord[i + 9];
				// Bit 0 set means isUnlock is true; bit 2 clear means adminExist is true. For 0x05
				// both bits are set, giving isUnlock true and adminExist false.
				isUnlock = (scanRecord[i + 10] & 0x01) == 0x01;
				adminExist = (scanRecord[i + 10] & 0x04) == 0;
				batteryVolumn = scanRecord[i + 11];
				// The end index is exclusive, so this copies the six bytes i+14 through i+19.
				byte[] mac = Arrays.copyOfRange(scanRecord, i + 14, i + 20);
				setAddress(Tools.getMacString(mac));
				break;
			case GAP_ADTYPE_LOCAL_NAME_COMPLETE:
				// adLength - 1 is the data length after the type byte; new String decodes it with
				// the platform default charset.
				byte[] completeNameBuff = new byte[adLength - 1];
				System.arraycopy(scanRecord, i + 2, completeNameBuff, 0, completeNameBuff.length);
				setCompleteName(new String(completeNameBuff));
				break;

			default:
				break;
			}
            
        }  
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompleteName() {
		return completeName;
	}

	public void setCompleteName(String completeName) {
		this.completeName = completeName;
	}

	public byte getProtocol_type() {
		return protocol_type;
	}

	public void setProtocol_type(byte protocol_type) {
		this.protocol_type = protocol_type;
	}

	public byte getProtocol_version() {
		return protocol_version;
	}

	public void setProtocol_version(byte protocol_version) {
		this.protocol_version = protocol_version;
	}

	public byte getScene() {
		return scene;
	}

	public void setScene(byte scene) {
		this.scene = scene;
	}

	public short getGroup_id() {
		return group_id;
	}

	public void setGroup_id(byte group_id) {
		this.group_id = group_id;
	}

	public short getOrg_id() {
		return org_id;
	}

	public void setOrg_id(byte org_id) {
		this.org_id = org_id;
	}

	public boolean isUnlock() {
		return isUnlock;
	}

	public void setUnlock(boolean isUnlock) {
		this.isUnlock = isUnlock;
	}

	public boolean isAdminExist() {
		return adminExist;
	}

	public void setAdminExist(boolean adminExist) {
		this.adminExist = adminExist;
	}

	public byte getBatteryVolumn() {
		return batteryVolumn;
	}

	public void setBatteryVolumn(byte batteryVolumn) {
		this.batteryVolumn = batteryVolumn;
	}

	/**
	 * The raw payload is kept and serialized along with the parsed fields.
	 */
	private byte[] scanRecord;
	
}
