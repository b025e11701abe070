package geo.path;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import d.b.i.d0;
import d.b.i.g;
import d.b.i.m0;
import d.b.j.d_2;
import d.b.j.f;

import java.util.List;

/**
 * Used to create polyline for a list of geo points passed.
 */
@Deprecated
public class PolylineBuilder {

    /**
     * Used to create polyline for a list of geo points passed.
     *
     * @return the Path containing the polyline
     */
    public static Path buildPath(f mapView, List<? extends g> geoPoints, Path path) {
        return buildPathWrapped(mapView, geoPoints, path, true);
    }

    /**
     * Used to create polyline for a list of geo points passed.
     *
     * @param mapView the mapview
     * @param geoPoints the list of geo points
     * @param path if supplied will be used as the 'carrier' of the polyline
     * @param wrap used to decide whether polyline should be wrapped or not
     * @return the Path containing the polyline
     */
    public static Path buildPathWrapped(f mapView, List<? extends g> geoPoints, Path path, boolean wrap) throws IllegalArgumentException {

        // Precondition: at least two points. A null list throws NullPointerException here instead.
        if (geoPoints.size() < 2) {
            throw new IllegalArgumentException("List of GeoPoints needs to be at least 2.");
        }

        // Only the first point starts a subpath. Every later point is joined to the previous one.
        boolean moveTo = true;

        Path mapPath;

        // A supplied path is never reset, so points are appended to whatever it already holds.
        if (path != null) {

            mapPath = path;

        } else {

            mapPath = new Path();

        }

        mapPath.incReserve(geoPoints.size());

        m0 tileSystem = d_2.getTileSystem();

        for (g geoPoint : geoPoints) {

            Point tilePosition = new Point();

            // Recomputed for every point from mapView.V(), so all points use the view's current
            // value.
            double mapSize = m0.k(mapView.V());

            d0 curPositionInTiles = tileSystem.R(
                geoPoint.a(),
                geoPoint.b(),
                mapSize,
                null,
                true
            );

            tilePosition.x = mapView.S(curPositionInTiles.a);

            tilePosition.y = mapView.S(curPositionInTiles.b);

            /**
             * 1. Get 2D position of top left of the tile the point is in
             */
            d0 topLeftMapCorner = new d0(mapView.C(tilePosition.x), mapView.C(tilePosition.y));

            /**
             * 2. Get 2D position of bottom right of the tile the point is in
             */
            d0 bottomRightMapCorner = new d0(mapView.C(tilePosition.x + 1), mapView.C(tilePosition.y + 1));

            /**
             * 3. Get the geo points of these two points
             */
            g topLeftGeoPoint = tileSystem.E(
                topLeftMapCorner.a,
                topLeftMapCorner.b,
                mapSize,
                null,
                true,
                true
            );

            g bottomRightGeoPoint = tileSystem.E(
                bottomRightMapCorner.a,
                bottomRightMapCorner.b,
                mapSize,
                null,
                true,
                true
            );

            /**
             * 4. Based on the two geo points build the bounding box of the tile
             */
            d.b.i.a_2 tileBoundingBox = new d.b.i.a_2(topLeftGeoPoint.a(), topLeftGeoPoint.b(), bottomRightGeoPoint.a(), bottomRightGeoPoint.b());

            /**
             * 5. Get points position inside the tile from 0.0f to 1.0f
             */
            PointF pointPosInTile;

            // wrap alone is not enough: B is used only while mapView.V() is below 7. Otherwise C
            // is always used.
            if (wrap && mapView.V() < 7) {

                pointPosInTile = tileBoundingBox.B(geoPoint.a(), geoPoint.b(), null);

            } else {

                pointPosInTile = tileBoundingBox.C(geoPoint.a(), geoPoint.b(), null);

            }

            /**
             * 6. Get the a point in the middle of the map as reference for position
             */
            Rect edgeRect = mapView.Q();

            Point mapCenterRef = new Point(mapView.S(edgeRect.centerX()), mapView.S(edgeRect.centerY()));

            /**
             * 7. Get a point's position in map coorinates
             */
            d0 mapCenterInMapCoord = new d0(mapView.C(mapCenterRef.x),mapView.C(mapCenterRef.y));

            /**
             * 8. Calculate the current point in map coordinates which will be map center 'relative'
             */
            int offsetTileX = mapCenterRef.x - tilePosition.x;

            int offsetTileY = mapCenterRef.y - tilePosition.y;

            // Example: centre x 1000, offsetTileX 2, m0.e0() returning 100 gives 1000 - 200 = 800.
            long xPosForPoint = mapCenterInMapCoord.a - (offsetTileX * m0.e0());

            long yPosForPoint = mapCenterInMapCoord.b - (offsetTileY * m0.e0());

            // The cast truncates toward zero. A fraction of 0.5 with m0.e0() at 100 adds 50.
            long relativeWithinTileX = (long) (pointPosInTile.x * m0.e0());

            long relativeWithinTileY = (long) (pointPosInTile.y * m0.e0());

            long coordX = xPosForPoint + relativeWithinTileX;

            long coordY = yPosForPoint + relativeWithinTileY;

            /**
             * 9. Put the point into the path
             */
            if (moveTo) {

                mapPath.moveTo(coordX, coordY);

            } else {

                mapPath.lineTo(coordX, coordY);

            }

            moveTo = false;

        }

        return mapPath;
    }
}
