package geo.path;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.List;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.PointL;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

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
    public static Path buildPath(Projection projection, List<? extends GeoPoint> geoPoints, Path path) {
        return buildPathWrapped(projection, geoPoints, path, true);
    }

    /**
     * Used to create polyline for a list of geo points passed.
     *
     * @param projection the map view's projection
     * @param geoPoints the list of geo points
     * @param path if supplied will be used as the 'carrier' of the polyline
     * @param wrap used to decide whether polyline should be wrapped or not
     * @return the Path containing the polyline
     */
    public static Path buildPathWrapped(Projection projection, List<? extends GeoPoint> geoPoints, Path path, boolean wrap) throws IllegalArgumentException {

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

        TileSystem tileSystem = MapView.getTileSystem();

        for (GeoPoint geoPoint : geoPoints) {

            Point tilePosition = new Point();

            // Recomputed for every point from projection.getZoomLevel(), so all points use the view's
            // current value.
            double mapSize = TileSystem.MapSize(projection.getZoomLevel());

            PointL curPositionInTiles = tileSystem.getMercatorFromGeo(
                geoPoint.getLatitude(),
                geoPoint.getLongitude(),
                mapSize,
                null,
                true
            );

            tilePosition.x = projection.getTileFromMercator(curPositionInTiles.x);

            tilePosition.y = projection.getTileFromMercator(curPositionInTiles.y);

            /**
             * 1. Get 2D position of top left of the tile the point is in
             */
            PointL topLeftMapCorner = new PointL(projection.getMercatorFromTile(tilePosition.x), projection.getMercatorFromTile(tilePosition.y));

            /**
             * 2. Get 2D position of bottom right of the tile the point is in
             */
            PointL bottomRightMapCorner = new PointL(projection.getMercatorFromTile(tilePosition.x + 1), projection.getMercatorFromTile(tilePosition.y + 1));

            /**
             * 3. Get the geo points of these two points
             */
            GeoPoint topLeftGeoPoint = tileSystem.getGeoFromMercator(
                topLeftMapCorner.x,
                topLeftMapCorner.y,
                mapSize,
                null,
                true,
                true
            );

            GeoPoint bottomRightGeoPoint = tileSystem.getGeoFromMercator(
                bottomRightMapCorner.x,
                bottomRightMapCorner.y,
                mapSize,
                null,
                true,
                true
            );

            /**
             * 4. Based on the two geo points build the bounding box of the tile
             */
            BoundingBox tileBoundingBox = new BoundingBox(topLeftGeoPoint.getLatitude(), topLeftGeoPoint.getLongitude(), bottomRightGeoPoint.getLatitude(), bottomRightGeoPoint.getLongitude());

            /**
             * 5. Get points position inside the tile from 0.0f to 1.0f
             */
            PointF pointPosInTile;

            // wrap alone is not enough: the exact Gudermann interpolation is used only while
            // projection.getZoomLevel() is below 7. Otherwise the linear interpolation is always used.
            if (wrap && projection.getZoomLevel() < 7) {

                pointPosInTile = tileBoundingBox.getRelativePositionOfGeoPointInBoundingBoxWithExactGudermannInterpolation(geoPoint.getLatitude(), geoPoint.getLongitude(), null);

            } else {

                pointPosInTile = tileBoundingBox.getRelativePositionOfGeoPointInBoundingBoxWithLinearInterpolation(geoPoint.getLatitude(), geoPoint.getLongitude(), null);

            }

            /**
             * 6. Get the a point in the middle of the map as reference for position
             */
            Rect edgeRect = projection.getScreenRect();

            Point mapCenterRef = new Point(projection.getTileFromMercator(edgeRect.centerX()), projection.getTileFromMercator(edgeRect.centerY()));

            /**
             * 7. Get a point's position in map coorinates
             */
            PointL mapCenterInMapCoord = new PointL(projection.getMercatorFromTile(mapCenterRef.x),projection.getMercatorFromTile(mapCenterRef.y));

            /**
             * 8. Calculate the current point in map coordinates which will be map center 'relative'
             */
            int offsetTileX = mapCenterRef.x - tilePosition.x;

            int offsetTileY = mapCenterRef.y - tilePosition.y;

            // Example: centre x 1000, offsetTileX 2, TileSystem.getTileSize() returning 100 gives
            // 1000 - 200 = 800.
            long xPosForPoint = mapCenterInMapCoord.x - (offsetTileX * TileSystem.getTileSize());

            long yPosForPoint = mapCenterInMapCoord.y - (offsetTileY * TileSystem.getTileSize());

            // The cast truncates toward zero. A fraction of 0.5 with TileSystem.getTileSize() at
            // 100 adds 50.
            long relativeWithinTileX = (long) (pointPosInTile.x * TileSystem.getTileSize());

            long relativeWithinTileY = (long) (pointPosInTile.y * TileSystem.getTileSize());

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
