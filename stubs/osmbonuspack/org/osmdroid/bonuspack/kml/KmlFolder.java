// Stand-in for osmbonuspack's org.osmdroid.bonuspack.kml.KmlFolder (the library is served by no
// registry): a feature holding the parsed features.
package org.osmdroid.bonuspack.kml;

import java.util.ArrayList;

public class KmlFolder extends KmlFeature {
    public ArrayList<KmlFeature> mItems = new ArrayList<>();
}
