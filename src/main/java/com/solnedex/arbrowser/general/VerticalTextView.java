/*
 * Draws TextView text turned by 90 degrees. It swaps the measured sides and rotates the canvas
 * before drawing the text layout.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A TextView turned 90 degrees for the landscape labels, popups and audio dialog: measured with
 * width and height swapped, and drawn top down (true) or bottom up (false).
 */
class VerticalTextView extends TextView {

	private final boolean topDown;

	public VerticalTextView(Context context, boolean topDown) {
		super(context);
		this.topDown = topDown;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured with the specs swapped, then the result is swapped back: text laid out 200 wide
		// and 40 high makes a view 40 wide and 200 high.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		// Colour and drawable state are set by hand because the layout is drawn directly, outside
		// TextView's own drawing.
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();

		canvas.save();
		// Top down moves to the right edge and turns clockwise, so the text's top runs along the
		// right side. Bottom up moves to the bottom and turns counter-clockwise, so the text reads
		// upward.
		if (topDown) {
			canvas.translate(getWidth(), 0);
			canvas.rotate(90);
		} else {
			canvas.translate(0, getHeight());
			canvas.rotate(-90);
		}
		// Padding is applied after the turn, in the text's own coordinates.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
