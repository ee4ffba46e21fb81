// Stand-in for the OM SDK bundled with the Vpon ad SDK (no registry serves it): measures and sends nothing.
package com.iab.omid.library.vpon.adsession;

public enum Owner { NATIVE, JAVASCRIPT, NONE }
