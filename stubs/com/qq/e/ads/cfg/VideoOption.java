// Stand-in for the Tencent GDT ad SDK (com.qq.e): video options of an ad; the stand-in plays no video.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
