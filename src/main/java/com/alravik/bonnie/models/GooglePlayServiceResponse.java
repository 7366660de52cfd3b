/*
 * Serializable response holding an error flag and the list of app details it returned.
 */
package com.alravik.bonnie.models;

import java.io.Serializable;
import java.util.List;

public class GooglePlayServiceResponse implements Serializable {
    public boolean error;
    public List<PlayStoreApp> details;
}
