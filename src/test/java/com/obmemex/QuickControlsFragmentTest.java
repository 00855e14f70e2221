/*
 * Checks the quick player bar that the main screen hosts in bottom_container, once for an audio
 * lesson that is playing and once for the last video course watched. Each test starts from a new
 * static AudioPlayer, so no playback carries over between tests. The audio test reuses
 * CourseDetailAudioPlayTest's helpers to serve and open a free lesson, then makes the shadow
 * ActivityManager list PlayerService as running before the main screen starts. The bar's play
 * button toggles the shared MediaPlayer for audio or opens the video screen, its name opens the
 * matching player screen, and its close button hides the bar and, for audio, stops the service.
 */
package com.obmemex;

import static com.obmemex.course.CourseDetailAudioPlayTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obmemex.course.CourseDetailAudioPlay;
import com.obmemex.course.CourseDetailAudioPlayTest;
import com.obmemex.course.CourseDetailplayActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.play.AudioPlayer;
import com.obmemex.play.PlayerService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** J9: the quick player bar at the foot of the main screen. */
public class QuickControlsFragmentTest extends AppTestCase {

    @Before
    public void freshPlayer() {
        PlayerService.mp = new AudioPlayer();
    }

    /**
     * This returns null until the main activity has attached the bar fragment, so callers test for
     * null before isResumed.
     */
    private static Fragment bar(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.bottom_container);
    }

    @Test
    public void barShowsThePlayingLessonPausesAndOpensThePlayer() throws Exception {
        login("13900030011");
        // Opening the free lesson starts PlayerService as a side effect, and the next lines depend
        // on that started-service intent being recorded.
        CourseDetailAudioPlayTest.host(app, 300_000);
        CourseDetailAudioPlayTest.openFreeLesson(app);
        // host: Android lists the service that the player screen started as running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The component of the started intent is copied into a fake running-service entry, and the
        // assert proves that it was PlayerService that started.
        running.service = shadowOf(app).getNextStartedService().getComponent();
        assertEquals(PlayerService.class.getName(), running.service.getClassName());
        // The list is set before the main screen is launched, so that screen starts with
        // PlayerService already listed as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        MainActivity main = launch();
        waitFor(() -> bar(main) != null && bar(main).isResumed());
        TextView name = bar(main).getView().findViewById(R.id.tv_name);
        assertEquals("第1讲 为什么要好好说话", name.getText().toString());
        // The reference is kept so that later asserts can prove the player screen reuses this same
        // MediaPlayer instead of creating another.
        MediaPlayer playing = player();
        // Two clicks on tv_play follow: the first pauses the player and the second resumes the
        // same player.
        bar(main).getView().findViewById(R.id.tv_play).performClick();
        assertFalse(playing.isPlaying());
        bar(main).getView().findViewById(R.id.tv_play).performClick();
        assertTrue(playing.isPlaying());

        // Tapping the lesson name opens CourseDetailAudioPlay, whose title is filled once its data
        // loads, hence the wait.
        name.performClick();
        CourseDetailAudioPlay play = next(main, CourseDetailAudioPlay.class);
        waitFor(() -> "第1讲 为什么要好好说话".equals(((TextView) play.findViewById(R.id.title)).getText().toString()));
        assertSame(playing, player());
        assertTrue(playing.isPlaying());

        // Close hides the fragment through a transaction that applies when the main looper runs,
        // so the looper is idled before isHidden is checked. For audio, close also stops
        // PlayerService.
        bar(main).getView().findViewById(R.id.tv_close).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(bar(main).isHidden());
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void barRemembersTheLastVideoCourseAndOpensIt() throws Exception {
        // Asking the API for the play URL of course 201, subject 2, is what the backend records as
        // this user's last video, and the bar then shows that video on the next main screen.
        String session = login("13900030012");
        ApiManager.getInstance().getPlayUrl(session, "201", "2").execute();
        ActivityController<MainActivity> screen = launchMain();
        MainActivity main = screen.get();
        waitFor(() -> bar(main) != null && bar(main).isResumed());
        TextView name = bar(main).getView().findViewById(R.id.tv_name);
        assertEquals("第1讲 什么是正面管教", name.getText().toString());
        // For a video, the play button does not play in the bar. It starts
        // CourseDetailplayActivity with the remembered subject_id instead.
        bar(main).getView().findViewById(R.id.tv_play).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailplayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("2", video.getStringExtra("subject_id"));

        bar(main).getView().findViewById(R.id.tv_close).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(bar(main).isHidden());

        // The fragment instance is kept before the teardown, so the EventBus check runs on the
        // same object after pause, stop and destroy.
        Fragment closed = bar(main);
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed));   // the bar's events end with it
    }
}
