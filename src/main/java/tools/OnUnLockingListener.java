package tools;

/**
 * 开锁结果: told once, on the main thread.
 */
public interface OnUnLockingListener {

    void unlockingSuccess();

    void unlockingError();
}
