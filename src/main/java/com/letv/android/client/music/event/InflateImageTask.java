/*
 * Loads bitmaps for ImageResource objects: first from one of two static in-memory maps keyed by
 * url, then from a JPEG file in an image folder on external or app storage, and last by
 * downloading through a connection from ProtocolManager. handler is the task entry: it runs
 * getBitMapByIdAndUrl and stores the bitmap back on the resource. Downloaded bitmaps 320 pixels
 * wide or more go to a file, and narrower ones go to the map chosen by the instance's cache type.
 * IMAGEQUALITY, IMAGESIZE and IMAGESCALE are static, so every instance shares them, and
 * clearFileImage empties the folder at most once per three days.
 */
package com.letv.android.client.music.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.EventListener;
import com.letv.android.client.music.net.AbstractConnection;
import com.letv.android.client.music.net.ProtocolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;

public class InflateImageTask extends Task {
    //这个Task的主要实现了下载图片

    public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Strong references: a bitmap stays here for as long as its key is mapped.
     */
    public static HashMap<String, Bitmap> staticImageCache = new HashMap<String, Bitmap>();
    public static int CACHE_TYPE_SOFT = 0;
    public static int CACHE_TYPE_STATIC = 1;
    /**
     * JPEG quality (0 to 100) used when writing a bitmap to a file.
     */
    public static int IMAGEQUALITY = 100;
    /**
     * Size threshold in kilobytes; larger images are decoded with inSampleSize set to IMAGESCALE.
     */
    public static int IMAGESIZE = 100;
    public static int IMAGESCALE = 1;
    /**
     * Chooses which map narrow bitmaps are stored in and which map is checked first.
     */
    private int icacheType;

    public InflateImageTask(EventListener listener, Object id){
        super(listener, id);
        icacheType = CACHE_TYPE_SOFT;
    }
    
    public InflateImageTask(EventListener listener, Object id,int cacheType){
        super(listener, id);
        icacheType = cacheType;
    }
 
    /**
     * For example, passing true gives quality 50 and scale 2, so a large 800x600 image decodes as
     * 400x300; passing false restores 100 and 1, which means no subsampling.
     */
    public static void setImageQuality(Boolean flag){
        IMAGEQUALITY = 100;
        IMAGESCALE = 1;
        if(flag){
            IMAGEQUALITY = 50;
            IMAGESCALE = 2;
        }
    }

    @Override
    public Object handler(Object obj, EventListener listener) throws Exception {
        
        // Throws ClassCastException unless obj is an ImageResource; the listener must be a
        // BaseActivity because it is used as the Context for file paths.
        ImageResource resource = ImageResource.class.cast(obj);
        Bitmap bitmap = getBitMapByIdAndUrl(resource,(BaseActivity)listener);
        resource.setBitmap(bitmap);
        
        return resource;
    }

    public static BitmapFactory.Options getOptionImage(){
        BitmapFactory.Options option = new BitmapFactory.Options();
        //bitmap像素格式
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        // Turns off density scaling, so the decoded size depends only on inSampleSize.
        option.inScaled = false;
        //转化成的BitMap占用的内存可被回收
        option.inPurgeable = true;
        //inInputShareable是否共享输入数据的引用
        option.inInputShareable = true;
        
        return option;
    }
    
    
    /**下载图片
     * @param resource
     * @return Bitmap
     */
    public Bitmap downImage(ImageResource resource){
        Bitmap bm = null;
        try {
            
            InputStream isimage = null;
            
            AbstractConnection conn = ProtocolManager.getConnection(resource.getRequestProtocol(), resource.getType());
            
            isimage = conn.connectionHandle(resource);
            BitmapFactory.Options option = getOptionImage();
            //对图片做二次处理
            if(resource.getContentLength()>IMAGESIZE*1024){
                option.inSampleSize = IMAGESCALE;
            }
            bm = BitmapFactory.decodeStream(isimage,null, option);
            isimage.close();
            
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in connecting or decoding yields null, and cacheImage then stores
            // nothing.
            bm = null;
        }
        return bm;
    }
    
    
    public static Bitmap getCacheImage(String id){
        return getCacheImage(id,CACHE_TYPE_SOFT);
    }
    
    /**获得缓存的图片，先从内存缓存中获取，再从本地读取
     * @param id 图片的url地址
     * @param cacheType 图片的缓存类型
     * @return Bitmap
     */
    public static Bitmap getCacheImage(String id,int cacheType,Context context){
        Bitmap bitmap = null;
        // A cache type other than 0 or 1 skips memory and goes straight to the file.
        if(cacheType==CACHE_TYPE_STATIC){
            bitmap = staticImageCache.get(id);
        }else if(cacheType==CACHE_TYPE_SOFT){
            SoftReference<Bitmap> srf = imageCache.get(id);
            if(srf!=null){
                bitmap = srf.get();
            }
        }
        
        if(bitmap==null){
            // The file is checked for every type because bitmaps 320 pixels wide or more are
            // stored only on disk.
            bitmap = getFileImage(id,context);
        }
        
        return bitmap;
    }
    
    
    
    /**获得缓存的图片，仅从内存中获取
     * @param id 图片的url地址
     * @param cacheType 图片的缓存类型
     * @return Bitmap
     */
    public static Bitmap getCacheImage(String id,int cacheType){
        Bitmap bitmap = null;
        if(cacheType==CACHE_TYPE_STATIC){
            bitmap = staticImageCache.get(id);
        }else if(cacheType==CACHE_TYPE_SOFT){
            SoftReference<Bitmap> srf = imageCache.get(id);
            if(srf!=null){
                bitmap = srf.get();
            }
        }
        
        return bitmap;
    }

    /**获得本地图片，如果大于某个阈值则进行二次处理
     * @param imagePath 图片的url地址
     * @return Bitmap
     */
    public static Bitmap getFileImage(String imagePath,Context context){
        Bitmap bitmap = null;
        String strdir = "";
        // This directory choice must match cacheImagetoFile; if the storage mount state changes
        // between writing and reading, the file is looked for in the other folder and is not
        // found.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            strdir = Environment.getExternalStorageDirectory()+"/letvImage/";
        }else{
            strdir = context.getFilesDir().getAbsolutePath()+"/letvImage/";
        }
        
        // The whole url, encoded, names the file: two urls never share it, and it holds no '/'.
        String filename = strdir+URLEncoder.encode(imagePath);
        File file = new File(filename);
        // A missing file returns null, so the caller downloads the image again.
        if(!file.exists()){
            bitmap = null;
        }else{
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                BitmapFactory.Options option = getOptionImage();
                //对图片做二次处理
                if(file.length()>IMAGESIZE*1024){
                    option.inSampleSize = IMAGESCALE;
                }
                bitmap = BitmapFactory.decodeStream(fis,null, option);
                fis.close();
                
            } catch (Exception e) {
                // A read or decode failure leaves bitmap null.
                e.printStackTrace();
            }
        }
        
        return bitmap;
    }
    
    
    /**图片缓存
     * @param id
     * @param bitmap
     * 
     */
    public void cacheImage(String id,Bitmap bitmap,Context context){
        if(bitmap!=null){
            // Wide bitmaps are written to a file and not kept in memory; narrower ones go only to
            // memory and are lost when the process ends.
            if(bitmap.getWidth()>=320){
                cacheImagetoFile(id,bitmap,context);
            }
            else if(icacheType==CACHE_TYPE_STATIC){
                staticImageCache.put(id, bitmap);
            }else if(icacheType==CACHE_TYPE_SOFT){
                SoftReference<Bitmap> srf = new SoftReference<Bitmap>(bitmap);
                imageCache.put(id, srf);
            }
        }
    }
    
    /**图片压缩缓存到本地文件
     * @param id 图片的url
     * @param bitmap
     * 
     */
    public void cacheImagetoFile(String id,Bitmap bitmap,Context context){
        String strdir = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            strdir = Environment.getExternalStorageDirectory()+"/letvImage/";
        }else{
            strdir = context.getFilesDir().getAbsolutePath()+"/letvImage/";
        }
        File file = new File(strdir);
        if(!file.exists()){
            // Creates the folder before the first write; otherwise opening the output stream
            // fails.
            file.mkdirs();
        }
        
        String filename = strdir+URLEncoder.encode(id);
        File imagefile = new File(filename);
        try {
            FileOutputStream fos = new FileOutputStream(imagefile);
            // The bitmap is re-encoded as JPEG at IMAGEQUALITY, so any alpha channel is lost and
            // the stored file can differ from the downloaded bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGEQUALITY, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }
    
    
    
    /**清除缓存到文件的图片，距上次清除超过间隔时间时执行
     */
    public static void clearFileImage(Context context){
        if(checkIfClearImage(context)){
            String strdir = "";
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                strdir = Environment.getExternalStorageDirectory()+"/letvImage";
            }else{
                strdir = context.getFilesDir().getAbsolutePath()+"/letvImage";
            }
            
            File file = new File(strdir);
            if(file.exists()&&file.isDirectory()){
                File[] filelist = file.listFiles();
                // Deletes only the folder's direct entries.
                for(File tempFile:filelist){
                    tempFile.delete();
                }
            }
        }
    }
    
    /**判断是否需要清除所有的图片
     * @return boolean
     */
    private static boolean checkIfClearImage(Context context){
        boolean ifClear = false;
        SharedPreferences sh = context.getSharedPreferences("SaveImage", Context.MODE_PRIVATE);
        long currTime = sh.getLong("lastDeleteImageTime", 0);
        //如果间隔时间大于三天
        if(3*24*60*60*1000L+currTime<System.currentTimeMillis()){
            //记录本次清除时间
            SharedPreferences.Editor et = sh.edit();
            // The time is stored before anything is deleted, so the next clear waits three days
            // even if some deletes fail.
            et.putLong("lastDeleteImageTime", System.currentTimeMillis());
            et.commit();
            ifClear = true;
        }
        return ifClear;
    }
    
    
    
    
    
    /**通过url获取BitMap，缓存中没有则下载并缓存
     * @param resource 
     * @param context 
     * @return Bitmap
     * 
     */
    public Bitmap getBitMapByIdAndUrl(ImageResource resource,Context context){
        // Memory is checked first, then the file; a download happens only when both miss.
        Bitmap bitmap = getCacheImage(resource.getUrl(),icacheType,context);
        if(bitmap==null){
            bitmap = downImage(resource);
            // cacheImage ignores null, so a failed download is not cached and is tried again on
            // the next request.
            cacheImage(resource.getUrl(),bitmap,context);
        }
        return bitmap;
    }
    
}
