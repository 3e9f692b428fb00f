// Stand-in for the Google AdMob SDK (com.google.ads), which no registry here serves: no ad is ever served.
package com.google.ads;

public interface Ad {
}
