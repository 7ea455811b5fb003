// Stand-in for osmbonuspack's org.osmdroid.bonuspack.kml.KmlPlacemark (the library is served by no
// registry): a feature with a geometry and the bounding box of its coordinates.
package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.BoundingBox;

public class KmlPlacemark extends KmlFeature {
    public KmlGeometry mGeometry = new KmlGeometry();

    /** The box around the coordinates, or null when there are none. */
    public BoundingBox getBoundingBox() {
        if (mGeometry == null || mGeometry.mCoordinates.isEmpty()) {
            return null;
        }
        return BoundingBox.fromGeoPoints(mGeometry.mCoordinates);
    }
}
