package com.quavatec.android.client.model;

/**
 * 锁的协议版本: protocol type and version (5.3 is V3, 5.4 V4), scene, group and organisation; the
 * header every command frame carries.
 */
public class LockVersion {

	private byte protocol_type;
	private byte protocol_version;
	private byte scene;
	private short group_id;
	private short org_id;

	public LockVersion(byte protocol_type, byte protocol_version, byte scene, short group_id, short org_id) {
		this.protocol_type = protocol_type;
		this.protocol_version = protocol_version;
		this.scene = scene;
		this.group_id = group_id;
		this.org_id = org_id;
	}

	public byte getProtocol_type() {
		return protocol_type;
	}

	public byte getProtocol_version() {
		return protocol_version;
	}

	public byte getScene() {
		return scene;
	}

	public short getGroup_id() {
		return group_id;
	}

	public short getOrg_id() {
		return org_id;
	}
}
