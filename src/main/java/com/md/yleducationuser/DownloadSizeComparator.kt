/*
 * Orders AliyunDownloadMediaInfo items by ascending size, compared as Long. Both arguments must be
 * non-null, because the !! operators throw on null.
 */
package com.md.yleducationuser

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo

import java.util.Comparator

object DownloadSizeComparator: Comparator<AliyunDownloadMediaInfo> {
    override fun compare(mediaInfo1: AliyunDownloadMediaInfo?, mediaInfo2: AliyunDownloadMediaInfo?): Int {
        if (mediaInfo1!!.size.toLong() > mediaInfo2!!.size.toLong()) {
            return 1
        }
        else if (mediaInfo1!!.size.toLong() < mediaInfo2!!.size.toLong()) {
            return -1
        } else {
            return 0
        }
    }
}
