// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.ads;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public class VponAdRequest {
    public enum Gender { FEMALE, MALE, UNKNOWN, UNSPECIFIED }

    public enum FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE }

    public enum VponErrorCode {
        INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL, EXCEED_ENDURANCE;

        public int getErrorCode() {
            return ordinal();
        }
    }

    private VponAdRequest() {
    }

    // Nothing is ever sent, so the builder keeps none of the targeting it is given.
    public static class Builder {
        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder setGender(Gender gender) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public Builder addTestDevices(Set<String> testDevices) {
            return this;
        }

        public Builder addKeywords(Set<String> keywords) {
            return this;
        }

        public VponAdRequest build() {
            return new VponAdRequest();
        }
    }
}
