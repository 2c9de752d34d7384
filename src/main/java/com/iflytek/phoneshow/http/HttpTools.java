/*
 * Builds a debug string from a URL followed by its name/value pairs, joined the way a query string
 * would be, for logging requests.
 */
package com.iflytek.phoneshow.http;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpTools
{
    /**
    *将参数都拼接到url后面，方便调试
    */
   public static String printlnURL(String url,List<NameValuePair> nameValues)
   {   
      String nUrl = url;
      if(nameValues != null && nameValues.size() != 0 )
      {
         boolean first = true;
         StringBuilder result = new StringBuilder();
         result.append(url).append("?");
         for (NameValuePair item : nameValues) {
            if (first) {
               first = false;
               result.append(item.getName());
               result.append("=");
            }
            else
            {
                result.append("&");
                result.append(item.getName());
                result.append("=");
            }
            result.append(item.getValue());
         }
         
          nUrl = result.toString();
      }
       
      return nUrl;
   }
}
