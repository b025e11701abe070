// Stand-in for Google Maps' OnMapReadyCallback: a receives the map once the map view has it.
package com.google.android.gms.maps;

public interface h {
	void a(c_2 map);
}
