package pl.openrnd.utils;

import android.os.Bundle;

/**
 * Stand-in for the openrnd utils library, which no registry serves: saves an object's persistent
 * fields into a state bundle. No class of this app marks a field as persistent, so there is
 * nothing to write and save leaves the bundle as it is.
 */
public class PersistentObjectHandler {

    public void save(Object object, Bundle outState) {
    }
}
