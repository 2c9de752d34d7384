/*
 * Describes a theme: whether it loops, its type, an audio file, and one info block each for video,
 * a single image and a timed set of images. toJSON writes the object through a fastjson serializer
 * set to emit nulls as default values, then parses that text back into a JSONObject. The type is
 * stored as a ThemeType but set from its int code.
 */
package com.iflytek.phoneshow.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.iflytek.phoneshow.type.ThemeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 主题信息
 *
 */
public class Theme implements BaseDomain
{
    private static final long serialVersionUID = -2593973817290913912L;
    
    /**
     * These serializer features are applied in toJSON: null fields are still written, with false,
     * zero, empty text or an empty list in place of null, and non-string map keys are written as
     * strings.
     */
    private static final SerializerFeature[] CONFIG = new SerializerFeature[] { 
        SerializerFeature.WriteNullBooleanAsFalse,
        SerializerFeature.WriteMapNullValue, 
        SerializerFeature.WriteNonStringKeyAsString,
        SerializerFeature.WriteNullListAsEmpty,
        SerializerFeature.WriteNullNumberAsZero,
        SerializerFeature.WriteNullStringAsEmpty,
    };
    

    private boolean isLoop;
    private ThemeType type;
    private String audioFile;
    
    private ThemeVideoInfo infoVideo;
    private ThemeSingleImageInfo infoSingleImage;
    private ThemeMultiImageInfo infoMultiImage;
    

    public JSONObject toJSON()
    {
        JSONObject jobj = null;
        SerializeWriter writer = new SerializeWriter();
        try
        {
            JSONSerializer serializer = new JSONSerializer(writer);
            for (SerializerFeature feature : CONFIG)
            {
                serializer.config(feature, true);
            }
            // Turned off after the loop so that enum values such as type are not written with
            // their toString() text.
            serializer.config(SerializerFeature.WriteEnumUsingToString, false);
            serializer.write(this);
    
            String text = writer.toString();
            
            jobj = JSON.parseObject(text);
        }
        finally
        {
            // The writer is closed even when serialization or parsing throws; the exception still
            // reaches the caller.
            writer.close();
        }
        return jobj;
    }
    
    /**
     * The getter and setter are named getIsLoop and setIsLoop, so bean-based serialization sees
     * the property as isLoop.
     */
    public boolean getIsLoop()
    {
        return isLoop;
    }

    public void setIsLoop(boolean isLoop)
    {
        this.isLoop = isLoop;
    }
    
    public ThemeType getType()
    {
        return type;
    }

    /**
     * Takes the int code and stores the ThemeType that ThemeType.getByValue maps it to.
     */
    public void setType(int type)
    {
        this.type = ThemeType.getByValue(type);
    }
    
    public String getAudioFile()
    {
        return audioFile;
    }

    public void setAudioFile(String audioFile)
    {
        this.audioFile = audioFile;
    }

    public ThemeVideoInfo getInfoVideo()
    {
        return infoVideo;
    }

    public void setInfoVideo(ThemeVideoInfo infoVideo)
    {
        this.infoVideo = infoVideo;
    }

    public ThemeSingleImageInfo getInfoSingleImage()
    {
        return infoSingleImage;
    }

    public void setInfoSingleImage(ThemeSingleImageInfo infoSingleImage)
    {
        this.infoSingleImage = infoSingleImage;
    }

    public ThemeMultiImageInfo getInfoMultiImage()
    {
        return infoMultiImage;
    }

    public void setInfoMultiImage(ThemeMultiImageInfo infoMultiImage)
    {
        this.infoMultiImage = infoMultiImage;
    }

    static public class ThemeVideoInfo implements BaseDomain
    {
        public String file;
        public boolean isEnableAudio;
    }
    
    static public class ThemeSingleImageInfo implements BaseDomain
    {
        public String file;
    }
    
    /**
     * fileList starts empty rather than null, and interval and animDuration default to 1000;
     * MIN_INTERVAL is a separate constant of 500.
     */
    static public class ThemeMultiImageInfo implements BaseDomain
    {
        public static final int MIN_INTERVAL = 500;
        
        public int interval = 1000;
        public int animDuration = 1000;
        public List<String> fileList = new ArrayList<String>();
    }
}
