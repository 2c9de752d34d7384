/*
 * Keeps the splash image list from the server query, saving its XML in SharedPreferences and
 * parsing it again on construction so the list outlives the process. updateResult replaces the
 * in-memory result and stores its XML. The query methods filter its items by isInTime and isValid
 * into SplashImageList wrappers, or into download items for the image files, and
 * deleteTimeoutImages removes the files of items whose isTimeout is true.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.querysplashimages.SplashImagesParser;
import com.iflytek.voicemodel.VoiceModelFileHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏图片管理
 */
public class SplashImageManager
{

    /**
     * 闪屏图片列表
     */
    public static final class SplashImageList
    {
        /**
         * May be null; getItem and getCount check for that, and the path and link getters catch
         * it.
         */
        private List<SplashImageItem> images = null;

        public SplashImageList(List<SplashImageItem> images)
        {
            this.images = images;
        }

        /**
         * 获得指定的图片
         *
         * @param index
         * @return
         */
        public SplashImageItem getItem(int index)
        {
            SplashImageItem res = null;
            do
            {
                // check index value
                if ( images == null || index >= images.size())
                {
                    break;
                }
                res = images.get(index);
            } while (false);

            return res;
        }

        /**
         * 获得指定图片的存放路径
         *
         * @param index
         * @return
         */
        public String getFilePath2(int index)
        {
            String res = null;
            // Any failure here, such as a null list, a bad index or a null item, gives null
            // instead of an exception.
            try
            {
                res = images.get(index).getFilePath();
            }
            catch (Exception e)
            {
                // nothing
            }

            return res;
        }

        public String getLinkUrl(int index)
        {
            String res = null;
            try
            {
                res = images.get(index).mLinkUrl;
            }
            catch (Exception e)
            {
                // nothing
            }

            return res;
        }

        /**
         * 获得闪屏图片数量
         *
         * @return
         */
        public int getCount()
        {
            int res = 0;
            if (images != null)
            {
                res = images.size();
            }

            return res;
        }
    }

    public SplashImageManager(Context context)
    {
        // Restores the last saved result, so queries work before any new result arrives.
        loadCachedResult(context);
    }

    /**
     * Null until a saved copy parses or updateResult supplies a result.
     */
    private QuerySplashImagesResult splashResult;

    private void loadCachedResult(Context context)
    {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences("splash.xml".toString(), 0);
        // null when nothing has been saved yet.
        String xml = prefs.getString("content", null);
        if (xml != null)
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try
                {
                    // The parser reads from a ByteArrayOutputStream, so the saved string is
                    // written into one first; getBytes uses the platform default charset.
                    baos.write(xml.getBytes());
                    SplashImagesParser parser = new SplashImagesParser();
                    // Any parse exception is swallowed, which leaves splashResult null on this
                    // path.
                    QuerySplashImagesResult result = (QuerySplashImagesResult) parser.parse(baos);
                    if (result != null)
                    {
                        // The source text is put back on the result, since getXML is what
                        // updateResult saves.
                        result.setXML(xml);
                        splashResult = result;
                    }
                }
                catch (Exception e)
                {

                }
                finally
                {
                    if (baos != null)
                        baos.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void saveXml(Context context, String xml)
    {
        // A null xml leaves the stored copy as it was.
        if (xml != null)
        {
            SharedPreferences prefs = context.getSharedPreferences("splash.xml".toString(), 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("content", xml);
            editor.commit();
        }
    }

    public void updateResult(Context context, QuerySplashImagesResult queryResult)
    {
        if (queryResult != null)
        {
            // A null result is ignored, so the previous list stays in use.
            splashResult = queryResult;
            saveXml(context, queryResult.getXML());
        }
    }

    /**
     * delete all timeout images
     */
    public final static void deleteTimeoutImages(QuerySplashImagesResult result)
    {

        if (result != null)
        {
            List<SplashImageItem> images = result.getImageList();
            if (images != null)
            {
                int count = images.size();
                SplashImageItem splashImageItem = null;
                for (int i = 0; i < count; i++)
                {
                    splashImageItem = images.get(i);
                    // Only the files of timed-out items are deleted; the items themselves stay in
                    // the result.
                    if (splashImageItem != null && splashImageItem.isTimeout())
                    {
                        String filePath = splashImageItem.getFilePath();
                        if (filePath != null)
                        {
                            VoiceModelFileHelper.deleteFile(filePath);
                        }
                    }
                }
            }
        }
    }

    /**
     * delete all timeout images
     */
    public final void cleanTimeoutImages()
    {
        deleteTimeoutImages(splashResult);
    }

    /**
     * check in time images
     *
     * @return result may be null
     */
    public SplashImageList getInTimeImages()
    {
        SplashImageList result = null;
        do
        {
            // The method returns null, not an empty wrapper, when there is nothing to show.
            if (splashResult == null || splashResult.isEmpty())
            {
                break;
            }

            List<SplashImageItem> images = splashResult.getImageList();
            List<SplashImageItem> temp = new ArrayList<SplashImageItem>();
            int count = images.size();
            SplashImageItem splashImageItem = null;
            for (int i = 0; i < count; i++)
            {
                splashImageItem = images.get(i);
                if (splashImageItem != null && splashImageItem.isInTime())
                {
                    temp.add(splashImageItem);
                }
            }

            // A result in which no item is in time also gives null.
            if (temp.isEmpty())
            {
                break;
            }

            result = new SplashImageList(temp);
        } while (false);
        return result;
    }

    /**
     * get valid files
     *
     * @return result may be null
     */
    public SplashImageList getValidImages()
    {
        SplashImageList result = null;
        do
        {
            if (splashResult == null || splashResult.isEmpty())
                break;
            List<SplashImageItem> imageList = splashResult.getImageList();
            List<SplashImageItem> imageItems = new ArrayList<SplashImageItem>();
            int count = imageList.size();
            SplashImageItem item = null;
            for (int i = 0; i < count; i++)
            {
                item = imageList.get(i);
                // Both isValid and isInTime must hold, whereas getInTimeImages checks only the
                // time.
                if (item != null && item.isValid() && item.isInTime())
                {
                    imageItems.add(item);
                }
            }

            if (imageItems.isEmpty())
                break;
            result = new SplashImageList(imageItems);
        } while (false);

        return result;
    }

    /**
     * 获取当前有效图片的下载项
     *
     */
    public List<MultiFileDownloader.DownloadItem2> getFileItems()
    {
        // Gives null when there is no result, but an empty list when a result exists and none of
        // its items is in time.
        List<MultiFileDownloader.DownloadItem2> result = null;
        if (splashResult != null && !splashResult.isEmpty())
        {
            result = new ArrayList<MultiFileDownloader.DownloadItem2>();
            List<SplashImageItem> imageList;
            imageList = splashResult.getImageList();
            int count = imageList.size();
            for (int i = 0; i < count; i++)
            {
                SplashImageItem item = imageList.get(i);
                if (item != null && item.isInTime())
                {
                    result.add(item.toFileItem());
                }
            }
        }
        return result;
    }
}
