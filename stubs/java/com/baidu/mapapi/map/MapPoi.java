// Stand-in for the Baidu map SDK's map POI (com.baidu.mapapi.map.MapPoi); this map has no POIs to tap.
package com.baidu.mapapi.map;

public class MapPoi {
}
