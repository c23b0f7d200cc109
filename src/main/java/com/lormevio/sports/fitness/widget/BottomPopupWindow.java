/*
 * Generic bottom sheet that holds its activity through a WeakReference. It offers chained setters
 * for a title, a title color, a text item list and a custom view, each returning this. Items are
 * shown in a ListView through TextItemAdapter; a tap dismisses the sheet and then passes the item
 * text and position to the caller's listener. show() and dismiss() fade the activity window alpha
 * between 1 and 0.7 over 350 ms, and the cancel button dismisses.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class BottomPopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "CustomBottomPopupWindow";

    /**
     * Every later use calls get() and dereferences the result directly. The activity must
     * therefore still be reachable whenever the sheet inflates, shows or animates.
     */
    private WeakReference<Activity> activityRef;

    private LinearLayout container;
    private TextView titleView;
    private View titleDivider;
    private ListView listView;


    public BottomPopupWindow(Activity activity) {
        super(activity);

        this.activityRef = new WeakReference<>(activity);

        // 创建视图
        View contentView = inflateContentView();
        configureWindow(contentView);
        bindViews(contentView);
    }

    private View inflateContentView() {
        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        return inflater.inflate(R.layout.layout_bottom_popupwindow,
                null, false);
    }

    /**
     * Because the sheet has a background drawable and outside touches are enabled, a tap outside
     * closes it. 0xB0000000 is ARGB black at alpha 0xB0.
     */
    private void configureWindow(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.BottomUpStyle);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Only the cancel button gets a listener here. List clicks are wired in setItems.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.bottom_pop_title);
        titleDivider = view.findViewById(R.id.bottom_pop_title_divider);
        container = (LinearLayout) view.findViewById(R.id.bottom_pop_container);
        listView = (ListView) view.findViewById(R.id.bottom_pop_list);
        Button cancelButton = (Button) view.findViewById(R.id.bottom_pop_cancle);

        cancelButton.setOnClickListener(this);
    }

    /**
     * 设置标题
     * @return 返回当前PopWindow
     */
    public BottomPopupWindow setTitle(CharSequence titleString) {
        // A null or empty title changes nothing, so the title and divider keep the visibility the
        // layout gives them.
        if (!TextUtils.isEmpty(titleString)) {
            titleView.setText(titleString);
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BottomPopupWindow setTitleColor(@ColorInt int color) {
        // Zero means "no change", so a fully transparent color cannot be set through this method.
        if (color != 0) {
            titleView.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置菜单项目
     */
    public BottomPopupWindow setItems(@Nullable OnItemSelectListener listener, CharSequence ... actions) {
        // Null or empty varargs return early. Otherwise Arrays.asList wraps the array without
        // copying it.
        if (actions == null || actions.length <= 0) {
            return this;
        }

        return setItems(listener, Arrays.asList(actions));
    }

    /**
     * 设置菜单项目
     */
    public BottomPopupWindow setItems(@Nullable OnItemSelectListener listener, List<CharSequence> items) {
        // Each call with a non-empty list replaces the adapter and the click listener. A null or
        // empty list leaves any earlier items in place.
        if (items != null && items.size() > 0) {
            listView.setVisibility(View.VISIBLE);

            TextItemAdapter adapter = new TextItemAdapter(items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The sheet is dismissed before the listener runs. The listener receives text
                    // from the same list the adapter shows: for example, position 1 of [Edit,
                    // Delete] yields "Delete" and 1.
                    dismiss();

                    if (listener != null) {
                        listener.onItemSelected(items.get(position), position);
                    }
                }
            });
        }
        return this;
    }

    /**
     * 设置自定义的视图
     */
    public BottomPopupWindow setCustomView(View view) {
        // Clears the container first, so only the last custom view stays. A null view is ignored.
        if (view != null) {
            container.removeAllViews();
            container.addView(view);
        }
        return this;
    }

    /**
     * 在底部显示
     */
    public void show() {
        animateAlpha(1f, 0.7f);
        showAtLocation(activityRef.get().getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Starts the fade back to full alpha, then closes at once. The animator finishes on the
     * activity window after the popup is gone.
     */
    @Override
    public void dismiss() {
        animateAlpha(0.7f, 1f);
        super.dismiss();
    }

    /**
     * Each call starts a new 350 ms animator without cancelling an earlier one. Every frame goes
     * through setWindowAlpha.
     */
    private void animateAlpha(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setWindowAlpha(value);
            }
        });
        animator.start();
    }

    /**
     * FLAG_DIM_BEHIND is added for any alpha other than exactly 1.0f and cleared at 1.0f.
     */
    private void setWindowAlpha(float value) {
        Window window = activityRef.get().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = value;
        if (value != 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel id is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.bottom_pop_cancle:
                    dismiss();
                break;
        }
    }

    static class TextItemAdapter extends BaseAdapter {

        private List<CharSequence> items;

        public TextItemAdapter(List<CharSequence> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView shows nothing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items == null ? null : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ItemViewHolder holder;
            // A new row is inflated against the parent without being attached, and its TextView is
            // cached in the tag. Recycled rows reuse that holder instead of calling findViewById
            // again.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_item_bottom_pop, viewGroup, false);
                holder.textView = (TextView) convertView.findViewById(R.id.bottom_pop_item_action);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            CharSequence title = items.get(i);
            holder.textView.setText(title);

            return convertView;
        }

        static class ItemViewHolder {
            TextView textView;

        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(CharSequence title, int index);
    }

}
