// Stand-in for Baidu's cluster utility (mapapi.clusterutil, the map SDK's demo library, not at hand): groups
// the items for real by their distance on the map at its zoom, shows one marker for each group (an item's own
// image, or a circle with the count), groups again when the zoom changes, and hands marker taps to the click
// listeners; see README.
package mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {
    /** Items nearer to a group's first item than this, in dp on the map, join that group. */
    private static final int MAX_DISTANCE_DP = 50;
    private static final int CLUSTER_COLOR = 0xFFE65100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, Cluster<T>> shown = new LinkedHashMap<>();
    private float clusteredZoom = Float.NaN;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items at the map's zoom and shows the groups in place of those shown before. */
    public void cluster() {
        for (Marker marker : shown.keySet()) {
            marker.remove();
        }
        shown.clear();
        clusteredZoom = map.getMapStatus().zoom;
        for (Cluster<T> cluster : group()) {
            BitmapDescriptor icon = cluster.getSize() == 1
                    ? cluster.getItems().iterator().next().getBitmapDescriptor() : countIcon(cluster.getSize());
            Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon));
            shown.put(marker, cluster);
        }
    }

    private List<Cluster<T>> group() {
        double maxDistance = MAX_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        List<Cluster<T>> clusters = new ArrayList<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Point p = map.getProjection().toScreenLocation(first.getPosition());
            Cluster<T> cluster = new Cluster<>();
            cluster.add(first);
            for (int i = 0; i < left.size(); i++) {
                Point q = map.getProjection().toScreenLocation(left.get(i).getPosition());
                if (Math.hypot(p.x - q.x, p.y - q.y) <= maxDistance) {
                    cluster.add(left.remove(i--));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private BitmapDescriptor countIcon(int count) {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(CLUSTER_COLOR);
        TextView text = new TextView(context);
        text.setBackground(circle);
        text.setWidth(size);
        text.setHeight(size);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setText(String.valueOf(count));
        return BitmapDescriptorFactory.fromView(text);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    /** A new zoom groups the items again. */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != clusteredZoom) {
            cluster();
        }
    }

    /** A group's marker goes to the cluster listener, an item's own marker to the item listener. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = shown.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() == 1) {
            return itemClickListener != null && itemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }
}
