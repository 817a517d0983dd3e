package com.talrevik.LFapp.all_interestClass.video_player_activity;

import android.app.Activity;

/**
 * TEMPORARY placeholder so that the check-in screen (#9) compiles: the video screen that plays a
 * recorded course (extras "fileId", "className") is issue #11's (VideoCourseActivity joins under this
 * name). Drop this file when #11's RecordedCourseActivity is merged.
 */
public class RecordedCourseActivity extends Activity {
}
