// Stand-in for the Google Maps add-on (com.google.android.maps): only the GeoPoint type Laboris keeps in Constants; never called.
package com.google.android.maps;

public class GeoPoint {
}
