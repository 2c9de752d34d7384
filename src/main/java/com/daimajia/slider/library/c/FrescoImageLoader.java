/*
 * Binds images to SimpleDraweeView instances through Fresco. init configures the pipeline and
 * keeps the context. Each display method turns its source (url, resource id, file or path) into a
 * Uri. It skips the load when the view's ic__uri tag already holds that Uri; otherwise it sets the
 * image or a new controller and records the Uri in the tag. That tag is the state shared between
 * calls on one view. The cache helpers look up Fresco's main disk cache by key and total the size
 * of the image_cache directory.
 */
package com.daimajia.slider.library.c;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.iflytek.phresanduser.R2;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FrescoImageLoader {

    /**
     * Set by init(Context). getCacheSize() and the resource-id loader read it, so init(Context) must run first.
     */
    static Context appContext;

    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Shared listener. Failures and intermediate images are ignored.
     */
    public static ControllerListener controllerListener = new BaseControllerListener(){

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // The Object argument is cast to ImageInfo; any other type would throw
            // ClassCastException here.
            onFinalImage(id, (ImageInfo) imageInfo, animatable);
        }

        @Override
        public void onFailure(String id, Throwable cause) {

        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            onIntermediateImage(id, (ImageInfo) imageInfo);
        }

        /**
         * Called with the final image; reads its quality info.
         * @param id
         * @param info
         * @param anim
         */
        public void onFinalImage(String id, ImageInfo info, Animatable anim) {
            if(info != null) {
                info.getQualityInfo();
             }
        }

        public void onIntermediateImage(String id, ImageInfo imageInfo) {

        }
    };

    /**
     * Must run before any other method here, since it initializes Fresco and stores the context.
     */
    public static void init(Context context) {
        appContext = context;
        // Downsampling lets decodes shrink toward the ResizeOptions that displaySizedImage sets,
        // instead of only resizing after a full decode.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true) //resize and crop earlier
                .setNetworkFetcher(new HttpUrlConnectionNetworkFetcher())  //use UrlConnection
                .build();
        // Every later Fresco call in this class, and every SimpleDraweeView, depends on this
        // initialization having run.
        Fresco.initialize(context, config);
    }

    public static void displayImage(SimpleDraweeView image, String url) {
        // Passes a null caller context.
        displayImage(image, url, null);
    }

    public static final String getSizedUrl(String url, int reqWidth, int reqHeight) {
        StringBuilder b = new StringBuilder(url);
        b.append("?").append("w").append("=").append(reqWidth).append("&").append("h").append("=").append(reqHeight);
        return b.toString();
    }

    /**
     * Unsupported or blank urls are ignored without clearing the view. The request url carries the
     * size query, so its cache entry differs from the plain url's.
     */
    public static void displaySizedImage(SimpleDraweeView image, String urlStr, Postprocessor postprocessor, int reqWidth, int reqHeight) {
        if (image == null)  return;
        if(!UrlChecker.isSupportedUrl(urlStr)) return;

        // Compares the tag with the plain url, as displayImage stores it; this method never writes
        // the tag itself.
        Uri uri = (Uri)image.getTag(R2.Id.ic__uri);
        if(urlStr!=null && uri!=null && urlStr.equals(uri.toString())) {
            return;
        }
        // The source is the sized url, so the request carries w and h as query parameters, and
        // ResizeOptions bounds the decoded bitmap to the same size.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(getSizedUrl(urlStr, reqWidth, reqHeight)))
                .setPostprocessor(postprocessor)
                .setResizeOptions(new ResizeOptions(reqWidth, reqHeight))
                .build();
        // Passing the old controller lets Fresco reuse it instead of building a new one.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(request)

                .setOldController(image.getController())
                .build();

        image.setController(controller);


    }

    /**
     * The tag holds the last URI set, so binding the same url again does nothing. An unsupported
     * or blank url clears both image and tag.
     */
    public static void displayImage(SimpleDraweeView image, String urlStr, Object controllerListener) {
        if (image == null)  return;
        if(UrlChecker.isSupportedUrl(urlStr)) {
            Uri uri = (Uri)image.getTag(R2.Id.ic__uri);
            if(urlStr!=null && uri!=null && urlStr.equals(uri.toString())) {
                return;
            }
            uri = Uri.parse(urlStr);
            // The third argument goes to Fresco as the request's caller context, not as a
            // listener.
            image.setImageURI(uri, controllerListener);
            // Written after the load, so a second call with the same url returns early at the
            // check above.
            image.setTag(R2.Id.ic__uri, uri);
        } else {
            // Clearing the tag as well lets a later call with the old url load it again.
            image.setImageURI((Uri) null);
            image.setTag(R2.Id.ic__uri, null);
        }
    }

    /**
     * Loads a drawable resource into the view.
     * @param image the image wrapper that the actual image will be displayed on
     * @param resId the android drawable resource id
     */
    public static void displayResource(SimpleDraweeView image, int resId) {
        if (image == null)  return;

        // Ids of 0 or less count as no image.
        if (resId <= 0){
            image.setImageURI((Uri) null);
            image.setTag(R2.Id.ic__uri, null);
            return;
        }

        Uri uri = Uri.parse("res://" + appContext.getPackageName() + "/" + resId);
        Uri oldUri = (Uri)image.getTag(R2.Id.ic__uri);
        if (oldUri != null && uri != null && uri.toString().equals(oldUri.toString())) {
            return;
        }
        // setImageURI builds and sets a new controller for this uri; the tag check above avoids
        // rebuilding it for the same id.
        image.setImageURI(uri);
        image.setTag(R2.Id.ic__uri, uri);
    }

    public static void displayAnimatedFile(SimpleDraweeView image, File file) {
        if (image == null)  return;

        // A missing file clears the image, as an empty url does elsewhere.
        if (file == null || !file.exists()){
            image.setImageURI((Uri) null);
            image.setTag(R2.Id.ic__uri, null);
            return;
        }

        Uri uri = Uri.parse("file://"+file.getAbsolutePath());
        Uri oldUri = (Uri)image.getTag(R2.Id.ic__uri);
        if (oldUri != null && uri != null && uri.toString().equals(oldUri.toString())) {
            return;
        }
        // Animated images start playing on their own.
        image.setController(Fresco
                .newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(image.getController())
                .setAutoPlayAnimations(true)
                .build());
        image.setTag(R2.Id.ic__uri, uri);
    }

    /**
     * Only blankness is checked here; any non-empty string is parsed and loaded.
     */
    public static void displayAnimatedUrl(SimpleDraweeView image, String urlStr) {
        if (image == null)  return;
        if(TextUtils.isEmpty(urlStr)) {
            image.setImageURI((Uri) null);
            image.setTag(R2.Id.ic__uri, null);
            return;
        }
        Uri uri = Uri.parse(urlStr);
        Uri oldUri = (Uri)image.getTag(R2.Id.ic__uri);
        // Returning early leaves the current controller in place, so rebinding an unchanged url
        // keeps the running animation.
        if (oldUri != null && uri != null && uri.toString().equals(oldUri.toString())) {
            return;
        }
        image.setController(Fresco
                .newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(image.getController())
                .setAutoPlayAnimations(true)
                .build());
        image.setTag(R2.Id.ic__uri, uri);
    }

    public static void displayFilePath(SimpleDraweeView image, String path) {
        Uri uri = Uri.parse("file://" + path);
        Uri oldUri = (Uri) image.getTag(R2.Id.ic__uri);
        if (oldUri != null && uri != null && uri.toString().equals(oldUri.toString())) {
            return;
        }
        image.setImageURI(uri);
        image.setTag(R2.Id.ic__uri, uri);
    }

    /**
     * 自适应显示本地图片和网络图片
     *
     * @param image 显示图片的SimpleDraweeView
     * @param path  图片路径
     */
    public static void displayUrlOrFilePath(SimpleDraweeView image, String path) {
        // A null path leaves the view unchanged rather than clearing it, unlike the blank-url
        // handling in displayImage.
        if (null == path) return;
        // The scheme test ignores case. Anything not http or https is treated as a file path.
        String value = path.toLowerCase();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            displayImage(image, path);
        } else {
            displayFilePath(image, path);
        }
    }

    public static void clearCaches() {
        // Clears Fresco's memory and disk caches.
        Fresco.getImagePipeline().clearCaches();
    }

    public static long getCacheSize() {
        // Sums file sizes under image_cache in the app cache dir, which needs init(Context) first.
        File cacheFile = appContext.getApplicationContext().getCacheDir();
        return sizeOf(new File(cacheFile, "image_cache"));
    }

    /**
     * Returns 0 for a missing path, a file's length, or the recursive sum of a directory's
     * children.
     */
    private static long sizeOf(File path) {
        // A directory holding files of 10 and 20 bytes, plus a subdirectory with one 5-byte file,
        // sums to 35; directories themselves add nothing.
        if (!path.exists()) {
            return 0;
        }
        if (path.isDirectory()) {
            long sumLength = 0;
            for (File child : path.listFiles()) {
                sumLength = sumLength + sizeOf(child);
            }
            return sumLength;
        }
        return  path.length();
    }


    public static File getCachedFile(String url) {
        File file = null;
        // Looks up the main disk cache by the plain url's key. Returns null when the url is blank
        // or not cached. Loads made with a size query use a different key.
        if (!isBlank((CharSequence) url)) {
            ImageRequest request = ImageRequest
                    .fromUri(url);
            // This is the encoded key of a request built from the url alone, the key Fresco uses
            // for that url's bytes on disk.
            final CacheKey cacheKey = DefaultCacheKeyFactory
                    .getInstance()
                    .getEncodedCacheKey(request, null);
            // Only the main disk cache is searched; memory caches are not consulted.
            BinaryResource resource = ImagePipelineFactory
                    .getInstance()
                    .getMainFileCache()
                    .getResource(cacheKey);
            if (resource != null) {
                // The cast assumes the disk cache stores entries as files.
                file = ((FileBinaryResource) resource).getFile();
            }
        }
        return file;
    }

    /** Returns whether string is {@code null}, empty or contains only whitespaces */
    public static final boolean isBlank(CharSequence target) {
        // Whitespace-only input counts as empty.
        return TextUtils.isEmpty(target) || TextUtils.isEmpty(target.toString().trim());
    }
}
