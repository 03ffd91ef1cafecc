/* Stand-in for BGABanner's BGALocalImageSize: the decode bounds of local banner images (the stand-in shows them as they are). */
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
    }
}
