package com.raltalor.purple.android.util2;

import android.os.Bundle;

import java.util.Set;

/**
 * Simple class providing utility methods to work with {@link Bundle}s.
 */
public final class BundleUtils {

	private BundleUtils() {
	}

	/**
	 * Compares two bundles by their content given using {@link Bundle#get(String)}.
	 *
	 * @param bundle1  an object
	 * @param bundle2  an object
	 * @return <code>true</code> if both arguments equal, <code>false</code> else
	 */
	public static boolean areEqual(Bundle bundle1, Bundle bundle2) {
		if (bundle1 == bundle2) {
			return true;
		}

		// Exactly one null bundle makes them unequal.
		if (bundle1 != null && bundle2 != null) {

			// Equal sizes plus every key of bundle1 found equal in bundle2 means the key sets
			// match.
			if (bundle1.size() != bundle2.size()) {
				return false;
			}

			Set<String> keysFromBundle1 = bundle1.keySet();

			for (String key : keysFromBundle1) {
				Object valueFromBundle1 = bundle1.get(key);
				Object valueFromBundle2 = bundle2.get(key);

				// nested bundle aren't checked by Bundle#equals
				if (valueFromBundle1 instanceof Bundle && valueFromBundle2 instanceof Bundle) {
					if (!areEqual((Bundle) valueFromBundle1, (Bundle) valueFromBundle2)) {
						return false;
					}
				} else {
					if (valueFromBundle1 == null) {
						// A null value must be stored under the key in bundle2 too, not just
						// absent.
						if (valueFromBundle2 != null || !bundle2.containsKey(key)) {
							return false;
						}
					} else if (!valueFromBundle1.equals(valueFromBundle2)) {
						// Arrays compare by identity here, so equal-content arrays count as
						// different.
						return false;
					}
				}
			}

			return true;
		} else {
			return false;
		}
	}
}
