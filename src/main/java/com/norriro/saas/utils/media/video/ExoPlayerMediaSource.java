/*
 * Loads an HLS playlist from a fixed URL when a player asks to prepare. It then builds video,
 * audio, caption and ID3 metadata renderers over one shared sample source and hands them back to
 * the player. prepare creates a ManifestLoader that fetches the playlist once on the player's
 * handler looper. release marks that loader canceled so any late callback is ignored. For a master
 * playlist, the variants are first narrowed to those the default display can decode. The player
 * object is passed as the event listener to the sample source and to every renderer.
 */
package com.norriro.saas.utils.media.video;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.Id3Parser;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.text.eia608.Eia608TrackRenderer;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.util.Map;

/**
 * Builds the renderers for playing an HLS (M3U8) stream from a specific URL.
 */
public class ExoPlayerMediaSource implements VideoPlayer.PlayerListener {

  private final Context context;
  private final String userAgent;
  private final String url;

  /**
   * Loader for the current prepare call; null before the first prepare and after release.
   */
  private ManifestLoader manifestCallback;

  public ExoPlayerMediaSource(Context context, String userAgent, String url) {
    this.context = context;
    this.userAgent = userAgent;
    this.url = url;
  }

  @Override
  public void prepare(VideoPlayer player) {
    // Each call builds a fresh loader bound to the given player and starts its fetch at once.
    manifestCallback = new ManifestLoader(context, userAgent, url, player);
    manifestCallback.startLoading();
  }

  @Override
  public void release() {
    // The null check lets release run before prepare, or twice, with no effect.
    if (manifestCallback != null) {
      // Cancel only sets a flag: the fetch already under way still finishes, but its callbacks
      // return early.
      manifestCallback.cancel();
      manifestCallback = null;
    }
  }

  /**
   * One-shot bridge between the playlist fetcher and the player. It also turns a loaded playlist
   * into the renderer set.
   */
  private static final class ManifestLoader implements ManifestFetcher.ManifestCallback<HlsPlaylist> {

    private final Context context;
    private final String userAgent;
    private final String url;
    private final VideoPlayer player;
    private final ManifestFetcher<HlsPlaylist> manifestFetcher;

    /**
     * Set only by cancel and read at the top of both fetcher callbacks.
     */
    private boolean canceled;

    public ManifestLoader(Context context, String userAgent, String url, VideoPlayer player) {
      this.context = context;
      this.userAgent = userAgent;
      this.url = url;
      this.player = player;
      HlsPlaylistParser parser = new HlsPlaylistParser();
      // The playlist itself is fetched without a bandwidth meter; the meter is attached only to
      // the segment data source built later.
      this.manifestFetcher = new ManifestFetcher<HlsPlaylist>(url, new DefaultUriDataSource(context, userAgent), parser);
    }

    public void startLoading() {
      // singleLoad reports back on the looper of the player's handler, so both callbacks run on
      // that handler's thread.
      this.manifestFetcher.singleLoad(player.getHandler().getLooper(), this);
    }

    public void cancel() {
      canceled = true;
    }

    // ManifestFetcher.ManifestCallback implementation

    @Override
    public void onSingleManifestError(IOException e) {
      if (!canceled) {
        player.onError(e);
      }
    }

    @Override
    public void onSingleManifest(HlsPlaylist manifest) {
      if (canceled) {
        return;
      }

      Handler mainHandler = player.getHandler();
      // Load control draws its buffers from an allocator of 65536-byte chunks.
      LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(65536));
      DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
      // Stays null for a plain media playlist; only a master playlist gets a list of chosen
      // variant indices.
      int[] variantIndices = null;
      if (manifest instanceof HlsMasterPlaylist) {
        HlsMasterPlaylist m3u8Manifest = (HlsMasterPlaylist) manifest;
        try {
          // Picks the variants the default display can play. A failing decoder query aborts
          // preparation and reports the error.
          variantIndices = VideoFormatSelectorUtil.selectVideoFormatsForDefaultDisplay(context, m3u8Manifest.variants,
                null, false);
        } catch (MediaCodecUtil.DecoderQueryException e) {
          player.onError(e);
          return;
        }
        // An empty selection means no variant is playable, so this is reported as an error instead
        // of building renderers.
        if (variantIndices.length == 0) {
          player.onError(new IllegalStateException("No variants selected."));
          return;
        }
      }
      // Segment downloads go through the same meter, so the bitrate estimate handed to the player
      // reflects them.
      DataSource mDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);

      HlsChunkSource chunkSource = new HlsChunkSource(mDataSource, url, manifest,
            bandwidthMeter, variantIndices, 1);
      // 16 * 1024 * 1024 = 16777216 bytes is the buffer size this source contributes to the load
      // control. All four renderers read from this one source.
      HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, loadControl,
            16 * 1024 * 1024, mainHandler, player, 0);

      // Build the video/audio/metadata renderers.
      MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource,
            MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, mainHandler, player, 50);
      // The audio renderer receives the player's handler directly, the same handler the other
      // renderers get through mainHandler.
      MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
            null, true, player.getHandler(),
            player, AudioCapabilities.getCapabilities(context));
      MetadataTrackRenderer<Map<String, Object>> id3Renderer = new MetadataTrackRenderer<>(sampleSource, new Id3Parser(), player, mainHandler.getLooper());
      //Text
      Eia608TrackRenderer textRenderer = new Eia608TrackRenderer(sampleSource, player, mainHandler.getLooper());

      // Invoke the callback.
      TrackRenderer[] renderers = new TrackRenderer[4];
      // The fixed slots are video 0, audio 1, text 2, metadata 3. Any code that picks renderers by
      // index depends on this order.
      renderers[0] = videoRenderer;
      renderers[1] = audioRenderer;
      renderers[2] = textRenderer;
      renderers[3] = id3Renderer;
      // The meter is returned alongside the renderers so the player can read bandwidth estimates.
      player.prepareRenderers(renderers, bandwidthMeter);
    }

  }

}
