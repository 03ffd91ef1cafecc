/*
 * Robolectric tests that drive the course screen's video player and the download screens, checking
 * which chapters play, when downloads ask first, and how kept downloads are listed, played offline
 * and deleted. The static helpers read the player inside the course activity, switch the shadow
 * network, and seed or query the DownloadDataProvider singleton, which both the tests and the
 * activities read. Each test sets things up before it opens a screen: a session, a purchase
 * through the server, seeded downloads and the network type. The screens read this state when they
 * start, so a purchase only shows on a course screen opened after it.
 */
package com.md.yleducationuser;

import static com.md.yleducationuser.CourseTest.course;
import static com.md.yleducationuser.CourseTest.dialog;
import static com.md.yleducationuser.CourseTest.list;
import static com.md.yleducationuser.CourseTest.row;
import static com.md.yleducationuser.CourseTest.session;
import static com.md.yleducationuser.CourseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo.Status;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.view.download.DownloadDataProvider;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.md.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class VideoTest extends AppTest {
    static AliyunVodPlayer player(Activity a) {
        // Reads the player field of the view straight from the layout; the cast assumes
        // R.id.video_view in the current layout is an AliyunVodPlayerView.
        return ((AliyunVodPlayerView) a.findViewById(R.id.video_view)).mAliyunVodPlayer;
    }

    /** The vid or local file playing on the course screen, null when nothing plays. */
    static String playing(Activity a) {
        AliyunVodPlayer p = player(a);
        if (!p.isPlaying()) return null;
        // A streamed chapter has STS data and reports its vid, such as "vid-1-1". A local play has
        // none and reports the source path, such as the files dir plus "/vid-1-2.mp4", which the
        // offline tests compare with getSavePath().
        return p.getVidSts() != null ? p.getVidSts().getVid() : p.getLocalSource().getSource();
    }

    static RecyclerView chapters(CourseInfoActivity a) {
        // The chapter list is in the second fragment (index 1). It waits until that fragment
        // exists and its view has been created, because reading the view before then would give
        // null.
        waitFor("the chapter tab", () -> a.getSupportFragmentManager().getFragments().size() >= 2
                && a.getSupportFragmentManager().getFragments().get(1).getView() != null);
        return list(a.getSupportFragmentManager().getFragments().get(1).getView());
    }

    /** The active network: a ConnectivityManager type, or -1 for none. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, which the tests use as offline. Any other
        // value installs a connected NetworkInfo of that type: TYPE_MOBILE makes a download ask
        // first, and TYPE_WIFI lets it start without asking.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static java.util.ArrayList<AliyunDownloadMediaInfo> downloads() {
        // Reads the same singleton that kept() writes to, so the result holds both seeded
        // downloads and downloads the app made itself.
        return DownloadDataProvider.getSingleton(app()).getAllDownloadMediaInfo();
    }

    /** A download kept from an earlier run (a completed one gets its file). */
    static AliyunDownloadMediaInfo kept(String vid, String title, Status status) throws IOException {
        AliyunDownloadMediaInfo m = new AliyunDownloadMediaInfo();
        m.setVid(vid);
        m.setTitle(title);
        m.setQuality("LD");
        m.setStatus(status);
        // The path is the files dir plus vid plus ".mp4", so seeding one vid twice writes to the
        // same file.
        m.setSavePath(new File(app().getFilesDir(), vid + ".mp4").getPath());
        // Only a completed download gets a file, 3 * 1024 = 3072 bytes of zeros, with size and
        // progress set to match; this size shows as the "3KB" the offline cache test expects.
        if (status == Status.Complete) {
            try (FileOutputStream out = new FileOutputStream(m.getSavePath())) {
                out.write(new byte[3 * 1024]);
            }
            m.setSize(3 * 1024);
            m.setProgress(100);
        }
        // Seeding must happen before the activity under test starts, because the screens read the
        // provider when they open.
        DownloadDataProvider.getSingleton(app()).addDownloadMediaInfo(m);
        return m;
    }

    static Status status(String vid) {
        // Returns the first matching record's status, or null when none matches; the tests use
        // null to show that a delete removed the record. vid must not be null.
        for (AliyunDownloadMediaInfo m : downloads()) if (vid.equals(m.getVid())) return m.getStatus();
        return null;
    }

    static void clickText(View root, String label) {
        // The search is depth first and does not stop at a match, so every TextView with exactly
        // this text is clicked, buttons included. Views that are neither TextView nor ViewGroup
        // are skipped.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), label);
        }
    }

    @Test
    public void playsTrialAndBoughtChaptersRefusesOthersAndGoesOnAtTheEnd() {
        PlayParameter.PLAY_PARAM_AK_ID = "";   // as after a start: the STS keys come from vod_config first
        String me = session("13900000001", "100.00");
        CourseInfoActivity a = course("1", "专注力训练营");
        // Opening the course must have filled the STS key from the server's config.
        assertEquals("STS.stand-in-key", PlayParameter.PLAY_PARAM_AK_ID);
        // Before purchase the first chapter plays on opening, and its row is marked as playing.
        assertEquals("vid-1-1", playing(a));
        assertTrue(texts(row(chapters(a), 0)).contains("正在播放"));
        // The third chapter is neither trial nor bought, so the tap shows the buy toast and the
        // first chapter keeps playing.
        row(chapters(a), 2).performClick();
        assertEquals("请购买课程看视频", toast());
        assertEquals("vid-1-1", playing(a));
        // Finishing the trial chapter does not go on to a chapter that is not bought, so nothing
        // plays afterwards.
        player(a).complete();
        assertNull(playing(a));

        server.call("/course/pay", me, "type", "1", "courseId", "1", "payType", "3");
        // A new course screen is opened so that it reads the purchase made above.
        CourseInfoActivity b = course("1", "专注力训练营");
        assertEquals("vid-1-1", playing(b));
        player(b).complete();
        // Once the course is bought, finishing a chapter starts the next one.
        assertEquals("vid-1-2", playing(b));
        assertTrue(texts(row(chapters(b), 1)).contains("正在播放"));
        row(chapters(b), 2).performClick();
        assertEquals("vid-1-3", playing(b));
    }

    @Test
    public void downloadingABoughtChapterAsksOn4GThenKeepsItAndItsHistory() throws IOException {
        String me = session("13900000001", "100.00");
        server.call("/course/pay", me, "type", "1", "courseId", "1", "payType", "3");
        // The network is set to mobile before the course opens and before the download icon is
        // clicked, so the confirmation dialog appears.
        network(ConnectivityManager.TYPE_MOBILE);
        CourseInfoActivity a = course("1", "专注力训练营");
        View second = row(chapters(a), 1);
        assertTrue(second.findViewById(R.id.img_down).getVisibility() == View.VISIBLE);
        second.findViewById(R.id.img_down).performClick();
        assertEquals("确定4G网络下载？", ((TextView) dialog(R.id.tv_normal_ok).findViewById(R.id.tv_content)).getText().toString());
        dialog(R.id.tv_normal_ok).findViewById(R.id.tv_normal_ok).performClick();
        waitFor("the download", () -> "下载完成".equals(toast()));

        AliyunDownloadMediaInfo done = downloads().get(0);
        assertEquals(Status.Complete, done.getStatus());
        // The title joins the course name and chapter title with ",,,,", the same form kept()
        // seeds, which the download screens split by course.
        assertEquals("专注力训练营,,,,第二课：动手练习", done.getTitle());
        // A real download writes 48 * 1024 = 49152 bytes, unlike the 3072 bytes of kept().
        assertEquals(48 * 1024, new File(done.getSavePath()).length());
        ImageView icon = row(chapters(a), 1).findViewById(R.id.img_down);
        assertEquals(R.drawable.icon_download_complete, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Besides the provider, the download is recorded as a cid and vid pair in the
        // DownloadHistory preference.
        assertTrue(PreferencesUtils.getString(app(), "DownloadHistory").contains("{\"cid\":\"1\",\"vid\":\"vid-1-2\"}"));
        // The provider stores its records in aliyun_downloads.json in the files dir, including the
        // Complete status.
        String kept = new String(Files.readAllBytes(new File(app().getFilesDir(), "aliyun_downloads.json").toPath()), "UTF-8");
        assertTrue(kept, kept.contains("vid-1-2") && kept.contains("Complete"));
    }

    @Test
    public void myDownloadsShowsTheDownloadingRowAndOneRowPerCourse() throws IOException {
        kept("vid-1-1", "专注力训练营,,,,第一课：认识课程", Status.Complete);
        kept("vid-7-1", "数感启蒙,,,,第一课：认识课程", Status.Complete);
        kept("vid-7-2", "数感启蒙,,,,第二课：动手练习", Status.Complete);
        kept("vid-1-2", "专注力训练营,,,,第二课：动手练习", Status.Stop);
        MyDowloadActivity a = start(MyDowloadActivity.class, new Intent());
        RecyclerView rv = list(a);
        // Four seeded downloads give three rows: one row for the single stopped download, then one
        // row for each course with completed downloads (course 1 with one, course 7 with two).
        waitFor("the rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        View downloading = row(rv, 0);
        assertEquals("[正在下载, 1]", texts(downloading).toString());
        View math = row(rv, 2);
        assertTrue(texts(math).containsAll(java.util.Arrays.asList("数感启蒙", "已缓存2个视频")));
        // Tapping a course row opens the finished list for that course; the course name goes as
        // "onetitle", which is the part of the title before ",,,,".
        math.findViewById(R.id.lay_top).performClick();
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(DownLoadFinishActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("数感启蒙", course.getStringExtra("onetitle"));
        downloading.findViewById(R.id.lay_top).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runningDownloadsAreDeletedRestartedStartedAndPausedTogether() throws IOException {
        server.call("/course/common/info", null, "courseId", "1");   // the server has the chapters' media
        kept("vid-1-2", "专注力训练营,,,,第二课：动手练习", Status.Stop);
        kept("vid-1-3", "专注力训练营,,,,第三课：总结与回顾", Status.Error);
        kept("vid-1-1", "专注力训练营,,,,第一课：认识课程", Status.Stop);
        DownloadActivity a = start(DownloadActivity.class, new Intent());
        // The button shows "全部开始" once the list has loaded and nothing is running.
        waitFor("the download list", () -> "全部开始".equals(text(a, R.id.tv_anniu)));
        ViewGroup view = a.findViewById(R.id.downloading_view);
        // The rows sit two levels inside downloading_view, in seeding order: vid-1-2, vid-1-3 (the
        // failed one), vid-1-1.
        ViewGroup rows = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        assertTrue(texts(rows.getChildAt(1)).get(0).contains("下载失败"));

        // The right title switches edit mode on, and its label becomes "取消".
        a.findViewById(R.id.tv_right_title).performClick();
        assertEquals("取消", text(a, R.id.tv_right_title));
        // Selects vid-1-1, deletes it and confirms in the latest dialog. The record must leave the
        // provider and the row must leave the list.
        rows.getChildAt(2).performClick();
        clickText(view, "删除");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNull(status("vid-1-1"));
        assertEquals(2, rows.getChildCount());
        a.findViewById(R.id.tv_right_title).performClick();

        // After the delete, index 1 is still vid-1-3. Tapping a failed row restarts it by itself.
        rows.getChildAt(1).performClick();   // the failed one
        waitFor("the failed one done", () -> status("vid-1-3") == Status.Complete);
        // The button flips its label with each tap: "全部暂停" while downloads run, then back to
        // "全部开始" after pausing.
        a.findViewById(R.id.lay_anniu).performClick();
        assertEquals("全部暂停", text(a, R.id.tv_anniu));
        a.findViewById(R.id.lay_anniu).performClick();
        assertEquals("全部开始", text(a, R.id.tv_anniu));
        waitFor("paused", () -> status("vid-1-2") == Status.Stop && texts(rows).toString().contains("已暂停"));
        // A third tap resumes the paused vid-1-2 until it completes.
        a.findViewById(R.id.lay_anniu).performClick();
        waitFor("all done", () -> status("vid-1-2") == Status.Complete && texts(rows).toString().contains("已完成"));
    }

    @Test
    public void offlineCachePlaysADownloadedChapterFromItsFileThenDeletes() throws IOException {
        session("13900000001", "100.00");
        AliyunDownloadMediaInfo one = kept("vid-1-1", "专注力训练营,,,,第一课：认识课程", Status.Complete);
        AliyunDownloadMediaInfo two = kept("vid-1-2", "专注力训练营,,,,第二课：动手练习", Status.Complete);
        kept("vid-7-1", "数感启蒙,,,,第一课：认识课程", Status.Complete);
        PreferencesUtils.putString(app(), "DownloadHistory", "{\"list\":[{\"cid\":\"1\",\"vid\":\"vid-1-1\"},"
                + "{\"cid\":\"1\",\"vid\":\"vid-1-2\"},{\"cid\":\"1\",\"vid\":\"vid-1-2\"}]}");   // vid-1-2 downloaded twice
        DownLoadFinishActivity a = start(DownLoadFinishActivity.class, new Intent().putExtra("onetitle", "专注力训练营"));
        RecyclerView rv = list(a);
        // Only the two course-1 downloads are listed. The course-7 download does not match the
        // onetitle, and the repeated history entry adds no row.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(texts(row(rv, 1)).containsAll(java.util.Arrays.asList("第二课：动手练习", "3KB")));

        row(rv, 1).findViewById(R.id.li_dfinish).performClick();
        CourseInfoActivity play = (CourseInfoActivity) follow(a);
        // Tapping a row starts only the course screen, which then plays the local file rather than
        // streaming.
        assertNull(shadowOf(a).getNextStartedActivity());
        waitFor("the local file", () -> two.getSavePath().equals(playing(play)));
        assertTrue(texts(row(chapters(play), 1)).contains("正在播放"));

        // Edit mode shows the bottom bar. Deleting the checked row removes both the record and its
        // file.
        a.findViewById(R.id.tv_right_title).performClick();
        assertTrue(shown(a, R.id.lay_bottom));
        row(rv, 0).findViewById(R.id.iv_check).performClick();
        a.findViewById(R.id.bt_delete).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNull(status("vid-1-1"));
        assertFalse(new File(one.getSavePath()).exists());
        // Select all, then delete, removes the remaining row, and the empty view shows. The other
        // course's download is left Complete.
        a.findViewById(R.id.quanxuan).performClick();
        a.findViewById(R.id.bt_delete).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(shown(a, R.id.empty_view));
        assertEquals(Status.Complete, status("vid-7-1"));
    }

    // ---- rules ----

    @Test
    public void downloadRulesWifiSkipsTheQuestionUnboughtHasNoDownloadOfflinePlaysOnlyDownloads() throws IOException {
        String me = session("13900000001", "100.00");
        CourseInfoActivity unbought = course("1", "专注力训练营");
        // Before purchase the download icon is gone, not just hidden.
        assertEquals(View.GONE, row(chapters(unbought), 1).findViewById(R.id.img_down).getVisibility());

        server.call("/course/pay", me, "type", "1", "courseId", "1", "payType", "3");
        // On WiFi the click downloads straight away, with no dialog.
        network(ConnectivityManager.TYPE_WIFI);
        CourseInfoActivity a = course("1", "专注力训练营");
        row(chapters(a), 2).findViewById(R.id.img_down).performClick();
        waitFor("the download without asking", () -> status("vid-1-3") == Status.Complete);

        network(-1);
        // Offline, a chapter that was never downloaded does not play, and the first chapter keeps
        // playing.
        row(chapters(a), 1).performClick();   // not downloaded: nothing to play offline
        assertEquals("vid-1-1", playing(a));
        row(chapters(a), 2).performClick();
        // vid-1-3 is the only download, so get(0) is its file, which plays offline.
        assertEquals(downloads().get(0).getSavePath(), playing(a));
    }

    @Test
    public void offlineAPickedDownloadGoesOnToTheChapterAfterIt() throws IOException {
        String me = session("13900000001", "100.00");
        server.call("/course/pay", me, "type", "1", "courseId", "1", "payType", "3");
        kept("vid-1-1", "专注力训练营,,,,第一课：认识课程", Status.Complete);
        AliyunDownloadMediaInfo two = kept("vid-1-2", "专注力训练营,,,,第二课：动手练习", Status.Complete);
        AliyunDownloadMediaInfo three = kept("vid-1-3", "专注力训练营,,,,第三课：总结与回顾", Status.Complete);
        CourseInfoActivity a = course("1", "专注力训练营");
        // The network goes offline only after the course has loaded online.
        network(-1);
        row(chapters(a), 1).performClick();
        assertEquals(two.getSavePath(), playing(a));
        // Finishing a local file goes on to the next chapter's local file.
        player(a).complete();
        assertEquals(three.getSavePath(), playing(a));
    }
}
