/*
 * Holds the size, type and id parts of an image link as public mutable fields.
 */
package app.velveto.modules.offline.services;

public class ImageLinkParts {
    public String size;
    public String type;
    public String id;

    public ImageLinkParts(String size, String type, String id) {
        this.size = size;
        this.type = type;
        this.id = id;
    }
}
