/*
 * Plain data holder for one promoted app entry parsed from the remote config: name, link, icon and
 * banner strings plus a package name.
 */
package unnamed;

public class AppItem {
    /**
     * Every field starts null and holds whatever string the caller sets, with no checks.
     */
    private String appName;
    private String appLink;
    private String icon;
    private String banner;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
