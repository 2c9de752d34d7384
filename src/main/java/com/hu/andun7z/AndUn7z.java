package com.hu.andun7z;

import java.io.File;

/**
 * An android plug  for unzip 7z file
 */
public class AndUn7z {
    static {
        // This runs on first use of the class. If the library cannot be loaded, it throws
        // UnsatisfiedLinkError.
        System.loadLibrary("un7z");
    }

    /**
     * using for extract 7z file
     * @param zipPath The path of 7z file
     * @param extPath The path of decompression
     * @return  if successed return true , other false
     */
    public static boolean extract (String zipPath ,String extPath){
        boolean res ;
        File f = new File(extPath);
        if(!f.exists()||!f.isDirectory()){
            f.mkdirs();
        }
        // Only a native result of 1 counts as success. Any other value returns false.
        if(un7zip(zipPath, extPath) ==1){
            res=true;
        }else {
            res=false;
        }
        return res;
    }

    /**
     *
     * @param fileName A string  of 7z file
     * @param outDir A string that extraction folder
     * @return  1 on success
     */
    private static native int un7zip(String fileName, String outDir);
}
