// Part of the backend stand-in (BackendServer): one route of the app's server, served on loopback.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in part: {@link #PATH} serves the audio the pages hand to the app's media bridge,
 * one second of a 440 Hz tone as 16-bit mono PCM WAV built at start, for GET with or without a
 * {@code Range: bytes=a-b} header.
 */
public final class MediaRoute implements BackendServer.Route {

    /** Where the audio is served, relative to the base URL. */
    public static final String PATH = "media/episode.wav";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int RATE = 8000;

    private final byte[] wav = wav();

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        if (!PATH.equals(request.path) || !"GET".equals(request.method)) {
            return false;
        }
        String range = request.header("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher == null || !matcher.matches()) {
            request.respond(200, "audio/wav", wav);
            return true;
        }
        int from = Integer.parseInt(matcher.group(1));
        int to = matcher.group(2).isEmpty() ? wav.length - 1 : Math.min(Integer.parseInt(matcher.group(2)), wav.length - 1);
        byte[] part = new byte[Math.max(0, to - from + 1)];
        System.arraycopy(wav, Math.min(from, wav.length), part, 0, part.length);
        request.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
        request.respond(206, "audio/wav", part);
        return true;
    }

    private static byte[] wav() {
        ByteBuffer samples = ByteBuffer.allocate(RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < RATE; i++) {
            samples.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples.capacity()).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(samples.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        out.write(samples.array(), 0, samples.capacity());
        return out.toByteArray();
    }
}
