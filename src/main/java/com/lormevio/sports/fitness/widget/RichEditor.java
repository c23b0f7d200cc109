/*
 * Keeps an article as a vertical run of EditText and ImageView children and converts between that
 * and a list of ArticleBlock values. Each text field stores its type as an Integer tag that also
 * picks its size from TEXT_SIZES_SP, and each image stores an ImageBlock under the R.id.richEditor
 * key. currentEdit tracks the field that last gained focus and decides where setTitleType acts and
 * where insertImage puts an image. TextSizeListener hears that field's size whenever it gains
 * focus or its type changes.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.model.ArticleBlock;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Article editor: a column of text fields and images. Each text field has one text type (0
 * heading 1, 1 heading 2, 2 body); each of its lines becomes one text block.
 */
public class RichEditor extends LinearLayout {

    public interface TextSizeListener {
        /**
         * @param size text size in px of the field being edited
         */
        void onTextSizeChanged(float size);
    }

    /**
     * Indexed by text type, so a type must be 0, 1 or 2.
     */
    private static final int[] TEXT_SIZES_SP = {25, 20, 15};

    private TextSizeListener textSizeListener;
    private EditText currentEdit;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The editor starts with one empty body field, which also becomes currentEdit.
        addTextBlock(getChildCount(), 2, "");
    }

    public void setEditTextStyleListener(TextSizeListener listener) {
        this.textSizeListener = listener;
    }

    /**
     * Sets the text type of the field being edited: 0 heading 1, 1 heading 2, anything else body.
     */
    public void setTitleType(int titleType) {
        if (currentEdit != null) {
            applyType(currentEdit, titleType == 0 || titleType == 1 ? titleType : 2);
        }
    }

    public void setContent(List<ArticleBlock> blocks) {
        removeAllViews();
        // Reset before rebuilding so the first text field added below becomes currentEdit.
        currentEdit = null;
        for (ArticleBlock block : blocks) {
            // Type 1 is an image; every other block type is read as text, and its content type
            // indexes TEXT_SIZES_SP.
            if (block.getType() == 1) {
                ArticleBlock.ImageBlock image = block.getImage();
                addImageBlock(getChildCount(), image.getUrl(), null, image.getWidth(), image.getHeight());
            } else {
                ArticleBlock.BlockContent content = block.getContent();
                addTextBlock(getChildCount(), content.getType(), content.getText().trim());
            }
        }
        // A trailing empty body field always follows the content, so there is a place to type
        // after a final image.
        addTextBlock(getChildCount(), 2, "");
    }

    public List<ArticleBlock> getContent() {
        List<ArticleBlock> blocks = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                int type = (Integer) child.getTag();
                // Each non-blank line becomes its own trimmed block with the field's type; a
                // heading 2 field holding "A\n\n B " gives two type 1 blocks, "A" and "B".
                for (String line : ((EditText) child).getText().toString().split("\n")) {
                    if (!line.trim().equals("")) {
                        blocks.add(new ArticleBlock(0, new ArticleBlock.BlockContent(type, line.trim())));
                    }
                }
            } else {
                // Any child that is not an EditText is taken to be an image added by
                // addImageBlock.
                blocks.add(new ArticleBlock(1, (ArticleBlock.ImageBlock) child.getTag(R.id.richEditor)));
            }
        }
        return blocks;
    }

    /**
     * Puts an uploaded image after the field being edited, followed by a new body field.
     */
    public void insertImage(String url, byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // With the current field at index 2, the image goes to index 3 and the new body field to
        // index 4; with no current field, both go at the end.
        int index = currentEdit != null ? indexOfChild(currentEdit) + 1 : getChildCount();
        addImageBlock(index, url, bytes, options.outWidth, options.outHeight);
        // requestFocus makes the new field current through its focus listener.
        addTextBlock(index + 1, 2, "").requestFocus();
    }

    private void addImageBlock(int index, String url, byte[] bytes, int width, int height) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        // keyed tag: Glide keeps its request in the view's plain tag
        imageView.setTag(R.id.richEditor, new ArticleBlock.ImageBlock(url, width, height));
        int margin = DensityUtils.dp2px(getContext(), 8);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, margin);
        addView(imageView, index, params);
        if (bytes != null) {
            Glide.with(getContext()).load(bytes).into(imageView);
        } else {
            Glide.with(getContext()).load(url).into(imageView);
        }
    }

    private EditText addTextBlock(int index, int type, String text) {
        final EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setText(text);
        applyType(editText, type);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentEdit = editText;
                    if (textSizeListener != null) {
                        textSizeListener.onTextSizeChanged(editText.getTextSize());
                    }
                }
            }
        });
        addView(editText, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only a field created while currentEdit is null becomes current here; later fields become
        // current only by gaining focus.
        if (currentEdit == null) {
            currentEdit = editText;
        }
        return editText;
    }

    private void applyType(EditText editText, int type) {
        editText.setTag(type);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZES_SP[type]);
        // Size changes on fields other than the current one are not reported.
        if (editText == currentEdit && textSizeListener != null) {
            textSizeListener.onTextSizeChanged(editText.getTextSize());
        }
    }
}
