/*
 * Copies one file's bytes to another through buffered streams and reports success as a boolean
 * instead of throwing.
 */
package com.iflytek.common.util.ringsetter.ringsetutils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopyUtils
{
	/**
	 * Returns true only after every byte is read, written and flushed and all four streams are
	 * closed; any IOException is printed and yields false. An existing newFile is overwritten.
	 */
	public static boolean copyFile(File oldFile, File newFile)
	{
		boolean result = false;
		try
		{
			FileInputStream fis = new FileInputStream(oldFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			FileOutputStream fos = new FileOutputStream(newFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			int len = 0;
			// Reads in 5 KB chunks; read returns -1 at end of file, and len can be smaller than
			// the buffer on the last chunk.
			byte[] buff = new byte[1024 * 5];
			while ((len = bis.read(buff)) != -1)
			{
				bos.write(buff, 0, len);
			}
			bos.flush();
			bis.close();
			bos.close();
			fos.close();
			fis.close();
			result = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
