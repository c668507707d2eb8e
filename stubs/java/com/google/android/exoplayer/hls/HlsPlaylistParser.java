// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses an M3U8 playlist: a master playlist (#EXT-X-STREAM-INF variants) or a media playlist (#EXTINF segments). */
public final class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {

    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)\\b");
    private static final Pattern CODECS = Pattern.compile("CODECS=\"(.+?)\"");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:([\\d.]+)");

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = reader.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header: " + connectionUrl);
        }
        List<Variant> variants = new ArrayList<>();
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        boolean live = true;
        String streamInf = null;
        double segmentDuration = 0;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                streamInf = line;
            } else if (line.startsWith("#EXTINF")) {
                Matcher m = EXTINF.matcher(line);
                segmentDuration = m.find() ? Double.parseDouble(m.group(1)) : 0;
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                live = false;
            } else if (!line.startsWith("#")) {
                if (streamInf != null) {
                    Matcher bandwidth = BANDWIDTH.matcher(streamInf);
                    Matcher codecs = CODECS.matcher(streamInf);
                    Matcher resolution = RESOLUTION.matcher(streamInf);
                    boolean sized = resolution.find();
                    variants.add(new Variant(variants.size(), line,
                            bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : -1,
                            codecs.find() ? codecs.group(1) : null,
                            sized ? Integer.parseInt(resolution.group(1)) : -1,
                            sized ? Integer.parseInt(resolution.group(2)) : -1));
                    streamInf = null;
                } else {
                    segments.add(new HlsMediaPlaylist.Segment(line, segmentDuration));
                }
            }
        }
        if (!variants.isEmpty()) {
            return new HlsMasterPlaylist(connectionUrl, variants);
        }
        return new HlsMediaPlaylist(connectionUrl, segments, live);
    }
}
