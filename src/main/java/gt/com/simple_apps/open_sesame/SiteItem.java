/*
 * Immutable holder of one site title displayed by SiteAdapter.
 */
package gt.com.simple_apps.open_sesame;

public class SiteItem {
    private String siteTitle;

    public SiteItem(final String siteTitle) {
        this.siteTitle = siteTitle;
    }

    public String getSiteTitle() {
        return siteTitle;
    }
}
