/*
 * Wraps Java reflection to build objects by class name and call methods by name, turning every
 * checked reflection failure into one ReflectionException. Method calls funnel through helper. It
 * takes the instance's class, or loads a class by name for static calls, then looks up a public
 * method with getMethod.
 */
package cn.mm.external.HorizontalVariableListView.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *         A helper class for reflection
 */
public class ReflectionUtils {

	public static final class ReflectionException extends Exception {
		private static final long serialVersionUID = 1L;

		public ReflectionException(Throwable throwable) {
			super(throwable);
		}

		public ReflectionException(String msg) {
			super(msg);
		}
	}

	/**
	 * Loads the class, finds a public constructor matching parameterTypes exactly and invokes it;
	 * any lookup or construction failure, including an exception thrown by the constructor itself,
	 * is rethrown wrapped.
	 */
	public static <T> T newInstance(String className, Class<?>[] parameterTypes, Object... parameterValues)
			throws ReflectionException {
		// Checked first so a mismatch fails before any class is loaded.
		if (parameterTypes.length != parameterValues.length) {
			throw new ReflectionException("parameterTypes and parameterValues must have the same length");
		}
		Class<?> clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new ReflectionException(e);
		} catch (ExceptionInInitializerError e) {
			throw new ReflectionException(e);
		}
		Constructor<?> constructor;
		try {
			constructor = clazz.getConstructor(parameterTypes);
		} catch (SecurityException e) {
			throw new ReflectionException(e);
		} catch (NoSuchMethodException e) {
			throw new ReflectionException(e);
		}
		try {
			// The cast is unchecked, so a wrong T surfaces only later as a ClassCastException at
			// the caller.
			@SuppressWarnings("unchecked")
			T result = (T) constructor.newInstance(parameterValues);
			return result;
		} catch (IllegalArgumentException e) {
			throw new ReflectionException(e);
		} catch (InstantiationException e) {
			throw new ReflectionException(e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e);
		} catch (InvocationTargetException e) {
			throw new ReflectionException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T helper(Object instance, String className, String methodName, Class<?>[] parameterTypes,
			Object[] parameterValues) throws ReflectionException {
		try {
			Object target;
			Class<?> clazz;
			if (instance != null) {
				target = instance;
				clazz = instance.getClass();
			} else {
				clazz = Class.forName(className);
				// Method.invoke ignores its target for static methods, so the Class object only
				// fills the argument.
				target = clazz; // dont care, because static method
			}
			// A null parameterTypes selects the no-argument lookup. getMethod returns null when
			// nothing matches, and the NullPointerException that invoke then throws is caught
			// below and wrapped.
			if (parameterTypes != null) {
				return (T) getMethod(clazz, methodName, parameterTypes).invoke(target, parameterValues);
			} else {
				return (T) getMethod(clazz, methodName).invoke(target);
			}
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e);
		} catch (InvocationTargetException e) {
			throw new ReflectionException(e);
		} catch (ClassNotFoundException e) {
			throw new ReflectionException(e);
		} catch (NullPointerException e) {
			throw new ReflectionException(e);
		}
	}

	public static <T> T invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes,
			Object... parameterValues) throws ReflectionException {
		return helper(null, className, methodName, parameterTypes, parameterValues);
	}

	public static <T> T invokeMethod(Object instance, String methodName, Class<?>[] parameterTypes,
			Object... parameterValues) throws ReflectionException {
		return helper(instance, null, methodName, parameterTypes, parameterValues);
	}

	public static <T> T invokeMethod(Object instance, String methodName) throws ReflectionException {
		return helper(instance, null, methodName, null, null);
	}

	/**
	 * Class.getMethods yields only public methods, inherited ones included, so the list holds
	 * public static methods; callers get a read-only view.
	 */
	public static List<Method> getStaticMethods(Class<?> clazz) {
		List<Method> methods = new ArrayList<Method>();
		for (Method method : clazz.getMethods()) {
			int modifier = method.getModifiers();
			if (Modifier.isStatic(modifier)) {
				methods.add(method);
			}
		}
		return Collections.unmodifiableList(methods);
	}

	/**
	 * Returns null instead of throwing when no public method with that name and exact parameter
	 * types exists.
	 */
	public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
		try {
			return clazz.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static Method getMethod(Class<?> clazz, String methodName) {
		try {
			return clazz.getMethod(methodName);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

}
