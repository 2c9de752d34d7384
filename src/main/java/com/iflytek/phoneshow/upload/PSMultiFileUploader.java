/*
 * Uploads several local files as one joined byte stream cut into fixed-size blocks, one block per
 * request through a PSUploadScriptRequest. upload records each file's length, computes the block
 * count and sends block 0. Each successful result callback keeps the server path from the response
 * and sends the next block with it, until the last block reaches onUploadComplete or
 * onUploadPicComplete. MultiFileInputStream maps a block's byte range onto the files, so one block
 * can span two files. The block index, count, lengths and progress total are shared fields, so one
 * instance runs one upload at a time.
 */
package com.iflytek.phoneshow.upload;

import android.content.Context;

import com.iflytek.common.util.log.Logger;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.module.user.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 多文件的首先要将多个文件"合并"成一个文件
 */
public class PSMultiFileUploader implements PSUploadScriptRequest.OnUploadScriptEventListener {
    /**
     * Order matters: it sets the byte order of the joined stream. addFile accepts only paths that
     * exist when it is called.
     */
    private List<String> mFilePaths = new ArrayList<String>();

    public void setListener(OnMultiFileUploaderEventListener listener) {
        this.mListener = listener;
    }

    public interface OnMultiFileUploaderEventListener {
        void onUploadComplete(PicUploadScriptResult result);

        void onUploadPicComplete(PicUploadScriptResult result);

        void onUploadProgress(long uploadedSize, long totalSize);

        void onUploadError(int errCode);
    }

    /**
     * Matches the literal -100 that upload reports when the first block cannot be sent.
     */
    public final static int UPLOAD_FILE_IO_EXCEPTION = -100;

    /**
     * diy
     */
    public final static int TYPE_DIY = 0;

    /**
     * 评论铃声
     */
    public final static int TYPE_COMMENT_RING = 1;

    /**
     * 评论图片
     */
    public final static int TYPE_COMMENT_IMG = 2;

    public final static int TYPE_DIY_MP3_V5 = 4; //diy mp3 音频上传

    public final static int TYPE_DIY_AAC_V5 = 5;  //diy aac 音频上传
    /**
     * Length of each file in mFilePaths order, filled by upload or checkFileValid2 and read by all
     * the block arithmetic.
     */
    private long[] mFileLength;
    private long mTotalLength;
    private int mBlkSize;
    /**
     * Ceiling of mTotalLength divided by mBlkSize; see calcBlkParams.
     */
    private int mBlkCount;
    /**
     * Zero-based index of the block being sent, advanced only after a successful result callback.
     */
    private int mBlkIndex = 0;
    private PSUploadScriptRequest mHttpUploader;

    private Context mContext;

    /**
     * 默认每次上传200K
     */
    public final static int DEFAULT_BLK_SIZE = 1024 * 200;

    private OnMultiFileUploaderEventListener mListener;

    /**
     * Server path from the previous block's response, sent with the next block; an instance that
     * has had no response yet sends null.
     */
    private String mPath;

    private int mType = TYPE_DIY;

    public PSMultiFileUploader() {
        mBlkSize = DEFAULT_BLK_SIZE;
        mHttpUploader = new PSUploadScriptRequest();

    }

    /**
     * Ignores null; the given request gets this uploader as its listener, which is how the result
     * callbacks below arrive.
     */
    public void setUploadRequest(PSUploadScriptRequest request) {
        if (request != null) {
            mHttpUploader = request;
            mHttpUploader.setListener(this);
        }
    }

    /**
     * 添加上传文件
     *
     * @param path
     */
    public void addFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                mFilePaths.add(path);
            }
        }
    }

    /**
     * 删除上传文件
     *
     * @param index
     */
    public void removeFile(int index) {
        if (index >= 0 && index < mFilePaths.size()) {
            mFilePaths.remove(index);
        }
    }

    /**
     * 清除所有上传文件
     */
    public void clear() {
        mFilePaths.clear();
    }

    /**
     * 方法描述：找到不合法的文件
     *
     * @return 无效文件索引
     */
    public int findInvalidFile() {
        // Returns the index of the first missing or zero-length file, or -1 when all are usable;
        // sizes 10, 0, 5 give 1.
        int count = mFilePaths.size();
        String filePathTemp;
        File tFile;
        for (int i = 0; i < count; i++) {
            filePathTemp = mFilePaths.get(i);
            tFile = new File(filePathTemp);
            if (!tFile.exists() || tFile.length() <= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回当前上传块的序号
     *
     * @return
     */
    public int getBlkIndex() {
        return mBlkIndex;
    }

    /**
     * 设置上传块的固定大小，默认是 1024 * 200 字节（200KB）
     *
     * @param size
     */
    public void setBlkSize(int size) {
        // Non-positive sizes are ignored, so the division in calcBlkParams never divides by zero.
        // Set it before upload, since the block count is computed there.
        if (size > 0) {
            mBlkSize = size;
        }
    }

    /**
     * 获取上传块大小
     *
     * @return, 单位为字节
     */
    public int getBlkSize() {
        return mBlkSize;
    }

    /**
     * 上传的块数量，由 getBlkSize() 决定
     *
     * @return 块数量
     * @see #getBlkSize()
     */
    public int getBlkCount() {
        return mBlkCount;
    }

    /**
     * 上传，要先设置文件和块参数
     *
     * @param isCheck 上传前是否检查文件
     * @return 是否可以开始上传
     */
    public boolean upload(boolean isCheck, Context context) {
        // Resets the per-upload counters so one instance can run another upload.
        mBlkIndex = 0;
        mBlkCount = 0;
        mContext = context;
        mTotalReadSize = 0;
        if (isCheck) {
            // With checking on, any missing or empty file aborts before a request is made.
            if (!checkFileValid2()) {
                return false;
            }
        } else {
            // Without checking, lengths are taken as they are; File.length gives 0 for a missing
            // file, so such a file counts as zero bytes in the totals.
            int count = mFilePaths.size();
            if (count <= 0) {
                return false;
            }
            mFileLength = new long[count];   //初始化文件大小数组
            File tFile;
            String filePathTemp;
            int validFileIndex = 0;
            for (int i = 0; i < count; i++) {
                filePathTemp = mFilePaths.get(i);
                tFile = new File(filePathTemp);
                mFileLength[validFileIndex++] = tFile.length();
            }
        }

        // The block count depends on mFileLength and mBlkSize, so it must follow the length scan.
        calcBlkParams();
        try {
            // Sends only block 0; the rest go out from the result callbacks. true is returned once
            // this first send is attempted, even when it failed and the listener got -100.
            uploadByIndex();
        } catch (IOException e) {

            e.printStackTrace();
            if (mListener != null) {
                Logger.getDefaultLogger().error("morgan", "IOException");
                mListener.onUploadError(-100);
            }
        }

        return true;
    }

    /**
     * 取消上传
     */
    public void cancel() {
        if (mHttpUploader != null)
            mHttpUploader.cancel();
    }

    /**
     * 根据文件的大小和块的大小计算块的数量
     */
    private void calcBlkParams() {
        mTotalLength = 0;
        for (long aMFileLength : mFileLength) {
            mTotalLength += aMFileLength;
        }
        // Ceiling division: files of 307200 and 153600 bytes total 460800, and with 204800-byte
        // blocks (460800 + 204799) / 204800 gives 3 blocks, the last one holding 51200 bytes.
        mBlkCount = (int) ((mTotalLength + mBlkSize - 1) / mBlkSize);
    }

    @Override
    public void onUploadResult(PicUploadScriptResult result) {
        // A failed request ends the chain and reports -1 to the listener.
        if (!result.requestSuccess()) {
            Logger.getDefaultLogger().error("onUploadResult");
            onUploadError(-1);
        } else {
            // Each response's path is kept, so every block after the first is sent with the path
            // from the response to the block before it.
            mPath = result.getPath();
            // An empty path is only logged; the chain goes on.
            if (mPath == null || "".equalsIgnoreCase(mPath.trim())) {
                Logger.getDefaultLogger().error("casey", "服务器返回的上传目录地址为空");
            }
            // With 3 blocks the listener is told after the result for index 2, since indexes run
            // from 0 to mBlkCount - 1.
            if (mBlkIndex >= mBlkCount - 1) { //完成上传
                if (mListener != null)
                    mListener.onUploadComplete(result);
            } else {
                // Must come before uploadByIndex, which builds its stream from mBlkIndex.
                mBlkIndex++;
                boolean isUplading = false;
                try {
                    isUplading = uploadByIndex();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // uploadByIndex returns true unless it throws, so this branch runs only after an
                // IOException.
                if (!isUplading) {
                    Logger.getDefaultLogger().error("onUploadResult");
                    onUploadError(-1);
                }
            }
        }
    }

    @Override
    public void onUploadError(int errorCode) {
        if (mListener != null) {
            Logger.getDefaultLogger().error("morgan", "onUploadError");
            mListener.onUploadError(errorCode);
        }
    }


    @Override
    public void onUploadAudioResultV5(PicUploadScriptResult result) {
        if (!result.requestSuccess()) {
            Logger.getDefaultLogger().error("onUploadResult");
            onUploadError(-1);
        } else {
            // Same chaining as onUploadResult, but the path comes from the result's url field and
            // completion goes to onUploadPicComplete.
            mPath = result.url;
            if (mPath == null || "".equalsIgnoreCase(mPath.trim())) {
                Logger.getDefaultLogger().error("casey", "服务器返回的上传目录地址为空");
            }
            if (mBlkIndex >= mBlkCount - 1) { //完成上传
                if (mListener != null)
                    mListener.onUploadPicComplete(result);
            } else {
                mBlkIndex++;
                boolean isUplading = false;
                try {
                    isUplading = uploadByIndex();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!isUplading) {
                    Logger.getDefaultLogger().error("onUploadResult");
                    onUploadError(-1);
                }
            }
        }
    }


    private boolean uploadByIndex() throws IOException {
        // A new stream for each block, positioned by mBlkIndex; the request reads it to get the
        // block's bytes.
        InputStream input = new MultiFileInputStream(mBlkIndex);
        mHttpUploader.setInputStream(input);
        // Current time of day as HHmmss, such as 143005, sent with each block.
        String curTime = generateTime();
        try {
            String strUserid = UserManager.getInstance(mContext).getUserInfo().userid;
            mHttpUploader.upload(mContext, PhoneShowAPIImpl.getBaseUrl(), curTime, PhoneShowAPIImpl.getAppid(), strUserid, mPath, mBlkIndex, mBlkCount);
        } catch (Exception e) {
            // Any failure, including a null user info, is rethrown as IOException so callers
            // handle one type.
            throw new IOException(e);
        }

        return true;
    }

    /**
     * Sum of the progress values reported during the current upload; reset by upload.
     */
    private int mTotalReadSize = 0;

    @Override
    public void onUploadAudioProgress(long uploaded, long total) {
        // Each callback's value is added to the total, so progress grows across blocks and is
        // reported against mTotalLength.
        mTotalReadSize = (int) (mTotalReadSize + uploaded);
        if (mListener != null) {
            mListener.onUploadProgress(mTotalReadSize, mTotalLength);
        }
    }

    /**
     * 多文件输入流。 主要封装了读取多个文件而返回一个输入流的操作。 该类实现了以下的编程规则：文件之间以升序为准， 所有文件均是字节类型数据。
     */
    private class MultiFileInputStream extends InputStream {
        private int mMyBlkIndex;
        /**
         * Bytes this block covers, mBlkSize except for a shorter last block; -1 when the end file
         * index falls before the start.
         */
        private int mAvalable = 0;

        /*
         * 开始文件索引，结束文件索引，文件偏移，当前文件索引，已读偏移，当前文件输入流
         */
        private int mStartIndex, mStartOffset, mEndIndex, mEndOffset, mCurFile, mReadOffset;
        private FileInputStream mFileInputStream;

        public MultiFileInputStream(int index) {
            super();
            mMyBlkIndex = index;
            // Block i covers global bytes from i * mBlkSize up to i * mBlkSize + mBlkSize, clipped
            // to the total, and both ends are turned into a file index plus an offset inside that
            // file.
            int start = mMyBlkIndex * mBlkSize;
            mStartIndex = getFileIndex(start, true);
            mStartOffset = getFileOffset(start, true);

            int end = start + mBlkSize;
            mEndIndex = getFileIndex(end, false);
            mEndOffset = getFileOffset(end, false);

            // With files of 307200 and 153600 bytes and 204800-byte blocks, block 1 starts in file
            // 0 at 204800 and ends in file 1 at 102400, spanning 307200 - 204800 + 102400 = 204800
            // bytes; block 2 lies in file 1 from 102400 to 153600, giving 51200.
            if (mStartIndex == mEndIndex) {
                mAvalable = mEndOffset - mStartOffset;
            } else if (mStartIndex < mEndIndex) {
                mAvalable = (int) mFileLength[mStartIndex] - mStartOffset;
                for (int i = mStartIndex + 1; i < mEndIndex; i++) {
                    mAvalable += (int) mFileLength[i];
                }
                mAvalable += mEndOffset;
            } else {
                mAvalable = -1;
            }
            mCurFile = mStartIndex;
            mReadOffset = 0;
        }

        /**
         * 根据偏移返回其所在的文件下标
         *
         * @param offset  偏移
         * @param isStart 是否是块的起始文件
         * @return 文件下标
         */
        public int getFileIndex(int offset, boolean isStart) {
            // Walks the cumulative file ends: for a block start, an offset equal to a file's end
            // belongs to the next file; for a block end it stays in the earlier file, so an end
            // exactly on a boundary opens no further file. Offsets at or past the total map to the
            // last file.
            int index = 0;
            if (offset < mTotalLength) {
                int lastOffset = (int) mFileLength[0];
                if (isStart) {
                    for (; lastOffset <= offset; lastOffset += mFileLength[index]) {
                        index++;
                        if (index >= mFileLength.length)
                            return index;
                    }
                } else {
                    for (; lastOffset < offset; lastOffset += mFileLength[index]) {
                        index++;
                        if (index >= mFileLength.length)
                            return index;
                    }
                }

            } else {
                index = mFileLength.length - 1;
            }
            return index;
        }

        /**
         * 根据偏移返回其在文件中的偏移
         *
         * @param offset  偏移
         * @param isStart 是否是块的起始文件
         * @return 文件内偏移
         */
        public int getFileOffset(int offset, boolean isStart) {
            // Subtracts whole file lengths until the rest falls inside the file getFileIndex
            // picks, using the same inclusive or strict boundary rule; an offset at or past the
            // total becomes the last file's length, that is, its end.
            int fileOffset = offset;
            if (offset >= mTotalLength) {
                fileOffset = (int) mFileLength[mFileLength.length - 1];
            } else {
                int index = 0;
                if (isStart) {
                    for (; fileOffset >= mFileLength[index]; index++) {
                        fileOffset -= mFileLength[index];
                    }
                } else {
                    for (; fileOffset > mFileLength[index]; index++) {
                        fileOffset -= mFileLength[index];
                    }
                }

            }

            return fileOffset;
        }

        @Override
        public int read() throws IOException {
            return 0;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            int ret;
            // Once mAvalable bytes have been counted, reads return -1, so the request sees the
            // block end even though the files go on.
            if (mReadOffset < mAvalable) {
                // The first read opens the start file and skips to the block's start offset; any
                // later file is opened from its beginning when the previous one runs out.
                if (mFileInputStream == null) {
                    if (mCurFile == mStartIndex) {
                        Logger.getDefaultLogger().error("casey", "读取的文件索引" + mCurFile);
                        mFileInputStream = new FileInputStream(mFilePaths.get(mCurFile));
                        mFileInputStream.skip(mStartOffset);
                    } else {
                        Logger.getDefaultLogger().error("taylor", "出错了");
                        return -2;
                    }
                }
                ret = mFileInputStream.read(buffer);
                // A file at end of stream is closed and the next one opened, until data arrives or
                // the block's end file has been passed.
                while (ret <= 0) {
                    mFileInputStream.close();
                    mCurFile++;
                    if (mCurFile > mEndIndex) {
                        return -1;
                    } else {
                        mFileInputStream = new FileInputStream(mFilePaths.get(mCurFile));
                    }
                    ret = mFileInputStream.read(buffer);
                }
                // The last read is clamped to the block's size; bytes beyond that in the buffer
                // belong to the next block and are not counted.
                if (mReadOffset + ret > mAvalable) {
                    ret = mAvalable - mReadOffset;
                    mReadOffset = mAvalable;
                } else {
                    mReadOffset += ret;

                }
            } else {
                ret = -1;
            }
            return ret;
        }

        @Override
        public int read(byte[] buffer, int offset, int len) throws IOException {
            throw new IOException();
        }

        @Override
        public int available() throws IOException {
            return mAvalable;
        }

        @Override
        public void close() throws IOException {
            super.close();
            if (mFileInputStream != null) {
                mFileInputStream.close();
            }
        }
    }


    /**
     * Formats the current time with the default locale and time zone.
     */
    private String generateTime(String format) {
        String time = null;
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        time = df.format(date);
        return time;
    }

    private String generateTime() {
        return generateTime("HHmmss");
    }

    /**
     * 检查文件是否可以上传。即：文件是否存在并且不为空。
     *
     * @return 文件是否可以上传
     */
    private boolean checkFileValid2() {
        // Fills mFileLength like the unchecked path in upload, but any missing or empty file
        // clears the array and returns false; an empty path list also returns false.
        int index = 0;
        int size = mFilePaths.size();
        if (size > 0) {
            mFileLength = new long[size];
            for (String mFilePath : mFilePaths) {
                File file = new File(mFilePath);
                if (file.exists() && file.length() > 0) {
                    mFileLength[index++] = file.length();
                } else {
                    Logger.getDefaultLogger().error("taylor", "文件" + mFilePath + "不存在");
                    mFileLength = null;
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}
