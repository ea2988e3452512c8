/*
 * Broadcasts four kinds of data-set events to registered DataSetObserverExtended instances, each
 * call looping over the observer list in registration order.
 */
package cn.mm.external.HorizontalVariableListView.utils;

import android.database.Observable;

public class DataSetObservableExtended extends Observable<DataSetObserverExtended> {
	public void notifyChanged() {
		// Holding the list's lock keeps registerObserver and unregisterObserver from changing it
		// during the loop; the same pattern repeats in every notify method.
		synchronized (mObservers) {
			for (DataSetObserverExtended mObserver : mObservers) {
				mObserver.onChanged();
			}
		}
	}

	public void notifyAdded() {
		synchronized (mObservers) {
			for (DataSetObserverExtended mObserver : mObservers) {
				mObserver.onAdded();
			}
		}
	}

	public void notifyRemoved() {
		synchronized (mObservers) {
			for (DataSetObserverExtended mObserver : mObservers) {
				mObserver.onRemoved();
			}
		}
	}

	public void notifyInvalidated() {
		synchronized (mObservers) {
			for (DataSetObserverExtended mObserver : mObservers) {
				mObserver.onInvalidated();
			}
		}
	}
}
