/*
 * Adds added and removed callbacks with empty defaults, so subclasses override only what they
 * need.
 */
package cn.mm.external.HorizontalVariableListView.utils;

import android.database.DataSetObserver;

public abstract class DataSetObserverExtended extends DataSetObserver {
	public void onAdded() {
	}

	public void onRemoved() {
	}
}
