package cn.briratra.umf.util;

import cn.briratra.umf.UmfException;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] copyToByteArray(InputStream inputStream) {
        try {
            return inputStream.readAllBytes();
        } catch (IOException e) {
            throw new UmfException(e);
        }
    }
}
