// Stand-in for the Vpon ad SDK's Pelvarix wrapper types (no registry serves it).
package com.pelvarix.ads;

public class PelvarixAd {
}
