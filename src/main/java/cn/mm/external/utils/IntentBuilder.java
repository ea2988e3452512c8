/*
 * Collects a target class, an action and typed extras across chained calls, each of which returns
 * the same builder, and turns them into one Intent in build. The extras sit in a single Bundle
 * that build adds to the new Intent, so a later extra call with the same key replaces the earlier
 * value. Each build call returns a new Intent holding everything gathered so far.
 */
package cn.mm.external.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds an Intent: {@code new IntentBuilder().context(ctx).activity(X.class).extra(k, v).build()}.
 */
public class IntentBuilder {

    private Context context;

    private Class<?> target;

    private String action;

    private final Bundle extras = new Bundle();

    public IntentBuilder context(Context context) {
        this.context = context;
        return this;
    }

    /**
     * activity and service set the same target field, so whichever is called last wins; build
     * pairs it with the stored context through setClass.
     */
    public IntentBuilder activity(Class<?> activityClass) {
        this.target = activityClass;
        return this;
    }

    public IntentBuilder service(Class<?> serviceClass) {
        this.target = serviceClass;
        return this;
    }

    public IntentBuilder action(String action) {
        this.action = action;
        return this;
    }

    /**
     * The value keeps its own type in the intent (int, double, String, Serializable, ...).
     */
    public IntentBuilder extra(String key, Object value) {
        // A null value is caught here first and stored as a null String. Parcelable is checked
        // before Serializable, so a value that is both is stored as a Parcelable.
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            // Only values that are neither Parcelable nor Serializable get here, such as a plain
            // Object.
            throw new IllegalArgumentException("Unsupported extra " + key + ": " + value.getClass());
        }
        return this;
    }

    public Intent build() {
        Intent intent = new Intent();
        // Without a target or an action the Intent has no component or action set, but the extras
        // are still added.
        if (target != null) {
            intent.setClass(context, target);
        }
        if (action != null) {
            intent.setAction(action);
        }
        intent.putExtras(extras);
        return intent;
    }
}
