/*
 * The introduction text travels in the arguments Bundle under "introduce". newInstance sets it and
 * onCreateView reads it, so the text survives when the system recreates the fragment.
 */
package com.talrevik.LFapp.all_interestClass.coursedetai.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevik.LFapp.R;

/**
 * 课程介绍: the course's introduction text.
 */
public class RecordCourseIntroduceFragment extends Fragment {

    /**
     * Use this rather than new alone, because a fragment made that way has no arguments and
     * getArguments() would be null in onCreateView.
     */
    public static RecordCourseIntroduceFragment newInstance(String introduce) {
        RecordCourseIntroduceFragment fragment = new RecordCourseIntroduceFragment();
        Bundle args = new Bundle();
        args.putString("introduce", introduce);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_introduce, container, false);
        ((TextView) view.findViewById(R.id.tv_introduce)).setText(getArguments().getString("introduce"));
        return view;
    }
}
