/*
 * An edit field with a back icon as its left compound drawable and a clear icon as its right one,
 * shown only while focused and holding text. The view registers itself as its own focus and text
 * listener, toggling the clear icon on each change and forwarding focus events to a
 * caller-supplied listener. On each touch release it tests the point against hit rectangles,
 * computed on the first release and reused afterwards: a hit on the visible clear icon empties the
 * text, a hit on the back icon calls the back listener. A read-only mode blocks typing, menus and
 * suggestions.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.listener.BackPressedListener;

public class CleanableEditText extends AppCompatEditText implements TextWatcher,
		View.OnFocusChangeListener {

	/**
	 * Pixels added on every side of each icon's hit rectangle.
	 */
	private static final int HIT_SLOP = 10;

	/**
	 * Marks a hit rectangle as not yet computed.
	 */
	private static final int UNSET = -1;

	// The logic is as follows:
	// - get any compound drawables

	private Drawable clearDrawable;

	private Drawable backDrawable;
	// - set these drawables as visible when user is editing, on certain event...
	// - detect action up on that drawable
	// + visible bounds when drawn
	// - clear data

	private int clearLeft = UNSET;

	private int clearRight = UNSET;

	private int clearTop = UNSET;

	private int clearBottom = UNSET;

	private int backLeft = UNSET;

	private int backRight = UNSET;

	private int backTop = UNSET;

	private int backBottom = UNSET;

	private boolean focused;

	private boolean readOnly;

	private BackPressedListener backIconListener;

	private OnFocusChangeListener focusChangeListener;

	public CleanableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcons();
	}

	public CleanableEditText(Context context) {
		this(context, null);
	}

	private void initIcons() {
		final Resources resources = getResources();
		// Index 2 of getCompoundDrawables is the right drawable and index 0 the left one; a
		// drawable already set there takes precedence over the resource default.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = resources.getDrawable(R.drawable.search_delete);
		}
		if (clearDrawable != null) {
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// intrinsic size here.
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		}

		backDrawable = getCompoundDrawables()[0];
		if (backDrawable == null) {
			backDrawable = resources.getDrawable(R.drawable.black_navigation_icon);
		}
		if (backDrawable != null) {
			backDrawable.setBounds(0, 0, backDrawable.getIntrinsicWidth(), backDrawable.getIntrinsicHeight());
		}

		setClearIconVisible(false);

		// super is called because the overridden setOnFocusChangeListener only stores an outside
		// listener instead of registering one.
		super.setOnFocusChangeListener(this);
		super.addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onTouchAt((int) event.getX(), (int) event.getY());
		}
		return super.onTouchEvent(event);
	}

	private void onTouchAt(int x, int y) {
		// Once the clear rectangle exists, the cached rectangles are reused; the back check also
		// needs a listener and computed back bounds.
		if (clearLeft != UNSET) {
			// all calculations done; simply process coordinates
			if (backDrawable != null && backIconListener != null && backLeft != UNSET) {
				onBackIconTap(x, y);
			}
			onClearIconTap(x, y);
		} else {
			//calculate all necessary bounds before processing coordinates
			final int height = getHeight();
			final int width = getWidth();

			if (clearDrawable != null && clearLeft == UNSET) {
				// bounds weren't set yet
				Rect bounds = clearDrawable.getBounds();
				final int boundsHeight = bounds.height();
				final int totalPaddingRight = getTotalPaddingRight();
				final int paddingRight = getPaddingRight();
				final int totalPaddingTop = (height - boundsHeight) / 2;
				// E.g. width 600, total right padding 80, right padding 20, height 100, icon
				// height 40: clear spans x 510 to 590 and y 20 to 80.
				clearLeft = width - totalPaddingRight - HIT_SLOP;
				clearRight = width - paddingRight + HIT_SLOP;
				clearTop = totalPaddingTop - HIT_SLOP;
				clearBottom = totalPaddingTop + boundsHeight + HIT_SLOP;
				onClearIconTap(x, y);
			}
			if (backDrawable != null && backIconListener != null && backLeft == UNSET) {
				Rect bounds = backDrawable.getBounds();
				final int boundsHeight = bounds.height();
				final int totalPaddingLeft = getTotalPaddingLeft();
				final int paddingLeft = getPaddingLeft();
				final int totalPaddingTop = (height - boundsHeight) / 2;
				final int totalPaddingBottom = totalPaddingTop + boundsHeight;
				backLeft = paddingLeft - HIT_SLOP;
				backRight = totalPaddingLeft - paddingLeft + HIT_SLOP;
				backTop = totalPaddingTop - HIT_SLOP;
				backBottom = totalPaddingBottom + HIT_SLOP;
				onBackIconTap(x, y);
			}
		}
	}

	private void onClearIconTap(int x, int y) {
		boolean clearClicked = x >= clearLeft && x <= clearRight;
		clearClicked = clearClicked && (y >= clearTop && y <= clearBottom);
		// The tap counts only while the clear icon is actually shown, i.e. the right compound
		// drawable is set.
		if (clearClicked && getCompoundDrawables()[2] != null) {
			setText("");
		}
	}

	private void onBackIconTap(int x, int y) {
		boolean backClicked = x >= backLeft && x <= backRight;
		backClicked = backClicked && (y >= backTop && y <= backBottom);
		if (backClicked && backIconListener != null) {
			backIconListener.onBackPressed();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Recorded so onTextChanged toggles the icon only while the field has focus.
		focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
		if (focusChangeListener != null) {
			focusChangeListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// The listener is stored, not registered, so onFocusChange keeps its icon logic and then
		// forwards the event.
		this.focusChangeListener = l;
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		// The back drawable is always reapplied as the left drawable and the top and bottom ones
		// are kept, so only the right slot changes.
		setCompoundDrawables(backDrawable, getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (focused) {
			// Typing into an empty field shows the icon; deleting the last character hides it.
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void finalize() throws Throwable {
		clearDrawable = null;
		super.finalize();
	}

	public void setmClearDrawable(Drawable mClearDrawable) {
		this.clearDrawable = mClearDrawable;
		if (mClearDrawable != null) {
			// Bounds are set for drawing, but the new drawable appears only on the next visibility
			// change.
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		invalidate();
	}

	public void setmBackDrawable(Drawable mBackDrawable) {
		this.backDrawable = mBackDrawable;
		if (mBackDrawable != null) {
			mBackDrawable.setBounds(0, 0, mBackDrawable.getIntrinsicWidth(), mBackDrawable.getIntrinsicHeight());
		}
		invalidate();
	}

	public void setmListener(BackPressedListener mListener) {
		this.backIconListener = mListener;
	}

	/**
	 * Text stays visible, but typing, the context menu, menu actions and suggestions are blocked.
	 */
	public void makeReadOnly() {
		this.readOnly = true;
		setKeyListener(null);
		setLongClickable(false);
		setTextIsSelectable(false);
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		if (readOnly) {
			//skip
		} else {
			super.onCreateContextMenu(menu);
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (readOnly) {
			// Returning true reports the action as handled, so the base class never runs it.
			return true;
		}
		return super.onTextContextMenuItem(id);
	}

	@Override
	public boolean isSuggestionsEnabled() {
		if (readOnly) {
			return false;
		}
		return super.isSuggestionsEnabled();
	}

	/**
	 * These helpers each report the inverse of the read-only flag.
	 */
	boolean isEditable() {
		return !readOnly;
	}

	boolean canSelectText() {
		return !readOnly;
	}

	boolean canCopyText() {
		return !readOnly;
	}

	boolean canCutText() {
		return !readOnly;
	}

	boolean canPasteText() {
		return !readOnly;
	}

	boolean canUndoText() {
		return !readOnly;
	}
}
