/*
 * Callback that hands a selected BeaconKey from a list to its host.
 */
package com.peldetec.goldpalace.interfaces;

import tools.BeaconKey;

public interface OnListFragmentInteractionListener {
		void onListFragmentInteraction(BeaconKey item);
	}
