/*
 * Holds a server reply as a status code, a message, a salt and a raw JSON body string, and turns
 * that body into typed values on demand through fastjson. getMapBody reads the body as a JSON
 * object and getListBody reads it as a JSON array; each keeps its first result in a transient
 * cache so later calls skip parsing. The keyed lookups go through the map view, take one entry's
 * text and parse it again. The status checks compare status against fixed codes.
 */
package com.iflytek.phoneshow.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.JsonUtil;
import com.iflytek.common.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseResultJson implements BaseDomain
{
    private static final long serialVersionUID = 1L;
    public int status;
    public String message;
    public String body;
    public String salt;
    
    /**
     * These caches of the parsed body are transient, which keeps them out of Java serialization.
     * They are never reset, so changing body after a getter has run does not change what the
     * getters return.
     */
    private transient Map<String, Object> cacheMap;
    private transient List<Object> cacheList;
    
    /**
     * serialize = false on these getters keeps fastjson from writing them out as properties, and
     * from parsing the body, when this object is itself serialized.
     */
    @JSONField(serialize = false)
    public Map<String, String> getMapBody()
    {
        return getMapBody(String.class);
    }

    @JSONField(serialize = false)
    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getMapBody(Class<T> clazz)
    {
        // A filled cache is returned as is, whatever clazz is passed, so the first call fixes the
        // value type of the map for every later call.
        if (cacheMap != null)
        {
            return (Map<String, T>)cacheMap;
        }
        Map<String, T> map = new HashMap<String, T>();
        try
        {
            // A blank body, or a body that is not a JSON object, throws here; the exception is
            // printed and the empty map is still cached.
            Set<Map.Entry<String, Object>> set =
                    ((JSONObject)JSONObject.parseObject(body)).entrySet();
            Iterator<Map.Entry<String, Object>> iter = set.iterator();
            Map.Entry<String, Object> entry;
            boolean isString = (String.class == clazz);
            
            while (iter.hasNext())
            {
                entry = iter.next();
                if (isString)
                {
                    if (entry.getValue() == null)
                    {
                        map.put(entry.getKey(), null);
                    }
                    else
                    {
                        // For String values each entry is flattened with toString, so a nested
                        // object such as {"a":{"b":1}} yields the text {"b":1} for key a.
                        map.put(entry.getKey(), (T)entry.getValue().toString());
                    }
                }
                else
                {
                    if (entry.getValue() == null)
                    {
                        map.put(entry.getKey(), null);
                    }
                    else
                    {
                        // Other types round-trip each value through its JSON text into clazz; a
                        // failure stops the loop and leaves only the entries read so far.
                        map.put(entry.getKey(),
                                (T)JSON.parseObject(entry.getValue().toString(), clazz));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        cacheMap = (Map<String, Object>)map;
        return map;
    }
    
    @JSONField(serialize = false)
    public List<String> getListBody()
    {
        return getListBody(String.class);
    }
    
    @JSONField(serialize = false)
    public <T> T getBody(Class<T> clazz)
    {
        return JsonUtil.parseObject(body, clazz);
    }
    
    @JSONField(serialize = false)
    public <T> T getBody(String key, Class<T> clazz)
    {
        return JsonUtil.parseObject(getBodyValue(key), clazz);
    }
    
    @JSONField(serialize = false)
    @SuppressWarnings("unchecked")
    public <T> List<T> getListBody(Class<T> clazz)
    {
        if (cacheList != null)
        {
            return (List<T>)cacheList;
        }
        // A blank body returns null without caching, and a parse failure also leaves the cache
        // null, so the next call parses again.
        List<T> list = null;
        if (StringUtils.isBlank(body))
        {
            return list;
        }
        try
        {
            list = JSON.parseArray(body, clazz);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        cacheList = (List<Object>)list;
        return list;
    }
    
    @JSONField(serialize = false)
    public <T> List<T> getListBody(String key, Class<T> clazz)
    {
        List<T> temp = null;
        try
        {
            temp = JSON.parseArray(getBodyValue(key), clazz);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return temp;
    }
    
    @JSONField(serialize = false)
    public String getBodyValue(String name)
    {
        Map<String, String> map = getMapBody();
        if (map == null)
        {
            return null;
        }
        // Returns null both for a missing key and for a key whose JSON value is null.
        if (map.containsKey(name))
        {
            return map.get(name);
        }
        return null;
    }

    public boolean isSuccess()
    {
        return status == 200;
    }
    
    public boolean isNotData()
    {
        return status == 404;
    }

    public boolean isFilterResult()
    {
        boolean isFilterResult = false;
        switch (status)
        {
            case -1000:
                isFilterResult = true;
                break;
            default:
                break;
        }
        return isFilterResult;
    }
}
