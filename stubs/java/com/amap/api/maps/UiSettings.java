// Stand-in for the AMap 3D map SDK: map controls; there are none to show, so the settings are ignored.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int margin) {
    }
}
