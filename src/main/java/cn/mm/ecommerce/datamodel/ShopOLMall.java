/*
 * Holds one mall tile's title, content, image text and an int type, with no logic. Nothing checks
 * type, so a value outside the documented ones is kept, and the code that picks a screen from it
 * must handle that case.
 */
package cn.mm.ecommerce.datamodel;

/**
 * An online mall tile. type 1 group buying, 2 and 3 trials, 4 limited-time offers.
 */
public class ShopOLMall {
    private String title;
    private String content;
    private String image;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
