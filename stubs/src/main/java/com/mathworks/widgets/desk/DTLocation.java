// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): where a document
// sits, by the tile of a tiled arrangement.
package com.mathworks.widgets.desk;

public class DTLocation {

    private final int tile;

    public DTLocation(int tile) {
        this.tile = tile;
    }

    public int getTile() {
        return tile;
    }
}
