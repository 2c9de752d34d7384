/*
 * Draws a row of indicator dots: pointNum of them, evenly spaced and centered, using bitmap 1 for
 * the selected index and bitmap 0 for the rest. Nothing is drawn until setPointBigmap supplies at
 * least two bitmaps. setPointNum also resizes the view with LinearLayout params sized from the dot
 * count.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.DisplayUtil;

public class PointView extends View{

	private Bitmap[] pointBitmaps;
	private int selectIndex=0;
	private int pointNum=5;//默认
	private int spacing;
	private int centerX ;
	
	private int top;
	private Paint paint=new Paint();
	private int screenWidth;

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
         // Screen width in pixels, used only to cap the width set in updateLayout.
         screenWidth = wm.getDefaultDisplay().getWidth();
		top=0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		centerX=getWidth()/2;
		// Example: width 300 and pointNum 5 give spacing 50 and centerX 150, so x = 150 - 50*4/2 =
		// 50 and dots sit at 50, 100, 150, 200, 250; both branches below compute the same value.
		spacing=getWidth()/(pointNum+1);
		if(null==pointBitmaps||pointBitmaps.length<2){
			return;
		}
		int x=0;
		if((pointNum%2)==0){
			x=centerX-spacing*(pointNum-1)/2;
		}else{
			x=centerX-spacing*(pointNum-1)/2;
		}
		top=getHeight()/4;
		for(int i=0;i<pointNum;i++){
			drawPoint(canvas,x+spacing*i,top, paint, i);
		}
	}
	private void drawPoint(Canvas canvas,float x,float y,Paint palette,int index){
		
		if(index==selectIndex){
			 // Shifts left by half the bitmap width so the dot is centered on x.
			 x-=pointBitmaps[1].getWidth()/2;
			canvas.drawBitmap(pointBitmaps[1], x, y,palette);
		}else{
			x-=pointBitmaps[0].getWidth()/2;
			canvas.drawBitmap(pointBitmaps[0], x, y, palette);
		}
	}
	public void setPointBigmap(Bitmap [] bitmap ){
		pointBitmaps=bitmap;
	}
	public void setPointNum(int num){
		pointNum= num;
		updateLayout();
	}
	private void updateLayout(){
		 float scale = DisplayUtil.getDensity(getContext());
		 // 20 dp per dot plus two spare slots; e.g. 5 dots give 140 dp wide and 20 dp high, capped
		 // so width plus 20 does not exceed the screen width.
		 int pointWidht=20;
		 LinearLayout.LayoutParams linearPrama=new LinearLayout.LayoutParams(200, 20);
		 linearPrama.height=DensityUtil.dipToPx(pointWidht,scale);
		 linearPrama.width=DensityUtil.dipToPx((pointNum+2)*pointWidht,scale);
		 if(linearPrama.width+pointWidht>screenWidth){
			 linearPrama.width=screenWidth-pointWidht;
		 }
		 setLayoutParams(linearPrama);
		 
	}
	public int getPointSelect(){
		return selectIndex;
	}
	/**
	 * index from 0 to pointNum-1
	 * @param index
	 */
	public void setPointSelect(int index){
		// No range check; an index outside 0..pointNum-1 leaves every dot unselected.
		selectIndex=index;
		invalidate();
	}
}
