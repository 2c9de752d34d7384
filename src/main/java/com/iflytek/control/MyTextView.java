/*
 * Draws the view's text itself with an anti-aliased serif paint and fits it into at most two
 * lines. Each draw rebuilds the lines field through wrapText, which keeps the text whole when it
 * fits the view width minus 10 pixels and otherwise splits it by per-character width in
 * splitLines. A single line is drawn at the top left. With two or more lines, the first line is
 * drawn, then the second, which gets an ellipsis when it overflows or when more lines follow.
 * After the first draw, the view height is set to the last baseline plus 4 and a redraw is
 * requested.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextView extends TextView {
	// 画笔
	private Paint paint;
	/**
	 * Captured once in initPaint, so later changes to the text size or color are not picked up
	 * unless initPaint runs again.
	 */
	private float textSize;
	private String text;
	// 每行的文本内容
	private String[] lines;
	// 坐标
	private float textY;
	/**
	 * Makes the height adjustment at the end of onDraw run only once per instance, so the
	 * invalidate it issues does not loop.
	 */
	private boolean firstDraw=true;
	private List<String> lineList;

	public MyTextView(Context context) {
		super(context);
		initPaint();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	/**
	 * 初始化画笔
	 */
	public void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getCurrentTextColor());
		textSize = this.getTextSize();
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.SERIF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 10-pixel margin applies only to the single-line fit test; splitLines measures
		// against the full getWidth().
		float width = getWidth() - 10;

		Paint.FontMetrics fm = paint.getFontMetrics();
		// The first baseline is one full line height below the top; e.g. ascent -20 and descent 5
		// give 25.
		textY = fm.descent - fm.ascent;
		text = getText().toString();
		// The result is read from the lines field, not from the return value.
		wrapText(text, paint, width);

		int lineCount = lines.length;

		if (lineCount <= 1) {
			// 没有换行
			float startPostion = (this.getHeight() - getTextHeight(paint)) / 2;

			if (startPostion < 0) {
				startPostion = 0;
			}

			System.out.println("只有一行：" + startPostion);
			// In the single-line case the computed startPostion is only logged; the text is drawn
			// at x 0.
			canvas.drawText(lines[0], 0, textY, paint);
			System.out.println("text:" + lines[0]);
		} else if (lineCount > 2) {
			// 大于2行
			float startPostion = (this.getHeight() - getTextHeight(paint) * 2 - 9) / 2;

			if (startPostion < 0) {
				startPostion = 0;
			}

			System.out.println("超过两行：" + startPostion);

			canvas.drawText(lines[0], startPostion, textY, paint);
			// Moves the baseline down one line height plus the same 9-pixel gap.
			textY += (fm.descent - fm.ascent) + 9;
			String text = ellipsize(lines[1]);
			canvas.drawText(text, startPostion, textY, paint);
		} else {
			// 两行
			int textWidth = this.getWidth() - getTextWidth(paint, lines[1]);

			float startPostion = (this.getHeight() - getTextHeight(paint) * 2 - 9) / 2;

			if (startPostion < 0) {
				startPostion = 0;
			}

			System.out.println("只有两行：" + startPostion);

			canvas.drawText(lines[0], startPostion, textY, paint);
			textY += (fm.descent - fm.ascent) + 9;
			if (textWidth >= 0) {
				canvas.drawText(lines[1], startPostion, textY, paint);
			} else {
				canvas.drawText(ellipsize(lines[1]), startPostion, textY, paint);
			}
		}
		if(firstDraw){
			// The height ends up as the last baseline plus 4; e.g. a line height of 25 gives 25 +
			// 25 + 9 = 59, so two lines set the height to 63.
			setHeight((int)textY+4);
			invalidate();
			firstDraw=false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 对text进行拆分，实现换行
	 */
	private String[] wrapText(String text, Paint paint, float width) {
		lines = null;
		float textWidth = paint.measureText(text);
		System.out.println("width:" + width + "textWith:" + textWidth);
		if (textWidth <= width) {
			System.out.println("单行的text:" + text);
			lines = new String[] { text };
			return lines;
		}

		// splitLines reads getText() again rather than using the text parameter.
		lineList = this.splitLines();
		lines = new String[lineList.size()];
		for (int i = 0; i < lineList.size(); i++) {
			lines[i] = lineList.get(i);
		}
		return lines;
	}

	float charWidth = 0F;
	float lineWidth = 0F;

	private List<String> splitLines() {
		lineList = new ArrayList<String>();
		lineList.clear();
		text = getText().toString();

		if (text == null)
			return null;

		if (text != null) {
			// The \s* alternative matches every whitespace run, so spaces are removed as well as
			// line breaks and the text is joined before it is split by width.
			String regEx = "\\s*|\t|\r|\n";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(text);
			text = m.replaceAll(""); // 过滤回车符和换行符

		}

		int starti = 0;
		int length = text.length();
		char[] charArray = text.toCharArray();
		System.out.println("charArray:" + new String(charArray));
		int i = 0;
		for (i = 0; i < charArray.length; i++) {

			if (charArray[i] == '\n') {
				String str = text.substring(starti, Math.min(length, i));

				lineWidth = 0;
				// 换行
				lineList.add(str);
				starti = i;
				continue;
			}

			// Width of the single character at i, compared against the room left on the current
			// line.
			charWidth = paint.measureText(charArray, i, 1);
			// Break before char i when it no longer fits; e.g. width 100, lineWidth 95, charWidth
			// 10 leaves 5 < 10, so the line ends at i-1 and char i starts the next line.
			if ((this.getWidth() - lineWidth) < charWidth) {
				String str = text.substring(starti, Math.min(length, i));
				// 换行
				lineWidth = 0;
				lineList.add(str);
				// 新的重新开始
				starti = i;
				// If the break falls on the last character, that character is added on its own as
				// the final line.
				if (i == (charArray.length - 1)) {
					lineList.add(text.substring(starti));
				}
			} else if ((i == (charArray.length - 1)) && (lineWidth < getWidth())) {
				String tempTExt = text.substring(starti, Math.max(length, i));
				lineWidth = 0;
				lineList.add(text.substring(starti, Math.max(length, i)));
				System.out.println("tempTExt:" + tempTExt);
				starti = i;
			}

			// Added after the checks, so after a break char i counts toward the new line's width.
			lineWidth += charWidth;
		}

		return lineList;
	}

	/**
	 * 获取默认文字高度
	 */
	private int getTextHeight(Paint pain) {
		Rect rect = new Rect();
		// Uses the tight bounds of one fixed CJK glyph as the reference text height.
		pain.getTextBounds("验", 0, 1, rect);
		System.out.println("字符宽度：" + (rect.bottom - rect.top));
		return rect.bottom - rect.top;
	}

	/**
	 * 获取字符串宽度
	 */
	private int getTextWidth(Paint paint, String str) {
		Rect rect = new Rect();
		if (StringUtils.isEmpty(str)) {
			return 0;
		}

		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.right - rect.left;
	}

	/**
	 * Drops characters from the end until the dropped ones are at least as wide as the ellipsis,
	 * then appends the ellipsis. Returns "" for empty input or when no such tail exists.
	 */
	private String ellipsize(String text) {
		if (StringUtils.isEmpty(text)) {
			return "";
		}
		
		// Example: if the ellipsis is 12 px and each character is 8 px, a tail of one (8) is too
		// narrow and a tail of two (16) suffices, so the last two characters are dropped.
		float w = paint.measureText("\u2026");
		int byteCount = text.length();
		for (int index = 0; index < byteCount; index++) {
			float cw = paint.measureText(text.substring(byteCount - 1 - index, byteCount));
			if (cw >= w) {
				return String.format("%s\u2026", text.substring(0, byteCount - 1 - index));
			}
		}
		return "";
	}

	
}
