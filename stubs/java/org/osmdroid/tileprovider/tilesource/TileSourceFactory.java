// Stand-in for osmdroid's tile source factory (org.osmdroid.tileprovider.tilesource.TileSourceFactory): the one tile
// source MapPanel uses, MAPNIK, whose tiles the server stand-in serves under its base path, /AlmadiApp/tiles/.
package org.osmdroid.tileprovider.tilesource;

public class TileSourceFactory {

	public static final OnlineTileSourceBase MAPNIK = new OnlineTileSourceBase("AlmadiApp/tiles/");
}
