/*
 * Integer clamping, bounded random numbers from one shared generator, and formatting of count
 * strings into 万 or 亿 units.
 */
package com.iflytek.common.util;

import java.math.BigDecimal;
import java.util.Random;

public class NumberUtil {
	public static Random random = new Random(System.nanoTime());

	/**
	 * 将data值限定在（min，max）之间
	 * 
	 * @param data
	 * @param min
	 * @param max
	 * @return 返回min,max之间的值
	 */
	public static int clamp(int data, int min, int max) {
		// For example clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; if min exceeds max,
		// the result is always max.
		return Math.min(Math.max(min, data), max);
	}
	
	/**
	 * 返回min到max之间（包含min和max）的随机数
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static final int randomInt(int min, int max) {
		// Both ends are inclusive, so the span is max - min + 1; max must not be less than min,
		// because nextInt needs a positive bound.
		int d = max - min + 1;
		return random.nextInt(d) + min;
	}
	/**
	 * 次数格式化
	 * @param count
	 */
	public static final String formatCount(String count) {
			  
			if(count!=null && count.length()>=5){  
			    if(count.length()>=5 && count.length() <9){   
			       try {   
			    	   // Five to eight digits are shown in units of ten thousand, rounded half up
			    	   // to one decimal, e.g. "12345" gives "1.2万次"; "99999999" rounds to 10000.0
			    	   // and is shown as "1.0亿次".
			    	   double temp = ((double)(Long.valueOf(count)/10000d));
			    	   double tempd = new BigDecimal(temp).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();  
			    	        if(tempd==10000.0d){
			    	        	count="1.0亿次";
			    	        }   
			    	        else
			    	        count = tempd+"万次";  
			       } catch (Exception e) {  
			       }    
			      }  
			    else{   
			       try {   
			   // Nine or more digits use units of one hundred million, e.g. "123456789" gives
			   // "1.2亿次"; non-numeric input and strings under five characters come back unchanged.
			   double temp = ((double)(Long.valueOf(count)/100000000d));
			   count = new BigDecimal(temp).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()+"亿次";  
			  } catch (Exception e) {   
			       }  
			    }  
			   }  
			  return count;  
			}  

}
