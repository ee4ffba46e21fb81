// Stand-in for Google Maps (no registry serves it here): draws nothing, so line and control settings are not kept.
package com.google.android.gms.maps.model;

public final class Polyline {
}
