// Stand-in for osmbonuspack's org.osmdroid.bonuspack.kml.KmlFeature (the library is served by no
// registry): only the fields the app reads.
package org.osmdroid.bonuspack.kml;

import java.util.HashMap;

public abstract class KmlFeature {
    public String mId;
    public String mName;
    public String mDescription;
    /** The feature's properties as strings; null when it has none. */
    public HashMap<String, String> mExtendedData;
}
