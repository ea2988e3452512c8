package com.esri.core.internal.util;

import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.map.CallbackListener;

/**
 * Holds the UIFactory used to create task listeners from callback listeners.
 *
 */
public final class TaskListenerHolder {

	/**
	 * One factory for the whole process; setFactory replaces it for every caller.
	 */
	private static UIFactory uiFactory;

	/**
	 * Sets the factory used to create task listeners.
	 * @param factory
	 */
	public static void setFactory(UIFactory factory) {
		uiFactory = factory;
	}

	/**
	 * Creates a task listener for the given callback listener with the current factory.
	 * @param listener
	 * @return the task listener, or null if no factory is set
	 */
	public static TaskListener getListener(CallbackListener<?> listener) {
		// Callers must handle null until a factory is installed.
		return uiFactory == null ? null : uiFactory.getListener(listener);
	}
}
