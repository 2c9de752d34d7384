/*
 * Positions every child of a relative layout at a random spot that keeps clear of the rows already
 * placed, using each child's current width and height from an earlier layout pass. The first draw
 * with children calls layoutChildren. It hides the children, packs them into rows by width, asks
 * the listener whether to retry or reports failure, splits and merges rows, and shuffles them. It
 * then places each child by margins, using the Slot records of earlier rows and findFit. A message
 * to the handler shows the children again. needLayout stays true until a pass succeeds, and
 * setNeedLayout asks for a new pass.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 随机混排布局控件
 */
public class RandomLayout extends RelativeLayout {

	/**
	 * 布局回调接口
	 */
	public interface LayoutListener
	{
		/**
		 * 重排(由于数量较少的原因，界面布局不好，需要重新排一下)
		 */
		boolean onRetryLayout(RandomLayout layout, int addChildCount);
		
		/**
		 * 排序失败
		 */
		void onLayoutFailed(RandomLayout layout);
	}
	
	/**
	 * 水平间距
	 */
	private int horizontalGap = 5;
	/**
	 * 垂直间距
	 */
	private int verticalGap = 2;
	
	/**
	 * 上边距
	 */
	private int topPadding = 5;
	/**
	 * 下边距
	 */
	private int bottomPadding = 5;
	/**
	 * 左边距
	 */
	private int leftPadding = 5;
	/**
	 * 右边距
	 */
	private int rightPadding = 5;
	
	public RandomLayout(Context context)
	{

		super(context);
	}

	public RandomLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RandomLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Occupied area of a placed child; right and bottom already include the trailing horizontal
	 * and vertical gap.
	 */
	private class Slot
	{
		public int left;
		
		public int right;
		
		public int top;
		
		public int bottom;
		
		public Slot(int left, int right, int top, int bottom)
		{
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}
	}
	
	/**
	 * Result of findFit: rows counts consecutive placed rows, scanned upward from the last, with
	 * no slot overlapping the candidate span; space is the smallest distance from the row top to a
	 * blocking slot's bottom, negative when that slot reaches below the top.
	 */
	private class Fit
	{
		public int rows;
		
		public int space;
		
		public Fit()
		{
			rows = 0;
			space = 0;
		}
		
		public Fit(int rows, int space)
		{
			this.rows = rows;
			this.space = space;
		}
	}
	
	/**
	 * Stops at the first row, counting upward, that has a slot overlapping [left, right]; the
	 * bottoms in that row set minSpace. If every row is clear, minSpace stays equal to top, so the
	 * caller's base offset becomes zero. With no rows yet it returns zero rows, so the caller's
	 * loop runs all ten tries.
	 */
	private Fit findFit(ArrayList<ArrayList<Slot>> slots, int left, int right, int top)
	{
		if (!slots.isEmpty())
		{
			int minSpace = top;
			int fit = 0;
			for (int i = slots.size() - 1; i >= 0; --i)
			{
				boolean outside = true;
				for (int j = 0; j < slots.get(i).size(); ++j)
				{
					if (!isOutside(slots.get(i).get(j).left, slots.get(i).get(j).right, left, right))
					{
						outside = false;
						int space = top - slots.get(i).get(j).bottom;
						if (minSpace > space)
						{
							minSpace = space;
						}
					}
				}
				if (outside)
				{
					++fit;
				}
				else
				{
					break;
				}
			}
			return new Fit(fit, minSpace);
		}
		return new Fit();
	}
	
	/**
	 * Sums child widths per row in row order, without any gaps.
	 */
	private List<Integer> getRowWidths(List<? extends List<? extends View> > rows)
	{
		List<Integer> widths = new ArrayList<Integer>();
		for (List<? extends View> row : rows)
		{
			int width = 0;
			for (View v : row)
			{
				width += v.getWidth(); 
			}
			widths.add(width);
		}
		return widths;
	}
	
	/**
	 * Touching ends count as overlap: spans 10..20 and 20..30 are not outside each other.
	 */
	private boolean isOutside(int left, int right, int left2, int right2)
	{
		return right2 < left || left2 > right;
	}
	
	private boolean needLayout = true;
	
	/**
	 * Bound to the looper of the thread that creates the view; message 1 makes every child visible
	 * once layoutChildren has set their margins.
	 */
	private Handler handler = new Handler(){

		/*
		 * (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1:
				for (int i = 0; i < getChildCount(); ++i)
				{
					getChildAt(i).setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// On failure needLayout stays true, so the next draw tries again; returning early also
		// skips drawing this frame.
		if (needLayout && getChildCount() > 0)
		{
			if (!layoutChildren())
			{
				return;
			}
			needLayout = false;
		}
		
		super.onDraw(canvas);
	}
	
	private LayoutListener listener;
	
	private boolean layoutChildren()
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			// Hidden so they are not seen at their old positions while the margins change.
			getChildAt(i).setVisibility(View.INVISIBLE);
		}
		
		// Rows may fill 80% of the width and 65% of the height, and the paddings and gaps are
		// overwritten from the view size on every pass.
		final int maxWidth = getWidth() * 80 / 100;
		final int maxHeight = getHeight() * 65 / 100;
		topPadding = 0;
		bottomPadding = getHeight() * 12 / 100;
		leftPadding = 0;
		rightPadding = 0;
		horizontalGap = getWidth() * 5 / 100;
		verticalGap = getHeight() * 2 / 100;
		Random ran = new Random();
		ArrayList<ArrayList<View>> rows = new ArrayList<ArrayList<View>>();
		View[] views = new View[getChildCount()];
		for (int i = 0; i < getChildCount(); ++i)
		{
			views[i] = getChildAt(i);
		}
						
		// Widest first, so the greedy packing below fills rows with large views before small ones.
		Arrays.sort(views,new Comparator() { 
			public int compare(Object o1, Object o2) { 
				View p1 = (View) o1; 
				View p2 = (View) o2; 
				return compareWidth(p1, p2); 
			} 
				
			public int compareWidth(View p1, View p2) { 
				return p1.getWidth() < p2.getWidth() ? 1 : 
					(p1.getWidth() > p2.getWidth() ? -1 : 0); 
			} 
		});
		
		List<View> list = Arrays.asList(views);
		
		List<View> listTemp = new LinkedList<View>(list);
		int rowHeight = 0;
		// Each pass builds one row by scanning all remaining views and taking any that keep the
		// row within maxWidth; the first view always goes in, even if wider. With maxWidth 400 and
		// widths 300, 200, 150, 90 the rows are 300+90 and 200+150. rowHeight is the tallest child
		// overall, not per row.
		while (listTemp.size() != 0)
		{
			int width = 0;
			ArrayList<View> row = new ArrayList<View>();
			for (int i = 0; i < listTemp.size(); )
			{
				if (rowHeight < listTemp.get(i).getHeight())
				{
					rowHeight = listTemp.get(i).getHeight();
				}
				int tempWidth = width + listTemp.get(i).getWidth(); 
				if (tempWidth <= maxWidth || row.isEmpty())
				{
					width = tempWidth;
					row.add(listTemp.get(i));
					listTemp.remove(i);
				}
				else
				{
					++i;
				}
			}
			rows.add(row);
		}
		
		final int percent = 1;
		// When the rows fill less than half the usable height, the listener is told how many
		// children to add. With maxHeight 650, rowHeight 50, 2 rows and 6 children, 225 free
		// pixels hold 4 rows, so 6*4/2 = 12. With less than one free row it asks for 2. A true
		// reply abandons this pass.
		if (rows.size() * rowHeight < maxHeight * percent / 2 && listener != null)
		{
			int changePercent = 2;
			int height = maxHeight * percent / 2 - rows.size() * rowHeight;
			int temp = height / rowHeight;
			if (temp >= 1)
			{
				changePercent = getChildCount() * temp / rows.size();
			}
			if (listener.onRetryLayout(this, changePercent))
			{
				return false;
			}
		}
		
		// With maxHeight 650 and rowHeight 50, up to 14 rows are allowed; 15 rows report failure.
		int maxRow = maxHeight / rowHeight;
		if (rows.size() > maxRow + 1)
		{
			if (listener != null)
			{
				listener.onLayoutFailed(this);
			}
			return false;
		}
		
		// 拆行
		while (rows.size() * rowHeight < maxHeight)
		{
			// Takes the fullest row, the last one on ties, and moves between 1 and half of its
			// views, picked at random, into a new row. This repeats until the rows fill maxHeight
			// or every row holds one view.
			int rowPos = 0;
			int maxRowSize = 0;
			for (int i = 0; i < rows.size(); ++i)
			{
				if (maxRowSize <= rows.get(i).size())
				{
					maxRowSize = rows.get(i).size();
					rowPos = i;
				}
			}
			if (maxRowSize < 2)
			{
				break;
			}
			ArrayList<View> row = new ArrayList<View>();
			int count = ran.nextInt(maxRowSize / 2) + 1;
			for (int i = 0; i < count; ++i)
			{
				int pos = ran.nextInt(rows.get(rowPos).size());
				row.add(rows.get(rowPos).get(pos));
				rows.get(rowPos).remove(pos);
			}
			rows.add(row);
		}
		
		// 合并
		for (int i = 0; i < getChildCount(); ++i)
		{
			// Widths are recomputed each pass because the previous pass may have moved a view.
			List<Integer> widths = getRowWidths(rows);
			int minWidth = Integer.MAX_VALUE;
			int minRow = 0;
			for (int j = 0; j < widths.size(); ++j)
			{
				if (minWidth > widths.get(j))
				{
					minWidth = widths.get(j);
					minRow = j;
				}
			}
			// Up to three random rows are tried. A view moves only from a row that keeps at least
			// one view, and only if the narrowest row stays under maxWidth.
			for (int j = 0; j < 3; ++j)
			{
				int rowPos = ran.nextInt(widths.size());
				if (rows.get(rowPos).size() < 2 || widths.get(minRow) + rows.get(rowPos).get(rows.get(rowPos).size() - 1).getWidth() >= maxWidth)
				{
					continue;
				}
				((ArrayList<View>)rows.get(minRow)).add(rows.get(rowPos).get(rows.get(rowPos).size() - 1));
				rows.get(rowPos).remove(rows.get(rowPos).size() - 1);
				break;
			}
		}
		
		for (int i = 0; i < rows.size(); ++i)
		{
			// Random pair swaps shuffle the views within each row; the next loop shuffles the row
			// order the same way.
			for (int j = 0; j < rows.get(i).size(); ++j)
			{
				int p1, p2;
				p1 = ran.nextInt(rows.get(i).size());
				p2 = ran.nextInt(rows.get(i).size());
				View temp = rows.get(i).get(p1);
				rows.get(i).set(p1, rows.get(i).get(p2));
				rows.get(i).set(p2, temp);
			}
		}
		
		for (int i = 0; i < rows.size(); ++i)
		{
			int p1, p2;
			p1 = ran.nextInt(rows.size());
			p2 = ran.nextInt(rows.size());
			ArrayList<View> temp = rows.get(p1); 
			rows.set(p1, rows.get(p2));
			rows.set(p2, temp);
		}
		
		List<Integer> widths = getRowWidths(rows);
		
		ArrayList<ArrayList<Slot>> slots = new ArrayList<ArrayList<Slot>>(); 
		
		int rowSpace;
		
		int top = topPadding;
		// Each row gets an equal share of the height above bottomPadding; height 1000 with 4 rows
		// gives (1000-120)/4 = 220.
		int rowTotal = (getHeight() - topPadding - bottomPadding) / rows.size();

		// 缩小垂直间距直到行高能容纳最高的控件
		do
		{
			// The gap shrinks by one until rowSpace exceeds rowHeight; with 220, gap 20 and
			// rowHeight 50, rowSpace is 180 at once.
			rowSpace = rowTotal - verticalGap * 2;
			if (rowSpace - rowHeight > 0)
			{
				break;
			}
			--verticalGap;
		}while(rowSpace - rowHeight <= 0);

		for (int r = 0; r < rows.size(); top += rowSpace + verticalGap * 2, ++r)
		{
			ArrayList<View> row = rows.get(r); 
			
			int space;
			int left = leftPadding;
			int gap = horizontalGap;
			
			do
			{
				// Free width per view after both gaps, shrinking the gap until positive: width
				// 800, row width 500, 3 views and gap 40 give 300/3-80 = 20.
				space = (getWidth() - leftPadding - rightPadding - widths.get(r)) / row.size() - gap * 2;
				if (space > 0)
				{
					break;
				}
				--gap;
			}while(space <= 0);
			
			ArrayList<Slot> rowSlots = new ArrayList<Slot>();
			for (View v : row)
			{
				int count = 0;
				Fit fit = new Fit();
				int l = 0;
				// Up to ten random x positions are tried until at least the row above is clear of
				// the view's span; otherwise the last try is kept.
				while(count < 10 && fit.rows == 0)
				{
					l = ran.nextInt(space);
					// Values in the lower half move right by a third of space on a coin flip,
					// which thins out the left edge.
					l = l < space / 2 && ran.nextBoolean() ? (space / 3 + l) : l; 
					
					l = l + left + gap;
					
					fit = findFit(slots, l, l + v.getWidth() + gap, top);
					++count;
				}
				
				
				// The base is the bottom of the nearest blocking slot above, or the layout top
				// when no placed row overlaps. The random drop shrinks as more rows above are
				// clear, and Math.max keeps nextInt's bound positive once fit.rows reaches 5.
				int top2 = (top - fit.space) + ran.nextInt(Math.max(1, (rowSpace + fit.space - rowHeight) * (5 - fit.rows) / 5)) + verticalGap;
				// The more clear rows above, the larger this fixed shift down.
				top2 += (rowSpace + fit.space - rowHeight) * fit.rows / 10;
				
				// This cast needs children carrying RelativeLayout.LayoutParams; the margins from
				// the parent's top-left set the final position.
				LayoutParams params = (LayoutParams) v.getLayoutParams();
				params.alignWithParent = true;
				params.topMargin = top2;
				params.leftMargin = l;
				v.setLayoutParams(params);
				
				int right = (l + v.getWidth() + gap);
				int bottom = top2 + v.getHeight() + verticalGap;
				rowSlots.add(new Slot(l, right, top2, bottom));

				// The next view's random x starts after this view and its gap, so views in a row
				// keep their left-to-right order.
				left = l + v.getWidth() + gap;
			}
			slots.add(rowSlots);
		}
		
		handler.sendEmptyMessage(1);
		
		return true;
	}

	public void setListener(LayoutListener listener)
	{
		this.listener = listener;
	}
	
	public void setNeedLayout(boolean b)
	{
		needLayout = b;
		invalidate();
	}
}
