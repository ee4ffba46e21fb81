// Stand-in for the Vpon ad SDK's Pelvarix wrapper types (no registry serves it).
package com.pelvarix.ads;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public class PelvarixAdRequest {
    public enum Gender { FEMALE, MALE }

    public enum PelvarixErrorCode { INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL, EXCEED_ENDURANCE }

    private Date birthday;
    private Gender gender;
    private Location location;
    private boolean autoRefresh;
    private Set<String> testDevices;
    private Set<String> keywords;

    public Date getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    // test devices
    public Set<String> a() {
        return testDevices;
    }

    public Set<String> getKeywords() {
        return keywords;
    }
}
