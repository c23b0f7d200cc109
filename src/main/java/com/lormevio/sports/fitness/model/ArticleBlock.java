/*
 * Holds one article block as a type plus either text or an image. Each constructor sets only one
 * of the two and leaves the other null, so a reader picks the getter by getType. Text content
 * carries its own style type; image content carries a url with a width and height that can be
 * changed later.
 */
package com.lormevio.sports.fitness.model;

/**
 * One block of an article: type 0 text (BlockContent), type 1 image (ImageBlock).
 */
public class ArticleBlock {
    /**
     * The block type is stored as given; nothing checks that it matches the constructor that was
     * used.
     */
    private int type;
    private BlockContent content;
    private ImageBlock image;

    public ArticleBlock(int type, BlockContent content) {
        this.type = type;
        this.content = content;
    }

    public ArticleBlock(int type, ImageBlock image) {
        this.type = type;
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public BlockContent getContent() {
        return content;
    }

    public ImageBlock getImage() {
        return image;
    }

    /**
     * Text of a block; type 0 heading 1, 1 heading 2, 2 body.
     */
    public static class BlockContent {
        /**
         * The style type is stored as given and not checked.
         */
        private int type;
        private String text;

        public BlockContent(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }

    public static class ImageBlock {
        private String url;
        private int width;
        private int height;

        public ImageBlock(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Width and height are the only fields of the model that can change after construction.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
