// Stand-in for osmbonuspack's org.osmdroid.bonuspack.kml.KmlGeometry (the library is served by no
// registry): just the coordinates of a geometry.
package org.osmdroid.bonuspack.kml;

import java.util.ArrayList;
import org.osmdroid.util.GeoPoint;

public class KmlGeometry {
    public ArrayList<GeoPoint> mCoordinates = new ArrayList<>();
}
