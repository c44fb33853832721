// Replacement for SatelliteMenuItem of the android-satellite-menu library (no registry serves it):
// an item of the menu, its id and image.
package android.view.ext;

public class SatelliteMenuItem {
    private final int id;
    private final int imgResourceId;

    public SatelliteMenuItem(int id, int imgResourceId) {
        this.id = id;
        this.imgResourceId = imgResourceId;
    }

    public int getId() {
        return id;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }
}
