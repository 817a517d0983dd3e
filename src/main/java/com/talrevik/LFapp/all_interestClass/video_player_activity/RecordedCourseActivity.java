package com.talrevik.LFapp.all_interestClass.video_player_activity;

/**
 * The full-screen video page under the name its openers use (extras "fileId", "className",
 * "courseDetailBeans", "getPayBean", "interestClassDatas", "position"): VideoCourseActivity, whose
 * TAG already is "RecordedCourseActivity" and which reads exactly these extras.
 */
public class RecordedCourseActivity extends VideoCourseActivity {
}
