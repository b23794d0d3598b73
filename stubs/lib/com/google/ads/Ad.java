// Replacement for the legacy AdMob SDK's Ad (com.google.ads, AdMob 4.x), which no registry serves:
// what an ad listener is told about. The ad network is not rebuilt (see AdView).
package com.google.ads;

public interface Ad {
}
