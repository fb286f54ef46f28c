/*
 * Identifies a resource by name, title, folder and alias, and tests lookup keys against it.
 */
package CyviTro;

class ResourceLocator {
    public String name;
    public String title;
    public String folder;
    public String alias;

    public ResourceLocator() {
        this.name = "";
        this.title = "";
        this.folder = "";
        this.alias = "";
    }

    public ResourceLocator(String name) {
        this.name = name;
        this.title = "";
        this.folder = "";
        this.alias = name;
    }

    public ResourceLocator(String title, String name, String folder, String alias) {
        this.name = name;
        this.title = title;
        this.folder = folder;
        this.alias = alias;
    }

    public String getPath() {
        String path = this.name;
        // A slash is inserted only when folder is non-empty and does not end with one: folder
        // "docs" and name "a" give "docs/a", and an empty folder gives "a".
        if (this.folder.length() > 0 && !this.folder.endsWith("/")) {
            path = "/" + path;
        }
        return this.folder + path;
    }

    public boolean matches(String key) {
        // All three checks ignore case.
        return this.alias.equalsIgnoreCase(key) || this.name.equalsIgnoreCase(key) || key.equalsIgnoreCase(getPath());
    }
}
