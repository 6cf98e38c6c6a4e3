/*
 * Immutable holder for one restoration file title, shown by RestorationFileAdapter and used by
 * Restore.
 */
package gt.com.simple_apps.open_sesame;

public class RestorationFileItem {
    private String restorationFileTitle;

    public RestorationFileItem(final String restorationFileTitle) {
        this.restorationFileTitle = restorationFileTitle;
    }

    public String getRestorationFileTitle() {
        return restorationFileTitle;
    }
}
