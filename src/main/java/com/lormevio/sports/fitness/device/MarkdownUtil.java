/*
 * Converts between a small markdown subset and a list of ArticleBlock objects. parse reads the
 * text line by line, drops blank lines and classifies each trimmed line as a level-one heading, a
 * level-two heading, an image or body text. toMarkdown writes each block back followed by a blank
 * line. Image lines from imageToMarkdown carry the URL, a generated quoted token and a quoted WxH
 * size, and parse takes the size from the second quoted string, so the two methods agree on that
 * layout.
 */
package com.lormevio.sports.fitness.device;

import java.util.ArrayList;
import java.util.List;

import com.lormevio.sports.fitness.model.ArticleBlock;
import com.lormevio.sports.fitness.model.ArticleBlock.BlockContent;
import com.lormevio.sports.fitness.model.ArticleBlock.ImageBlock;

/**
 * md语法转换工具
 */
public class MarkdownUtil {

    public static final String HEADER_PREFIX = "##";
    public static final String H1_PREFIX = "#";

    // 块类型: 0 文本, 1 图片; 文本类型: 0 一级标题, 1 二级标题, 2 正文
    public static List<ArticleBlock> parse(String articleMd){
        // Block type 1 holds an image; type 0 holds text whose content type is 0, 1 or 2 for
        // heading one, heading two or body. Lines are trimmed first, so indentation is lost and
        // whitespace-only lines are skipped.
        List<ArticleBlock> blocks = new ArrayList<ArticleBlock>();
        String[] lines = articleMd.split("\n");
        for(int i=0;i<lines.length;i++){
            String line = lines[i].trim();
            if(line.equals("")) {
                continue;
            }
            if(isHeading1(line)){
                // Only the single '#' is cut, so "# Title" is stored as " Title" with its leading
                // space.
                String contentString = line.substring(H1_PREFIX.length());
                BlockContent content = new BlockContent(0,contentString);
                blocks.add(new ArticleBlock(0,content));
            }else if(isHeading2(line)){
                // Checked after isHeading1, so a line such as "###x" also lands here and is stored
                // as "#x".
                String contentString = line.substring(HEADER_PREFIX.length());
                BlockContent content = new BlockContent(1,contentString);
                blocks.add(new ArticleBlock(0,content));
            }else if(isImage(line)){
                int index = 0;
                // Example: for ![a]( pic.jpg "123" "640x480" ) the URL is the trimmed text between
                // '(' and the first quote, "pic.jpg". The next three quote searches step over the
                // end of "123" and the opening quote of the size, so sizeString becomes "640x480".
                // Fewer than four quotes after '(' leaves a -1 index, and substring throws.
                index = line.indexOf('(',index);
                int endIndex = line.indexOf('"',index);
                String urlString = line.substring(index + 1,endIndex).trim();
                index = endIndex;
                endIndex = line.indexOf('"', index + 1);
                index = endIndex;
                endIndex = line.indexOf('"', index + 1);
                index = endIndex;
                endIndex = line.indexOf('"', index + 1);
                String sizeString = line.substring(index + 1,endIndex).trim();
                ImageBlock imageBlock = new ImageBlock(urlString,0,0);
                String[] temp = sizeString.split("x");
                int w = 0;
                int h = 0;
                // The size is applied only when splitting on 'x' gives exactly two non-empty
                // parts, e.g. "640x480" gives 640 by 480; otherwise width and height stay 0. A
                // non-numeric part makes parseInt throw out of parse.
                if(temp.length == 2){
                    String ws = temp[0];
                    String hs = temp[1];
                    if(ws != null && !ws.equals("") && hs != null && !hs.equals("")) {
                        w = Integer.parseInt(ws);
                        h = Integer.parseInt(hs);
                        imageBlock.setWidth(w);
                        imageBlock.setHeight(h);
                    }
                }
                blocks.add(new ArticleBlock(1,imageBlock));
            }else{
                BlockContent content = new BlockContent(2,line);
                blocks.add(new ArticleBlock(0,content));
            }
        }
        return blocks;
    }

    public static boolean isHeading1(String line){
        char[] sss = line.toCharArray();
        // Needs at least two characters, so a lone "#" falls through to body text.
        if(sss.length >= 2 && sss[0] == '#' && sss[1] != '#'){
            return true;
        }
        return false;
    }

    public static boolean isHeading2(String line){
        char[] sss = line.toCharArray();
        if(sss.length >= 2 && sss[0] == '#' && sss[1] == '#'){
            return true;
        }
        return false;
    }

    public static boolean isImage(String line){
        boolean result = false;
        char[] sss = line.toCharArray();
        int state = 0;
        // A small state machine: after "![" it looks for "](" and then a later ')', and anything
        // may follow that ')'. The length check of 5 matches the shortest such line, "![]()".
        if(sss.length >= 5 && sss[0] == '!' && sss[1] == '['){
            for(int i=2;i<sss.length;i++){
                if(state ==0 && i + 1 < sss.length && sss[i] == ']' && sss[i+1] == '('){
                    state = 1;
                }else if(state == 1 && sss[i] == ')'){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static String toMarkdown(List<ArticleBlock> blocks){
        StringBuilder builder = new StringBuilder();
        for(ArticleBlock aBlock: blocks){
            // Block types other than 0 and 1 are skipped without output.
            switch (aBlock.getType()){
                case 1:
                    builder.append(imageToMarkdown(aBlock));
                    builder.append("\n\n");
                    break;
                case 0:
                    builder.append(blockToMarkdown(aBlock));
                    builder.append("\n\n");
                    break;
            }
        }
        return builder.toString();
    }

    public static String blockToMarkdown(ArticleBlock block){
        String result = "";
        BlockContent content = block.getContent();
        // A space follows each prefix, and body text also gets a leading space. An unknown content
        // type gives an empty string, which toMarkdown still follows with a blank line.
        switch (content.getType()){
            case 0:
                result = H1_PREFIX + " " + content.getText();
                break;
            case 1:
                result = HEADER_PREFIX + " " + content.getText();
                break;
            case 2:
                result = " " + content.getText();
                break;
        }
        return result;
    }

    public static String imageToMarkdown(ArticleBlock imageBlock){
        ImageBlock iBlock = imageBlock.getImage();
        String front = " " + iBlock.getUrl() + " ";
        String sizeString = " \"" + iBlock.getWidth() + "x" + iBlock.getHeight() + "\" ";
        // The alt text and the first quoted string are built from the current time and a random
        // number below 1000, and parse ignores both, reading only the URL and the second quoted
        // string. Width and height are written even when 0, giving "0x0".
        String rnd1 = " \"" + System.currentTimeMillis() + ((int)(Math.random() * 1000)) + "\" ";
        String rnd2 = System.currentTimeMillis()+" "+(int)(Math.random()*1000);
        return "![" + rnd2 + "]( " + front + rnd1 + sizeString + " ) ";
    }

}
