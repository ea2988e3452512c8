package com.quavatec.android.client.service;

import android.content.Context;

import com.quavatec.android.client.model.DoorKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The Sciener client's key store. This app keeps its keys as BeaconKeys and adds none here, so the
 * store holds the keys given to updateDoorKey.
 */
public class DBOperatorService {

	private static final List<DoorKey> KEYS = new ArrayList<DoorKey>();

	public DBOperatorService(Context context) {
	}

	public List<DoorKey> getDoorKeys() {
		synchronized (KEYS) {
			return new ArrayList<DoorKey>(KEYS);
		}
	}

	/** Null when no key opens a lock of that name. */
	public DoorKey getLockFromLockName(String lockName) {
		for (DoorKey key : getDoorKeys()) {
			if (lockName != null && lockName.equals(key.getLockName())) {
				return key;
			}
		}
		return null;
	}

	public void updateDoorKey(DoorKey key) {
		synchronized (KEYS) {
			if (!KEYS.contains(key)) {
				KEYS.add(key);
			}
		}
	}
}
