package com.quavatec.android.client.command;

/**
 * 指令工具类
 */
public class CommandUtils {

	/**
	 * 开锁密码: the answer to the lock's challenge. The lock sends a random number; the key holder
	 * adds its unlock key (the 10-digit secret shared with the lock) and keeps nine digits, so the
	 * password fits an int and ten bytes. The lock checks the same sum.
	 */
	public static String getUnlockPassword(long lockRandom, long unlockKey) {
		return String.valueOf((lockRandom + unlockKey) % 1000000000L);
	}
}
