/*
 * Plays a short header clip and then a requested audio file through one shared static MediaPlayer,
 * and queues more files that arrive while playback is running. When idle, playFile builds a fresh
 * queue and player and starts the first entry; onCompletion then polls the next path until the
 * queue is empty, and stopPlay releases the player. onError also releases the player. The player,
 * the queue and the listener instance are all static, so every caller shares one playback chain.
 */
package com.talledex.zjjk.svc;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;

import java.util.LinkedList;
import java.util.Queue;

public class MusicPlayService implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * The single listener object that init registers on each player it creates.
     */
    private static MusicPlayService instance = new MusicPlayService();

    private static MediaPlayer player;

    private static Queue<String> linkQueue;

    private static void init() {
        player = new MediaPlayer();
        player.setOnErrorListener(instance);
        player.setOnCompletionListener(instance);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private static String header = AppUtil.MP3_PATH + "header.yhky_mp3";

    /**
     * Does nothing unless both the requested file and the header exist. For example, calling with
     * A while idle queues the header and then A, plays the header now, and onCompletion plays A
     * after it; a call with B during playback appends B after A.
     */
    public static synchronized void playFile(String filePath) {
        if (AlarmUtil.fileExists(filePath) && AlarmUtil.fileExists(header)) {
            if (player != null && player.isPlaying()) {
                linkQueue.offer(filePath);
            } else {
                linkQueue = new LinkedList<String>();
                linkQueue.offer(header);
                linkQueue.offer(filePath);
                try {
                    // Releases any earlier player before init builds a new one, so only one player
                    // exists at a time.
                    stopPlay();
                    init();
                    player.reset();
                    player.setDataSource(linkQueue.poll());
                    player.prepare();
                    player.setOnErrorListener(instance);
                    player.start();
                } catch (Exception e) {
                }

            }
        }
    }

    public static void stopPlay() {

        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            }
            player = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer pl) {
        if (linkQueue.isEmpty()) {
            stopPlay();
        } else {
            try {
                player.reset();
                player.setDataSource(linkQueue.poll());
                player.prepare();
                player.start();
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        stopPlay();
        return true;
    }
}
