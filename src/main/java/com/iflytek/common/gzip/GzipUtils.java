/*
 * Compresses and decompresses whole in-memory byte buffers with gzip. Each method copies its
 * input's bytes into a ByteArrayInputStream, streams them through a GZIP stream, and collects the
 * result in a new ByteArrayOutputStream, leaving the input untouched.
 */
package com.iflytek.common.gzip;

import com.iflytek.common.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	/**
	 * 将输入的ByteArrayOutputStream内容通过gzip方式压缩，生成一个新的ByteArrayOutputStream
	 * 
	 * @param in
	 * @return 原来的中内容经过Gzip压缩后的内容
	 */
	public static final ByteArrayOutputStream compress(
			ByteArrayOutputStream in) {
		// 复制内容
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream is = new ByteArrayInputStream(in.toByteArray());
		GZIPOutputStream gos = null ;

		try {
			gos = new GZIPOutputStream(out);
			byte[] buf = new byte[3 * 1024];
			int size = -1;
			while ((size = is.read(buf)) != -1)
				gos.write(buf, 0, size);

			// finish writes the remaining deflated data and the gzip trailer, so out holds a
			// complete stream before it is returned.
			gos.finish();
		} catch (IOException e) {
			// Errors are only printed, and the caller then receives whatever was written so far,
			// possibly an incomplete stream.
			e.printStackTrace();
		}finally{
			FileUtil.closeQuietly(is);
			FileUtil.closeQuietly(gos);
			// Closing a ByteArrayOutputStream has no effect, so out stays readable after this
			// block.
			FileUtil.closeQuietly(out);
		}
		return out;
	}

	/**
	 * 将输入的ByteArrayOutputStream内容通过gzip方式解压，生成一个新的ByteArrayOutputStream
	 * 
	 * @param in
	 * @return 原来的中内容经过Gzip解压后的内容
	 * @throws IOException 
	 */
	public static final ByteArrayOutputStream decompress(ByteArrayOutputStream in) throws IOException {
		GZIPInputStream gis = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream is = null;
		try {
			is = new ByteArrayInputStream(in.toByteArray());
			gis = new GZIPInputStream(is);

			byte[] buf = new byte[100 * 1024];
			int size = -1;
			while ((size = gis.read(buf)) != -1)
				out.write(buf, 0, size);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown, so input that is not valid gzip reaches the caller instead of yielding
			// partial output.
			throw e ;
		}finally{
			FileUtil.closeQuietly(is);
			FileUtil.closeQuietly(gis);
		}

		return out;
	}
}
