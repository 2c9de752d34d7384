/*
 * Uploads a set of local files as one continuous byte stream, cut into 204800-byte blocks and sent
 * one at a time through a ScriptUploader. startUpload records each file's size, computes the block
 * count from their total, and sends block 0. Each successful result from the uploader then
 * advances currentBlock and sends the next block, and the last block's result goes to the
 * callback. MultiFileInputStream maps a block index onto the files, so a block may end in one file
 * and carry on in the next. The server path returned with each result is kept in serverPath and
 * passed with the following block, and errors at any step go to UploadCallback.onUploadError.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadscript.ScriptUploader;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SessionManager;
import com.iflytek.utility.Logger;
import com.iflytek.utility.UploadIdHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 多文件上传处理器
 * 
 * 上传多个文件的上传工具类，支持断点续传
 * 
 *
 */
public class MultiFileUploader implements ScriptUploader.Listener
{
    /**
     * Files in upload order; their concatenation is the stream that blocks are cut from.
     */
    private List<String> filePaths = new ArrayList<String>();
    
    private UploadCallback callback;
    
    /**
     * Zero-based index of the block being sent; it advances only after that block's successful
     * result arrives.
     */
    private int currentBlock = 0;
    private int blockCount;
    private int blockSize = 204800;
    private long totalSize;
    /**
     * Path returned by the server for the last finished block, passed to upload along with every
     * later block.
     */
    private String serverPath;
    /**
     * Byte length of each file, in the same order as filePaths; startUpload must fill it before
     * any block stream is built.
     */
    private long [] fileSizes;
    private ScriptUploader scriptUploader = new ScriptUploader();
    
    private int retryCount = 0;
    
    private Context context;
    
    public MultiFileUploader()
    {
        scriptUploader.setListener(this);
    }
    
    public void setCallback(UploadCallback callback)
    {
        this.callback = callback;
    }
    
    public void setUploader(ScriptUploader uploader)
    {
        if (null != uploader)
        {
            scriptUploader = uploader;
            // The listener is registered on the replacement uploader here. The default
            // scriptUploader gets its listener in the constructor.
            scriptUploader.setListener(this);
        }
    }
    
    /**
     * Null paths and missing files are ignored, so the list holds only files that existed when
     * they were added.
     */
    public void addFile(String path)
    {
    	if (path != null) {
    		File file = new File(path);
    		if (file.exists()) {
    			filePaths.add(path);
    		}
    	}
    }
    
    /**
     * 加载文件大小数据
     * 
     * 待上传的所有文件是否存在、可读不可读等信息的检测
     * 
     * @return
     */
    private boolean loadFileSizes()
    {
        // Returns false, and sets fileSizes to null, as soon as a file is missing or empty; an
        // empty file list also gives false.
        boolean ret = false;
        int fileCount = filePaths.size();
        if (fileCount > 0)
        {
            /**
             * 创建一个数组，数组记录每个文件的大小
             */
            fileSizes = new long[fileCount];
            /**
             * 取得每个文件的大小，记录在数组里
             */
            File file;
            long fileLen = 0l;
            String path;
            for (int i = 0, j = 0; i < fileCount; i ++, j ++)
            {
                path = filePaths.get(i);
            
				file = new File(path);
				/**
				 * 判断文件是否存在，读取的文件如果不存在，则停止文件处理
				 */
				if (file.exists())
				{
					fileLen = file.length();
					/**
					 * 文件大小为0，则停止文件处理
					 */
					if (fileLen > 0)
					{
						fileSizes[j] = fileLen;
					}
					else
					{
						Logger.debug("jdoe", "文件" + path + "不存在");
						fileSizes = null;
						return false;
					}
				}
				else
				{
					Logger.debug("jdoe", "文件" + path + "不存在");
					fileSizes = null;
					return false;
				}
            }// for (int i = 0, j = 0; i < fileCount; i ++, j ++)
            
            ret = true;
        }
        return ret;
    }
    
    /**
     * 开始上传
     * 
     * @param retryEnabled 是否断点续传，true断点续传、false重传
     * @param context
     * @return 
     */
    public boolean startUpload(boolean retryEnabled, Context context)
    {
        // Returns false when no sizes could be loaded. Otherwise it returns true, even when
        // sending the first block throws; in that case the callback gets onUploadError(-100).
        boolean ret = false;
        /**
         * 上传计数重置
         */
        currentBlock = 0;
        blockCount = 0;
        this.context = context;
        
        do
        {
            /**
	             * 断点续传
	             */
	            if (retryEnabled)
	            {
	            	/**
	            	 * 重建上传的所有文件的信息
	            	 */
	                if (!loadFileSizes())
	                {
	                	/**
	                	 * 其中发现有待上传的文件不存在，则不能断点续传了
	                	 */
	                    break;
	                }
	            }
	            /**
	             * 重传
	             */
	            else
	            {// if (retryEnabled) else
	                /**
	                 * 加载文件大小数据
	                 */
		            int fileCount = filePaths.size();
		            if (fileCount > 0)
		            {
		                /**
		                 * 创建一个数组，数组记录每个文件的大小
		                 */
		                fileSizes = new long[fileCount];
		                /**
		                 * 取得每个文件的大小，记录在数组里
		                 */
		                File file;
		                long fileLen = 0l;
		                String path;
		                for (int i = 0, j = 0; i < fileCount; i ++, j ++)
		                {
		                    path = filePaths.get(i);
		                
						    file = new File(path);
						    fileLen = file.length();
							fileSizes[j] = fileLen;
		                }// for (int i = 0, j = 0; i < fileCount; i ++, j ++)
	
		            }
		            else
		            {
		                break;
		            }
	            }
            /**
             * 计算上传次数
             */
            computeBlockCount();
            /**
             * 上传当前文件
             */
            try 
            {
                // Only block 0 is sent here; later blocks follow from onScriptComplete or
                // onScriptV5Complete.
                uploadCurrentBlock();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
                /**
                 * 上传未完成
                 */
                if (null != callback)
                {
                    callback.onUploadError(-100);
                }
            }
            
            ret = true;
        }while(false);
        
        return ret;
    }
    
    public void cancelUpload()
    {
        if (null != scriptUploader)
        {
            scriptUploader.cancel();
        }
    }
    
    /**
     * 计算上传次数
     */
    private void computeBlockCount()
    {
        totalSize = 0;
        int fileCount = fileSizes.length;
        for (int i = 0; i < fileCount; i ++)
        {
            totalSize += fileSizes[i];
        }
        
        // This is ceiling division: 500000 bytes in all gives (500000 + 204799) / 204800 = 3
        // blocks, with 90400 bytes in the last one.
        blockCount = (int)((totalSize + blockSize - 1)/blockSize);
    }
    
    @Override
    public void onScriptError(int errorCode) 
    {
        if (null != callback)
        {
            callback.onUploadError(errorCode);
        }
    }

    @Override
    public void onScriptComplete(UploadScriptResult result) 
    {
        /**
         * 上传出现异常失败，则退出本文件的上传
         * 
         * 异常处理，待详细设计
         * 
         */
        if (!result.requestSuccess())
        {
            // Any unsuccessful block ends the whole upload with error -1; no retry is made here.
            onScriptError(-1);
        }
        /**
         * 上传成功
         */
        else
        {
            /**
             * 记录服务器端的存放上传数据的目录
             */
            serverPath = result.getPath();
    		// An empty path is only logged, and the upload carries on.
    		if (serverPath == null || "".equalsIgnoreCase(serverPath.trim())) {
    			Logger.debug("msmith", "服务器返回的上传目录地址为空");
    		}
            /**
             * 若当前没有待上传的块，则认为本次上传任务完成
             */
            if (currentBlock >= (blockCount - 1))
            {
                if (null != callback)
                {
                    callback.onUploadComplete(result);
                }
            }
            else
            {
                // The index advances before sending, so the new stream and the uploader both get
                // the next block.
                currentBlock ++;
            	/**
                 * 当前块上传出错，退出上传
                 */
                try 
                {
                    // false means the session had no config, which is reported as error -1.
                    if (!uploadCurrentBlock())
                    {
                        onScriptError(-1);
                    }
                } 
                catch (IOException e) 
                {
                    e.printStackTrace();
                    onScriptError(-1);
                }
            }
        }
    }
    
	/**
	 * Follows the same flow as onScriptComplete for the V5 result type, but takes the server path
	 * from mServerAudioUrl and finishes with onUploadV5Complete.
	 */
	@Override
	public void onScriptV5Complete(UploadScriptResultV5 result) {
        /**
         * 上传出现异常失败，则退出本文件的上传
         * 
         * 异常处理，待详细设计
         * 
         */
        if (!result.requestSuccess())
        {
            onScriptError(-1);
        }
        /**
         * 上传成功
         */
        else
        {
            /**
             * 记录服务器端的存放上传数据的目录
             */
            serverPath = result.mServerAudioUrl;
    		if (serverPath == null || "".equalsIgnoreCase(serverPath.trim())) {
    			Logger.debug("msmith", "服务器返回的上传目录地址为空");
    		}
            /**
             * 若当前没有待上传的块，则认为本次上传任务完成
             */
            if (currentBlock >= (blockCount - 1))
            {
                if (null != callback)
                {
                    callback.onUploadV5Complete(result);
                }
            }
            else
            {
                currentBlock ++;
            	/**
                 * 当前块上传出错，退出上传
                 */
                try 
                {
                    if (!uploadCurrentBlock())
                    {
                        onScriptError(-1);
                    }
                } 
                catch (IOException e) 
                {
                    e.printStackTrace();
                    onScriptError(-1);
                }
            }
        }
	}
	
    /**
     * Returns false without sending when the session has no config. Otherwise it builds a stream
     * over the current block and starts the uploader with a new id from UploadIdHelper, the block
     * index and the total count.
     */
    private boolean uploadCurrentBlock() throws IOException
    {
        boolean ret = false;
        
        do
        {
            ConfigInfo info = SessionManager.getInstance().getConfig();
            if (null == info)
            {
                break;
            }
            
            /**
             * 创建多文件，支持断点续传的输入流对象，取得指定块的输入流
             */
            MultiFileInputStream is = new MultiFileInputStream(currentBlock);
            /**
             * 设置上传对象的输入流
             */
            scriptUploader.setInputStream(is);
            String dataId = UploadIdHelper.generateId();
            /**
             * 开始上传
             */
            scriptUploader.upload(context, info.getBaseUrl(), 
                    dataId, MyApplication.appId, 
                    info.getUid(), serverPath, 
                    currentBlock, blockCount);
            
            ret = true;
        }while(false);
        
        
        return ret;
    }
	
    /**
     * Reads one block of the concatenated files. The constructor turns the block's byte range into
     * a start file and offset and an end file and offset, and read walks from one file into the
     * next until the block's length has been returned.
     */
    private class MultiFileInputStream extends InputStream
    {
    	private int mMyBlkIndex;
    	private int mStartIndex;
    	private int mEndIndex;
    	
    	private int mStartOffset;
    	private int mEndOffset;
    	private int mAvalable = 0;
    	private int mCurFile;
		private int mReadOffset;		
    	
		private FileInputStream mFileInputStream;
		
        public MultiFileInputStream(int blkIndex)
        {
        	mMyBlkIndex=blkIndex;
        	// The block's range in the whole stream is half-open; block 1 covers bytes 204800 up
        	// to, but not including, 409600.
        	int start=mMyBlkIndex*blockSize;
        	int end = start+blockSize;
        	mStartIndex = getFileIndex(start, true);
        	mStartOffset = getFileOffset(start, true);
        	mEndIndex = getFileIndex(end, false);
        	mEndOffset = getFileOffset(end, false);
        	// For files of 300000 and 200000 bytes, block 1 starts in file 0 at 204800 and ends in
        	// file 1 at 109600. Its length is 95200 + 109600 = 204800. Block 2 runs from file 1 at
        	// 109600 to the clamped end 200000, so its length is 90400.
        	if(mStartIndex == mEndIndex){
        		mAvalable = mEndOffset - mStartOffset;
        	}else if(mStartIndex < mEndIndex){
        		mAvalable = (int)fileSizes[mStartIndex] - mStartOffset;
        		for(int i=mStartIndex+1;i<mEndIndex;i++){
        			mAvalable += (int)fileSizes[i];
        		}
        		mAvalable += mEndOffset;
        	}else{
        		mAvalable = -1; //不可能出现这种情况，调用应该出错
        	}
        	mCurFile = mStartIndex;
        	mReadOffset = 0;
        }
        
        /**
         * Finds which file holds a stream position by adding sizes until the running total passes
         * it. For a start position, a total equal to the position moves on to the next file; for
         * an exclusive end it does not. Positions at or past totalSize map to the last file.
         */
        public int getFileIndex(int lengt,boolean isStart){
        	int index = 0;
        	if (lengt < totalSize)
        	{
				int offset=(int) fileSizes[0];
				if(isStart){
					while(offset<=lengt)
					{
						index++;
						if(index>=fileSizes.length)break;
						offset+=fileSizes[index];
					}
				}
				else
				{
					while(offset<lengt)
					{
						index++;
						if(index>=fileSizes.length)break;
						offset+=fileSizes[index];
					}
				}	
        	}else{
        		index = fileSizes.length-1;
        	}
        	return index;
        }
        
        /**
         * Subtracts whole file sizes to get the offset inside the file getFileIndex picks, with
         * the same strict and non-strict split. A position at or past totalSize gives the last
         * file's full length, which clamps the final block to the end of the data.
         */
        public int getFileOffset(int lengt,boolean isStart){
        	int Leng=0;
        	if (lengt >= totalSize)
        	{
        		Leng= (int) fileSizes[fileSizes.length-1];
        	}else{
            	if(isStart){
            		int index =0;
    				while (lengt>=fileSizes[index] )
        			{
    					lengt-=fileSizes[index];
    					index++;
        			}
            		Leng = lengt;
            	}
            	else
            	{
            		int index =0;
    				while (lengt>fileSizes[index] )
        			{
    					lengt-=fileSizes[index];
    					index++;
        			}
            		Leng = lengt;
            	}
        	}		
        	return Leng;
        }
        
		@Override
		public int read(byte[] buffer) throws IOException {
			int len = 0;
			// mReadOffset counts the bytes already returned from this block; once it reaches
			// mAvalable the block is done.
			if(mReadOffset < mAvalable){
				if(null==mFileInputStream){
					if(mCurFile != mStartIndex){
						Logger.debug("jdoe", "出错了");
						return -2;
					}
					else
					{
						Logger.debug("msmith","读取的文件索引"+mCurFile);
						mFileInputStream = new FileInputStream(filePaths.get(mCurFile));
						// The first file is opened lazily and skipped forward to the block's start
						// offset.
						mFileInputStream.skip(mStartOffset);
					}					
				}
				
				len = mFileInputStream.read(buffer);
				
				// An exhausted file is closed and the next one opened from its beginning, up to
				// mEndIndex; files after it are never opened.
				while(len <= 0){
					mFileInputStream.close();
					mCurFile++;
					if(mCurFile <= mEndIndex){
						mFileInputStream = new FileInputStream(filePaths.get(mCurFile));
					}else{
						return -1;
					}
					len = mFileInputStream.read(buffer);
				}
				
				// The last read is trimmed so that no more than mAvalable bytes leave the block;
				// with 1000 bytes left and 4096 read, it returns 1000.
				if(mReadOffset + len > mAvalable){
					len = mAvalable - mReadOffset;
					mReadOffset = mAvalable;
				}else{
					mReadOffset += len;
				}
				
				return len;
			}else{
				return -1;
			}
		}
		
		@Override
		public int read() throws IOException {
			return 0;
		}
		
		@Override
		public int read(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			throw new IOException();
		}

		@Override
		public int available() throws IOException {
			// Gives the whole block length, not the bytes still unread.
			return mAvalable;
		}

		@Override
		public void close() throws IOException {
			super.close();
			if(null != mFileInputStream){
				mFileInputStream.close();
			}
		}

    }
	
    /**
     * Receives the end of an upload: an error code (-1 for a failed block, -100 when the first
     * block threw, or the uploader's own code), or the final block's result in either result
     * format.
     */
    public interface UploadCallback
    {
        public void onUploadError(int errorCode);
        public void onUploadComplete(UploadScriptResult result);
        public void onUploadV5Complete(UploadScriptResultV5 result);
    }
}
