// Stand-in for Baidu's cluster utility (mapapi.clusterutil, the map SDK's demo library, not at hand): an item
// to group; see README.
package mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    /** The image of the item's own marker. */
    BitmapDescriptor getBitmapDescriptor();
}
