/*
 * Plays a byte stream as audio through an AudioTrack, with a loader, a decode thread and a play
 * thread handing data along two queues. Loader callbacks put each received chunk in the raw queue
 * and an optional cache stream. The decoder turns raw items into PCM items on the PCM queue,
 * either pushed by decodeLoop or pulled through DataBufferInputStream and written back through
 * DecoderOutputStream, and PlayThread writes those items to the track. Audio parameters come from
 * a format parser once enough raw data is buffered, or from decoder output; their arrival builds
 * the AudioTrack and fires the prepared listener. The *Async calls queue work on one static
 * single-thread executor, so they run in submission order, and a caller sets a source, prepares,
 * then plays. Spent DataItems are pooled for reuse, and the flags stopDecoding, stopPlaying,
 * dataSourceEnded and decodeFinished decide when each thread exits.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.PlayState;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;
import com.iflytek.common.system.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the loader's data, state and event listener at once; openStream registers this object
 * in all three roles.
 */
public class StreamAudioPlayer implements StreamLoader.DataListener, StreamLoader.StateListener, StreamEventListener {
    /**
     * 播放状态监听
     */
    public interface OnStopListener {
        /**
         * 播放停止，调用stopPlayback时触发
         *
         * @param mp
         */
        void onStop(StreamAudioPlayer mp);
    }

    /**
     * 缓冲完成监听
     */
    public interface OnDataEndListener {
        void onDataEnd(StreamAudioPlayer mp);
    }

    /**
     * 完成监听
     */
    public interface OnCompletionListener {
        void onCompletion(StreamAudioPlayer mp);
    }

    /**
     * 准备就绪监听
     */
    public interface OnPreparedListener {
        void onPrepared(StreamAudioPlayer mp);
    }

    /**
     * 开始播放监听
     */
    public interface OnPlayStartListener {
        void onPlayStart(StreamAudioPlayer mp);
    }

    /**
     * 进度监听
     */
    public interface OnProgressListener {
        void onProgress(StreamAudioPlayer mp, int percent);
    }

    /**
     * 错误监听
     */
    public interface OnErrorListener {
        void onError(StreamAudioPlayer mp, int what, int extra);
    }

    /**
     * Static, so one worker thread serves every player instance and queued tasks from all of them
     * never run at the same time.
     */
    private static ExecutorService executor = null;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Scratch buffer of bufferSize bytes that decodeLoop copies slices of oversized raw items
     * into; allocateBuffers sizes it and stopping playback drops it.
     */
    private byte[] inputBuffer;

    private OnCompletionListener completionListener;
    private OnProgressListener progressListener;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnPlayStartListener playStartListener;
    private OnStopListener stopListener;
    private OnDataEndListener dataEndListener;

    /**
     * The raw queue holds received, undecoded chunks; the PCM queue holds decoded items for
     * PlayThread and is capped at 8 items by initQueues.
     */
    private DataQueue rawDataQueue;
    private DataQueue pcmQueue;

    private AudioParam audioParam;
    private AudioTrack audioTrack;
    private Handler handler;

    private PlayThread playThread;

    private DecodeThread decodeThread;

    private String dataSource;

    private StreamLoader streamLoader;

    /**
     * lastTimestamp is the decoder progress stamped on the item being written, and position trails
     * it by one item: writing items stamped 1000 then 2000 leaves position at 1000 while the
     * second plays.
     */
    private long lastTimestamp = 0;
    private long position = 0;

    // Bytes
    private long fileLength;
    /**
     * Decoder input chunk size; 0 means not chosen yet, and it is then filled by the decoder's
     * recommendation in allocateBuffers or by 4096 in openStream.
     */
    private int bufferSize = 0;
    private int duration = 0;
    /**
     * playState is what the threads have actually reached; desiredState is set at once by the
     * async calls and is what getState returns.
     */
    private PlayState playState = PlayState.UNINIT;
    private PlayState desiredState = PlayState.UNINIT;
    private boolean prepared = false;
    /**
     * Set when the loader reports end of data; the decode loop, the play thread and
     * DataBufferInputStream only treat an empty queue as the end once this is true.
     */
    private boolean dataSourceEnded = false;
    private boolean decodeFinished = false;

    /**
     * Stop flags read by the play and decode loops; starting a thread clears its flag, and
     * stopping one sets it before interrupting and joining.
     */
    private boolean stopPlaying = false;

    private boolean stopDecoding = false;

    private PlaybackListener playbackListener = null;

    private BaseAudioDecoder decoder = null;

    private FormatParser formatParser = null;

    /**
     * Zero means no decoder is chosen up front, so onContentType picks one from the content type
     * the loader reports.
     */
    private int sourceType = 0;

    private byte[] outputBuffer = null;

    private boolean useCache = true;

    private boolean audioPlaying = false;

    /**
     * firstRead gates the one-time buffering wait in DataBufferInputStream.read; readStarted
     * limits the header skip to the first read.
     */
    private boolean firstRead = true;

    private boolean readStarted = false;

    /**
     * Applied to each new AudioTrack only when both values are non-negative.
     */
    private float leftVolume = 5f;

    private float rightVolume = 5f;

    private OutputStream cacheStream = null;

    private boolean cacheError = false;

    /**
     * Pools of spent DataItems kept for reuse; each list is locked on access because the loader,
     * decode and play threads all reach them.
     */
    private List<DataItem> rawDataPool = new ArrayList<DataItem>();

    private List<DataItem> pcmPool = new ArrayList<DataItem>();

    /**
     * Network type captured once in the constructor; the value 1 selects the delayed-start path in
     * DataBufferInputStream.read and keeps playAsync and play from setting PLAYING or firing
     * onPlayStart.
     */
    private int playMode;

    public StreamAudioPlayer(Handler handler) {
        this.handler = handler;
        dataSourceEnded = false;
        initQueues();
        playMode = NetworkUtils.getNetworkType(MyApplication.getInstance());
    }

    public void setDataSource(String dataSource) {
        setDataSourceAsync(dataSource, 0);
    }

    /**
     * Only queues openDataSource on the shared executor, so a prepareAsync submitted afterwards
     * runs after the source is recorded.
     */
    public void setDataSourceAsync(String dataSource, int sourceType) {
        executor.execute(new SetSourceTask(dataSource, sourceType));
    }

    class SetSourceTask implements Runnable {
        String dataSource;
        int sourceType;

        SetSourceTask(String dataSource, int sourceType) {
            this.dataSource = dataSource;
            this.sourceType = sourceType;
        }

        public void run() {
            openDataSource(dataSource, sourceType);
        }
    }

    /**
     * Records the source and, for a nonzero sourceType, takes parser and decoder from
     * DecoderFactory and sizes the buffers. bufferSize is reset first so the new decoder's
     * recommended size applies. Failures are only logged.
     */
    public void openDataSource(String dataSource, int sourceType) {
        try {
            this.dataSource = dataSource;
            this.sourceType = sourceType;
            bufferSize = 0;
            if (this.sourceType != 0) {
                DecoderFactory.DecoderSet factory = DecoderFactory.getInstance()
                        .create(this.sourceType);
                if (factory != null) {
                    this.formatParser = factory.getFormatParser();
                    this.decoder = factory.getDecoder();
                    allocateBuffers();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUseCache(boolean use) {
        useCache = use;
    }

    /**
     * Closes any stream already set before taking the new one; writeCache then writes every
     * received chunk to it until the data ends or release runs.
     */
    public void setCacheStream(OutputStream stream) {
        if (cacheStream != null) {
            closeCacheStream();
        }
        cacheStream = stream;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Truncates the long position to int.
     */
    public int getPosition() {
        return (int) position;
    }

    /**
     * Queues prepare and records PREPARE as desired at once, returning true even if prepare later
     * fails.
     */
    public boolean prepareAsync() {
        executor.execute(new PrepareTask());
        desiredState = PlayState.PREPARE;
        return true;
    }

    class PrepareTask implements Runnable {
        public void run() {
            prepare();
        }
    }

    /**
     * @Title: prepare
     */
    public boolean prepare() {
        // Returns false without side effects when no source was set; otherwise it resets position
        // and opens the loader only on the first call since release.
        boolean ret = true;
        try {

            if (null == dataSource || rawDataQueue == null
                    || pcmQueue == null) {
                return false;
            }

            position = 0;

            if (!prepared) {
                // A loader that cannot be created or opened is reported as error (0, -1) and
                // leaves prepared false, so a later prepare can try again.
                if (openStream() != 0) {
                    notifyError(0, -1);
                    return false;
                }
                prepared = true;
                setState(PlayState.PREPARE);

                // For a format the decoder parses itself, the audio parameters only appear in
                // decoder output, so decoding must start now instead of waiting for play.
                if (formatParser != null && formatParser.isParsedByDecoder()) {
                    startDecodeThread();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return ret;
    }

    public boolean releaseAsync() {
        executor.execute(new ReleaseTask());
        desiredState = PlayState.READY;
        return true;
    }

    class ReleaseTask implements Runnable {
        public void run() {
            release();
        }
    }

    /**
     * @Title: release
     */
    public boolean release() {
        try {
            // When prepared, this stops both threads and clears the queues first, so no thread
            // still uses the track, loader or decoder released below.
            stopPlayback(false);
            releaseAudioTrack();
            closeStreamLoader();

            prepared = false;

            setState(PlayState.UNINIT);

            // The decoder is dropped here, so a new source needs openDataSource or onContentType
            // again to get one.
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }

            closeCacheStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean playAsync() {
        executor.execute(new PlayTask());
        // For playMode 1 the desired PLAYING state is set later, by the first
        // DataBufferInputStream.read after buffering.
        if (playMode != 1) {
            desiredState = PlayState.PLAYING;
        }
        return true;
    }

    class PlayTask implements Runnable {
        public void run() {
            play();
        }
    }

    /**
     * @Title: play
     * @Description: 启动播放线程
     */
    private boolean play() {
        boolean ret = false;
        try {
            if (prepared) {
                Logger.log("StreamAudioPlayer", "开始播放");
                // PREPARE falls through to PAUSED on purpose: a fresh start resets timing, then
                // both cases mark PLAYING and start the threads. Any other state starts nothing
                // but the call still returns true.
                switch (playState) {
                    case PREPARE: {
                        lastTimestamp = 0;
                        position = 0;
                    }
                    case PAUSED: {
                        setState(PlayState.PLAYING);
                        startPlayback();
                        break;
                    }
                    default:
                        break;
                }
                // Fires on every call made while prepared, including a resume from PAUSED, except
                // in playMode 1.
                if (playMode != 1 && playStartListener != null) {
                    playStartListener.onPlayStart(this);
                }
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean pauseAsync() {
        if (!prepared) {
            return false;
        }
        // Pause is queued only when playing or about to play; otherwise the call returns true and
        // changes nothing.
        if (desiredState == PlayState.PLAYING ||
                playState == PlayState.PLAYING) {
            executor.execute(new PauseTask());
            desiredState = PlayState.PAUSED;
        }
        return true;
    }

    class PauseTask implements Runnable {
        public void run() {
            pause();
        }
    }

    /**
     * @Title: pause
     * @Description: 暂停播放
     */
    public boolean pause() {
        boolean ret = false;
        try {
            if (prepared) {
                if (playState == PlayState.PLAYING) {
                    setState(PlayState.PAUSED);
                    // Stops only the play thread; the decode thread keeps running until the 8-item
                    // PCM queue fills, and the queues are kept so a later play resumes where it
                    // left off.
                    stopThreads(false);
                }
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean stopAsync() {
        boolean ret = false;
        // Refuses before prepare, returning false and queueing nothing.
        if (!prepared) {
            Logger.log("player_dev", "播放状态未就绪，停止播放失败...");
            return false;
        } else {
            ret = true;
        }

        desiredState = PlayState.READY;
        executor.execute(new StopTask());

        return ret;
    }

    class StopTask implements Runnable {
        public void run() {
            stopPlayback(true);
        }
    }

    /**
     * Does nothing and returns false unless prepared; otherwise it moves to READY, stops both
     * threads, empties both queues and pools, notifies the stop listener and drops the codec
     * buffers.
     */
    public boolean stopPlayback(boolean sync) {
        boolean ret = false;
        try {
            if (prepared) {
                setState(PlayState.READY);
                stopThreads(true);

                if (stopListener != null) {
                    stopListener.onStop(this);
                }

                outputBuffer = null;
                inputBuffer = null;

                System.gc();

                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * @Title: getState
     * @Description: 获取当前播放状态
     */
    public PlayState getState() {
        // Returns the requested state, which can differ from playState while a queued task has not
        // yet run.
        return desiredState;
    }

    /**
     * Synchronized so concurrent changes reach the handler in the order they are applied; each one
     * is posted as message 16 with the state as its object.
     */
    private synchronized void setState(PlayState state) {
        playState = state;
        if (null != handler) {
            handler.obtainMessage(16, 0, 0, playState)
                    .sendToTarget();
        }
    }

    /**
     * @throws Exception
     * @Title: createAudioTrack
     * @Description:创建Audio
     */
    private void createAudioTrack() throws Exception {
        int sampleRate = audioParam.getSampleRate();
        int channel = audioParam.getChannel();

        int audioFormat = audioParam.getFormat();

        // The track buffer is twice the platform minimum, so a minimum of 7,104 bytes gives a
        // 14,208-byte track buffer.
        int bufSize = AudioTrack.getMinBufferSize(sampleRate, channel,
                audioFormat);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                channel, audioFormat, bufSize * 2, AudioTrack.MODE_STREAM);

        if (leftVolume >= 0 && rightVolume >= 0) {
            audioTrack.setStereoVolume(leftVolume, rightVolume);
        }
    }

    /**
     * @Title: releaseAudioTrack
     * @Description: 释放Audio资源
     */
    private void releaseAudioTrack() {
        if (null != audioTrack) {
            // stop comes before release so playback halts before the track's resources are freed.
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * @Description: 播放线程
     */
    class PlayThread extends Thread {

        public void run() {
            // Starts the track, then polls PCM items until stopPlaying is set, writing each to the
            // track and returning it to the PCM pool.
            int playErrorCount = 0;
            audioTrack.play();

            while (!stopPlaying) {
                try {
                    DataItem item = pcmQueue.poll();
                    if (item != null) {
                        byte[] bufArray = item.getData();
                        if (bufArray != null) {
                            audioPlaying = true;
                            // Written directly rather than through setState, so no handler message
                            // is sent for each item.
                            playState = PlayState.PLAYING;
                            position = lastTimestamp;
                            lastTimestamp = item.getProgress();

                            if (playbackListener != null) {
                                playbackListener.onBeforeWrite(item);
                            }

                            // In stream mode this write blocks until the track takes the data,
                            // which paces the loop to playback speed.
                            audioTrack.write(bufArray, 0, bufArray.length);

                            if (playbackListener != null) {
                                playbackListener.onAfterWrite(item);
                            }

                            addToPcmPool(item);

                            continue;
                        }
                    }

                    audioPlaying = false;
                    // An empty poll only counts toward the end once the source has ended, the raw
                    // queue is empty and decoding has finished; until then the loop keeps polling.
                    if (!dataSourceEnded || !rawDataQueue.isEmpty() || !decodeFinished) {
                        continue;
                    }
                    // The counter is never reset, so once those conditions hold three more empty
                    // polls are tolerated and the fourth ends playback.
                    playErrorCount++;
                    if (playErrorCount <= 3) {
                        continue;
                    }

                    Logger.debug("StreamAudioPlayer", "PlayAudioThread exit...");

                    if (null != playbackListener) {
                        playbackListener.onPlayEnd();
                    }
                    break;
                } catch (Exception e) {
                    // Only an exception reaches the code after the try block; every other path
                    // continues or breaks, so onPlayComplete runs only after a failure.
                    e.printStackTrace();
                }
                // 播放完成
                onPlayComplete();
                break;
            }

            if (null != audioTrack) {
                audioTrack.stop();
            }

            // finishPlayback is posted only after a natural end, since a stop request sets
            // stopPlaying and the stopping caller cleans up. Running it on the handler's thread
            // keeps its join of this thread off this thread.
            if (!stopPlaying) {
                handler.post(new Runnable() {
                    public void run() {
                        finishPlayback();
                    }
                });
            }

            Logger.debug("StreamAudioPlayer", "PlayAudioThread complete...");
        }
    }

    /**
     * @Description: 停止播放线程
     */
    private void stopPlayThread() {
        // The reference is cleared before signalling so startPlayThread builds a fresh thread next
        // time; join blocks the caller until the loop exits.
        Thread thread = playThread;
        playThread = null;
        if (thread != null) {
            stopPlaying = true;
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void clearBuffers() {
    }

    /**
     * @Description: 启动解码线程
     */
    private synchronized void startDecodeThread() {
        // Starts a new thread when none exists or the last one stopped (decodeLoop sets
        // stopDecoding itself at end of data); a running thread is left alone, which is how play
        // resumes after pause.
        if (decodeThread == null || stopDecoding) {
            decodeFinished = false;
            stopDecoding = false;

            decodeThread = new DecodeThread();
            decodeThread.start();
        }
    }

    class DecodeThread extends Thread {

        @Override
        public void run() {
            // Decoder mode 1 is fed raw items by decodeLoop; any other mode lets the decoder pull
            // input and push output through the two stream adapters.
            if (decoder != null) {
                if (decoder.getDecoderMode() == 1) {
                    decodeLoop();
                } else {
                    startDecoderLoop();
                }
            }
        }
    }

    private void startPlayback() {
        clearBuffers();
        startDecodeThread();

        Logger.log("StreamAudioPlayer", "启动播放线程");

        startPlayThread();
    }

    private void startPlayThread() {
        // Same rule as the decode thread: a live, unstopped play thread is reused rather than
        // duplicated.
        if (playThread == null || stopPlaying) {
            stopPlaying = false;
            playThread = new PlayThread();
            playThread.start();
        }
    }

    private void clearDecodeState() {

    }

    /**
     * @Description: 非阻塞方式播放完成，清除资源
     */
    private void finishPlayback() {
        // Runs on the handler thread after a natural end; both states are set directly, so no
        // handler message goes out, and threads and queues are cleared before the completion
        // listener fires.
        playState = PlayState.READY;
        desiredState = PlayState.READY;

        stopThreads(true);

        outputBuffer = null;
        inputBuffer = null;

        System.gc();

        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * @param clear
     * @Description: 停止播放线程、解码线程，并清除相关资源
     */
    private void stopThreads(boolean clear) {
        // The play thread always stops; with clear false, as in pause, the decode thread and all
        // queued data are kept.
        stopPlayThread();
        clearDecodeState();

        if (clear) {
            stopDecodeThread();

            rawDataQueue.clear();
            pcmQueue.clear();
            rawDataPool.clear();
            pcmPool.clear();
        }
    }

    /**
     * @Description: 停止解码线程
     */
    private void stopDecodeThread() {
        // The decoder is cancelled before the interrupt so a decoder running its own loop is told
        // to stop before join waits on the thread.
        if (decoder != null) {
            decoder.cancel();
        }
        Thread thread = decodeThread;
        decodeThread = null;
        if (thread != null) {
            stopDecoding = true;
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateAudioParam() {
        // Only for decoder-parsed formats and only until parameters are known; it runs after every
        // decoded chunk, and the null check limits onAudioParamReady to one call.
        if (formatParser != null && formatParser.isParsedByDecoder() && audioParam == null) {
            AudioParam audioParam = decoder.getAudioParamFromDecoder();
            if (audioParam != null) {
                onAudioParamReady(audioParam);
            }
        }
    }

    public void onPlayComplete() {
        // Clears threads and queues, then returns to PREPARE so the next play starts from the
        // beginning, unless the player was paused.
        stopThreads(true);
        if (playState != PlayState.PAUSED) {
            setState(PlayState.PREPARE);
            desiredState = PlayState.PREPARE;
        }
        Logger.debug("StreamAudioPlayer", "PlayAudio onPlayComplete ...");
    }

    public void appendRawData(byte[] data, int nbytes) {
        if (audioParam != null) {
            int rawDataLength = rawDataQueue.size();
            // Throttling starts only once audioParam is known, so header parsing is never starved.
            // The loader thread blocks in 100 ms steps while more than 256 raw items are queued.
            // If stopDecoding is set, the chunk is dropped.
            while (!stopDecoding && !Thread.interrupted() &&
                    rawDataLength > 256) {
                Logger.log("StreamAudioPlayer",
                        "超标，正在等待：addRawDataItem::size=" + rawDataLength);
                if (sleepMs(100) == false) {
                    break;
                }
                rawDataLength = rawDataQueue.size();
            }
            if (!stopDecoding) {
                rawDataQueue.offer(obtainRawItem(data, nbytes));
            }
        } else {
            // Before parameters are known every chunk is queued without waiting, since the parser
            // reads the whole raw queue.
            rawDataQueue.offer(obtainRawItem(data, nbytes));
        }
    }

    @Override
    public void onContentType(String source) {
        try {
            // Runs only when openDataSource did not already pick a parser from sourceType.
            if (formatParser == null) {
                DecoderFactory.DecoderSet factory = DecoderFactory.getInstance()
                        .create(source);
                this.decoder = factory.getDecoder();
                this.formatParser = factory.getFormatParser();
                allocateBuffers();
                // The loader reports the type after prepare, so a format the decoder parses starts
                // decoding here.
                if (formatParser.isParsedByDecoder()) {
                    startDecodeThread();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Error 10 is reported whenever no decoder or parser exists after this call, including
        // when creating them threw.
        if (decoder == null || formatParser == null) {
            Logger.log("StreamAudioPlayer", "创建解码器失败");
            notifyError(10, -1);
        }
    }

    private void allocateBuffers() {
        // Keeps a size already chosen, otherwise takes the decoder's recommended input size; the
        // output buffer is sized by the decoder for that input size.
        if (bufferSize == 0) {
            bufferSize = decoder.getRecommandedInputBufferSize();
        }

        outputBuffer = new byte[decoder
                .getRecommandedOutputBufferSize(bufferSize)];
        inputBuffer = new byte[bufferSize];
    }

    @Override
    public void onDataReceived(byte[] data, int nbytes) {
        int availbe = 0;
        // Every chunk is written to the cache stream before it is queued.
        writeCache(data, nbytes);

        // Clamps the count to the array, so nbytes 5000 with a 4096-byte array queues 4096 bytes.
        availbe = nbytes > data.length ? data.length : nbytes;
        appendRawData(data, availbe);
        // From here availbe is the raw queue's total length, used for both the parse threshold and
        // progress.
        availbe = rawDataQueue.getTotalLength();

        if (audioParam == null && formatParser != null
                && !formatParser.isParsedByDecoder()) {
            try {
                checkAudioParam(availbe);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Progress is a percent of the file length, so 500,000 bytes queued of 2,000,000 gives 25;
        // without a known length it stays 0.
        if (fileLength <= 0) {
            notifyProgress(0);
        } else {
            int percent = (int) (availbe * 100 / fileLength);
            notifyProgress(percent);
        }
    }

    @Override
    public void onDataSourceStart() {

    }

    @Override
    public void onDataSourceStop() {

    }

    @Override
    public void onDataSourceEnd() {
        Logger.info("StreamAudioPlayer", "onDataSourceEnd: 数据下载完成了");

        // Set first so the decode and play loops can finish once the queues drain; the raw pool is
        // cleared, and recycleRawItem stops refilling it from now on.
        dataSourceEnded = true;
        rawDataPool.clear();
        closeCacheStream();
        try {
            // The decoder of a format it parses tells the parameters (updateAudioParam).
            if (!formatParser.isParsedByDecoder()) {
                // -1 forces a parse of whatever was buffered, even below the 8192-byte threshold.
                checkAudioParam(-1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The data-end listener is skipped if any cache write failed.
        if (dataEndListener != null && !cacheError) {
            dataEndListener.onDataEnd(this);
        }
    }

    private void checkAudioParam(int availbe) throws IOException {
        // Locked because both loader callbacks call it; it parses at most once, when at least 8192
        // bytes are queued or availbe is negative at end of data, and throws if the parser returns
        // nothing, which the callers only log.
        synchronized (this) {
            // 确保已缓冲足够数据
            if (this.audioParam == null
                    && (availbe < 0 || availbe >= 0
                    && availbe >= 8192)) {
                AudioParam audioParam = this.formatParser
                        .parseAudioParam(this.rawDataQueue.getAllData());

                if (audioParam == null) {
                    throw new IOException("文件被破坏");
                }
                onAudioParamReady(audioParam);
            }
        }
    }

    @Override
    public void onNetworkError(int error) {
        Logger.log("StreamAudioPlayer", "网络连接出错");
        // Reported with the same codes as a failed open.
        notifyError(0, -1);
    }

    @Override
    public void onDurationKnown(long dataLength) {
        // Byte length of the stream; it feeds progress, duration and the playMode 1 buffering
        // threshold.
        fileLength = dataLength;
        Logger.log("StreamAudioPlayer", "文件长度：" + fileLength);
    }

    public void setCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPlayStartListener(OnPlayStartListener startListener) {
        this.playStartListener = startListener;
    }

    public void setStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setDataEndListener(OnDataEndListener dataEndListener) {
        this.dataEndListener = dataEndListener;
    }

    private void notifyError(int error, int code) {
        if (errorListener != null) {
            errorListener.onError(this, error, code);
        }
    }

    private void closeCacheStream() {
        if (cacheStream != null) {
            try {
                cacheStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleared even if close fails, so a second call does nothing.
                cacheStream = null;
            }
        }
    }

    private void writeCache(byte[] data, int nbytes) {
        if (cacheStream != null) {
            try {
                cacheStream.write(data, 0, nbytes);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write is only recorded; later chunks still try to write, and
                // onDataSourceEnd then withholds onDataEnd.
                cacheError = true;
            }
        }
    }

    private void closeStreamLoader() {
        if (streamLoader != null) {
            try {
                streamLoader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            streamLoader = null;
        }
    }

    /**
     * Returns 0 once the loader opens, or -1 if the factory gives none or open throws; per-stream
     * flags are reset before the loader can call back.
     */
    private int openStream() {
        int ret = -1;
        streamLoader = StreamLoaderFactory.getInstance().create(
                dataSource);

        if (streamLoader != null) {
            cacheError = false;
            dataSourceEnded = false;
            firstRead = true;
            readStarted = false;

            // The casts pick each setListener overload so this object is registered in all three
            // roles.
            streamLoader.setListener((StreamEventListener) this);
            streamLoader.setListener((StreamLoader.StateListener) this);
            streamLoader.setListener((StreamLoader.DataListener) this);

            try {
                Logger.log("StreamAudioPlayer", "正在缓冲:"
                        + dataSource);
                if (bufferSize == 0) {
                    // With no decoder chosen yet, loader reads use 4096-byte chunks, and
                    // allocateBuffers later keeps this size instead of the decoder's
                    // recommendation.
                    bufferSize = 4096;
                }

                streamLoader.open(dataSource, bufferSize, useCache);

                ret = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private void initQueues() {
        rawDataQueue = new DataQueue();
        pcmQueue = new DataQueue();
        // Only the PCM queue is capped, at 8 items; the raw queue is held back by the waiting in
        // appendRawData instead.
        pcmQueue.setMaxCount(8);
    }

    private void onAudioParamReady(AudioParam param) {
        audioParam = param;
        // Duration comes from the parser using the parameters and the byte length known at this
        // moment.
        duration = formatParser.getDuration(this.audioParam, fileLength);
        Logger.log("StreamAudioPlayer", "Duration: " + duration);
        try {
            Logger.log("StreamAudioPlayer", "创建AudioTrack");
            createAudioTrack();
        } catch (Exception e) {
            e.printStackTrace();
            // If the track cannot be built, the error is reported and the prepared listener never
            // fires.
            notifyError(-1, -1);
            return;
        }

        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    private void notifyProgress(int progress) {
        if (progressListener != null) {
            progressListener.onProgress(this, progress);
        }
    }

    /**
     * Loops until stopDecoding, waiting 100 ms while the PCM queue is full or no raw data is
     * queued; it ends by itself, setting stopDecoding, when the source has ended and the raw queue
     * is empty.
     */
    private void decodeLoop() {
        int pcmOffset = 0;
        while (!stopDecoding) {
            if (pcmQueue.isFull() || rawDataQueue.isEmpty()) {
                if (dataSourceEnded && rawDataQueue.isEmpty()) {
                    stopDecoding = true;
                    break;
                }
                sleepMs(100);
                continue;
            }

            DataItem item = rawDataQueue.poll();

            // The label lets every exit from this block fall through to recycling the raw item.
            decodeStart:
            if (item != null) {
                byte[] srcBuffer = item.getData();
                if (srcBuffer == null || srcBuffer.length <= 0) {
                    break decodeStart;
                }

                // An item no larger than bufferSize is decoded whole; larger items are sliced
                // below.
                if (srcBuffer.length <= bufferSize) {
                    int decodedLength = decoder.decode(srcBuffer,
                            srcBuffer.length, outputBuffer, false);

                    // A decode that yields no bytes queues nothing.
                    if (outputBuffer != null && decodedLength > 0) {
                        updateAudioParam();
                        DataItem pcmItem = obtainPcmItem(outputBuffer,
                                decodedLength);
                        pcmItem.setProgress(decoder
                                .getDecoderProgress());
                        // Retries the offer every 100 ms until the play thread makes room; an
                        // interrupted sleep sets stopDecoding so the outer loop ends after this
                        // item.
                        do {
                            if (stopDecoding) {
                                break decodeStart;
                            }

                            if (pcmQueue.offer(pcmItem)) {
                                break decodeStart;
                            }

                            // 填充满了
                            Logger.log("StreamAudioPlayer",
                                    "填充满了，正在等待");

                            if (!sleepMs(100)) {
                                stopDecoding = true;
                            }
                        } while (true);
                    }

                } else {
                    int decodeLength = 0;
                    pcmOffset = 0;
                    int unReadIndexPCM = 0;
                    // Slices the item into bufferSize pieces through inputBuffer, so 10,000 bytes
                    // with bufferSize 4096 decodes 4096, 4096 and 1808 bytes, queueing one PCM
                    // item per non-empty result.
                    while (pcmOffset < srcBuffer.length) {
                        int remain = srcBuffer.length - pcmOffset;
                        int read = remain > bufferSize ? bufferSize : remain;
                        System.arraycopy(srcBuffer, pcmOffset, inputBuffer, 0,
                                read);
                        pcmOffset += read;

                        decodeLength = decoder.decode(inputBuffer, read,
                                outputBuffer, false);

                        if (decodeLength > 0) {
                            updateAudioParam();
                            unReadIndexPCM += decodeLength;

                            DataItem pcmItem = obtainPcmItem(outputBuffer,
                                    decodeLength);
                            pcmItem.setProgress(decoder
                                    .getDecoderProgress());

                            do {
                                // break leaves only this retry loop, so slicing continues, and
                                // each later slice's offer is skipped while stopDecoding holds.
                                if (stopDecoding) {
                                    break;
                                }

                                if (pcmQueue.offer(pcmItem)) {
                                    break;
                                }

                                // 填充满了
                                Logger.log("StreamAudioPlayer",
                                        "填充满了，正在等待");

                                if (!sleepMs(100)) {
                                    stopDecoding = true;
                                }
                            } while (true);
                        }

                    }
                }
            }

            // Returns the raw item to the pool once its bytes are decoded; a null item is ignored
            // there.
            recycleRawItem(item);
        }

        // Lets the play thread treat an empty PCM queue as the end of the stream.
        decodeFinished = true;
        Logger.debug("StreamAudioPlayer", "DecodeThread complete...");
    }

    private void startDecoderLoop() {
        // The decoder reads raw data through the input adapter and writes PCM through the output
        // adapter, blocking in startDecoderLoop until it returns; a negative result is reported as
        // error 10 with that value.
        decoder.registerDataSource(new DataBufferInputStream());
        decoder.registerDataSkin(new DecoderOutputStream());
        int ret = decoder.startDecoderLoop();
        Logger.log("StreamAudioPlayer", "startDecoderLoop返回值：" + ret);
        decodeFinished = true;
        if (ret < 0) {
            notifyError(10, ret);
        }

        Logger.debug("StreamAudioPlayer", "DecodeThread complete...");
    }

    class DataBufferInputStream extends InputStream {

        /**
         * The item being read and the offset into it persist across read and skip calls, so a
         * partly used item is finished first.
         */
        private DataItem mCurDataItem;
        private int mPosition = 0;

        @Override
        public int read() throws IOException {
            return 0;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            int offset = 0;
            int length = 0;

            if (rawDataQueue != null) {
                // Only before the first read, skips the file header length given by the parsed
                // parameters, if any are known.
                if (!readStarted && audioParam != null) {
                    rawDataQueue.skip(audioParam.getFileHeaderLength());
                }

                readStarted = true;

                if (playMode == 1) {
                    // The wait also ends if the source ends, decoding stops or the thread is
                    // interrupted; Thread.interrupted() clears the flag as it checks it.
                    while (firstRead && !dataSourceEnded && !stopDecoding && !Thread.interrupted()) {
                        int cache = rawDataQueue.getTotalLength();
                        // In playMode 1, the first read waits until a fifteenth of the file is
                        // buffered (or all of it), e.g. 3,000,000 bytes gives 200,000. Only then
                        // does it mark the state PLAYING and fire onPlayStart, which playAsync
                        // skipped for this mode.
                        if (cache >= (fileLength / 15)) {
                            break;
                        }
                    }

                    // Runs once per stream, since firstRead is cleared right after and only
                    // openStream sets it again.
                    if (firstRead) {
                        desiredState = PlayState.PLAYING;
                        if (playStartListener != null) {
                            playStartListener.onPlayStart(StreamAudioPlayer.this);
                        }
                    }
                    firstRead = false;
                }

                length = buffer.length;

                // Fills the buffer item by item and returns fewer bytes than asked, possibly 0,
                // when the queue is empty after the source ended, a sleep is interrupted or
                // decoding stops. With a 1024-byte buffer, 300 bytes left in the current item and
                // a 2000-byte next item, it copies 300, then 724, leaving mPosition at 724.
                while (offset < length && !stopDecoding &&
                        !Thread.interrupted()) {
                    if (mCurDataItem == null || mPosition >= mCurDataItem.getLength()) {
                        mCurDataItem = rawDataQueue.poll();
                        if (mCurDataItem == null) {
                            if (dataSourceEnded || !sleepMs(100)) {
                                break;
                            }
                            continue;
                        }
                        mPosition = 0;
                    }

                    int remain = mCurDataItem.getLength() - mPosition;
                    if (remain >= length - offset) {
                        System.arraycopy(mCurDataItem.getData(), mPosition,
                                buffer, offset, (length - offset));
                        // An item used up exactly is recycled now; otherwise the offset advances
                        // and the item is kept for the next call.
                        if (remain == length - offset) {
                            recycleRawItem(mCurDataItem);
                            mCurDataItem = null;
                            mPosition = 0;
                        } else {
                            mPosition += length - offset;
                        }
                        offset += length - offset;
                        break;
                    } else {
                        System.arraycopy(mCurDataItem.getData(), mPosition,
                                buffer, offset, remain);
                        offset += remain;
                        mPosition = 0;
                        recycleRawItem(mCurDataItem);
                        mCurDataItem = null;
                    }
                }
            }

            return offset;
        }

        @Override
        public long skip(long byteCount) throws IOException {
            // Consumes byteCount bytes across items, waiting 100 ms whenever the queue is empty,
            // and returns 0 on stop or interrupt. Skipping 100 with 60 bytes left in the current
            // item and a 50-byte next item uses 60, then moves 40 into the next item and returns
            // 100.
            long count = 0;

            while (count < byteCount) {
                if (stopDecoding || Thread.interrupted()) {
                    return 0;
                }
                if (mCurDataItem == null || mPosition >= mCurDataItem.getLength()) {
                    mCurDataItem = rawDataQueue.poll();
                    if (mCurDataItem == null) {
                        if (!sleepMs(100)) {
                            return 0;
                        }
                        continue;
                    }

                    mPosition = 0;
                }

                int remain = mCurDataItem.getLength() - mPosition;
                if (remain + count < byteCount) {
                    count += remain;
                    mPosition = 0;
                    recycleRawItem(mCurDataItem);
                    mCurDataItem = null;
                } else if (remain + count == byteCount) {
                    mPosition = 0;
                    recycleRawItem(mCurDataItem);
                    mCurDataItem = null;
                    return byteCount;
                } else {
                    mPosition += byteCount - count;
                    return byteCount;
                }
            }

            return count;
        }

    }

    // 解码器输出，写入PCM队列
    class DecoderOutputStream extends OutputStream {

        @Override
        public void write(int arg0) throws IOException {
        }

        @Override
        public void write(byte[] array) throws IOException {
            // Once stopping or interrupted, the chunk is dropped without queueing.
            if (!stopDecoding && !Thread.interrupted() &&
                    decoder != null && pcmQueue != null) {
                // Duration is taken from the decoder on the first write where it is still unknown;
                // a decoder result of -6 with known parameters falls back to the parser's figure
                // from the file length.
                if (duration <= 0) {
                    duration = (int) decoder.getDuration();
                    if (duration == -6 && audioParam != null) {
                        duration = formatParser
                                .getDuration(audioParam, fileLength);
                    }
                }

                updateAudioParam();

                DataItem pcmItem = obtainPcmItem(array,
                        array.length);
                pcmItem.setProgress(decoder
                        .getDecoderProgress());

                // Blocks the decoder's loop until the play thread frees a PCM slot, checking every
                // 100 ms; a stop, an interrupt or an interrupted sleep drops the chunk.
                for (; ;) {
                    if (stopDecoding || Thread.interrupted()) {
                        break;
                    }

                    if (pcmQueue.offer(pcmItem)) {
                        break;
                    }

                    if (!sleepMs(100)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns false if interrupted; the InterruptedException clears the thread's interrupt flag,
     * so callers must act on the false result rather than on Thread.interrupted().
     */
    private boolean sleepMs(long mils) {
        boolean ret = false;

        try {
            Thread.sleep(mils);
            ret = true;
        } catch (InterruptedException e) {

        }
        return ret;
    }

    /**
     * Reuses the first pooled item whose reuse accepts this data, removing it from the pool;
     * otherwise it allocates a new DataItem.
     */
    private DataItem obtainRawItem(byte[] srcData, int length) {
        int size;
        synchronized (rawDataPool) {
            size = rawDataPool.size();
            for (int i = 0; i < size; i++) {
                DataItem item = rawDataPool.get(i);
                if (item.reuse(srcData, length)) {
                    rawDataPool.remove(i);
                    return item;
                }
            }
        }

        return new DataItem(srcData, length);
    }

    private void recycleRawItem(DataItem item) {
        // Once the source has ended items are no longer pooled, matching onDataSourceEnd clearing
        // the pool.
        if (item != null && !dataSourceEnded) {
            synchronized (rawDataPool) {
                rawDataPool.add(item);
            }
        }
    }

    private DataItem obtainPcmItem(byte[] srcData, int length) {
        int size;
        synchronized (pcmPool) {
            size = pcmPool.size();
            for (int i = 0; i < size; i++) {
                DataItem item = pcmPool.get(i);
                if (item.reuse(srcData, length)) {
                    pcmPool.remove(i);
                    return item;
                }
            }
        }

        return new DataItem(srcData, length);
    }

    /**
     * Keeps the pool sorted by ascending capacity so obtainPcmItem tries smaller items first:
     * capacity 3000 into [2048, 4096] lands at index 1. Items of capacity 0, or any item once
     * decoding has finished, are not pooled.
     */
    private void addToPcmPool(DataItem item) {
        if (item != null && item.getCapacity() != 0 && !decodeFinished) {
            synchronized (pcmPool) {
                int size = pcmPool.size();
                int priority = item.getCapacity();
                for (int i = 0; i < size; i++) {
                    DataItem pcmItem = pcmPool.get(i);
                    if (pcmItem.getCapacity() >= priority) {
                        pcmPool.add(i, item);
                        return;
                    }
                }

                pcmPool.add(item);
            }
        }
    }
}
